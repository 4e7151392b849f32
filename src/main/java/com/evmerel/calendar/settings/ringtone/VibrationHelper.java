package com.evmerel.calendar.settings.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.util.PreviewUtils;

import app.util.MMKVUtils;
import com.evmerel.calendar.R;

/**
 * The vibration mode kept for each ringtone type: 0 no vibration, 1 vibrate, 2 vibrate with the
 * ringtone (the default).
 */
public class VibrationHelper {
    private static final String KEY_PREFIX = "vibration_mode_";
    // An alarm's plain pattern: wait, vibrate, pause (ms).
    private static final long[] ALARM_PATTERN = {0, 800, 800};

    /** How a ringing reminder vibrates: not at all, with the plain pattern, or with a waveform of varying strength. */
    public enum VibrateType {
        NONE, NORMAL, DYNAMIC
    }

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

    /**
     * Starts the vibration of a ringing reminder in the given mode (0 none); repeat loops it until the vibrator is
     * cancelled. Vibrating with the ringtone (2) on a device that has the preview motor plays the waveform with
     * strengths; otherwise the plain pattern.
     */
    public static VibrateType vibrate(Context context, Uri ringtone, Vibrator vibrator, int mode, boolean repeat) {
        if (mode == 0 || vibrator == null || !vibrator.hasVibrator()) {
            return VibrateType.NONE;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build();
        int repeatIndex = repeat ? 0 : -1;
        if (mode == 2 && PreviewUtils.isVibrationSupported()) {
            vibrator.vibrate(VibrationEffect.createWaveform(PreviewUtils.getVibrationTimes(0),
                    PreviewUtils.getVibrationAmplitudes(0), repeatIndex), attributes);
            return VibrateType.DYNAMIC;
        }
        vibrator.vibrate(VibrationEffect.createWaveform(ALARM_PATTERN, repeatIndex), attributes);
        return VibrateType.NORMAL;
    }
}
