package com.torviria.widget.components.switches;

// Stand-in for the outside UI toolkit (com.torviria.widget.components.switches), which no registry serves: only the members callers use.
public class VLoadingMoveBoolButton extends android.widget.FrameLayout {
    public VLoadingMoveBoolButton(android.content.Context context) {
        super(context);
    }

    public VLoadingMoveBoolButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static class c_2 {
    }

    public boolean d() {
        return false;
    }

    public void setChecked(boolean a0) {
    }

    public void setCallbackType(int a0) {
    }

    public void setOnWaitListener(Object a0) {
    }

    public void setCompatCheckedChangedListener(Object a0) {
    }

    public void setNotWait(boolean a0) {
    }

    public boolean isChecked() {
        return false;
    }

    public static class OnCompatCheckedChangeListener {
    }

    public void setCheckedDirectly(boolean a0) {
    }

    public Object getMoveBoolButton() {
        return null;
    }
}
