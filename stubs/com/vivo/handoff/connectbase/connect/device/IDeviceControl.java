// Stand-in for the hand-off connection base's device link control (com.vivo.handoff.connectbase.connect.device).
package com.vivo.handoff.connectbase.connect.device;

import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;

public interface IDeviceControl {
    void setConnectCallback(IWiFip2pConnect.ConnectWiFip2pCallBack callback);
}
