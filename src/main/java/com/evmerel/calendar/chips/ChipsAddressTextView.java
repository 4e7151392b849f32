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

    /**
     * Left to Done, which checks the whole input: on losing focus the framework restarts its
     * token loop at the start of the token it just checked, and the comma tokenizer gives that
     * start back unchanged, so with two addresses the loop never ends.
     */
    @Override
    public void performValidation() {
    }
}
