package app.caldav2;

import vivo.util.VLog;

public abstract class CalLog {
    public static void logError(String logTag, String log) {
        // Every tag gets the "DisCal-" prefix, and messages are always logged at error level.
        String tag = "DisCal-" + logTag;
        VLog.e(tag, log);
    }
}
