// Stand-in for the hand-off service's message callback (com.vivo.handoff). No hand-off service runs
// here, so no message arrives.
package com.vivo.handoff;

import android.os.Binder;
import android.os.RemoteException;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IMsgRecvListener {
    void onBytesReceive(String appId, String deviceId, byte[] msgBytes) throws RemoteException;

    void onMsgReceive(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg) throws RemoteException;

    abstract class Stub extends Binder implements IMsgRecvListener {
    }
}
