package com.torviria.widget.responsive;

// Stand-in for the outside UI toolkit (com.torviria.widget.responsive), which no registry serves: only the members callers use.
public class VGridFrameLayout extends android.widget.FrameLayout {
    public VGridFrameLayout(android.content.Context context) {
        super(context);
    }

    public VGridFrameLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
