package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text of the index bar's toast: the touched letter, centred, in the given colour.
 */
public class VToastTextView extends TextView {

    public VToastTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void showText(CharSequence text, int textColor) {
        setText(text);
        setTextColor(textColor);
    }

    public void setContentColor(int color) {
        setTextColor(color);
    }
}
