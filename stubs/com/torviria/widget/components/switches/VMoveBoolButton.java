package com.torviria.widget.components.switches;

// Stand-in for the outside UI toolkit (com.torviria.widget.components.switches), which no registry serves: only the members callers use.
public class VMoveBoolButton extends android.widget.CompoundButton {
    public VMoveBoolButton(android.content.Context context) {
        super(context);
    }

    public VMoveBoolButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static class n_2 {
    }
}
