/*
 * Passes message to CalLog.debug with base and index concatenated; for example, "row" and 3 give
 * "row3".
 */
package app.log;

import app.util.CalLog;

public abstract class LogHelper {
    public static void logIndexed(String base, int index, String message) {
        CalLog.debug(message, base + index);
    }
}
