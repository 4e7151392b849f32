package com.torviria.widget.navigation;

// Stand-in for the outside UI toolkit (com.torviria.widget.navigation), which no registry serves: only the members callers use.
public class VBottomNavigationView extends android.widget.LinearLayout {
    public VBottomNavigationView(android.content.Context context) {
        super(context);
    }

    public VBottomNavigationView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object setDividerLineVisibility(boolean a0) {
        return null;
    }

    public void setDividerLineAlpha(float a0) {
    }

    public boolean isBlurSuccess() {
        return false;
    }
}
