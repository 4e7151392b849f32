/*
 * Declares named int identifiers for views, tags and accessibility actions, each a public static
 * final literal in a final class with a private constructor. No two fields share a value, so any
 * of them can be used together as case labels in one switch statement, for example over a clicked
 * view's id, without javac rejecting a duplicate label. Declaration order follows neither value
 * nor name, so a field's value is known only by reading it.
 */
package com.evmerel.widget.ui;

/**
 * Id
 *
 */
public final class R$id {
    /**
     * Kept private and empty so the identifiers are read only as static fields.
     */
    private R$id() {
    }
    /**
     * The six scroll_block fields fill 0x7f090635 to 0x7f09063a, but not in declaration order:
     * follow_area is 0x7f090636 though listed third, and wave_area, listed fourth, takes the
     * highest value.
     */
    public static final int scroll_block_container      = 0x7f090635;
    public static final int scroll_block_follow_container = 0x7f090637;
    public static final int scroll_block_follow_area    = 0x7f090636;
    public static final int scroll_block_wave_area      = 0x7f09063a;
    public static final int scroll_block_follow_pointer = 0x7f090638;
    public static final int scroll_block_pointer        = 0x7f090639;

    public static final int blew                = 0x7f090155;
    public static final int async               = 0x7f090105;   /**异步*/
    public static final int blocking            = 0x7f090156;   /**阻塞*/
    public static final int both                = 0x7f090164;   /**两者*/
    public static final int chronometer         = 0x7f0901c4;   /**计时器*/
    public static final int classic             = 0x7f0901c7;   /**经典*/
    public static final int dialog_button       = 0x7f09029e;   /**对话框按钮*/
    public static final int follow              = 0x7f090364;   /**跟随*/
    public static final int forever             = 0x7f090369;   /**永远*/
    /**
     * The two freeScrollBar identifiers are adjacent, 0x7f09036d and 0x7f09036e; horizontal and
     * vertical further down are separate fields with unrelated values.
     */
    public static final int freeScrollBarHorizontal = 0x7f09036d;      /**自由滚动横向*/
    public static final int freeScrollBarVertical   = 0x7f09036e;     /**自由滚动纵向*/
    public static final int horizontal          = 0x7f0903aa;   /**水平*/
    public static final int icon                = 0x7f0903b0;   /**图标*/
    public static final int icon_group          = 0x7f0903b5;   /**图标组*/
    public static final int info                = 0x7f0903df;   /**信息*/
    public static final int italic              = 0x7f0903f0;   /**斜体*/
    public static final int line1               = 0x7f090447;   /**线1*/
    public static final int line3               = 0x7f090449;   /**线3*/
    public static final int my_scrollview       = 0x7f0904dd;   /** 我的滚动视图*/
    public static final int nested_scroll_layout= 0x7f0904e3; /** 滚动视图布局*/
    public static final int item_touch_helper_previous_elevation
                                                = 0x7f090400;   /** 项目触摸助手之前的高度*/
    /**
     * recycle_view_for_block and recycler_view are adjacent, 0x7f0905df and 0x7f0905e0, yet
     * distinct, so a comparison against one never matches the other.
     */
    public static final int recycle_view_for_block  = 0x7f0905df;   /** 滚动块使用的列表视图*/
    public static final int recycler_view       = 0x7f0905e0;   /** 回收器View*/
    /**缩放*/
    public static final int scale               = 0x7f09062d;
    public static final int action_container    = 0x7f090064;   /**动作容器*/
    /**动作分隔符*/
    public static final int action_divider      = 0x7f090066;
    public static final int action_image        = 0x7f090067;   /**动作图标*/
    public static final int action_text         = 0x7f09006d;
    public static final int actions             = 0x7f09006e;
    /**
     * normal is declared before none but has the larger value, 0x7f0904f4 against 0x7f0904f2.
     */
    public static final int normal              = 0x7f0904f4;
    public static final int none                = 0x7f0904f2;
    public static final int wave                = 0x7f0908d7;   //波浪
    public static final int root_layout         = 0x7f09061c;
    public static final int right_icon          = 0x7f09060a;
    public static final int right_side          = 0x7f09060e;
    public static final int notification_background    = 0x7f0904ff;    /**通知背景*/
    public static final int time                        = 0x7f090776;   /**时间*/
    public static final int title                       = 0x7f090789;   /**标题*/
    public static final int notification_main_column    = 0x7f090502;   /**通知主栏*/
    public static final int notification_main_column_container
                                                        = 0x7f090503;   /**通知主栏容器*/

