package com.torviria.widget.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for the outside UI toolkit's responsive grid layout (com.torviria.widget.responsive), which no registry
// serves: only the members callers use. A plain FrameLayout: its children keep their own margins, with no grid padding
// added for wide windows.
public class VGridFrameLayout extends FrameLayout {
    public VGridFrameLayout(Context context) {
        this(context, null);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasResponsivePadding() {
        return false;
    }
}
