package com.torviria.core.blur;

// Stand-in for the outside UI toolkit (com.torviria.core.blur), which no registry serves: only the members callers use.
public class VBlurLinearLayout extends android.widget.LinearLayout {
    public VBlurLinearLayout(android.content.Context context) {
        super(context);
    }

    public VBlurLinearLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object s(float a0, boolean a1) {
        return null;
    }

    public Object setDividerAlpha(float a0) {
        return null;
    }

    public void v(boolean a0) {
    }

    public void setDividerBottom(boolean a0) {
    }

    public static class d_2 {
    }

    public boolean o() {
        return false;
    }

    public Object setMaterialGroupId(int a0) {
        return null;
    }

    public void getBlurAlpha() {
    }

    public void t(float a0, boolean a1, boolean a2) {
    }

    public Object setBlurAlphaAndMaterialAlpha(float a0) {
        return null;
    }

    public Object getBlurParams() {
        return null;
    }

    public Object setDividerVisible(boolean a0) {
        return null;
    }

    public void setBlurAlpha(float a0) {
    }

    public Object setBlurEnabled(boolean a0) {
        return null;
    }

    public void setMaterialNightMode(int a0) {
    }

    public boolean isBlurActive() {
        return false;
    }
}
