package com.torviria.widget.selection;

// Stand-in for the outside UI toolkit (com.torviria.widget.selection), which no registry serves: only the members callers use.
public class VCheckBox extends android.widget.CheckBox {
    public VCheckBox(android.content.Context context) {
        super(context);
    }

    public VCheckBox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeCheckBoxType(int a0) {
    }

    public android.graphics.drawable.Drawable getDrawable(boolean a0) {
        return null;
    }

    public static int COMPAT_UNKNOWN;

    public static int COMPAT_LATEST;

    public boolean isShowSysCheckBox() {
        return false;
    }

    public void setCheckBackgroundColor(int a0) {
    }

    public void setCheckFrameColor(int a0) {
    }

    public void setCheckTickColor(int a0) {
    }

    public void setCheckMultiStatus(int a0) {
    }
}
