/*
 * Adds the device and app fields held in one shared BaseRequestBean to each outgoing request. A
 * form-encoded body is rebuilt with the common fields first and the caller's fields after, and is
 * sent as POST. Any other request keeps its method and body and gets the fields as query
 * parameters instead.
 */
package app.network;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.evmerel.calendar2.net.models.BaseRequestBean;

/**
 * 通用参数拦截器
 */
public class CommonParamsInterceptor implements Interceptor {

    /**
     * Filled by ApiClient before the interceptor is built, and read on every request.
     */
    private BaseRequestBean deviceInfo;

    public CommonParamsInterceptor(BaseRequestBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder;
        RequestBody body = originalRequest.body();
        if (body instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder()
                    .add("imei", deviceInfo.getImei())
                    .add("model", deviceInfo.getModel())
                    .add("elapsedtime", deviceInfo.getElapsedtime() + "")
                    .add("pixel", deviceInfo.getPixel() + "")
                    .add("av", deviceInfo.getAv() + "")
                    .add("adrVerName", deviceInfo.getAdrVerName())
                    .add("appVersion", deviceInfo.getAppVersion() + "")
                    .add("appVersionName", deviceInfo.getAppVersionName())
                    .add("appPkgName", deviceInfo.getAppPkgName())
                    .add("timestamp", deviceInfo.getTimestamp() + "")
                    .add("cs", deviceInfo.getCs() + "");
            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                // addEncoded copies the already-encoded name and value as they are, so they are
                // not encoded a second time; a caller field with the same name as a common field
                // is kept as well, after it.
                bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            bodyBuilder.build();
            builder = originalRequest.newBuilder().post(bodyBuilder.build());
        } else {
            // Also taken for GET requests, whose body is null, and for non-form bodies such as
            // JSON.
            HttpUrl originUrl = originalRequest.url();
            // The query branch adds the same fields as the form branch except imei.
            HttpUrl newUrl = originUrl.newBuilder()
                    .addQueryParameter("model", deviceInfo.getModel())
                    .addQueryParameter("elapsedtime", deviceInfo.getElapsedtime() + "")
                    .addQueryParameter("pixel", deviceInfo.getPixel() + "")
                    .addQueryParameter("av", deviceInfo.getAv() + "")
                    .addQueryParameter("adrVerName", deviceInfo.getAdrVerName())
                    .addQueryParameter("appVersion", deviceInfo.getAppVersion() + "")
                    .addQueryParameter("appVersionName", deviceInfo.getAppVersionName())
                    .addQueryParameter("appPkgName", deviceInfo.getAppPkgName())
                    .addQueryParameter("timestamp", deviceInfo.getTimestamp() + "")
                    .addQueryParameter("cs", deviceInfo.getCs() + "")
                    .build();
            builder = originalRequest.newBuilder().url(newUrl);
        }
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
