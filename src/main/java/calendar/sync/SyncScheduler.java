/*
 * Schedules cloud sync for one module; a subclass supplies the countdown length, module id and log
 * tag. beginSync2 checks the network and the cloud switch, and while the app is in the background
 * during listed minute windows it postpones by a random few minutes. Otherwise it starts a
 * countdown whose finish asks the sync SDK to begin. The syncing flag blocks overlapping starts
 * until the SDK reports success or failure, release cancels pending work, and SyncListener
 * receives the outcome.
 */
package calendar.sync;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Utils;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;

import util.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public abstract class SyncScheduler {

    private CountDownTimer timer;
    private boolean forceSync;
    private ISyncCallback syncCallback;
    private Context context;
    /**
     * Set when the countdown starts and cleared on SDK success, SDK failure or release; while it
     * is set, a new start is ignored.
     */
    private boolean syncing;
    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the scheduler.
     */
    private Handler handler;
    private Random random = new Random();
    /**
     * Formats the time as 24-hour hours and minutes, which isInDelayWindow splits into numbers.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Each pair is a half-open range of minutes since midnight, with midnight counted as 1440. For
     * example, {478, 482} covers 07:58 through 08:01.
     */
    private static final int[][] delayRanges = {
            {478, 482}, {508, 512}, {523, 527}, {538, 542}, {568, 572}, {588, 592}, {598, 602},
            {613, 617}, {658, 662}, {718, 722}, {733, 737}, {1198, 1202}, {1213, 1217}, {1438, 1442},
    };
    public long lastSyncTime;


    public SyncScheduler() {
        handler = new Handler();
    }

    public abstract int getTotalMillis();
    public abstract int getModuleId2();
    public abstract String getLogTag();

    private void createTimer() {
        // Counts down getTotalMillis() milliseconds; ticks do nothing and only onFinish acts.
        timer = new CountDownTimer(getTotalMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                final int moduleId = getModuleId2();
                // If the SDK does not support the module, no sync starts.
                if (SyncSdk.getInstance().isSupportSync(moduleId)) {
                    LogUtils2.debug(getLogTag(), "real beginSync");
                    // The callback is created once and reused by later syncs, keeping the moduleId
                    // captured at the first finish.
                    if (syncCallback == null) {
                        syncCallback = new ISyncCallback() {
                            @Override
                            public int getModuleId() {
                                LogUtils2.debug(getLogTag(), "getModuleId");
                                return moduleId;
                            }

                            @Override
                            public int getSyncType() {
                                LogUtils2.debug(getLogTag(), "getSyncType");
                                return 1;
                            }

                            @Override
                            public void onWait() {
                                LogUtils2.debug(getLogTag(), "onWait");
                            }

                            @Override
                            public void onStart() {
                                LogUtils2.debug(getLogTag(), "onStart");
                            }

                            @Override
                            public void onProgress(int percent) {
                                LogUtils2.debug(getLogTag(), "onProgress");
                            }

                            @Override
                            public void onAfterCount(int transCount) {
                            }

                            @Override
                            public void onSuccess() {
                                LogUtils2.debug(getLogTag(), "sync onSuccess");
                                syncing = false;
                                // A local broadcast lets in-process receivers refresh after a
                                // successful sync.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.vivo.action.calendar.ACTION_SYNC_SUCCESS"));
                                if (listener != null) {
                                    listener.onSuc();
                                }
                            }

                            @Override
                            public void onFail(final int errorCode, final String errorMsg) {
                                LogUtils2.debug(getLogTag(), "onFail:errorCode: " + errorCode + ",errorCode: " + errorMsg);
                                syncing = false;
                                if (listener != null) {
                                    listener.onFailure(errorCode, errorMsg);
                                }
                            }
                        };
                    }
                    // Passes the forceSync value from the most recent beginSync2 call.
                    SyncSdk.getInstance().beginSync(syncCallback, forceSync);
                }
            }
        };
    }

    private boolean isInDelayWindow() {
        // 不在后台不做延期
        if (!CalendarApplication.instance.isInBackground()) {
            return false;
        }
        // 当前时间落在延期时段内时需要延期处理
        try {
            long checkTimeMillis = System.currentTimeMillis();
            String str = timeFormat.format(checkTimeMillis);
            String[] timeStrs = str.split(":");
            long hour = Long.parseLong(timeStrs[0]);
            // Hour 0 is treated as 24, so minutes just after midnight continue the 1438–1442
            // window. 23:59 gives 1439 and 00:01 gives 1441, and both fall inside it.
            if (hour == 0) {
                hour = 24;
            }
            long checkMin = hour * 60 + Long.parseLong(timeStrs[1]);

            for (int i = 0; i < delayRanges.length; i++) {
                int[] minuteInterval = delayRanges[i];
                if (minuteInterval.length == 2) {
                    // The start is inclusive and the end exclusive. At 08:01 checkMin is 481 and
                    // matches {478, 482}; at 08:02 it is 482 and does not.
                    if (checkMin >= minuteInterval[0] && checkMin < minuteInterval[1]) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any formatting or parsing failure is logged and treated as outside all windows.
            LogUtils2.error(getLogTag(), "needDelaySync e:" + e.getMessage());
        }
        return false;
    }

    // 开始同步
    public void startSync() {
        beginSync2(false);
    }

    public void beginSync2(final boolean forceSync) {
        context = CalendarApplication.instance;
        this.forceSync = forceSync;
        // With no network, or with the switch off, nothing is scheduled and the listener is not
        // called.
        if (Utils.isNetworkConnected(context) && CloudSwitchHelper.isCloudSwitchOn(context)) {
            if (isInDelayWindow()) {
                // 随机延期同步
                long millis = (random.nextInt(600) + 240) * 1000;
                LogUtils2.debug(getLogTag(), "beginSync need delay, start delay, millis:" + millis);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.debug(getLogTag(), "beginSync need delay end, start beginSync");
                        beginSync2(forceSync);
                    }
                }, millis);
            } else {
                // 不在同步中才进行同步
                LogUtils2.debug(getLogTag(), "beginSync");
                // A start while a sync is running is dropped, not queued.
                if (!syncing) {
                    if (timer == null) {
                        createTimer();
                    }
                    syncing = true;
                    timer.start();
                }
            }
        } else {
            LogUtils2.debug(getLogTag(), "beginSync fail,no network or cloudSwitch closed return");
        }
    }

    public void setListener(SyncListener listener) {
        // Null is ignored, so this method cannot clear an existing listener.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Removes delayed retries, stops the countdown and unregisters the SDK callback, then clears
     * syncing so a later beginSync2 can start again.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }

        SyncSdk.getInstance().unRegisterSyncCallback(syncCallback);
        syncing = false;
    }

    private SyncListener listener;

    public interface SyncListener {
        public void onSuc();

        public void onFailure(int errorCode, String errorMsg);
    }
}
