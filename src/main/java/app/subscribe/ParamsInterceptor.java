/*
 * Adds common device and app parameters to outgoing requests. intercept copies each request and
 * sets User-Agent from the http.agent system property when it is present. For hosts found in the
 * subscribe service URL, it writes the values read from the constructor's BaseRequestBean into the
 * form body for form posts, or into the query string otherwise. All other hosts go through with
 * only the header change.
 */
package app.subscribe;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *
 * 拦截器
 * 公共请求参数写入
 *
 */

public class ParamsInterceptor implements Interceptor {
    /**
     * Holds the BaseRequestBean passed in; its getters are read again on every intercepted request.
     */
    private BaseRequestBean params;

    /**
     * Only the reference is stored, so later changes to the bean appear in later requests.
     */
    public ParamsInterceptor(BaseRequestBean info) {
        this.params = info;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder newRequestBuilder = originRequest.newBuilder();
        // When the property is missing, the original User-Agent, if any, is left unchanged.
        String userAgent = System.getProperty("http.agent");
        if (null != userAgent) {
            newRequestBuilder.header("User-Agent", userAgent);
        }

        // The host is tested as a substring of this fixed URL string rather than compared for
        // equality, so any host contained in it receives the parameters.
        if ("https://subscribe.calendar.example/".contains(originRequest.url().host())) {
            RequestBody requestBody = originRequest.body();
            if (requestBody instanceof FormBody) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();

                formBodyBuilder.add("imei", params. getImei());
                formBodyBuilder.add("model", params.getModel());
                formBodyBuilder.add("elapsedtime", params.getElapsedtime() + "");
                formBodyBuilder.add("pixel", params.getPixel() + "");
                formBodyBuilder.add("av", params.getAv() + "");
                formBodyBuilder.add("adrVerName", params.getAdrVerName());
                formBodyBuilder.add("appVersion", params.getAppVersion() + "");
                formBodyBuilder.add("appVersionName", params.getAppVersionName());
                formBodyBuilder.add("appPkgName", params.getAppPkgName());
                formBodyBuilder.add("timestamp", params.getTimestamp() + "");
                formBodyBuilder.add("cs", params.getCs() + "");

                // Original fields are copied after the common ones with addEncoded, because
                // encodedName and encodedValue are already percent-encoded and add would encode
                // them again. For example, a form a=1 becomes imei, model and the other common
                // fields through cs, followed by a=1.
                FormBody oldFormBody = (FormBody) requestBody;
                for (int i = 0, size = oldFormBody.size(); i < size; i++) {
                    formBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }

                FormBody modifiedRequestBody = formBodyBuilder.build();
                // 拦截表单
                newRequestBuilder.post(modifiedRequestBody);
            } else {
                // 添加公共参数
                HttpUrl commonParamsUrl = originRequest.url()
                        .newBuilder()
                        .addQueryParameter("imei", params. getImei())
                        .addQueryParameter("model", params.getModel())
                        .addQueryParameter("elapsedtime", params.getElapsedtime() + "")
                        .addQueryParameter("pixel", params.getPixel() + "")
                        .addQueryParameter("av", params.getAv() + "")
                        .addQueryParameter("adrVerName", params.getAdrVerName())
                        .addQueryParameter("appVersion", params.getAppVersion() + "")
                        .addQueryParameter("appVersionName", params.getAppVersionName())
                        .addQueryParameter("appPkgName", params.getAppPkgName())
                        .addQueryParameter("timestamp", params.getTimestamp() + "")
                        .addQueryParameter("cs", params.getCs() + "")
                        .build();

                // Requests without a form body, including ones with no body, keep their body and
                // method and get the parameters appended to the URL instead.
                newRequestBuilder.url(commonParamsUrl);
            }
        }
        // 开始请求并返回
        return chain.proceed(newRequestBuilder.build());
    }
}
