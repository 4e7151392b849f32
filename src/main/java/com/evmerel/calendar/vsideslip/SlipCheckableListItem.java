package com.evmerel.calendar.vsideslip;

import android.content.Context;
import android.util.AttributeSet;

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
}
