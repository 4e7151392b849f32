package com.torviria.widget.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// Stand-in for the outside UI toolkit's responsive grid layout (com.torviria.widget.responsive), which no registry
// serves: only the members callers use. A plain RelativeLayout: its children keep their own margins, with no grid padding
// added for wide windows.
public class VGridRelativeLayout extends RelativeLayout {
    public VGridRelativeLayout(Context context) {
        this(context, null);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasResponsivePadding() {
        return false;
    }
}
