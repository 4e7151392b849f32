package logutil;

import app.util.CalLog;

/**
 * Utility class for formatted logging.
 */
public abstract class FormattedLog {

    /**
     * Logs an informational message with a formatted message string and arguments.
     *
     * @param targetTag      The log tag to identify the source of the log message.
     * @param formattedMsg   The format string for the log message.
     * @param formattedArgs  Optional arguments to format the log message.
     */
    public static void logInfo(String targetTag, String formattedMsg, Object... formattedArgs) {
        // Formatting runs before logging, so a bad pattern or too few arguments throws
        // IllegalFormatException here. A literal % must be written as %%.
        CalLog.info(targetTag, String.format(formattedMsg, formattedArgs));
    }

    /**
     * Logs an error message with a formatted message string and arguments.
     *
     * @param targetTag      The log tag to identify the source of the log message.
     * @param formattedMsg   The format string for the log message.
     * @param formattedArgs  Optional arguments to format the log message.
     */
    public static void logError(String targetTag, String formattedMsg, Object... formattedArgs) {
        // Same formatting rules and exceptions as logInfo.
        CalLog.error(targetTag, String.format(formattedMsg, formattedArgs));
    }
}
