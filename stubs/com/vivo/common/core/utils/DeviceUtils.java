package com.vivo.common.core.utils;

// Stand-in for an outside view library (com.vivo.common.core.utils), which no registry serves: only the members callers use.
public class DeviceUtils {

    public static boolean isVivoPhone() {
        return false;
    }
}
