package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VEditLayoutButton extends android.widget.TextView {
    public VEditLayoutButton(android.content.Context context) {
        super(context);
    }

    public VEditLayoutButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getCurMenuViewUIMode() {
        return null;
    }

    public Object getImageDrawable() {
        return null;
    }

    public Object setTextByAnim(CharSequence a0) {
        return null;
    }

    public boolean isDrawableAnimationRunning() {
        return false;
    }

    public Object restartDrawableAnimationRunning() {
        return null;
    }

    public Object setButtonBackground(int a0) {
        return null;
    }

    public Object setButtonText(CharSequence a0, boolean a1) {
        return null;
    }

    public Object setButtonTextColor(android.content.res.ColorStateList a0, boolean a1) {
        return null;
    }

    public Object setIsStartLoading(boolean a0) {
        return null;
    }

    public Object setImageDrawableByAnim(android.graphics.drawable.Drawable a0) {
        return null;
    }

    public Object stopDrawableLoading() {
        return null;
    }

    public Object setImageDrawable(int a0) {
        return null;
    }

    public Object setButtonAppearance(int a0) {
        return null;
    }

    public Object setButtonIconColor(android.content.res.ColorStateList a0) {
        return null;
    }

    public Object setImageDrawableWidth(int a0) {
        return null;
    }

    public Object setCurMenuViewUIMode(int a0) {
        return null;
    }

    public Object setEditButtonMarqueeCount(int a0) {
        return null;
    }

    public Object setFontLimitedLevel(int a0) {
        return null;
    }

    public Object setImageDrawableHeight(int a0) {
        return null;
    }
}
