package com.torviria.widget.components.divider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for the outside UI toolkit's divider (com.torviria.widget.components.divider), which no registry serves:
// only the members callers use. A thin grey line.
public class VDivider extends View {
    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.LTGRAY);
        }
        setMinimumHeight(1);
    }
}
