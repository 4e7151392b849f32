package com.vivo.common.core.utils;

// Stand-in for the phone maker's device helper (com.vivo.common.core.utils), which no registry serves: only the
// members callers use.
public class DeviceUtils {
    // Whether this is the maker's phone: it is not.
    public static boolean isVivoPhone() {
        return false;
    }
}
