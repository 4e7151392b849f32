package com.torviria.widget.button;

// Stand-in for the outside UI toolkit (com.torviria.widget.button), which no registry serves: only the members callers use.
public class b_2 {

    public static float[] c() {
        return null;
    }
}
