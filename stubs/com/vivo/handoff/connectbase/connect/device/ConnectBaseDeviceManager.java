// Stand-in for the hand-off connection base's device manager (com.vivo.handoff.connectbase.connect.device).
// No nearby device connects here, so it keeps no connection.
package com.vivo.handoff.connectbase.connect.device;

import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;

public class ConnectBaseDeviceManager {
    private static final ConnectBaseDeviceManager INSTANCE = new ConnectBaseDeviceManager();

    public static ConnectBaseDeviceManager getInstance() {
        return INSTANCE;
    }

    public void onObservedBleConnectionInitiated(String deviceId, ConnectionInfo connectionInfo) {
    }

    public void onObservedBleConnectionResult(String deviceId, ConnectionResult result) {
    }
}
