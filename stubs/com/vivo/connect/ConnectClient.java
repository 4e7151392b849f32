// Stand-in for the nearby-connection SDK's client (com.vivo.connect). No peer can be reached here:
// a transfer cancel finds nothing to cancel and fails.
package com.vivo.connect;

import com.vivo.connect.tasks.Task;

public class ConnectClient {
    public Task<Void> cancelTransmit(String deviceId, String serviceId, long payloadId) {
        return Task.failed(new IllegalStateException("no peer"));
    }
}
