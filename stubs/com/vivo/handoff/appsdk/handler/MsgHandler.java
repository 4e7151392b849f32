// Stand-in for the hand-off SDK's typed message handler (com.vivo.handoff.appsdk.handler), which the
// app implements: T is the class a message's text is parsed into.
package com.vivo.handoff.appsdk.handler;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface MsgHandler<T> {
    int getMsgType();

    void handle(ReadResult readResult, T data, HandoffMsg handoffMsg);
}
