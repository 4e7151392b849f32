/*
 * Removes the elapsedtime and timestamp query parameters from history/getInfo requests and asks
 * for an unencoded body; other requests pass through unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 历史接口请求拦截器
 */
public class HistoryUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (url.contains("history/getInfo")) {
            // Without these changing values the URL, which OkHttp uses as its cache key, stays the
            // same between calls, so cached history responses can be reused.
            HttpUrl httpUrl = request.url().newBuilder()
                    .removeAllQueryParameters("elapsedtime")
                    .removeAllQueryParameters("timestamp")
                    .build();
            request = request.newBuilder()
                    .header("Accept-Encoding", "identity").url(httpUrl)
                    .build();
            return chain.proceed(request);
        }
        return chain.proceed(request);
    }
}
