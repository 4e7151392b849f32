// Stand-in for the phone maker's permission-manager types (com.vivo.services.security.client).
package com.vivo.services.security.client;

public class VivoPermissionType {
    public static final class Constants {
        public static final int VALUE_WRITE_CALENDAR = 27;
    }
}
