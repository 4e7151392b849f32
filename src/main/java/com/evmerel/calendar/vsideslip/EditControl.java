/*
 * Draws a row's check mark on its parent's canvas and slides the row's own views sideways to make
 * room for it. setCheckDrawable or setCheckBox installs the drawable and fixes the margins and the
 * slide distance offsetX. setOffset then moves up to 20 registered views by a fraction of that
 * distance, and setAlpha sets the fade of the mark that draw paints. Checked state is kept in a
 * field and copied into the drawable's state set unless the control is locked. While locked, draw
 * fetches a fresh drawable from the check box on every call.
 */
package com.evmerel.calendar.vsideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.FontStyleUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.widget.selection.VCheckBox;

public class EditControl implements Checkable {

    private Drawable checkDrawable;
    private VCheckBox checkBox;
    private Context context;
    private boolean checked = false;
    /**
     * Fixed capacity of 20; addView drops any view beyond it.
     */
    private View[] views = new View[20];
    private float[] viewX = new float[20];
    private int viewCount = 0;
    private boolean forward = true;
    /**
     * The start and end margins keep these defaults until setCheckDrawable replaces them.
     */
    private int marginStart = 15;
    private int marginEnd = 15;
    /**
     * -1 makes draw centre the mark vertically; any other value is a top offset measured below the
     * anchor view.
     */
    private int topOffset = -1;
    private View anchorView;
    private int checkWidth;
    private int checkHeight;
    /**
     * Signed slide distance, positive when forward and negative otherwise; setOffset multiplies it
     * by the progress.
     */
    private int offsetX;
    /**
     * Ranges from 0 to 255, and stays 0 until setAlpha is called, so the mark starts fully
     * transparent.
     */
    private int alpha = 0;
    /**
     * 0 equals View.VISIBLE, so draw runs by default.
     */
    private int visibility = 0;
    private float translation;
    private boolean reverse = false;
    private boolean locked = false;
    private ViewGroup parent;

    public EditControl(Context context, ViewGroup parent) {
        this.parent = parent;
        this.context = context;
    }


    /**
     * Adds both margins to the scaled check width and takes the sign from forward; e.g. 15 + 60 +
     * 15 gives 90, or -90 when not forward.
     */
    private void updateOffset() {
        offsetX = marginStart + checkWidth + marginEnd;
        if (!forward) {
            offsetX = -(marginStart + checkWidth + marginEnd);
        } else {
            offsetX = checkWidth + marginEnd + marginStart;
        }
    }



    /**
     * Scales only when ViewHelper.getFontScaleLevel() exceeds 1. Otherwise the value is returned unchanged.
     */
    private int dp(int value) {
        return ViewHelper.getFontScaleLevel() > 1 ? (int) FontStyleUtils.getLimitedTextSize(context, value, 7) : value;
    }

