/*
 * Reads and changes the calendar's cloud sync switch through the sync SDK and a global system
 * setting. Queries go through one static callback whose listener is replaced on each call, and
 * results reach the main thread through a shared Handler. release clears that listener and drops
 * pending posts. isCloudCoreSupported combines a device policy check with a version number read
 * from the cloud app's manifest metadata, and it gates whether the query and set calls are usable.
 */
package calendar.sync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;

import util.LogUtils2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 云服务开关查询和管理帮助类
 * 提供查询和修改云服务开关状态的功能
 * 注意：该功能需要高版本cloud支持
 */
public abstract class CloudSwitchHelper {

    /**
     * Shared by every query, so only the listener from the latest queryCloudSwitchStatus call gets
     * results, including results for earlier queries still pending.
     */
    private static CloudSwitchQueryCallback queryCallback = new CloudSwitchQueryCallback();
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread the
     * SDK reports from.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 查询云服务开关状态回调接口
     */
    public interface StatusCallback {
        void onStatusChanged(boolean isOpen);
    }

    /**
     * 设置同步开关回调接口
     */
    public interface SwitchResultCallback {
        void onResult(boolean isSuc);
    }

    /**
     * 云服务开关状态查询回调
     */
    private static class CloudSwitchQueryCallback implements IQueryInfoCallback {
        /**
         * Held strongly until clearListener or the next setListener call.
         */
        private StatusCallback listener;

        public void clearListener() {
            if (listener != null) {
                listener = null;
            }
        }

        public void setListener(StatusCallback listener) {
            this.listener = listener;
        }

        /**
         * A failed query is reported to the listener as the switch being closed.
         */
        @Override
        public void onError(int errCode, String errMsg) {
            LogUtils2.debug("CalendarSetCloudSwitchHelper", "getCloudSwitchStatus:onError：errCode:"+errCode+",errMsg:"+errMsg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 查询失败
                    if (listener != null) {
                        listener.onStatusChanged(false);
                    }
                }
            });
        }

        @Override
        public void onResult(JSONObject result) {
            LogUtils2.debug("CalendarSetCloudSwitchHelper", "getCloudSwitchStatus:onResult:"+result);
            // A null result, or one without the key, produces no callback, so the listener may
            // never be called.
            if (result != null && result.has("is_auto_open")) {
                try {
                    final boolean autoOpen = result.getBoolean("is_auto_open");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStatusChanged(autoOpen);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If the value cannot be read as a boolean, the error is only logged and the
                    // listener is not called.
                    LogUtils2.error("CalendarSetCloudSwitchHelper", "getCloudSwitchStatus:e=" + e);
                }
            }
        }
    }

    /**
     * 查询云服务开关状态
     * @param listener 查询结果回调
     */
    public static void queryCloudSwitchStatus(StatusCallback listener) {
        // The listener is set before the SDK call so that a fast result finds it.
        queryCallback.setListener(listener);
        SyncSdk.getInstance().getCloudSwitchStatus(33, queryCallback);
    }

    public static boolean isCloudSwitchOn(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Only a stored value of exactly 1 counts as on; a missing setting defaults to 0 and reads
        // as off.
        boolean value = Settings.Global.getInt(contentResolver, "com.evmerel.cloud.spkey.CALENDAR_AUTO_SYNC_STATE", 0) == 1;
        LogUtils2.debug("CalendarSetCloudSwitchHelper", "getCloudSwitchStatus:status=" +value);
        return value;
    }

    /**
     * 获取云服务sdk版本，获取不到时返回0。
     */
    private static int getCloudSdkVersion(Context context) {
        // Returns 0 when the cloud package is not installed, has no metadata, or lacks the version
        // key.
        int supportCloudCoreSdk = 0;
        PackageManager mPackageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mPackageManager.getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return supportCloudCoreSdk;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return supportCloudCoreSdk;
        }
        if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("cloud_core_sdk_support") ) {
            supportCloudCoreSdk = applicationInfo.metaData.getInt("cloud_core_sdk_support");
            LogUtils2.debug("CalendarSetCloudSwitchHelper", "supportCloudCoreSdk:" + supportCloudCoreSdk);
        }
        return supportCloudCoreSdk;
    }

    /**
     * Runs the policy check on every call before reading the stored result, so the answer reflects
     * the latest successful policy query.
     */
    private static boolean isPolicyRestricted(Context context) {
        // 检查设备管理策略
        DevicePolicyHelper.getInstance().checkPolicy(context);
        return !DevicePolicyHelper.getInstance().isPolicyAllowed();
    }

    /**
     * 判断是否支持云查询和设置云服务开关能力
     * 依赖cloud高版本，此逻辑提前过滤
     * @return true支持，false不支持
     */
    public static boolean isCloudCoreSupported(Context context) {
        // A policy restriction disables support regardless of version; otherwise the version must
        // be at least 4.
        if (isPolicyRestricted(context)) {
            return false;
        }
        boolean supported = getCloudSdkVersion(context) >= 4;
        return supported;
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Clears the listener and removes pending main-thread posts, so no callback reaches a
        // released caller. A later query sets a new listener and works again.
        if (queryCallback != null) {
            queryCallback.clearListener();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置云同步开关状态
     * @param isOpen    true开启，false关闭
     * @param listener  设置结果回调
     */
    public static void setCloudSwitch(final boolean isOpen, final SwitchResultCallback listener, Activity activity) {
        // With no activity, the method returns without calling listener.
        if (activity == null) {
            return;
        }
        // When offline, the listener is told false at once and a toast is shown; the SDK is not
        // called.
        if (!Utils.isNetworkConnected(activity.getApplicationContext())) {
            if (listener != null) {
                listener.onResult(false);
            }
            Toast.makeText(activity, R.string.calendar_sync_no_network, Toast.LENGTH_SHORT).show();
            LogUtils2.error("CalendarSetCloudSwitchHelper", "setSyncSwitch:network error");
            return;
        }
        // Held weakly so the pending SDK callback does not keep the activity alive; it is used
        // only to open the permission dialog.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Results go to listener directly, not through mainHandler, so it runs on whatever thread
        // the SDK calls back on.
        SyncSdk.getInstance().setCloudSwitchStatus(33, isOpen, new ISyncSwitchCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils2.debug("CalendarSetCloudSwitchHelper", "setSyncSwitch onError code:" + errCode + ", msg:" + errMsg );
                Activity realActivity = activityRef.get();
                // For these error codes, and only when turning the switch on with a live activity,
                // the cloud app's remote permission dialog is opened for the module. Every error
                // still reports false afterwards.
                switch (errCode) {
                    case 16:
                    case 80101:
                    case 80102:
                    case 80103:
                        if (realActivity != null && !realActivity.isDestroyed() && !realActivity.isFinishing()) {
                            if (isOpen) {
                                Intent intent = new Intent("com.evmerel.cloud.dialog.REMOTE_PERMISSIONS_DIALOG");
                                intent.putExtra("moduleId", 33);
                                intent.setPackage("com.evmerel.cloud");
                                realActivity.startActivity(intent);
                            }
                        }
                        break;
                }
                if (listener != null) {
                    listener.onResult(false);
                }
            }

            @Override
            public void onSuc() {
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
    }
}
