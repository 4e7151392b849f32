package com.torviria.widget.vclickdrawable;

// Stand-in for the outside UI toolkit (com.torviria.widget.vclickdrawable), which no registry serves: only the members callers use.
public class a_2 {

    public static int a(android.content.Context a0, int a1) {
        return 0;
    }
}
