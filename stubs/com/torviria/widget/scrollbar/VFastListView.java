package com.torviria.widget.scrollbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.scrollbar), which no registry serves: only the members callers use.
public class VFastListView extends android.widget.ListView {
    public VFastListView(android.content.Context context) {
        super(context);
    }

    public VFastListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getVGridDelegate() {
        return null;
    }

    public void setScrollBarEnabled(boolean a0) {
    }

    public void setScrollBarShow(boolean a0) {
    }

    public void e(boolean a0) {
    }

    public void setGridIndent(boolean a0) {
    }

    public void setCardStyle(boolean a0) {
    }

    public void scrollToPositionWithOffset(int a0, int a1) {
    }

    public void setCardLayoutEnabled(boolean a0) {
    }

    public void n(int a0, int a1) {
    }
}
