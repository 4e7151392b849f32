/*
 * A LinearLayout whose background is a card drawable in the event background color, rounded by the
 * card radius CardBackgroundUtils gives for the context; getFillet reports that radius.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.util.CardBackgroundUtils;

import com.evmerel.calendar.R;
import com.torviria.core.utils.w_2;

public class VLinearLayout extends LinearLayout {
    private float fillet = 0;

    public VLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        w_2.y(this, 0);
        applyFillet();
    }

    private void applyFillet() {
        // The radius is kept in fillet so callers can match it.
        fillet = CardBackgroundUtils.getCardRadius(getContext());
        setBackground(CardBackgroundUtils.createCardDrawable(
                ContextCompat.getColor(getContext(), R.color.calendar_event_bg_color), fillet
        ));
    }

    public float getFillet() {
        return fillet;
    }
}
