package com.vivo.springkit.nestedScroll;

// Stand-in for an outside view library (com.vivo.springkit.nestedScroll), which no registry serves: only the members callers use.
public class NestedScrollLayout extends android.widget.FrameLayout {
    public NestedScrollLayout(android.content.Context context) {
        super(context);
    }

    public NestedScrollLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object setNestedListener(Object a0) {
        return null;
    }

    public int getChildBottomPadding() {
        return 0;
    }

    public void setTopOverScrollEnable(boolean a0) {
    }

    public void setIsDisplacement(boolean a0) {
    }

    public void setIsViewPager(boolean a0) {
    }
}
