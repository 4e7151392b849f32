package com.torviria.widget.datepicker;

// Stand-in for the outside UI toolkit (com.torviria.widget.datepicker), which no registry serves: only the members callers use.
public class VDatePicker extends android.widget.FrameLayout {
    public VDatePicker(android.content.Context context) {
        super(context);
    }

    public VDatePicker(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
