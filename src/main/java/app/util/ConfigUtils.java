/*
 * Reads Android system properties by reflecting on android.os.SystemProperties, whose class is
 * loaded once in the static initializer. Typed getters call the matching static method and return
 * the caller's default, or an empty string, when any reflective step fails. Several boolean
 * helpers are built on them by checking specific property keys.
 */
package app.util;

import util.LogUtils2;
import android.content.Context;
import android.os.UserManager;

public abstract class ConfigUtils {
    /**
     * Null when the class cannot be loaded. Every getter then throws NullPointerException inside
     * its try block and returns its fallback.
     */
    private static final Class propertiesClass;

    static {
        propertiesClass = ConfigUtils.loadPropertiesClass();
    }

    /**
     * getMethod is looked up on every call, and the boxed result is unboxed here.
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        try {
            return ((Boolean) ConfigUtils.propertiesClass.getMethod("getBoolean", String.class, Boolean.TYPE).invoke
                    (null, key, defaultValue)).booleanValue();
        } catch (Exception e) {
            LogUtils2.error("SystemPropertyUtils", "fail to get boolean value, exception is ", e);
            return defaultValue;
        }
    }

    public static int getIntProperty(String key, int defaultValue) {
        try {
            return ((Integer) ConfigUtils.propertiesClass.getMethod("getInt", String.class, Integer.TYPE).invoke
                    (null, key, defaultValue)).intValue();
        } catch (Exception e) {
            LogUtils2.error("SystemPropertyUtils", "fail to get int key, exception is ", e);
            return defaultValue;
        }
    }

    private static Class loadPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            LogUtils2.error("SystemPropertyUtils", "fail to get system properties class, exception is ", e);
            return null;
        }
    }

    public static boolean isFileEncrypted() {
        // True only when the property is exactly "file". Its absence yields the placeholder
        // default, which never matches.
        return "file".equals(ConfigUtils.getPropertyOrDefault("ro.crypto.type", "unkown"));
    }

    public static boolean isLogControlEnabled() {
        return ConfigUtils.isPropertyYes("persist.sys.log.ctrl");
    }

    public static boolean isOverseasBuild() {
        return ConfigUtils.isPropertyYes("ro.vivo.product.overseas");
    }

    public static boolean isTrackTitleSoundEnabled() {
        return ConfigUtils.getBooleanProperty("ro.config.fos_use_tracktitle_sound", false);
    }

    /**
     * Returns false when no UserManager is available.
     */
    public static boolean isUserUnlocked(Context context) {
        boolean unlocked = false;
        UserManager userManager = SystemServices.getInstance(context).getUserManager();
        if (userManager == null) {
            return unlocked;
        } else {
            unlocked = userManager.isUserUnlocked();
            return unlocked;
        }
    }

    /**
     * Matches "yes" in any letter case; an empty result from a failed read counts as no.
     */
    private static boolean isPropertyYes(String key) {
        return "yes".equalsIgnoreCase(ConfigUtils.getProperty(key));
    }

    /**
     * Unlike the other getters, a failure here is not logged and gives "".
     */
    public static String getProperty(String key) {
        try {
            return ((String) ConfigUtils.propertiesClass.getMethod("get", String.class).invoke(null, key));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        try {
            return ((String) ConfigUtils.propertiesClass.getMethod("get", String.class, String.class).invoke(null, key, defaultValue));
        } catch (Exception e) {
            LogUtils2.error("SystemPropertyUtils", "fail to get value, exception is ", e);
            return defaultValue;
        }
    }
}
