package com.vivo.responsivecore;

// Stand-in for an outside view library (com.vivo.responsivecore), which no registry serves: only the members callers use.
public class DeviceInfo {

    public int getResponsiveState() {
        return 0;
    }

    public boolean getDeviceState() {
        return false;
    }

    public int getScreenWidth() {
        return 0;
    }

    public int getOrientation() {
        return 0;
    }

    public int getScreenWidthDp() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getDisplay() {
        return 0;
    }

    public String getDeviceType() {
        return null;
    }

    public boolean isUnfolded() {
        return false;
    }

    public boolean getLayoutType() {
        return false;
    }

    public boolean isFolded() {
        return false;
    }

    public Object c() {
        return null;
    }

    public boolean b() {
        return false;
    }

    public boolean i() {
        return false;
    }

    public boolean h() {
        return false;
    }
}
