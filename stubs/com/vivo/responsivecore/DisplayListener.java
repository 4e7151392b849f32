package com.vivo.responsivecore;

import android.content.Context;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. Told when the window's size or device state changes; a listener reads the current state
// with createDeviceInfo.
public interface DisplayListener {
    void onDisplayChanged(DeviceInfo info);

    default DeviceInfo createDeviceInfo(Context context) {
        return ResponsiveManager.getInstance().getDeviceInfo(context);
    }
}
