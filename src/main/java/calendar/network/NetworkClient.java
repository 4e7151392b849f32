/*
 * Lazily builds one process-wide Retrofit client for CalendarDiscoverApi. The first getInstance
 * call fixes the whole configuration. Its application interceptors run in the order they are
 * added: common parameters, the history URL rewrite, optional body logging, then retries. They sit
 * over a disk cache and short timeouts. Later calls return the same instance whatever context they
 * pass.
 */
package calendar.network;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.content.Context;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import util.LogUtils2;
import app.util.NetworkUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class NetworkClient {

    private static volatile NetworkClient instance;

    /**
     * Read only when the instance is built, so changing it after the first getInstance call has no
     * effect.
     */
    public static String baseUrl = "https://subscribe.example/";
    /**
     * A constant false, so the logging interceptor below is never added.
     */
    private final static Boolean debugLogEnabled = false;

    private Context appContext;
    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private CalendarDiscoverApi api;

    public static NetworkClient getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second check inside the lock stops two threads from both building
        // one.
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(context);
                }
            }
        }

        return instance;
    }

    private NetworkClient(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();

        clientBuilder = new OkHttpClient.Builder();

        BaseRequestBean subscribeRequest = new BaseRequestBean();
        // The bean is filled once here and reused by CommonParamsInterceptor for every request.
        NetworkUtils.initCommonParams(appContext, subscribeRequest);
        clientBuilder.addInterceptor(new CommonParamsInterceptor(subscribeRequest));
        clientBuilder.addInterceptor(new HistoryUrlInterceptor());

        if (debugLogEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtils2.error("OKHttp-----", message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }

        // 10 * 1024 * 1024 bytes, that is 10 MiB, of response cache in a folder under the
        // context's cache directory.
        Cache httpCache = new Cache(new File(context.getCacheDir(), "httpCacheNetwork"), (10 * 1024 * 1024));
        // RetryInterceptor(3) allows up to four attempts per call, because it loops while i <= 3.
        // OkHttp's own connection-failure retry is turned off, so retries happen only there. With
        // 6-second timeouts, a call that keeps timing out can take about four times as long as one
        // attempt.
        clientBuilder
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(6, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(3))
                .cache(httpCache)    //设置缓存
                .retryOnConnectionFailure(false);

        okHttpClient = clientBuilder.build();

        // Gson parses response bodies into the bean types, and the RxJava2 adapter lets the
        // interface methods return Observables.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        api = retrofit.create(CalendarDiscoverApi.class);
    }

    public CalendarDiscoverApi getApi() {
        return api;
    }
}
