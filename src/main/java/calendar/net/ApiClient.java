/*
 * Builds one shared Retrofit client and exposes it as a MapApi proxy. Its OkHttp stack adds common
 * device parameters to every request through CommonParamsInterceptor, Gson converts the JSON, and
 * calls return RxJava 2 Observables. The instance is created lazily on the first getInstance call
 * and reused after that.
 */
package calendar.net;

import android.content.Context;

import app.util.NetworkUtils;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    private static volatile ApiClient instance;
    private static String BASE_URL = "https://service.example/";

    private OkHttpClient.Builder clientBuilder;
    private MapApi mapApi;
    private Retrofit retrofit;
    private Context appContext;
    private int retryCount = 0;

    private ApiClient(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        clientBuilder = new OkHttpClient.Builder();
        // 初始化拦截器
        BaseRequestBean clientInfo = new BaseRequestBean();
        // BaseRequestBean is filled once here, and the interceptor uses this same object for every
        // request.
        NetworkUtils.initCommonParams(context, clientInfo);
        clientBuilder.addInterceptor(new CommonParamsInterceptor(clientInfo));
        // 配置超时时间
        clientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        // Connecting fails after 3 seconds; reading and writing each fail after 6 seconds.
        clientBuilder.readTimeout(6, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(6, TimeUnit.SECONDS);

        clientBuilder.retryOnConnectionFailure(true);

        // 创建Retrofit实例
        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        mapApi = retrofit.create(MapApi.class);
    }

    // 单例模式获取实例
    public static ApiClient getInstance(Context context) {
        // Double-checked locking on the volatile field creates at most one instance. The context
        // passed on later calls is ignored.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    public MapApi getMapApi() {
        return mapApi;
    }
}
