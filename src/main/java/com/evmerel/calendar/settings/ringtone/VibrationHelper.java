package com.evmerel.calendar.settings.ringtone;

import android.content.Context;

import app.util.MMKVUtils;
import com.evmerel.calendar.R;

/**
 * The vibration mode kept for each ringtone type: 0 no vibration, 1 vibrate, 2 vibrate with the
 * ringtone (the default).
 */
public class VibrationHelper {
    private static final String KEY_PREFIX = "vibration_mode_";

    public static int getVibrationMode(Context context, int ringtoneType) {
        return MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true).getInt(KEY_PREFIX + ringtoneType, 2);
    }

    public static void saveVibrationMode(Context context, int mode, int ringtoneType) {
        MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true).edit().putInt(KEY_PREFIX + ringtoneType, mode).apply();
    }

    public static String getVibrationSummary(Context context, int mode) {
        switch (mode) {
            case 0:
                return context.getString(R.string.vibration_mode_off);
            case 1:
                return context.getString(R.string.vibration_mode_on);
            default:
                return context.getString(R.string.vibration_mode_with_ringtone);
        }
    }
}
