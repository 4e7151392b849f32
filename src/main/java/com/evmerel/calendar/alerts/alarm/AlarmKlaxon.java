/*
 * Runs an alarm as a foreground service. Each start command reads the alert view type and the
 * event list, then shows either a floating window or a full-screen activity, starts vibration and
 * plays a looping ringtone on the alarm stream. Audio-focus changes and a camera stop-video
 * broadcast pause or resume the player, and a finish broadcast sent through sendFinishBroadcast
 * stops the service. A 170-second handler message ends an unanswered alarm by broadcasting a
 * timeout and stopping itself. onDestroy clears pending handler work, releases the player, stops
 * vibration, abandons focus and removes the foreground notification, so these stop paths share one
 * cleanup.
 */
package com.evmerel.calendar.alerts.alarm;

import android.app.ActivityOptions;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;

import com.evmerel.calendar.Constants;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.alerts.NotificationInfo;
import com.evmerel.calendar.alerts.alarm.floatwindow.FloatWindowManager;
import com.evmerel.calendar.alerts.alarm.lockscreen.AlarmAlertFullScreen;
import com.evmerel.calendar.settings.ringtone.VibrationHelper;

import app.threading.ThreadPoolUtil;

import wallpaper.WallpaperCacheManager;

import app.util.PreviewUtils;
import app.util.SystemSettings;
import app.util.StorageContextHolder;
import app.util.SystemServices;
import app.util.CalLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ringtone.RingtoneHelper;

import flip.FlipStateManager;

import alarm.AlarmForegroundHelper;

public class AlarmKlaxon extends Service {

    private static final String TAG = "AlarmKlaxon";

    /**
     * Read from the alert_view extra on each start; it is null when the extra is missing, and
     * isFloatView then treats the alert as a float alert.
     */
    private Constants.AlertView alertView;
    /**
     * Chosen once in onCreate, so later start commands reuse the same ringtone; it also feeds the
     * vibration pattern lookup in startVibrate.
     */
    private Uri alertUri;

    /**
     * Stays at AUDIOFOCUS_NONE until a request is granted; a failed request also returns 0, the
     * same value, so a later start retries the request.
     */
    private int audioFocusStatus = AudioManager.AUDIOFOCUS_NONE;

    private MediaPlayer mediaPlayer;
    private FloatWindowManager floatWindowManager;

    /**
     * Raw list from the alert_events extra; its first element is cast to NotificationInfo, and the
     * list is passed on to the float window and the full-screen activity.
     */
    private ArrayList alertEvents;
    /**
     * True for every view type other than FULL_VIEW, null included.
     */
    private boolean isFloatView;

    private boolean isVibrating = false;
    /**
     * Records which vibration API was started, so stopVibrate can cancel it the matching way.
     */
    private boolean vibrateDynamic;

    /**
     * Set by whichever runs first, the delayed post or the wallpaper callback, so the full-screen
     * activity starts once per alert.
     */
    private boolean isFullScreenStarted = false;

    private Handler handler = new KlaxonHandler(this);

