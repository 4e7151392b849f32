package com.vivo.vipc.common.util;

import android.content.Context;

/** Stand-in for the IPC SDK's package helper. */
public class PackageUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
