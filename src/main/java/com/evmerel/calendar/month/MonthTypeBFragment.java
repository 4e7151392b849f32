/*
 * Shows a vertically scrolling list of month grids together with a one-week pager inside a sliding
 * card, and animates between the two by snapshotting the list and moving the card. Scroll
 * callbacks settle the list on a month position, push that date into the shared
 * CalendarController, sync the week pager and start a MonthQueryTask. That task's results are
 * cached in monthEventsMap and bound to the visible month views. Most methods branch on
 * isDateSelectable(): when it is true the week pager and card handle selection and taps, otherwise
 * the month list does. The nested gesture, refresh and query helpers reach the fragment only
 * through a WeakReference that release() clears.
 */
package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.MainContentFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.holiday.HolidayDao;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.CardLayoutSlideUtil;
import com.evmerel.calendar.util.CardMovementFrameLayout;
import com.evmerel.calendar.util.ScreenUtils;
import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TimeZoneUtils;
import calendar.permission.PermissionProxy;
import com.torviria.widget.dividerline.VDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each month item in monthListView is looked up with findViewById(position), so every lookup here
 * depends on an item's view id being equal to its list position.
 */
public class MonthTypeBFragment extends MonthFragment implements CalendarController.CalendarListener,
        AbsListView.OnScrollListener, BoxMultiMonthsView.TouchListener {
    /**
     * These pixel sizes are static, so every instance shares them. updateDimensions and
     * restoreMonthSizes overwrite them, and the static nested listeners read flingThreshold
     * directly.
     */
    private static int weekTitleHeight;
    private static int monthRowHeight;
    static int topMarginPx;
    private static int screenHeight;
    static int weekPagerOffset;
    private static int dayCellWidth;
    private static int paddingLeftNormal;
    private static int paddingRightNormal;
    private static int paddingLeftRtl;
    private static int paddingRightRtl;
    private static int flingThreshold;
    private static int weekRowHeight;
    private static int paddingLeftWide;
    private static int paddingRightWide;
    /**
     * This is a negative top offset. setSelectionFromTop places a month this far above the list
     * top, and the scroll callbacks treat a first child whose top lies above it as already
     * scrolled past. updateDimensions refreshes the value from the style.
     */
    private static int scrollOffset = -CalendarViewStyle.monthListTopOffset;
    /**
     * These are snapshots of the month list above and below the selected row, made by
     * getViewBitmap in animateMonthToDay. The image views show them, and onDestroyView detaches
     * and recycles them.
     */
    ImageView topBitmapView;
    ImageView bottomBitmapView;
    Bitmap topBitmap;
    Bitmap bottomBitmap;
    private long pageStartTime;
    /**
     * Each flag is armed by onTransitionOffset when an offset of 1 or 0 arrives while animFraction
     * already equals it. It is cleared when the offset reaches the opposite end.
     */
    private boolean collapseFinished;
    private boolean expandFinished;
    ValueAnimator translationAnimator;
    /**
     * In the shown code this is only ever 0 or 1. updateDimensions sets it for large windows with
     * week numbers, and onTransitionOffset sets it when a collapse or expand completes. It records
     * which end the card last settled at.
     */
    private float animFraction;
    /**
     * This pager is kept hidden here. updateMonthHeights hands it to CardLayoutSlideUtil, and
     * onHiddenChanged hides it again when it collapses the card.
     */
    private ViewPager2 hiddenViewPager;
    VDivider cardDivider;
    ViewGroup.MarginLayoutParams mWeekTitleParams;
    ViewGroup.MarginLayoutParams mWeekDividerParams;
    GestureDetector mFlingDetector;
    View headerView;
    /**
     * Set in onDestroy. reloadData checks it only after clearing the caches, so no new query
     * starts afterwards.
     */
    boolean isDestroyed;
    /**
     * Only MonthFlingListener writes these two flags. A fling sets the horizontal flag, and also
     * sets the vertical one for a long enough downward swipe. A scroll clears the horizontal flag,
     * and clears the vertical one when the finger moves up.
     */
    boolean isHorizontalFling;
    boolean isVerticalFling;
    boolean animatingToDay;
    boolean animationRunning;
    /**
     * Set by reloadData so that the next completed MonthQueryTask recomputes hasEvents and
     * eventTypes and then clears it. Other query results leave those two values alone.
     */
    boolean mainQueryPending;
    /**
     * onScroll reads this to force a settle even when the visible range has not changed.
     * updateWeekSelection clears it when isDateSelectable() is true.
     */
    boolean selectionChanged;
    boolean selectionFlag;
    /**
     * scrollToDate sets this instead of scrolling when the requested day is already selected and
     * its month is already aligned.
     */
    boolean selectionPending;
    boolean includeHidden;
    /**
     * -1 marks that no cell is touched. onScrollStateChanged resets both values when a touch
     * scroll begins.
     */
    int touchedRow = -1;
    int touchedCol = -1;
    /**
     * Week pager position of today's week, from getWeekRow in onResume and onHiddenChanged.
     * onQueryResult updates that page and the next one.
     */
    int weekTag;
    /**
     * Week pager position used as the page tag when looking up the selected week view.
     */
    int weekPosition;
    /**
     * List position of the month treated as current. onWeekChanged, onScroll and
     * onScrollStateChanged move it, and scrollToDate compares its targets against it.
     */
    int monthPosition;
    /**
     * Six rows of rowHeight, recomputed whenever row heights change. updateMonthHeights subtracts
     * the unused rows from it to get collapsedY.
     */
    int monthHeight;
    /**
     * Card translation for the collapsed state. It is set in updateMonthHeights and reused by
     * animateWeekPosition and onHiddenChanged.
     */
    float collapsedY;
    /**
     * Holds one token per loaded event. It is built in MonthQueryTask.onPostExecute and sent with
     * the page duration report in onPause.
     */
    String eventTypes = "";
    /**
     * Both caches are keyed by list position. monthEventsMap holds the MonthRange that
     * MonthQueryTask produced for each position, and scrollToDate and onPositionChanged bind views
     * from it. reloadData empties both maps.
     */
    final HashMap<Integer, Object> monthEventsMap = new HashMap<>();
    final HashMap<Integer, Object> weekEventsMap = new HashMap<>();
    private MonthGestureListener gestureListener;
    private MonthFlingListener flingListener;
    private MonthQueryTask queryTask;
    private Resources resources;
    MonthListView monthListView;
    private final int animDuration = 600;
    /**
     * These time objects are reused. pendingDate takes the date given to scrollToDate with
     * updateView and is replaced with the settled month's time when scrolling stops. targetDate
     * holds the requested day inside scrollToDate, and scrollDate holds the first day of its
     * month.
     */
    private CalendarTime pendingDate = new CalendarTime();
    private CalendarTime targetDate = new CalendarTime();
    private CalendarTime scrollDate = new CalendarTime();
    /**
     * -1 until onResume, onHiddenChanged or scrollToToday compute today's list position.
     * onScrollStateChanged falls back to this value when no child qualifies.
     */
    private int todayPosition = -1;
    /**
     * Posted 500 ms after each resume or reveal. onDestroy removes it along with every other
     * handler callback, and onDetach releases its reference.
     */
    private DelayedRefreshRunnable delayedRefresh = new DelayedRefreshRunnable(this);
    /**
     * animateDayToMonth sets this so the next idle onScroll settles on a month even when the
     * visible range is unchanged. That settle clears it.
     */
    private boolean pendingScrollRefresh = false;
    /**
     * Number of unused grid rows after the month's last day, from updateMonthHeights.
     * onHiddenChanged passes it back to the slide helper.
     */
    private int emptyRowCount = 0;
    private int lastTouchPosition = 0;
    private boolean visibleFlag = false;
    private MonthPagerAdapter monthAdapter = null;
    /**
     * The last state reported to onScrollStateChanged. 0 is SCROLL_STATE_IDLE, which
     * onPreMonthLoaded tests for directly.
     */
    private int scrollState = 0;
    /**
     * Visible list range from the last settle. reloadData and the scroll callbacks pass it to
     * startMonthQuery, and refreshClickableMonths also updates the views at its two ends.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    /**
     * List position whose view receives taps and long presses. It stays -1 until onWeekChanged
     * sets it, and both handlers ignore negative values.
     */
    private int selectedPosition = -1;
    /**
     * Vertical offset of the selected row inside the month list, taken from onScrollTo or from the
     * row arithmetic in animateDayToMonth. animateMonthToDay splits its snapshots at this offset
     * plus rowHeight.
     */
    float translationOffset = 0.0f;
    /**
     * Month position at the previous idle settle. onScrollStateChanged animates the new month's
     * time only when the settled position differs from it.
     */
    protected int lastSettledPosition = 0;
    /**
     * The leading item last reported while the list was moving. It makes onDaySelected run once
     * per change of item instead of on every scroll frame.
     */
    private int lastScrollPosition = 0;

    /**
     * Year, month and day are set together, so an out-of-range current time lands exactly on the
     * first or last allowed day instead of keeping today's month and day in the clamped year. For
     * example, any time in a year above 2099 becomes 2099, month 11, day 31.
     */
    public MonthTypeBFragment() {
        mTempTime = new CalendarTime();
        mTempTime.setToNow();
        if (mTempTime.getYear() > 2099) {
            mTempTime.setYear(2099);
            mTempTime.setMonth(11);
            mTempTime.setMonthDay(31);
        } else if (mTempTime.getYear() < 1901) {
            mTempTime.setYear(1901);
            mTempTime.setMonth(0);
            mTempTime.setMonthDay(1);
        }
        // normalize recomputes the remaining fields after the manual edits.
        mTempTime.normalize(true);
    }

    /**
     * A time of -1 means now. The millis are normalized once before the year is read, so the check
     * sees the given instant. The result is clamped to the same bounds as the no-argument
     * constructor and normalized again after the edits. The boolean argument is not read here.
     */
    public MonthTypeBFragment(long j, boolean z, MainContentFragment mainContentFragment) {
        if (j == -1) {
            j = System.currentTimeMillis();
        }
        mTempTime = new CalendarTime();
        mTempTime.setMillis(j);
        mTempTime.normalize(true);
        if (mTempTime.getYear() > 2099) {
            mTempTime.setYear(2099);
            mTempTime.setMonth(11);
            mTempTime.setMonthDay(31);
        } else if (mTempTime.getYear() < 1901) {
            mTempTime.setYear(1901);
            mTempTime.setMonth(0);
            mTempTime.setMonthDay(1);
        }
        mTempTime.normalize(true);
        hostFragment = mainContentFragment;
    }

    /**
     * Runs animateDayToMonth with the date and millis the controller currently holds, so the month
     * list is rebuilt around that date rather than around the system clock. In the shown code
     * onCollapse is its only caller.
     */
    private void resetToToday() {
        animateDayToMonth(calendarController.getTime(), calendarController.getTimeMillis());
    }

    /**
     * Captures the whole month list through hostFragment and crops it at translationOffset +
     * rowHeight, which is the bottom edge of the selected row. With capturePadding the part above
     * that edge is kept, clamped to the given height; otherwise the part below it is kept.
     * Example: offset 360, rowHeight 120 and height 1600 give a top crop 480 pixels tall, or a
     * bottom crop that starts at 480 and is 1120 tall. The screenHeight parameter shadows the
     * static field of the same name. Any failure is logged and returns null.
     */
    final Bitmap getViewBitmap(int screenWidth, int screenHeight, boolean capturePadding) {
        Bitmap bitmapResult = null;
        Bitmap result = null;
        try {
            monthListView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            result = hostFragment.captureViewBitmap(monthListView);
            monthListView.setLayerType(View.LAYER_TYPE_NONE, null);
            if (result != null) {
                if (capturePadding) {
                    // If the selected row reaches past the given height, the crop stops at that
                    // height, so createBitmap is never asked for rows beyond the capture.
                    if (translationOffset + rowHeight > screenHeight) {
                        bitmapResult = Bitmap.createBitmap(result, 0, 0, screenWidth, screenHeight);
                    } else {
                        bitmapResult = Bitmap.createBitmap(result, 0, 0, screenWidth, (int) (translationOffset + rowHeight));
                    }
                } else {
                    // animateMonthToDay asks for this lower part only when the edge lies above the
                    // list bottom. Otherwise the height here would not be positive, and
                    // createBitmap would throw an IllegalArgumentException, which is caught below.
                    bitmapResult = Bitmap.createBitmap(result, 0, (int) (translationOffset + rowHeight), screenWidth, (int) (screenHeight - translationOffset - rowHeight));
                }
            }
        } catch (OutOfMemoryError e) {
            CalLog.error("MonthTypeBFragment", "fail to get view bitmap, exception is ", e);
        } catch (IllegalArgumentException e2) {
            CalLog.error("MonthTypeBFragment", "error getViewBitmap:" + screenHeight + " " + translationOffset, e2);
        } finally {
            // The full capture is recycled whether or not cropping succeeded. Only the crop is
            // returned.
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
        }
        return bitmapResult;
    }

    /**
     * A long press goes to the month view at selectedPosition, and only when the activity allows
     * interaction and isDateSelectable() is false. The week pager path gets no long-press handling
     * here.
     */
    private void dispatchLongPress(MotionEvent e) {
        if (mainActivity != null && mainActivity.isInteractionDisabled()) {
            return;
        }
        if (isDateSelectable()) {
            return;
        }
        if (selectedPosition >= 0) {
            BoxMultiMonthsView itemView = (BoxMultiMonthsView) monthListView.findViewById(selectedPosition);
            if (itemView != null) {
                itemView.handleTouchDown(e);
            }
        }
    }

    /**
     * Returns false only when the activity has interaction disabled; otherwise the tap is reported
     * as consumed even if no view is found. With isDateSelectable() true the current week page
     * opens the tapped day. Otherwise the month view at selectedPosition handles the click.
     */
    private boolean handleSingleTap(MotionEvent e) {
        if (mainActivity != null && mainActivity.isInteractionDisabled()) {
            return false;
        }
        if (isDateSelectable()) {
            BoxWeekView weekView = getCurrentWeekView();
            if (weekView != null) {
                String origin = "2";
                weekView.openDayFromTouch(e, origin);
            }
        } else {
            if (selectedPosition >= 0) {
                BoxMultiMonthsView itemView = (BoxMultiMonthsView) monthListView.findViewById(selectedPosition);
                if (itemView != null) {
                    itemView.handleClick(e);
                }
            }
        }
        return true;
    }

    /**
     * Inflates the month list stub and wires up the list. scrollToDate calls this on every
     * invocation. It relies on the stub id no longer being found after the first inflate, so later
     * calls return at the first check.
     */
    private void initMonthList() {
        ViewStub monthListStub = (ViewStub) contentContainer.findViewById(R.id.month_pager_stub);
        if (monthListStub == null) {
            return;
        }
        monthListView = (MonthListView) monthListStub.inflate().findViewById(R.id.month_list_view);
        monthListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        monthListView.setAccessibilityTraversalAfter(R.id.month_week_title);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) monthListView.getLayoutParams();
        // A top margin of weekBarHeight keeps the list below the week title bar.
        // updateLayoutParams reapplies the same margin after size changes.
        params.topMargin = CalendarViewStyle.weekBarHeight;
        monthListView.setLayoutParams(params);
        setupMonthList();
    }

    /**
     * Builds the week card from the stub: the frame, the hidden pager, the card and its divider.
     * mFlingDetector must already exist, because it is handed to mListView at the end. That is why
     * onCreateView creates the detectors before calling this.
     */
    private void initWeekPager() {
        ViewStub weekPagerStub = (ViewStub) contentContainer.findViewById(R.id.month_week_move_stub);
        if (weekPagerStub == null) {
            return;
        }
        View inflateView = weekPagerStub.inflate();
        mInsetsFrame = (FrameLayout) inflateView.findViewById(R.id.month_pager_week_move);
        ViewGroup.MarginLayoutParams weekTitleParams = (ViewGroup.MarginLayoutParams) mInsetsFrame.getLayoutParams();
        weekTitleParams.topMargin = CalendarViewStyle.weekBarHeight;
        mInsetsFrame.setLayoutParams(weekTitleParams);
        hiddenViewPager = (ViewPager2) inflateView.findViewById(R.id.hidden_view_pager);
        hiddenViewPager.setVisibility(View.GONE);
        cardLayout = (CardMovementFrameLayout) inflateView.findViewById(R.id.month_week_move_card);
        cardDivider = (VDivider) inflateView.findViewById(R.id.month_card_divider);
        cardDivider.setAlpha(1.0f);
        CommonUtils.setMainTitleBackground(mainActivity, cardLayout);
        // Users cannot drag the card here; onTransitionInStart repeats this setting.
        cardLayout.setLayoutEnableDragged(false);
        initWeekPager(inflateView);
        initListView(inflateView);
        mListView.setDetector(mFlingDetector);
        mListView.setMonthViewType(1);
        // The card starts fully transparent. onTransitionOutStart, onTransitionInStart and
        // onHiddenChanged set its alpha to 1 when the week layout should show.
        cardLayout.setAlpha(0f);
    }

    private void initEmptyHook() {}

    /**
     * Each week page carries its adapter position as its view tag, so the page for the current
     * item is found by tag. Returns null while the pager is missing or has no children.
     */
    private BoxWeekView getCurrentWeekView() {
        if (mWeekPager != null && mWeekPager.getChildCount() > 0) {
            return (BoxWeekView) mWeekPager.findViewWithTag(mWeekPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Derives every static size from resources and CalendarViewStyle. With week numbers on a large
     * window, a non-split Normal screen uses the collapsed row height and animFraction 0, and any
     * other layout uses the expanded height and animFraction 1; in both cases week rows match
     * month rows. On a small window with week numbers, or with no week numbers at all, month and
     * week rows come from separate values. rowHeight always follows the week row height.
     */
    private void updateDimensions() {
        resources = mainActivity.getResources();
        if (showWeekNumber) {
            if (mainActivity.isLargeWindow()) {
                if (!mainActivity.isSplitEnabled() && screenStyle == ScreenUtils.ScreenStyle.Normal) {
                    monthRowHeight = CalendarViewStyle.largeCollapsedRowHeight;
                    animFraction = 0.0f;
                } else {
                    monthRowHeight = CalendarViewStyle.largeExpandedRowHeight;
                    animFraction = 1.0f;
                }
                weekRowHeight = monthRowHeight;
            } else {
                monthRowHeight = CalendarViewStyle.weekNumberHeight;
                weekRowHeight = resources.getDimensionPixelSize(R.dimen.compact_month_row_height_layer_one);
            }
        } else {
            monthRowHeight = CalendarViewStyle.monthRowHeight;
            weekRowHeight = resources.getDimensionPixelSize(R.dimen.month_row_height);
        }
        rowHeight = weekRowHeight;
        topMarginPx = CalendarViewStyle.weekBarHeight;
        weekTitleHeight = resources.getDimensionPixelSize(R.dimen.month_title_height);
        weekPagerOffset = resources.getDimensionPixelSize(R.dimen.month_pager_offset);
        dayCellWidth = resources.getDimensionPixelSize(R.dimen.month_list_item_width);
        paddingLeftNormal = resources.getDimensionPixelSize(R.dimen.month_list_item_left_padding);
        paddingRightNormal = resources.getDimensionPixelSize(R.dimen.month_list_item_right_padding);
        paddingLeftRtl = resources.getDimensionPixelSize(R.dimen.month_list_item_left_padding_rtl);
        paddingRightRtl = resources.getDimensionPixelSize(R.dimen.month_list_item_right_padding_rtl);
        flingThreshold = resources.getDimensionPixelSize(R.dimen.month_fling_threshold);
        paddingRightWide = resources.getDimensionPixelSize(R.dimen.month_list_item_right_padding_wide);
        paddingLeftWide = resources.getDimensionPixelSize(R.dimen.month_list_item_left_padding_wide);
        // Example: a row height of 120 gives a month height of 720, the full six-row grid.
        monthHeight = (int) (rowHeight * 6);
        // Example: if monthListTopOffset changes from 40 to 60, the old offset is -40 and the new
        // one is -60, so scrollListBy receives -40 - (-60) = 20.
        int oldScrollOffset = scrollOffset;
        scrollOffset = -CalendarViewStyle.monthListTopOffset;
        // Keep the visible content in place when the top offset changes
        if (oldScrollOffset != scrollOffset && monthListView != null) {
            monthListView.scrollListBy(oldScrollOffset - scrollOffset);
        }
    }

    /**
     * Runs when a collapse finishes in onTransitionOffset. It clears the per-view animation
     * fractions (to -1) on the first two visible months, returns row heights to their collapsed
     * values, and rebuilds collapsedY and the slide helper through updateMonthHeights. Unlike
     * updateDimensions, it uses the large collapsed height whenever week numbers are shown,
     * whatever the window size, and it takes rowHeight from the month row height.
     */
    private void restoreMonthSizes() {
        int startPos = monthListView.getFirstVisiblePosition();
        View firstChild = monthListView.findViewById(startPos);
        if (firstChild instanceof BoxMultiMonthsView) {
            BoxMultiMonthsView firstView = (BoxMultiMonthsView) firstChild;
            firstView.setCollapseAnimFraction(-1f);
            firstView.setExpandAnimFraction(-1f);
            firstView.invalidate();
        }
        startPos++;
        int nextPos = startPos;
        // The next position is looked up only while it is below 2388. The same bound appears in
        // every method that touches the second visible month.
        if (nextPos < 2388) {
            View secondChild = monthListView.findViewById(startPos);
            if (secondChild instanceof BoxMultiMonthsView) {
                BoxMultiMonthsView secondView = (BoxMultiMonthsView) secondChild;
                secondView.setCollapseAnimFraction(-1f);
                secondView.setExpandAnimFraction(-1f);
                secondView.invalidate();
            }
        }
        if (showWeekNumber) {
            monthRowHeight = CalendarViewStyle.largeCollapsedRowHeight;
            weekRowHeight = CalendarViewStyle.largeCollapsedRowHeight;
        } else {
            monthRowHeight = CalendarViewStyle.monthRowHeight;
            weekRowHeight = resources.getDimensionPixelSize(R.dimen.month_row_height);
        }
        rowHeight = monthRowHeight;
        monthHeight = (int) (rowHeight * 6);
        updateMonthHeights();
    }

    /**
     * Counterpart used when an expand finishes. It clears the same two views' fractions but leaves
     * row heights and the slide helper untouched.
     */
    private void resetMonthAnimations() {
        int startPos = monthListView.getFirstVisiblePosition();
        View first = monthListView.findViewById(startPos);
        if (first instanceof BoxMultiMonthsView) {
            BoxMultiMonthsView firstView = (BoxMultiMonthsView) first;
            firstView.setCollapseAnimFraction(-1f);
            firstView.setExpandAnimFraction(-1f);
            firstView.invalidate();
        }
        startPos++;
        int nextPos = startPos;
        if (nextPos < 2388) {
            View second = monthListView.findViewById(startPos);
            if (second instanceof BoxMultiMonthsView) {
                BoxMultiMonthsView secondView = (BoxMultiMonthsView) second;
                secondView.setExpandAnimFraction(-1f);
                secondView.setCollapseAnimFraction(-1f);
                secondView.invalidate();
            }
        }
    }

    /**
     * Walks the visible range and, for each month view, calls refreshBoxes on its config when the
     * argument is true, or setBoxFlag(true) when it is false. animateDayToMonth and an unhide pass
     * true; animateMonthToDay and a hide pass false. Positions at or past the adapter count are
     * skipped.
     */
    private void setVisibleMonthsAnimating(boolean z) {
        if (monthListView == null || monthListView.getAdapter() == null) {
            return;
        }
        for (int i = monthListView.getFirstVisiblePosition(); i <= monthListView.getLastVisiblePosition(); i++) {
            if (i < monthAdapter.getCount()) {
                View child = monthListView.findViewById(i);
                if (child instanceof BoxMultiMonthsView) {
                    BoxMultiMonthsView boxView = (BoxMultiMonthsView) child;
                    if (z) {
                        boxView.monthConfig.refreshBoxes();
                    } else {
                        boxView.monthConfig.setBoxFlag(true);
                    }
                }
            }
        }
    }

    private void refreshPendingLayout() {}

    /**
     * The adapter is created once and only when getActivity() is non-null. setupMonthList depends on it
     * existing.
     */
    private void ensureAdapter() {
        // onAttach calls this after super.onAttach, so that getActivity() can already return the
        // activity.
        if (monthAdapter == null && getActivity() != null) {
            monthAdapter = new MonthPagerAdapter(getActivity(), monthEventsMap, this);
        }
    }

    /**
     * Rebuilds the collapsed card geometry for the controller's current month and creates or
     * reconfigures the slide helper that moves the card.
     */
    private void updateMonthHeights() {
        // Returns early until initWeekPager has inflated the week frame, so any call before
        // onCreateView does nothing.
        if (mInsetsFrame == null) {
            return;
        }
        MonthDisplayHelper helper = new MonthDisplayHelper(calendarController.getTime().getYear(), calendarController.getTime().getMonth(), Utils.getFirstDayOfWeek());
        // weekCount holds the month's day count, so getRowOf(weekCount) gives the zero-based row
        // of the last day.
        int weekCount = helper.getNumberOfDaysInMonth();
        int rowCount = helper.getRowOf(weekCount);
        // rowDiff counts the rows of the six-row grid that stay empty after the last day. Example:
        // a last day in row 4 gives rowDiff 1; with rowHeight 120 and monthHeight 720, collapsedY
        // becomes 600. A month ending in row 5 gives 0 and a collapsedY of 720.
        int rowDiff =  5 - rowCount;
        emptyRowCount = rowDiff;
        float remainingY = collapsedY = monthHeight - rowHeight * rowDiff;
        // The first call creates the slide helper with every view it moves, so cardLayout,
        // mWeekPager, mListView and headerContainer must exist by then. Later calls only
        // reconfigure the sizes and scroll to the row that holds the controller's current day.
        if (mMonthScrollHelper == null) {
            mMonthScrollHelper = new CardLayoutSlideUtil(mainActivity, this, rowHeight, remainingY, dayCellWidth, rowDiff, collapsedY, hiddenViewPager, mWeekPager, cardLayout, mListView, headerContainer);
        } else {
            mMonthScrollHelper.reconfigure(mainActivity, rowHeight, remainingY, dayCellWidth, rowDiff);
            int currentDayOfMonth = calendarController.getTime().getMonthDay();
            scrollToRow(helper.getRowOf(currentDayOfMonth));
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Runs after onCreateView has inflated the week frame, so this first updateMonthHeights
        // call builds the slide helper.
        updateMonthHeights();
    }

    @Override
    public void onWeekChanged(int position) {
        // The position reported by the week pager becomes both the tap target and the current
        // month position.
        selectedPosition = position;
        monthPosition = position;
    }

    /**
     * Refreshes the box selection on every month view currently attached to the list, not only on
     * the visible range stored in the fields.
     */
    public void invalidateMonthViews() {
        if (monthListView != null) {
            int count = monthListView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = monthListView.getChildAt(i);
                if (child instanceof BoxMultiMonthsView) {
                    ((BoxMultiMonthsView) child).updateBoxSelection();
                }
            }
        }
    }

    /**
     * Vertical offset handed to the activity as weatherOffset before a transition. It is the
     * card's translation when isDateSelectable() is true, otherwise the activity's split offset,
     * or 0 once the activity is no longer alive.
     */
    @Override
    public float getWeatherOffset() {
        if (isDateSelectable()) {
            return cardLayout.getTranslationY();
        } else if (Utils.isActivityAlive(mainActivity)) {
            return mainActivity.getSplitOffset();
        } else {
            return 0f;
        }
    }

    /**
     * Collects the month grids the host animates, keyed by month index. With isDateSelectable()
     * true it returns one entry for the controller's month, taken from the current week page, or
     * null when there is no page. Otherwise it returns one entry per attached list child, keyed
     * upward from firstVisiblePosition. It returns null when neither source has views.
     */
    @Override
    public HashMap getTransitionViews() {
        HashMap<Integer, MonthBoxGrid> transitionMap = new HashMap<>();
        if (isDateSelectable()) {
            BoxWeekView weekView = getCurrentWeekView();
            if (weekView == null) {
                return null;
            }
            MonthBoxGrid monthConfig = weekView.getMonthConfigForAnim();
            // Pending code 3 selects the (false, false) cell alpha setting; every other code
            // selects (true, true).
            if (Utils.getPendingCode() == 3) {
                weekView.updateCellsAlpha(false, false);
            } else {
                weekView.updateCellsAlpha(true, true);
            }
            int startY = weekView.getMonthDeltaYForAnim();
            BoxExternalEnvironment env = monthConfig.getEnvironment();
            // The week page's vertical delta becomes the start of the animation, and animLayoutTop
            // records the layout top at the moment of capture.
            env.animOffsetY = startY;
            env.animLayoutTop = env.layoutTop;
            transitionMap.put(getMonthIndex(calendarController.getTime()), monthConfig);
        } else if (monthListView != null && monthListView.getChildCount() > 0) {
            int positionIndex = firstVisiblePosition;
            for (int i = 0; i < monthListView.getChildCount(); i++) {
                BoxMultiMonthsView monthView = (BoxMultiMonthsView) monthListView.getChildAt(i);
                MonthBoxGrid monthConfig = monthView.getMonthConfig();
                if (monthConfig == null) {
                    continue;
                }
                BoxExternalEnvironment env = monthConfig.getEnvironment();
                if (env == null) {
                    continue;
                }
                Rect visibleRect = new Rect();
                monthView.getLocalVisibleRect(visibleRect);
                int viewHeight = monthView.getHeight();
                int listHeight = monthListView.getHeight();
                // Three clipping cases set visibleOffset. Top clipped: a visible rect of 200..720
                // in a list 1600 tall gives 1600 - 720 = 880. Bottom clipped: a rect of 0..500
                // gives 500. Fully visible: the list height minus the view's top, so a top of 400
                // gives 1200. In all three cases topOffset and bottomOffset are the negated view
                // edges.
                if (visibleRect.top > 0) {
                    env.bottomOffset = -monthView.getBottom();
                    env.topOffset = -monthView.getTop();
                    env.visibleOffset = listHeight - visibleRect.bottom;
                } else if (visibleRect.bottom < viewHeight) {
                    env.bottomOffset = -monthView.getBottom();
                    env.topOffset = -monthView.getTop();
                    env.visibleOffset = visibleRect.bottom;
                } else {
                    env.bottomOffset = -monthView.getBottom();
                    env.topOffset = -monthView.getTop();
                    env.visibleOffset = listHeight - monthView.getTop();
                }
                env.animLayoutTop = env.layoutTop;
                // Pending codes 9 and 10 also set both box flags on each captured month view.
                if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                    monthView.setBoxFlags(true, true);
                }
                transitionMap.put(positionIndex, monthConfig);
                positionIndex++;
            }
        } else {
            return null;
        }
        return transitionMap;
    }

    /**
     * Reapplies the selected view's own time after switching it to the zone id from TimeZoneUtils,
     * so the display is rebuilt under the current zone. The week page tagged weekPosition is used
     * when isDateSelectable() is true, otherwise the month view at monthPosition. A missing pager
     * or list ends the call.
     */
    public void refreshSelectedTime() {
        CalendarTime tempTime;
        if (isDateSelectable()) {
            if (mWeekPager == null) {
                return;
            }
            View weekView = mWeekPager.findViewWithTag(weekPosition);
            if (weekView instanceof BoxWeekView) {
                tempTime = new CalendarTime();
                tempTime.copyFrom(((BoxWeekView) weekView).getTime());
                tempTime.setTimezone(TimeZoneUtils.getTimeZoneId(null, null));
                ((BoxWeekView) weekView).applyTime(tempTime, false, 0);
            }
        } else {
            if (monthListView == null) {
                return;
            }
            View monthView = monthListView.findViewById(monthPosition);
            if (monthView instanceof BoxMultiMonthsView) {
                tempTime = new CalendarTime();
                tempTime.copyFrom(((BoxMultiMonthsView) monthView).getTime());
                tempTime.setTimezone(TimeZoneUtils.getTimeZoneId(null, null));
                ((BoxMultiMonthsView) monthView).setSelectedTime(tempTime);
            }
        }
    }

    @Override
    public void onCollapse() {
        // A card collapse rebuilds the month list through resetToToday.
        resetToToday();
    }

    /**
     * Removes the first festival whose holiday id equals the argument, both from the current week
     * page and from the month view at monthPosition. The week page gets its edited list back plus
     * a posted refresh. The month view is instead reset from the MonthRange cached for
     * monthPosition, or cleared to null when no range is cached. monthListView must exist, because
     * it is dereferenced first.
     */
    @Override
    public void onPositionChanged(int weekY) {
        View multiMonthsView = monthListView.findViewById(monthPosition);
        List<FestivalInfo> list;
        BoxWeekView weekView = getCurrentWeekView();
        if (weekView != null) {
            list = weekView.getFestivalInfoList();
            if (list != null && !list.isEmpty()) {
                FestivalInfo eventHoliday = null;
                for (FestivalInfo holiday : list) {
                    if (holiday.getHolidayId() == weekY) {
                        eventHoliday = holiday;
                        break;
                    }
                }
                if (eventHoliday != null) {
                    // remove edits the list returned by the view in place, before it is handed
                    // back.
                    list.remove(eventHoliday);
                    weekView.setFestivalInfoList(list);
                    mUiHandler.post(weekView.refreshTask);
                    weekView.invalidate();
                }
            }
        }
        if (multiMonthsView instanceof BoxMultiMonthsView) {
            BoxMultiMonthsView monthView = (BoxMultiMonthsView) multiMonthsView;
            list = monthView.getFestivalInfoList();
            if (list != null && !list.isEmpty()) {
                FestivalInfo holiday = null;
                for (FestivalInfo eventHoliday : list) {
                    if (eventHoliday.getHolidayId() == weekY) {
                        holiday = eventHoliday;
                        break;
                    }
                }
                if (holiday != null) {
                    list.remove(holiday);

                    MonthRange range = (MonthRange) monthEventsMap.get(monthPosition);
                    monthView.setFestivalInfoList(range == null ? null : range.getFestivalInfoList());
                    monthView.setEvent(range == null ? null : range.getDayEventMap());
                    multiMonthsView.invalidate();
                }
            }
        }
    }

    @Override
    public void onScrollTo(int scrollY) {
        // Stores the selected row's offset; animateMonthToDay later splits its snapshots at this
        // value.
        translationOffset = scrollY;
    }

    @Override
    public int getTransitionOffset() {
        return MonthFragment.sSplitTopHeight;
    }

    @Override
    protected void onSelectionRefresh() {
        // -1 clears the stored selected time. onHiddenChanged stores the controller's millis when
        // the fragment is hidden, and checks the stored value with isSelectedDay when it is shown.
        hostFragment.calendarPrefs.setSelectedTime(-1L);
    }

    /**
     * Switches back from the day card to the month list. Buttons are disabled, the selected row's
     * offset is derived from the target day's zero-based row, and the list jumps to the date while
     * invisible. Example: a day in row 3 with monthRowHeight 120 gives a translationOffset of 360.
     */
    public void animateDayToMonth(CalendarTime target, long millis) {
        CalLog.debug("MonthTypeBFragment", "dayToMainAnimate setButtonEnable false");
        setButtonEnable(false);
        refreshCardsIfExpanded(false, 1);
        // Forces the next idle onScroll to settle on a month even when the jump leaves the visible
        // range unchanged.
        pendingScrollRefresh = true;
        MonthDisplayHelper helper = new MonthDisplayHelper(target.getYear(), target.getMonth(), Utils.getFirstDayOfWeek());
        translationOffset = helper.getRowOf(target.getMonthDay()) * monthRowHeight;
        // INVISIBLE, unlike GONE, keeps the list in layout, so the jump and the global layout pass
        // that triggers BoxLayoutListener still take place.
        monthListView.setVisibility(View.INVISIBLE);
        // No title update, view update, animation or forced refresh is requested; only the
        // position jump and the cancel event run.
        scrollToDate(millis, false, false, false, false);
        monthListView.getViewTreeObserver().addOnGlobalLayoutListener(new BoxLayoutListener(this));
        setVisibleMonthsAnimating(true);
    }

    /**
     * Without basic permission no query starts, and the caches stay as they are. Tasks run on
     * AsyncTask.SERIAL_EXECUTOR, so overlapping requests run one after another in submission
     * order. queryTask keeps only the latest task, which is the one onDetach releases.
     */
    public void startMonthQuery(int startPos, int endPos) {
        if (!PermissionProxy.checkBasicPermission(mainActivity)) {
            return;
        }
        queryTask = new MonthQueryTask(this, startPos, endPos);
        queryTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * While the fragment is not visible, only event type 128 is acted on, as a full reload; every
     * other event is dropped. Visible events are dispatched by type: 512 selects a day, 16384
     * moves the selection, 128 reloads, 65536 starts the month-to-day animation when viewType is
     * 1, and 131072 calls refreshPendingLayout.
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent eventChangeInfo) {
        if (!visibleFlag) {
            if (eventChangeInfo.eventType == 128L) {
                reloadData();
            }
            return;
        }
        long eventType = eventChangeInfo.eventType;
        if (eventType == 512L) {
            onDaySelected(eventChangeInfo.selectedTime);
        } else if (eventType == 16384L) {
            // With bit 8 of extraLong set, the request goes to today. Otherwise it goes to
            // selectedTime, through the week pager when isDateSelectable() is true, or by
            // scrolling the list without updating the title.
            if ((eventChangeInfo.extraLong & 8L) != 0L) {
                scrollToToday();
                updateWeekSelection(calendarController.getTime(), true);
            } else {
                adapter.MonthAdapter adapter = getCurrentAdapter();
                if (adapter != null) {
                    adapter.setUpdating(false);
                }
                if (isDateSelectable()) {
                    // Same order as in animateMonthToDay: sync the pager, select the day, sync the
                    // pager again.
                    updateWeekSelection(eventChangeInfo.selectedTime, false);
                    onDaySelected(eventChangeInfo.selectedTime);
                    updateWeekSelection(eventChangeInfo.selectedTime, true);
                } else {
                    scrollToDate(eventChangeInfo.selectedTime.toMillis(true), false, false, true, false);
                    updateWeekSelection(eventChangeInfo.selectedTime, true);
                }
            }
            // Runs after either branch of the 16384 case.
            refreshSplitEvents();
        } else if (eventType == 128L) {
            reloadData();
        } else if (eventType == 65536L) {
            adapter.MonthAdapter adapter = getCurrentAdapter();
            if (adapter != null) {
                adapter.setUpdating(false);
            }
            if (viewType == 1) {
                animateMonthToDay(eventChangeInfo.selectedTime, true);
            }
        } else if (eventType == 131072L) {
            CalLog.debug("MonthTypeBFragment", "EventType.UPDATE_HOLIDAY");
            refreshPendingLayout();
        }
    }

    @Override
    public void invalidateWeekView() {
        // After the base invalidation, this also redraws the current month and the one after it.
        // postInvalidate queues the redraw on the view's UI thread, so callers need not be on that
        // thread.
        super.invalidateWeekView();
        if (monthListView == null) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            View monthView = monthListView.findViewById(monthPosition + i);
            if (monthView instanceof BoxMultiMonthsView) {
                ((BoxMultiMonthsView) monthView).postInvalidate();
            }
        }
    }

    public void reloadData() {
        // Both caches are cleared and mainQueryPending is set before the destroyed check, so even
        // a destroyed fragment drops its cached ranges. Query order follows the pane in use: the
        // week query goes first when isDateSelectable() is true, the month query first otherwise.
        // Both use the stored positions and visible range.
        monthEventsMap.clear();
        weekEventsMap.clear();
        mainQueryPending = true;
        if (isDestroyed) {
            return;
        }
        if (isDateSelectable()) {
            startWeekQuery(weekPosition, true);
            startMonthQuery(firstVisiblePosition, lastVisiblePosition);
        } else {
            startMonthQuery(firstVisiblePosition, lastVisiblePosition);
            startWeekQuery(weekPosition, true);
        }
    }

    @Override
    public boolean isPageVisible() {
        // True while animating to the day view or while the slide helper reports movement. False
        // otherwise, including before the helper exists.
        if (!animatingToDay) {
            if (mMonthScrollHelper == null || !mMonthScrollHelper.isMoving()) {
                return false;
            }
        }
        return true;
    }

    @Override
    void updatePadding() {
        // Picks the week title's start and end padding from four combinations of split mode and
        // isActive, using the static paddings from updateDimensions. onTransitionOffset later
        // interpolates the start padding between the normal and wide values.
        super.updatePadding();
        if (mainActivity.isSplitEnabled()) {
            if (isActive) {
                mWeekTitleView.setPaddingRelative(paddingRightWide, 0, paddingRightRtl, 0);
            } else {
                mWeekTitleView.setPaddingRelative(paddingLeftWide, 0, paddingRightNormal, 0);
            }
        } else {
            if (isActive) {
                mWeekTitleView.setPaddingRelative(paddingLeftRtl, 0, paddingRightRtl, 0);
            } else {
                mWeekTitleView.setPaddingRelative(paddingLeftNormal, 0, paddingRightNormal, 0);
            }
        }
    }

    /**
     * Moves the month list to the month of millis and returns true only when it started a smooth
     * scroll. First it reports exposure and makes sure the list exists. It then rejects -1,
     * records pendingDate when updateView is set, and returns false before touching views while
     * the fragment is not resumed. Otherwise it rebinds the target month view if attached, then
     * either smooth-scrolls or jumps to the list position of the first day of that month.
     */
    public boolean scrollToDate(long millis, boolean updateTitle, boolean updateView, boolean useAnimation, boolean forceRefresh) {
        ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker()
                .exposeEvent(calendarController.getTime(), 1, false, false);
        initMonthList();
        if (millis == -1) {
            CalLog.error("MonthTypeBFragment", "time is invalid");
            return false;
        }
        if (updateView) {
            pendingDate.setMillis(millis);
            pendingDate.normalize(true);
        }
        // Nothing is scrolled or redrawn while isResumed() is false. pendingDate, set just above, is the
        // only state kept in that case.
        if (!isResumed()) {
            CalLog.debug("MonthTypeBFragment", "We're not visible yet");
            return false;
        }
        targetDate.setMillis(millis);
        int targetPosition = getMonthIndex(targetDate);
        boolean ensureVisible = true;
        // Smooth scrolling needs updateTitle, a gap of at least two months and a screen that is
        // not split. Example: from monthPosition 100, a target at 103 scrolls smoothly, while a
        // target at 101 jumps.
        boolean needScroll = updateTitle && Math.abs(targetPosition - monthPosition) >= 2
                && ScreenUtils.getScreenStyle(mainActivity) != ScreenUtils.ScreenStyle.SplitScreen;
        BoxMultiMonthsView view = (BoxMultiMonthsView) monthListView.findViewById(targetPosition);
        // Only an attached target view is rebound here.
        if (view != null) {
            // For the same month with a title update or forced refresh, when the view already
            // shows the same day: forceRefresh suppresses the jump, and a plain title update
            // returns early if the month is already aligned.
            if (targetPosition == monthPosition && (updateTitle || forceRefresh)) {
                CalendarTime viewTime = view.getTime();
                if (targetDate.getYear() == viewTime.getYear() && targetDate.getMonth() == viewTime.getMonth()
                        && targetDate.getMonthDay() == viewTime.getMonthDay()) {
                    if (forceRefresh) {
                        ensureVisible = false;
                    } else {
                        // Position 2387 counts as aligned when its bottom meets screenHeight, and
                        // any other position when its top is at 0. In either case selectionPending
                        // is set and no scroll happens.
                        if (targetPosition == 2387) {
                            if (view.getBottom() == screenHeight) {
                                selectionPending = true;
                                view.invalidate();
                                return false;
                            }
                        } else if (view.getTop() == 0) {
                            selectionPending = true;
                            view.invalidate();
                            return false;
                        }
                    }
                } else {
                    // A different day in the same month only updates the view's time and cached
                    // data; the scroll below still runs.
                    view.updateTime(targetDate, useAnimation);
                    if (monthEventsMap != null && monthEventsMap.containsKey(targetPosition)) {
                        MonthRange eventsData = (MonthRange) monthEventsMap.get(targetPosition);
                        view.setFestivalInfoList(eventsData == null ? null : eventsData.getFestivalInfoList());
                        view.setEvent(eventsData == null ? null : eventsData.getDayEventMap());
                    }
                    view.invalidate();
                }
            } else {
                // The time is rewritten unless this is the current month, isDateSelectable() is
                // false and the view already shows the same day. Cached events are bound whenever
                // a range exists.
                if (isDateSelectable() || targetPosition != monthPosition
                        || targetDate.getYear() != view.getTime().getYear()
                        || targetDate.getMonth() != view.getTime().getMonth()
                        || targetDate.getMonthDay() != view.getTime().getMonthDay()) {
                    view.updateTime(targetDate, useAnimation);
                }
                if (monthEventsMap != null && monthEventsMap.containsKey(targetPosition)) {
                    MonthRange eventsData = (MonthRange) monthEventsMap.get(targetPosition);
                    view.setFestivalInfoList(eventsData == null ? null : eventsData.getFestivalInfoList());
                    view.setEvent(eventsData == null ? null : eventsData.getDayEventMap());
                }
                view.invalidate();
            }
        }

        // The scroll target is the list position of the first day of the target month.
        scrollDate.copyFrom(targetDate);
        scrollDate.setMonthDay(1);
        targetPosition = getMonthIndex(scrollDate);
        if (needScroll) {
            // Example: from monthPosition 50, a target of 120 makes the list jump to 130 and then
            // smooth-scroll back ten items; a target of 20 makes it jump to 30 and scroll up.
            // Whatever the direction, the pre-jump lands ten positions past the target.
            int advanceNum = 10;
            // Jump close to the target first so the smooth scroll stays short
            if (Math.abs(targetPosition - monthPosition) > advanceNum) {
                monthListView.setSelectionFromTop(targetPosition + advanceNum, scrollOffset);
                // The smooth scroll uses scrollOffset as its top offset and a duration of 100
                // milliseconds.
                monthListView.smoothScrollToPositionFromTop(targetPosition, scrollOffset, 100);
            } else {
                monthListView.smoothScrollToPositionFromTop(targetPosition, scrollOffset, 100);
            }
            return true;
        } else {
            if (ensureVisible) {
                // ensureVisible is false only for a forced refresh of a day that is already shown.
                monthListView.setSelectionFromTop(targetPosition, scrollOffset);
            }
            // A synthetic ACTION_CANCEL ends any touch sequence the list is tracking, so that
            // sequence does not carry on from the position just set.
            MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            monthListView.dispatchTouchEvent(ev);
            return false;
        }
    }

    @Override
    public void onTransitionOutStart() {
        // Ends an outgoing transition by restoring whichever pane is active. With
        // isDateSelectable() true the week layout is shown, the card is placed one row down and
        // made fully opaque, and the month list is removed. Otherwise every month view's box flags
        // are cleared and the list is shown. Both paths then restore the title, clear
        // isTransitioning, re-enable the title buttons and resync the week selection without
        // animation.
        super.onTransitionOutStart();
        if (monthListView == null) {
            return;
        }
        CalLog.debug("MonthTypeBFragment", "onTransitionInEnd!");
        if (cardLayout != null) {
            cardLayout.setTouchStatus(false);
        }
        if (isDateSelectable()) {
            showWeekLayout();
            cardLayout.setTranslationY(rowHeight);
            cardLayout.setAlpha(1f);
            setHeaderAlpha(1f);
            monthListView.setVisibility(View.GONE);
            if (mMonthDisplayLayout != null) {
                mMonthDisplayLayout.setIsShowWeek(true);
            }
            enableAccessibilityClicks();
        } else {
            for (int i = 0; i < monthListView.getChildCount(); i++) {
                BoxMultiMonthsView monthView = (BoxMultiMonthsView) monthListView.getChildAt(i);
                monthView.setBoxFlags(false, false);
            }
            monthListView.setVisibility(View.VISIBLE);
        }
        monthListView.setAlpha(1f);
        mWeekTitleView.setVisibility(View.VISIBLE);
        mWeekTitleView.setAlpha(1f);
        refreshCardsIfExpanded(true, 1);
        isTransitioning = false;
        setTitleButtonClickable(true);
        updateWeekSelection(calendarController.getTime(), false);
    }

    public void scrollToToday() {
        // Clamps the current time to the supported range the same way the constructors do, sets
        // the controller and remembers today's list position. With isDateSelectable() true only
        // the week pager moves. Otherwise scrollToDate runs with updateTitle and animation, so a
        // distant month is reached by a smooth scroll.
        CalendarTime today = new CalendarTime();
        today.setToNow();
        if (today.getYear() > 2099) {
            today.setYear(2099);
            today.setMonth(11);
            today.setMonthDay(31);
        } else if (today.getYear() < 1901) {
            today.setYear(1901);
            today.setMonth(0);
            today.setMonthDay(1);
        }
        // The clamp runs before this check, but nothing is stored when there is no controller.
        if (calendarController == null) {
            return;
        }
        // normalize(true) recomputes the edited fields, and its return value becomes the
        // controller time.
        calendarController.setTimeMillis(today.normalize(true));
        todayPosition = getMonthIndex(today);
        if (isDateSelectable()) {
            updateWeekSelection(today, true);
        } else {
            scrollToDate(today.toMillis(true), true, false, true, false);
        }
    }

    @Override
    public void onTransitionInStart() {
        // Starts an incoming transition. The card takes touches, and the list is removed unless
        // isSimpleAnimation() is true, in which case onTransitionProgress fades it in. With
        // isDateSelectable() true the card is shown and animated to the expanded row. Under a
        // simple animation, pending code 2 also starts the week pager transparent so that
        // onTransitionProgress can fade it in.
        super.onTransitionInStart();
        if (monthListView == null) {
            return;
        }
        CalLog.debug("MonthTypeBFragment", "onTransitionInStart!");
        if (cardLayout != null) {
            cardLayout.setTouchStatus(true);
        }
        if (!isSimpleAnimation()) {
            monthListView.setVisibility(View.GONE);
        }
        cardLayout.setLayoutEnableDragged(false);
        if (isDateSelectable()) {
            cardLayout.setAlpha(1f);
            cardLayout.setVisibility(View.VISIBLE);
            animateWeekPosition(true);
            if (isSimpleAnimation() && Utils.getPendingCode() == 2) {
                mWeekPager.setAlpha(0f);
                mWeekPager.setVisibility(View.VISIBLE);
            }
        }
        refreshDisplayFlags();
    }

    /**
     * Points the week pager at targetTime. With no current page, it jumps to the target row
     * without animation. If isDateSelectable() is true and the current page already shows the same
     * day, only selectionFlag changes. Otherwise the page for the target row gets the selected
     * time, or the adapter is notified if that page is not created. The pager then moves there,
     * smoothly only when isDateSelectable() is true.
     */
    public void updateWeekSelection(CalendarTime targetTime, boolean needAnimation) {
        boolean changed = true;
        if (isDateSelectable() || animatingToDay) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker()
                    .exposeEvent(targetTime, viewType, true, true);
        }
        if (isDateSelectable()) {
            selectionFlag = false;
        }
        BoxWeekView weekView = getCurrentWeekView();
        if (weekView == null) {
            int targetPosition = getWeekRow(targetTime);
            mWeekPager.setCurrentItem(targetPosition, false);
        } else {
            CalendarTime weekTime = weekView.getTime();
            if (isDateSelectable() && targetTime.getYear() == weekTime.getYear() && targetTime.getMonth() == weekTime.getMonth()
                    && targetTime.getMonthDay() == weekTime.getMonthDay()) {
                // selectionFlag ends up true only when needAnimation is true and selectionChanged
                // is false. Setting needAnimation to false, or selectionChanged to true, makes it
                // false.
                if (selectionChanged || !needAnimation) {
                    changed = false;
                }
                selectionFlag = changed;
                weekView.invalidate();
            } else {
                int targetPosition = getWeekRow(targetTime);
                if (targetPosition == weekPosition) {
                    weekView.setSelectedTime(targetTime);
                    weekView.invalidate();
                } else if (mWeekPager != null) {
                    BoxWeekView targetView = (BoxWeekView) mWeekPager.findViewWithTag(targetPosition);
                    if (targetView != null) {
                        targetView.setSelectedTime(targetTime);
                        targetView.invalidate();
                    } else if (_adapterWeek != null) {
                        _adapterWeek.notifyDataSetChanged();
                    }
                    mWeekPager.setCurrentItem(targetPosition, isDateSelectable());
                }
            }
        }
        // selectionChanged is consumed here only in week-pager mode; otherwise onScroll consumes
        // it.
        if (isDateSelectable() && selectionChanged) {
            selectionChanged = false;
        }
    }

    @Override
    public void onTransitionProgress(long time, float progress) {
        super.onTransitionProgress(time, progress);
        if (monthListView == null) {
            return;
        }
        // During a simple animation, the progress value becomes the alpha of the week pager for
        // pending code 2 in week mode, or of the month list otherwise.
        if (isSimpleAnimation()) {
            if (isDateSelectable() && Utils.getPendingCode() == 2) {
                mWeekPager.setAlpha(progress);
            } else {
                monthListView.setAlpha(progress);
            }
        }
    }

    @Override
    public void refreshCardsIfExpanded(boolean success, int type) {
        super.refreshCardsIfExpanded(success, type);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Header visibility follows the expanded state on every change.
        updateHeaderVisibility(expanded);
    }

    @Override
    public void onTransitionAnimStart() {
        super.onTransitionAnimStart();
        // Both panes are removed while the transition animation owns the screen, and the card
        // takes touches.
        monthListView.setVisibility(View.GONE);
        if (cardLayout != null) {
            cardLayout.setTouchStatus(true);
        }
        if (isDateSelectable()) {
            mWeekPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransitionFrame(long time, float progress, float startY, float diffY, int duration) {
        super.onTransitionFrame(time, progress, startY, diffY, duration);
        // The card moves linearly from startY by progress times diffY; for example, startY 600,
        // diffY -480 and progress 0.5 give 360. A diffY of zero leaves the card where it is.
        if (diffY != 0f && cardLayout != null) {
            cardLayout.setTranslationY(startY + diffY * progress);
        }
    }

    @Override
    protected void onQueryResult(CalendarTime ttime, ArrayList weatherInfoList) {
        if (weatherInfoList != null) {
            activityFragments.clear();
            activityFragments.addAll(weatherInfoList);
            if (activityFragments.size() > 0) {
                // The shared list has already been replaced when this check returns, so views
                // skipped here keep their old data.
                if (monthListView == null || mWeekPager == null) {
                    CalLog.warn("MonthTypeBFragment", "mMonthPager or mWeekPager is null!");
                    return;
                }
                if (viewType == 1) {
                    BoxMultiMonthsView monthView = (BoxMultiMonthsView) monthListView.findViewById(todayPosition);
                    if (monthView != null) {
                        monthView.setWeather(activityFragments);
                    }
                    monthView = (BoxMultiMonthsView) monthListView.findViewById(todayPosition + 1);
                    if (monthView != null) {
                        monthView.setWeather(activityFragments);
                    }
                    BoxWeekView weekView = (BoxWeekView) mWeekPager.findViewWithTag(weekTag);
                    if (weekView != null) {
                        weekView.setWeather(activityFragments);
                    }
                    weekView = (BoxWeekView) mWeekPager.findViewWithTag(weekTag + 1);
                    if (weekView != null) {
                        weekView.setWeather(activityFragments);
                    }
                }
            }
        } else {
            CalLog.warn("MonthTypeBFragment", "WeatherInfo is null!");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initMonthList already ran setupMonthList. This call repeats the same list settings, or
        // returns at its null check if the list was never inflated.
        setupMonthList();
    }

    /**
     * Recomputes every size and pushes it into the views after a configuration or display change.
     * It needs mWeekTitleParams and mWeekDividerParams from onCreateView, so it must not run
     * before the view exists. The pager, frame and list are each checked for null.
     */
    public void updateLayoutParams() {
        updateDimensions();
        updateMonthHeights();
        if (mWeekPager != null) {
            mWeekPager.getLayoutParams().height = weekRowHeight;
        }
        if (isDateSelectable()) {
            // In week mode the card stays one week row down, the same expanded position that
            // animateWeekPosition uses.
            cardLayout.setTranslationY(weekRowHeight);
        }
        mWeekTitleParams.height = topMarginPx;
        mWeekTitleView.setLayoutParams(mWeekTitleParams);
        mWeekDividerParams.topMargin = topMarginPx;
        weekDivider.setLayoutParams(mWeekDividerParams);
        if (mInsetsFrame != null) {
            ViewGroup.MarginLayoutParams weekTitleParams = (ViewGroup.MarginLayoutParams) mInsetsFrame.getLayoutParams();
            weekTitleParams.topMargin = CalendarViewStyle.weekBarHeight;
            mInsetsFrame.setLayoutParams(weekTitleParams);
        }
        if (monthListView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) monthListView.getLayoutParams();
            params.topMargin = CalendarViewStyle.weekBarHeight;
            monthListView.setLayoutParams(params);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // viewType is assigned before super.onAttach runs, so base-class code running during
        // attach already sees 1. The adapter is created afterwards, once getActivity() can return
        // the activity.
        viewType = 1;
        super.onAttach(activity);
        ensureAdapter();
    }

    /**
     * Switches from the month list to the day card. It syncs the week selection, moves the card
     * out of view below the list, hides the list and parks the week pager at the selected row. It
     * then replaces the list with one or two static snapshots split at the selected row.
     * PageLayoutListener on the week pager takes over at the next layout pass, using clearDatePref
     * and the list height.
     */
    public void animateMonthToDay(CalendarTime target, boolean clearDatePref) {
        CalLog.debug("MonthTypeBFragment", "mainToDayAnimate setButtonEnable false");
        setButtonEnable(false);
        setVisibleMonthsAnimating(false);
        refreshCardsIfExpanded(false, 1);
        // isPageVisible and updateWeekSelection both read this flag.
        animatingToDay = true;
        updateWeekSelection(target, false);
        onDaySelected(target);
        updateWeekSelection(target, true);
        mInsetsFrame.setVisibility(View.VISIBLE);

        // The list's current size sets both the card's start position and the snapshot crops.
        int viewWidth = monthListView.getWidth();
        int viewHeight = monthListView.getHeight();

        // Translating the card by the full list height puts its top at the bottom edge of the list
        // area.
        cardLayout.setTranslationY(viewHeight);
        cardLayout.setVisibility(View.VISIBLE);
        monthListView.setVisibility(View.GONE);

        // The week pager starts at the selected row, shifted up by weekPagerOffset, and stays
        // invisible until the layout listener acts.
        mWeekPager.setTranslationY(translationOffset - weekPagerOffset);
        mWeekPager.setVisibility(View.INVISIBLE);
        // Snapshot the month list above and/or below the selected row for the split animation
        if (translationOffset < 0) {
            // A negative offset means the selected row starts above the list top, so there is
            // nothing above it to keep. Only the lower part is captured, and it is placed just
            // under the selected row, title margin included.
            bottomBitmap = getViewBitmap(viewWidth, viewHeight, false);
            bottomBitmapView.setVisibility(View.VISIBLE);
            if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
                bottomBitmapView.setImageBitmap(bottomBitmap);
            }
            // Example: offset 360, rowHeight 120 and topMarginPx 100 place the lower snapshot at
            // 580.
            bottomBitmapView.setTranslationY(translationOffset + rowHeight + topMarginPx);
        } else if (translationOffset + rowHeight >= viewHeight) {
            // When the selected row reaches the list bottom there is nothing below it, so only the
            // upper part is captured and drawn from the title margin down.
            topBitmap = getViewBitmap(viewWidth, viewHeight, true);
            topBitmapView.setVisibility(View.VISIBLE);
            if (topBitmap != null && !topBitmap.isRecycled()) {
                topBitmapView.setImageBitmap(topBitmap);
            }
            topBitmapView.setTranslationY(topMarginPx);
        } else {
            // Otherwise both parts are captured so they can move apart around the selected row.
            topBitmap = getViewBitmap(viewWidth, viewHeight, true);
            topBitmapView.setVisibility(View.VISIBLE);
            if (topBitmap != null && !topBitmap.isRecycled()) {
                topBitmapView.setImageBitmap(topBitmap);
            }
            topBitmapView.setTranslationY(topMarginPx);
            bottomBitmap = getViewBitmap(viewWidth, viewHeight, false);
            bottomBitmapView.setVisibility(View.VISIBLE);
            if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
                bottomBitmapView.setImageBitmap(bottomBitmap);
            }
            bottomBitmapView.setTranslationY(translationOffset + rowHeight + topMarginPx);
        }
        mWeekPager.getViewTreeObserver().addOnGlobalLayoutListener(new PageLayoutListener(this, clearDatePref, viewHeight));
    }

    public void notifyMonthEntered() {
        // Exposure of the controller time is reported only when isDateSelectable() is false.
        if (!isDateSelectable()) {
            CalendarApplication application = (CalendarApplication) mainActivity.getApplicationContext();
            application.getLazyHelper().getVcdTracker().exposeEvent(calendarController.getTime(), 0, false, true);
        }
    }

    @Override
    public void configureTransitionWays(AniBoxMonthView.AnimateConfig animConfig,
                                        MainActivity activity) {
        // Fills the animation config for the activity's transitionType. Type 2 selects
        // MonthToGrid, with events and their background fading in and the month title fading away.
        // Type 5 selects MonthKeep, with weather fading in and events hidden. Type 6 selects
        // MonthToYear, with most layers hidden and the lunar underscore fading in. Type 4 and
        // every other value select MonthKeep; type 4 also fades the second calendar when lunar
        // dates are shown. The same movement is written to both mainAniWay and subAniWay.
        int transitionType = activity.transitionType;
        AniCaculator.AlphaVariationWay secondCalendarWay;
        AniCaculator.AlphaVariationWay festivalWay;
        AniCaculator.AlphaVariationWay weatherWay;
        AniCaculator.AlphaVariationWay eventWay;
        AniCaculator.AlphaVariationWay eventDotWay;
        AniCaculator.AlphaVariationWay weekNumWay;
        AniCaculator.AlphaVariationWay weekTitleWay;
        AniCaculator.AlphaVariationWay monthTitleWay;
        AniCaculator.AlphaVariationWay selectRectWay;
        AniCaculator.AlphaVariationWay eventViewBgWay;
        AniCaculator.AlphaVariationWay lunarUnderScoreWay;
        AniCaculator.AniVariationWay aniWay;
        // Java requires each of these locals to be definitely assigned before the copies below, so
        // any new way has to be set in every branch.
        if (transitionType == 2) {
            secondCalendarWay = showLunarDate ? AniCaculator.AlphaVariationWay.KeepShow
                    : AniCaculator.AlphaVariationWay.KeepHide;
            weatherWay = showWeekNumber ? AniCaculator.AlphaVariationWay.KeepShow
                    : AniCaculator.AlphaVariationWay.KeepHide;
            eventWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            monthTitleWay = AniCaculator.AlphaVariationWay.FadeAway;
            aniWay = AniCaculator.AniVariationWay.MonthToGrid;
            lunarUnderScoreWay = AniCaculator.AlphaVariationWay.KeepHide;
            weekTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            // Week numbers stay shown through the animation only when isActive is true.
            weekNumWay = isActive ? AniCaculator.AlphaVariationWay.KeepShow : AniCaculator.AlphaVariationWay.KeepHide;
            eventViewBgWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            eventDotWay = AniCaculator.AlphaVariationWay.KeepHide;
            festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
            selectRectWay = AniCaculator.AlphaVariationWay.KeepShow;
        } else if (transitionType == 5) {
            secondCalendarWay = AniCaculator.AlphaVariationWay.KeepShow;
            weatherWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            eventWay = AniCaculator.AlphaVariationWay.KeepHide;
            aniWay = AniCaculator.AniVariationWay.MonthKeep;
            weekNumWay = isActive ? AniCaculator.AlphaVariationWay.KeepShow : AniCaculator.AlphaVariationWay.KeepHide;
            festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
            weekTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            monthTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            selectRectWay = AniCaculator.AlphaVariationWay.KeepShow;
            eventViewBgWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            lunarUnderScoreWay = AniCaculator.AlphaVariationWay.KeepHide;
            eventDotWay = AniCaculator.AlphaVariationWay.KeepShow;
        } else if (transitionType == 6) {
            // Type 6 hides the second calendar outright for viewType 4 and fades it otherwise.
            secondCalendarWay = viewType == 4 ? AniCaculator.AlphaVariationWay.KeepHide
                    : AniCaculator.AlphaVariationWay.FadeAway;
            festivalWay = AniCaculator.AlphaVariationWay.FadeAway;
            weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
            aniWay = AniCaculator.AniVariationWay.MonthToYear;
            monthTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            lunarUnderScoreWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            weekNumWay = AniCaculator.AlphaVariationWay.KeepHide;
            weekTitleWay = AniCaculator.AlphaVariationWay.KeepHide;
            selectRectWay = AniCaculator.AlphaVariationWay.KeepHide;
            eventViewBgWay = AniCaculator.AlphaVariationWay.KeepHide;
            eventWay = AniCaculator.AlphaVariationWay.KeepHide;
            eventDotWay = AniCaculator.AlphaVariationWay.KeepHide;
        } else {
            if (transitionType == 4) {
                secondCalendarWay = showLunarDate ? AniCaculator.AlphaVariationWay.FadeAway
                        : AniCaculator.AlphaVariationWay.KeepHide;
            } else {
                secondCalendarWay = showLunarDate ? AniCaculator.AlphaVariationWay.KeepShow
                        : AniCaculator.AlphaVariationWay.KeepHide;
            }
            weatherWay = showWeekNumber ? AniCaculator.AlphaVariationWay.KeepShow
                    : AniCaculator.AlphaVariationWay.KeepHide;
            eventWay = AniCaculator.AlphaVariationWay.KeepHide;
            festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
            aniWay = AniCaculator.AniVariationWay.MonthKeep;
            weekNumWay = isActive ? AniCaculator.AlphaVariationWay.KeepShow : AniCaculator.AlphaVariationWay.KeepHide;
            eventViewBgWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            weekTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            monthTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
            selectRectWay = AniCaculator.AlphaVariationWay.KeepShow;
            lunarUnderScoreWay = AniCaculator.AlphaVariationWay.KeepHide;
            eventDotWay = AniCaculator.AlphaVariationWay.KeepShow;
        }

        animConfig.secondCalendarWay = secondCalendarWay;
        animConfig.festivalWay = festivalWay;
        animConfig.weatherWay = weatherWay;
        animConfig.eventWay = eventWay;
        animConfig.eventDotWay = eventDotWay;
        animConfig.weekNumWay = weekNumWay;
        animConfig.weekTitleWay = weekTitleWay;
        animConfig.mainAniWay = aniWay;
        animConfig.monthTitleWay = monthTitleWay;
        animConfig.subAniWay = aniWay;
        animConfig.selectRectWay = selectRectWay;
        animConfig.eventViewBgWay = eventViewBgWay;
        animConfig.lunarUnderScoreWay = lunarUnderScoreWay;
    }

    public void reloadAfterResume() {
        reloadData();
    }

    public void showWeekLayout() {
        // Restores the week pager that animateMonthToDay parked: row height set, no translation,
        // fully opaque and visible. Exposure is reported only in week mode.
        ViewGroup.LayoutParams params = mWeekPager.getLayoutParams();
        params.height = weekRowHeight;
        mWeekPager.setLayoutParams(params);
        mWeekPager.setTranslationY(0);
        mWeekPager.setAlpha(1);
        mWeekPager.setVisibility(View.VISIBLE);
        if (isDateSelectable()) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker()
                    .exposeEvent(calendarController.getTime(), viewType, true, true);
        }
    }

    @Override
    public int getFirstPosition() {
        return monthPosition;
    }

    public void onAnimationParams(int start, int duration, int startTime, int endTime, boolean startVisible, boolean endVisible) {}

    public void refreshClickableMonths() {
        // Updates the box selection on the current month, and on the first and last visible months
        // when they differ from it. It then posts one task per view that marks that view clickable
        // for accessibility on a later pass of the UI loop. onTransitionOffset calls this under
        // touch exploration, and the layout listeners call it once after layout.
        View view = monthListView.findViewById(monthPosition);
        if (view instanceof BoxMultiMonthsView) {
            ((BoxMultiMonthsView) view).updateBoxSelection();
            view.post(() -> {
                ((BoxMultiMonthsView) view).getTime();
                ((BoxMultiMonthsView) view).setClickableForAccessibility(true);
            });
        }
        if (lastVisiblePosition != monthPosition) {
            View view2 = monthListView.findViewById(lastVisiblePosition);
            if (view2 instanceof BoxMultiMonthsView) {
                ((BoxMultiMonthsView) view2).updateBoxSelection();
                view2.post(() -> {
                    ((BoxMultiMonthsView) view2).setClickableForAccessibility(true);
                });
            }
        }
        if (firstVisiblePosition != monthPosition) {
            View view2 = monthListView.findViewById(firstVisiblePosition);
            if (view2 instanceof BoxMultiMonthsView) {
                ((BoxMultiMonthsView) view2).updateBoxSelection();
                view2.post(() -> {
                    ((BoxMultiMonthsView) view2).setClickableForAccessibility(true);
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree in a fixed order. The detectors come before initWeekPager, which
        // hands mFlingDetector to mListView. The title and divider are sized from topMarginPx,
        // computed in onCreate, and the week card is inflated before the month list.
        // isTransitioning is taken from the one-shot flag in Utils. When the activity asks to
        // animate on enter, the month-to-day animation and a week query start at once.
        super.onCreateView(inflater, container, savedInstanceState);
        isTransitioning = Utils.consumePendingFlag();
        // Inflated without a parent. The returned root is also kept as contentContainer for the
        // stub lookups.
        View view = inflater.inflate(R.layout.main_month_new, null);
        mMonthDisplayLayout = (MonthDisplayRelativeLayout) view.findViewById(R.id.month_display_id);
        CalLog.debug("MonthTypeBFragment", "onCreateView");
        contentContainer = (ViewGroup) view;
        gestureListener = new MonthGestureListener(this);
        gestureDetector = mGestureDetector = new GestureDetector(mainActivity, gestureListener);
        flingListener = new MonthFlingListener(this);
        mFlingDetector = new GestureDetector(mainActivity, flingListener);
        topBitmapView = (ImageView) view.findViewById(R.id.touch_bitmap_top);
        bottomBitmapView = (ImageView) view.findViewById(R.id.touch_bitmap_bottom);
        CommonUtils.setCardBackground(mainActivity, bottomBitmapView);
        // The working date is resynced from the controller that onCreate set up.
        mTempTime.setMillis(calendarController.getTimeMillis());
        // The activity's title header is read before the week title.
        headerView = mainActivity.getHeaderView();
        headerView.setAccessibilityTraversalBefore(R.id.weekTitle);
        mWeekTitleView = (WeekTitleView) view.findViewById(R.id.month_week_title);
        mWeekTitleView.applyTheme(false, mainActivity);
        if (CommonUtils.isCardStyleEnabled()) {
            mWeekTitleView.setBackgroundResource(R.color.card_bg_color);
        }
        mWeekTitleView.setAccessibilityListener(mainActivity);
        mWeekTitleParams = (ViewGroup.MarginLayoutParams) mWeekTitleView.getLayoutParams();
        mWeekTitleParams.height = topMarginPx;
        mWeekTitleView.setLayoutParams(mWeekTitleParams);
        weekDivider = (VDivider) view.findViewById(R.id.week_divider);
        mWeekDividerParams = (ViewGroup.MarginLayoutParams) weekDivider.getLayoutParams();
        mWeekDividerParams.topMargin = topMarginPx;
        weekDivider.setLayoutParams(mWeekDividerParams);
        initWeekPager();
        initMonthList();
        initEmptyHook();
        onDaySelected(mTempTime);
        mainActivity.updateTitleForView(viewType);
        if (mainActivity.animateOnEnter) {
            animateMonthToDay(mTempTime, false);
            startWeekQuery(getWeekRow(mTempTime), false);
        }

        if (mWeekPager != null) {
            // The week pager, created by initWeekPager, also gets the week row height here.
            mWeekPager.getLayoutParams().height = weekRowHeight;
        }

        return view;
    }

    @Override
    public void onTransitionOffset(float offset) {
        // Called with the card's progress between 0 and 1. It arms expandFinished when 0 arrives
        // while animFraction is 0, and collapseFinished when 1 arrives while animFraction is 1. It
        // then interpolates the week title's start padding and, when week numbers are shown,
        // drives per-view fractions on the first two months. When the armed motion reaches the
        // other end, it resets the fraction and the sizes. Collapse example: offset 1 arms it, 1 -
        // offset grows from 0 to 1, and offset 0 runs restoreMonthSizes.
        if (offset == 0.0f && animFraction == 0.0f) {
            expandFinished = true;
        }
        if (offset == 1.0f && animFraction == 1.0f) {
            collapseFinished = true;
        }
        // The start padding moves linearly from the normal value to the wide value; for example,
        // normal 16, wide 40 and offset 0.25 give 16 + 24 * 0.25 = 22. The isActive pair is used
        // only when isActive is true and its two values differ. Otherwise the inactive pair is
        // used if its values differ.
        if (isActive && (paddingRightWide - paddingLeftRtl) != 0) {
            int value = Math.round(paddingLeftRtl + ((paddingRightWide - paddingLeftRtl) * offset));
            mWeekTitleView.setPaddingRelative(value, 0, paddingRightRtl, 0);
        } else if ((paddingLeftWide - paddingLeftNormal) != 0) {
            int value = Math.round(paddingLeftNormal + ((paddingLeftWide - paddingLeftNormal) * offset));
            mWeekTitleView.setPaddingRelative(value, 0, paddingRightNormal, 0);
        }
        if (showWeekNumber) {
            int startPos = monthListView.getFirstVisiblePosition();
            View first = monthListView.findViewById(startPos);
            if (first instanceof BoxMultiMonthsView) {
                // A collapse passes 1 - offset as the collapse fraction, an expand passes offset
                // as the expand fraction, and the unused fraction is set to -1.
                if (collapseFinished) {
                    BoxMultiMonthsView firstView = (BoxMultiMonthsView) first;
                    firstView.setCollapseAnimFraction(1.0f - offset);
                    firstView.setExpandAnimFraction(-1f);
                } else if (expandFinished) {
                    BoxMultiMonthsView firstView = (BoxMultiMonthsView) first;
                    firstView.setCollapseAnimFraction(-1f);
                    firstView.setExpandAnimFraction(offset);
                }
                first.invalidate();
            }

            startPos++;
            int nextPos = startPos;
            if (nextPos < 2388) {
                View second = monthListView.findViewById(startPos);
                if (second instanceof BoxMultiMonthsView) {
                    if (collapseFinished) {
                        BoxMultiMonthsView secondView = (BoxMultiMonthsView) second;
                        secondView.setCollapseAnimFraction(1.0f - offset);
                        secondView.setExpandAnimFraction(-1f);
                    } else if (expandFinished) {
                        BoxMultiMonthsView secondView = (BoxMultiMonthsView) second;
                        secondView.setCollapseAnimFraction(-1f);
                        secondView.setExpandAnimFraction(offset);
                    }
                    second.invalidate();
                }
            }
        }
        if (Utils.isTouchExplorationEnabled(mainActivity)) {
            refreshClickableMonths();
        }
        // Finishing resets animFraction to the end just reached, so the next motion from that end
        // arms the opposite flag.
        if (collapseFinished && offset == 0.0f) {
            collapseFinished = false;
            animFraction = 0.0f;
            restoreMonthSizes();
        }
        if (expandFinished && offset == 1.0f) {
            expandFinished = false;
            animFraction = 1f;
            resetMonthAnimations();
        }
    }

    public void resetMonthConfig() {
        // Asks the first two visible month grids to refresh their date labels and redraw.
        int startPos = monthListView.getFirstVisiblePosition();
        View first = monthListView.findViewById(startPos);
        if (first instanceof BoxMultiMonthsView) {
            ((BoxMultiMonthsView) first).getMonthConfig().updateDateLabels();
            first.invalidate();
        }

        startPos++;
        int nextPos = startPos;
        if (nextPos < 2388) {
            View second = monthListView.findViewById(startPos);
            if (second instanceof BoxMultiMonthsView) {
                ((BoxMultiMonthsView) second).getMonthConfig().updateDateLabels();
                second.invalidate();
            }
        }
    }

    @Override
    public void onTransitionReset() {
        // Rebuilds the layout only when refreshDisplayFlags changed the week-number or lunar-date
        // setting. Setting the adapters again makes both the list and the pager drop their item
        // views and create new ones at the new sizes.
        boolean oldWeekNumber = showWeekNumber;
        boolean oldLunarDate = showLunarDate;
        refreshDisplayFlags();
        if (oldWeekNumber != showWeekNumber || oldLunarDate != showLunarDate) {
            mainActivity.updateTitleForView(mainActivity.currentViewType);
            updateLayoutParams();
            updatePadding();
            if (monthListView != null && monthAdapter != null) {
                monthListView.setAdapter(monthAdapter);
            }
            if (mWeekPager != null && _adapterWeek != null) {
                mWeekPager.setAdapter(_adapterWeek);
            }
        }
    }

    protected void setupMonthList() {
        // Configures the list and hands it to the adapter. monthAdapter must already exist, which
        // ensureAdapter in onAttach provides. The fragment registers itself as the list's scroll
        // listener, which is how onScroll and onScrollStateChanged drive month settling.
        if (monthListView == null) {
            return;
        }
        monthListView.setCacheColorHint(0);
        monthListView.setDivider(null);
        monthListView.setItemsCanFocus(false);
        monthListView.setFastScrollEnabled(false);
        monthListView.setVerticalScrollBarEnabled(false);
        monthListView.setOnScrollListener(this);
        monthListView.setFadingEdgeLength(0);
        // The multiplier of 1.0 keeps the platform's default scroll friction.
        float friction = ViewConfiguration.getScrollFriction() * 1.0f;
        monthListView.setFriction(friction);

        monthAdapter.setListView(monthListView);
        monthListView.setFocusable(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutParams();
        updatePadding();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // monthPosition is set from the constructor's clamped date before any view exists.
        // updateDimensions reads mainActivity's resources, so mainActivity must already be set
        // when onCreate runs. The controller then takes the clamped date, which onCreateView reads
        // back.
        super.onCreate(savedInstanceState);
        CalLog.debug("MonthTypeBFragment", "onCreate");
        monthPosition = getMonthIndex(mTempTime);
        visibleFlag = false;
        updateDimensions();
        calendarController = CalendarController.getInstance(mainActivity);
        calendarController.setTimeMillis(mTempTime.normalize(true));
    }

    @Override
    public void onDestroy() {
        // isDestroyed stops later reloads from querying. Every pending handler callback,
        // delayedRefresh included, is removed, and the adapter is released and dropped.
        super.onDestroy();
        CalLog.debug("MonthTypeBFragment", "onDestroy");
        isDestroyed = true;
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (monthAdapter != null) {
            monthAdapter.release();
            monthAdapter = null;
        }
    }

    @Override
    public void onPause() {
        // Clearing visibleFlag stops event and scroll handling. The method then reports how long
        // the page was shown since pageStartTime. The source code is chosen from the launch source
        // and launch mode, the event flag is "0" when hasEvents is true, and eventTypes comes from
        // the last main query.
        super.onPause();
        visibleFlag = false;
        CalLog.debug("MonthTypeBFragment", "onPause");
        String source = "1";
        if ("widget_agenda".equals(mainActivity.getLaunchSource()) ||
                "widget_calendar".equals(mainActivity.getLaunchSource())) {
            source = "2";
        } else if ("flip".equals(mainActivity.getLaunchMode())) {
            source = "3";
        }
        VcdTracker.getInstance(mainActivity).reportPageDuration("7-4", System.currentTimeMillis() - pageStartTime, source, hasEvents ? "0" : "1", eventTypes);
    }

    @Override
    public void onResume() {
        // Attaches the adapter on the first resume and reloads when isWeatherLoaded is false. It
        // refreshes the padding and the static screenHeight, and becomes visible unless the
        // fragment is hidden. It then syncs the week selection, today's positions, and either the
        // pager or the list with the controller time. A one-shot layout listener starts the host's
        // view animation when a transition is pending, and the delayed refresh and the page timer
        // start.
        super.onResume();
        CalLog.debug("MonthTypeBFragment", "onResume");
        if (monthListView.getAdapter() == null) {
            monthListView.setAdapter(monthAdapter);
        }
        if (!isWeatherLoaded) {
            reloadAfterResume();
        }
        updatePadding();
        screenHeight = CalendarViewStyle.getContentHeight(mainActivity);
        // onScroll and handleEvent ignore input while this flag is false.
        visibleFlag = !isHidden();
        mTempTime.setMillis(calendarController.getTimeMillis());
        // Pending code -1 selects the sync without animation.
        updateWeekSelection(mTempTime, Utils.getPendingCode() != -1);
        todayPosition = getMonthIndex(mainActivity.getTodayTime());
        weekTag = getWeekRow(mainActivity.getTodayTime());
        if (isDateSelectable()) {
            updateWeekSelection(mTempTime, false);
        } else {
            // With forceRefresh, if the current month view already shows the controller's day, the
            // list is not jumped; only the cancel event is sent.
            scrollToDate(calendarController.getTimeMillis(), false, false, false, true);
        }
        monthListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The transition start needs a laid-out list. With a width of 0, only the
                // clickable refresh runs, and the listener is still removed.
                if (isTransitioning && monthListView.getWidth() != 0) {
                    refreshCardsIfExpanded(false, 1);
                    CalLog.debug("MonthTypeBFragment", "onGlobalLayout setTitleBtClickable false");
                    setTitleButtonClickable(false);
                    // The list is hidden by alpha while the host animates the captured grids. The
                    // start is posted so it runs after this layout pass.
                    monthListView.setAlpha(0f);
                    monthListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isActivityAlive(mainActivity)) {
                                return;
                            }
                            mainActivity.weatherOffset = getWeatherOffset();
                            hostFragment.startViewAnimation(getTransitionViews());
                        }
                    });
                }
                refreshClickableMonths();
                // Removing the listener here makes this code run on the first layout only.
                monthListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mUiHandler.postDelayed(delayedRefresh, 500);
        // Cleared after the reload decision, so the next onResume reloads unless the flag is set
        // to true in between.
        isWeatherLoaded = false;
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Settles the list on a month when the visible range, selectionChanged or
        // pendingScrollRefresh calls for it. Nothing happens without a first child, in week mode,
        // or while the fragment is not visible. When idle, the first visible month becomes current
        // unless its top is above scrollOffset, in which case the next one does; the controller,
        // title, week pager and a month query follow. While the list is moving, only onDaySelected
        // runs, once per change of the leading month.
        BoxMultiMonthsView child = (BoxMultiMonthsView) absListView.getChildAt(0);
        if (child == null || isDateSelectable()) {
            return;
        }
        if (!visibleFlag) {
            return;
        }
        final int lastVisible = absListView.getLastVisiblePosition();
        // Programmatic jumps such as setSelectionFromTop also report here while the list is idle,
        // which is how animateDayToMonth's pendingScrollRefresh gets settled.
        if (this.firstVisiblePosition != firstVisibleItem || lastVisiblePosition != lastVisible || selectionChanged || pendingScrollRefresh) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                absListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshClickableMonths();
                    }
                }, 100);
                this.firstVisiblePosition = firstVisibleItem;
                pendingScrollRefresh = false;
                lastVisiblePosition = lastVisible;

                // Example with scrollOffset -40: a first child at top -100 makes the next position
                // current, while one at -20 keeps the first.
                int top = child.getTop();
                child.getBottom();
                // A month scrolled above the offset counts as the next one
                if (top < scrollOffset) {
                    monthPosition = this.firstVisiblePosition + 1;
                } else {
                    monthPosition = this.firstVisiblePosition;
                }
                CalendarTime temp;
                lastSettledPosition = monthPosition;
                // When the month matches the controller's own month, the controller's time is
                // kept; when it is today's month, today's time is used; so the selected day
                // survives. Any other month gets the time from monthIndexToTime.
                if (monthPosition == getMonthIndex(calendarController.getTime())) {
                    temp = calendarController.getTime();
                } else if (monthPosition == todayPosition) {
                    temp = mainActivity.getTodayTime();
                } else {
                    temp = monthIndexToTime(monthPosition);
                }
                if (selectionChanged) {
                    selectionChanged = false;
                }
                onDaySelected(temp);
                updateWeekSelection(temp, true);
                calendarController.setTimeMillis(temp.normalize(true));
                // The query covers the range just stored, so the settled months get fresh event
                // data.
                startMonthQuery(this.firstVisiblePosition, lastVisiblePosition);
            } else {
                // The same scrollOffset rule as in the idle branch picks the leading month while
                // the list is moving.
                if (child.getTop() < scrollOffset) {
                    firstVisibleItem += 1;
                }
                if (lastScrollPosition != firstVisibleItem) {
                    onDaySelected(monthIndexToTime(firstVisibleItem));
                    lastScrollPosition = firstVisibleItem;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Tracks the scroll state and does the full settle when the list stops. Buttons go on and
        // the menu goes off, the current month is found, the controller and week pager are
        // updated, data is queried and accessibility clicks are restored. Leaving idle drops
        // focus, disables accessibility clicks on every month view, swaps the buttons for the menu
        // and calls onScrollAnimation.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && touchedRow != -1) {
            touchedRow = -1;
            touchedCol = -1;
        }
        this.scrollState = scrollState;
        int i;
        View child = null;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            setMenuEnable(false);
            setButtonEnable(true);
            // Example with scrollOffset -40: children at tops -300 and 420 stop the loop on the
            // second child. If every child lies above the offset, the loop ends with child null.
            i = 0;
            // Find the first child whose top is not above the list offset
            while ((child = monthListView.getChildAt(i++)) != null) {
                int top = child.getTop();
                child.getBottom();
                if (top >= scrollOffset) {
                    break;
                }
            }
            if (child != null) {
                firstVisiblePosition = view.getFirstVisiblePosition();
                lastVisiblePosition = view.getLastVisiblePosition();
                monthPosition = monthListView.getPositionForView(child);
            } else {
                // With no qualifying child, the position falls back to today's month, and the next
                // month ends the range.
                firstVisiblePosition = monthPosition = todayPosition;
                lastVisiblePosition = todayPosition + 1;
            }
            if (monthPosition == todayPosition) {
                pendingDate = mainActivity.getTodayTime();
            } else {
                pendingDate = monthIndexToTime(monthPosition);
            }
            calendarController.setTimeMillis(pendingDate.toMillis(true));
            onDaySelected(pendingDate);
            refreshSplitEvents();
            this.updateWeekSelection(pendingDate, true);
            startMonthQuery(firstVisiblePosition, lastVisiblePosition);
            View monthView = monthListView.findViewById(monthPosition);
            if (monthView instanceof BoxMultiMonthsView) {
                ((BoxMultiMonthsView) monthView).updateBoxSelection();
                monthView.post(() -> {
                    ((BoxMultiMonthsView) monthView).getTime();
                    ((BoxMultiMonthsView) monthView).setClickableForAccessibility(true);
                });

                // The month view's time is animated only when the settled position changed since
                // the last settle. lastSettledPosition is updated at the end for the next
                // comparison.
                if (monthPosition != lastSettledPosition) {
                    ((BoxMultiMonthsView) monthView).updateTime(pendingDate, true);
                }
            }
            if (lastVisiblePosition != monthPosition) {
                View view2 = monthListView.findViewById(lastVisiblePosition);
                if (view2 instanceof BoxMultiMonthsView) {
                    ((BoxMultiMonthsView) view2).updateBoxSelection();
                    view2.post(() -> {
                        ((BoxMultiMonthsView) view2).setClickableForAccessibility(true);
                    });
                }
            }
            if (firstVisiblePosition != monthPosition) {
                View view2 = monthListView.findViewById(firstVisiblePosition);
                if (view2 instanceof BoxMultiMonthsView) {
                    ((BoxMultiMonthsView) view2).updateBoxSelection();
                    view2.post(() -> {
                        ((BoxMultiMonthsView) view2).setClickableForAccessibility(true);
                    });
                }
            }
            lastSettledPosition = monthPosition;
        } else {
            View focusedChild = mainActivity.getCurrentFocus();
            if (focusedChild != null) {
                focusedChild.clearFocus();
            }
            int iCount = monthListView.getChildCount();
            for (i = 0; i < iCount; i++) {
                View monthView = monthListView.getChildAt(i);
                if (monthView instanceof BoxMultiMonthsView) {
                    ((BoxMultiMonthsView) monthView).setClickableForAccessibility(false);
                }
            }
            CalLog.debug("MonthTypeBFragment", "onScrollStateChanged setButtonEnable false");
            setButtonEnable(false);
            setMenuEnable(true);
            onScrollAnimation(-1, -1, -1, -1, true, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CalLog.debug("MonthTypeBFragment", "onStop");
    }

    @Override
    public void onDestroyView() {
        // The image views are cleared before their bitmaps are recycled, so no view holds a
        // recycled bitmap. The fields are nulled so that later checks skip them, and any running
        // translation animator is cancelled.
        super.onDestroyView();
        CalLog.debug("MonthTypeBFragment", "onDestroyView: " + this);
        topBitmapView.setImageBitmap(null);
        if (topBitmap != null && !topBitmap.isRecycled()) {
            CalLog.debug("MonthTypeBFragment", "onDestroyView recycle mTopBitmap: " + topBitmap);
            topBitmap.recycle();
            topBitmap = null;
        }
        bottomBitmapView.setImageBitmap(null);
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            CalLog.debug("MonthTypeBFragment", "onDestroyView recycle mBottomBitmap: " + bottomBitmap);
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }

    public void animateWeekPosition(boolean expand) {
        // Animates the card over 600 ms with the standard interpolator: expanding moves it to
        // weekRowHeight, collapsing moves it to collapsedY. Does nothing unless isDateSelectable()
        // is true.
        if (!isDateSelectable()) {
            return;
        }
        Animator weekAnimator;
        if (expand) {
            if (isDateSelectable()) {
                weekAnimator = ObjectAnimator.ofFloat(cardLayout, "translationY", cardLayout.getTranslationY(), weekRowHeight);
            } else {
                weekAnimator = ObjectAnimator.ofFloat(cardLayout, "translationY", cardLayout.getTranslationY(), mMonthScrollHelper.getMaxY());
            }
        } else {
            weekAnimator = ObjectAnimator.ofFloat(cardLayout, "translationY", cardLayout.getTranslationY(), collapsedY);
        }
        weekAnimator.setInterpolator(Utils.createStandardInterpolator());
        AnimatorSet weekAnimatorSet = new AnimatorSet();
        weekAnimatorSet.play(weekAnimator);
        if (expand) {
            weekAnimatorSet.setDuration(600);
        } else {
            weekAnimatorSet.setDuration(600);
        }
        weekAnimatorSet.start();
    }

    @Override
    public void onDetach() {
        // Releases each weak-reference helper so that late callbacks find no fragment. The only
        // query released is the one stored in queryTask.
        super.onDetach();
        if (mMonthScrollHelper != null) {
            mMonthScrollHelper.release();
        }
        if (delayedRefresh != null) {
            delayedRefresh.release();
            delayedRefresh = null;
        }
        if (gestureListener != null) {
            gestureListener.release();
            gestureListener = null;
        }
        if (flingListener != null) {
            flingListener.release();
            flingListener = null;
        }
        if (queryTask != null) {
            queryTask.release();
            queryTask = null;
        }
    }

    @Override
    public void onPreMonthLoaded(int fromPosition, int toPosition) {
        // Pushes the cached month ranges into the adapter only for viewType 1 and only while the
        // list is idle (state 0).
        if (this.viewType == 1) {
            if (monthAdapter != null && scrollState == 0) {
                monthAdapter.updateEvents(monthEventsMap);
            }
        }
    }

    public void onScrollAnimation(int start, int startTop, int endTop, int topPadding, boolean visible, boolean scrollingState) {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing makes the fragment visible and resyncs the controller, week selection and
        // today's positions. It collapses the card when the stored selected time is not a selected
        // day, restores whichever pane is active, and schedules a one-shot layout pass plus the
        // delayed refresh. Hiding stores the controller's time as the selected time, which the
        // next show checks with isSelectedDay.
        super.onHiddenChanged(hidden);
        visibleFlag = !hidden;
        if (!hidden) {
            cardLayout.setTouchStatus(false);
            mainActivity.updateTitleForView(viewType);
            // The controller takes back mTempTime, the date this fragment last worked with.
            calendarController.setTimeMillis(mTempTime.normalize(true));
            updateWeekSelection(mTempTime, Utils.getPendingCode() != -1);
            todayPosition = getMonthIndex(mainActivity.getTodayTime());
            weekTag = getWeekRow(mainActivity.getTodayTime());
            // The slide helper is reconfigured with the collapsed height and the stored empty-row
            // count, then moved to collapsedY.
            if (!isSelectedDay(hostFragment.calendarPrefs.getSelectedTime())) {
                setExpanded(false);
                mMonthScrollHelper.reconfigure(mainActivity, rowHeight, collapsedY, dayCellWidth, emptyRowCount);
                mMonthScrollHelper.setTranslation(collapsedY);
                hiddenViewPager.setVisibility(View.GONE);
            }
            if (isDateSelectable()) {
                // During a transition the list is shown, the card is parked at collapsedY and the
                // pager is hidden. Otherwise a hidden pager is restored one row down, fully
                // opaque.
                if (isTransitioning) {
                    monthListView.setVisibility(View.VISIBLE);
                    cardLayout.setTranslationY(collapsedY);
                    updateWeekSelection(mTempTime, false);
                    mWeekPager.setVisibility(View.GONE);
                } else if (mWeekPager.getVisibility() != View.VISIBLE) {
                    mWeekPager.setVisibility(View.VISIBLE);
                    cardLayout.setTranslationY(rowHeight);
                    cardLayout.setAlpha(1f);
                }
            } else {
                monthListView.setVisibility(View.VISIBLE);
            }
            monthListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!isDateSelectable()) {
                        // In list mode, the first layout after showing repositions the list on the
                        // controller time with forceRefresh.
                        scrollToDate(calendarController.getTimeMillis(), false, false, false, true);
                    }
                    if (isTransitioning && monthListView.getWidth() != 0) {
                        refreshCardsIfExpanded(false, 1);
                        CalLog.debug("MonthTypeBFragment", "onGlobalLayout setTitleBtClickable false");
                        setTitleButtonClickable(false);
                        monthListView.setAlpha(0f);
                        monthListView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!Utils.isActivityAlive(mainActivity)) {
                                    return;
                                }
                                mainActivity.weatherOffset = getWeatherOffset();
                                hostFragment.startViewAnimation(getTransitionViews());
                            }
                        });
                    }
                    refreshClickableMonths();
                    monthListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            mUiHandler.postDelayed(delayedRefresh, 500);
            pageStartTime = System.currentTimeMillis();
            if (!isDateSelectable()) {
                setVisibleMonthsAnimating(true);
            }
            // In week mode the week page tagged weekPosition resets its box provider; when the
            // fragment is hidden, that page is marked pressed instead.
            BoxWeekView weekView = (BoxWeekView) mWeekPager.findViewWithTag(weekPosition);
            if (weekView != null && isDateSelectable()) {
                weekView.boxProvider.resetState();
            }
        } else {
            setVisibleMonthsAnimating(false);
            BoxWeekView weekView = (BoxWeekView) mWeekPager.findViewWithTag(weekPosition);
            if (weekView != null) {
                weekView.boxProvider.setPressed(true);
            }
            hostFragment.calendarPrefs.setSelectedTime(calendarController.getTimeMillis());
        }
    }

    @Override
    public CalendarTime getDisplayTime() {
        // Reports the month being passed over, but only while the list is moving in viewType 1
        // outside week mode; otherwise returns null. It first cancels the touch so the list stops
        // tracking it. It then takes the first visible month, or the next one when the first
        // month's bottom lies above half the screen. Example: with screenHeight 1600, a bottom at
        // 700 picks the next month.
        if (viewType == 1 && !isDateSelectable()
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (monthListView != null) {
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                monthListView.dispatchTouchEvent(ev);
                int mPosition = monthListView.getFirstVisiblePosition();
                View child = monthListView.findViewById(mPosition);
                if (child != null) {
                    child.getTop();
                    if (child.getBottom() < screenHeight / 2) {
                        mPosition += 1;
                    }
                    if (mPosition == todayPosition) {
                        return mainActivity.getTodayTime();
                    } else {
                        return monthIndexToTime(mPosition);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Posted with a delay from onResume and onHiddenChanged. The weak reference leaves a destroyed
     * fragment free to be collected, and run checks both the fragment and its activity before
     * refreshing.
     */
    private static class DelayedRefreshRunnable implements Runnable {
        private WeakReference fragmentRef;

        DelayedRefreshRunnable(MonthTypeBFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void run() {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                fragment.refreshPendingLayout();
            }
        }
    }

    /**
     * Handles taps, double taps, flings and long presses for gestureDetector. Most callbacks read
     * the fragment through the weak reference and fall back to the base behavior once it or its
     * activity is gone.
     */
    static class MonthGestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference fragmentRef;

        MonthGestureListener(MonthTypeBFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                // Only the ACTION_UP of the second tap is handled, as an ordinary single tap, so a
                // double tap acts on its final touch.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    return fragment.handleSingleTap(event);
                }
                return false;
            } else {
                return super.onDoubleTapEvent(event);
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                if (!fragment.isDateSelectable() && e2 != null && e1 != null) {
                    float deltaX = e2.getX() - e1.getX();
                    float deltaY = e2.getY() - e1.getY();
                    // A swipe counts as horizontal when it exceeds flingThreshold and 0.9 of
                    // |deltaX| still beats |deltaY|. Example: deltaX -200 and deltaY 150 give 180
                    // > 150, so with a threshold under 200 the leftward report runs. Rightward
                    // swipes send the other code.
                    if (deltaX < 0 && Math.abs(deltaX) > flingThreshold
                            && Math.abs(deltaX * 0.9) > Math.abs(deltaY)) {
                        VcdTracker.getInstance(fragment.mainActivity).reportType1_25("3");
                    }
                    if (deltaX > 0 && Math.abs(deltaX) > flingThreshold
                            && Math.abs(deltaX * 0.9) > Math.abs(deltaY)) {
                        VcdTracker.getInstance(fragment.mainActivity).reportType1_25("4");
                    }
                }
                // Flings are reported but never consumed here.
                return false;
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Unlike the other callbacks, this one checks for a released reference before
            // dereferencing it.
            if (this.fragmentRef == null) {
                return;
            }
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                fragment.dispatchLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                return fragment.handleSingleTap(event);
            }
            return super.onSingleTapUp(event);
        }
    }

    /**
     * Classifies flings for the week card's list view and records the result on the fragment. Any
     * fling sets isHorizontalFling. A downward swipe longer than flingThreshold and taller than it
     * is wide also sets isVerticalFling. Example: DELTA_Y 300 and DELTA_X 100 with a threshold of
     * 50 count as vertical. An upward swipe never does, because DELTA_Y is signed.
     */
    static class MonthFlingListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference fragmentRef;

        MonthFlingListener(MonthTypeBFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                if (e2 == null || e1 == null) {
                    return false;
                }
                final int DELTA_X = Math.abs((int) e2.getX() - (int) e1.getX());
                final int DELTA_Y = (int) e2.getY() - (int) e1.getY();
                fragment.isHorizontalFling = true;
                if (DELTA_Y > flingThreshold && Math.abs(DELTA_Y) > DELTA_X) {
                    fragment.isVerticalFling = true;
                } else {
                    fragment.isVerticalFling = false;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MonthTypeBFragment fragment = (MonthTypeBFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                fragment.isHorizontalFling = false;
                // GestureDetector reports distanceY as the previous position minus the current
                // one. A positive value therefore means the finger moved up, which clears the
                // vertical fling flag.
                if (distanceY > 0) {
                    fragment.isVerticalFling = false;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    }

    /**
     * Loads events and holidays for a range of list positions off the UI thread and caches one
     * MonthRange per position. The fragment is held weakly; onPreExecute registers the task with
     * it and onPostExecute unregisters it.
     */
    private static class MonthQueryTask extends AsyncTask<Void, Void, List<MonthRange>> {
        private WeakReference<MonthTypeBFragment> fragmentRef = null;
        private Context appContext;
        private ArrayList<Event> eventList = new ArrayList<>();
        private ArrayList<Event> monthEvents = new ArrayList<>();
        private int startPosition;
        private int endPosition;
        private MonthRange monthData;

        MonthQueryTask(MonthTypeBFragment fragment, int startPos, int endPos) {
            fragmentRef = new WeakReference<>(fragment);
            startPosition = startPos;
            endPosition = endPos;
            appContext = fragment.mainActivity.getApplicationContext();
        }

        public void release() {
            if (this.fragmentRef != null) {
                this.fragmentRef.clear();
                this.fragmentRef = null;
            }
        }

        @Override
        protected List<MonthRange> doInBackground(Void... params) {
            // The Julian range starts at the day BoxEventView.getFirstJulianDayOfMonth gives for
            // startPosition and ends at the day of monthIndexToTime(endPosition + 1). Example:
            // positions 100 to 101 end at the time for position 102.
            int firstDayJulian = BoxEventView.getFirstJulianDayOfMonth(startPosition);
            CalendarTime monthEndTime = monthIndexToTime(endPosition + 1);
            int numOfJulianDays = CalendarTime.julianDayOffset(monthEndTime.getMillisTruncated(), monthEndTime.getGmtOffset()) - firstDayJulian;
            Event.loadEvents(appContext, monthEvents, firstDayJulian, numOfJulianDays);
            WeakReference<MonthTypeBFragment> ref = fragmentRef;
            // The fragment may be gone by now. Without it, only the ranged events are loaded, and
            // the festival list stays null.
            MonthTypeBFragment fragment = ref == null ? null : ref.get();
            List festivalInfoList = null;
            if (fragment != null) {
                if (!fragment.isDateSelectable()) {
                    Event.loadAllEvents(appContext, eventList);
                }
                festivalInfoList = HolidayDao.queryHolidaysInRange(appContext, firstDayJulian, numOfJulianDays + firstDayJulian, fragment.includeHidden);
            }
            List<MonthRange> returnData = new ArrayList<>();
            // Every MonthRange receives the same event list and the same festival list; they
            // differ only by position. monthData ends up as the last one built, which
            // onPostExecute reads.
            for (int position = startPosition; position <= endPosition; position++) {
                monthData = new MonthRange(position);
                monthData.setEvents(monthEvents);
                monthData.setFestivalInfoList(festivalInfoList);
                returnData.add(monthData);
            }
            return returnData;
        }

        @Override
        protected void onPreExecute() {
            MonthTypeBFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.addTask(this);
            }
        }

        @Override
        protected void onPostExecute(List<MonthRange> returnData) {
            // A null fragment or null result ends the call before removeTask. A cancelled task is
            // unregistered and then ignored.
            MonthTypeBFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            CalLog.debug("MonthTypeBFragment", "MainMonthQueryTask onPostExecute: " + fragment);
            if (fragment == null || returnData == null) {
                CalLog.debug("MonthTypeBFragment", "MonthFragment is null, MainMonthQueryTask onPostExecute do nothing");
                return;
            }
            fragment.removeTask(this);
            if (isCancelled()) {
                CalLog.debug("MonthTypeBFragment", "MainMonthQueryTask is cancelled, onPostExecute do nothing");
                return;
            }
            // Record whether the shown range has events and which accounts they belong to
            if (fragment.mainQueryPending) {
                // hasEvents and eventTypes are recomputed only for the first result after
                // reloadData. eventTypes gets "1" for each event from the local account name and
                // "2&" for any other event.
                if (monthData.getAllEvents() == null || monthData.getAllEvents().isEmpty()) {
                    fragment.hasEvents = false;
                } else {
                    fragment.hasEvents = true;
                }
                fragment.eventTypes = "";
                for (Event exportedEvent : (ArrayList<Event>) monthData.getAllEvents()) {
                    fragment.eventTypes += (AccountTypeUtils.getLocalAccountName(appContext).equals(exportedEvent.accountName) ? "1" : "2&");
                }
                fragment.mainQueryPending = false;
            }
            if (!fragment.isDateSelectable()) {
                fragment.dayEvents.clear();
                fragment.dayEvents.addAll(eventList);
            }
            for (int position = startPosition; position <= endPosition; position++) {
                // Results are indexed from 0, while positions start at startPosition; for example,
                // positions 100 to 101 map to indices 0 and 1.
                fragment.monthEventsMap.put(position, returnData.get(position - startPosition));
            }
            // Only viewType 1 binds the fresh data to the attached month views and refreshes the
            // split events.
            if (fragment.viewType == 1) {
                for (int position = startPosition; position <= endPosition; position++) {
                    if (fragment.monthEventsMap.containsKey(position)) {
                        MonthRange eventsData = (MonthRange) fragment.monthEventsMap.get(position);
                        BoxMultiMonthsView monthView = (BoxMultiMonthsView) fragment.monthListView.findViewById(position);
                        if (monthView != null && eventsData != null) {
                            monthView.setFestivalInfoList(eventsData.getFestivalInfoList());
                            monthView.setEvent(eventsData.getDayEventMap());
                        }
                    }
                }
                fragment.refreshSplitEvents();
            }
        }
    }
}
