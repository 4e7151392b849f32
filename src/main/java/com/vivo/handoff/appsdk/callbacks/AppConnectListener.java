/*
 * Receives app-connection events from the handoff service through the AIDL stub and forwards each
 * one to the HandOffAppManager singleton. While that manager is not initialised, the events are
 * only logged. On a connect, it first records the device as online, then passes the Wi-Fi P2P
 * callback given at construction to the manager's Wi-Fi P2P control, and only then marks the app
 * online. Fail and disconnect events pass their error code and text straight through.
 */
package com.vivo.handoff.appsdk.callbacks;

import android.content.Context;

import com.vivo.handoff.IAppConnectedListener;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.service.aidl.HandoffDevice;
import logutil.FormattedLog;

public class AppConnectListener extends IAppConnectedListener.Stub {
    public static final String TAG = "AppConnectListener";
    public final Context context;
    public final String appId;
    /**
     * Passed to setConnectCallback on every connect event, so each new connection installs it
     * again.
     */
    public final IWiFip2pConnect.ConnectWiFip2pCallBack wifiConnectCallback;

    public AppConnectListener(Context context, String appId, IWiFip2pConnect.ConnectWiFip2pCallBack wifiConnectCallback) {
        this.context = context;
        this.appId = appId;
        this.wifiConnectCallback = wifiConnectCallback;
    }

    @Override
    public void onAppConnectFail(String appId, String dd, int errorCode, String errorStr) {
        log("AppConnectListener onAppConnectFail dd:%s appId:%s errorCode:%s errorStr:%s", dd, appId, errorCode, errorStr);
        if (HandOffAppManager.isInited()) {
            HandOffAppManager.getInstance().onHandOffAppConnectFailed(dd, appId, errorCode, errorStr);
        }
    }

    @Override
    public void onAppConnected(String appId, String dd) {
        log("AppConnectListener onAppConnected dd:%s appId:%s", dd, appId);
        if (HandOffAppManager.isInited()) {
            HandoffDevice handoffDevice = new HandoffDevice();
            handoffDevice.deviceId = dd;
            // Only deviceId is filled in on the HandoffDevice built here. Both the app id reported
            // by the service and the one this listener was created with are passed on.
            HandOffAppManager.getInstance().onHandOffDeviceOnline(context, handoffDevice, appId, this.appId);
            IDeviceControl iDeviceControl = HandOffAppManager.getInstance().getWiFip2pControl();
            // Without a Wi-Fi P2P control, the callback step is skipped, but the app is still
            // marked online below.
            if (iDeviceControl != null) {
                log("AppConnectListener onAppConnected dd:%s iDeviceControl.setConnectCallback(mWiFIConnectCallBack)", dd);
                iDeviceControl.setConnectCallback(wifiConnectCallback);
            }
            HandOffAppManager.getInstance().onHandOffAppOnline(dd, appId);
        }
    }

    @Override
    public void onAppDisconnected(String appId, String dd, int errorCode, String errorStr) {
        log("AppConnectListener onAppDisconnected dd:%s appId:%s errorCode:%s errorStr:%s", dd, appId, errorCode, errorStr);
        if (HandOffAppManager.isInited()) {
            HandOffAppManager.getInstance().onHandOffAppOffline(dd, appId, errorCode, errorStr);
        }
    }

    public final void log(String formatter, Object... objects) {
        FormattedLog.logInfo(TAG, String.format(formatter, objects));
    }
}
