package com.evmerel.calendar.vsideslip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The root of a list row that side-slips into multi-select: a checkable layout whose edit control
 * shows the row's check box.
 */
public class SlipCheckableListItem extends CheckableRelativeLayout {

    public SlipCheckableListItem(Context context) {
        super(context);
    }

    public SlipCheckableListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A disabled row takes no touch, so it reaches the view under it (a closed holiday category's header background).
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
