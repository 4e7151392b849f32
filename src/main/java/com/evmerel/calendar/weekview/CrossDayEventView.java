/*
 * Shows a strip of events laid out in day columns, draws it through a replaceable drawer, and
 * turns long presses and taps into drag, popup and press-animation actions. Column width is the
 * measured width divided by the fragment's cell type; in the 7-column mode every event is
 * considered, otherwise hits use only events covering dayIndex, and accessibility nodes need cell
 * type 1 as well. currentState starts as idleState and becomes an AnimatedEventDrawer during press
 * and drag animations; cancelPress returns it to idle. setWeekViewFragment, setData and
 * setScrollDayEventView must run before measuring and touch handling, which dereference the
 * fragment, event source and drag view.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.analytics.VcdTracker;
import com.evmerel.calendar.R;
import drawing.DrawCanvas;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;
import app.util.TimeZoneUtils;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.EmptyPainter;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.util.CalendarViewStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrossDayEventView extends AccessibilityView {

    private WeekViewFragment weekFragment;
    private NestedScrollView scrollView;
    private Activity activity;
    private DrawCanvas drawCanvas;
    private WeekEventLayout eventSource;
    private WeekEventStyle style;

    private int edgePadding;
    private int dayCount = 0;

    /**
     * Set in onMeasure; the gesture handlers also use it to reject touches near the bottom edge.
     */
    private int viewHeight;
    private int rowSpacing;
    private int eventRowHeight;
    private int headerOffset;
    private int windowTop;
    /**
     * Julian day of column 0; column indexes taken from touches are added to it.
     */
    protected int firstJulianDay;
    private final WeekEventDrawer idleState = new WeekEventDrawer();
    private DragCrossDayEventView dragView;
    private GestureDetector gestureDetector;
    /**
     * Selected day from setData, used to filter events outside the 7-column mode.
     */
    private int dayIndex;
    protected final BoxExternalEnvironment environment = new BoxExternalEnvironment();
    /**
     * Accessibility nodes keyed 1..n in block order; buildEventViews clears and refills it.
     */
    protected HashMap eventViews = new HashMap();
    /**
     * Receives every onDraw; swapped between idleState and animated drawers.
     */
    private WeekEventDrawer currentState = idleState;


    public CrossDayEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgePadding = getResources().getDimensionPixelOffset(R.dimen.cross_day_event_view_edge_padding);
        rowSpacing = getResources().getDimensionPixelOffset(
                R.dimen.cross_day_event_view_row_spacing);
        eventRowHeight = getResources().getDimensionPixelOffset(R.dimen.cross_day_event_view_event_row_height);
        initGestures(context);
        initStyle();
    }

    /**
     * Rebuilds one accessibility node per qualifying event, with a comma-joined description and
     * the event's computed bounds.
     */
    private void buildEventViews() {
        int eventIndex = 0;
        CalendarViewStyle papperStyle = new CalendarViewStyle(getContext());
        environment.setup(0, 0, papperStyle);
        eventViews.clear();
        for (int i = 0; i < eventSource.getBlocks().size(); i++) {
            EventLayoutItem event = (EventLayoutItem) eventSource.getBlocks().get(i);
            // Cell type 7 takes every block; cell type 1 takes only events whose day range
            // includes dayIndex, and any other type adds none.
            if (weekFragment.getWeekCellType() == 7
                    || (weekFragment.getWeekCellType() == 1 && event.getStartJulianDay() <= dayIndex && event.getEndJulianDay() >= dayIndex)) {
                eventIndex++;
                BoxData boxData = new BoxData();
                BoxPainter actionBoxPainter = new EmptyPainter(0, 0, environment, boxData);
                // Start and end millis are the same in each call, so each string describes a
                // single moment.
                String authorData = TimeZoneUtils.formatTimeRange(getContext(), event.getEvent().getStartMillis(), event.getEvent().getStartMillis(), 23);
                String deadLineData = TimeZoneUtils.formatTimeRange(getContext(), event.getEvent().getEndMillis(), event.getEvent().getEndMillis(), 23);
                StringBuilder sb = new StringBuilder();
                sb.append(authorData).append(getContext().getResources().getString(R.string.talk_back_to)).append(deadLineData);
                String message = "";
                int mgsType = event.getEvent().messageType;
                // messageType 100 is checked first and wins over cardType. Otherwise a 1 in either
                // field reads as a change, a 2 as a cancellation, and anything else leaves the
                // message empty.
                if (mgsType == 100) {
                    message = getContext().getString(R.string.meeting_conflict);
                } else if (event.getEvent().messageType == 1
                        || event.getEvent().cardType == 1) {
                    message = getContext().getString(R.string.meeting_change);
                } else if (event.getEvent().messageType == 2
                        || event.getEvent().cardType == 2) {
                    message = getContext().getString(R.string.meeting_cancel);
                }
                String msgEventStr = AccountTypeUtils.getAccountLabel(getContext(), event.getEvent().accountName, event.getEvent().accountType)
                        + "," + getContext().getString(R.string.vcd_reminder_type_event)
                        + "," + message + "," + event.getTitle().toString()
                        + "," + sb.toString() + ","
                        + (TextUtils.isEmpty(event.getLocation()) ? "" : event.getLocation().toString());
                actionBoxPainter.getInfo().setDetail(msgEventStr);
                Rect rawBounds = event.computeBounds(style.startScale, style.titleHeight, style.eventGap, style.timeHeight);
                // The node keeps its own copy of the computed bounds.
                Rect activeBounds = new Rect(rawBounds);
                actionBoxPainter.getInfo().setBounds(activeBounds);
                actionBoxPainter.setWeekView(event);
                eventViews.put(eventIndex, actionBoxPainter);
            }
        }
    }


    /**
     * Runs when the long-press animation ends. It acts only while an animated drawer is current:
     * it holds the animation at its end, vibrates and opens the popup. After 50 ms it restores the
     * style defaults and redraws.
     */
    void showEventPosition(final EventLayoutItem event) {
        if (event == null) {
            return;
        }
        if (this.currentState instanceof AnimatedEventDrawer) {
            weekFragment.setCrossHourEditing(true);
            final AnimatedEventDrawer drawer = (AnimatedEventDrawer) this.currentState;
            final WeekEventStyle eventLayout = drawer.getEventView();
            if (eventLayout == null) {
                return;
            }
            drawer.pauseAtEnd();
            Utils.vibrateShort(activity);
            updateFragmentEvent(event, drawer.getEventView());
            postDelayed(() -> CrossDayEventView.this.finishDrag(eventLayout), 50);
            VcdTracker.getInstance(activity).reportOperaType1_40b(weekFragment.getWeekCellType() == 1 ?
                            "4" : "3", "1"
                    , "1");
        }

    }

    /**
     * Reuses the current animated drawer and plays it backwards with the given end listener. When
     * that check fails, it falls back to cancelPress.
     */
    private void startDragAnim(final EventLayoutItem event, final AnimatorListenerAdapter listener) {
        if (event == null) {
            return;
        }
        if (AnimatedEventDrawer.isDrawerClass(this.currentState)) {
            weekFragment.setCrossDayViewing(true);
            AnimatedEventDrawer modifyDrawer = (AnimatedEventDrawer) this.currentState;
            modifyDrawer.addUpdateListener(animator -> onDragAnimUpdate(modifyDrawer, animator));
            modifyDrawer.addAnimatorListener(listener);
            modifyDrawer.setEvent(CrossDayEventView.this.getContext(), event, style);
            currentState = modifyDrawer;
            modifyDrawer.reverseAnimation();
        } else {
            cancelPress();
        }
    }

    private void initGestures(Context context) {
        // The view must be created with an Activity context, or this cast throws
        // ClassCastException.
        activity = (Activity) context;
        gestureDetector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        EventLayoutItem touchedEvent = findEventAt(e.getX(), e.getY());
                        // Outside the 7-column mode, a long press never edits: on an event it only
                        // warns, and on empty space it does nothing.
                        if (weekFragment.getWeekCellType() != 7) {
                            if (touchedEvent != null) {
                                Utils.vibrateShort(activity);
                                Toast.makeText(activity, activity
                                        .getResources().getString(R.string.event_not_support_edit), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        //点击空白处显示新建
                        if (touchedEvent == null) {
                            // Presses within gridGap of the top or bottom edge are ignored.
                            if (e.getY() < style.gridGap || e.getY() > viewHeight - style.gridGap) {
                                return;
                            }
                            // The column comes from the layout x truncated by column width:
                            // startScale 100 and layout x 250 give column 2, which is added to
                            // firstJulianDay.
                            final int beginIndex = (int) (drawCanvas.toLayoutX(e.getX()) / style.startScale);
                            final int origin = firstJulianDay + beginIndex;
                            if (DateTimeUtils.isOutOfRange(origin)) {
                                return;
                            } else {
                                Utils.vibrateShort(activity);
                                dragView.setVisibility(View.VISIBLE);
                                final WeekEventStyle animStyle = new WeekEventStyle(activity, style, false, false);
                                dragView.setupDragAnimation();
                                // Long press passes 2 here, where a tap passes 1. It also hands
                                // the down event to the drag view.
                                dragView.startDrag(null, beginIndex, animStyle, firstJulianDay, 2);
                                dragView.recordDown(e);
                                weekFragment.setCurrentEventInteractive(false);
                                weekFragment.cancelCrossSelection();
                                VcdTracker.getInstance(activity).reportOperaType1_40b("3", "1", "2");
                            }
                        } else {
                            if (!touchedEvent.canEdit()) {
                                Utils.vibrateShort(activity);
                                Toast.makeText(activity, activity
                                        .getResources().getString(R.string.event_not_support_edit), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Events spanning more than one day are refused like non-editable
                            // ones.
                            if (touchedEvent.getStartJulianDay() != touchedEvent.getEndJulianDay()) {
                                Utils.vibrateShort(activity);
                                Toast.makeText(activity, activity
                                        .getResources().getString(R.string.event_not_support_edit), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (((MainActivity) activity).isSplitShowing()) {
                                if (CrossDayEventView.this.currentState instanceof AnimatedEventDrawer) {
                                    cancelPress();
                                }
                            }
                            // Any drag in the fragment is cancelled before the press animation
                            // starts.
                            weekFragment.cancelDragging(false);
                            final EventLayoutItem event = touchedEvent;
                            // The listener opens the popup only if the activity is still alive
                            // when the animation ends.
                            beginPress(event, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!Utils.isActivityAlive(activity)) {
                                        return;
                                    }
                                    showEventPosition(event);
                                }
                            });
                        }
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                        super.onShowPress(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        EventLayoutItem touchedEvent = findEventAt(e.getX(), e.getY());
                        boolean isWeekcellType = weekFragment.getWeekCellType() == 7;
                        // A tap on empty space in the 7-column mode starts a new-event drag at the
                        // tapped column, with the same edge and range checks as long press.
                        if (touchedEvent == null && isWeekcellType) {
                            if (e.getY() < style.gridGap || e.getY() > viewHeight - style.gridGap) {
                                return false;
                            }
                            final int beginIndex = (int) (drawCanvas.toLayoutX(e.getX()) / style.startScale);
                            final int origin = firstJulianDay + beginIndex;
                            if (DateTimeUtils.isOutOfRange(origin)) {
                                return false;
                            }
                            dragView.setVisibility(View.VISIBLE);
                            dragView.setupDragAnimation();
                            final WeekEventStyle animStyle = new WeekEventStyle(activity, style, false, false);
                            dragView.startDrag(null, beginIndex, animStyle, firstJulianDay, 1);
                            weekFragment.setCurrentEventInteractive(false);
                            weekFragment.cancelCrossSelection();
                        } else {
                            // cancel animation
                            if (AnimatedEventDrawer.isDrawerClass(CrossDayEventView.this.currentState)) {
                                // Resets to idle before beginPress, so any running animation stops
                                // and beginPress builds a fresh drawer.
                                final AnimatedEventDrawer animatedDrawer = (AnimatedEventDrawer) CrossDayEventView.this.currentState;
                                animatedDrawer.cancelAnimation();
                                CrossDayEventView.this.currentState = CrossDayEventView.this.idleState;
                            }
                            // touchedEvent may be null here, and both calls then return without
                            // acting.
                            showEventMenu(touchedEvent);
                            beginPress(touchedEvent, null);
                            weekFragment.setCurrentEventInteractive(false);
                        }
                        // Always returns false, so the gesture detector's result never decides
                        // whether the touch is consumed.
                        return false;
                    }
                });
        drawCanvas = new DrawCanvas(LocaleUtils.isRtlLayout());
    }

    private void initStyle() {
        style = new WeekEventStyle(getContext(), true, false);
    }

    @Override
    public int getmonth() {
        return 0;
    }

    private boolean containsPoint(Rect rect, float x, float y) {
        // Edges are inclusive on all four sides.
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    private void startDragging(final EventLayoutItem event) {
        // return to the idle state when the animation ends
        final AnimatorListenerAdapter listener = new EndResetListener(CrossDayEventView.this);
        startDragAnim(event, listener);
    }

    private void onPressAnimUpdate(AnimatedEventDrawer modifyDrawer, ValueAnimator animation) {
        modifyDrawer.updateAnimation();
        invalidate();
    }

    private void finishDrag(WeekEventStyle eventLayout) {
        // Delayed by showEventPosition so the popup appears before the style is reset.
        eventLayout.restoreDefaults();
        invalidate();
    }

    private void onDragAnimUpdate(AnimatedEventDrawer dragDrawer, ValueAnimator animation) {
        dragDrawer.updateAnimation();
        invalidate();
    }

    private void resetState() {
        cancelPress();
    }

    private void updateFragmentEvent(EventLayoutItem event, WeekEventStyle eventView) {
        weekFragment.showCrossDayPopup(event, eventView);
    }

    /**
     * Returns the first block in list order whose area contains the point, or null. Outside the
     * 7-column mode, only events covering dayIndex are tested.
     */
    public EventLayoutItem findEventAt(float x, float y) {
        ArrayList<EventLayoutItem> events = eventSource.getBlocks();
        for (int i = 0; i < events.size(); i++) {
            EventLayoutItem event = events.get(i);
            if (weekFragment.getWeekCellType() == 7) {
                if (event.containsPoint(drawCanvas, x, y, style.marginRect)) {
                    return event;
                }
            } else {
                if (event.getStartJulianDay() <= dayIndex && event.getEndJulianDay() >= dayIndex) {
                    if (event.containsPoint(drawCanvas, x, y, style.marginRect)) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the fragment's popup for the event, placed over the event's block.
     */
    public void showEventMenu(final EventLayoutItem event) {
        if (event != null) {
            // Assumes the grandparent view is a NestedScrollView; the popup is placed in that
            // view's window coordinates.
            View parent = (NestedScrollView) ((View) getParent()).getParent();
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            windowTop = location[1];
            // Columns start..end map to x with headerOffset added: startScale 100, headerOffset 40
            // and columns 1..2 give left 140 and right 340.
            int left = (int) (event.getStartColumn() * style.startScale) + headerOffset;
            int right = (int) ((event.getEndColumn() + 1) * style.startScale) + headerOffset;
            // windowTop 200, rowSpacing 4, eventRowHeight 30, row 1 and no scroll give top 238 and
            // bottom 268. Only top is clamped to windowTop when scrolled.
            int top = Math.max(windowTop, rowSpacing * (event.row + 1) + windowTop
                    + eventRowHeight * event.row - parent.getScrollY());
            int bottom = windowTop + eventRowHeight * (event.row + 1)
                    + rowSpacing * (event.row + 1) - parent.getScrollY();
            // Choosing drag in the popup runs startDragging for this event.
            weekFragment.showEventPopup("1", event, left, top, right, bottom, () -> startDragging(event));
            weekFragment.setCrossDayView(this);
            weekFragment.setPendingEvent(event);
        }
    }

    /**
     * Creates a new animated drawer for each press, wires redraws to its updates, and makes it
     * current before starting. The listener may be null, as from taps.
     */
    public void beginPress(EventLayoutItem event, AnimatorListenerAdapter listener) {
        if (event == null) {
            return;
        }
        if (WeekEventDrawer.isDrawerClass(currentState)) {
            final AnimatedEventDrawer modifyDrawer = new AnimatedEventDrawer();
            modifyDrawer.addUpdateListener(animation -> onPressAnimUpdate(modifyDrawer, animation));
            modifyDrawer.addAnimatorListener(listener);
            modifyDrawer.setEvent(CrossDayEventView.this.getContext(), event, style);
            currentState = modifyDrawer;
            modifyDrawer.startAnimation();
            weekFragment.setCrossDayViewing(true);
        }
    }

    public void cancelPress() {
        // Clears the fragment's viewing flag and redraws with the idle drawer.
        weekFragment.setCrossDayViewing(false);
        currentState = idleState;
        invalidate();
    }

    public void scheduleReset() {
        // Returns to idle 50 ms later rather than at once.
        postDelayed(() -> CrossDayEventView.this.resetState(), 50);
    }

    public void setData(WeekEventLayout eventSource, int dayCount, int selected) {
        this.eventSource = eventSource;
        this.dayCount = dayCount;
        this.dayIndex = selected;
        // Height depends on dayCount, so a new measure is requested.
        requestLayout();
        // Node building is deferred to a later turn of the message queue rather than run inside
        // setData.
        post(new Runnable() {
            @Override
            public void run() {
                buildEventViews();
                updateItems(eventViews, false, 0, 0, false, false);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCanvas.setCanvas(canvas);
        drawCanvas.setWidth(getWidth());
        currentState.drawDay(drawCanvas, style, eventSource, dayIndex);
        // The canvas is released after drawing so the wrapper holds no reference between frames.
        drawCanvas.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // dayCount rows with spacing between them and padding at both ends: row height 30, spacing
        // 4, padding 8 and 3 rows give 90 + 8 + 16 = 114.
        viewHeight = eventRowHeight * dayCount + rowSpacing * (dayCount - 1) + edgePadding * 2;
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
        // Column width: a measured width of 700 with cell type 7 gives 100 per column.
        style.setStartScale((float) getMeasuredWidth() / ((float) weekFragment.getWeekCellType()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the accessibility state update reports true, the touch is consumed without reaching
        // the gesture detector.
        if (updateAccessibilityState()) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        // Returns the key of the first node whose bounds contain the point; with overlapping
        // nodes, the HashMap's order decides which.
        Iterator<Map.Entry<Integer, BoxPainter>> iterator = eventViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BoxPainter> next = iterator.next();
            Rect bounds = next.getValue().getInfo().getBounds();
            if (containsPoint(bounds, x, y)) {
                return next.getKey();
            }
        }
        // Integer.MIN_VALUE means no node was hit.
        return Integer.MIN_VALUE;
    }

    public void setFirstJulianDay(int firstJulianDay) {
        this.firstJulianDay = firstJulianDay;
    }

    public void setLongPressColor(int circleColor) {
        style.setHighlightColor(circleColor);
    }

    public void setScrollDayEventView(DragCrossDayEventView scrollEventView) {
        this.dragView = scrollEventView;
    }


    public void setScrollView(NestedScrollView view) {
        scrollView = view;
    }

    public void setWeekViewFragment(WeekViewFragment weekViewFragment) {
        weekFragment = weekViewFragment;
        // The fragment's side width is read once here and reused as the popup x offset.
        headerOffset = weekViewFragment.getSideWidth();
    }

    @Override
    public void onItemClickAt(int pos, int tag, int status) {
        // pos is a key of eventViews, so it runs from 1 up to the node count; the node opens the
        // same menu and press as a tap.
        final BoxPainter painter = (BoxPainter) eventViews.get(pos);
        EventLayoutItem item = painter.getWeekView();
        if (item != null) {
            showEventMenu(item);
            beginPress(item, null);
        }
    }

}
