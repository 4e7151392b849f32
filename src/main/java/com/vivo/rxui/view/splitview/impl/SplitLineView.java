/*
 * Draws the divider between split panes: a vertical line lineWidth pixels wide, centered
 * horizontally, plus a drag handle icon that stays hidden until setCanDragLine(true). The dragging
 * flag makes enterDrag and exitDrag run once per transition, so the handle's animated drawable
 * plays forward on entry and in reverse on exit, and exit restores the stored line background.
 * getDragViewRect reports the handle's bounds in screen coordinates, and getSplitLineViewOffset
 * gives the gap between the wide handle and the thin line.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.CalLog;

import com.vivo.libresponsive.R;

import java.util.Arrays;

public class SplitLineView extends RelativeLayout {
    private final String logTag = "SplitLineView";
    private ImageView dragIcon;
    private View lineView;
    /**
     * Initial line width in pixels, used when initViews creates the line.
     */
    private int lineWidth = 2;
    /**
     * Handle width from R.dimen.split_hot_width, also used by the offset calculation.
     */
    private int hotWidth = 0;
    private boolean canDragLine;
    private boolean dragging;
    /**
     * Kept so exitDrag can reapply it when dragging ends.
     */
    private Drawable lineBackground;

    public SplitLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    /**
     * Both shorter constructors end here, so the child views exist before any setter runs.
     */
    public SplitLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void startDragAnimation() {
        // The cast requires split_animated_drag_icon to be an AnimatedVectorDrawable; reset makes
        // the animation start from its first frame.
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) dragIcon.getDrawable();
        drawable.reset();
        drawable.start();
    }

    private void reverseDragAnimation() {
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) dragIcon.getDrawable();
        drawable.reverse();
    }

    public void enterDrag() {
        CalLog.d(logTag, "enterDrag : " + dragging);
        if (!dragging) {
            dragging = true;
            startDragAnimation();
        }
    }

    public void exitDrag() {
        CalLog.d(logTag, "exitDrag : " + dragging);
        if (dragging) {
            dragging = false;
            reverseDragAnimation();
            if (lineView != null) {
                lineView.setBackground(lineBackground);
            }
        }
    }

    public void initViews(Context content, AttributeSet attrs) {
        setFocusableInTouchMode(false);
        setFocusable(false);

        // 分割线
        lineView = new View(content);
        // The line takes the lineWidth current at construction; setLineWidth resizes it later.
        LayoutParams lineParams = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
        lineParams.addRule(CENTER_HORIZONTAL);
        addView(lineView, lineParams);

        dragIcon = new ImageView(content);
        dragIcon.setScaleType(ImageView.ScaleType.CENTER);
        hotWidth = content.getResources().getDimensionPixelOffset(R.dimen.split_hot_width);
        int iconHeight = content.getResources().getDimensionPixelOffset(R.dimen.split_hot_height);
        LayoutParams iconParams = new LayoutParams(hotWidth, iconHeight);
        // Only vertical centering is set, so the handle sits at the left edge of this layout
        // unless positioned otherwise.
        iconParams.addRule(CENTER_VERTICAL);
        dragIcon.setImageResource(R.drawable.split_animated_drag_icon);
        dragIcon.setVisibility(View.GONE);
        addView(dragIcon, iconParams);
    }

    public boolean isCanDragLine() {
        return canDragLine;
    }

    public boolean isDragging() {
        return dragging;
    }

    public Rect getDragViewRect() {
        Rect rect = new Rect();
        dragIcon.getGlobalVisibleRect(rect);
        // Width and height come from the globally visible rect, while the origin comes from the
        // on-screen location; the window location is only logged.
        int[] screenLoc = {0, 0};
        dragIcon.getLocationOnScreen(screenLoc);
        int[] windowLoc = {0, 0};
        dragIcon.getLocationInWindow(windowLoc);
        Rect screenRect = new Rect(screenLoc[0], screenLoc[1], screenLoc[0] + rect.width(), screenLoc[1] + rect.height());
        CalLog.d(logTag, "getDragViewRect globalR : " + rect + " , screen : " + Arrays.toString(screenLoc)
                + " , window : " + Arrays.toString(windowLoc) + " , screenR : " + screenRect);
        return screenRect;
    }

    public float getSplitLineViewOffset() {
        float dis = 0;
        if (isCanDragLine()) {
            // Integer division: hotWidth 25 and lineWidth 2 give 23/2 = 11 pixels; the offset is 0
            // when dragging is not allowed.
            dis = (hotWidth - lineWidth)/2;

        }
        return dis;
    }

    public void setCanDragLine(boolean canDragLine) {
        // No-op when unchanged, so the icon scale is reset and layout requested only on a real
        // toggle.
        if (this.canDragLine != canDragLine) {
            CalLog.d(logTag, "setCanDragLine canDragLine : " + this.canDragLine + " ,to : " + canDragLine);
            this.canDragLine = canDragLine;
            if (canDragLine) {
                dragIcon.setVisibility(View.VISIBLE);
            } else {
                dragIcon.setVisibility(View.GONE);
            }
            // 恢复icon尺寸，保证每次都一致
            dragIcon.setScaleX(1);
            dragIcon.setScaleY(1);
            requestLayout();
        }
    }

    public void setLineBackground(Drawable background) {
        lineBackground = background;
        if (lineView != null) {
            lineView.setBackground(background);
        }
    }

    public void setLineWidth(int lineWidth) {
        if (lineWidth != this.lineWidth) {
            CalLog.d(logTag, "setLineWidth lineWidth : " + this.lineWidth + " ,to : " + lineWidth);
            this.lineWidth =  lineWidth;
            if (lineView != null) {
                // The params exist because initViews added the line with its own LayoutParams.
                ViewGroup.LayoutParams lineParams = lineView.getLayoutParams();
                lineParams.width = this.lineWidth;
                lineView.setLayoutParams(lineParams);
            }
        }
    }
}
