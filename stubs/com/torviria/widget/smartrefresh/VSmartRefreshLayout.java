package com.torviria.widget.smartrefresh;

// Stand-in for the outside UI toolkit (com.torviria.widget.smartrefresh), which no registry serves: only the members callers use.
public class VSmartRefreshLayout extends android.widget.FrameLayout {
    public VSmartRefreshLayout(android.content.Context context) {
        super(context);
    }

    public VSmartRefreshLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void V0(Object a0) {
    }
}
