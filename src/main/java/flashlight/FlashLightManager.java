/*
 * Blinks the rear camera torch three times as an alert while the device is idle, then releases
 * everything. startFlash takes a wake lock and runs openFlash on the main thread. openFlash starts
 * a worker HandlerThread whose handler runs the checks in tryOpenFlash and then the on/off message
 * cycle. stopFlash brings closeFlash onto the main thread to end the worker, restore the torch and
 * release the wake lock. torchState, shared by the torch callback and closeFlash, records whether
 * the torch was off before the alert, and a new sequence can only start after closeFlash clears
 * the handler and thread.
 */
package flashlight;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import calendar.reminders.WakeLockHolder;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Utils;

import app.util.CalLog;
import app.util.SystemServices;
import app.util.SystemSettings;

public class FlashLightManager {
    private static final String TAG = "CalendarFlashLightManager";
    /**
     * Delay in milliseconds between each torch on and off step.
     */
    private static final int DURATION_DELTA = 200;

    /**
     * torchState values: UNKNOWN when idle, ILLEGAL while waiting for the first torch callback,
     * ENABLED if the torch was already on, and DISABLED if it was off and this class took control.
     */
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_ILLEGAL = 0;
    private static final int STATE_ENABLED = 1;
    private static final int STATE_DISABLED = 2;

    /**
     * Message codes for the worker handler: MSG_CHECK runs the preconditions, while MSG_OPEN and
     * MSG_CLOSE drive the blink.
     */
    private static final int MSG_CHECK = 1;
    private static final int MSG_OPEN = 2;
    private static final int MSG_CLOSE = 3;

    private Context context;
    private CameraManager cameraManager;
    private Handler torchHandler;
    private HandlerThread torchThread;

    private int torchState = STATE_UNKNOWN;
    /**
     * Cached id of the first rear camera with a flash; once found, it is kept for the life of this
     * object.
     */
    private String rearCameraId;

    /**
     * Running totals of on and off requests, including failed and retried ones; they are reported
     * on every close and never reset.
     */
    public int openCount = 0;
    public int closeCount = 0;

    public FlashLightManager(Context context) {
        this.context = context;
        cameraManager = SystemServices.getInstance(this.context).getCameraManager();
    }

