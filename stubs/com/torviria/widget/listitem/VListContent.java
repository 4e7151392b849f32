package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

// Stand-in for the outside UI toolkit's list row (com.torviria.widget.listitem), which no registry serves:
// only the members callers use. See VListBase.
public class VListContent extends VListBase {
    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }
}
