package com.vivo.responsivecore;

// Stand-in for an outside view library (com.vivo.responsivecore), which no registry serves: only the members callers use.
public class ResponsiveManager {

    public static Object getInstance() {
        return null;
    }
}