    /**
     * The tag_ fields run 0x7f09074a to 0x7f09074d for the four accessibility tags, then
     * 0x7f090763 and 0x7f090765 through 0x7f090767; no field here holds 0x7f090764.
     */
    public static final int tag_accessibility_actions    = 0x7f09074a;
    public static final int tag_accessibility_clickable_spans    = 0x7f09074b;
    public static final int tag_accessibility_heading    = 0x7f09074c;
    public static final int tag_accessibility_pane_title    = 0x7f09074d;
    public static final int tag_screen_reader_focusable     = 0x7f090763;
    public static final int tag_transition_group            = 0x7f090765;
    public static final int tag_unhandled_key_event_manager = 0x7f090766;
    public static final int tag_unhandled_key_listeners     = 0x7f090767;

    public static final int text                = 0x7f09076a;
    public static final int text2               = 0x7f09076c;
    /**
     * above, 0x7f090029, is the lowest value in the class.
     */
    public static final int above               = 0x7f090029;                        /**上方*/
    public static final int vertical            = 0x7f090874;   //垂直方向

    /**
     * accessibility_action_clickable_span, 0x7f09002b, sits just below the custom action block but
     * is not part of it; no field here holds 0x7f09002c.
     */
    public static final int accessibility_action_clickable_span         = 0x7f09002b;

    /**
     * The 32 accessibility_custom_action fields are declared in character order of their names, so
     * 10 through 19 come between 1 and 2, and their values climb by one down the list from
     * 0x7f09002d to 0x7f09004c. The suffix is therefore not an offset: 0x7f09002d + 2 is
     * 0x7f09002f, which is accessibility_custom_action_10, while accessibility_custom_action_2 is
     * 0x7f090039.
     */
    public static final int accessibility_custom_action_0       = 0x7f09002d;   /** 辅助自定义动作0*/
    public static final int accessibility_custom_action_1       = 0x7f09002e;   /** 辅助功能：自定义操作1*/
    public static final int accessibility_custom_action_10      = 0x7f09002f;
    public static final int accessibility_custom_action_11      = 0x7f090030;
    public static final int accessibility_custom_action_12      = 0x7f090031;
    public static final int accessibility_custom_action_13      = 0x7f090032;
    public static final int accessibility_custom_action_14      = 0x7f090033;
    public static final int accessibility_custom_action_15      = 0x7f090034;
    public static final int accessibility_custom_action_16      = 0x7f090035;
    public static final int accessibility_custom_action_17      = 0x7f090036;
    public static final int accessibility_custom_action_18      = 0x7f090037;
    public static final int accessibility_custom_action_19      = 0x7f090038;
    public static final int accessibility_custom_action_2       = 0x7f090039;   /** 辅助自定义动作2*/
    public static final int accessibility_custom_action_20      = 0x7f09003a;
    public static final int accessibility_custom_action_21      = 0x7f09003b;
    public static final int accessibility_custom_action_22      = 0x7f09003c;
    public static final int accessibility_custom_action_23      = 0x7f09003d;
    public static final int accessibility_custom_action_24      = 0x7f09003e;
    public static final int accessibility_custom_action_25      = 0x7f09003f;
    public static final int accessibility_custom_action_26      = 0x7f090040;
    public static final int accessibility_custom_action_27      = 0x7f090041;
    public static final int accessibility_custom_action_28      = 0x7f090042;
    public static final int accessibility_custom_action_29      = 0x7f090043;
    public static final int accessibility_custom_action_3       = 0x7f090044;   /** 辅助自定义动作3*/
    public static final int accessibility_custom_action_30      = 0x7f090045;
    public static final int accessibility_custom_action_31      = 0x7f090046;
    public static final int accessibility_custom_action_4       = 0x7f090047;   /** 辅助自定义动作4*/
    public static final int accessibility_custom_action_5       = 0x7f090048;   /** 辅助自定义动作5*/
    public static final int accessibility_custom_action_6       = 0x7f090049;   /** 辅助自定义动作6*/
    public static final int accessibility_custom_action_7       = 0x7f09004a;   /** 辅助自定义动作7*/
    public static final int accessibility_custom_action_8       = 0x7f09004b;   /** 辅助自定义动作8*/
    /**
     * Last of the set, accessibility_custom_action_9 holds the highest value, 0x7f09004c, although
     * 9 is not the largest suffix.
     */
    public static final int accessibility_custom_action_9       = 0x7f09004c;
}
