package config;

import android.content.res.Resources;

/**
 * What kind of device the app runs on.
 */
public final class DeviceConfig {
    /**
     * A tablet: its smallest screen side is at least 600dp.
     */
    public static boolean isPad = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
}
