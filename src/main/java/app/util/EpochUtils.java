package app.util;

/**
 * Epoch mode: the system's widget host opens the calendar through EpochProxyActivity, and the
 * agenda list is reached through its action rather than its class. The system tells it by a
 * property; a phone without the property is not in epoch mode.
 */
public abstract class EpochUtils {
    public static boolean isEpochMode() {
        return ConfigUtils.getBooleanProperty("persist.sys.calendar.epoch_mode", false);
    }
}
