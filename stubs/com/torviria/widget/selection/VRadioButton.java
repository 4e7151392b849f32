package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.TypedArray;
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

    /** Re-reads the theme's text colour and accent (for the button) after a mode change. */
    public void refreshColors(Context context, boolean textColor, boolean buttonTint, boolean force) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.colorAccent});
        if (textColor && a.getColorStateList(0) != null) {
            setTextColor(a.getColorStateList(0));
        }
        if (buttonTint && a.getColorStateList(1) != null) {
            setButtonTintList(a.getColorStateList(1));
        }
        a.recycle();
        if (force) {
            invalidate();
        }
    }
}
