/*
 * Builds one shared Retrofit service for the app. The private constructor assembles an OkHttp
 * client whose application interceptors add common device parameters and then adjust history
 * requests, whose network interceptor sets cache headers, and which caches up to 10 MB under the
 * cache directory. getInstance creates it lazily and getApi returns the service.
 */
package app.network;

import android.content.Context;

import app.util.CalLog;
import app.util.NetworkUtils;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求构造器
 */
public final class ApiClient {

    /**
     * 是否是调试状态
     */
    private final static Boolean DEBUG = Boolean.FALSE;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built client.
     */
    private static volatile ApiClient instance; // 实例对象
    private OkHttpClient.Builder clientBuilder;
    private Retrofit retrofit;
    private SyriLixApi api;
    /**
     * Read only when the first instance is built; changing it later does not affect the existing
     * Retrofit.
     */
    public static String BASE_URL = "https://service.example/";

    private Context appContext;

    private ApiClient(Context context) {
        appContext = context.getApplicationContext();
        clientBuilder = new OkHttpClient.Builder();
        BaseRequestBean deviceInfo = new BaseRequestBean();
        // Device fields are gathered once, and that same BaseRequestBean serves every request.
        NetworkUtils.initCommonParams(appContext, deviceInfo);
        // 添加拦截器
        clientBuilder.addInterceptor(new CommonParamsInterceptor(deviceInfo));
        // Must stay after CommonParamsInterceptor: application interceptors run in the order
        // added, so the history rule can strip parameters that the first one appended.
        clientBuilder.addInterceptor(new HistoryUrlInterceptor());
        // Added as a network interceptor so its rewritten Cache-Control reaches OkHttp's cache
        // before the response is stored.
        clientBuilder.addNetworkInterceptor(new HttpCacheInterceptor());
        if (DEBUG) {
            //拦截器
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String msg) {
                    CalLog.debug("OKHttp-----", msg);
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor);
        }
        File cacheFile = new File(context.getCacheDir(), "httpCache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb

        // 设置超时和缓存
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS);
        clientBuilder.cache(cache);
        clientBuilder.retryOnConnectionFailure(true);
        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        api = retrofit.create(SyriLixApi.class);
    }

    /**
     * 获取实例对象
     */
    public static ApiClient getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing client whatever
        // context they pass.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取接口
     */
    public SyriLixApi getApi() {
        return api;
    }

}
