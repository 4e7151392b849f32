package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class z_2 {

    public void t(boolean a0) {
    }

    public void q(boolean a0, boolean a1, boolean a2, boolean a3) {
    }

    public void z(int a0, android.content.res.ColorStateList a1) {
    }
}
