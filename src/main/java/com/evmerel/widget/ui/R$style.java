/*
 * Lists style identifiers as compile-time int constants in a final class that cannot be
 * instantiated, in three groups: notification action widgets, notification text appearances and
 * three further styles.
 */
package com.evmerel.widget.ui;

/**
 * This class contains the style resources used in the application.
 * These are all constants.
 */
public final class R$style {
    private R$style() {
        // do nothing
    }
    public static final int Widget_Compat_NotificationActionContainer   = 0x7f1002cd;   /**通知动作容器小部件兼容*/
    public static final int Widget_Compat_NotificationActionText        = 0x7f1002ce;   /**通知动作文本小部件兼容*/

    /**
     * The five TextAppearance_Compat_Notification fields hold consecutive values, 0x7f10016e to
     * 0x7f100172, in declaration order.
     */
    public static final int TextAppearance_Compat_Notification          = 0x7f10016e;
    public static final int TextAppearance_Compat_Notification_Info     = 0x7f10016f;
    public static final int TextAppearance_Compat_Notification_Line2    = 0x7f100170;
    public static final int TextAppearance_Compat_Notification_Time     = 0x7f100171;
    public static final int TextAppearance_Compat_Notification_Title    = 0x7f100172;

    public static final int Transparent                                 = 0x7f1001a9;

    /**
     * These two fields are adjacent, 0x7f1001e7 and 0x7f1001e8.
     */
    public static final int VIVOWidgetNone                              = 0x7f1001e7;
    public static final int VIVOWidgetTranslucent                       = 0x7f1001e8;
}
