/*
 * Opens a GET HttpURLConnection for the URL, connects immediately and wraps it in
 * ConnectionResponse; a malformed URL throws, and the caller must close the response.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The base http fetcher implementation.
 */
public class HttpFetcher implements Fetcher {

    @Override
    public HttpResponse open(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new ConnectionResponse(connection);
    }
}
