/*
 * Overlay that lets a course block be dragged after a long press. startDrag creates a
 * CourseEventPainterPressLong with a press animation; when that animation ends, it sends this view
 * a copy of the triggering event as ACTION_DOWN, which opens a DragSession. The session moves the
 * block, or stretches its start or end, within the bounds set by startDrag. On release it moves
 * the painter to the new week day and passes the event to CourseViewCallbacks.addCourse before the
 * release animation runs. Drawing and hit tests both shift by touchOffsetY, and hiding the view
 * with GONE drops the painter and any session.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.CalLog;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventStyle;
import com.evmerel.calendar.weekview.WeekLayoutHolder;

public class DragView extends RtlAdaptedView {
    /**
     * startMinute and endMinute change by raw touch deltas, so these bounds are in the same units;
     * minY stays 0, and startDrag sets maxY to yEnd.
     */
    private int minY = 0, maxY = 0;

    /**
     * minX stays 0; startDrag sets maxX to 4 × startScale, or 6 × startScale in week view.
     */
    private float minX = 0, maxX;

    private CourseViewCallbacks fragment;
    private GestureDetector gestureDetector;

    private CourseEventPainterPressLong pressPainter;
    /**
     * onDraw translates down by this amount and the hit tests subtract it, so a touch lands on the
     * block where it is drawn.
     */
    private float touchOffsetY;
    private DragSession dragSession;

    /**
     * One gesture, from a down on the held block to an up or cancel. Every move is computed from
     * the stored down point and the original values, so deltas never accumulate.
     */
    class DragSession {
        private int dragMode;

        private float originalX;
        private int originalStartY;
        private int originalEndY;

        private float touchDownX;
        private float touchDownY;

        private CourseEvent endEvent;
        private CourseEvent dragEvent;

        /**
         * 初始化会话
         */
        boolean onTouchDown(MotionEvent event) {

            // Each early false means there is nothing to drag, and handleTouch then discards this
            // session.
            if (pressPainter == null)
                return false;

            WeekLayoutHolder holder = pressPainter.getHolder();
            if (holder == null)
                return false;
            CrossHourEvent secEvent = holder.getSecondEvent();
            if (secEvent == null)
                return false;
            // The down must fall inside the second event, padded by the first style's paddingRect,
            // once touchOffsetY is taken off.
            if (!secEvent.containsWithPadding(layoutHelper, event.getX(), event.getY() - touchOffsetY,
                    holder.getFirstStyle().paddingRect)) {
                return false;
            }
            dragEvent = (CourseEvent) secEvent;

            CrossHourEvent firstEvent = holder.getFirstEvent();
            if (firstEvent == null) {
                return false;
            }
            // The first event supplies the begin time that onTouchUp uses to place the painter.
            endEvent = (CourseEvent) firstEvent;
            originalX = dragEvent.spacing;
            originalStartY = dragEvent.startMinute;
            originalEndY = dragEvent.endMinute;

            touchDownX = event.getX();
            touchDownY = event.getY();

            // onTouchMove acts on three values: 3 moves the whole block, 1 moves only startMinute,
            // and 2 moves only endMinute. Any other value leaves the event unchanged.
            dragMode = dragEvent.getTouchRegion(layoutHelper, event.getX(), event.getY() - touchOffsetY,
                    holder.getFirstStyle().paddingRect);
            return true;
        }

        void onTouchMove(MotionEvent event) {
            // The length is captured before any change, so clamping in mode 3 keeps it. Example:
            // start 100 and end 160 dragged up by 130 gives −30, which is clamped to 0, and the
            // end becomes 60.
            int duration = dragEvent.endMinute - dragEvent.startMinute;
            switch (dragMode) {
                case 3:
                    dragEvent.spacing = originalX + mirrorOffset(event.getX() - getTouchDownX());
                    dragEvent.startMinute = (int) (originalStartY + (event.getY() - getTouchDownY()));
                    dragEvent.endMinute = (int) (originalEndY + (event.getY() - getTouchDownY()));
                    // Within 5 units of either horizontal bound, the block snaps onto that bound.
                    if (dragEvent.spacing <= minX + 5) {
                        dragEvent.spacing = minX;
                    } else if (dragEvent.spacing >= maxX - 5) {
                        dragEvent.spacing = maxX;
                    }
                    if (dragEvent.startMinute < minY) {
                        dragEvent.startMinute = minY;
                        dragEvent.endMinute = dragEvent.startMinute + duration;
                    }
                    if (dragEvent.endMinute > maxY) {
                        dragEvent.endMinute = maxY;
                        dragEvent.startMinute = dragEvent.endMinute - duration;
                    }
                    break;
                case 1:
                    dragEvent.startMinute = (int) (originalStartY + (event.getY() - getTouchDownY()));
                    if (dragEvent.startMinute < minY) {
                        dragEvent.startMinute = minY;
                    }
                    // Start never passes end, and end never falls below start, so a block can
                    // shrink to zero length but never invert.
                    dragEvent.startMinute = Math.min(dragEvent.startMinute, dragEvent.endMinute);
                    break;
                case 2:
                    dragEvent.endMinute = (int) (originalEndY + (event.getY() - getTouchDownY()));
                    if (dragEvent.endMinute > maxY) {
                        dragEvent.endMinute = maxY;
                    }
                    dragEvent.endMinute = Math.max(dragEvent.endMinute, dragEvent.startMinute);
                    break;
            }
            invalidate();
        }


        void onTouchUp(MotionEvent event) {
            if (pressPainter == null)
                return;
            CalendarTime time = new CalendarTime();
            time.setMillis(endEvent.getBeginTime());
            // The first event's Julian day, reduced by prevWeekDay of its weekday, becomes the
            // shift handed to the painter.
            int julianDay = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());

            julianDay -= CourseEvent.prevWeekDay(time.getDayOfWeek());
            pressPainter.moveBy(julianDay);
            // The weekday is recomputed from the dragged event's start day, so addCourse receives
            // the updated weekday.
            time.setJulianDay(dragEvent.getStartJulianDay());
            dragEvent.setWeekDay(time.getDayOfWeek());
            fragment.addCourse(dragEvent);
        }


        public float getTouchDownX() {
            return touchDownX;
        }

        public float getTouchDownY() {
            return touchDownY;
        }
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScreenUtils.setViewNightMode(this, 0);
        touchOffsetY = getResources().getDimension(R.dimen.drag_view_touch_offset_y);
        // The detector sees only events for which handleTouch returns false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                WeekLayoutHolder crossHourEventEditing = getCrossHourEventEditing();
                if (crossHourEventEditing == null) {
                    return false;
                }
                CalLog.d("DragView", "onSingleTapUp");
                // A tap while a block is held reports the fragment's animation state as its
                // result.
                return fragment.isAnimating();
            }
        });
    }


    private boolean handleTouch(MotionEvent event) {
        if (pressPainter == null) { //没事件的时候touch不处理，直接返回
            return true;
        }

        // While the press or release animation runs, touches are consumed and ignored.
        if (pressPainter.isRunning()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DragSession session = new DragSession();
                if (!session.onTouchDown(event)) {
                    // A down that misses the block clears the session, so the following moves
                    // return false and reach the gesture detector.
                    dragSession = null;
                    return false;
                }
                dragSession = session;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragSession == null) {
                    return false;
                }
                dragSession.onTouchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragSession == null) {
                    return false;
                }

                dragSession.onTouchUp(event);
                // The release animation pivots about the painter's centre, read when the animation
                // starts.
                pressPainter.startRelease(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setPivotX(pressPainter.getCenter()[0]);
                        setPivotY(pressPainter.getCenter()[1]);
                    }
                });
                // After the up, moves without a new down are not applied.
                dragSession = null;
                return true;
        }

        return true;
    }

    private void invalidateAfterAnimation(CourseEventPainterPressLong painter, ValueAnimator animation) {
        // Each animation frame advances the painter's fraction and redraws the view.
        painter.updateFraction();
        invalidate();
    }

    WeekLayoutHolder getCrossHourEventEditing() {
        return pressPainter == null ? null : pressPainter.getHolder();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (pressPainter == null) {
            return;
        }
        layoutHelper.setCanvas(canvas);
        canvas.translate(0, touchOffsetY);
        pressPainter.drawEvent(layoutHelper);
        // The canvas is dropped after drawing so layoutHelper holds no reference to it between
        // frames.
        layoutHelper.setCanvas(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // forward to painter for touch and animations
        if (handleTouch(event)) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setFragment(CourseViewCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE ends the drag; INVISIBLE keeps the painter and the session.
        if (View.GONE == visibility) {
            pressPainter = null;
            dragSession = null;
        }
    }

    public boolean isPainterActive() {
        return pressPainter != null;
    }

    void startDrag(final MotionEvent evt, CourseEvent source, WeekEventStyle layoutParams, boolean weekView,
                   int yEnd) {
        CourseEventPainterPressLong painter = new CourseEventPainterPressLong();
        painter.init(getContext(), source, layoutParams);

        painter.addUpdateListener(animation -> invalidateAfterAnimation(painter, animation));
        painter.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the press animation ends, a down copy of the original event is dispatched to this view
                final MotionEvent copiedEvent = MotionEvent.obtain(evt);
                copiedEvent.setAction(MotionEvent.ACTION_DOWN);
                DragView.this.dispatchTouchEvent(copiedEvent);
                // The copy is dispatched synchronously and then recycled, while the original evt
                // stays with its owner.
                copiedEvent.recycle();
            }

        });
        painter.startPress();
        pressPainter = painter;
        // The horizontal bound scales with the style's startScale, and week view allows two more
        // steps.
        maxX = 4 * layoutParams.startScale;
        if (weekView) {
            maxX += 2 * layoutParams.startScale;
        }
        maxY = yEnd;
    }
}