    /**
     * Runs on the worker thread. Any one of these ends the sequence: the system setting
     * back_flashlight_state equal to 1, an interactive screen, power saving, or a critical
     * battery.
     */
    private void tryOpenFlash() {
        if (1 == SystemSettings.getSystemInt(context.getContentResolver(),
                "back_flashlight_state", 0)) {
            CalLog.debug(TAG, "back_flashlight is openning");
            stopFlash();
            return;
        }

        if (Utils.isScreenInteractive(context)) {
            CalLog.debug(TAG, "isScreenOn");
            stopFlash();
            return;
        }

        if (Utils.isPowerSaveEnabled()) {
            CalLog.debug(TAG, "SPSMode");
            stopFlash();
            return;
        }

        if (Utils.isBatteryCritical(this.context)) {
            CalLog.debug(TAG, "isBatteryLessThan4");
            stopFlash();
            return;
        }

        // registerTorchCallback reports the current torch state right after registration, so the
        // callback learns whether the rear torch is already on before anything is changed.
        if (cameraManager != null && torchHandler != null) {
            initRearCameraTorch();
            CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    // Only the first callback is acted on, because it unregisters itself. Unless
                    // that callback reports the rear torch off while the state is ILLEGAL, the
                    // sequence stops.
                    cameraManager.unregisterTorchCallback(this);
                    if (torchState == STATE_ILLEGAL) {
                        if (TextUtils.equals(rearCameraId, cameraId)) {
                            // 前后置camera在开关闪光灯的时候都会回调，区分后置camera的闪光灯状况
                            torchState = enabled ? STATE_ENABLED : STATE_DISABLED;
                            // torchHandler is checked again because closeFlash may have run in the
                            // meantime on the main thread and cleared it.
                            if (torchHandler != null && !enabled) {
                                CalLog.debug(TAG, "MSG_OPEN starts");
                                torchHandler.sendMessage(torchHandler.obtainMessage(MSG_OPEN));
                                return;
                            }
                        }
                    } else {
                        CalLog.error(TAG, "maybe unregister torchCallback error...");
                    }

                    stopFlash();
                }
            };
            // The callback runs on the main looper, the same thread where openFlash and closeFlash
            // read and write torchState.
            Handler callbackHandler = new Handler(Looper.getMainLooper());
            cameraManager.registerTorchCallback(torchCallback, callbackHandler);
        } else {
            stopFlash();
        }
    }

    /**
     * Runs on the main thread. Pending messages are removed before quitting so no further blink
     * step runs. The torch is forced off, without retry, only when the state shows it was off
     * before the alert, so a torch that was already on is left as it was. The tracker report and
     * wake lock release happen on every call, even when no sequence was running.
     */
    private void closeFlash() {
        if (torchHandler != null && torchThread != null) {
            CalLog.debug(TAG, "closeFlash, " + "mRearCameraId = " + rearCameraId);
            torchHandler.removeCallbacksAndMessages(null);
            torchThread.quit();
            if (torchState == STATE_DISABLED) {
                setFlashState(false, 0);
            }

            // Clearing both references lets the next openFlash start a new thread.
            torchHandler = null;
            torchThread = null;
        }

        torchState = STATE_UNKNOWN;
        ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getVcdTracker().
                reportOpenCloseTime(String.valueOf(openCount), String.valueOf(closeCount));

        try {
            WakeLockHolder.getInstance(context).releaseWakeLock(context);
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to releaseWakeLock, exception is ", e);
        }
    }

    /**
     * Picks the first camera that is not front-facing (or whose facing is unknown), has a stream
     * configuration map and reports FLASH_INFO_AVAILABLE true. Returns at once if an id is already
     * cached. On any exception the id stays empty, and later setFlashState calls then leave the
     * torch untouched.
     */
    private void initRearCameraTorch() {
        if (!TextUtils.isEmpty(rearCameraId)) {
            return;
        }
        if (cameraManager == null) {
            return;
        }
        try {
            String[] cameraIDs = cameraManager.getCameraIdList();
            CalLog.debug(TAG, "getCameraIdList, size = " + cameraIDs.length);

            for (String id : cameraIDs) {
                CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == null ||
                        lensFacing == CameraCharacteristics.LENS_FACING_FRONT) { // 跳过前置摄像头
                    CalLog.debug(TAG, "skip front camera: cameraId = " + id
                            + ", facing = " + lensFacing);
                    continue;
                } else {
                    StreamConfigurationMap configurationMap = c.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (configurationMap == null) {
                        CalLog.debug(TAG, "configurationMap error: cameraId = " + id);
                        continue;
                    }

                    Boolean available = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (available != null && available) {
                        rearCameraId = id;
                        break;
                    } else { // 相机不包含闪光灯
                        CalLog.debug(TAG, "not support flash: cameraId = " + id
                                + ", flashAvailable = " + available);
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to init rear camera id, exception is ", e);
        }

        if (TextUtils.isEmpty(rearCameraId)) {
            CalLog.debug(TAG, "initRearCameraTorch failed");
        } else {
            CalLog.debug(TAG, "initRearCameraTorch succeed");
        }
    }

    /**
     * If no worker exists, starts one and queues MSG_CHECK. Otherwise a sequence is already
     * running, so the wake lock just taken by startFlash is released to keep acquires and releases
     * paired.
     */
    private void openFlash() {
        CalLog.info(TAG, "openFlash");
        if (torchHandler == null && torchThread == null) {
            if (torchState == STATE_UNKNOWN) {
                torchState = STATE_ILLEGAL;
            }
            torchThread = new HandlerThread("CalendarFlashLightManager");
            torchThread.start();
            torchHandler = new Handler(torchThread.getLooper()) {
                // Counts the on steps done; it lives in this handler, so each new sequence starts
                // from 0.
                int step = 0;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_CHECK: {
                            tryOpenFlash();
                            break;
                        }
                        case MSG_OPEN: {
                            setFlashState(true, 0);
                            // With 200 ms steps the timeline is: on at 0, off at 200, on at 400,
                            // off at 600, on at 800, and off at 1000, when step is 3 and the
                            // sequence stops.
                            ++step;
                            sendMessageDelayed(Message.obtain(this, MSG_CLOSE), DURATION_DELTA);
                            break;
                        }
                        case MSG_CLOSE: {
                            // Only the final off gets 5 retries, so a failure there is less likely
                            // to leave the torch lit; the earlier offs are tried once.
                            setFlashState(false, 3 == step ? 5 : 0);
                            if (step < 3) {
                                sendMessageDelayed(Message.obtain(this, MSG_OPEN), DURATION_DELTA);
                            }
                            if (3 == step) {
                                stopFlash();
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            };
            torchHandler.sendMessage(Message.obtain(torchHandler, MSG_CHECK));
        } else {
            try {
                WakeLockHolder.getInstance(context).releaseWakeLock(context);
            } catch (Exception e) {
                CalLog.exception(TAG, "fail to releaseWakeLock, exception is ", e);
            }
        }
    }

    /**
     * The counts are bumped before the camera check, so they grow even when no rear camera was
     * found. A failed off with retryCount n sleeps 1 s on the calling thread and recurses with n -
     * 1. The final off can therefore make up to 6 attempts and hold the worker thread for about 5
     * s.
     */
    private void setFlashState(boolean offOn, int retryCount) {
        CalLog.debug(TAG, "mCameraManager = " + cameraManager + " enabled = " + offOn);
        if (offOn) {
            ++openCount;
        } else {
            ++closeCount;
        }
        if (cameraManager != null && !TextUtils.isEmpty(rearCameraId)) {
            try {
                cameraManager.setTorchMode(rearCameraId, offOn);
            } catch (Exception e) {
                String exceptionMsg = e.getMessage();
                CalLog.error(TAG, "setFlashState exception:" + exceptionMsg);

                // Retry switching off after waiting a second
                if (!offOn && retryCount > 0) {
                    int retry = retryCount - 1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    setFlashState(false, retry);
                }
            }
        }
    }

    /**
     * Routes closeFlash to the main thread; synchronized covers only this dispatch, not the later
     * closeFlash run.
     */
    public synchronized void stopFlash() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeFlash();
                }
            });
        } else {
            closeFlash();
        }
    }

    /**
     * Takes the wake lock before dispatch so the device stays awake until closeFlash, or openFlash
     * for a duplicate start, releases it; openFlash then runs on the main thread.
     */
    public synchronized void startFlash() {
        try {
            WakeLockHolder.getInstance(context).acquireWakeLock(context);
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to generate alerts, exception is ", e);
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openFlash();
                }
            });
        } else {
            openFlash();
        }
    }
}
