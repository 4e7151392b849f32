package com.evmerel.calendar.chips;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps recipient input on one line: a typed or pasted line break becomes a separating comma.
 */
public class AddressInputFilter implements InputFilter {
    public static final AddressInputFilter INSTANCE = new AddressInputFilter();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        if (text.indexOf('\n') < 0) {
            return null;
        }
        return text.replace('\n', ',');
    }
}
