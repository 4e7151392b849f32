package com.torviria.widget.vclickdrawable;

// Stand-in for the outside UI toolkit (com.torviria.widget.vclickdrawable), which no registry serves: only the members callers use.
public class c_2 {

    public android.content.res.ColorStateList w() {
        return null;
    }

    public void P(android.content.res.ColorStateList a0) {
    }
}
