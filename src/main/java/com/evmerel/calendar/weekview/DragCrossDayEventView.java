/*
 * Draws and drives a block that is dragged sideways across the day columns of the cross-day area.
 * A down records the point and hit-tests the block, moves call handleMove to clamp the offset and
 * schedule edge callbacks that page weeks, and an up starts the release animation and may create a
 * quick event or open a tapped event. A long-press runnable on empty space starts a fresh drag
 * through startDrag. Each tick of pressLongPainter's animator steps and redraws it. bindWeekView,
 * setCrossDayEventView and a first startDrag must precede touches, since the handlers use them
 * unchecked.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.analytics.VcdTracker;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;

import drawing.DrawCanvas;

public class DragCrossDayEventView extends View {

    /**
     * Milliseconds the finger must rest at an edge before a week change, and between repeated
     * changes.
     */
    private final long scrollDelay = 1000;

    private final int tapTimeout = ViewConfiguration.getTapTimeout();
    private Activity activity;
    private CrossDayEventPainterPressLong pendingPainter;
    private CrossDayEventPainterPressLong pressLongPainter;
    private WeekEventStyle paintConfig;
    private int startJulianDay;
    /**
     * Painter offset at the down point; each move adds the finger's horizontal delta to it.
     */
    private float startOffset;
    /**
     * Smallest and largest painter offsets, set by setStartJulianDayCurrentWeek in multiples of
     * the column width.
     */
    private float minTranslation;
    private float bottomBound;
    /**
     * Holds the painter's horizontal offset in layout pixels, which handleMove clamps and passes
     * to setX.
     */
    private float translationY;
    private EventLayoutItem dragEvent;
    private Paint paint;
    private int dayOffset;
    private DrawCanvas drawHelper;
    private CrossDayEventView crossDayView;
    private ViewConfiguration viewConfig;
    /**
     * 0 means no drag; recordDown and a hit on ACTION_DOWN set it to 1.
     */
    private int dragState = 0;
    private Runnable longPressRunnable;
    private long downTime;
    private int longPressDelay;
    private int touchSlop;
    private MotionEvent lastEvent;
    private float downX;
    private float downY;

    private int allDayHeight;
    private int eventHeight;
    private float lastX;
    /**
     * Stays -1 until startDrag runs; startDrag receives 1 from a tap on empty space and 2 from the
     * long-press runnable.
     */
    private int clickType = -1;
    private Runnable topEdgeRunnable;
    private Runnable bottomEdgeRunnable;
    private boolean topEdgeScheduled;
    private boolean bottomEdgeScheduled;
    private WeekViewFragment weekViewFragment;
    private int viewHeight;
    /**
     * Column nearest the block, used for the highlight in onDraw.
     */
    private int dayIndex;

    public DragCrossDayEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initPaint();
    }

    public DragCrossDayEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initPaint();
    }

    /**
     * 处理拖动移动
     */
    private void handleMove(MotionEvent event) {
        // Both points go through toLayoutX so the delta follows the layout direction.
        float newX = drawHelper.toLayoutX(event.getX()) - drawHelper.toLayoutX(downX);
        // Any horizontal movement cancels the edge callbacks, so a resting finger waits the full
        // scrollDelay again before the next week change.
        if (Math.abs(drawHelper.toLayoutX(event.getX()) - lastX) > 0) {
            cancelEdgeCallbacks();
        }

        translationY = startOffset + newX;

        // A 5 px band snaps to the bound: with minTranslation 0, an offset of 3 becomes 0 and
        // schedules a week back, while 6 cancels it.
        if (translationY <= minTranslation + 5) {
            if (!topEdgeScheduled) {
                postDelayed(topEdgeRunnable, scrollDelay);
                topEdgeScheduled = true;
            }
            translationY = minTranslation;
        }

        if (translationY > minTranslation + 5) {
            removeCallbacks(topEdgeRunnable);
            topEdgeScheduled = false;
        }

        // The same band at the far bound schedules a week forward.
        if (translationY >= bottomBound - 5) {
            if (!bottomEdgeScheduled) {
                postDelayed(bottomEdgeRunnable, scrollDelay);
                bottomEdgeScheduled = true;
            }
            translationY = bottomBound;
        }

        if (translationY < bottomBound - 5) {
            removeCallbacks(bottomEdgeRunnable);
            bottomEdgeScheduled = false;
        }

        updateDayIndex();

        pressLongPainter.setX(translationY);
        invalidate();

        lastX = drawHelper.toLayoutX(event.getX());
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The cast requires an Activity context.
        this.activity = (Activity) context;
        drawHelper = new DrawCanvas(LocaleUtils.isRtlLayout());
        viewConfig = ViewConfiguration.get(context);
        // The long press fires only after the tap timeout plus the long-press timeout.
        longPressDelay = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout();
        this.touchSlop = viewConfig.getScaledTouchSlop();

        topEdgeRunnable = () -> onTopEdgeReached();

        bottomEdgeRunnable = () -> onBottomEdgeReached();

        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Presses within gridGap of the top or bottom edge start no drag.
                if (downY < paintConfig.gridGap || downY > (viewHeight - paintConfig.gridGap)) {
                    return;
                }
                // toLocalX mirrors for right-to-left, then the cast truncates: x 250 with column
                // width 100 gives column 2.
                int delta = (int) (toLocalX(downX) / paintConfig.startScale);
                if (DateTimeUtils.isOutOfRange(startJulianDay + delta)) {
                    return;
                }
                // Order matters: startDrag sets paintConfig, which recordDown needs for
                // startOffset, and recordDown takes the saved down copy so later moves measure
                // from the original touch.
                setVisibility(VISIBLE);
                setupDragAnimation();
                startDrag(null, delta, paintConfig, startJulianDay, 2);
                weekViewFragment.setCurrentEventInteractive(false);
                weekViewFragment.cancelCrossSelection();
                recordDown(lastEvent);
                Utils.vibrateShort(getContext());
            }
        };

        // 拖拽已有事件时使用的高度
        Resources resources = getResources();
        eventHeight = resources.getDimensionPixelSize(R.dimen.m2_crossday_drag_short_event_height);
    }


    /**
     * 动画更新时的回调
     */
    private void onDragAnimationUpdate(ValueAnimator valueAnimator) {
        // Advances the painter by one frame on each animator tick.
        pressLongPainter.step();
        invalidate();
    }

    /**
     * 拖动向左边缘
     */
    private void onTopEdgeReached() {
        // Re-posts itself, so weeks keep paging every scrollDelay until the finger moves or lifts.
        weekViewFragment.goPrevWeek();
        postDelayed(topEdgeRunnable, scrollDelay);
        topEdgeScheduled = true;
    }

    /**
     * 拖动向右边缘
     */
    private void onBottomEdgeReached() {
        weekViewFragment.goNextWeek();
        postDelayed(bottomEdgeRunnable, scrollDelay);
        bottomEdgeScheduled = true;
    }

    /**
     * 取消边缘回调
     */
    private void cancelEdgeCallbacks() {
        removeCallbacks(topEdgeRunnable);
        removeCallbacks(bottomEdgeRunnable);
        topEdgeScheduled = false;
        bottomEdgeScheduled = false;
    }

    /**
     * 更新当前所在列
     */
    private void updateDayIndex() {
        // Rounds to the nearest column: with width 100, offset 149 gives column 1 and 150 gives 2.
        dayIndex = (int) Math.floor(translationY / paintConfig.startScale + 0.5);
    }

    /**
     * @param clickType 触发拖拽的方式
     */
    public void startDrag(EventLayoutItem dragEvent, int dayOffset, WeekEventStyle weekEventStyle, int startJulianDay, int clickType) {
        // Without a fragment or a current event view, no drag starts.
        if (weekViewFragment == null || weekViewFragment.getCurrentEventView() == null) {
            return;
        }
        this.dayOffset = dayOffset;
        this.clickType = clickType;
        this.dragEvent = dragEvent;
        allDayHeight = weekViewFragment.getCurrentEventView().getCurrentAllDayHeight();
        this.paintConfig = weekEventStyle;

        this.translationY = this.dayOffset * weekEventStyle.getStartScale();
        // New blocks (null dragEvent) take the all-day height, existing events the fixed drag
        // height from resources.
        pressLongPainter.bind(weekViewFragment.getCurrentEventView().getCrossDayScrollView().getScrollY(), translationY, dragEvent == null ? allDayHeight : eventHeight, paintConfig, dragEvent);

        // Clearing on end drops every painter listener, including the update listener, so callers
        // re-add it through setupDragAnimation before the next run.
        pressLongPainter.addAnimListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pressLongPainter.clearListeners();
            }
        });

        pressLongPainter.startPress();
        // Must follow the paintConfig assignment because the bounds use its startScale.
        setStartJulianDayCurrentWeek(startJulianDay);
        updateDayIndex();
    }

    public void recordDown(MotionEvent motionEvent) {
        // Marks a drag as active and rebases the move origin on this event and the drag's start
        // column.
        dragState = 1;
        downX = motionEvent.getX();
        downY = motionEvent.getY();
        downTime = System.currentTimeMillis();
        startOffset = dayOffset * paintConfig.getStartScale();
    }

    ///---------------------------拖动状态回调 start------------------------------//

    // 返回拖拽的触发方式
    public int getClickType() {
        return clickType;
    }

    public EventLayoutItem getDragCrossDayEvent() {
        return pressLongPainter.getEvent();
    }

    public WeekEventStyle getEventPaintConfiguration() {
        return paintConfig;
    }

    ///---------------------------拖动状态回调 end------------------------------//

    /**
     * 设置拖动动画
     */
    public void setupDragAnimation() {
        if (pressLongPainter == null) {
            return;
        }

        pressLongPainter.addUpdateListener(this::onDragAnimationUpdate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending edge and long-press callbacks so none runs after detach.
        cancelEdgeCallbacks();
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until startDrag has set paintConfig.
        if (paintConfig == null) {
            return;
        }
        drawHelper.setCanvas(canvas);
        drawHelper.setWidth(getWidth());
        // Highlights the full-height column under dayIndex before the painters draw over it.
        drawHelper.drawRect(dayIndex * paintConfig.startScale, 0, ((dayIndex + 1)) * paintConfig.startScale, getMeasuredHeight(), paint);
        canvas.save();
        pressLongPainter.draw(drawHelper);
        if (null != pendingPainter) {
            pendingPainter.draw(drawHelper);
        }
        canvas.restore();
        drawHelper.setCanvas(null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height follows the cross-day view when one is set, otherwise the all-day height;
        // viewHeight keeps it for the gridGap checks.
        int measuredHeight = crossDayView != null ? crossDayView.getMeasuredHeight() : allDayHeight;
        viewHeight = measuredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // While a long-press drag is active, a new down only resets the drag state.
            if (clickType == 2) {
                dragState = 0;
                return true;
            }
            // Downs during an animation are consumed and ignored.
            if (pressLongPainter.isAnimating()) {
                return true;
            }
            downX = event.getX();
            downY = event.getY();
            if (lastEvent != null) {
                lastEvent.recycle();
            }
            // The framework reuses dispatched events, so a copy is kept for the long-press
            // runnable after the previous copy is recycled.
            lastEvent = MotionEvent.obtain(event);
            startOffset = pressLongPainter.getX();
            downTime = System.currentTimeMillis();
            dragState = hitTest(drawHelper, downX, downY, paintConfig.marginRect) ? 1 : 0;
            // 命中拖拽事件时禁止父布局拦截
            getParent().requestDisallowInterceptTouchEvent((dragState != 0));
            // A long press is only armed while the block came from a tap (clickType 1).
            if (clickType == 1) {
                postDelayed(longPressRunnable, longPressDelay);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves within the tap timeout of the down are ignored, including the slop check.
            if (System.currentTimeMillis() - downTime < tapTimeout) {
                return true;
            }
            if (dragState != 0) {
                handleMove(event);
            }
            // A later move beyond the touch slop cancels the pending long press.
            if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                removeCallbacks(longPressRunnable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(longPressRunnable);
            cancelEdgeCallbacks();
            if (dragState != 0) {
                // The update listener is added again because the previous animation end cleared
                // all listeners.
                pressLongPainter.applyDay(startJulianDay);
                setupDragAnimation();
                pressLongPainter.startRelease(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pressLongPainter.clearListeners();
                        if (clickType == 2) {
                            // Column from the final x, which lies on a whole column.
                            weekViewFragment.createQuickEvent(2, 0, 0, Math.round(pressLongPainter.getX() / paintConfig.startScale));
                            setDragVisibility(GONE);
                        }

                    }
                });
                // A long-press drag sends no report here.
                if (clickType != 2) {
                    // 上报拖拽操作埋点
                    VcdTracker.getInstance(activity).reportOperaType1_40(weekViewFragment.getWeekCellType() == 1 ? "4" : "3",
                            clickType == -1 ? "1" : "3", "1");
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                // A short tap on a tap-created block also creates a quick event at the rounded
                // column, e.g. x 300 with width 100 gives column 3.
                if (Math.abs(downX - event.getX()) <= touchSlop//确保拖动不算点击范围内
                        && Math.abs(downY - event.getY()) <= touchSlop
                        && (System.currentTimeMillis() - downTime <= tapTimeout * 2)
                        && clickType == 1) {
                    // 轻点时快速新建事件
                    weekViewFragment.createQuickEvent(1, 0, 0, Math.round(pressLongPainter.getX() / paintConfig.startScale));
                    setDragVisibility(GONE);
                }
                return true;
            } else {
                // With no drag, only a short tap outside the block is handled.
                if (Math.abs(downX - event.getX()) <= touchSlop//确保拖动不算点击范围内
                        && Math.abs(downY - event.getY()) <= touchSlop
                        && (System.currentTimeMillis() - downTime <= tapTimeout * 2)
                        && !hitTest(drawHelper, event.getX(), event.getY(), paintConfig.marginRect)) {
                    EventLayoutItem event0 = crossDayView.findEventAt(event.getX(), event.getY());
                    if (clickType == 1) {
                        if (event0 == null) {
                            // Taps near the top or bottom edge are left unhandled.
                            if (event.getY() < paintConfig.gridGap || event.getY() > (viewHeight - paintConfig.gridGap)) {
                                return false;
                            }

                            int delta = (int) (toLocalX(event.getX()) / paintConfig.startScale);
                            if (DateTimeUtils.isOutOfRange(startJulianDay + delta)) {
                                // 不能添加日程
                                return true;
                            }

                            // 背景动画的变化
                            pendingPainter = new CrossDayEventPainterPressLong();
                            // The pending painter gets its own style copy and the current offset,
                            // so it animates at the old position while the main painter moves.
                            WeekEventStyle eventPaint = new WeekEventStyle(weekViewFragment.mainActivity, paintConfig, false, false);
                            pendingPainter.bind(weekViewFragment.getCurrentEventView().getCrossDayScrollView().getScrollY(), translationY, allDayHeight, eventPaint, dragEvent);

                            // Each frame steps the main painter and feeds the same fraction to the
                            // pending painter's layout progress.
                            pressLongPainter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float fraction = animation.getAnimatedFraction();
                                    pressLongPainter.step();

                                    if (pendingPainter != null) {
                                        pendingPainter.setLayoutProgress(fraction);
                                    }

                                    invalidate();
                                }
                            });

                            // When the animation ends the pending painter is dropped, leaving only
                            // the main painter.
                            pressLongPainter.addAnimListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // 停止所有的 CrossSelection
                                    weekViewFragment.cancelCrossSelection();
                                    // 清理监听
                                    pressLongPainter.clearListeners();
                                    if (pendingPainter != null) {
                                        pendingPainter.clearListeners();
                                        pendingPainter = null;
                                    }
                                }
                            });

                            // The block then moves to the tapped column as a tap-created drag.
                            startDrag(null, delta, paintConfig, startJulianDay, 1);
                        } else {
                            //点击
                            setDragVisibility(GONE);
                            // A tap on an existing event hides the block and hands the event to
                            // the cross-day view.
                            crossDayView.showEventPosition(event0);
                            crossDayView.beginPress(event0, null);
                        }

                    } else {
                        // With any clickType other than 1, a tap outside the block opens the drag
                        // edit popup instead.
                        weekViewFragment.showDragEditPopup();
                        weekViewFragment.dismissCrossDayPopup();
                    }
                }
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel clears the same callbacks as an up but starts no release.
            removeCallbacks(longPressRunnable);
            cancelEdgeCallbacks();
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    public float toLocalX(float pixel) {
        // Mirrors for right-to-left: width 700 and pixel 100 give 600.
        if (LocaleUtils.isRtlLayout()) {
            return getMeasuredWidth() - pixel;
        }
        return pixel;
    }

    public void initPaint() {
        pressLongPainter = new CrossDayEventPainterPressLong();
        // The first update listener is attached at creation; later runs add it again.
        setupDragAnimation();//设置动画更新器
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.m2_crossday_drag_bg_color, null));
    }

    public void setCrossDayEventView(CrossDayEventView crossDayEventView) {
        this.crossDayView = crossDayEventView;
    }

    public void setDragMode(int mode) {
        dragState = mode;
    }

    public void setDragVisibility(int visibility) {
        if (visibility == GONE) {
            // Hiding plays a release run and sets GONE only when it ends; other values apply at
            // once.
            pressLongPainter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    pressLongPainter.setLayoutProgress(fraction);
                    invalidate();
                }
            });
            pressLongPainter.startRelease(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pressLongPainter.clearListeners();
                    setVisibility(GONE);
                }
            });
        } else {
            setVisibility(visibility);
        }
    }

    public void setStartJulianDayCurrentWeek(int day) {
        this.startJulianDay = day;
        // Limits the drag range: a day 2 below the lower limit gives minTranslation of two
        // columns, a start 3 below the upper limit allows columns 0 to 3, otherwise columns 0 to
        // 6; paintConfig must be set.
        if (day < 2415386) {
            minTranslation = (2415386 - day) * paintConfig.startScale;
            bottomBound = 6 * paintConfig.startScale;
        } else if ((day + 6) > 2488069) {
            minTranslation = 0;
            bottomBound = (2488069 - day) * paintConfig.startScale;
        } else {
            minTranslation = 0;
            bottomBound = 6 * paintConfig.startScale;
        }

    }

    public boolean hitTest(DrawCanvas drawHelper, float x, float y, Rect paddingRect) {
        // Only x is mapped through toLayoutX; the painter bounds grow by each side of paddingRect,
        // so a touch just outside the block still hits.
        float dx = drawHelper.toLayoutX(x);
        Rect drawRect = pressLongPainter.getBounds();
        return (dx >= (drawRect.left - paddingRect.left) &&
                dx <= (drawRect.right + paddingRect.right) &&
                y >= (drawRect.top - paddingRect.top) &&
                y <= (drawRect.bottom + paddingRect.bottom));
    }

    public void bindWeekView(WeekViewFragment weekviewView, boolean hasWeekNum) {
        this.weekViewFragment = weekviewView;
        // With a week number column, the start margin is set to the side width; the layout params
        // must already be MarginLayoutParams.
        if (hasWeekNum) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.setMarginStart(weekViewFragment.getSideWidth());
            setLayoutParams(layoutParams);
        }

    }
}
