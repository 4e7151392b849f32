/*
 * Receives online and offline notices from the handoff service and turns them into device
 * lifecycle updates in HandOffAppManager and calls on an optional
 * RemoteDeviceOnlineStatusListener. Notice types 1000 and 1001 mark one device online or offline
 * from its JSON text. Type 1002 delivers a whole device list, to the listener only. A
 * local-offline notice tells the callback dispatcher that the service link is gone and then
 * releases the SDK. Exceptions from these steps are printed and not rethrown.
 */
package com.vivo.handoff.appsdk.callbacks;

import android.content.Context;

import com.vivo.handoff.IOnlineListener;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.listener.AppHandOffListener;
import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.appsdk.listener.wrapper.DispatchCallbackWrapperImpl;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.util.GsonUtil;
import logutil.FormattedLog;

public class HandOffSettingListener extends IOnlineListener.Stub {

    public final String TAG = "HandOffSettingListener";
    public final Context context;
    public final String appId;
    /**
     * Read once per device notice into a local, so a setter call made during handling does not
     * change the listener used for that notice.
     */
    public RemoteDeviceOnlineStatusListener remoteDeviceOnlineStatusListener;
    public AppHandOffListener appHandOffListener;

    public HandOffSettingListener(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void onLocalOffline(int errorCode, String errorStr) {
        log("HandOffSettingListener onLocalOffline reason:%s reasonStr:%s", errorCode, errorStr);
        try {
            DispatchCallbackWrapperImpl.getInstance().onServiceDisconnectApp(errorCode, errorStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the SDK is released even when notifying the dispatcher throws.
            HandOffAppSdk.getInstance().release();
        }
    }

    @Override
    public void onRemoteAppOnOffline(String s, String s1, int i, String s2, HandoffMsg handoffMsg) {

    }

    @Override
    public void onRemoteDockOnOffline(String s, int i, String s2, HandoffMsg handoffMsg) {

    }

    /**
     * 设置跨端状态监听
     * @param appHandOffListener
     */
    public void setAppHandOffListener(AppHandOffListener appHandOffListener) {
        this.appHandOffListener = appHandOffListener;
    }

    /**
     * 设置 设备列表监听监听
     * @param remoteDeviceOnlineStatusListener
     */
    public void setRemoteDeviceOnlineStatusListener(RemoteDeviceOnlineStatusListener remoteDeviceOnlineStatusListener) {
        this.remoteDeviceOnlineStatusListener = remoteDeviceOnlineStatusListener;
    }

    @Override
    public void onRemoteDeviceOnOffline(String dd, int type, String jsonStr, HandoffMsg handoffMsg) {
        // Only whether jsonStr is null is logged here; the parsed result is logged at the end of
        // each branch.
        log("HandOffSettingListener onRemoteDeviceOnOffline dd=%s msgType=%s jsonStr=%s handoffMsg=%s",
                dd, type, jsonStr == null ? "is null" : "is not null", handoffMsg);
        try {
            RemoteDeviceOnlineStatusListener listener = remoteDeviceOnlineStatusListener;
            // With no listener set, only the HandOffAppManager lifecycle update inside runs.
            if (listener != null || type == 1000 || type == 1001) {
                // GsonUtil.getHandoffDevice is called separately for the manager, the listener and
                // the log, so jsonStr is converted up to three times per notice.
                if (type == 1000) {
                    //设置生命周期
                    if (HandOffAppManager.isInited()) {
                        HandoffDevice handoffDevice = GsonUtil.getHandoffDevice(jsonStr);
                        // The manager receives two ids: the one the SDK reports now and the one
                        // this listener was built with. The manager step is skipped while the
                        // manager is not initialised, but the listener is still told.
                        final String appId = HandOffAppSdk.getInstance().getAppId();
                        HandOffAppManager.getInstance().onHandOffDeviceOnline(context, handoffDevice, appId, this.appId);
                    }
                    if (listener != null) {
                        listener.onRemoteDeviceOnlineStatusChange(dd, true, GsonUtil.getHandoffDevice(jsonStr));
                    }
                    log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDevice(jsonStr));
                } else if (type == 1001) {
                    //设置生命周期
                    if (HandOffAppManager.isInited()) {
                        HandoffDevice handoffDevice = GsonUtil.getHandoffDevice(jsonStr);
                        HandOffAppManager.getInstance().onHandOffDeviceOffline(handoffDevice);
                    }
                    if (listener != null) {
                        listener.onRemoteDeviceOnlineStatusChange(dd, false, GsonUtil.getHandoffDevice(jsonStr));
                    }
                    log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDevice(jsonStr));
                } else if (type == 1002) {
                    listener.onRemoteDeviceOnlineListChange(GsonUtil.getHandoffDeviceList(jsonStr));
                    log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDeviceList(jsonStr));
                }
            } else {
                log("HandOffSettingListener onRemoteDeviceOnOffline  mRemoteDeviceOnOfflineListener is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void log(String formatter, Object... objects) {
        FormattedLog.logInfo(TAG, String.format(formatter, objects));
    }
}
