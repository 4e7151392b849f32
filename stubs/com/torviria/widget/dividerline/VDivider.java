package com.torviria.widget.dividerline;

// Stand-in for the outside UI toolkit (com.torviria.widget.dividerline), which no registry serves: only the members callers use.
public class VDivider extends android.view.View {
    public VDivider(android.content.Context context) {
        super(context);
    }

    public VDivider(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
