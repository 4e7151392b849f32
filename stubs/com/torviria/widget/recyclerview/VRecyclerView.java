package com.torviria.widget.recyclerview;

// Stand-in for the outside UI toolkit (com.torviria.widget.recyclerview), which no registry serves: only the members callers use.
public class VRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public VRecyclerView(android.content.Context context) {
        super(context);
    }

    public VRecyclerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void P(boolean a0) {
    }

    public android.graphics.Rect getVFastSCrollerPadding() {
        return null;
    }

    public void setVFastSCrollerPadding(android.graphics.Rect a0) {
    }

    public Object getScrollTopExpandListener() {
        return null;
    }

    public void setScrollTopExpandListener(Object a0) {
    }

    public Object setFullColumn(boolean a0) {
        return null;
    }

    public void setGridIndent(boolean a0) {
    }

    public void setCardStyle(boolean a0) {
    }

    public void H(int a0) {
    }

    public void T(int a0, int a1) {
    }
}
