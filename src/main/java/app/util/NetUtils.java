/*
 * Checks for an active network with internet capability and, when there is one, downloads a URL's
 * body as text over HttpURLConnection. fetchRemoteData calls isNetworkConnected first and returns
 * null before opening any connection when it is false. Every failure path logs through CalLog and
 * returns null, so callers only test for null. The call blocks for the whole request, up to the
 * connect and read timeouts.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtils {
    /**
     * Applies separately to connecting and to each read, so a slow download can take longer than
     * 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the manager is missing or reports no capabilities, caps is null and the result is
        // false.
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** GETs url and returns its body as UTF-8 text, or null with no network, on a failure or a non-200 answer. */
    public static String fetchRemoteData(Context context, String url) {
        if (!isNetworkConnected(context)) {
            CalLog.warn("NetUtils", "fetchRemoteData: no network");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; any status but 200, 204 included, returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CalLog.warn("NetUtils", "fetchRemoteData: response " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. Bytes are
                // collected before decoding, so UTF-8 characters split across reads decode
                // correctly.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Malformed URLs, I/O errors and timeouts all arrive here as exceptions and give null.
            CalLog.error("NetUtils", "fetchRemoteData failed", e);
            return null;
        } finally {
            // Runs on every return, the non-200 one included, and releases the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
