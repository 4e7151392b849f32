package com.vivo.widget.hover.base;

// Stand-in for an outside view library (com.vivo.widget.hover.base), which no registry serves: only the members callers use.
public class AbsHoverView {

    public void getTranslationX() {
    }

    public void getTranslationY() {
    }
}
