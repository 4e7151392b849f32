/*
 * For history lookups, removes the elapsedtime and timestamp query parameters that
 * CommonParamsInterceptor adds and asks for an uncompressed response. Every other request passes
 * through unchanged.
 */
package calendar.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HistoryUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        // Matches anywhere in the full URL string, query included, not only in the path.
        if (url.contains("history/getInfo")) {
            HttpUrl originUrl = request.url()
                    .newBuilder()
                    .removeAllQueryParameters("elapsedtime")
                    .removeAllQueryParameters("timestamp")
                    .build();

            // An explicit Accept-Encoding of identity stops OkHttp from adding gzip on its own, so
            // the body comes back unencoded.
            request = request.newBuilder()
                    .header("Accept-Encoding", "identity")
                    .url(originUrl)
                    .build();

            return chain.proceed(request);
        }

        return chain.proceed(request);
    }
}
