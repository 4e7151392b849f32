package com.torviria.widget.timepicker;

import android.content.Context;

/**
 * Built through the protected constructor, which leaves every TimePickerDialog field unset.
 */
public class LegacyTimePickerDialog extends TimePickerDialog {

    protected LegacyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView, 0);
    }
}
