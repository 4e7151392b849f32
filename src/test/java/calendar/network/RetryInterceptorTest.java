/*
 * Checks that RetryInterceptor repeats a request after a server error and returns the later
 * success. A local JDK HTTP server counts requests and fails only the first, and the OkHttp client
 * turns off its own connection retries, so only the interceptor can cause the second request.
 */
package calendar.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    @Test
    public void aServerErrorIsRetriedAndTheLaterAnswerReturned() throws Exception {
        // The server fails the first request with 503 and answers the second with 200.
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes();
            // calls is incremented before the status is chosen, so request 1 gets 503 and every
            // later one gets 200.
            exchange.sendResponseHeaders(calls.incrementAndGet() == 1 ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Built as NetworkClient builds its client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(3))
                    .retryOnConnectionFailure(false)
                    .build();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
            // try-with-resources closes the response and frees its connection before the server
            // stops.
            try (Response response = client.newCall(request).execute()) {
                assertEquals(200, response.code());
                assertEquals("ok", response.body().string());
            }
            // Exactly two requests, one failure and one retry, so the limit of 3 is not used up.
            assertEquals(2, calls.get());
        } finally {
            // stop(0) shuts the server without waiting for open exchanges, whether the test passed
            // or not.
            server.stop(0);
        }
    }
}
