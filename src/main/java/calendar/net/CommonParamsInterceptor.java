/*
 * Adds the same device and app parameters to every outgoing request, reading them from one shared
 * BaseRequestBean. Form-encoded requests get the parameters merged into the body; every other
 * request gets them as URL query parameters.
 */
package calendar.net;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Read again on each request, so any change to this shared object shows up in later requests.
     */
    private BaseRequestBean params;

    public CommonParamsInterceptor(BaseRequestBean params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request request = null;
        RequestBody oldBody = originRequest.body();
        // Only FormBody instances take this branch. Other bodies, and requests with no body, fall
        // through to the query-parameter branch.
        if(oldBody instanceof FormBody){
            // The common fields are added first, so they come before the caller's own fields in
            // the encoded body.
            FormBody.Builder builder = new FormBody.Builder()
                    .add("imei",params.getImei())
                    .add("model",params.getModel())
                    .add("elapsedtime",params.getElapsedtime()+"")
                    .add("pixel",params.getPixel()+"")
                    .add("av",params.getAv()+"")
                    .add("adrVerName",params.getAdrVerName())
                    .add("appVersion",params.getAppVersion()+"")
                    .add("appVersionName",params.getAppVersionName())
                    .add("appPkgName",params.getAppPkgName())
                    .add("timestamp",params.getTimestamp()+"")
                    .add("cs",params.getCs()+"");
            FormBody formBody = (FormBody) oldBody;
            for (int i=0;i<formBody.size();i++){
                // The original fields are copied with addEncoded, using their already-encoded
                // names and values, so they are not percent-encoded a second time.
                builder.addEncoded(formBody.encodedName(i),formBody.encodedValue(i));
            }
            builder.build();
            // The rebuilt request is sent as POST with the merged body.
            request = originRequest.newBuilder()
                    .post(builder.build())
                    .build();
        }else {
            // The original method and body are kept; only the URL grows by the common query
            // parameters, with numbers sent as decimal text.
            HttpUrl url = originRequest.url().newBuilder()
                    .addQueryParameter("imei",params.getImei())
                    .addQueryParameter("model",params.getModel())
                    .addQueryParameter("elapsedtime",params.getElapsedtime()+"")
                    .addQueryParameter("pixel",params.getPixel()+"")
                    .addQueryParameter("av",params.getAv()+"")
                    .addQueryParameter("adrVerName",params.getAdrVerName())
                    .addQueryParameter("appVersion",params.getAppVersion()+"")
                    .addQueryParameter("appVersionName",params.getAppVersionName())
                    .addQueryParameter("appPkgName",params.getAppPkgName())
                    .addQueryParameter("timestamp",params.getTimestamp()+"")
                    .addQueryParameter("cs",params.getCs()+"")
                    .build();
            request = originRequest.newBuilder()
                    .url(url)
                    .build();
        }

        return chain.proceed(request);
    }
}
