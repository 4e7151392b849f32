// Stand-in for the hand-off SDK's callback dispatcher (com.vivo.handoff.appsdk.listener.wrapper): it
// hands what is read to the read callback set last; a service disconnect has no one to tell here.
package com.vivo.handoff.appsdk.listener.wrapper;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.service.aidl.HandoffMsg;

public class DispatchCallbackWrapperImpl {
    private static final DispatchCallbackWrapperImpl INSTANCE = new DispatchCallbackWrapperImpl();
    private SmallDataReadCallback readCallback;

    public static DispatchCallbackWrapperImpl getInstance() {
        return INSTANCE;
    }

    public void setReadCallback(SmallDataReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    public void onServiceDisconnectApp(int errorCode, String errorStr) {
    }

    public void onReadMessage(ReadResult readResult, String msg) {
        if (readCallback != null) {
            readCallback.onReadMessage(readResult, msg);
        }
    }

    public void onReadHandoffMsg(ReadResult readResult, HandoffMsg handoffMsg) {
        if (readCallback != null) {
            readCallback.onReadHandoffMsg(readResult, handoffMsg);
        }
    }

    public void onReadBytes(ReadResult readResult, byte[] bytes) {
        if (readCallback != null) {
            readCallback.onReadBytes(readResult, bytes);
        }
    }
}
