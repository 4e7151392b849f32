/*
 * Wrappers around Settings.Global that log any exception and return a fallback instead of
 * throwing: the caller's default for reads and false for writes.
 */
package app.util;

import util.LogUtils2;
import android.content.ContentResolver;
import android.provider.Settings;

public abstract class GlobalSettings {
    public static int getGlobalInt(ContentResolver contentResolver, String str, int i) {
        try {
            return Settings.Global.getInt(contentResolver, str, i);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.Global.getInt(" + str + "), exception is " + e);
            return i;
        }
    }

    /**
     * Writing global settings needs a system-level permission; the SecurityException thrown on
     * denial lands in the catch and becomes false.
     */
    public static boolean putGlobalInt(ContentResolver contentResolver, String str, int i) {
        try {
            return Settings.Global.putInt(contentResolver, str, i);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.Global.putInt(" + str + "), exception is " + e);
            return false;
        }
    }

    public static boolean putGlobalString(ContentResolver contentResolver, String str, String str2) {
        try {
            return Settings.Global.putString(contentResolver, str, str2);
        } catch (Exception e) {
            LogUtils2.error("SettingsUtils", "fail to call Settings.Gloabl.putString(" + str + "), exception is " + e);
            return false;
        }
    }
}
