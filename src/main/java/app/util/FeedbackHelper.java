package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the user's actions by kind (9: a new event saved) in the app's preferences.
 */
public final class FeedbackHelper {
    private static final String PREFERENCES = "feedback_records";

    private FeedbackHelper() {
    }

    public static void record(Context context, int kind) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = "kind_" + kind;
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

}
