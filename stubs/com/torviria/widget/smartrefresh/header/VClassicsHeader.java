package com.torviria.widget.smartrefresh.header;

// Stand-in for the outside UI toolkit (com.torviria.widget.smartrefresh.header), which no registry serves: only the members callers use.
public class VClassicsHeader extends android.widget.LinearLayout {
    public VClassicsHeader(android.content.Context context) {
        super(context);
    }

    public VClassicsHeader(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static int W;

    public static Object a0;

    public static Object b0;

    public static Object c0;

    public static Object d0;

    public static Object e0;
}
