/*
 * Reads server-pushed strings from a private "remote_config" preferences file through one
 * process-wide instance. init must supply a context first; until then every getString returns the
 * given default instead of failing.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the server may push (the subscribe host, ...), kept in the "remote_config" preferences. */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private Context context;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so a passed Activity is not retained by the static
        // instance.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }
}
