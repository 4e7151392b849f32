package com.evmerel.calendar.chips;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.ArrayList;

/**
 * One typed recipient: an optional name and an address, as in "Ann <ann@example.com>".
 */
public class AddressToken {
    private final String name;
    private final String address;

    public AddressToken(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Splits comma-separated recipients; with validOnly, entries that are no email address are
     * left out. Null when nothing is left.
     */
    public static AddressToken[] parse(String text, boolean validOnly) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<AddressToken> tokens = new ArrayList<>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(text)) {
            String address = token.getAddress();
            if (TextUtils.isEmpty(address) || (validOnly && !RecipientEditTextView.isValidEmail(address))) {
                continue;
            }
            tokens.add(new AddressToken(token.getName(), address));
        }
        return tokens.isEmpty() ? null : tokens.toArray(new AddressToken[0]);
    }
}
