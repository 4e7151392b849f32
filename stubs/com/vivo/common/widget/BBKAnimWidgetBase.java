package com.vivo.common.widget;

// Stand-in for an outside view library (com.vivo.common.widget), which no registry serves: only the members callers use.
public class BBKAnimWidgetBase extends android.widget.FrameLayout {
    public BBKAnimWidgetBase(android.content.Context context) {
        super(context);
    }

    public BBKAnimWidgetBase(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
