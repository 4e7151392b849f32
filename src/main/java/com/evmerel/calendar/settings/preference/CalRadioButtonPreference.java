/*
 * A check-item row with a radio button, found by id in its layout; it shows enabled state through
 * alpha and clickability, and can show one highlight after a draw pass.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.torviria.widget.selection.VRadioButton;

import highlight.HighlightHelper;

public class CalRadioButtonPreference extends CheckItem {
    private int dotStyle;
    private VRadioButton radioButton;
    /**
     * When set, the next onDraw clears it and posts one highlight, so later redraws do not repeat
     * it.
     */
    private boolean pendingCheckRefresh = false;

    public CalRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotStyle = 4;
        radioButton = findViewById(R.id.customRadioButton);
        Utils.applyClickBackground(context, this);
    }

    public CalRadioButtonPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingCheckRefresh) {
            pendingCheckRefresh = false;
            post(new Runnable() {
                @Override
                public void run() {
                    HighlightHelper helper = new HighlightHelper(CalRadioButtonPreference.this.getContext());
                    helper.highlight(CalRadioButtonPreference.this, dotStyle);
                }
            });
        }
    }

    /**
     * Reports false when the layout has no radio button.
     */
    public boolean isRadioChecked() {
        if (radioButton != null) {
            return radioButton.isChecked();
        }
        return false;
    }

    /**
     * Sets touch, focus and alpha together; for example, false gives alpha 0.3 and a row that
     * takes no clicks or focus.
     */
    public void applyEnabled(boolean isEnabled) {
        setSelectable(isEnabled);
        setInitialEnable(isEnabled);
    }

    public void setInitialCheck(boolean isChecked) {
        // Unlike setRadioButtonCheck, this has no null guard and needs the radio button to exist.
        radioButton.setChecked(isChecked);
    }

    public void setInitialEnable(boolean isEnabled) {
        if (isEnabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.3f);
        }
    }

    public void setRadioButtonCheck(boolean isChecked) {
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
        }
    }

    public void setSelectable(boolean selectable) {
        setFocusable(selectable);
        setClickable(selectable);
    }
}
