package com.evmerel.calendar.chips;

import android.widget.AutoCompleteTextView;

/**
 * Accepts a recipient whose address is a valid email, and leaves others as typed.
 */
public class AddressValidator implements AutoCompleteTextView.Validator {
    @Override
    public boolean isValid(CharSequence text) {
        return RecipientEditTextView.isValidInput(text.toString());
    }

    @Override
    public CharSequence fixText(CharSequence invalidText) {
        return invalidText;
    }
}
