// Stand-in for the hand-off service's binder interface (com.vivo.handoff). No hand-off service runs
// here, so nothing hands one in.
package com.vivo.handoff;

import android.os.RemoteException;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IServiceManager {
    int sendSingleMsg(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg) throws RemoteException;

    int sendBytes(String appId, byte[] bytes) throws RemoteException;
}
