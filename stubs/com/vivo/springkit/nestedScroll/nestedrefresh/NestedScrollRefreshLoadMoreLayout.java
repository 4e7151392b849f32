package com.vivo.springkit.nestedScroll.nestedrefresh;

// Stand-in for an outside view library (com.vivo.springkit.nestedScroll.nestedrefresh), which no registry serves: only the members callers use.
public class NestedScrollRefreshLoadMoreLayout extends android.widget.FrameLayout {
    public NestedScrollRefreshLoadMoreLayout(android.content.Context context) {
        super(context);
    }

    public NestedScrollRefreshLoadMoreLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object setNestedListener(Object a0) {
        return null;
    }
}
