/*
 * Holds two string identifiers, app_name and status_bar_notification_info_overflow, as
 * compile-time int constants.
 */
package com.evmerel.widget.ui;

/**
 * Strings
 *
 */
public final class R$string {
    private R$string() {
    }

    public static final int app_name                            = 0x7f0f00d5;

    public static final int status_bar_notification_info_overflow  = 0x7f0f0585;    /*通知信息溢出*/
}
