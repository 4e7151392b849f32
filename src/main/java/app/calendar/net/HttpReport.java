/*
 * Apache HttpClient request using the WebDAV REPORT method, able to carry a request body.
 */
package app.calendar.net;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpReport extends HttpEntityEnclosingRequestBase implements HttpUriRequest {

    public String getMethod() {
        return "REPORT";
    }
}
