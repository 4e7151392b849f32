// Stand-in for the hand-off connection base's WLAN link (com.vivo.handoff.connectbase.connect.device.wlan).
package com.vivo.handoff.connectbase.connect.device.wlan;

public interface IWlanConnect {
}
