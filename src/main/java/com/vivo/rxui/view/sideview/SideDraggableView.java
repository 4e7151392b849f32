/*
 * A FrameLayout holding a drag handle icon that, while a touch is held on it, reports the finger's
 * offset from the touch-down point to a DragTarget. Touch down plays the icon's animated vector
 * drawable, asks the target for a fresh value and starts a Choreographer loop. Move events only
 * store the offset, and the loop hands value and offset to the target at most once per
 * updateTimePeriod milliseconds. Up or cancel winds the icon back and, with a target set, zeroes
 * the offsets, stops the loop and clears the value.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.CalLog;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.ResponsiveUtils;

import java.util.Arrays;

public class SideDraggableView extends FrameLayout {
    private boolean dragging = false;
    private ImageView icon;
    private final float[] touchDownPosition = new float[2];
    private DragTarget target;
    private float offsetX;
    private float offsetY;

    private final int defaultUpdateTimePeriod = 16;
    private final int framePeriod = 16;
    private long lastFrameTime = -1L;
    private int updateTimePeriod = 16;

    private boolean frameCallbackActive = false;
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!frameCallbackActive) {
                return;
            }
            Choreographer choreographer = Choreographer.getInstance();
            // Re-posted before the throttle check so that skipped frames keep the loop alive; with
            // updateTimePeriod 40 and frames at 0, 16, 33 and 50 ms, the target is called at 0 and
            // 50 only.
            choreographer.postFrameCallback(this);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastFrameTime < updateTimePeriod) {
                return;
            }
            lastFrameTime = currentTime;
            target.onDrag(target.getValue(), offsetX, offsetY);
        }
    };

    public SideDraggableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideDraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SideDraggableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        icon = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, layoutParams);
    }

    private void endDrag() {
        dragging = false;
        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) icon.getDrawable();
        if (animatedVectorDrawable != null) {
            // A still-running icon animation is stopped and reset to its first frame; a finished
            // one is played backwards with reverse().
            if (animatedVectorDrawable.isRunning()) {
                animatedVectorDrawable.stop();
                animatedVectorDrawable.reset();
            } else {
                animatedVectorDrawable.reverse();
            }
        }
        if (target != null) {
            // Stopping the loop and zeroing the offsets before the value is cleared means the next
            // frame returns early instead of passing a null value to onDrag.
            resetDragState();
            target.clearValue();
        }
    }

    private void startDrag() {
        dragging = true;
        if (icon.getDrawable() == null) {
            icon.setImageResource(R.drawable.side_animated_drag_icon);
        }
        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) icon.getDrawable();
        if (animatedVectorDrawable != null) {
            // Centers the icon horizontally once, since its layout gravity only centers it
            // vertically; a 100 px wide view with a 24 px icon gives a translation of 38.
            if (icon.getTranslationX() == 0) {
                icon.setTranslationX((getMeasuredWidth() - animatedVectorDrawable.getIntrinsicWidth()) / 2f);
            }
            animatedVectorDrawable.reset();
            animatedVectorDrawable.start();
        }
        if (target != null) {
            target.updateValue();
            // The target's value is refreshed before the loop starts, so every onDrag call of this
            // drag gets the same value.
            startFrameCallback();
        }
    }

    private void startFrameCallback() {
        Choreographer choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(frameCallback);
        frameCallbackActive = true;
    }

    private void resetDragState() {
        offsetX = 0f;
        offsetY = 0f;
        frameCallbackActive = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isDownDrag(View view, MotionEvent event) {
        final boolean freeformDrag = ResponsiveUtils.isFreeform(mContext.getResources().getConfiguration());
        Rect globalR = new Rect();
        view.getGlobalVisibleRect(globalR);
        int[] screen = {0, 0};
        view.getLocationOnScreen(screen);
        int[] window = {0, 0};
        view.getLocationInWindow(window);
        CalLog.info("ResizeHandleView", "isDownDrag RawX : " + event.getRawX() + " , RawY : " + event.getRawY() + " , x : "
                + event.getX() + " , y : " + event.getY() + " , freeformDrag : " + freeformDrag + ",globalR : " + globalR
                + " , screen : " + Arrays.toString(screen) + " , window : " + Arrays.toString(window));
        // In freeform mode the touch point is rebuilt from the view-local position plus the view's
        // window location; otherwise raw screen coordinates are used.
        float offsetX = freeformDrag ? event.getX() + window[0] : event.getRawX();
        float offsetY = freeformDrag ? event.getY() + window[1] : event.getRawY();
        var x = Math.round(offsetX);
        var y = Math.round(offsetY);
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int[] location = {0, 0};
        getLocationOnScreen(location);
        // The hit box sits at this view's screen location with the size of its visible rect; at
        // (10, 200) with a 48 by 96 area, (30, 250) hits and (58, 250) misses, because the right
        // edge is exclusive.
        Rect iconRect = new Rect(location[0], location[1], location[0] + rect.width(), location[1] + rect.height());
        return iconRect.contains(x, y);
    }

    public void setDragTarget(DragTarget target) {
        this.target = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPosition[0] = event.getRawX();
                touchDownPosition[1] = event.getRawY();
                startDrag();
                break;
            default:
                if(!dragging){
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are relative to the touch-down raw position: down at (100, 300)
                        // and a move to (130, 280) give (30, -20).
                        offsetX = event.getRawX() - touchDownPosition[0];
                        offsetY = event.getRawY() - touchDownPosition[1];
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        endDrag();
                        break;
                    case MotionEvent.ACTION_UP:
                        endDrag();
                        break;
                }
                break;
        }
        // Returning true while dragging keeps the gesture's later events coming here; after up or
        // cancel, dragging is false and the superclass decides.
        return dragging || super.onTouchEvent(event);
    }

    /**
     * 设置分帧的时间
     *
     * @param updateTimePeriod ms单位
     */
    public void setUpdateTimePeriod(int updateTimePeriod) {
        this.updateTimePeriod = updateTimePeriod;
    }

    /**
     * The value from createValue is made at each drag start, passed to every onDrag of that drag
     * and dropped at drag end. The abstract methods are package-private, so only classes in this
     * package can implement them.
     */
    public abstract static class DragTarget {
        private Object value;

        protected Object getValue() {
            return value;
        }

        abstract Object createValue();

        protected void updateValue() {
            value = createValue();
        }

        protected void clearValue() {
            value = null;
        }

        abstract void onDrag(Object value, float offsetX, float offsetY);
    }
}
