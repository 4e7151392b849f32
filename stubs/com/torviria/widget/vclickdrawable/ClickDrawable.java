package com.torviria.widget.vclickdrawable;

// Stand-in for the outside UI toolkit (com.torviria.widget.vclickdrawable), which no registry serves: only the members callers use.
public class ClickDrawable {

    public void setColor(android.content.res.ColorStateList a0) {
    }

    public void setPressEffectOnly(boolean a0) {
    }
}
