package net.jalvovia;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A http response definition.
 */
public interface HttpResponse extends Closeable {

    /**
     * Get the content type identifier of this response.
     */
    String getContentType();

    /**
     * Recover the input stream containing the body associated with this response.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Check if the response was successful or not. Returns true if so, false otherwise.
     */
    boolean isSuccessful();

    /**
     * If isSuccessful returns false, will return the error message from the server. If there is no
     * error, the method will return null.
     */
    String getErrorMessage();

}
