/*
 * OkHttp interceptor that adds a set of device and app parameters, read from the BaseRequestBean
 * given at construction, to every outgoing request. A form-encoded body is rebuilt with those
 * fields first and the original fields after. Any other request, including one with no body, gets
 * them as URL query parameters. The getters are called on every request, so whether values such as
 * the timestamp change between calls depends on the bean.
 */
package calendar.network;

import java.io.IOException;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {
    /**
     * Set only by the constructor; NetworkClient passes a bean filled once when the client is
     * built.
     */
    private BaseRequestBean paramsProvider;

    public CommonParamsInterceptor(BaseRequestBean paramsProvider) {
        this.paramsProvider = paramsProvider;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody body = request.body();
        Request.Builder requestBuilder;

        // Only a FormBody is rebuilt. A body of any other type, or a null body, falls to the else
        // branch, keeps its body unchanged and gets the parameters in the URL instead.
        if (body instanceof FormBody) {
            // The imei field is added only on this form path; the query-string path leaves it out.
            // Numeric getters become strings by concatenating with an empty string.
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("imei", paramsProvider.getImei())
                    .add("model", paramsProvider.getModel())
                    .add("elapsedtime", "" + paramsProvider.getElapsedtime())
                    .add("pixel", "" + paramsProvider.getPixel())
                    .add("av", "" + paramsProvider.getAv())
                    .add("adrVerName", paramsProvider.getAdrVerName())
                    .add("appVersion", "" + paramsProvider.getAppVersion())
                    .add("appVersionName", paramsProvider.getAppVersionName())
                    .add("appPkgName", paramsProvider.getAppPkgName())
                    .add("timestamp", "" + paramsProvider.getTimestamp())
                    .add("cs", "" + paramsProvider.getCs())
                    .add("source", "calendar");

            FormBody formBody = (FormBody) body;
            // The original fields are copied with addEncoded so their already-encoded names and
            // values are not encoded twice. A field that shares a name with a common one is kept
            // as a second entry after it, not replaced.
            for (int i = 0; i < formBody.size(); i++) {
                formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            // The rebuilt body is attached with post(), so the rebuilt request's method is POST.
            requestBuilder = request.newBuilder().post(formBuilder.build());
        } else {
            //URL
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("model", paramsProvider.getModel())
                    .addQueryParameter("elapsedtime", "" + paramsProvider.getElapsedtime())
                    .addQueryParameter("pixel", "" + paramsProvider.getPixel())
                    .addQueryParameter("av", "" + paramsProvider.getAv())
                    .addQueryParameter("adrVerName", paramsProvider.getAdrVerName())
                    .addQueryParameter("appVersion", "" + paramsProvider.getAppVersion())
                    .addQueryParameter("appVersionName", paramsProvider.getAppVersionName())
                    .addQueryParameter("appPkgName", paramsProvider.getAppPkgName())
                    .addQueryParameter("timestamp", "" + paramsProvider.getTimestamp())
                    .addQueryParameter("cs", "" + paramsProvider.getCs())
                    .addQueryParameter("source", "calendar")
                    .build();
            // addQueryParameter appends, so if the URL already has one of these names, the rebuilt
            // URL carries both values.
            requestBuilder = request.newBuilder().url(url);
        }

        // Finish the request.
        Request newRequest = requestBuilder.build();
        // Interceptors added after this one, such as HistoryUrlInterceptor and RetryInterceptor,
        // receive the request with the added parameters.
        return chain.proceed(newRequest);
    }
}
