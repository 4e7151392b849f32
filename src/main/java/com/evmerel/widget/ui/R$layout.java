/*
 * Names layout identifiers as int constants in a final class whose private constructor blocks
 * instances; declaration order does not follow value order.
 */
package com.evmerel.widget.ui;

/**
 * 该类包含应用程序中使用的布局资源。这些都是常数。
 */
public final class R$layout {
    private R$layout() {
        // do nothing
    }
    public static final int layout              = 0x7f0c0127;   /**布局*/
    public static final int recycle_view        = 0x7f0c01e6;
    /**
     * notification_action through notification_template_part_time run from 0x7f0c0162 to
     * 0x7f0c0167 without a gap.
     */
    public static final int notification_action = 0x7f0c0162;
    public static final int notification_action_tombstone       = 0x7f0c0163;   /** 通知操作占位*/
    public static final int notification_template_custom_big    = 0x7f0c0164;   /** 通知模板自定义大模板*/
    public static final int notification_template_icon_group    = 0x7f0c0165;   /** 通知模板图标组*/
    public static final int notification_template_part_chronometer  = 0x7f0c0166;   /** 通知模板部分计时器*/
    public static final int notification_template_part_time         = 0x7f0c0167;   /** 通知模板部分时间*/
    /**
     * The three custom_ layouts hold consecutive values, 0x7f0c00a7 to 0x7f0c00a9, with
     * custom_dialog, declared last, taking the lowest.
     */
    public static final int custom_scroll_bar_layout    = 0x7f0c00a8;    /** 自定义滚动栏布局*/
    public static final int custom_scroll_block_view    = 0x7f0c00a9;    /** 自定义滚动块视图*/
    public static final int custom_dialog               = 0x7f0c00a7;
}
