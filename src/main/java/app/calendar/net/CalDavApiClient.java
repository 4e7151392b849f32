/*
 * Builds, once per process, a Retrofit implementation of CalDavApi for ApiConfig.oapiBaseUrl. The
 * OkHttp client adds a JSON Content-Type header to each request, keeps a disk cache in the app
 * cache directory, applies fixed timeouts and retries failed connections. Responses are parsed
 * with Gson, and calls can be adapted to RxJava 2. Callers reach the calls through getApi().
 */
package app.calendar.net;

import android.content.Context;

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

public final class CalDavApiClient {
    private static volatile CalDavApiClient instance;
    /**
     * Body logging through CalLog is added only when this is true, and it then logs full request
     * and response bodies.
     */
    private static final Boolean loggingEnabled = false;
    /**
     * Read once, when the singleton is built; assigning it afterwards does not change the existing
     * client's base URL.
     */
    public static String baseUrl = ApiConfig.oapiBaseUrl;

    private CalDavApi api;
    private OkHttpClient.Builder clientBuilder;
    private Retrofit retrofit;

    private CalDavApiClient(final Context context) {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newReq = request.newBuilder();
                newReq.addHeader("Content-Type", "application/json");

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
        // 10 * 1024 * 1024 = 10,485,760 bytes, kept in the httpCacheCalDav folder of the cache
        // directory.
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(new File(context.getCacheDir(),"httpCacheCalDav"), cacheSize);

        // 5 seconds to connect and 15 seconds for each read or write.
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
     * Only the first call's context is used, for the cache directory; later ones are ignored.
     */
    public static CalDavApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (CalDavApiClient.class) {
                if (instance == null) {
                    instance = new CalDavApiClient(context);
                }
            }
        }
        return instance;
    }


    public CalDavApi getApi() {
        return api;
    }
}