    /**
     * Pauses the ringtone and stops vibration on any focus loss, even a duckable one, and resumes
     * both on regaining focus; the guard in startVibrate keeps a gain from starting a second
     * vibration.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            CalLog.debug("AlarmKlaxon", "mAudioFocusListener = focusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    CalLog.debug("AlarmKlaxon", "audioFocus lost");
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    stopVibrate();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    CalLog.debug("AlarmKlaxon", "audioFocus gain");
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    startVibrate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A finish action stops the service. A camera stop-video action restarts the player only if it
     * exists and is paused, for example after checkVideoRecord paused it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.vivo.action.calendar.ALARM_KLAXON_FINISH_ACTION".equals(action)) {
                stopSelf();
            } else if ("com.vivo.camera.stop.video".equals(action) && mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    };

    /**
     * 只有浮窗模式才去检测 是否存在录屏功能，然后根据返回值来设置闹钟是否停止
     */
    private void checkVideoRecord() {
        CalLog.debug("AlarmKlaxon", "check video record , view type:" + alertView);
        if (Constants.AlertView.FLOAT_VIEW != alertView) { //若是全屏模式，则直接返回
            return;
        }

        // A missing setting reads as -1 and counts as not recording. Only the value 1 pauses the
        // player, and nothing in this method resumes it.
        int status = SystemSettings.getSystemInt(getContentResolver(), "video_record_status", -1);
        CalLog.debug("AlarmKlaxon", "check video record , video record status:" + status);
        if (1 == status) { //若录屏模式开启，则停止铃声
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        CalLog.debug(TAG, "onCreate");
        // Enters the foreground at once without event text; onStartCommand calls the helper again
        // with text from the first event.
        AlarmForegroundHelper.startServiceForeground(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.action.calendar.ALARM_KLAXON_FINISH_ACTION");
        intentFilter.addAction("com.vivo.camera.stop.video");
        registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        CalLog.debug(TAG, "onCreate registerReceiver mBroadcastReceiver = " + finishReceiver);

        // On Android 11, when the storage holder reports dismissed and not visible, the default
        // ringtone is used, falling back to the system default alarm URI. In every other case, or
        // if both return null, RingtoneHelper.getAlarmUri supplies the URI.
        if (Utils.isAndroid11() && StorageContextHolder.getInstance(getApplicationContext()).isDismissed()
                && !StorageContextHolder.getInstance(getApplicationContext()).isVisible()
        ) {
            alertUri = RingtoneHelper.getDefaultRingtone(this);
            if (alertUri == null) {
                alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
        if (alertUri == null) {
            alertUri = RingtoneHelper.getAlarmUri(this, false);
        }
    }

    @Override
    public void onDestroy() {
        CalLog.debug(TAG, "onDestroy");
        // Handler messages are cleared first, so a pending timeout or a delayed full-screen post
        // cannot run against a destroyed service.
        removeHandlerMessages();

        unregisterReceiver(finishReceiver);
        CalLog.debug(TAG, "onDestroy unregisterReceiver mBroadcastReceiver = " + finishReceiver);

        stopAlarm();
        if (audioFocusListener != null) {
            CalLog.debug(TAG, "onDestroy = abandonAudioFocus");
            SystemServices.getInstance(this).getAudioManager().abandonAudioFocus(audioFocusListener);
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent; with no events to show, the service stops
        // and returns START_NOT_STICKY.
        if (null == intent) {
            CalLog.error(TAG, "onStartCommand = intent is null,stop");
            stopSelf();
            return START_NOT_STICKY;
        }

        alertView = (Constants.AlertView) intent.getSerializableExtra("alert_view");
        isFloatView = !(alertView == Constants.AlertView.FULL_VIEW);
        alertEvents = intent.getParcelableArrayListExtra("alert_events");

        // Updates the foreground notification text from the first event; an empty or missing list
        // passes null.
        AlarmForegroundHelper.startServiceForeground(this, alertEvents == null || alertEvents.isEmpty() ? null
                : ((NotificationInfo) alertEvents.get(0)).createDisplayText(this));
        // A second start command while the alarm is ringing restarts everything through
        // startAlarm.
        startAlarm();

        return START_STICKY;
    }

    private void removeHandlerMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 170000 ms is 2 min 50 s. Message 1000 is handled by KlaxonHandler, which calls
     * sendTimeOutBroadcast.
     */
    private void scheduleTimeout() {
        Message timeoutMsg = handler.obtainMessage(1000);
        handler.sendMessageDelayed(timeoutMsg, 170000L);
    }

    private void showFullScreenOnce() {
        if (!isFullScreenStarted) {
            isFullScreenStarted = true;
            startFullScreenActivity();
        }
    }

    /**
     * stopAlarm runs first and releases any previous player and vibration, so a repeated start
     * does not leave two playing. The old timeout is removed before a new one is set, so the
     * 170-second window restarts from each start command.
     */
    private void startAlarm() {
        stopAlarm();
        startAlert();
        startVibrate();
        playRingtone();
        handler.removeMessages(1000);
        scheduleTimeout();
    }

    private void playRingtone() {
        CalLog.debug(TAG, "playRingtone");
        setupMediaPlayer();
        // The player has already started before focus is requested. checkVideoRecord runs last so
        // it can pause a player that is now playing.
        requestAudioFocus();
        checkVideoRecord();
    }

    /**
     * Builds a new looping player with alarm usage on each call and releases the previous one. An
     * IOException from setDataSource or the synchronous prepare leaves mediaPlayer null; nothing
     * then plays, though vibration may continue.
     */
    private void setupMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .setUsage(AudioAttributes.USAGE_ALARM).build();

        if (alertUri != null) {
            mediaPlayer = new MediaPlayer();
            try {
                if (null != mediaPlayer) {
                    mediaPlayer.setAudioAttributes(audioAttributes);
                    mediaPlayer.setDataSource(this, alertUri);
                    mediaPlayer.prepare();
                }
            } catch (IOException e) {
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                CalLog.error(TAG, "setDataSource error:", e);
            }
        }


        if (mediaPlayer == null) {
            CalLog.error(TAG, "create MediaPlayer null");
            return;
        }

        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        // Returning true marks the error as handled, so no completion callback follows. The field
        // is nulled so stopAlarm and the focus listener skip the dead player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CalLog.error(TAG, "setOnErrorListener onError, what:" + what + ",extra:" + extra);
                if (null == mediaPlayer) {
                    CalLog.error(TAG, "setOnErrorListener onError, mMediaPlayer null");
                    return true;
                }
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    CalLog.error(TAG, "fail to recreate player, exception is ", e);
                }
                mediaPlayer.release();
                mediaPlayer = null;
                return true;
            }
        });
    }

