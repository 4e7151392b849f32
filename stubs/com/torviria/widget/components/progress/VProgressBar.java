package com.torviria.widget.components.progress;

// Stand-in for the outside UI toolkit (com.torviria.widget.components.progress), which no registry serves: only the members callers use.
public class VProgressBar extends android.widget.ProgressBar {
    public VProgressBar(android.content.Context context) {
        super(context);
    }

    public VProgressBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void l0() {
    }

    public void m0() {
    }
}
