// Stand-in for the hand-off service's online/offline callback (com.vivo.handoff). No hand-off service
// runs here, so no device ever comes online.
package com.vivo.handoff;

import android.os.Binder;
import android.os.RemoteException;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IOnlineListener {
    void onLocalOffline(int errorCode, String errorStr) throws RemoteException;

    void onRemoteAppOnOffline(String deviceId, String appId, int type, String jsonStr, HandoffMsg msg) throws RemoteException;

    void onRemoteDockOnOffline(String deviceId, int type, String jsonStr, HandoffMsg msg) throws RemoteException;

    void onRemoteDeviceOnOffline(String deviceId, int type, String jsonStr, HandoffMsg msg) throws RemoteException;

    abstract class Stub extends Binder implements IOnlineListener {
    }
}
