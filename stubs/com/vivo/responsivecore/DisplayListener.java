package com.vivo.responsivecore;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. Told when the window's size or device state changes.
public interface DisplayListener {
    void onDisplayChanged(DeviceInfo info);
}
