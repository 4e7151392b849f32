package com.torviria.widget.listitem;

// Stand-in for the outside UI toolkit (com.torviria.widget.listitem), which no registry serves: only the members callers use.
public class VListHeading extends VListBase {
    public VListHeading(android.content.Context context) {
        super(context);
    }

    public VListHeading(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String a0) {
    }

    public Object getTitleView() {
        return null;
    }
}
