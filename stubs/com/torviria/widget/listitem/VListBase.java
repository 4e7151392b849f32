package com.torviria.widget.listitem;

// Stand-in for the outside UI toolkit (com.torviria.widget.listitem), which no registry serves: only the members callers use.
public class VListBase extends android.widget.LinearLayout {
    public VListBase(android.content.Context context) {
        super(context);
    }

    public VListBase(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static int ITEM_MARGIN_HORIZONTAL;

    public static int K0;
}
