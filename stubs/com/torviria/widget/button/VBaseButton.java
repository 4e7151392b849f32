package com.torviria.widget.button;

// Stand-in for the outside UI toolkit (com.torviria.widget.button), which no registry serves: only the members callers use.
public class VBaseButton extends android.widget.FrameLayout {
    public VBaseButton(android.content.Context context) {
        super(context);
    }

    public VBaseButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object setText(String a0) {
        return null;
    }

    public void setMaxLines(int a0) {
    }

    public void setEnableAnim(boolean a0) {
    }

    public void setDrawType(int a0) {
    }
}
