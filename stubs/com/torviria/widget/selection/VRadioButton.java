package com.torviria.widget.selection;

// Stand-in for the outside UI toolkit (com.torviria.widget.selection), which no registry serves: only the members callers use.
public class VRadioButton extends android.widget.RadioButton {
    public VRadioButton(android.content.Context context) {
        super(context);
    }

    public VRadioButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
