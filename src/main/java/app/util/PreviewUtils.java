package app.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration preview of reminder ringtones: the ringtone pages offer vibration patterns and play
 * them while a ringtone is picked. The device says whether it has the motor for it through the
 * property persist.calendar.vibration.preview.
 */
public class PreviewUtils {
    // Fixed patterns by index: waveform timings (ms) and amplitudes (0..255), played once.
    private static final long[][] TIMES = {{0, 200}, {0, 100, 100, 100}, {0, 400}, {0, 100, 80, 100, 80, 300}};
    private static final int[][] AMPLITUDES = {{0, 255}, {0, 255, 0, 255}, {0, 180}, {0, 255, 0, 255, 0, 200}};

    public static boolean isSupported() {
        return ConfigUtils.getBooleanProperty("persist.calendar.vibration.preview", false);
    }

    public static boolean isVibrationSupported() {
        return isSupported();
    }

    public static boolean isVibrationPreviewEnabled() {
        return isSupported();
    }

    /** Whether the ringtone list shows its vibration header row. */
    public static boolean hasVibrationHeader() {
        return isSupported();
    }

    public static long[] getVibrationTimes(int index) {
        return TIMES[Math.floorMod(index, TIMES.length)].clone();
    }

    public static int[] getVibrationAmplitudes(int index) {
        return AMPLITUDES[Math.floorMod(index, AMPLITUDES.length)].clone();
    }

    public static void stopPreview(Context context) {
        stopDynamicVibration(context);
    }

    public static void stopDynamicVibration(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
