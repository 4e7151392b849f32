package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

// Stand-in for the outside UI toolkit's list heading (com.torviria.widget.listitem), which no registry serves:
// only the members callers use. See VListBase.
public class VListHeading extends VListBase {
    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        setMinimumHeight(com.torviria.core.utils.DensityUtils.dp2Px(context, 40));
    }

    // The space above the heading's title.
    public void setHeadingSpacing(int spacing) {
        setPaddingRelative(getPaddingStart(), spacing, getPaddingEnd(), getPaddingBottom());
    }
}
