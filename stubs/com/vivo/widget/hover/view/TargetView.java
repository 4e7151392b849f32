package com.vivo.widget.hover.view;

// Stand-in for an outside view library (com.vivo.widget.hover.view), which no registry serves: only the members callers use.
public class TargetView {

    public android.graphics.Rect getHotSpot() {
        return null;
    }

    public int getScene() {
        return 0;
    }
}
