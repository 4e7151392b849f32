package com.torviria.widget.scrollbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.scrollbar), which no registry serves: only the members callers use.
public class VFastNestedScrollView extends androidx.core.widget.NestedScrollView {
    public VFastNestedScrollView(android.content.Context context) {
        super(context);
    }

    public VFastNestedScrollView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getVGridDelegate() {
        return null;
    }

    public void setScrollBarShow(boolean a0) {
    }

    public void setScrollBarEnabled(boolean a0) {
    }

    public void O(int a0, int a1) {
    }

    public void I(boolean a0) {
    }

    public void setGridIndent(boolean a0) {
    }

    public void setCardStyle(boolean a0) {
    }
}
