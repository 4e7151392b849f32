/*
 * Draws one pressed or dragged cross-hour event block over the week or day grid and turns touch
 * gestures into changes to that block's start minute, end minute and horizontal offset.
 * bindFragment must run first, because measuring, drawing and touch handling read weekFragment and
 * hourHeight. startDrag must then run before any touch, because it sets draggedEvent and
 * paintConfig from the drag painter. Each gesture follows one path: DOWN picks a region and
 * snapshots the origin values, MOVE goes to handleDragMove, and UP snaps the range, plays the
 * release animation, records the edit and makes an accessibility announcement. Delayed Runnables
 * posted on this view switch weeks while the block is held at a side edge and auto-scroll while it
 * is resized at a vertical edge; cancelPendingCallbacks clears these and their active flags
 * together.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;

import app.analytics.VcdTracker;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;
import app.util.TimeZoneUtils;
import drawing.DrawCanvas;

import java.util.ArrayList;
import java.util.List;

public class DragCrossHourEventView extends View {

    /**
     * The code uses startScale as the pixel width of one day column (spacing / startScale gives a
     * column) and endScale as pixels per minute (deltaY / endScale gives minutes).
     */
    private WeekEventStyle paintConfig; // 绘制相关信息
    /**
     * This is the second event of the drag painter's layout holder, not the object passed to
     * startDrag; every gesture edits its startMinute, endMinute and spacing in place.
     */
    private CrossHourEvent draggedEvent;
    private CrossHourEventPainterPressLong dragPainter;  //拖拽和显示的绘制器
    /**
     * This is non-null only during the tap-to-create transition, and the drag painter's
     * animation-end listener sets it back to null.
     */
    private CrossHourEventPainterPressLong newEventPainter;  //复制的绘制器
    private ViewConfiguration viewConfig;
    /**
     * Holds "2" for a move and "1" for a resize, each added at most once; getEditType joins them
     * with "_", for example "2_1".
     */
    private List editTypes = new ArrayList();//编辑类型 1 修改时间 2 拖拽

    // 按下时候的信息
    private float downX;
    private float downY;
    private long downTime;
    /**
     * These bound the horizontal spacing in pixels, not a vertical position;
     * setStartJulianDayCurrentWeek sets them.
     */
    private float minDragY;
    private float maxDragY;
    private float lastTouchX, lastTouchY; // 记录上一次move事件的位置，用来判断移动方向
    private final static int NONE = 0, RESIZE_TOP = 1, RESIZE_BOTTOM = 2, MOVE = 3;//三个动作
    /**
     * getTouchRegion's result is stored here, so its values must match the four constants above.
     */
    private int dragMode = NONE; // 标记当前的状态

    /**
     * These are snapshotted by saveDragOrigin on each DOWN or beginDrag. Moves are computed from
     * them rather than added up, and UP compares against them to tell whether anything changed.
     */
    private int originStart;
    private int originEnd;
    private float originY;

    private final int maxMinute = 24 * 60 - 1; // 最大当天的分钟 23:59
    private final int minMinute = 0; // 最小当天的分钟 0:00
    /**
     * Besides the minute step, this is also used as a pixel margin when handleDragMove checks
     * whether the finger is near the visible top or bottom.
     */
    private final int snapMinutes = 15; // 移动时候每次走的分钟
    private final int edgeDistance = 15;
    private final long holdDelay = 1000L;
    private final long stepDelay = 200L;

    private int startJulianDay;
    private int weekStartJulian;

    private WeekViewFragment weekFragment;
    /**
     * The view's height is 24 * hourHeight + 2 * topOffset.
     */
    private int hourHeight; // 每小时的高度
    /**
     * onDraw translates the canvas down by this, so every touch y has it subtracted before it is
     * turned into minutes.
     */
    private int topOffset;//顶部距离的位移
    /**
     * MOVE events that arrive within this time after DOWN are ignored, and a tap must finish
     * within twice this time.
     */
    private final int tapTimeoutMs;//短暂的时间

    /**
     * This delay is only posted when clickType is 1.
     */
    private int longPressDelay;//长按时长

    private int touchSlop;//有效的滑动距离
    /**
     * This is copied from focusIndex in startDrag and stays -1 until then.
     */
    private int clickType = -1;
    private NestedScrollView scrollContainer; // 日程的滚动容器
    private int viewportHeight;
    private DrawCanvas canvasHelper;
    private Paint highlightPaint;//点击高亮画笔
    private int dayColumn; // 第几列

    /**
     * This is the span in minutes captured before the drag and passed to adjustTimeRange on
     * release.
     */
    private int originalFlag; // 日程被拖拽前的flag
    private Activity activity;


    /**
     * tapTimeoutMs is final, so each constructor assigns it itself before initView and
     * initPainters run.
     */
    public DragCrossHourEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapTimeoutMs = ViewConfiguration.getTapTimeout();
        initView(context);
        initPainters();
    }

    public DragCrossHourEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        tapTimeoutMs = ViewConfiguration.getTapTimeout();
        initView(context);
        initPainters();
    }

    private void initView(Context context) {
        // The cast requires that the view is inflated with an Activity context.
        activity = (Activity) context;
        ScreenUtils.setViewMode(this, 0);
        canvasHelper = new DrawCanvas(LocaleUtils.isRtl());
        viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
        longPressDelay = ViewConfiguration.getTapTimeout()+ViewConfiguration.getLongPressTimeout();
        // These tasks are created here so that removeCallbacks can later match the same instances;
        // each step task posts itself again.
        topHoldTask = () -> onTopHold();
        bottomHoldTask = () -> onBottomHold();
        scrollUpTask = () -> scrollUpStep();
        scrollDownTask = () -> scrollDownStep();
        resizeTopTask = () -> resizeTopStep();
        resizeBottomTask = () -> resizeBottomStep();
        // A long press on empty space inside a valid day and inside the 24 hours creates a
        // one-hour focusIndex 2 block that starts at the touched whole hour and enters MOVE at
        // once. For example, with hourHeight 60, topOffset 20 and downY 200: (200 - 20) / 60 = 3,
        // so the block runs from minute 180 to minute 240.
        longPressTask = new Runnable() {
            @Override
            public void run() {
                // crossHourView must already be set through setCrossHourEventView.
                CrossHourEvent onclickEvent = crossHourView .findEventAt(downX, downY - topOffset);
                if (onclickEvent == null) {
                    // The x is mirrored for RTL and then divided by the column width to get the
                    // day index within the week.
                    int dayInWeek = (int) (toDisplayX(downX) / paintConfig.startScale);
                    if (!DateTimeUtils.isOutOfRange(weekStartJulian + dayInWeek)) {
                        //长按判断是否是24小时内
                        if ((int) (downY - topOffset) / hourHeight < 24) {
                            CrossHourEvent crossHourEvent = new DefaultEventLayout();
                            int eventMinute = ((int) ((downY - topOffset) / hourHeight )) * 60;
                            crossHourEvent.setStartMinute(eventMinute);
                            crossHourEvent.setEndMinute(eventMinute + 60);
                            crossHourEvent.focusIndex = 2;
                            crossHourEvent.setSpacing(paintConfig.startScale, dayInWeek);
                            resetDragPainter();
                            startDrag(crossHourEvent, paintConfig, weekStartJulian);
                            // This passes the copied down event, because the original MotionEvent
                            // is not kept after onTouchEvent returns.
                            beginDrag(downEvent);
                            weekFragment.cancelCrossSelection();
                            //震动反馈
                            Utils.vibrateShort(activity);
                        }
                    }
                }
            }
        };
        topOffset = context.getResources().getDimensionPixelOffset(R.dimen.cross_day_per_dis);
    }
    private Runnable topHoldTask, bottomHoldTask;
    private Runnable scrollUpTask, scrollDownTask, resizeTopTask, resizeBottomTask,longPressTask;


    /**
     * This runs after initView; resetDragPainter needs dragPainter to exist.
     */
    private void initPainters() { // 初始化拖拽绘制器和高亮画笔
        dragPainter = new CrossHourEventPainterPressLong();
        resetDragPainter();
        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.crosshour_event_press_bg, null));
    }

    public void bindFragment(WeekViewFragment fragment, boolean isWeekView) {
        this.weekFragment = fragment;
        hourHeight = fragment.getCellHeight();
        // The painter is enabled only when the fragment's cell type is 7, which is also the only
        // case in which onDraw draws the column highlight.
        dragPainter.enabled = weekFragment.getWeekCellType() == 7;

        // This needs the layout params to already be MarginLayoutParams, so it can only be called
        // once the view has a parent layout.
        ViewGroup.MarginLayoutParams id = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (isWeekView) {
            id.setMarginStart(this.weekFragment.getSideWidth());
        } else {
            id.setMarginStart(0);
        }
        setLayoutParams(id);
    }

    /**
     * paintConfig is assigned before setStartJulianDayCurrentWeek and updateDayColumn because both
     * read startScale from it. The listener clears the painter's listeners once the press
     * animation ends.
     */
    public void startDrag(CrossHourEvent crossHourEvent, WeekEventStyle eventPaintConfig, int startJulianDay) {
        // 初始化绘制器
        clickType = crossHourEvent.focusIndex;
        dragPainter.prepare(getContext(), crossHourEvent, eventPaintConfig);
        draggedEvent = dragPainter.getLayoutHolder().getSecondEvent();
        dragPainter.addAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dragPainter.clearListeners();

            }
        });
        dragPainter.startPress();
        this.paintConfig = eventPaintConfig;
        this.startJulianDay = startJulianDay;

        setStartJulianDayCurrentWeek(startJulianDay);
        updateDayColumn();

    }
    /**
     * This forces MOVE mode without a hit test. The parent or grandparent must be a
     * NestedScrollView, because scrollContainer is read right after.
     */
    public void beginDrag(MotionEvent event) {
        dragMode = MOVE;
        if (getParent() instanceof NestedScrollView) {
            scrollContainer = (NestedScrollView) getParent();
        } else if(getParent().getParent() instanceof NestedScrollView) {
            scrollContainer = (NestedScrollView) getParent().getParent();
        }

        downX = event.getX();
        downY = event.getY();
        downTime = System.currentTimeMillis();
        // 初始化滚动相关的参数
        viewportHeight = scrollContainer.getMeasuredHeight();
        // For example, with hourHeight 60, a viewport of 800 and topOffset 20, maxScrollY = 1440 -
        // 800 + 40 = 680.
        maxScrollY = hourHeight * 24 - viewportHeight + topOffset*2;

        //记录日程的信息，判断保存防止的日程是否进行了改变
        saveDragOrigin();
    }

    public int getClickType() {
        return clickType;
    }

    public WeekLayoutHolder getCurrentCrossHourEvent() {
        return dragPainter.getLayoutHolder();
    }

    public float getDragX() {
        return dragX;
    }

    public String getEditType() {
        return Utils.joinStrings(editTypes, "_");
    }

    public WeekEventStyle getEventPaintConfiguration() {
        return paintConfig;
    }


    /**
     * resetDragPainter attaches this as the painter's update listener, so each animation frame
     * refreshes the painter's fraction and redraws.
     */
    private void onDragAnimationUpdate(ValueAnimator animation) {
        dragPainter.updateFraction();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 取消监听拖拽时候滚动时间线的任务
        cancelPendingCallbacks();
        super.onDetachedFromWindow();
        removeCallbacks(longPressTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvasHelper.setCanvas(canvas);
        canvasHelper.setWidth(getWidth());
        if (weekFragment.getWeekCellType() == 7) {
            // The highlight fills column dayColumn, from dayColumn * startScale to the next column
            // boundary, and is drawn before the translate.
            canvasHelper.fillRect(dayColumn * paintConfig.startScale, 0,
                    (dayColumn + 1) * paintConfig.startScale, getMeasuredHeight()- topOffset, highlightPaint);
        }
        canvas.save();
        // Shifts drawing so that minute 0 sits topOffset pixels down; this matches the touch
        // handling, which subtracts topOffset.
        canvas.translate(0, topOffset);
        // 先画拖拽的日程，再画新添加的
        dragPainter.drawCurrent(canvasHelper);
        // The copy painter is drawn after the drag painter, so it appears on top.
        if (newEventPainter != null) {
            newEventPainter.drawCurrent(canvasHelper);
        }
        canvas.restore();
        canvasHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width comes from the parent's spec; the height is always 24 hours plus
        // topOffset above and below.
        setMeasuredDimension(getMeasuredWidth(), hourHeight * 24 + (topOffset*2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (weekFragment.mainActivity.isSwitching()) {
            // The event is consumed so that nothing under this view reacts during the switch.
            return true; // 模拟消耗掉事件防止点到layout上
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A focused type-2 block ignores any new press and leaves dragMode at NONE.
            if (draggedEvent.hasFocus && clickType== 2) {//快速创建日程的时候不允许
                dragMode = NONE;
                return true;
            }

            // 判断是否不在动画状态过程中
            if (dragPainter.isAnimating()) {
                return true;
            }
            //拖进的scrollview
            if (getParent() instanceof NestedScrollView) {
                scrollContainer = (NestedScrollView) getParent();
            } else if(getParent().getParent() instanceof NestedScrollView) {
                scrollContainer = (NestedScrollView) getParent().getParent();
            }

            downX = event.getX();
            downY = event.getY();

            // A copy is kept for longPressTask, which runs after this handler has returned.
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
            downTime = System.currentTimeMillis();
            // 看点在哪个区域，上下左右还是中间

            dragMode = draggedEvent.getTouchRegion(canvasHelper, downX, downY - topOffset,
                    paintConfig.paddingRect);
            // 初始化滚动相关的参数
            viewportHeight = scrollContainer.getMeasuredHeight();
            maxScrollY = hourHeight * 24 - viewportHeight + topOffset*2; // 最大的滚动高度，相对于时间线的初始位置 00:00
            getParent().requestDisallowInterceptTouchEvent(dragMode != NONE);

            //记录日程的信息，判断保存防止的日程是否进行了改变
            saveDragOrigin();
            // Only a type-1 block arms the long-press create; a move past the touch slop or an UP
            // cancels it.
            if (clickType ==  1) {
                postDelayed(longPressTask, longPressDelay);
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 按下后时间太短的移动事件忽略掉
            if (System.currentTimeMillis() - downTime < tapTimeoutMs) {
                return true;
            }
            if (dragMode != NONE) {
                handleDragMove(event);
            }
            // A move beyond the touch slop after the tap timeout cancels the pending long-press,
            // even when not dragging.
            if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                removeCallbacks(longPressTask);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelPendingCallbacks();
            removeCallbacks(longPressTask);
            if (dragMode != NONE) {
                // The final range is snapped, using the mode and the span saved before the drag.
                draggedEvent.adjustTimeRange(dragMode, originalFlag);
                dragPainter.updateOffset(weekStartJulian);
                // This adds the frame listener again before startRelease, because listeners are
                // cleared when each animation ends.
                resetDragPainter();
                dragPainter.startRelease(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dragPainter.clearListeners();
                        // A type-2 quick-create block hands its final range and rounded column
                        // to the fragment, then fades out.
                        if (draggedEvent.hasFocus && draggedEvent.focusIndex == 2) {
                            weekFragment.createQuickEvent(2, draggedEvent.startMinute, draggedEvent.endMinute, Math.round(draggedEvent.spacing / paintConfig.startScale));
                            setDragVisibility(View.GONE);
                        }
                    }
                });
                // The edit is recorded and reported only if the start, end or column offset
                // differs from the DOWN snapshot.
                if (draggedEvent.startMinute != originStart ||
                        draggedEvent.endMinute != originEnd ||
                        draggedEvent.spacing != originY) {
                    recordEditType();
                    // The arguments are "4" for cell type 1 and "3" otherwise, "2" for an
                    // unfocused block and "3" for a focused one, and "1" for MOVE and "2" for a
                    // resize.
                    VcdTracker.getInstance(activity)
                            .reportOperaType1_40(weekFragment.getWeekCellType() == 1 ? "4" : "3",
                                    !draggedEvent.hasFocus ? "2" : "3",
                                    dragMode == MOVE ? "1" : "2");
                }

                getParent().requestDisallowInterceptTouchEvent(false);
                notifyMinuteChanged(0);

                // 只在放下时候触发一次
                if (Math.abs(downX - event.getX()) <= touchSlop && Math.abs(downY - event.getY()) <= touchSlop && System.currentTimeMillis() - downTime <= tapTimeoutMs * 2) {
                    if (draggedEvent.hasFocus && draggedEvent.focusIndex == 1) {
                        weekFragment.createQuickEvent(1, originStart, originEnd, Math.round(originY / paintConfig.startScale));
                        setDragVisibility(View.GONE);
                    }
                }
                // The date shows the year only when it differs from the current year; a full-width
                // comma, the start time, the "to" string and the end time follow it.
                CalendarTime eventTime = new CalendarTime();
                CalendarTime currentTime = new CalendarTime();
                long millis = eventTime.setJulianDay(getCurrentCrossHourEvent().getSecondEvent().getStartJulianDay());
                String strDate = currentTime.getYear() == eventTime.getYear() ? Utils.formatDateTime(getContext(), millis,
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY) : Utils.formatDateTime(getContext(), millis, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY);
                // Minutes of the day are split into hour and minute; for example, 570 becomes
                // 9:30.
                eventTime.setHour(getCurrentCrossHourEvent().getSecondEvent().getStartMinute2() / 60);
                eventTime.setMinute(getCurrentCrossHourEvent().getSecondEvent().getStartMinute2() % 60);
                long startTime = eventTime.getMillisTruncated();

                eventTime.setHour(getCurrentCrossHourEvent().getSecondEvent().getEndMinute2() / 60);
                eventTime.setMinute(getCurrentCrossHourEvent().getSecondEvent().getEndMinute2() % 60);
                long endTime = eventTime.getMillisTruncated();

                // Passing the same value as start and end formats a single time rather than a
                // range.
                String date = TimeZoneUtils.formatRange(getContext(), startTime, startTime, DateUtils.FORMAT_SHOW_TIME);
                String date2 = TimeZoneUtils.formatRange(getContext(), endTime, endTime, DateUtils.FORMAT_SHOW_TIME);
                StringBuilder stringBuiler = new StringBuilder(strDate);
                stringBuiler.append("，");
                stringBuiler.append(date);
                stringBuiler.append(getContext().getResources().getString(R.string.to));
                stringBuiler.append(date2);

                // With a title the move-success text is announced; otherwise the drag-start text
                // is announced and the release x is kept in dragX.
                if (draggedEvent != null && !TextUtils.isEmpty(draggedEvent.getDisplayTitle())) {
                    announceForAccessibility(getContext().getString(R.string.accessibility_event_move_successful, draggedEvent.getDisplayTitle(), stringBuiler.toString()));
                } else {
                    announceForAccessibility(getContext().getString(R.string.accessibility_event_drag_start, stringBuiler.toString()));
                    dragX = event.getX();
                }
                return true;
            }
            // This part is reached only when dragMode is NONE, meaning the press missed the block.
            if (Math.abs(downX - event.getX()) <= touchSlop && Math.abs(downY - event.getY()) <= touchSlop && System.currentTimeMillis() - downTime <= tapTimeoutMs * 2) {
                if (!draggedEvent.contains(canvasHelper, event.getX(), event.getY() - topOffset)) {
                    if (draggedEvent.hasFocus && draggedEvent.focusIndex == 1) { // 点到日程的外面要取消掉并显示新的月日程
                        // Tapping an existing event hides this block and opens that event's popup
                        // and edit state.
                        CrossHourEvent onclickEvent = crossHourView.findEventAt(event.getX(), event.getY() - topOffset);
                        if (onclickEvent != null) {
                            setDragVisibility(View.GONE);
                            crossHourView.showEventPopup(onclickEvent);
                            crossHourView.enterEventEditState(onclickEvent, null);
                        } else {
                            // Tapping an empty, in-range slot builds a new one-hour type-1 block
                            // at the tapped hour, in the same way as the long press.
                            int dayInWeek = (int) (toDisplayX(event.getX()) / paintConfig.startScale);
                            if (DateTimeUtils.isOutOfRange(weekStartJulian + dayInWeek)) {
                                return true;
                            }
                            //判断是否是24小时内
                            if ((int) (event.getY() - topOffset) / hourHeight >= 24) {return true;}
                            CrossHourEvent crossHourEvent = new DefaultEventLayout();
                            int eventMinute = ((int) ((event.getY() - topOffset) / hourHeight)) * 60;
                            crossHourEvent.setStartMinute(eventMinute);
                            crossHourEvent.setEndMinute(eventMinute + 60);
                            crossHourEvent.focusIndex = 1;
                            crossHourEvent.setSpacing(paintConfig.startScale, dayInWeek);
                            // The copy painter is prepared with the current draggedEvent before
                            // startDrag replaces it, so it keeps drawing the previous block. Its
                            // zoom follows the drag painter's animation fraction, and it is
                            // dropped when that animation ends.
                            newEventPainter = new CrossHourEventPainterPressLong();
                            newEventPainter.enabled = weekFragment.getWeekCellType() == 7;
                            WeekEventStyle eventPaintConfig = new WeekEventStyle(weekFragment.mainActivity, paintConfig, false, false);
                            newEventPainter.prepare(activity, draggedEvent, eventPaintConfig);
                            dragPainter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = animation.getAnimatedFraction();
                                    dragPainter.updateFraction();
                                    if (newEventPainter != null) {
                                        newEventPainter.setZoom(value);
                                    }
                                    invalidate();
                                }
                            });
                            dragPainter.addAnimationListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    weekFragment.cancelCrossSelection();
                                    dragPainter.clearListeners();
                                    if (newEventPainter != null) {
                                        newEventPainter.clearListeners();
                                        newEventPainter = null;
                                    }
                                }
                            });
                            // startDrag starts the press animation, and that animation drives the
                            // two listeners added above.
                            startDrag(crossHourEvent, paintConfig, weekStartJulian);
                        }
                    } else {
                        // A tap outside a block that is not a focused type-1 block shows the edit
                        // popup and dismisses the cross-hour popup after a delay.
                        weekFragment.showEditPopup(false);
                        weekFragment.dismissCrossHourPopupDelayed();
                    }
                }
            }

            getParent().requestDisallowInterceptTouchEvent(false);
            notifyMinuteChanged(0);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressTask);
            cancelPendingCallbacks();
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    /**
     * This view owns this copy of the last DOWN event, which longPressTask reads after the handler
     * has returned.
     */
    private MotionEvent downEvent;
    /**
     * This is set only on a drag release whose event has no display title.
     */
    private float dragX;

    public void setCrossHourEventView(CrossHourEventView eventView) {
        crossHourView = eventView;
    }

    private CrossHourEventView crossHourView;

    /**
     * 设置拖拽view的可见性
     *
     * @param visibility 动画结束后拖拽view的可见性
     */
    public void setDragVisibility(final int visibility) {
        if (visibility == View.GONE) {
            // 需要先做Gone动画，然后更改可见性
            dragPainter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    dragPainter.setZoom(value);
                    invalidate();
                }
            });
            dragPainter.startRelease(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dragPainter.clearListeners();
                    setVisibility(visibility);
                }
            });
        } else {
            setVisibility(visibility);
        }
    }

    /**
     * These flags keep the hold tasks from being posted again while one is already pending.
     */
    private boolean topHoldActive, bottomHoldActive;

    private int maxScrollY;


    /**
     * Moves to the previous week and posts itself again every 1000 ms until cancelPendingCallbacks
     * or a move away from the edge removes it.
     */
    private void onTopHold() {
        // 滚动到上一周
        weekFragment.goPrevWeek();
        // 继续延迟滚动
        postDelayed(topHoldTask, 1000);
        topHoldActive = true;
    }

    private void onBottomHold() {
        weekFragment.goNextWeek();
        postDelayed(bottomHoldTask, 1000);
        bottomHoldActive = true;
    }

    /**
     * Moves startMinute back to the previous 15-minute boundary, or by a full 15 minutes if it is
     * already on one, stops at 0, and scrolls up by the same minutes. For example, 547 becomes 540
     * and then 525. handleDragMove posts this in RESIZE_TOP mode.
     */
    private void scrollUpStep() {
        int diff = draggedEvent.startMinute % snapMinutes;
        if (diff == 0) {
            diff = snapMinutes;
        }
        draggedEvent.startMinute -= diff;

        if (draggedEvent.startMinute < 0) {
            draggedEvent.startMinute = 0;
        }
        notifyMinuteChanged(draggedEvent.startMinute);
        int newScroll = (int) (getTimeLineScrollY() - diff * paintConfig.endScale);
        // The clamped value is cast back to Integer, so the result is kept within 0 to maxScrollY.
        newScroll = (Integer) Utils.clamp(newScroll, 0, maxScrollY);
        scrollContainer.setScrollY(newScroll);
        weekFragment.scrollToY(newScroll);
        invalidate();
        postDelayed(scrollUpTask, 200);
        scrollUpActive = true;
    }

    /**
     * Moves startMinute forward to the next 15-minute boundary, capped at endMinute - 15. For
     * example, 532 has a remainder of 7, so diff is 8 and the result is 540.
     */
    private void scrollDownStep() {
        int diff = (draggedEvent.startMinute % snapMinutes);
        if (diff == 0) {
            diff = snapMinutes;
        } else {
            diff = snapMinutes - (draggedEvent.startMinute % snapMinutes);
        }
        draggedEvent.startMinute += diff;
        if (draggedEvent.startMinute > draggedEvent.endMinute - snapMinutes) {
            draggedEvent.startMinute = draggedEvent.endMinute - snapMinutes;
        }
        notifyMinuteChanged(draggedEvent.startMinute);
        int newScroll = (int) (getTimeLineScrollY() + diff * paintConfig.endScale);
        newScroll = (Integer) Utils.clamp(newScroll, 0, maxScrollY);
        scrollContainer.setScrollY(newScroll);
        weekFragment.scrollToY(newScroll);
        invalidate();
        postDelayed(scrollDownTask, 200);
        scrollDownActive = true;
    }

    /**
     * Moves endMinute back to the previous boundary, but never below startMinute + 15;
     * handleDragMove posts this in RESIZE_BOTTOM mode when the finger is near the top.
     */
    private void resizeTopStep() {
        int diff = draggedEvent.endMinute % snapMinutes;
        if (diff == 0) {
            diff = snapMinutes;
        }
        draggedEvent.endMinute -= diff;
        // 确保结束时间至少比开始晚15分钟
        if (draggedEvent.endMinute < draggedEvent.startMinute + snapMinutes) {
            draggedEvent.endMinute = draggedEvent.startMinute + snapMinutes;
        }
        notifyMinuteChanged(draggedEvent.endMinute);
        int newScroll = (int) (getTimeLineScrollY() - diff * paintConfig.endScale);
        newScroll = (Integer) Utils.clamp(newScroll, 0, maxScrollY);
        scrollContainer.setScrollY(newScroll);
        weekFragment.scrollToY(newScroll);
        invalidate();
        postDelayed(resizeTopTask, 200);
        resizeTopActive = true;
    }

    /**
     * Moves endMinute forward to the next boundary, capped at maxMinute. For example, 1430 has a
     * remainder of 5, so diff is 10, giving 1440, which is capped to 1439.
     */
    private void resizeBottomStep() {
        int diff;
        if ((draggedEvent.endMinute % snapMinutes) == 0) {
            diff = snapMinutes;
        } else {
            diff = snapMinutes - (draggedEvent.endMinute % snapMinutes);
        }
        draggedEvent.endMinute += diff;

        if (draggedEvent.endMinute > maxMinute) {
            draggedEvent.endMinute = maxMinute;
        }
        notifyMinuteChanged(draggedEvent.endMinute);
        int newScroll = (int) (getTimeLineScrollY() + diff * paintConfig.endScale);
        newScroll = (Integer) Utils.clamp(newScroll, 0, maxScrollY);
        scrollContainer.setScrollY(newScroll);
        weekFragment.scrollToY(newScroll);
        invalidate();
        postDelayed(resizeBottomTask, 200);
        resizeBottomActive = true;
    }

    private boolean scrollUpActive, scrollDownActive, resizeTopActive, resizeBottomActive;


    /**
     * Each task is removed together with its flag, so the next approach to an edge posts a fresh
     * task.
     */
    private void cancelPendingCallbacks() {
        removeCallbacks(topHoldTask);
        removeCallbacks(bottomHoldTask);
        topHoldActive = false;
        bottomHoldActive = false;

        removeCallbacks(scrollUpTask);
        scrollUpActive = false;
        removeCallbacks(scrollDownTask);
        scrollDownActive = false;
        removeCallbacks(resizeTopTask);
        resizeTopActive = false;
        removeCallbacks(resizeBottomTask);
        resizeBottomActive = false;
    }

    private void saveDragOrigin() { // 保存拖拽前原始的版本
        originStart = draggedEvent.startMinute;
        originEnd = draggedEvent.endMinute;
        originY = draggedEvent.spacing;
        originalFlag = draggedEvent.getSpanMinutes();
    }

    private void updateDayColumn() {

        // Adding 0.5 before floor rounds to the nearest column; for example, spacing 250 with a
        // column width of 100 gives floor(3.0) = 3.
        dayColumn = (int) Math.floor(draggedEvent.spacing / paintConfig.startScale + 0.5);
    }

    /**
     * The scroll position is read from the fragment, which DragScrollView updates on every scroll
     * change.
     */
    private int getTimeLineScrollY() {
        return weekFragment.getScrollY();
    }

    private void recordEditType() { // 记录编辑类型：1 修改时间，2 移动位置
        if (dragMode == MOVE) {//MOVE位置变化
            if (!editTypes.contains("2")) {
                editTypes.add("2");
            }
        } else if (dragMode == RESIZE_BOTTOM || dragMode == RESIZE_TOP) {//修改日程的高度
            if (!editTypes.contains("1")) {
                editTypes.add("1");
            }
        }
    }

    private void notifyMinuteChanged(int newMinute) { // 通知刷新时间轴的时间显示
        // The last minute of the day, 1439, is passed on as 0.
        if (newMinute == maxMinute) {
            newMinute = 0;
        }
        weekFragment.setTimeLinePosition(newMinute);
    }

    private void handleDragMove(MotionEvent event) { // 处理拖拽操作
        // 根据拖动距离决定日程新的时间
        if (dragMode == MOVE) {
            // mirrorX is applied to both points so that the column delta keeps its sign in RTL
            // layouts.
            float deltaX = canvasHelper.mirrorX(event.getX()) - canvasHelper.mirrorX(downX); // X轴位移（用来判断第几个单元格）
            float deltaY = event.getY() - downY; // Y轴位移（用来判断分钟数）
            // 垂直方向移动较多时
            if (Math.abs(event.getX() - lastTouchX) < Math.abs(event.getY() - lastTouchY)) {
                // 如果是移动上下就要取消一些延迟的任务
                cancelPendingCallbacks();
            }
            // 按列移动
            draggedEvent.spacing = originY + deltaX;

            // Within 5 px of the left bound, a week-switch hold is armed (only for cell type 7)
            // and the offset is pinned to the bound. Leaving that margin cancels the hold.
            if (draggedEvent.spacing <= minDragY + 5) { // 左
                if (!topHoldActive && weekFragment.getWeekCellType() == 7) {
                    postDelayed(topHoldTask, 1000);
                    topHoldActive = true;
                }
                draggedEvent.spacing = minDragY;
            }
            if (draggedEvent.spacing > minDragY + 5) {
                removeCallbacks(topHoldTask);
                topHoldActive = false;
            }
            if (draggedEvent.spacing >= maxDragY - 5) { // 右
                if (!bottomHoldActive && weekFragment.getWeekCellType() == 7) {
                    postDelayed(bottomHoldTask, 1000);
                    bottomHoldActive = true;
                }
                draggedEvent.spacing = maxDragY;
            }
            if (draggedEvent.spacing < maxDragY - 5) {
                removeCallbacks(bottomHoldTask);
                bottomHoldActive = false;
            }
            // 按行移动
            int duration = draggedEvent.endMinute - draggedEvent.startMinute;
            // Truncation toward zero turns pixels into whole minutes; for example, with endScale
            // 2, a deltaY of 95 gives 47.
            int moveMinutes = (int) (deltaY / paintConfig.endScale);
            // 先保持持续时间不变
            draggedEvent.endMinute = originEnd + moveMinutes;
            draggedEvent.startMinute = originStart + moveMinutes;
            // 防止拖出范围
            if (draggedEvent.startMinute < 0) {
                draggedEvent.startMinute = 0;
                draggedEvent.endMinute = duration;
            }
            if (draggedEvent.endMinute > maxMinute) {
                draggedEvent.endMinute = maxMinute;
                draggedEvent.startMinute = maxMinute - duration;
            }
            updateDayColumn();
            notifyMinuteChanged(draggedEvent.startMinute);
            invalidate(); // 移动完成后重绘
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            return;

        } else if (dragMode == RESIZE_TOP) {
            // Near the visible top or bottom, the edge is measured in pixels from the timeline
            // scroll y, and auto-scroll tasks are posted instead of editing the start directly.
            if (event.getY() <= getTimeLineScrollY() + snapMinutes) {
                if (!scrollUpActive) {
                    postDelayed(scrollUpTask, 200);
                    scrollUpActive = true;
                }
            } else if (event.getY() >= getTimeLineScrollY() + viewportHeight - snapMinutes) {
                if (!scrollDownActive) {
                    postDelayed(scrollDownTask, 200);
                    scrollDownActive = true;
                }
            } else {
                removeCallbacks(scrollUpTask);
                scrollUpActive = false;
                removeCallbacks(scrollDownTask);
                scrollDownActive = false;
                float deltaY = event.getY() - downY; // Y轴位移（用来判断分钟数）
                int moveMinutes = (int) (deltaY / paintConfig.endScale);
                // 修改起始点即可
                int newStart = originStart + moveMinutes;
                // 防止新的开始时间与结束时间间隔太小
                newStart = (Integer) Utils.clamp(newStart, 0, draggedEvent.endMinute - snapMinutes);
                // 防止新的开始时间超出可滚动区域
                if (newStart * paintConfig.endScale <= getTimeLineScrollY() - topOffset) {
                    newStart = (int) ((getTimeLineScrollY() - topOffset) / paintConfig.endScale);
                }
                draggedEvent.startMinute = newStart;
                notifyMinuteChanged(draggedEvent.startMinute);
                invalidate(); // 移动完成后重绘
            }
        } else if (dragMode == RESIZE_BOTTOM) {
            // RESIZE_BOTTOM uses the resizeTop and resizeBottom step tasks for the same two edges.
            if (event.getY() <= getTimeLineScrollY() +  snapMinutes) {
                if (!resizeTopActive) {
                    postDelayed(resizeTopTask, 200);
                    resizeTopActive = true;
                }
            } else if (event.getY() >= getTimeLineScrollY() + viewportHeight - snapMinutes) {
                if (!resizeBottomActive) {
                    postDelayed(resizeBottomTask, 200);
                    resizeBottomActive = true;
                }
            } else {
                removeCallbacks(resizeTopTask);
                resizeTopActive = false;
                removeCallbacks(resizeBottomTask);
                resizeBottomActive = false;
                float deltaY = event.getY() - downY; // Y轴位移（用来判断分钟数）
                int moveMinutes = (int) (deltaY / paintConfig.endScale);
                // 修改结束点即可
                int newEnd = originEnd + moveMinutes;
                // 防止新的结束时间与开始时间间隔太小
                newEnd = (Integer) Utils.clamp(newEnd,   draggedEvent.startMinute + snapMinutes, 24 * 60 - 1);
                // 防止新的结束时间超出可滚动区域
                if (newEnd * paintConfig.endScale >= getTimeLineScrollY() - topOffset + viewportHeight) {
                    newEnd = (int) ((getTimeLineScrollY()-topOffset + viewportHeight) / paintConfig.endScale);
                }
                draggedEvent.endMinute = newEnd;
                notifyMinuteChanged(draggedEvent.endMinute);
                invalidate(); // 移动完成后重绘
            }
        }
    }

    /**
     * The day view (cell type 1) pins both bounds to 0, so the block cannot move sideways.
     * Otherwise the offset spans columns 0 to 6, narrowed at the supported Julian-day limits. For
     * example, a week starting two days before the lower limit gives minDragY = 2 * startScale.
     */
    public void setStartJulianDayCurrentWeek(int weekStartJulian) {
        this.weekStartJulian = weekStartJulian;
        if (weekFragment.getWeekCellType() == 1) { // 日视图不允许左右拖拽
            minDragY = 0;
            maxDragY = 0;
        } else {
            if (weekStartJulian < 2415386) {
                // 早于支持的最早日期时不允许继续左移
                minDragY = (2415386 - weekStartJulian) * paintConfig.startScale;
                maxDragY = 6f * paintConfig.startScale;
            } else if (weekStartJulian + 6 > 2488069) {// 晚于支持的最晚日期时不允许继续右移
                minDragY = 0;
                maxDragY = (2488069 - weekStartJulian) * paintConfig.startScale;
            } else {
                minDragY = 0;
                maxDragY = 6f * paintConfig.startScale;
            }
        }
    }

    public void setDragMode(int mode) {
        dragMode = mode;
    }

    /**
     * Each call adds another frame listener; the animation-end handlers clear the painter's
     * listeners, so this is called again before each new animation.
     */
    public void resetDragPainter() {
        if (dragPainter != null) {
            dragPainter.addUpdateListener(animation -> onDragAnimationUpdate(animation));
        }
    }

    /**
     * 当手指移动时候，硬件返回的x与数据上的x是镜像关系，当视图为rtl时候需要转换
     * @param x 传入的值是硬件返回的x
     * @return 处理完rtl后的真实x
     */
    public float toDisplayX(float x) {
        // 当是rtl时候，硬件返回的x与数据上的x是对称关系，需要转换一下
        if (LocaleUtils.isRtl()) {
            return getMeasuredWidth() - x;
        }
        return x;
    }
}
