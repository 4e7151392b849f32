package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, backed by SharedPreferences files of the application. A scope or mode
 * (the store's multi-process flag, 2) only says who shares the file: every caller of a name gets the
 * same file, so values written through one method are read through all others.
 */
public class MMKVUtils {
    private static Context appContext;

    public static void initMMKV(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context(Context context) {
        if (appContext == null && context != null) {
            initMMKV(context);
        }
        return appContext;
    }

    public static SharedPreferences getPreferencesByScope(String name, boolean multiProcess) {
        return context(null).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesByScopeAndMode(String name, boolean multiProcess, int mode) {
        return getPreferencesByScope(name, multiProcess);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // One store per name, whatever context is handed in (a device-protected one included).
        return context(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences2(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    public static SharedPreferences getSharedPreferencesWithMode(Context context, String name, int mode) {
        return getSharedPreferences(context, name);
    }

    /**
     * Deletes the file that the given context holds under this name (a device-protected copy); the
     * store itself stays.
     */
    public static void deletePreferences(Context context, String name) {
        if (context != null) {
            context.deleteSharedPreferences(name);
        }
    }

    public static void deletePreferencesWithMode(Context context, String name, int mode) {
        deletePreferences(context, name);
    }
}
