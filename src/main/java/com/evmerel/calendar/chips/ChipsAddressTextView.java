package com.evmerel.calendar.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The recipients field: comma-separated addresses, completed from the contacts' emails.
 */
public class ChipsAddressTextView extends MultiAutoCompleteTextView {
    public ChipsAddressTextView(Context context) {
        super(context);
    }

    public ChipsAddressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