    /**
     * Takes the row height from the first CheckableRelativeLayout child, or from the parent itself
     * when it has no such child.
     */
    private int getCheckableHeight() {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            if (parent.getChildAt(i) instanceof CheckableRelativeLayout) {
                return parent.getChildAt(i).getHeight();
            }
        }
        return parent.getHeight();
    }

    private boolean isReverse() {
        return reverse;
    }

    public void addView(View view) {
        // Views past the capacity are ignored without notice.
        if (viewCount >= views.length) {
            return;
        }
        views[viewCount] = view;
        viewX[viewCount] = view.getX();
        viewCount++;

    }

    /**
     * Only the count is reset; old references stay in the arrays, but setOffset no longer reaches
     * them.
     */
    void resetViews() {
        viewCount = 0;
    }

    public void draw(Canvas canvas) {
        if (visibility != View.VISIBLE) {
            return;
        }
        int targetTop = topOffset;
        // Centring example: a row height of 200, a visible anchor of 40 and a mark of 60 give (200
        // + 40 - 60) / 2 = 90. An anchor that is not visible counts as 0.
        if (targetTop == -1) {
            targetTop = (getCheckableHeight() + (anchorView != null && anchorView.getVisibility() == View.VISIBLE ? anchorView.getHeight() : 0) - checkHeight) / 2;
        } else {
            targetTop += anchorView == null ? 0 : anchorView.getHeight();
        }
        // The mark sits at the start margin when exactly one of forward and reverse holds.
        // Otherwise it sits against the far edge; e.g. width 1080, mark 60 and margin 15 give x
        // 1005.
        float startX = forward && !isReverse() || !forward && isReverse()
                ? marginStart : parent.getWidth() - checkWidth - marginStart;
        float startY = targetTop;
        // While locked, setChecked no longer changes the drawable, and each draw swaps in a fresh
        // mutated drawable from the check box.
        if (locked && checkBox != null) {
            checkDrawable = checkBox.getDrawable(true).mutate();
        }
        if (checkDrawable != null) {
            // Bounds are recomputed on each draw, so a change in font scale takes effect. The
            // canvas is translated rather than the bounds moved, and it is restored afterwards.
            checkDrawable.setBounds(0, 0, dp(checkDrawable.getIntrinsicWidth()), dp(checkDrawable.getIntrinsicHeight()));
            canvas.save();
            canvas.translate(startX, startY);
            checkDrawable.setAlpha(alpha);
            checkDrawable.draw(canvas);
            canvas.restore();
        }

    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    protected void setCheckDrawable(Drawable d, int marginStart, int topOffset,  int marginEnd, boolean forward) {
        // The old drawable is detached from the parent's callback and its scheduled frames are
        // dropped before it is replaced.
        if (this.checkDrawable != null) {
            this.checkDrawable.setCallback(null);
            parent.unscheduleDrawable(this.checkDrawable);
        }
        this.checkDrawable = d;
        this.marginStart = marginStart;
        this.topOffset = topOffset;
        this.marginEnd = marginEnd;
        this.forward = forward;
        checkDrawable.setCallback(null);
        parent.unscheduleDrawable(checkDrawable);
        // The parent becomes the callback, so the drawable's animation frames invalidate it.
        d.setCallback(parent);
        // Resets the new drawable to unchecked; this has no effect while the control is locked.
        setChecked(false);
        checkWidth = dp(d.getIntrinsicWidth());
        checkHeight = dp(d.getIntrinsicHeight());
        updateOffset();
    }

    /**
     * Keeps the check box so that a locked control can fetch fresh drawables from it in draw.
     */
    protected void setCheckBox(boolean animated, VCheckBox checkBox, int marginStart, int topOffset, int marginEnd, boolean forward) {
        this.checkBox = checkBox;
        setCheckDrawable(checkBox.getDrawable(animated).mutate(), marginStart, topOffset, marginEnd, forward);

    }


    @Override
    public boolean isChecked() {
        return checked;
    }


    /**
     * Returns true when a drawable is already installed, after re-attaching it to the parent;
     * false tells the caller to build one.
     */
    protected boolean refreshCheckDrawable() {
        if (checkDrawable != null) {
            checkDrawable.setCallback(null);
            parent.unscheduleDrawable(checkDrawable);
            checkDrawable.setCallback(parent);
            return true;
        }
        return false;
    }

    public boolean isEditControlVisible() {
        return alpha != 0 && visibility == View.VISIBLE;
    }

    void refreshState() {
        if (checkDrawable != null) {
            checkDrawable.jumpToCurrentState();
        }
    }

    public void setAlpha(float a) {
        // Callers pass 0 to 1; e.g. 0.5 becomes 127 after truncation.
        this.alpha = (int) (a * 255);
    }

    /**
     * Translation is offsetX times offset, negated when reversed; e.g. offsetX 90 and offset 0.5
     * move each view by 45, or by -45 in reverse. The parent is invalidated so that draw repaints
     * the mark.
     */
    public void setOffset(float offset) {
        this.translation = offset;
        boolean reverse = isReverse();
        for (int i = 0; i < viewCount; i++) {
            if (!reverse) {
                views[i].setTranslationX(offsetX * offset);
            } else {
                views[i].setTranslationX(-offset * offsetX);
            }
        }
        parent.invalidate();

    }



    /**
     * Space between the list's start edge and the check mark.
     */
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        // Keeps offsetX in step with the new margin. Views move only on the next setOffset, while
        // draw uses the margin at once.
        updateOffset();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setEditControlVisible(int visibility) {
        if (this.visibility != visibility) {
            CoreLog.d("setEditControlVisible from : " + this.visibility + " , to : " + visibility);
        }
        this.visibility = visibility;
    }

    protected boolean isCheckDrawable(Drawable dr) {
        return checkDrawable != null && checkDrawable.equals(dr);
    }

    @Override
    public void setChecked(boolean f) {
        // While locked, both the checked field and the drawable state stay as they were.
        if (locked) {
            return;
        }
        this.checked = f;
        if (checkDrawable != null) {
            // A negated attribute marks that state as absent; focused is always included.
            final int stateEnable = parent.isEnabled() ? android.R.attr.state_enabled : -android.R.attr.state_enabled;
            if (f) {
                checkDrawable.setState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused, stateEnable});
            } else {
                checkDrawable.setState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused, stateEnable});
            }
        }
    }


    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
