// Stand-in for the hand-off service's app-connection callback (com.vivo.handoff). No hand-off service
// runs here, so nothing calls it.
package com.vivo.handoff;

import android.os.Binder;
import android.os.RemoteException;

public interface IAppConnectedListener {
    void onAppConnectFail(String appId, String deviceId, int errorCode, String errorStr) throws RemoteException;

    void onAppConnected(String appId, String deviceId) throws RemoteException;

    void onAppDisconnected(String appId, String deviceId, int errorCode, String errorStr) throws RemoteException;

    abstract class Stub extends Binder implements IAppConnectedListener {
    }
}
