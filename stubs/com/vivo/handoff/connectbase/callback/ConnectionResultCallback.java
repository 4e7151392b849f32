// Stand-in for the hand-off connection base's connection result callback (com.vivo.handoff.connectbase.callback).
package com.vivo.handoff.connectbase.callback;

import com.vivo.connect.ConnectionResult;

public interface ConnectionResultCallback {
    void onConnectionResult(String deviceId, ConnectionResult result);
}
