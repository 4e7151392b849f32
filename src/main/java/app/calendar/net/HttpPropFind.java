/*
 * Apache HttpClient request using the WebDAV PROPFIND method; being entity-enclosing, it can carry
 * a request body.
 */
package app.calendar.net;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpPropFind extends HttpEntityEnclosingRequestBase implements HttpUriRequest {

    @Override
    public String getMethod() {
        return "PROPFIND";
    }
}
