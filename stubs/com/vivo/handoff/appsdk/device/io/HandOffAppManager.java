// Stand-in for the hand-off SDK's app manager (com.vivo.handoff.appsdk.device.io). No hand-off service
// is bound here, so it is never initialized, knows no device and holds no channel.
package com.vivo.handoff.appsdk.device.io;

import android.content.Context;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.service.aidl.HandoffDevice;

public class HandOffAppManager {
    private static final HandOffAppManager INSTANCE = new HandOffAppManager();

    public static boolean isInited() {
        return false;
    }

    public static HandOffAppManager getInstance() {
        return INSTANCE;
    }

    public void onHandOffAppConnectFailed(String deviceId, String appId, int errorCode, String errorStr) {
    }

    public void onHandOffDeviceOnline(Context context, HandoffDevice device, String appId, String ownAppId) {
    }

    public void onHandOffDeviceOffline(HandoffDevice device) {
    }

    public void onHandOffAppOnline(String deviceId, String appId) {
    }

    public void onHandOffAppOffline(String deviceId, String appId, int errorCode, String errorStr) {
    }

    public IDeviceControl getWiFip2pControl() {
        return null;
    }

    public IDataIoControl getHandOffAppIoControlByDeviceId(String deviceId) {
        return null;
    }
}
