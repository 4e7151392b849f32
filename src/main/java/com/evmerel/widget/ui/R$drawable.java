/*
 * Lists drawable identifiers as public static final ints in a class that cannot be instantiated: a
 * notification background set from 0x7f080538 to 0x7f080544, then scroll bar and indicator
 * entries.
 */
package com.evmerel.widget.ui;

/**
 * This class contains the drawable resources used in the application.
 * These are all constants.
 */
public final class R$drawable {
    private R$drawable() {
        // do nothing
    }
    public static final int notification_action_background   = 0x7f080538; /**通知动作背景*/
    public static final int notification_bg         = 0x7f080539; /**通知背景*/
    public static final int notification_bg_low     = 0x7f08053a; /**低优先级通知背景*/
    public static final int notification_bg_low_normal  = 0x7f08053b;   /**低优先级通知背景正常*/
    public static final int notification_bg_low_pressed = 0x7f08053c;   /**低优先级通知背景按下*/
    public static final int notification_bg_normal      = 0x7f08053d;   /**通知背景正常*/
    public static final int notification_bg_normal_pressed  = 0x7f08053e;   /**通知背景正常按下*/
    public static final int notification_icon_background    = 0x7f080540;   /**通知图标背景*/
    public static final int notification_template_icon_bg    = 0x7f080541; /**通知模板图标背景*/
    public static final int notification_template_icon_low_bg   = 0x7f080542;   /**通知模板图标低背景*/
    public static final int notification_tile_bg                = 0x7f080543;    /**通知卡片背景*/
    public static final int notify_panel_notification_icon_bg   = 0x7f080544;    /**通知面板通知图标背景*/
    // 滚动视图
    public static final int event_scrollbar             = 0x7f080392;
    /**
     * Each _horizontal field holds the value one above the field whose name it extends, so
     * event_scrollbar is 0x7f080392 and event_scrollbar_horizontal is 0x7f080393, and the track
     * pair follows at 0x7f080394 and 0x7f080395.
     */
    public static final int event_scrollbar_horizontal  = 0x7f080393;
    public static final int event_scrollbar_track       = 0x7f080394;
    public static final int event_scrollbar_track_horizontal = 0x7f080395;
    /**
     * Declared last, yet its value, 0x7f08051c, falls between the scroll bar group and the
     * notification group.
     */
    public static final int indicator_normal_point      = 0x7f08051c;
}
