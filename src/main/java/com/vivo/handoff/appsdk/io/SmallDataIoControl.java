/*
 * Sends and receives small messages between this app and one connected device through the
 * IServiceManager binder. Every send reads the connectedDevice field set by setConnectedDevice.
 * With no device, or an empty app or device id, a send returns 30007 without calling the service,
 * and a RemoteException becomes 30006. Incoming data arrives through onDataMessage and is handed
 * to the DispatchCallbackWrapperImpl singleton, which also receives the read callback from
 * setReadListener.
 */
package com.vivo.handoff.appsdk.io;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.handoff.IServiceManager;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.appsdk.listener.wrapper.DispatchCallbackWrapperImpl;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import logutil.FormattedLog;

import java.util.Arrays;

public class SmallDataIoControl extends BaseDataIoControl {

    public static final String TAG2 = "SmallDataIoControlImpl";
    public final IServiceManager serviceManager;
    public final String appId2;
    /**
     * Gates every send; it is reset to null by clearConnectedDevice and release, after which sends
     * return 30007.
     */
    public HandoffDevice connectedDevice;
    public SmallDataReadCallback readCallback;

    public SmallDataIoControl(String appId, IServiceManager serviceManager) {
        appId2 = appId;
        this.serviceManager = serviceManager;
    }

    @Override
    public void setConnectedDevice(HandoffDevice device) {
        this.connectedDevice = device;
    }

    public HandoffDevice getConnectedDevice() {
        return connectedDevice;
    }

    @Override
    public void clearConnectedDevice() {
        this.connectedDevice = null;
    }

    @Override
    public void release() {
        // Clears only this object's fields; the callback handed to the dispatcher in
        // setReadListener is not changed here.
        this.readCallback = null;
        this.connectedDevice = null;
    }

    @Override
    public void setReadListener(SmallDataReadCallback listener) {
        this.readCallback = listener;
        // Registered with the dispatcher singleton as well, because onDataMessage delivers through
        // that singleton rather than through this field.
        DispatchCallbackWrapperImpl.getInstance().setReadCallback(this.readCallback);
    }

    @Override
    public SendResult sendHandOffMessage(HandoffMsg msg) {
        return sendMsg(200, msg);
    }

    public SendResult sendMsg(int msgType, HandoffMsg msg) {
        // The result is built before any check, with device id "" when no device is set.
        // sendSingleMsg gets the HandoffMsg and null text here, which is the reverse of
        // sendString2.
        SendResult sendResult = new SendResult(connectedDevice == null ? "" : connectedDevice.deviceId, appId2);
        try {
            if (connectedDevice == null || TextUtils.isEmpty(appId2) || TextUtils.isEmpty(connectedDevice.deviceId)) {
                sendResult.setSendResult(30007);
            } else {
                sendResult.setSendResult(serviceManager.sendSingleMsg(appId2, connectedDevice.deviceId, msgType, null, msg));
            }
        } catch (RemoteException e) {
            sendResult.setSendResult(30006);
            e.printStackTrace();
        } catch (Exception e) {
            sendResult.setSendResult(30014);
            e.printStackTrace();
        }
        log("SmallDataIoControlImpl sendHandOffMessage msgType:%s msg:%s sendResult:%s--->", msgType, msg, sendResult);
        return sendResult;
    }

    @Override
    public SendResult sendString(String msg) {
        return sendString2(200, msg);
    }

    public SendResult sendString2(int msgType, String msg) {
        String ddString = null;
        if (connectedDevice != null) {
            ddString = connectedDevice.deviceId;
        } else {
            log("SmallDataIoControlImpl sendString mConnectedDevice = null");
        }
        SendResult sendResult = new SendResult(connectedDevice == null ? "" : ddString, appId2);
        try {
            if (connectedDevice == null || TextUtils.isEmpty(appId2) || TextUtils.isEmpty(connectedDevice.deviceId)) {
                sendResult.setSendResult(30007);
            } else {
                int resultCode = serviceManager.sendSingleMsg(appId2, connectedDevice.deviceId, msgType, msg, null);
                log("SmallDataIoControlImpl sendSingleMsg appId:%s dd:%s msgType:%s msg:%s resultCode:%s", appId2, connectedDevice.deviceId, msgType, msg, resultCode);
                sendResult.setSendResult(resultCode);
            }
        } catch (RemoteException e) {
            sendResult.setSendResult(30006);
            e.printStackTrace();
        }
        return sendResult;
    }

    @Override
    public SendResult sendBytes(byte[] bs) {
        return sendRawBytes(bs);
    }

    public final SendResult sendRawBytes(byte[] bs) {
        String ddString = null;
        if (connectedDevice != null) {
            ddString = connectedDevice.deviceId;
        } else {
            log("sendBytes mConnectedDevice = null");
        }
        SendResult sendResult = new SendResult(connectedDevice == null ? "" : ddString, appId2);
        try {
            if (connectedDevice == null || TextUtils.isEmpty(appId2) || TextUtils.isEmpty(connectedDevice.deviceId)) {
                sendResult.setSendResult(30007);
            } else {
                // Only the app id and the bytes reach the service; the connected device just gates
                // the call and fills in the result.
                int resultCode = serviceManager.sendBytes(appId2, bs);
                // Logs a hash of the array contents instead of the bytes themselves.
                log("SmallDataIoControlImpl sendBytes appId:%s bs.hashCode:%s resultCode:%s", appId2, bs == null ? "null" : Arrays.hashCode(bs), resultCode);
                sendResult.setSendResult(resultCode);
            }
        } catch (RemoteException e) {
            sendResult.setSendResult(30006);
            e.printStackTrace();
        }
        return sendResult;
    }

    /**
     * All three dispatch helpers go through the dispatcher singleton, not through readCallback.
     */
    public final void dispatchBytes(ReadResult readResult, byte[] bs) {
        DispatchCallbackWrapperImpl.getInstance().onReadBytes(readResult, bs);
    }

    public final void dispatchMessage(ReadResult readResult, String msg) {
        DispatchCallbackWrapperImpl.getInstance().onReadMessage(readResult, msg);
    }

    public final void dispatchHandoffMsg(ReadResult readResult, HandoffMsg handoffMsg) {
        DispatchCallbackWrapperImpl.getInstance().onReadHandoffMsg(readResult, handoffMsg);
    }

    @Override
    public void onDataMessage(String appId, String deviceId, int msgType, String msg, HandoffMsg handoffMsg, byte[] msgBytes) {
        log("IOCONTRL SmallDataIoControlImpl onReadMessage appId:%s dd:%s msgType:%s msg:%s handoffMsg:%s bs.hashCode:%s", appId, deviceId, msgType, msg, handoffMsg, msgBytes == null ? "null" : (Arrays.hashCode(msgBytes)));
        // Only data addressed to this control's app id with type 200 is delivered; anything else
        // is dropped after the log.
        if (appId2.equals(appId) && msgType == 200) {
            ReadResult readResult = new ReadResult(deviceId, appId, 0);
            // Exactly one payload is dispatched, checked in the order text, HandoffMsg, bytes. For
            // example, an empty string with bytes present dispatches the bytes, while text plus a
            // HandoffMsg dispatches only the text.
            if (!TextUtils.isEmpty(msg)) {
                dispatchMessage(readResult, msg);
            } else if (handoffMsg != null) {
                dispatchHandoffMsg(readResult, handoffMsg);
            } else if (msgBytes != null) {
                dispatchBytes(readResult, msgBytes);
            }
        }
    }

    public final void log(String formatter, Object... objects) {
        FormattedLog.logInfo(TAG2, String.format(formatter, objects));
    }
}
