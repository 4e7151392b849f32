package com.torviria.widget.vbadgedrawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Stand-in for the outside UI toolkit's badge (com.torviria.widget.vbadgedrawable), which no registry serves: only the
// members callers use. A red dot with its number (k), its spoken hint (l) and the view it is attached to (g).
public class a_2 extends GradientDrawable {
    private final CharSequence number;
    private final CharSequence hint;
    private final View anchor;

    public a_2(CharSequence number, CharSequence hint, View anchor) {
        this.number = number;
        this.hint = hint;
        this.anchor = anchor;
        setShape(OVAL);
        setColor(Color.RED);
    }

    public CharSequence k() {
        return number;
    }

    public CharSequence l() {
        return hint;
    }

    public View g() {
        return anchor;
    }
}
