/*
 * Thin wrappers around Settings.System that log any exception and return a fallback instead of
 * throwing: the given default for integer reads, null for string and URI lookups, and false for
 * writes.
 */
package app.util;

import util.LogUtils2;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public abstract class SystemSettings {
    public static int getSystemInt(ContentResolver contentResolver, String str, int i) {
        try {
            return Settings.System.getInt(contentResolver, str, i);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.System.getInt(" + str + "), exception is " + e);
            return i;
        }
    }

    /**
     * Null covers both a missing key and a failed lookup, so callers cannot tell the two apart.
     */
    public static String getSystemString(ContentResolver contentResolver, String str) {
        try {
            return Settings.System.getString(contentResolver, str);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.System.getString(" + str + "), exception is " + e);
            return null;
        }
    }

    public static Uri getSystemUriFor(String str) {
        try {
            return Settings.System.getUriFor(str);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.System.getUriFor(" + str + "), exception is " + e);
            return null;
        }
    }

    /**
     * Writes to Settings.System require permission to change system settings; the
     * SecurityException thrown on denial is caught here and reported as false.
     */
    public static boolean putSystemInt(ContentResolver contentResolver, String str, int i) {
        try {
            return Settings.System.putInt(contentResolver, str, i);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.System.putInt(" + str + "), exception is " + e);
            return false;
        }
    }

    public static boolean putSystemString(ContentResolver contentResolver, String str, String str2) {
        try {
            return Settings.System.putString(contentResolver, str, str2);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.System.putString(" + str + "), exception is " + e);
            return false;
        }
    }
}
