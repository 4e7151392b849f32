// Stand-in for the hand-off connection base's WLAN link (com.vivo.handoff.connectbase.connect.device.wlan).
// No nearby device is linked here; a connection result is handed to the listener set last.
package com.vivo.handoff.connectbase.connect.device.wlan;

import com.vivo.connect.ConnectionResult;
import com.vivo.handoff.connectbase.callback.ConnectionResultCallback;

public class WlanConnectImpl implements IWlanConnect {
    private ConnectionResultCallback resultListener;

    public void setConnectResultLister(ConnectionResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void sendConnectionResult(String deviceId, ConnectionResult result) {
        if (resultListener != null) {
            resultListener.onConnectionResult(deviceId, result);
        }
    }
}
