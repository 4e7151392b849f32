/*
 * Wraps one int constant, status_bar_notification_info_maxnum, in a non-instantiable final class.
 */
package com.evmerel.widget.ui;

/**
 * 该类包含应用程序中使用的整型资源。这些都是常数。
 */
public final class R$integer {
    private R$integer() {
        // do nothing
    }

    public static final int status_bar_notification_info_maxnum     = 0x7f0a0048;   /**状态栏通知信息maxnum*/
}
