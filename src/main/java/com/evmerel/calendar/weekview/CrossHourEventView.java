/*
 * Draws the hour grid of a week or single-day view with its timed event blocks, and turns touches
 * on that grid into event popups, edit animations and new-event drag blocks. Event drawing is
 * handed to the current state object: the plain renderer while idle, a day animator after a tap or
 * long press on an event, a selection decorator while an event is held for editing, and a move
 * animator when editing ends or new data arrives. Whenever event data is set or editing ends, a
 * background EventsLoader rebuilds the accessibility boxes, events first and then empty hour
 * cells, and hands them back through applyEventBoxes while the view is attached. A long press
 * records the pressed event and its box key so the next rebuild can keep that key for the same
 * event. setWeekViewFragment must be called before the view is measured, and it and
 * setDragCrossHourEventView before touches arrive, because those paths dereference them.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.EmptyPainter;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;
import app.util.TimeZoneUtils;

import drawing.DrawCanvas;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrossHourEventView extends AccessibilityView {

    /**
     * Pixel height of one hour row; read from preferences in initView and changed through
     * setCurrentHeight.
     */
    private int cellHeight;
    /**
     * Vertical offset of the hour-0 line; the grid is drawn below it and events are drawn on a
     * canvas translated by it, so event bounds must add it to become view coordinates.
     */
    private int topPadding;
    private Paint hourLinePaint;
    private Paint nowLinePaint;
    /**
     * Shared layout style: startScale is the column width in pixels (set in onMeasure) and
     * endScale is pixels per minute (set from hourHeight).
     */
    private WeekEventStyle timeGridLayout;
    /**
     * Day-map key used to look up events when the fragment is not in seven-column mode; set by
     * setEventData.
     */
    private int dayPosition;
    private Activity activity;
    private DrawCanvas drawHelper;
    private WeekEventLayout eventData;
    private final WeekEventRenderer defaultState;
    /**
     * Current renderer; starts as and returns to defaultState through resetState, and is swapped
     * for animator or decorator instances while an event is being edited.
     */
    private WeekEventRenderer state;
    private int hourLineColor;
    private int nowLineColor;
    private GestureDetector gestureDetector;

    private boolean todayIncluded;
    private final Path markerPath;
    private int screenHeight;
    /**
     * Half the height of the now-line triangle marker; the triangle spans the now line by this
     * amount above and below.
     */
    private float markerHalfHeight;
    private float markerWidth;
    /**
     * Reused by onDraw to read the current hour and minute without allocating on each frame.
     */
    private CalendarTime calendarTime;
    /**
     * Side width from the fragment, added to event bounds so the popup anchor lines up with the
     * window rather than with this view.
     */
    private int horizontalOffset;
    private WeekViewFragment weekFragment;
    private DragCrossHourEventView dragView;
    /**
     * Pixels per minute, cellHeight / 60; for example cellHeight 120 gives 2.0.
     */
    private float hourHeight;
    /**
     * Box key that the long-pressed event had before the next rebuild, from findBoxIndex; the
     * loader swaps on it when it is above zero and then resets it to Integer.MIN_VALUE.
     */
    private int swapIndex;
    /**
     * Event that was long-pressed or selected; the loader matches it against rebuilt events to
     * find swapPosition, then clears it after swapping.
     */
    private CrossHourEvent pendingEvent;
    /**
     * Box key the loader gave to the event matching pendingEvent in the current rebuild.
     */
    private int swapPosition;
    /**
     * Most recently started loader; only this one is cancelled on detach.
     */
    private EventsLoader loadTask;
    /**
     * True between attach and detach; loader results that arrive while false are dropped.
     */
    private boolean attached;
    protected int firstJulianDay;
    protected final BoxExternalEnvironment boxEnvironment;
    /**
     * Accessibility boxes keyed by virtual view id; replaced as a whole when a load finishes.
     */
    protected HashMap eventBoxes;

    public CrossHourEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultState = new WeekEventRenderer();
        this.markerPath = new Path();
        this.state = this.defaultState;
        this.calendarTime = new CalendarTime();
        this.boxEnvironment = new BoxExternalEnvironment();
        this.eventBoxes = new HashMap();
        this.attached = false;
        // initView has to run first: initPaints reads cellHeight and the two line colours that
        // initView sets.
        initView(context);
        initPaints();
    }

    /**
     * 应用Event box，更新事件信息
     */
    private void applyEventBoxes(HashMap boxes) {
        if (!this.attached) {
            return;
        }
        this.eventBoxes = boxes;
        updateItems(this.eventBoxes, false, 0, 0, false, false);
    }

    private String formatDayTitle(int julianDay) {
        CalendarTime day = new CalendarTime();
        CalendarTime now = new CalendarTime();
        long millis = day.setJulianDay(julianDay);
        // 同一年时不显示年份
        if (now.getYear() == day.getYear()) {
            // The two flag sets differ only in whether the year is included; the choice depends on
            // whether the julian day falls in the current year.
            return Utils.formatDateTime(getContext(), millis, 0x8012);
        } else {
            return Utils.formatDateTime(getContext(), millis, 0x8016);
        }
    }

    /**
     * Returns the box key of the box whose event matches the given one, or 1 when none matches.
     * Without a syncId only the event id must match. With one, originalTime must match as
     * well.
     */
    private int findBoxIndex(CrossHourEvent event) {
        // Iteration follows HashMap order, so when two boxes match the same event the one returned
        // depends on that order.
        Iterator pairs = eventBoxes.entrySet().iterator();
        Map.Entry pair;
        int index = 1;
        while (pairs.hasNext()) {
            pair = (Map.Entry) pairs.next();
            if (((BoxPainter) pair.getValue()).getWeekLayout() == null) {
                continue;
            }
            Event item = ((BoxPainter) pair.getValue()).getWeekLayout().getEvent();
            // syncId为空时只比较事件id，否则还需比较originalTime
            if (TextUtils.isEmpty(event.getEvent().syncId)) {
                if (item.id == event.getEvent().id) {
                    index = (Integer) pair.getKey();
                    break;
                }
            } else {
                if (item.id == event.getEvent().id && event.getEvent().originalTime == item.originalTime) {
                    // A matching key that is zero or below still ends the search but leaves the
                    // default of 1 in place.
                    if (((Integer) pair.getKey()).intValue() > 0) {
                        index = (Integer) pair.getKey();
                    }
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Second step of a long press on an event, run when its expand animation ends: it needs the
     * day animator installed by enterEventEditState and does nothing otherwise.
     */
    private void onEventLongPress(final CrossHourEvent event) {
        CrossHourEvent eventLongClicked = event;
        CalLog.log("CrossHourEventView", "long click, event: " + eventLongClicked);
        if (eventLongClicked == null) {
            return;
        }
        if (state instanceof WeekDayAnimator) {
            weekFragment.setCrossHourEditing(true);
            WeekDayAnimator dayAnimator = (WeekDayAnimator) state;
            WeekEventStyle eventStyle = dayAnimator.getRenderer();
            if (eventStyle == null) {
                return;
            }
            // Pausing holds the expanded block while the cross-hour popup is shown.
            dayAnimator.pauseAnimation();
            Utils.vibrateShort(activity);
            // Recording the key and the event lets the next EventsLoader run give the rebuilt box
            // for this event the same key, so accessibility focus stays on it.
            swapIndex = findBoxIndex(eventLongClicked);
            pendingEvent = eventLongClicked;
            notifyEventSelected(eventLongClicked, dayAnimator.getRenderer());
            announceForAccessibility(getContext().getString(R.string.handler_edit_mode, eventLongClicked.getTitle()));
            // Restoring the style a short moment later, after the pause and popup have been
            // applied, brings the block back to its normal look and redraws.
            this.postDelayed(() -> refreshLayoutView(eventStyle), 50);
            VcdTracker.getInstance(activity)
                    .reportOperaType1_40b(weekFragment.getWeekCellType() == 1 ? "4" : "3", "2", "1");
        }

    }

    /**
     * Reverses enterEventEditState: it reuses the day animator already in state, adds the given
     * listener and collapses the block; any other state is simply reset.
     */
    private void enterDragState(final CrossHourEvent event, AnimatorListenerAdapter listenerAdapter) {
        if (event == null) {
            return;
        }
        if (WeekDayAnimator.isSameClass(state)) {
            weekFragment.setCrossHourEditing(true);
            WeekDayAnimator weekDayAnimator = (WeekDayAnimator) state;
            weekDayAnimator.addUpdateListener((anim) -> onDragAnimate(weekDayAnimator, anim));
            weekDayAnimator.addAnimatorListener(listenerAdapter);
            weekDayAnimator.bind(getContext(), event, timeGridLayout);
            state = weekDayAnimator;
            weekDayAnimator.startCollapse();
        } else {
            resetState();
        }
    }

    /**
     * 初始化手势和资源
     */
    private void initView(Context context) {
        // The context must be an Activity; a plain Context fails this cast.
        activity = (Activity) context;
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
        // -1 marks that the user never changed the row height, so the dimension resource is used
        // instead.
        cellHeight = prefs.getInt("preference_week_view_cell_height", -1);
        if (cellHeight == -1) {
            cellHeight = getResources().getDimensionPixelSize(R.dimen.line_height_per_hour);
        }
        this.gestureDetector = new GestureDetector(this.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent ev) {
                // When this returns true the long press is ignored.
                if (updateAccessibilityState()) {
                    return;
                }
                // Event hit tests use coordinates relative to the hour-0 line, so the top padding
                // is removed from the touch y.
                final CrossHourEvent event = CrossHourEventView.this.findEventAt(ev.getX(), ev.getY() - topPadding);
                if (event == null) {

                    // Column index from the touch x; for example x 320 with startScale 150 gives
                    // column 2.
                    int dayNumber = (int) (mirrorFloatX(ev.getX()) / timeGridLayout.startScale);
                    if (DateTimeUtils.isOutOfRange(firstJulianDay + dayNumber)) {
                        return;
                    }
                    // Casting truncates toward zero, so a press inside the top padding maps to
                    // hour 0, while a press at or below the last line (hour 24 or more) is
                    // rejected.
                    int hourNumber = (int) (ev.getY() - topPadding) / cellHeight;
                    if (hourNumber >= 24) {
                        return;
                    }
                    dragView.setVisibility(View.VISIBLE);
                    CrossHourEvent crossHourEvent = new DefaultEventLayout();
                    // New blocks snap to the start of the pressed hour and last one hour; for
                    // example y - topPadding 250 with cellHeight 100 gives minutes 120 to 180.
                    int start = (int) ((ev.getY() - topPadding) / cellHeight) * 60;
                    crossHourEvent.setStartMinute(start);
                    crossHourEvent.setEndMinute(start + 60);
                    crossHourEvent.focusIndex = 2;
                    crossHourEvent.setSpacing(timeGridLayout.startScale, dayNumber);
                    dragView.bindFragment(weekFragment, false);
                    dragView.resetDragPainter();
                    dragView.startDrag(crossHourEvent, timeGridLayout, firstJulianDay);
                    // The same finger goes on dragging the new block from its press (the drag view lies over
                    // this view, so the press is in its coordinates): the activity hands it its touches.
                    dragView.beginDrag(ev);
                    weekFragment.setCrossHourEditing(true);
                    weekFragment.cancelCrossSelection();
                    VcdTracker.getInstance(CrossHourEventView.this.activity)
                            .reportOperaType1_40b(weekFragment.getWeekCellType() == 1 ? "4" : "3", "2", "2");
                    Utils.vibrateShort(CrossHourEventView.this.activity);
                    return;
                }

                // Events that cannot be edited only get a vibration and a toast.
                if (!event.canEdit()) {
                    Utils.vibrateShort(CrossHourEventView.this.activity);
                    Toast.makeText(CrossHourEventView.this.activity
                            , CrossHourEventView.this.activity.getResources().getString(R.string.is_accessibility_mode), Toast.LENGTH_SHORT).show();
                } else {

                    // enterEventEditState only acts when the plain renderer is installed, so an
                    // animator left over from an earlier edit is cleared first.
                    if (((MainActivity) activity).isEditMode() && CrossHourEventView.this.state instanceof WeekDayAnimator) {
                        CrossHourEventView.this.resetState();
                    }
                    weekFragment.setCrossHourEditing(true);
                    CrossHourEventView.this.enterEventEditState(event, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            if (!Utils.isActivityAlive(activity)) {
                                return;
                            }
                            if (activity instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) activity;
                                mainActivity.setTopBarState(4, true);
                                mainActivity.setBottomBarState(4, true);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!Utils.isActivityAlive(activity)) {
                                return;
                            }
                            onEventLongPress(event);
                        }
                    });

                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on an event opens its popup and starts the expand animation; a tap on
                // empty space either creates a quick one-hour event or shows a new drag block.
                CrossHourEvent event = CrossHourEventView.this.findEventAt(e.getX(), e.getY() - topPadding);
                if (event == null) {
                    // This branch applies only when the drag block is already shown: the tap then
                    // turns it into a one-hour event instead of opening another block.
                    if (CrossHourEventView.this.updateAccessibilityState() && dragView.getVisibility() == View.VISIBLE) {
                        int dayNumber = (int) (mirrorFloatX(e.getX()) / timeGridLayout.startScale);
                        int startTime = (int) ((e.getY() - topPadding) / cellHeight) * 60;
                        WeekLayoutHolder layoutHolder = dragView.getCurrentCrossHourEvent();
                        // If the drag block already holds a span, its start minute and the column
                        // under its drag x replace the tapped position.
                        if (layoutHolder != null && layoutHolder.getSecondEvent().getSpanMinutes() > 0) {
                            startTime = layoutHolder.getSecondEvent().getStartMinute2();
                            dayNumber = (int) (mirrorFloatX(dragView.getDragX()) / timeGridLayout.startScale);
                        }
                        weekFragment.createQuickEvent(1, startTime, startTime + 60, dayNumber);
                        dragView.setVisibility(View.GONE);
                    } else {
                        CrossHourEventView.this.createEventAt(e.getX(), e.getY());
                    }
                } else {
                    CrossHourEventView.this.showEventPopup(event);
                    CrossHourEventView.this.enterEventEditState(event, null);
                    CrossHourEventView.this.weekFragment.setCrossHourEditing(true);
                }
                // Returning false leaves the tap unconsumed, so onTouchEvent's own super call
                // still decides the result.
                return false;
            }
        });
        this.screenHeight = ScreenUtils.getScreenHeight(activity);
        this.drawHelper = new DrawCanvas(LocaleUtils.isRtlLayout());
        hourLineColor = getResources().getColor(R.color.week_line_color, null);
        nowLineColor = getResources().getColor(R.color.day_compass_color, null);
        markerHalfHeight = getResources().getDimension(R.dimen.widget_triangle_height);
        markerWidth = getResources().getDimension(R.dimen.widget_triangle_width);
        topPadding = getResources().getDimensionPixelOffset(R.dimen.vw_week_event_view_top);
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        timeGridLayout = new WeekEventStyle(getContext(), true, true);
        // The minute scale depends on cellHeight, which initView must already have set.
        hourHeight = (float) cellHeight / 60.0f;
        timeGridLayout.setEndScale(hourHeight);
        hourLinePaint = new Paint();
        hourLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.week_line_width));
        hourLinePaint.setColor(hourLineColor);
        nowLinePaint = new Paint();
        nowLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.week_now_line_width));
        nowLinePaint.setColor(nowLineColor);
    }

    /**
     * Each frame of the edit animator updates its fraction and redraws the view; onDragAnimate and
     * onMoveAnimate below do the same for their animators.
     */
    private void onEventEditAnimate(WeekDayAnimator animator, ValueAnimator value) {
        animator.syncAnimatedFraction();
        invalidate();
    }

    private void refreshLayoutView(WeekEventStyle style) {
        style.restoreStyle();
        invalidate();
    }

    private void onDragAnimate(WeekDayAnimator animator, ValueAnimator value) {
        animator.syncAnimatedFraction();
        invalidate();
    }

    private void onMoveAnimate(WeekEventAnimator animator, ValueAnimator anim) {
        animator.updateAnimationProgress();
        invalidate();
    }

    /**
     * Builds the animator that carries an event out of the selected state; the caller's state must
     * be a WeekSelectionDecorator, since its selection is read through a cast.
     */
    private WeekEventAnimator createMoveState(boolean reload) {
        WeekEventAnimator weekEventAnimator = new WeekEventAnimator();
        WeekEventAnimator animator = weekEventAnimator;
        // The flag passed in is true when new event data is arriving (setEventData) and false when
        // editing ends with unchanged data (startEditPanel).
        animator.setMatchByTitle(reload);
        animator.setController(((WeekSelectionDecorator) state).getSelection());
        animator.setWeekData(eventData);
        animator.addUpdateListener((anim) -> onMoveAnimate(animator, anim));
        // When the move ends the view returns to the plain renderer unless the activity is still
        // alive and in edit mode.
        animator.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!Utils.isActivityAlive(activity) || !((MainActivity) activity).isEditMode()) {
                    resetState();
                }
            }
        });
        return animator;
    }


    private void notifyEventSelected(CrossHourEvent crossHourEvent, WeekEventStyle eventStyle) {
        this.weekFragment.showCrossHourPopup(crossHourEvent, eventStyle);
    }

    private void reloadEvents() {
        CalendarViewStyle calendarViewStyle = new CalendarViewStyle(getContext());
        // Clearing the boxes before starting the loader means the view exposes no accessibility
        // boxes until the new result arrives.
        this.boxEnvironment.setup(0, 0, calendarViewStyle);
        this.eventBoxes.clear();
        this.loadTask = new EventsLoader(this.weekFragment.getWeekCellType(), this);
        // The serial executor runs loads one after another in submission order, so a later load's
        // result is applied after an earlier one's.
        this.loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Hit test for event blocks in grid coordinates (y already minus topPadding); returns null
     * when no data is loaded or no block contains the point.
     */
    public CrossHourEvent findEventAt(float x, float y) {
        if (eventData == null) {
            return null;
        }
        int day = firstJulianDay + (int) (drawHelper.mirrorX(x) / timeGridLayout.startScale);
        LinkedHashMap events = (LinkedHashMap) eventData.getDayMap()
                .get(weekFragment.getWeekCellType() != 7 ? dayPosition : day);
        if (events != null && !events.isEmpty()) {
            // Iterates in the LinkedHashMap's insertion order and returns the first block that
            // contains the point.
            for (CrossHourEvent event : (Collection<CrossHourEvent>) events.values()) {
                if (event.contains(drawHelper, x, y)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Edges are inclusive, so a point on the shared edge of two adjacent cells lies in both.
     */
    public boolean containsPoint(Rect rect, float x, float y) {
        return rect.left <= x && rect.right >= x && rect.top <= y
                && rect.bottom >= y;
    }

    @Override
    public int getmonth() {
        return 0;
    }

    public void selectEvent(CrossHourEvent event) {
        pendingEvent = event;
    }

    /**
     * Also clears the fragment's editing flag, so any later edit path must set it again.
     */
    public void resetState() {
        weekFragment.setCrossHourEditing(false);
        state = defaultState;
        invalidate();
    }

    /**
     * 点击空白处显示新建事件的拖动框
     */
    public boolean createEventAt(float x, float y) {
        // Same rules as the long-press path: the block needs a drag view, a day within range and a
        // row above hour 24, and it starts at the tapped hour for sixty minutes.
        if (dragView == null) {
            return false;
        }
        int day = (int) (mirrorFloatX(x) / timeGridLayout.startScale);
        if (DateTimeUtils.isOutOfRange(firstJulianDay + day)) {
            return false;
        }
        int hourNumber = (int) (y - topPadding) / cellHeight;
        if (hourNumber >= 24) {
            return false;
        }
        dragView.setVisibility(View.VISIBLE);
        CrossHourEvent crossHourEvent = new DefaultEventLayout();
        int start = (int) ((y - topPadding) / cellHeight) * 60;
        crossHourEvent.setStartMinute(start);
        crossHourEvent.setEndMinute(start + 60);
        // The tap path uses focus index 1 while the long-press path uses 2.
        crossHourEvent.focusIndex = 1;
        crossHourEvent.setSpacing(timeGridLayout.startScale, day);
        dragView.bindFragment(weekFragment, false);
        dragView.resetDragPainter();
        dragView.startDrag(crossHourEvent, timeGridLayout, firstJulianDay);
        weekFragment.setCrossHourEditing(true);
        weekFragment.cancelCrossSelection();
        return true;
    }

    /**
     * Anchors the fragment's popup on the event's block in window coordinates; the view must sit
     * two levels under a NestedScrollView, since that grandparent is cast directly.
     */
    public void showEventPopup(final CrossHourEvent event) {
        if (event != null) {
            int[] startLocation = new int[2];
            getLocationInWindow(startLocation);
            int[] scrollLocation = new int[2];
            ((NestedScrollView) ((View) getParent()).getParent()).getLocationInWindow(scrollLocation);
            Rect rect = event.getBounds();
            int left = rect.left + horizontalOffset;
            // The anchor top is held at or below the scroll view's top and the bottom at or above
            // the screen height; for example block top 300, view window y -200 and padding 20 give
            // 120, raised to 250 if the scroll view starts at 250.
            int top = Math.max(rect.top + startLocation[1] + topPadding, scrollLocation[1]);
            int right = rect.right + this.horizontalOffset;
            int bottom = Math.min(rect.bottom + startLocation[1] + topPadding, this.screenHeight);
            final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The collapse and reset run unless the activity is in edit mode, the event's
                    // begin time is negative and an editing event id is set all at once.
                    if (!((MainActivity) activity).isEditMode() || event.getBeginTime() >= 0
                            || ((MainActivity) activity).getEditingEventId() == -1) {
                        CrossHourEventView.this.enterDragState(event, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                CrossHourEventView.this.resetState();
                            }
                        });
                    }
                }
            };
            this.weekFragment.showEventPopup("2", event, left, top, right, bottom, dismissListener);
            this.weekFragment.setCrossHourView(this);
            this.weekFragment.setPendingEvent(event);

            // Analytics are reported only for events with a positive begin time.
            if (event.getBeginTime() > 0) {
                int cellType = weekFragment.getWeekCellType();
                VcdTracker.getInstance(this.activity.getApplicationContext())
                        .reportFromClick(cellType == 7 ? "2" : "3");
            }
        }
    }


    /**
     * Starts the expand animation for an event; it only runs when the plain renderer is installed,
     * so a second call during an edit is ignored.
     */
    public void enterEventEditState(final CrossHourEvent eventEditClicked, AnimatorListenerAdapter listenerAdapter) {
        if (eventEditClicked == null) {
            return;
        }
        if (WeekEventRenderer.isSameClass(this.state)) {
            weekFragment.setCrossHourEditing(true);
            WeekDayAnimator dayAnimator = new WeekDayAnimator();
            // Animations are enabled only in seven-column mode, matching how setWeekViewFragment
            // sets defaultState.
            dayAnimator.enabled = weekFragment.getWeekCellType() == 7;
            dayAnimator.addUpdateListener((anim) -> onEventEditAnimate(dayAnimator, anim));
            dayAnimator.addAnimatorListener(listenerAdapter);
            dayAnimator.bind(getContext(), eventEditClicked, timeGridLayout);
            state = dayAnimator;
            dayAnimator.startExpand();
        }
    }

    /**
     * 从选中状态退出，并重新加载事件
     */
    public void startEditPanel() {
        // A selected event animates back through a move animator; any other state is reset at
        // once.
        if (WeekSelectionDecorator.isSameClass(state)) {
            WeekEventAnimator weekEventAnimator = createMoveState(false);
            state = weekEventAnimator;
            weekFragment.setCrossHourEditing(true);
            weekEventAnimator.startAnimation();
        } else {
            resetState();
        }
        // Posting the reload lets the state change above take effect first, so reloading runs on a
        // later pass of the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                reloadEvents();
            }
        });
    }

    /**
     * 设置数据源
     */
    public void setEventData(WeekEventLayout weekEventLayoutMap, int day) {
        this.dayPosition = day;
        // createMoveState runs before eventData is replaced, so the move animator is given the
        // previous layout while onDraw then draws from the new one.
        if (WeekSelectionDecorator.isSameClass(state)) {
            WeekEventAnimator weekEventAnimator = createMoveState(true);
            eventData = weekEventLayoutMap;
            this.state = weekEventAnimator;
            weekFragment.setCrossHourEditing(true);
            weekEventAnimator.startAnimation();
        } else {
            eventData = weekEventLayoutMap;
            resetState();
        }
        // The accessibility boxes are rebuilt for every new data set, whichever branch ran.
        reloadEvents();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (eventData != null) {
            // Compact layout follows whether the fragment is in landscape week mode after the
            // change.
            eventData.setCompact(weekFragment.isLandWeekMode());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (loadTask != null) {
            // Cancelling is paired with attached being cleared above, so a load that still
            // finishes is dropped by applyEventBoxes.
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHelper.setCanvas(canvas);
        drawHelper.setWidth(getWidth());
        // When today is shown, the hour line closest to the now line is hidden so the two don't
        // overlap: under 15 minutes past it is the current hour, over 45 minutes the next one,
        // otherwise none.
        int skip = -1;
        if (todayIncluded) {
            calendarTime.set(System.currentTimeMillis());
            int minutes = calendarTime.getMinute();
            if (minutes < 15) {
                skip = calendarTime.getHour();
            } else if (minutes > 45) {
                skip = calendarTime.getHour() + 1;
            }
        }
        // Twenty-five lines mark the top and bottom of the 24 hour rows; line i sits at topPadding
        // + i * cellHeight.
        for (int i = 0; i <= 24; i++) {
            if (i == skip) {
                continue;
            }
            drawHelper.drawLine(0.0f, topPadding + (i * cellHeight),
                    getWidth(), topPadding + (i * cellHeight), hourLinePaint);
        }
        // Column dividers at multiples of startScale, running the full view height including the
        // padding.
        for (int i = 0; i < 8; i++) {
            drawHelper.drawLine(i * timeGridLayout.startScale, 0.0f,
                    i * timeGridLayout.startScale, getHeight(), hourLinePaint);
        }
        if (todayIncluded) {
            calendarTime.set(System.currentTimeMillis());
            // Minutes since midnight times pixels per minute; for example 10:50 with hourHeight 2
            // gives 650 * 2 = 1300 pixels below the hour-0 line.
            float now = (calendarTime.getMinute() + (calendarTime.getHour() * 60))
                    * hourHeight;
            drawHelper.drawLine(0.0f, topPadding + now, getWidth(),
                    topPadding + ((calendarTime.getMinute() + (calendarTime.getHour() * 60))
                            * hourHeight), nowLinePaint);
            // The triangle marker points from the start edge to markerWidth at the now line, with
            // its base markerHalfHeight above and below it.
            markerPath.reset();
            markerPath.moveTo(drawHelper.startX(0), topPadding + now - markerHalfHeight);
            markerPath.lineTo(drawHelper.mirrorX(markerWidth), topPadding + now);
            markerPath.lineTo(drawHelper.startX(0), topPadding + now + markerHalfHeight);
            markerPath.close();
            canvas.drawPath(markerPath, nowLinePaint);
        }
        if (eventData != null) {
            // Events are laid out with y measured from the hour-0 line, so the canvas is shifted
            // by topPadding and restored so later drawing is unaffected.
            canvas.save();
            canvas.translate(0.0f, topPadding);
            state.drawEvents(drawHelper, timeGridLayout, eventData, dayPosition);
            canvas.restore();
        }
        // drawHelper keeps no canvas between frames.
        drawHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height covers 24 rows plus padding above and below; for example cellHeight 90 and
        // topPadding 20 give 2160 + 40 = 2200.
        setMeasuredDimension(getMeasuredWidth(), (cellHeight * 24) + (topPadding * 2));
        // weekFragment must be set before measuring; the fragment's cell type serves as the number
        // of columns sharing the width.
        timeGridLayout.setStartScale(((float) getMeasuredWidth()) / ((float) weekFragment.getWeekCellType()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are only fed in while the plain renderer is installed or the activity is in
        // edit mode; the return value always comes from the superclass.
        if (WeekEventRenderer.isSameClass(this.state) || weekFragment.getMainActivity().isEditMode()) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a point in view coordinates to a box key, or Integer.MIN_VALUE when no box holds it; as
     * a side effect, landing on an empty hour cell shows a new drag block and landing on an event
     * hides the drag view.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        Iterator pairs = this.eventBoxes.entrySet().iterator();
        Map.Entry pair;
        while (pairs.hasNext()) {
            pair = (Map.Entry) pairs.next();
            // Both event and hour-cell boxes are checked in HashMap order, so where an event
            // overlaps an empty cell the key returned depends on that order.
            if (this.containsPoint(((BoxPainter) pair.getValue()).getInfo().getBounds(), x, y)) {
                if (((BoxPainter) pair.getValue()).getWeekLayout() == null) {
                    createEventAt(x, y);
                } else {
                    if (this.dragView != null) {
                        this.dragView.setVisibility(View.GONE);
                    }
                }
                return (Integer) pair.getKey();
            }
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public void onItemClickAt(int virtualViewId, int x, int y) {
    }

    /**
     * A non-null holder puts the view into the selected state that startEditPanel and setEventData
     * animate out of; null returns to the plain renderer.
     */
    void setCrossHourEventEditing(WeekLayoutHolder crossHourEventHolder) {
        if (crossHourEventHolder != null) {
            WeekSelectionDecorator selectionDecorator = new WeekSelectionDecorator();
            selectionDecorator.setSelection(crossHourEventHolder);
            state = selectionDecorator;
            invalidate();
        } else {
            resetState();
        }
    }

    /**
     * Changing the row height rescales minutes to pixels for the style and for an active day
     * animator, then requests layout so onMeasure recomputes the total height.
     */
    public void setCurrentHeight(int height) {
        if (cellHeight != height) {
            this.cellHeight = height;
            hourHeight = (float) cellHeight / 60.0f;
            timeGridLayout.setEndScale(this.hourHeight);
            if (state instanceof WeekDayAnimator) {
                ((WeekDayAnimator) state).setRenderFraction(this.hourHeight);
            }
            requestLayout();
        }
    }

    public void setDragCrossHourEventView(DragCrossHourEventView view) {
        this.dragView = view;
    }

    public void setFirstJulianDay(int julianDay) {
        firstJulianDay = julianDay;
    }

    public void setLongPressColor(int color) {
        timeGridLayout.setHighlightColor(color);
    }

    public void setTodayInclude(boolean needToDraw) {
        // Redraws only on a change, since the flag controls both the now line and the hidden hour
        // line.
        if (todayIncluded != needToDraw) {
            todayIncluded = needToDraw;
            invalidate();
        }
    }

    public void setWeekViewFragment(WeekViewFragment fragment) {
        this.weekFragment = fragment;
        // Default-state animations are enabled only in seven-column mode.
        this.defaultState.enabled = this.weekFragment.getWeekCellType() == 7;
        this.horizontalOffset = this.weekFragment.getSideWidth();
    }

    /**
     * Builds the accessibility box map off the main thread; the view is held weakly so a pending
     * load doesn't keep it alive, and a null result means the view was gone or had no data.
     */
    private static class EventsLoader extends AsyncTask {

        private int mode;
        private WeakReference viewRef = null;

        EventsLoader(int viewType, CrossHourEventView crossHourEventView) {
            this.mode = viewType;
            this.viewRef = new WeakReference(crossHourEventView);
        }

        /**
         * Keys run from 1 upward: first one per non-null event, then one per empty hour cell; for
         * example three events in seven-column mode give event keys 1 to 3 and hour keys 4 to 171.
         */
        protected HashMap buildEventBoxes(Void... params) {
            int julianDay = 0;
            CrossHourEventView crossHourEventView = (CrossHourEventView) viewRef.get();
            if (crossHourEventView != null && crossHourEventView.eventData != null) {
                HashMap def = new HashMap();
                Iterator pairs = crossHourEventView.eventData.getDayMap().entrySet().iterator();
                int index = 0;
                while (pairs.hasNext()) {
                    Map.Entry entry = (Map.Entry) pairs.next();
                    CrossHourEvent CrossHourEvent;

                    BoxPainter boxPainter;
                    Rect rect;
                    Map longBox;
                    // In seven-column mode every day in the map contributes; otherwise only the
                    // entry keyed by firstJulianDay is used.
                    if (mode == 7) {
                        longBox = (Map) entry.getValue();
                        julianDay = (Integer) entry.getKey();
                        if (longBox.isEmpty()) {
                            continue;
                        }
                        for (Iterator iterator = longBox.entrySet().iterator();
                             iterator.hasNext(); ) {
                            CrossHourEvent = (CrossHourEvent) ((Map.Entry) iterator.next()).getValue();
                            if (CrossHourEvent == null)
                                continue;
                            index++;
                            boxPainter = new EmptyPainter(0, 0, crossHourEventView.boxEnvironment, new BoxData());
                            boxPainter.getInfo().tag = "flip_calendar_view";
                            if (CrossHourEvent.getGroupedEvents() != null && !CrossHourEvent.getGroupedEvents().isEmpty()) {
                                boxPainter.getInfo().setDetail(crossHourEventView.getContext().getString(R.string.item_click, Integer.valueOf(CrossHourEvent.getGroupedEvents().size())));
                            } else {
                                String secondState = "";
                                // availability is tested before attendeeStatus in each branch, so
                                // a matching availability value decides the label.
                                if (CrossHourEvent.getEvent().availability == 100) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_busy);
                                } else if (CrossHourEvent.getEvent().availability == 1 || CrossHourEvent.getEvent().attendeeStatus == 1) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_notbusy);
                                } else if (CrossHourEvent.getEvent().availability == 2 || CrossHourEvent.getEvent().attendeeStatus == 2) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_oof);
                                }
                                String firstText = crossHourEventView.formatDayTitle(julianDay);
                                // Start and end are each formatted as a single time and then
                                // joined with the localized "to" text after the day title.
                                String secondText = TimeZoneUtils.formatTimeRange(crossHourEventView.getContext(), CrossHourEvent.getEvent().getStartMillis(), CrossHourEvent.getEvent().getStartMillis(), 1);
                                String thirdText = TimeZoneUtils.formatTimeRange(crossHourEventView.getContext(), CrossHourEvent.getEvent().getEndMillis(), CrossHourEvent.getEvent().getEndMillis(), 1);
                                StringBuilder fourText = new StringBuilder(firstText);
                                fourText.append("，").append(secondText);
                                fourText.append(crossHourEventView.getContext().getResources().getString(R.string.vcs_to)).append(thirdText);
                                // Here the state and location carry a trailing comma only when not
                                // empty; the single-day branch below appends the separators in
                                // every case.
                                if (TextUtils.isEmpty(secondState)) {
                                    secondState = "";
                                } else {
                                    secondState = secondState + ",";
                                }
                                String locationText;
                                if (TextUtils.isEmpty(CrossHourEvent.getLocation())) {
                                    locationText = "";
                                } else {
                                    locationText = CrossHourEvent.getLocation().toString() + ",";
                                }
                                boxPainter.getInfo().setDetail(AccountTypeUtils.getAccountLabel(crossHourEventView.getContext(), CrossHourEvent.getEvent().accountName, CrossHourEvent.getEvent().accountType) + "," +
                                        crossHourEventView.getContext().getString(R.string.vcs_event) + "," +
                                        secondState +
                                        CrossHourEvent.getTitle().toString() + "," + fourText.toString() + "," +
                                        locationText +
                                        crossHourEventView.getContext().getString(R.string.screen_reader_event_click, crossHourEventView.getContext().getString(R.string.two_line_action_mode_edit)));
                            }
                            // The column offset is the negated day offset from the layout's start
                            // day, so the block's bounds fall in its own day's column.
                            CrossHourEvent.setSpacing(crossHourEventView.timeGridLayout.startScale, -CrossHourEvent.getDayOffset(crossHourEventView.eventData.getStartDay()));
                            CrossHourEvent.computeBounds(crossHourEventView.timeGridLayout);
                            rect = CrossHourEvent.computeBounds(crossHourEventView.timeGridLayout);
                            Rect rect2 = new Rect(rect);
                            // computeBounds gives grid coordinates; adding topPadding puts the box
                            // in the same view coordinates that getVirtualViewAt is called with.
                            rect2.top += crossHourEventView.topPadding;
                            rect2.bottom += crossHourEventView.topPadding;
                            boxPainter.getInfo().setBounds(rect2);
                            boxPainter.setWeekLayout(CrossHourEvent);
                            def.put(index, boxPainter);
                            // Finds the rebuilt box for the pending event by begin time, also
                            // requiring the same originalTime when the event has a syncId.
                            if (crossHourEventView.pendingEvent != null) {
                                if (TextUtils.isEmpty(crossHourEventView.pendingEvent.getEvent().syncId)) {
                                    if (CrossHourEvent.getBeginTime() == crossHourEventView.pendingEvent.getBeginTime()) {
                                        crossHourEventView.swapPosition = index;
                                    }
                                } else if (crossHourEventView.pendingEvent.getBeginTime() == CrossHourEvent.getBeginTime() && CrossHourEvent.getEvent().originalTime == crossHourEventView.pendingEvent.getEvent().originalTime) {
                                    crossHourEventView.swapPosition = index;
                                }
                            }
                        }
                    } else if (((Integer) entry.getKey()) == crossHourEventView.firstJulianDay) {
                        longBox = (Map) entry.getValue();
                        for (Iterator iterator = longBox.entrySet().iterator();
                             iterator.hasNext(); ) {
                            CrossHourEvent = (CrossHourEvent) ((Map.Entry) iterator.next()).getValue();
                            if (CrossHourEvent == null)
                                continue;
                            index++;
                            boxPainter = new EmptyPainter(0, 0, crossHourEventView.boxEnvironment, new BoxData());
                            boxPainter.getInfo().tag = "flip_calendar_view";
                            if (CrossHourEvent.getGroupedEvents() != null && !CrossHourEvent.getGroupedEvents().isEmpty()) {
                                boxPainter.getInfo().setDetail(crossHourEventView.getContext().getString(R.string.item_click, Integer.valueOf(CrossHourEvent.getGroupedEvents().size())));
                            } else {
                                String secondState = "";
                                if (CrossHourEvent.getEvent().availability == 100) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_busy);
                                } else if (CrossHourEvent.getEvent().availability == 1 || CrossHourEvent.getEvent().attendeeStatus == 1) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_notbusy);
                                } else if (CrossHourEvent.getEvent().availability == 2 || CrossHourEvent.getEvent().attendeeStatus == 2) {
                                    secondState = crossHourEventView.getContext().getString(R.string.event_oof);
                                }
                                String firstText = crossHourEventView.formatDayTitle(crossHourEventView.firstJulianDay);
                                String secondText = TimeZoneUtils.formatTimeRange(crossHourEventView.getContext(), CrossHourEvent.getEvent().getStartMillis(), CrossHourEvent.getEvent().getStartMillis(), 1);
                                String thirdText = TimeZoneUtils.formatTimeRange(crossHourEventView.getContext(), CrossHourEvent.getEvent().getEndMillis(), CrossHourEvent.getEvent().getEndMillis(), 1);
                                StringBuilder fourText = new StringBuilder(firstText);
                                fourText.append("，").append(secondText);
                                fourText.append(crossHourEventView.getContext().getResources().getString(R.string.vcs_to)).append(thirdText);
                                boxPainter.getInfo().setDetail(AccountTypeUtils.getAccountLabel(crossHourEventView.getContext(), CrossHourEvent.getEvent().accountName, CrossHourEvent.getEvent().accountType) + "," +
                                        crossHourEventView.getContext().getString(R.string.vcs_event) + "," +
                                        secondState + "," +
                                        CrossHourEvent.getTitle().toString() + "," +
                                        fourText.toString() + "," +
                                        (TextUtils.isEmpty(CrossHourEvent.getLocation()) ? "" : CrossHourEvent.getLocation().toString()) + "," +
                                        crossHourEventView.getContext().getString(R.string.screen_reader_event_click, crossHourEventView.getContext().getString(R.string.two_line_action_mode_edit)));
                            }
                            // Single-day mode uses column 0 for every block.
                            CrossHourEvent.setSpacing(crossHourEventView.timeGridLayout.startScale, 0);
                            CrossHourEvent.computeBounds(crossHourEventView.timeGridLayout);
                            rect = CrossHourEvent.computeBounds(crossHourEventView.timeGridLayout);
                            Rect rect2 = new Rect(rect);
                            rect2.top += crossHourEventView.topPadding;
                            rect2.bottom += crossHourEventView.topPadding;
                            boxPainter.getInfo().setBounds(rect2);
                            boxPainter.setWeekLayout(CrossHourEvent);
                            def.put(index, boxPainter);
                            if (crossHourEventView.pendingEvent != null) {
                                if (TextUtils.isEmpty(crossHourEventView.pendingEvent.getEvent().syncId)) {
                                    if (CrossHourEvent.getBeginTime() == crossHourEventView.pendingEvent.getBeginTime()) {
                                        crossHourEventView.swapPosition = index;
                                    }
                                } else if (crossHourEventView.pendingEvent.getBeginTime() == CrossHourEvent.getBeginTime() && CrossHourEvent.getEvent().originalTime == crossHourEventView.pendingEvent.getEvent().originalTime) {
                                    crossHourEventView.swapPosition = index;
                                }
                            }
                        }
                    }
                }
                int i;
                int j;
                String text;
                String dayFormat;
                BoxPainter boxPainter;
                Rect rect;
                // Empty-hour boxes cover seven columns by 24 rows in seven-column mode and a
                // single column of 24 rows otherwise.
                if (mode == 7) {
                    for (i = 0; i < 7; i++) {
                        for (j = 0; j < 24; j++) {
                            index++;
                            boxPainter = new EmptyPainter(j, i, crossHourEventView.boxEnvironment, new BoxData());
                            text = String.format(crossHourEventView.getContext().getString(R.string.vcs_day_hour), j, j + 1);
                            dayFormat = crossHourEventView.formatDayTitle(crossHourEventView.firstJulianDay + i);
                            StringBuilder accessibilityText = new StringBuilder(dayFormat);
                            accessibilityText.append("，").append(text);
                            boxPainter.getInfo().setTitle(accessibilityText.toString());
                            boxPainter.getInfo().setDetail(crossHourEventView.getContext().getString(R.string.empty_day_view));
                            boxPainter.getInfo().tag = "flip_calendar_view";

                            rect = new Rect();
                            // Cell i, j spans one column and one row; for example startScale 150,
                            // cellHeight 100 and topPadding 20 put cell 2, 9 at left 300, right
                            // 450, top 920, bottom 1020.
                            rect.left = (int) ((float) i * crossHourEventView.timeGridLayout.startScale);
                            rect.right = (int) ((float) (i + 1) * crossHourEventView.timeGridLayout.startScale);
                            rect.top = (crossHourEventView.cellHeight * j) + crossHourEventView.topPadding;
                            rect.bottom = (crossHourEventView.cellHeight * (j + 1)) + crossHourEventView.topPadding;
                            boxPainter.getInfo().setBounds(rect);
                            def.put(index, boxPainter);
                        }
                    }
                } else {
                    for (j = 0; j < 24; j++) {
                        index++;
                        boxPainter = new EmptyPainter(j, 0, crossHourEventView.boxEnvironment, new BoxData());
                        text = String.format(crossHourEventView.getContext().getString(R.string.vcs_day_hour), j, j + 1);
                        dayFormat = crossHourEventView.formatDayTitle(crossHourEventView.firstJulianDay);
                        StringBuilder accessibilityText = new StringBuilder(dayFormat);
                        accessibilityText.append("，").append(text);
                        boxPainter.getInfo().setTitle(accessibilityText.toString());
                        boxPainter.getInfo().setDetail(crossHourEventView.getContext().getString(R.string.empty_day_view));
                        boxPainter.getInfo().tag = "flip_calendar_view";

                        rect = new Rect();
                        rect.left = 0;
                        rect.right = (int) crossHourEventView.timeGridLayout.startScale;
                        rect.top = (crossHourEventView.cellHeight * j) + crossHourEventView.topPadding;
                        rect.bottom = (crossHourEventView.cellHeight * (j + 1)) + crossHourEventView.topPadding;
                        boxPainter.getInfo().setBounds(rect);
                        def.put(index, boxPainter);
                    }
                }

                // Swaps the boxes at the two keys so the pending event's new box takes the key its
                // box had before; for example swapIndex 3 and swapPosition 5 move the box from key
                // 5 to key 3 and the old box at key 3 to key 5.
                if (crossHourEventView.swapIndex > 0) {
                    BoxPainter currentBox = (BoxPainter) def.get(crossHourEventView.swapPosition);
                    BoxPainter draggedBox = (BoxPainter) def.get(crossHourEventView.swapIndex);
                    if (draggedBox != null) {
                        def.put(crossHourEventView.swapPosition, draggedBox);
                    }
                    if (currentBox != null) {
                        def.put(crossHourEventView.swapIndex, currentBox);
                    }
                    // The swap data is cleared after one use, so later rebuilds don't swap again
                    // until the next long press.
                    crossHourEventView.pendingEvent = null;
                    crossHourEventView.swapIndex = Integer.MIN_VALUE;
                    crossHourEventView.swapPosition = Integer.MIN_VALUE;
                }

                return def;
            } else {
                return null;
            }
        }

        protected void applyResult(HashMap boxes) {
            CrossHourEventView eventView = (CrossHourEventView) viewRef.get();
            // A null result, from a vanished view or missing data, is ignored.
            if (eventView != null && boxes != null) {
                eventView.applyEventBoxes(boxes);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return buildEventBoxes((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((HashMap) result);
        }
    }
}
