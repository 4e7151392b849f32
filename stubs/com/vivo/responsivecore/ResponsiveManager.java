package com.vivo.responsivecore;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use.
public class ResponsiveManager {
    private static final ResponsiveManager INSTANCE = new ResponsiveManager();

    public static ResponsiveManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    public String getDeviceType() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }
}
