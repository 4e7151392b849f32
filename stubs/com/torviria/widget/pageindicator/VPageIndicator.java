package com.torviria.widget.pageindicator;

// Stand-in for the outside UI toolkit (com.torviria.widget.pageindicator), which no registry serves: only the members callers use.
public class VPageIndicator extends android.widget.LinearLayout {
    public VPageIndicator(android.content.Context context) {
        super(context);
    }

    public VPageIndicator(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getSelectedPosition() {
        return null;
    }

    public void setSelection(int a0) {
    }

    public void setCount(int a0) {
    }

    public static class b_2 {
    }
}
