package calendar.network;

import util.LogUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException lastException = null;

        // i runs 0..maxRetries, so maxRetries 3 gives up to 4 attempts. Unsuccessful HTTP
        // responses are retried too, not only exceptions.
        for (int i = 0; i <= maxRetries; i++) {
            try {
                // OkHttp refuses a new request while the previous response is still open.
                if (response != null) {
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    break;
                }
            } catch (IOException e) {
                lastException = e;
                LogUtils2.error("RetryInterceptor", "retry intercept error - " + e.getMessage());
            }
            LogUtils2.debug("RetryInterceptor", "Request failed, retry count: " + i);
        }

        // If the last attempt threw, its IOException is rethrown. Otherwise the latest response
        // received is returned, even when unsuccessful.
        if (response == null) {
            throw lastException != null ? lastException : new IOException("Unknown network error");
        }

        return response;
    }
}
