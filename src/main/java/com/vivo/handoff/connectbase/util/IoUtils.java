/*
 * Closes a WLAN I/O control without letting an IOException propagate, for cleanup paths.
 */
package com.vivo.handoff.connectbase.util;

import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;

import java.io.IOException;

/**
 * IoUtils
 */
public final class IoUtils {
    /**
     * 关闭流
     *
     * @param wlanIoControl 传入的流
     */
    public static void closeQuietly(IWlanIoControl wlanIoControl) {
        // Null is ignored; an IOException is printed and swallowed, so callers cannot tell whether
        // close worked.
        if (wlanIoControl != null) {
            try {
                wlanIoControl.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }
}
