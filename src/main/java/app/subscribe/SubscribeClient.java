/*
 * Builds and holds one lazily created Retrofit client for the subscribe service. The private
 * constructor fills a BaseRequestBean once, adds ParamsInterceptor to OkHttp with short timeouts,
 * and creates the SubscribeApi proxy. getInstance returns the shared object, and the getters
 * expose its client and API.
 */
package app.subscribe;

import android.content.Context;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import app.util.NetworkUtils;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SubscribeClient {
    private static String BASE_URL = "https://subscribe.calendar.example/";
    private int initAttempts = 0;

    private Context appContext;
    private Retrofit retrofit;
    private OkHttpClient httpClient;
    private SubscribeApi subscribeApi;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SubscribeClient instance = null;

    /**
     * The bean is filled once here and then shared with the interceptor for every request made
     * through this client.
     */
    private SubscribeClient(Context context) {
        appContext = context.getApplicationContext();
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        BaseRequestBean common = new BaseRequestBean();
        NetworkUtils.initCommonParams(context, common);
        httpClientBuilder.addInterceptor(new ParamsInterceptor(common)); // 拦截添加公共参数
        httpClientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(6, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(6, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        httpClient = httpClientBuilder.build();
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        subscribeApi = retrofit.create(SubscribeApi.class);

    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static SubscribeClient getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscribeClient.class) {
                if (instance == null) {
                    instance = new SubscribeClient(context);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public SubscribeApi getSubscribeApi() {
        return subscribeApi;
    }

}
