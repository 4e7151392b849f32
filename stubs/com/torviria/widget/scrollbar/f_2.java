package com.torviria.widget.scrollbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.scrollbar), which no registry serves: only the members callers use.
public class f_2 {

    public void j0(boolean a0) {
    }

    public void L() {
    }

    public void N(int a0, int a1) {
    }

    public void k0(boolean a0) {
    }

    public void l0(int a0, int a1) {
    }
}
