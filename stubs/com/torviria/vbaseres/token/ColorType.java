package com.torviria.vbaseres.token;

// Stand-in for the outside UI toolkit's colour tokens (com.torviria.vbaseres.token), which no registry serves:
// only the members callers use. Each icon grey maps to a framework colour.
public enum ColorType {
    ICON_G2(android.R.color.black),
    ICON_G5(android.R.color.darker_gray),
    ICON_G6(android.R.color.darker_gray);

    private final int colorRes;

    ColorType(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
