package com.torviria.widget.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

// Stand-in for the outside UI toolkit's radio button (com.torviria.widget.selection), which no registry serves:
// only the members callers use. A platform radio button.
public class VRadioButton extends RadioButton {
    public VRadioButton(Context context) {
        super(context);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VRadioButton(Context context, int themeResId) {
        super(context);
    }
}
