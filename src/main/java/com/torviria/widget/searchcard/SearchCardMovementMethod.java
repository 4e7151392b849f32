package com.torviria.widget.searchcard;

import android.text.method.LinkMovementMethod;

/**
 * The result text's movement method: selectable text whose reference spans stay clickable.
 */
public class SearchCardMovementMethod extends LinkMovementMethod {
    private static SearchCardMovementMethod instance;

    public static SearchCardMovementMethod getInstance() {
        if (instance == null) {
            instance = new SearchCardMovementMethod();
        }
        return instance;
    }
}
