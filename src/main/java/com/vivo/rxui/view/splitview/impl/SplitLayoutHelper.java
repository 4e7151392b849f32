package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Moves and fades the split view's divider and masks for the holder: the line, the masks over the
 * main and content sides, and the focus mask over the main layout, which also serves the
 * fragments' mask view. The status-bar copies of the two sides (statusBarSplit) belong to the
 * system bar, which this app does not draw into, so the calls for them change nothing.
 */
public class SplitLayoutHelper {
    private final SplitLineView splitLine;
    private final View contentMask;
    private final View mainMask;
    private final View focusMask;
    private final boolean statusBarSplit;
    private View mainView;

    public SplitLayoutHelper(Context context, SplitLineView splitLine, View contentMask, View mainMask, View focusMask,
                             boolean statusBarSplit, View.OnClickListener maskClickListener) {
        this.splitLine = splitLine;
        this.contentMask = contentMask;
        this.mainMask = mainMask;
        this.focusMask = focusMask;
        this.statusBarSplit = statusBarSplit;
        if (maskClickListener != null) {
            mainMask.setOnClickListener(maskClickListener);
            contentMask.setOnClickListener(maskClickListener);
        }
    }

    public SplitLineView getSplitLine() {
        return splitLine;
    }

    public boolean isStatusBarSplit() {
        return statusBarSplit;
    }

    public void setMainView(View view) {
        mainView = view;
    }

    public View getLeftContentLayout() {
        return mainView;
    }

    public void setSplitLineX(float x) {
        splitLine.setX(x);
    }

    public float getSplitLineX() {
        return splitLine.getX();
    }

    public void setSplitLineVisibility(int visibility) {
        splitLine.setVisibility(visibility);
    }

    public void setSplitLineDragVisibility(int visibility) {
        splitLine.setCanDragLine(visibility == View.VISIBLE);
    }

    public Rect getLineRect() {
        Rect rect = new Rect();
        splitLine.getGlobalVisibleRect(rect);
        return rect;
    }

    public View getMainMask() {
        return mainMask;
    }

    public View getContentMask() {
        return contentMask;
    }

    public void setMainMaskAlpha(float alpha) {
        mainMask.setAlpha(alpha);
    }

    public void setMainMaskVisibility(int visibility) {
        mainMask.setVisibility(visibility);
    }

    public void setContentMaskAlpha(float alpha) {
        contentMask.setAlpha(alpha);
    }

    public void setContentMaskVisibility(int visibility) {
        contentMask.setVisibility(visibility);
    }

    public void setFocusMaskAlpha(float alpha) {
        applyAlpha(alpha);
    }

    public void setFocusMaskVisibility(int visibility) {
        applyVisibility(visibility);
    }

    // The focus mask, as the fragments' mask view reaches it.
    public boolean isEnabled() {
        return focusMask != null;
    }

    public View getTarget() {
        return focusMask;
    }

    public void applyAlpha(float alpha) {
        if (focusMask != null) {
            focusMask.setAlpha(alpha);
        }
    }

    public void applyVisibility(int visibility) {
        if (focusMask != null) {
            focusMask.setVisibility(visibility);
        }
    }

    public void applyX(float x) {
        if (focusMask != null) {
            focusMask.setX(x);
        }
    }

    // The status-bar copies of the sides.
    public void setMainWidth(int width) {
    }

    public void setContentWidth(int width) {
    }

    // The line between the sides stands at the main side's width.
    public void setContentWidthAnimated(int width, boolean animated) {
        splitLine.setX(width);
    }

    public void setMainOffset(float offset) {
    }

    public void setContentOffset(float offset) {
    }

    public void setMainVisibility(int visibility) {
    }

    public void setContentVisibility(int visibility) {
    }

    public void setOverlayVisibility(int visibility) {
    }

    public void setFocusAnimationVisibility(int visibility) {
    }

    // The focus type shown on the status bar: 0, none.
    public int getFocusType() {
        return 0;
    }
}
