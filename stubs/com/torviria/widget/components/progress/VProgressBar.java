package com.torviria.widget.components.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// Stand-in for the outside UI toolkit's progress bar (com.torviria.widget.components.progress), which no registry
// serves: only the members callers use. A platform progress bar that shows its progress.
public class VProgressBar extends ProgressBar {
    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Stops a running animation (called when the screen pauses).
    public void stopAnimation() {
        clearAnimation();
    }

    public void m0() {
        clearAnimation();
    }
}
