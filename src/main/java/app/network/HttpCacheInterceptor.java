/*
 * Gives successful history/getInfo responses a max-age that lasts until shortly after midnight,
 * GMT+8. It reads the whole body to check the JSON code, then puts the text back as a new body.
 * Responses without a Date header or a body, and other URLs, are returned as they are.
 */
package app.network;

import android.text.TextUtils;

import app.util.CalLog;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpCacheInterceptor implements Interceptor {
    private static final String TAG = "HttpCacheInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        if (url.contains("history/getInfo")) {
            String data = response.header("Date", "");
            ResponseBody responseBody = response.body();
            if (!TextUtils.isEmpty(data) && responseBody != null) {
                MediaType mediaType = responseBody.contentType();
                // string() consumes the body, so each return below attaches a new body built from
                // content.
                String content = responseBody.string();
                try {
                    JSONObject result = new JSONObject(content);
                    String code = result.optString("code");
                    if ("0".equals(code)) {
                        long responseTime = Date.parse(data);
                        Calendar calendar = Calendar.getInstance(Locale.CHINA);
                        calendar.setTimeInMillis(responseTime);
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        int dockerTime = calendar.get(Calendar.HOUR_OF_DAY);
                        int dockerMin = calendar.get(Calendar.MINUTE);
                        int dockerSecond = calendar.get(Calendar.SECOND);
                        // Seconds left until 23:59:59 plus two minutes, e.g. a Date of 20:30:15
                        // GMT+8 gives 3*3600 + 29*60 + 44 = 12584, plus 120 = 12704.
                        int cacheSecond = (23 - dockerTime) * 60 * 60 + (59 - dockerMin) * 60 + (59 - dockerSecond);
                        cacheSecond = cacheSecond + 2 * 60;
                        return response.newBuilder().body(ResponseBody.create(mediaType, content))
                                .removeHeader("Pragma").header("Cache-Control", "max-age=" + cacheSecond).build();
                    }
                } catch (Exception e) {
                    // Text that is not JSON, or a Date that cannot be parsed, ends up here; the
                    // response is then returned with its body restored and its headers unchanged.
                    CalLog.error(TAG, "cache data error", e);
                }
                return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
            }
        }
        return response;
    }
}
