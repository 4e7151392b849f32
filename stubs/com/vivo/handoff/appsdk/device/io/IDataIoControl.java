// Stand-in for the hand-off SDK's data channel to one device (com.vivo.handoff.appsdk.device.io).
package com.vivo.handoff.appsdk.device.io;

import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IDataIoControl {
    void setConnectedDevice(HandoffDevice device);

    void clearConnectedDevice();

    void release();

    void setReadListener(SmallDataReadCallback listener);

    SendResult sendHandOffMessage(HandoffMsg msg);

    SendResult sendString(String msg);

    SendResult sendBytes(byte[] bytes);

    void onDataMessage(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg, byte[] msgBytes);
}
