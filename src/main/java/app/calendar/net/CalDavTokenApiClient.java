/*
 * Builds a second singleton CalDavApi on Retrofit, set up like CalDavApiClient but pointed at
 * ApiConfig.apiBaseUrl, with its own httpCacheToken disk cache and an extra access-token header.
 * Both clients expose the same interface, so the server a call reaches depends on which client
 * supplied the CalDavApi. The first caller's context fixes the cache location.
 */
package app.calendar.net;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import base2.ApiConfig;
import retrofit2.converter.gson.GsonConverterFactory;
import app.util.CalLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class CalDavTokenApiClient {
    private static volatile CalDavTokenApiClient instance;
    private static final Boolean loggingEnabled = false;
    /**
     * Read only by the constructor; later assignments do not reach an instance already built.
     */
    public static String baseUrl = ApiConfig.apiBaseUrl;

    private CalDavApi api;
    private OkHttpClient.Builder clientBuilder;
    private Retrofit retrofit;
    private Context appContext;
    /**
     * Header name under which the interceptor sends ApiConfig.accessToken.
     */
    private String tokenHeaderName= "x-acs-dingtalk-access-token";

    private CalDavTokenApiClient(final Context context) {
        appContext = context.getApplicationContext();
        clientBuilder = new OkHttpClient.Builder();
        // Runs for every call made through this client and rebuilds the request with the added
        // headers.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newReq = request.newBuilder();
                newReq.addHeader("Content-Type", "application/json");

                // The access token header is sent only when ApiConfig.accessToken is non-empty. It
                // is read on every request, so later changes apply without rebuilding the client.
                if (!TextUtils.isEmpty(ApiConfig.accessToken)) {
                    newReq.addHeader(tokenHeaderName, ApiConfig.accessToken);
                }


                return chain.proceed(newReq.build());
            }
        });
        if (loggingEnabled) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    CalLog.logError("OKHttp", message);
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor);
        }
        int cacheSize = 10 * 1024 * 1024;
        // Same 10,485,760-byte limit as the other client, but in a separate folder so the two
        // caches do not mix.
        Cache cache = new Cache(new File(context.getCacheDir(),"httpCacheToken"), cacheSize);

        // 5 seconds to connect and 15 seconds for each read or write; with
        // retryOnConnectionFailure, OkHttp may retry a failed connection itself.
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS);

        clientBuilder.cache(cache);
        clientBuilder.retryOnConnectionFailure(true);

        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        api = retrofit.create(CalDavApi.class);
    }

    /**
     * The context matters only on the first call.
     */
    public static CalDavTokenApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (CalDavTokenApiClient.class) {
                if (instance == null) {
                    instance = new CalDavTokenApiClient(context);
                }
            }
        }
        return instance;
    }


    public CalDavApi getApi() {
        return api;
    }
}
