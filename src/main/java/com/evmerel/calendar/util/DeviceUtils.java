package com.evmerel.calendar.util;

import android.content.Context;

import app.util.LocaleUtils;
import app.util.NetUtils;
import app.util.NetworkUtils;
import app.util.ProductUtils;

/** Device and locale questions asked by the views, answered by the app's utilities. */
public class DeviceUtils {
    public static boolean isPad() {
        return ProductUtils.isTabletDevice();
    }

    public static boolean isTabletDevice() {
        return ProductUtils.isTabletDevice();
    }

    public static boolean isChineseLanguage() {
        return LocaleUtils.isChineseLanguage();
    }

    public static boolean isLayoutRtl() {
        return LocaleUtils.isRtlLayout();
    }

    public static boolean isRtl() {
        return LocaleUtils.isRtlLayout();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isNetworkConnected(context);
    }

    /** The phone's IMEI, or "" without the phone-state permission. */
    public static String getImei(Context context) {
        return NetworkUtils.getImei2(context);
    }
}
