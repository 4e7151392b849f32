// Stand-in for the hand-off SDK's read callback (com.vivo.handoff.appsdk.listener), which the app
// implements.
package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface SmallDataReadCallback {
    void onReadMessage(ReadResult readResult, String msg);

    void onReadHandoffMsg(ReadResult readResult, HandoffMsg handoffMsg);

    void onReadBytes(ReadResult readResult, byte[] bytes);
}
