package net.jalvovia;

import java.io.IOException;

/**
 * The HTTP fetcher.
 */
public interface Fetcher {
    /**
     * Opens the given URL. The caller owns the returned response and must close it.
     */
    HttpResponse open(String url) throws IOException;
}
