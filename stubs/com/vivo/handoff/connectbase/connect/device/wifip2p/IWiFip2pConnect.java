// Stand-in for the hand-off connection base's Wi-Fi P2P link (com.vivo.handoff.connectbase.connect.device.wifip2p).
package com.vivo.handoff.connectbase.connect.device.wifip2p;

public interface IWiFip2pConnect {
    interface ConnectWiFip2pCallBack {
    }
}
