package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbarCheckBox extends android.widget.CheckBox {
    public VToolbarCheckBox(android.content.Context context) {
        super(context);
    }

    public VToolbarCheckBox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static class OnCheckTypeChangedListener {
    }

    public static void preLoadCheckFrameColor(com.torviria.widget.toolbar.VToolbar a0) {
    }

    public Object requestLayoutInternal() {
        return null;
    }

    public Object setCustomCheckFrameColor(int a0) {
        return null;
    }

    public Object setCustomCheckBackgroundColor(int a0) {
        return null;
    }

    public Object getVCheckBoxSelectType() {
        return null;
    }
}
