/*
 * Holds named int constants for colors in a final class that cannot be instantiated; they are not
 * declared in value order, with black at 0x7f06005f listed after teal_700 at 0x7f0604f4.
 */
package com.evmerel.widget.ui;

/**
 * 该类包含应用程序中使用的颜色资源。这些都是常数。
 */
public final class R$color {
    private R$color() {
        // do nothing
    }
    public static final int purple_200          = 0x7f0604a7;//紫色200
    public static final int purple_500          = 0x7f0604a8;//紫色500
    public static final int purple_700          = 0x7f0604a9;//紫色700
    public static final int teal_200            = 0x7f0604f3;//青色200
    public static final int teal_700            = 0x7f0604f4;//青色700
    public static final int black               = 0x7f06005f;//黑色
    public static final int white               = 0x7f060610;//白色
    /**
     * This field and ripple_material_light below share a comment but hold different values,
     * 0x7f060048 and 0x7f0604b2, so one cannot stand in for the other where an identifier is
     * compared; the same holds for the two secondary_text fields.
     */
    public static final int androidx_core_ripple_material_light     = 0x7f060048;//浅色主题波纹
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060049;//浅色主题次要文字默认
    public static final int dot_color           = 0x7f06014f;//小点颜色
    public static final int default_widget_bg_color = 0x7f0600f8;//默认小部件背景颜色
    public static final int notification_action_color_filter    = 0x7f0601df; //通知操作颜色滤镜
    public static final int notification_icon_bg_color          = 0x7f0601e2;//通知图标背景颜色
    public static final int ripple_material_light               = 0x7f0604b2;//浅色主题波纹
    public static final int secondary_text_default_material_light = 0x7f0604c6;//浅色主题次要文字默认
    public static final int scrollblock_black   = 0x7f0604bf;//黑色
    public static final int scrollblock_white   = 0x7f0604c0;//白色
    public static final int scrollblock_white2  = 0x7f0604c1;//白色
    public static final int scrollbar_thumb_color = 0x7f0604bd; // 滚动条颜色
    public static final int scrollbar_track_color = 0x7f0604be; // 滚动条轨道颜色
}
