package com.torviria.core.blur;

// Stand-in for the outside UI toolkit (com.torviria.core.blur), which no registry serves: only the members callers use.
public class VBlurRelativeLayout extends android.widget.RelativeLayout {
    public VBlurRelativeLayout(android.content.Context context) {
        super(context);
    }

    public VBlurRelativeLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object j(float a0, boolean a1) {
        return null;
    }

    public Object setDividerAlpha(float a0) {
        return null;
    }

    public void setBlurAlpha(float a0) {
    }
}
