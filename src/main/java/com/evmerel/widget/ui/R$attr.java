/*
 * Maps each attribute name to a fixed int, one public static final field apiece, with no methods
 * and no state. Because every value is a literal, each field is a compile-time constant that javac
 * copies into the classes that read it, so a changed value reaches a caller only once that caller
 * is recompiled too. No two fields share a value, so comparing an identifier against these fields
 * matches at most one name.
 */
package com.evmerel.widget.ui;

/**
 * Attributes  属性
 *
 */
public final class R$attr {
    /**
     * Private so no instance is created from outside; with the class also final, the static
     * fields, read as R$attr.alpha and so on, are its only use.
     */
    private R$attr() {
    }

    /**
     * Fields are sorted by name in character order, uppercase before underscore, and their values
     * rise in the same order, from 0x7f040044 here to 0x7f04050b for ttcIndex; since no field
     * reads another, reordering them would change no value.
     */
    public static final int alpha = 0x7f040044;//透明度
    public static final int corner_radius = 0x7f0400f5;//圆角
    /**
     * Like the release_to_ and swiping_to_ pairs further down, this pair keeps separate values,
     * here 0x7f04010d and 0x7f04010e, so code that handles both the loading-more and the
     * refreshing case must name each one.
     */
    public static final int default_to_loading_more_scrolling_duration = 0x7f04010d;//默认状态到加载更多的滚动时长
    public static final int default_to_refreshing_scrolling_duration = 0x7f04010e;//默认状态到刷新的滚动时长
    public static final int disallowintercept_enable = 0x7f040181;//滚动区域事件分发控制使能
    public static final int drag_ratio = 0x7f04018e;//拖动比例
    /**
     * The five fastScroll fields take consecutive values, 0x7f0401b2 through 0x7f0401b6.
     */
    public static final int fastScrollEnabled = 0x7f0401b2;//设置RecyclerView
    public static final int fastScrollHorizontalThumbDrawable = 0x7f0401b3;//设置RecyclerView
    public static final int fastScrollHorizontalTrackDrawable = 0x7f0401b4;//设置RecyclerView
    public static final int fastScrollVerticalThumbDrawable = 0x7f0401b5;//设置RecyclerView
    public static final int fastScrollVerticalTrackDrawable = 0x7f0401b6;//设置RecyclerView
    public static final int font = 0x7f0401d5;//字体
    public static final int fontProviderAuthority = 0x7f0401d7;//字体
    public static final int fontProviderCerts = 0x7f0401d8;//字体
    public static final int fontProviderFetchStrategy = 0x7f0401d9;//字体
    public static final int fontProviderFetchTimeout = 0x7f0401da;//字体
    public static final int fontProviderPackage = 0x7f0401db;//字体
    public static final int fontProviderQuery = 0x7f0401dc;//字体
    public static final int fontStyle = 0x7f0401de;//字体样式
    public static final int fontVariationSettings = 0x7f0401df;//字体设置
    public static final int fontWeight = 0x7f0401e0;//字体粗细
    public static final int is_reverse_order = 0x7f040246;//倒序
    public static final int layoutManager = 0x7f04025f;//布局管理器
    public static final int load_more_complete_delay_duration = 0x7f0402c2;//加载完成延期时间
    public static final int load_more_complete_to_default_scrolling_duration = 0x7f0402c3;//加载更多
    public static final int load_more_enabled = 0x7f0402c4;//加载更多
    public static final int load_more_final_drag_offset = 0x7f0402c5;//加载更多
    public static final int load_more_trigger_offset = 0x7f0402c6;//加载更多
    public static final int recyclerViewStyle = 0x7f04038c;//RecyclerView风格
    public static final int refresh_complete_delay_duration = 0x7f04038d;//刷新延期时间
    public static final int refresh_complete_to_default_scrolling_duration = 0x7f04038e;//刷新完成后恢复默认的滚动时长
    public static final int refresh_enabled = 0x7f04038f;//刷新使能
    public static final int refresh_final_drag_offset = 0x7f040390;//刷新最大拖动偏移
    public static final int refresh_trigger_offset = 0x7f040391;//触发刷新偏移
    public static final int release_to_loading_more_scrolling_duration = 0x7f040396;//释放后到加载更多的滚动时长
    public static final int release_to_refreshing_scrolling_duration = 0x7f040397;//释放后到刷新的滚动时长
    public static final int reverseLayout = 0x7f0403b9;//设置RecyclerView
    public static final int scrollBarColor = 0x7f0403e3;//滚动条颜色
    public static final int scrollBarOrientation = 0x7f0403e4;//滚动条方向
    public static final int scrollBlockColor = 0x7f0403e5;//滚动块视图颜色
    public static final int scrollBlockStyle = 0x7f0403e6;//滚动块视图风格
    public static final int scrollViewOrientation = 0x7f0403ec;//滚动视图方向
    public static final int scroll_orientation = 0x7f040402;//滚动区域方向
    public static final int spanCount = 0x7f040464;//列数
    public static final int stackFromEnd = 0x7f040476;//设置RecyclerView
    public static final int swipe_style = 0x7f040499;//滑动风格
    public static final int swiping_to_load_more_to_default_scrolling_duration = 0x7f04049a;//滑动状态恢复默认时的滚动时长
    public static final int swiping_to_refresh_to_default_scrolling_duration = 0x7f04049b;//滑动状态恢复默认时的滚动时长
    public static final int touch_enable = 0x7f0404ff;//触摸使能
    public static final int ttcIndex = 0x7f04050b;//TTC字体索引
}
