package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class RoundRectDrawable {

    public int getStrokeAlpha() {
        return 0;
    }

    public int getHideStrokeFlag() {
        return 0;
    }

    public int getStrokeWidth() {
        return 0;
    }

    public int getStrokeColor() {
        return 0;
    }

    public int getSolidColor() {
        return 0;
    }

    public void setHideStrokeFlag(int a0) {
    }

    public void setStrokeAlpha(float a0) {
    }

    public void setSolidAlpha(float a0) {
    }
}
