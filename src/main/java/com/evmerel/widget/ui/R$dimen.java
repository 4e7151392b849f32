/*
 * Gathers named int constants for dimensions, grouped by area: compat buttons and notifications,
 * indicator dots, fast scrolling, item touch helper, the scroll bar and scroll block, and a voice
 * waving set. Each field is a literal, so its value is fixed into a reading class when javac
 * compiles that class. The groups are not in value order: the notification fields sit near
 * 0x7f070460, the scroll bar fields near 0x7f070b9a and the voice waving fields near 0x7f070d00.
 */
package com.evmerel.widget.ui;

/**
 * This class contains the dimension resources used in the application.
 * These are all constants.
 */
public final class R$dimen {
    /**
     * Empty and private, so no instance can be created from other classes and the fields are only
     * read statically.
     */
    private R$dimen() {
        // do nothing
    }
    public static final int animation_view_height   = 0x7f0700b1;   /**动画视图高度*/
    public static final int animation_view_width    = 0x7f0700b2;  /**动画视图宽度*/
    public static final int compat_button_inset_horizontal_material = 0x7f07015e;   /** 兼容按钮内嵌水平材质*/
    public static final int compat_button_inset_vertical_material   = 0x7f07015f; /** 兼容按钮内嵌垂直材质*/
    public static final int compat_button_padding_horizontal_material    = 0x7f070160; /** 兼容按钮水平材料填充*/
    public static final int compat_button_padding_vertical_material     = 0x7f070161; /** 兼容按钮垂直材料填充*/
    public static final int compat_control_corner_material           = 0x7f070162;  /** 兼容控制角材料*/
    public static final int compat_notification_large_icon_max_height   = 0x7f070163; /** 兼容通知大图标最大高度*/
    public static final int compat_notification_large_icon_max_width    = 0x7f070164; /** 兼容通知大图标最大宽度*/
    /**
     * dot_radius, 0x7f070246, is a separate field from indicator_dot_radius, 0x7f070385, despite
     * the similar name; code must name the one it means.
     */
    public static final int dot_radius          = 0x7f070246;
    /**
     * The seven indicator_ fields from here hold consecutive values, 0x7f070381 to 0x7f070387, in
     * declaration order.
     */
    public static final int indicator_bottom_margin     = 0x7f070381;     /**底部间距*/
    public static final int indicator_dot_between_margin    = 0x7f070382;
    public static final int indicator_dot_margin_bottom     = 0x7f070383;
    public static final int indicator_dot_margin_right      = 0x7f070384;     /**小点右边缘*/
    public static final int indicator_dot_radius            = 0x7f070385;    /**小点半径*/
    public static final int indicator_left_and_right_margin = 0x7f070386;
    public static final int indicator_text_size             = 0x7f070387;
    public static final int fastscroll_default_thickness    = 0x7f07029d;    /** 快速滚动默认厚度*/
    public static final int fastscroll_margin               = 0x7f07029e;    /** 快速滚动边距*/
    public static final int fastscroll_minimum_range        = 0x7f07029f;    /** 快速滚动最小范围*/
    public static final int item_touch_helper_max_drag_scroll_per_frame     = 0x7f070393;    /** 项目触摸助手每帧最大拖动滚动*/
    public static final int item_touch_helper_swipe_escape_max_velocity     = 0x7f070394;    /** 项目触摸助手滑动逃逸最大速度*/
    public static final int item_touch_helper_swipe_escape_velocity         = 0x7f070395;    /** 项目触摸助手滑动逃逸速度*/
    public static final int notification_action_icon_size           = 0x7f07045c;    /** 通知操作图标尺寸*/
    public static final int notification_action_text_size           = 0x7f07045d;    /** 通知操作文本大小*/
    public static final int notification_big_circle_margin          = 0x7f07045f;    /** 通知大圆边距*/
    public static final int notification_content_margin_start       = 0x7f070460;    /**通知内容边距开始*/
    public static final int notification_large_icon_height          = 0x7f070462;    /** 通知大图标高度*/
    public static final int notification_large_icon_width           = 0x7f070463;    /** 通知大图标宽度*/
    public static final int notification_main_column_padding_top    = 0x7f070464;    /** 通知主列填充顶部*/
    public static final int notification_media_narrow_margin        = 0x7f070465;    /** 通知媒体窄边距*/
    public static final int notification_right_icon_size            = 0x7f070466;    /**通知右侧图标尺寸*/
    public static final int notification_right_side_padding_top     = 0x7f070467;    /**通知右侧顶部填充*/
    public static final int notification_small_icon_background_padding  = 0x7f070468;/**通知小图标背景填充*/
    public static final int notification_small_icon_size_as_large   = 0x7f070469;    /**通知小图标尺寸大*/
    public static final int notification_subtext_size               = 0x7f07046a;    /**通知小标题大小；*/
    public static final int notification_top_pad                    = 0x7f07046b;    /**通知顶部间距*/
    public static final int notification_top_pad_large_text         = 0x7f07046c;    /**通知大文本顶部间距*/

    /**
     * scroll_block_follow_height, 0x7f070b84, sits well below the scrollbar_ fields in value.
     */
    public static final int scroll_block_follow_height      = 0x7f070b84;  // 滚动块高度
    public static final int scrollbar_thumb_min_length      = 0x7f070b97;  // 滚动条最小长度

    /**
     * Declaration order differs from value order in this group: standard_gap is 0x7f070b9b yet
     * comes before track_length at 0x7f070b9a, and the thumb fields run b96, b99, b98. Since each
     * field is an independent literal, neither order affects any value.
     */
    public static final int scrollbar_track_standard_gap    = 0x7f070b9b; // 滚动条轨道起始分离
    public static final int scrollbar_track_length          = 0x7f070b9a; // 滚动条轨道长度
    public static final int scrollbar_thumb_horizontal_height= 0x7f070b96; // 滚动条水平高度
    public static final int scrollbar_thumb_width           = 0x7f070b99; // 滚动条宽度
    public static final int scrollbar_thumb_radius          = 0x7f070b98; // 滚动条半径

    /**
     * The voice waving heights span 0x7f070d01 to 0x7f070d06; each init height holds 0x7f070d02
     * plus its suffix, so init_min_height_2 is 0x7f070d02 + 2 = 0x7f070d04, although the four are
     * declared in the order 1, 2, 3, 0.
     */
    public static final int voice_waving_min_height         = 0x7f070d06;   // 声音波浪最小高度
    public static final int voice_waving_base_height        = 0x7f070d01;    // 声音波浪基本高度
    public static final int voice_waving_init_min_height_1  = 0x7f070d03; // 声音波浪初始化最小高度1
    public static final int voice_waving_init_min_height_2  = 0x7f070d04; //声音波浪初始化最小高度2
    public static final int voice_waving_init_min_height_3  = 0x7f070d05;  // 声音波浪初始化最小高度3
    /**
     * Declared last, though its value, 0x7f070d02, is the lowest of the four init heights.
     */
    public static final int voice_waving_init_min_height_0  = 0x7f070d02; // 声音波浪初始化最小高度0
}
