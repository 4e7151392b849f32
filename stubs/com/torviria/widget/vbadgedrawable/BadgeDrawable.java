package com.torviria.widget.vbadgedrawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Stand-in for the outside UI toolkit's badge (com.torviria.widget.vbadgedrawable), which no registry serves: only the
// members callers use. A red dot with its number, its spoken hint and the view it is attached to.
public class BadgeDrawable extends GradientDrawable {
    private final CharSequence number;
    private final CharSequence hint;
    private final View anchor;

    public BadgeDrawable(CharSequence number, CharSequence hint, View anchor) {
        this.number = number;
        this.hint = hint;
        this.anchor = anchor;
        setShape(OVAL);
        setColor(Color.RED);
    }

    public CharSequence getNumberText() {
        return number;
    }

    public CharSequence getSpokenText() {
        return hint;
    }

    public View getAnchorView() {
        return anchor;
    }
}
