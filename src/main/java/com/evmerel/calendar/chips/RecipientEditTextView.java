package com.evmerel.calendar.chips;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

/**
 * Checks on typed recipients.
 */
public class RecipientEditTextView {

    public static boolean isValidEmail(String address) {
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    /**
     * True when every comma-separated recipient has a valid address; empty input is valid.
     */
    public static boolean isValidInput(String text) {
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(text)) {
            if (!isValidEmail(token.getAddress())) {
                return false;
            }
        }
        return true;
    }
}