    private void requestAudioFocus() {
        CalLog.debug(TAG, "request Audio Focus current , status:" + audioFocusStatus);
        // Requests transient exclusive focus on the alarm stream; once granted, later calls skip
        // the request for the rest of the service's life.
        if (audioFocusStatus == AudioManager.AUDIOFOCUS_NONE) {
            AudioManager audioManager = SystemServices.getInstance(this).getAudioManager();
            audioFocusStatus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            CalLog.debug(TAG, "request Audio Focus result , status = " + audioFocusStatus);
        }
    }

    /**
     * Sent only to this package with is_time_out set, then stopSelf leads to the onDestroy
     * cleanup.
     */
    private void sendTimeOutBroadcast() {
        Intent intent = new Intent();
        intent.setPackage("com.evmerel.calendar");
        intent.setAction("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION");
        intent.putExtra("is_time_out", true);
        sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Vibration mode 0 means none. The isVibrating guard turns repeat calls, such as one from a
     * focus gain, into no-ops. The type the helper returns decides both whether vibration counts
     * as running and how it must be cancelled; any other type leaves both flags false.
     */
    private void startVibrate() {
        int vibrateMode = VibrationHelper.getVibrationMode(this, RingtoneManager.TYPE_ALARM);
        if (vibrateMode == 0) {
            CalLog.info(TAG, "startVibrate = vibrateMode is none");
            return;
        }

        if (isVibrating) {
            return;
        }

        Vibrator vibrator = SystemServices.getInstance(this).getVibrator();
        VibrationHelper.VibrateType vibrateType = VibrationHelper.vibrate(this, alertUri, vibrator, vibrateMode, true);
        switch (vibrateType) {
            case NORMAL:
                isVibrating = true;
                vibrateDynamic = false;
                break;
            case DYNAMIC:
                isVibrating = true;
                vibrateDynamic = true;
                break;
            default:
                isVibrating = false;
                vibrateDynamic = false;
                break;
        }
    }

    /**
     * Dynamic vibration is stopped through PreviewUtils and normal vibration through
     * Vibrator.cancel; nothing happens when no vibration was recorded as running.
     */
    private void stopVibrate() {
        if (!isVibrating) {
            return;
        }
        if (vibrateDynamic) {
            PreviewUtils.stopDynamicVibration(this);
        } else {
            SystemServices.getInstance(this).getVibrator().cancel();
        }

        isVibrating = false;
    }

    /**
     * Float alerts go to the FloatWindowManager singleton, but only when events exist. Full-screen
     * alerts have two triggers: a post delayed by 1500 ms and the end of the wallpaper cache load.
     * The first to finish starts the activity and the flag blocks the second, so the activity
     * waits about 1.5 s at most for the cache.
     */
    private void startAlert() {
        if (isFloatView) {
            floatWindowManager = FloatWindowManager.getInstance(this);
            if (floatWindowManager != null && alertEvents != null && !alertEvents.isEmpty()) {
                floatWindowManager.show(alertEvents);
            }
        } else {
            isFullScreenStarted = false;
            handler.postDelayed(this::showFullScreenOnce, 1500L);
            ThreadPoolUtil.getInstance().executeWithCallback(
                    new ThreadPoolUtil.AsyncCallable() {
                        @Override
                        public Object call() {
                            // 加载墙纸缓存数据
                            WallpaperCacheManager.getInstance().loadCache(getApplicationContext());
                            return null;
                        }

                        @Override
                        public void onResult(Object result) {
                            if (!isFullScreenStarted) {
                                isFullScreenStarted = true;
                                startFullScreenActivity();
                            }
                        }
                    },
                    handler);
        }
    }

    /**
     * Dispatches message 1000 to the service through a weak reference and drops it if the service
     * has been collected.
     */
    private final class KlaxonHandler extends Handler {
        private WeakReference klaxonRef = null;

        KlaxonHandler(AlarmKlaxon klaxon) {
            this.klaxonRef = new WeakReference(klaxon);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmKlaxon alarmKlaxon = (AlarmKlaxon) this.klaxonRef.get();
            if (null == alarmKlaxon) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    alarmKlaxon.sendTimeOutBroadcast();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static entry point for other components to end the alarm. Setting the package keeps the
     * broadcast inside the app, where finishReceiver calls stopSelf.
     */
    public static void sendFinishBroadcast(Context context) {
        CalLog.debug(TAG, "stop alarm ...");
        Intent intent = new Intent();
        intent.setPackage("com.evmerel.calendar");
        intent.setAction("com.vivo.action.calendar.ALARM_KLAXON_FINISH_ACTION");
        context.sendBroadcast(intent);
    }

    public void startFullScreenActivity() {
        CalLog.debug(TAG, "startFullScreenActivity");
        ActivityOptions options = ActivityOptions.makeBasic();
        // On flip-capable devices the activity goes to display DEFAULT_DISPLAY + 1 (id 1) when
        // folded; otherwise it goes to the default display, id 0.
        if (FlipStateManager.getInstance().isSupported()) {
            options.setLaunchDisplayId(FlipStateManager.getInstance().isFolded() ? Display.DEFAULT_DISPLAY + 1 : Display.DEFAULT_DISPLAY);
        }
        Intent intent = new Intent(getApplicationContext(), AlarmAlertFullScreen.class);
        // NEW_TASK is required when starting an activity from a service context. NO_USER_ACTION
        // suppresses the user-leave hint on the activity being covered.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("alert_events", alertEvents);
        getApplicationContext().startActivity(intent, options.toBundle());
    }

    /**
     * Can run repeatedly from startAlarm and onDestroy, because a released player is nulled and
     * stopVibrate checks its flag. It does not abandon audio focus; onDestroy does that.
     */
    public void stopAlarm() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopVibrate();
    }
}
