// Stand-in for the phone maker's permission-manager record (com.vivo.services.security.client). The
// manager itself is absent on a plain phone, so callers that look it up get no record.
package com.vivo.services.security.client;

public class VivoPermissionInfo {
    public int getPermissionResult(int type) {
        return 0;
    }
}
