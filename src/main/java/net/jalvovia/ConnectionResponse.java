/*
 * Adapts an already connected HttpURLConnection to HttpResponse, delegating content type, body
 * stream and closing to the connection. A 2xx status counts as success. For other statuses,
 * getErrorMessage builds text from the URL, the status code and the error stream's body. close
 * disconnects, so call it after the body has been read.
 */
package net.jalvovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import app.util.CalLog;

/**
 * An adapter from a http connection to the response interface.
 */
public class ConnectionResponse implements HttpResponse {

    private final HttpURLConnection connection;

    public ConnectionResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public boolean isSuccessful() {
        try {
            // status / 100 == 2 accepts 200 through 299, so 204 gives 2 and 304 gives 3; a failure
            // to read the code counts as unsuccessful.
            int status = connection.getResponseCode();
            return status / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }

    private String readErrorBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getErrorStream();
        // With no error body, this returns an empty string rather than null.
        if (in == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder body = new StringBuilder();
        try {
            String str = null;
            while ((str = reader.readLine()) != null) {
                body.append(str);
                // Each line gets '\n', so the original line endings become newlines and the text
                // ends with one.
                body.append('\n');
            }
        } finally {
            // Close failures are ignored so that they do not replace the body or an exception from
            // reading.
            try {
                reader.close();
            } catch (Exception e) { }
        }
        return body.toString();
    }

    @Override
    public String getErrorMessage() {
        try {
            // Returns null on success, as HttpResponse requires. An IOException while reading the
            // status or the error body returns its message instead.
            if (isSuccessful()) {
                return null;
            }

            return "Unable to fetch " + connection.getURL() + ". Failed with "
                    + connection.getResponseCode() + "\n" + readErrorBody(connection);
        } catch (IOException e) {
            CalLog.d("get error failed ",e);
            return e.getMessage();
        }
    }
}
