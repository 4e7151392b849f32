package com.torviria.widget.sheet;

// Stand-in for the outside UI toolkit (com.torviria.widget.sheet), which no registry serves: only the members callers use.
public class VHotspotButton extends android.widget.ImageButton {
    public VHotspotButton(android.content.Context context) {
        super(context);
    }

    public VHotspotButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
