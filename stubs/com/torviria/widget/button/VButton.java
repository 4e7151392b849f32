package com.torviria.widget.button;

// Stand-in for the outside UI toolkit (com.torviria.widget.button), which no registry serves: only the members callers use.
public class VButton extends VBaseButton {
    public VButton(android.content.Context context) {
        super(context);
    }

    public VButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawType(int a0) {
    }

    public void setText(Object a0) {
    }

    public void refreshColors() {
    }

    public void setAutoAdjustRow(boolean a0) {
    }

    public void setAutoAdjustMultiLine(boolean a0) {
    }

    public void setFontSize(int a0, float a1) {
    }

    public boolean getButtonTextView() {
        return false;
    }

    public void setAnimType(int a0) {
    }

    public void setFollowColor(boolean a0) {
    }

    public void setMaxLines(int a0) {
    }

    public void setTextColor(int a0) {
    }

    public void setStrokeColor(int a0) {
    }

    public void setEnableAnim(boolean a0) {
    }

    public void setGravity(int a0) {
    }

    public Object getGridRule() {
        return null;
    }

    public void setFontWeight(int a0) {
    }

    public void setMinWidth(int a0) {
    }

    public void setIcon(int a0) {
    }

    public Object getDrawType() {
        return null;
    }

    public boolean needsUpdate() {
        return false;
    }

    public void update() {
    }

    public void setFillColor(int a0) {
    }

    public void refreshFillColor() {
    }

    public void setFollowFillet(boolean a0) {
    }

    public void setLimitFontSize(int a0) {
    }
}
