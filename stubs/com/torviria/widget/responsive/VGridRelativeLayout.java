package com.torviria.widget.responsive;

// Stand-in for the outside UI toolkit (com.torviria.widget.responsive), which no registry serves: only the members callers use.
public class VGridRelativeLayout extends android.widget.RelativeLayout {
    public VGridRelativeLayout(android.content.Context context) {
        super(context);
    }

    public VGridRelativeLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasResponsivePadding() {
        return false;
    }
}
