/*
 * Previews a ringtone and runs one pass of a waveform vibration beside it, with the waveform
 * picked by the ringtone type and gated by the mode from the constructor or setVibrationMode. Each
 * play first stops the sound and motor left by the previous one, so two previews never overlap;
 * onSilentSelected stops only the sound, and release stops both and drops the ringtone.
 */
package com.evmerel.calendar.settings.ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.util.PreviewUtils;

/**
 * Previews a picked ringtone together with the vibration of the current mode (see
 * VibrationHelper): mode 0 plays the sound only, mode 1 vibrates even without a sound, mode 2
 * vibrates only with a sound.
 */
public class VibrationRingtoneHelper {
    private final Context context;
    private final int ringtoneType;
    private final Vibrator vibrator;
    private int vibrationMode;
    private Ringtone ringtone;

    public VibrationRingtoneHelper(Context context, int ringtoneType, Vibrator vibrator, int vibrationMode) {
        // The application context is kept so the helper holds no reference to a screen.
        this.context = context.getApplicationContext();
        this.ringtoneType = ringtoneType;
        this.vibrator = vibrator;
        this.vibrationMode = vibrationMode;
    }

    public void play(Uri uri) {
        stopRingtone();
        stopVibration();
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(context, uri);
            // getRingtone gives null when the uri cannot be opened; the vibration below still runs
            // in mode 1, or in mode 2 since the uri itself was not null.
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (vibrator != null && (vibrationMode == 1 || (vibrationMode == 2 && uri != null))) {
            // Repeat index -1 plays the waveform once.
            vibrator.vibrate(VibrationEffect.createWaveform(PreviewUtils.getVibrationTimes(ringtoneType), PreviewUtils.getVibrationAmplitudes(ringtoneType), -1));
        }
    }

    public void onSilentSelected() {
        stopRingtone();
    }

    public void setVibrationMode(int vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void release() {
        stopRingtone();
        stopVibration();
        ringtone = null;
    }
}
