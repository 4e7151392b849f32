/*
 * put and get share one named store obtained through MMKVUtils. put chooses the typed setter from
 * the value's class and get chooses the getter from the default's class, so callers must pair a
 * key's writes and reads by type.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.MMKVUtils;

/** Stores the split and side views' state; a value is read back as the type of its default. */
public class SpUtils {
    private static final String NAME = "rxui_prefs";

    public static void put(String key, Object value, Context context) {
        SharedPreferences.Editor editor = MMKVUtils.getSharedPreferences(context, NAME).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text: null becomes
            // "null", and a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue, Context context) {
        SharedPreferences prefs = MMKVUtils.getSharedPreferences(context, NAME);
        // The checks run in the same order as in put, so a value written as an Integer is read
        // back through getInt.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // A null default reads as a String with a null fallback. A Double default becomes its
        // text, so 2.0 falls back to "2.0".
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
