package com.vivo.responsivecore;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.Objects;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. What a layout needs to know of the window: its size, orientation and the device type
// ("phone" or "tablet"; this device never folds).
public class DeviceInfo {
    public static final String STATE_PHONE = "phone";

    private final Context context;
    private final int screenWidth;
    private final int screenWidthDp;
    private final int orientation;
    private final String deviceType;

    public DeviceInfo(Context context) {
        this.context = context;
        Configuration config = context.getResources().getConfiguration();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidthDp = config.screenWidthDp;
        orientation = config.orientation;
        deviceType = config.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getWidth() {
        return screenWidth;
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

        public int getOrientation() {
        return orientation;
    }

    public String getDeviceType() {
        return deviceType;
    }

        public String getDeviceState() {
        return deviceType;
    }

    public Display getDisplay() {
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
    }

        // The width class of the window: 1 up to 600dp, 2 up to 840dp, 3 beyond.
    public int getResponsiveState() {
        return screenWidthDp >= 840 ? 3 : screenWidthDp >= 600 ? 2 : 1;
    }

    public int getLayoutType() {
        return getResponsiveState();
    }

    // The fold state: 0, as this device never folds.
    public int getFoldState() {
        return 0;
    }

    // The layout priority follows the width class: wider windows have a higher one.
    public int getPriority() {
        return getResponsiveState();
    }

    public boolean isFolded() {
        return false;
    }

    public boolean isUnfolded() {
        return false;
    }

        @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return screenWidth == other.screenWidth && screenWidthDp == other.screenWidthDp && orientation == other.orientation
                && deviceType.equals(other.deviceType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(screenWidth, screenWidthDp, orientation, deviceType);
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + deviceType + ", width=" + screenWidth + "px/" + screenWidthDp + "dp, orientation=" + orientation + "}";
    }
}
