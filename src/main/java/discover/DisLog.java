/*
 * Thin logging wrappers that prefix each tag with DisCal- and hand the message to VLog at debug or
 * error level.
 */
package discover;

import vivo.util.VLog;

public abstract class DisLog {

    public static void logDebug(String tag, String msg) {
        VLog.d("DisCal-" + tag, msg);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        VLog.e("DisCal-" + tag, msg, throwable);
    }

    public static void logError(String tag, String msg) {
        VLog.e("DisCal-" + tag, msg);
    }
}
