/*
 * Shows a month calendar in two modes: a vertical RecyclerView of month pages, and, while
 * isDateSelectable() is true (called week mode below), a week pager with a card layout sliding
 * beneath it, and animates between the two through weekGridAniView. MonthAdapter sets each
 * BoxEventView's tag and view id to its adapter position, so the rest of the class reaches the
 * current, previous and next month with findViewById(currentPosition - 1, + 0, + 1). Event and
 * holiday data are queried per month by GridMonthQueryTask on AsyncTask's serial executor and
 * cached in monthEventMap keyed by month position; binding, scrolling, transitions and animations
 * all read that cache. The scroll listener moves currentPosition, and when scrolling goes idle it
 * pushes the new month into calendarController, the selection and the week pager. The nested
 * helper classes hold the fragment only weakly and are cut loose in onDetach.
 */
package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.BaseCalendarFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.MainContentFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AnimateCalendarView;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.holiday.HolidayDao;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.CardLayoutSlideUtil;
import com.evmerel.calendar.util.CardMovementFrameLayout;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ItemViewHolder;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;

import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ResourceHolder;
import app.util.TimeZoneUtils;
import calendar.permission.PermissionProxy;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Lifecycle order matters: onAttach replaces monthEventMap, onCreate loads dimensions and the
 * controller, onCreateView builds the list and transition views (reading headerHeight and
 * resources from onCreate), and onViewCreated creates the card slide helper, which needs
 * mInsetsFrame from onCreateView.
 */
public class MonthTypeCFragment extends MonthFragment implements CalendarController.CalendarListener, BoxEventView.OnViewTouchListener, EventLayout.HeightChangeListener {
    /**
     * The static sizes are filled by loadDimensions and shared by every instance of this class;
     * the static nested gesture listeners read swipeThreshold directly. headerHeight is the week
     * title height and the divider's top margin.
     */
    private static int headerHeight;
    private static int gridPadding;
    private static int cellSpacing;
    private static int cellMargin;
    private static int paddingStart;
    private static int paddingEnd;
    private static int paddingStartRtl;
    private static int paddingEndRtl;
    private static int swipeThreshold;
    private static int paddingStartWeek;
    private static int paddingStartWeekRtl;
    /**
     * Height of the week pager, and the translationY the card rests at in week mode, so the card
     * sits just under one week row.
     */
    static int weekHeight;
    /**
     * In onScrolled, once the first visible month's top has moved above -flingThreshold, the
     * following month becomes currentPosition.
     */
    private static int flingThreshold;
    /**
     * Draws the grid during both directions of the month/week switch; animateDayToGrid and
     * animateGridToDay load it with rows, the selected cell and three months of events.
     */
    WeekGridAniView weekGridAniView;
    private long resumeTime;
    /**
     * Records currentPosition at the moment a drag starts.
     */
    private int savedPosition;
    /**
     * The events stored under the activity's current key in the current or first visible month's
     * day map; handed to weekGridAniView.updateHasUpcoming.
     */
    private ArrayList festivalList;
    /**
     * One-shot latches for onOffsetChanged: expandDone is set when the offset reaches 1 with
     * animStartFraction 1, collapseDone when it reaches 0 with animStartFraction 0; each is
     * cleared when the offset returns to the opposite end.
     */
    private boolean expandDone;
    private boolean collapseDone;
    /**
     * Set to 0 or 1 by loadDimensions for large windows with week numbers, and flipped by
     * onOffsetChanged when a collapse or expand completes; it decides which latch a fraction of 0
     * or 1 can set.
     */
    private float animStartFraction;
    /**
     * Width of a day cell minus side and inner margins, computed in onCreateView; each
     * GridMonthQueryTask copies it when constructed to lay out event titles.
     */
    private float cellWidth;
    /**
     * The 600 ms week-to-month animator from animateDayToGrid; onDestroyView cancels it.
     */
    private ValueAnimator transitionAnimator;
    VRecyclerView monthList;
    private EventLayout eventLayout;
    private ViewPager2 weekPager;
    VDivider sideDivider;
    View contentView;
    View monthTitleView;
    ViewGroup.MarginLayoutParams titleLayoutParams;
    ViewGroup.MarginLayoutParams dividerLayoutParams;
    GestureDetector monthGestureDetector;
    boolean animating;
    boolean animatingToGrid;
    boolean gestureMoved;
    boolean verticalFling;
    boolean isLandscape;
    boolean pendingHighlight;
    /**
     * Height of one week row in pixels; expandedHeight is six of these, and the week-to-month
     * animation starts the card at this translation.
     */
    int weekRowHeight;
    /**
     * Week row that holds today, refreshed in onResume and onHiddenChanged; weather results go to
     * this week page and the next.
     */
    int currentWeekRow;
    /**
     * Tag of the selected week page in mWeekPager; used to find that page and compared with
     * getWeekRow(time) in loadWeek.
     */
    int selectedWeekRow;
    /**
     * Card translation when collapsed: expandedHeight minus trailingRows rows, set by
     * refreshWeekLayout and used as the collapse target in animateWeekTranslation and
     * onHiddenChanged.
     */
    float collapsedOffset;
    /**
     * Six week rows, the tallest month grid; rewritten whenever weekRowHeight changes.
     */
    float expandedHeight;
    /**
     * Query results per month position; onAttach(Context) swaps in a map capped at 24 entries, so
     * entries may vanish and every read checks containsKey or null first.
     */
    LinkedHashMap monthEventMap = new LinkedHashMap<>();
    final HashMap<Integer, Object> weekEventMap = new HashMap<>();
    private MonthAdapter monthAdapter;
    private LinearLayoutManager layoutManager;
    private int scrollTop;
    private MonthGestureListener monthGestureListener;
    private WeekGestureListener weekGestureListener;
    /**
     * The last three tasks started by loadMonthsAsync; onDetach clears their references so late
     * results are dropped.
     */
    private GridMonthQueryTask currentQueryTask;
    private GridMonthQueryTask nextQueryTask;
    private GridMonthQueryTask prevQueryTask;
    /**
     * Set in onDestroy; reloadMonths still clears the caches afterwards but starts no new queries.
     */
    private boolean destroyed;
    private Resources resources;
    private final int animDuration;
    /**
     * Month the list treats as current; it drives selection, the three-page neighbourhood used by
     * most methods, and which query result may replace dayEvents.
     */
    private int currentPosition;
    /**
     * Adapter position of the first visible month page, from onScrolled.
     */
    private int visiblePosition;
    /**
     * Month position of today, or -1 until onResume or resetToToday sets it.
     */
    private int todayPosition;
    /**
     * The currentPosition last reported to onDayChangedInternal, so a scroll reports each month
     * change once.
     */
    private int lastPosition;
    private RefreshRunnable refreshRunnable;
    private boolean firstLoad;
    /**
     * Rows the current month lacks relative to six, computed by refreshWeekLayout.
     */
    private int trailingRows;
    private int pendingRows;
    /**
     * True only while the fragment is resumed and not hidden; handleEvent ignores most controller
     * events while it is false.
     */
    private boolean active;
    /**
     * Month position last reported by onDayTouched; handleTap sends the release to that page, and
     * -1 means no page has been touched.
     */
    private int touchedPosition;
    /**
     * Set by onTimeSelected for animateGridToDay: accumulatedRows sums the selected time's row
     * over the attached months from the first visible one, and columnOffset is the day's column in
     * its own month.
     */
    private int accumulatedRows;
    private int columnOffset;
    private final Paint titlePaint;

    /**
     * Starts at today, clamped to 1901-01-01 through 2099-12-31; months are set as 11 and 0 here,
     * the last and first months when counted from 0.
     */
    public MonthTypeCFragment() {
        animDuration = 600;
        currentPosition = 0;
        visiblePosition = 0;
        todayPosition = -1;
        lastPosition = 0;
        refreshRunnable = new RefreshRunnable(this);
        firstLoad = true;
        trailingRows = 0;
        pendingRows = 0;
        active = false;
        touchedPosition = -1;
        accumulatedRows = 0;
        columnOffset = 0;
        titlePaint = new Paint();
        mTempTime = new CalendarTime();
        mTempTime.setNow();
        // Example: a clock reading the year 2105 selects 2099, month 11, day 31; a year of 1899
        // selects 1901, month 0, day 1.
        if (mTempTime.getYear() > 2099) {
            mTempTime.setYear(2099);
            mTempTime.setMonth(11);
            mTempTime.setDay(31);
        } else if (mTempTime.getYear() < 1901) {
            mTempTime.setYear(1901);
            mTempTime.setMonth(0);
            mTempTime.setDay(1);
        }
        // The returned millis are discarded; the call is made only for its effect on mTempTime
        // after the clamp.
        mTempTime.getMillis(true);
    }

    /**
     * A time of -1 selects the current clock time; otherwise the same clamp as the no-argument
     * constructor applies, and host becomes hostFragment.
     */
    public MonthTypeCFragment(long time, boolean flag, MainContentFragment host) {
        animDuration = 600;
        currentPosition = 0;
        visiblePosition = 0;
        todayPosition = -1;
        lastPosition = 0;
        refreshRunnable = new RefreshRunnable(this);
        firstLoad = true;
        trailingRows = 0;
        pendingRows = 0;
        active = false;
        touchedPosition = -1;
        accumulatedRows = 0;
        columnOffset = 0;
        titlePaint = new Paint();
        long millis = time == -1L ? System.currentTimeMillis() : time;
        mTempTime = new CalendarTime();
        mTempTime.setMillis(millis);
        mTempTime.getMillis(true);
        if (mTempTime.getYear() > 2099) {
            mTempTime.setYear(2099);
            mTempTime.setMonth(11);
            mTempTime.setDay(31);
        } else if (mTempTime.getYear() < 1901) {
            mTempTime.setYear(1901);
            mTempTime.setMonth(0);
            mTempTime.setDay(1);
        }
        mTempTime.getMillis(true);
        hostFragment = host;
    }

    /**
     * Recomputes trailingRows and collapsedOffset for the controller's month and creates or
     * reconfigures the card slide helper. It returns until initTransitionViews has set
     * mInsetsFrame, which is why onViewCreated, not the constructor, makes the first call.
     */
    private void refreshWeekLayout() {
        if (mInsetsFrame == null) {
            return;
        }
        MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(calendarController.getTime().getYear(), calendarController.getTime().getMonth(), Utils.getFirstDayOfWeek());
        // getRowOf is 0-based. Example: a 31-day month whose first day sits in column 3 puts day
        // 31 on row (31 + 3 - 1) / 7 = 4, giving 5 - 4 = 1 trailing row; a month reaching row 5
        // gives 0.
        int rows = 5 - monthDisplayHelper.getRowOf(monthDisplayHelper.getNumberOfDaysInMonth());
        trailingRows = rows;
        float fullHeight = expandedHeight;
        float rowHeight = weekRowHeight;
        // Example: weekRowHeight 100 and one trailing row give expandedHeight 600 and
        // collapsedOffset 600 - 100 = 500.
        float collapsedHeight = collapsedOffset = fullHeight - rows * rowHeight;
        CardLayoutSlideUtil slideUtil = mMonthScrollHelper;
        // The first call builds the helper with all the card, pager and list views; later calls
        // only pass new sizes and then move to the row of the selected day.
        if (slideUtil == null) {
            mMonthScrollHelper = new CardLayoutSlideUtil(mainActivity, this, rowHeight, collapsedHeight, gridPadding, rows, collapsedOffset, weekPager, mWeekPager, cardLayout, mListView, headerContainer);
        } else {
            slideUtil.reconfigure(mainActivity, rowHeight, collapsedHeight, gridPadding, rows);
            scrollToRow(monthDisplayHelper.getRowOf(calendarController.getTime().getDayOfMonth()));
        }
    }

    /**
     * Applies weekHeight to the week pager, and in week mode also moves the card to rest just
     * below it.
     */
    private void syncWeekHeight() {
        View pagerView = mWeekPager;
        if (pagerView != null) {
            ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
            layoutParams.height = weekHeight;
            mWeekPager.setLayoutParams(layoutParams);
        }

        if (isDateSelectable()) {
            cardLayout.setTranslationY(weekHeight);
        }
    }

    /**
     * Runs the week-to-month animation for the controller's selected day; onCollapse calls it.
     */
    private void animateToCurrentDay() {
        animateDayToGrid(calendarController.getTime());
    }

    /**
     * Far targets first jump without animation to three months short of the position, on the side
     * the list is coming from, then make the final move; near targets go straight to monthList.T.
     */
    private void scrollToMonth(int position) {
        int current = this.currentPosition;
        int distance = position - current;
        // Example: from 10 to 20 the distance 10 is clamped to 3, offset is -3, and the list jumps
        // to 17; from 20 to 10 the offset is +3 and it jumps to 13; from 10 to 12 the offset is
        // -2, so the else branch is taken.
        int offset = -(position > current ? Math.min(distance, 3) : Math.max(distance, -3));
        if (Math.abs(offset) >= 3) {
            // jump close to the target first, then scroll the last few rows
            monthList.scrollToPosition(offset + position);
            MonthTypeCFragment fragment = this;
            // The final move runs 50 ms later, after the jumped-to position has had a chance to
            // lay out.
            monthList.postDelayed(() -> fragment.scrollToRowNoAnim(position), 50L);
        } else {
            monthList.T(position, 0);
        }
    }

    /**
     * Adds getDisplayRow of the current month page and its two neighbours; a page that is not
     * attached adds 0. Callers treat a sum of 0 or less, or above 18 (three months of six rows),
     * as an error and fall back to 6.
     */
    private int countDisplayRows() {
        BoxMonthView currentView = (BoxEventView) monthList.findViewById(currentPosition);
        int displayRow;
        if (currentView != null) {
            displayRow = currentView.getDisplayRow();
        } else {
            displayRow = 0;
        }
        BoxMonthView prevView = (BoxEventView) monthList.findViewById(currentPosition - 1);
        if (prevView != null) {
            displayRow += prevView.getDisplayRow();
        }
        BoxMonthView nextView = (BoxEventView) monthList.findViewById(currentPosition + 1);
        return nextView != null ? displayRow + nextView.getDisplayRow() : displayRow;
    }

    /**
     * Returns the week page tagged with the pager's current item, or null while the pager is
     * absent or has no children.
     */
    private BoxWeekView getCurrentWeekView() {
        ViewGroup group = mWeekPager;
        if (group != null && group.getChildCount() > 0) {
            ViewPager2 pager = mWeekPager;
            return (BoxWeekView) pager.findViewWithTag(pager.getCurrentItem());
        }
        return null;
    }

    /**
     * Prepares the next month's grid for the switch animation by placing its layout offsets
     * relative to the current page's top. Returns null when either page is detached or the next
     * page has no grid config or environment.
     */
    private MonthBoxGrid prepareNextMonthConfig(BoxEventView currentView, int listHeight, int monthOffset, int rowHeight, int viewTop) {
        BoxEventView nextView = getCurrentEventView2();
        if (nextView != null && currentView != null) {
            MonthBoxGrid monthConfig = nextView.getMonthConfig();
            if (monthConfig == null) {
                return null;
            }
            BoxExternalEnvironment environment = monthConfig.getEnvironment();
            if (environment == null) {
                return null;
            }
            nextView.setLeadingPaintersVisible(true, false);
            if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                nextView.setTrailingPaintersVisible(true, false);
            }
            // Example with listHeight 2000, monthOffset 500 and viewTop -100: topOffset -1900,
            // centerOffset -400, bottomOffset 1600.
            environment.topOffset = -listHeight - viewTop;
            environment.centerOffset = -monthOffset - viewTop;
            environment.bottomOffset = listHeight - monthOffset - viewTop;
            return monthConfig;
        }
        return null;
    }

    /**
     * Same role as prepareNextMonthConfig for the month before current, except that a missing page
     * is built here instead of giving up.
     */
    private MonthBoxGrid preparePrevMonthConfig(BoxEventView currentView, int listHeight, int rowHeight, int viewTop) {
        BoxEventView prevView = (BoxEventView) monthList.findViewById(currentPosition - 1);
        // When the previous page is detached, or the current one is, a fresh BoxEventView is
        // created for currentPosition - 1 and filled from the cache and weather, so the animation
        // still has a previous month.
        if (prevView == null || currentView == null) {
            prevView = new BoxEventView(mainActivity, calendarController, this);
            prevView.loadDisplayFlags();
            prevView.setSelectedTime(MonthFragment.monthIndexToTime(currentPosition - 1), false);
            MonthEventsData displayEvents = (MonthRange) monthEventMap.get(currentPosition - 1);
            if (displayEvents != null) {
                prevView.setFestivalInfoList(displayEvents.getFestivalInfoList());
                prevView.setEvent(displayEvents);
            }
            prevView.setWeather(activityFragments);
            // The detached view is measured at most the list's width with unbounded height so that
            // it builds its grid config before getMonthConfig is read.
            prevView.measure(View.MeasureSpec.makeMeasureSpec(monthList.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        MonthBoxGrid monthConfig = prevView.getMonthConfig();
        if (monthConfig == null) {
            return null;
        }
        BoxExternalEnvironment environment = monthConfig.getEnvironment();
        if (environment == null) {
            return null;
        }
        if (Utils.getPendingCode() != 9 && Utils.getPendingCode() != 10) {
            prevView.setLeadingPaintersVisible(false, true);
        } else {
            prevView.setLeadingPaintersVisible(false, false);
        }
        // Example with rowHeight 120, lastRowOfMonth(previous) 5 and viewTop 0: topOffset -120,
        // centerOffset 600, bottomOffset listHeight.
        environment.topOffset = -rowHeight - viewTop;
        environment.centerOffset = rowHeight * Utils.lastRowOfMonth(currentPosition - 1) - viewTop;
        environment.bottomOffset = listHeight + viewTop;
        return monthConfig;
    }

    /**
     * Long presses only reach the current month page in month mode, and nothing happens while the
     * activity reports interaction disabled.
     */
    private void handleLongPress(MotionEvent event) {
        MainActivity activity = mainActivity;
        if (activity != null && activity.isInteractionDisabled()) {
            return;
        }
        if (isDateSelectable()) {
            return;
        }
        BoxEventView view = findCurrentMonthView();
        if (view != null) {
            view.handleTouchDown(event);
        }
    }

    /**
     * Returns false only when the activity reports interaction disabled; otherwise it returns true
     * even when no page took the event.
     */
    private boolean handleTap(MotionEvent event) {
        MainActivity activity = mainActivity;
        if (activity != null && activity.isInteractionDisabled()) {
            return false;
        }
        if (isDateSelectable()) {
            BoxWeekView weekView = getCurrentWeekView();
            if (weekView != null) {
                // In week mode the release opens the day under the touch on the current week page,
                // passing "2" as the source.
                weekView.openDayFromTouch(event, "2");
            }
        } else if (touchedPosition >= 0) {
            ViewGroup list = this.monthList;
            if (list != null && list.getChildCount() > 0) {
                BoxEventView view = (BoxEventView) this.monthList.findViewById(touchedPosition);
                if (view != null) {
                    view.handleTouchUp(event);
                    setHeaderAlpha(1.0F);
                }
            }
        }
        // The tap counts as consumed so the gesture detector's caller treats it as handled.
        return true;
    }

    /**
     * Inflates the month list from its ViewStub, attaches MonthAdapter and a vertical
     * LinearLayoutManager, and installs the listener that keeps currentPosition and the selection
     * in step with scrolling.
     */
    private void initMonthList() {
        ViewStub viewStub = (ViewStub) contentContainer.findViewById(R.id.month_list_stub);
        // A ViewStub leaves its parent once inflated, so a second call finds nothing and returns
        // without adding another list.
        if (viewStub == null) {
            return;
        }
        monthList = (VRecyclerView) viewStub.inflate();
        monthAdapter = new MonthAdapter(this);
        monthList.setAdapter(monthAdapter);
        layoutManager = new LinearLayoutManager(mainActivity);
        monthList.setLayoutManager(layoutManager);
        // Starts at the month chosen in onCreate, so the first layout shows it without scrolling.
        monthList.scrollToPosition(currentPosition);
        monthList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag records where it started and drops any pending day and week index.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Clearing the remembered column also clears the row, so both indices are
                    // reset together.
                    savedPosition = currentPosition;
                    if (prevSelectedCol != -1) {
                        prevSelectedCol = -1;
                        prevSelectedRow = -1;
                    }
                }
                // Every state but idle disables the buttons until scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setButtonEnable(true);
                    setMenuEnable(false);
                    VcdTracker.getInstance(mainActivity).reportSlidingArea("2", "", "1");
                    // The new selection keeps the controller's exact day when the current month
                    // already holds it, uses the clock time for today's month, and otherwise takes
                    // monthIndexToTime for the month.
                    CalendarTime time = new CalendarTime();
                    if (currentPosition == getMonthIndex(calendarController.getTime())) {
                        time.copyFrom(calendarController.getTime());
                    } else if (currentPosition == todayPosition) {
                        time.setMillis(System.currentTimeMillis());
                    } else {
                        time.copyFrom(MonthFragment.monthIndexToTime(currentPosition));
                    }
                    // The selected millis must be set before onDaySelected and loadWeek,
                    // which read the new selection.
                    calendarController.setTimeMillis(time.getMillis(true));
                    onDaySelected(time);
                    loadWeek(time, true);
                    refreshSplitEvents();
                    // Pages are looked up by tag here; the adapter sets tag and id to the same
                    // position, so this finds the same page findViewById would.
                    BoxEventView currentView = (BoxEventView) monthList.findViewWithTag(currentPosition);
                    if (currentView != null) {
                        if (!isDateSelectable()) {
                            currentView.setIsCurrentView(true);
                            currentView.invalidate();
                        }
                        // In week mode the current page is not flagged current but its boxes are
                        // still refreshed; both neighbours are always flagged not current.
                        currentView.monthGrid.refreshBoxes();
                        BoxEventView prevView = (BoxEventView) monthList.findViewWithTag(currentPosition - 1);
                        if (prevView != null) {
                            prevView.setIsCurrentView(false);
                            prevView.invalidate();
                        }
                        BoxEventView nextView = (BoxEventView) monthList.findViewWithTag(currentPosition + 1);
                        if (nextView != null) {
                            nextView.setIsCurrentView(false);
                            nextView.invalidate();
                        }
                    }
                } else {
                    CalLog.debug("MonthTypeCFragment", "onPageScrollStateChanged setButtonEnable false");
                    setButtonEnable(false);
                    setMenuEnable(true);
                }
            }

            // Recomputes currentPosition from the first visible page and reports a change of month
            // through onDayChangedInternal.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible page stays current until enough of it has scrolled away; then
                // the next page takes over.
                visiblePosition = layoutManager.findFirstVisibleItemPosition();
                BoxEventView boxEventView = (BoxEventView) monthList.findViewWithTag(visiblePosition);
                if (boxEventView != null) {
                    int top = boxEventView.getTop();
                    scrollTop = top;
                    // For today's month the switch point is today's row. Example: row 3,
                    // displayScale 120 and paddingTiny 8 give 368, so a top of -400 makes the next
                    // month current and -300 keeps today's month.
                    if (todayPosition == visiblePosition) {
                        int todayRow = boxEventView.getRowOfTime(mainActivity.getCurrentTime());
                        float distance = Math.abs(top);
                        if (distance > todayRow * mainActivity.displayScale + ResourceHolder.paddingTiny) {
                            currentPosition = visiblePosition + 1;
                        } else {
                            currentPosition = visiblePosition;
                        }
                    } else if (top < -flingThreshold) {
                        currentPosition = visiblePosition + 1;
                    } else {
                        currentPosition = visiblePosition;
                    }
                    // Reporting only on change stops every scroll pixel from re-running the
                    // day-changed path.
                    if (lastPosition != currentPosition) {
                        onDayChangedInternal(MonthFragment.monthIndexToTime(currentPosition), false);
                        lastPosition = currentPosition;
                    }
                }
            }
        });
    }

    /**
     * Inflates the transition layer once: the insets frame below the top bar, a hidden extra
     * pager, the card layout starting fully transparent, and the side divider. It needs
     * mGestureDetector from onCreateView and sets mInsetsFrame, which refreshWeekLayout and the
     * animations rely on.
     */
    private void initTransitionViews() {
        ViewStub viewStub = (ViewStub) contentContainer.findViewById(R.id.month_transition_stub);
        if (viewStub == null) {
            return;
        }
        View view = viewStub.inflate();
        // The insets frame's top margin follows CalendarViewStyle.topBarMargin; updateLayoutSizes
        // repeats this after size changes.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (mInsetsFrame = (FrameLayout) view.findViewById(R.id.insets_frame))
                .getLayoutParams();
        layoutParams.topMargin = CalendarViewStyle.topBarMargin;
        mInsetsFrame.setLayoutParams(layoutParams);
        (weekPager = (ViewPager2) view.findViewById(R.id.month_type_c_week_pager)).setVisibility(View.GONE);
        cardLayout = (CardMovementFrameLayout) view.findViewById(R.id.month_type_c_card_layout);
        (sideDivider = (VDivider) view.findViewById(R.id.side_divider)).setAlpha(1.0F);
        CommonUtils.setMainTitleBackground(mainActivity, cardLayout);
        initWeekPager(view);
        initListView(view);
        // The inner list view gets the week gesture detector, so flings and scrolls over it update
        // gestureMoved and verticalFling.
        mListView.setDetector(mGestureDetector);
        mListView.setMonthViewType(2);
        // The card stays invisible until a transition or animation fades it in.
        cardLayout.setAlpha(0.0F);
    }

    /**
     * Keeps the event layout's top margin equal to the current top bar margin; does nothing before
     * onCreateView finds the layout.
     */
    private void updateHeaderMargin() {
        View layout = this.eventLayout;
        if (layout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = CalendarViewStyle.topBarMargin;
            this.eventLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads every size from resources into the static fields and chooses the week row and week
     * pager heights, so it must run before onCreateView, which sizes the title from headerHeight
     * and reads the resources field.
     */
    private void loadDimensions() {
        resources = mainActivity.getResources();
        // Four cases: week numbers in a large unsplit normal window take the normal sizes with
        // animStartFraction 0; other large windows with week numbers take the large sizes with 1;
        // small windows with week numbers use week_height_2 for both; without week numbers both
        // use week_height.
        if (showWeekNumber) {
            if (mainActivity.isLargeWindow()) {
                if (!mainActivity.isSplitEnabled() && screenStyle == ScreenUtils.ScreenStyle.Normal) {
                    weekRowHeight = CalendarViewStyle.normalWeekBase + CalendarViewStyle.normalWeekExtra;
                    weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height_3);
                    animStartFraction = 0.0F;
                } else {
                    weekRowHeight = CalendarViewStyle.largeWeekBase + CalendarViewStyle.largeWeekExtra;
                    weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height_2);
                    animStartFraction = 1.0F;
                }
            } else {
                // In this branch animStartFraction is left as it was.
                weekRowHeight = weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height_2);
            }
        } else {
            weekRowHeight = weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height);
        }

        // The header follows the top bar margin rather than a resource of its own.
        headerHeight = CalendarViewStyle.topBarMargin;
        gridPadding = resources.getDimensionPixelSize(R.dimen.month_type_c_grid_padding);
        cellSpacing = resources.getDimensionPixelSize(R.dimen.month_type_c_cell_spacing);
        cellMargin = resources.getDimensionPixelSize(R.dimen.month_type_c_cell_margin);
        paddingStart = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_left);
        paddingEnd = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_bottom);
        paddingStartRtl = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_height_large);
        paddingEndRtl = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_text_gap);
        swipeThreshold = resources.getDimensionPixelSize(R.dimen.month_type_c_swipe_threshold);
        paddingStartWeekRtl = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_top);
        paddingStartWeek = resources.getDimensionPixelSize(R.dimen.calendar_view_style_cell_padding_right);
        MonthFragment.sSplitTopHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_split_top_height);
        flingThreshold = resources.getDimensionPixelSize(R.dimen.month_type_c_fling_threshold);
        MainActivity activity = mainActivity;
        // The content height without the bar is converted to dp so it can be compared with the
        // integer thresholds in resources.
        float contentHeightDp = ScreenUtils.pxToDp(activity, CalendarViewStyle.getContentHeightWithoutBar(activity));
        if (mainActivity.isLargeWindow()) {
            // Example: with a threshold of 600 dp, 560 dp of content gives weekCountBase - 1, and
            // 640 dp gives weekCountBase.
            MonthFragment.sPendingDayPosition = contentHeightDp < resources.getInteger(R.integer.month_week_count_min_height_dp_large) ? CalendarViewStyle.weekCountBase - 1 : CalendarViewStyle.weekCountBase;
        } else {
            MonthFragment.sPendingDayPosition = contentHeightDp < resources.getInteger(R.integer.month_week_count_min_height_dp) ? CalendarViewStyle.weekCountBase - 1 : CalendarViewStyle.weekCountBase;
        }

        // Derived last, from whichever weekRowHeight the branches above chose.
        expandedHeight = weekRowHeight * 6.0F;
    }

    /**
     * Used by scrollToMonth's delayed step; it does nothing once monthList is null.
     */
    private void scrollToRowNoAnim(int rowIndex) {
        VRecyclerView list = this.monthList;
        if (list != null) {
            list.T(rowIndex, 0);
        }
    }

    /**
     * Restores the normal-window sizes without consulting window size or split state, then
     * reapplies them; onOffsetChanged calls it when an expand has come back to 0.
     */
    private void resetLayoutSizes() {
        if (showWeekNumber) {
            weekRowHeight = CalendarViewStyle.normalWeekBase + CalendarViewStyle.normalWeekExtra;
            weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height_3);
        } else {
            weekRowHeight = weekHeight = resources.getDimensionPixelSize(R.dimen.month_type_c_week_height);
        }

        // expandedHeight must change before refreshWeekLayout, which derives collapsedOffset from
        // it.
        expandedHeight = weekRowHeight * 6.0F;
        syncWeekHeight();
        refreshWeekLayout();
    }

    private void refreshViews() {
        invalidateVisibleViews();
    }

    /**
     * Invalidates the current month page only when its layoutDirty flag is set, and sets the flag
     * on the two neighbours; it does nothing while the list has no children.
     */
    private CalendarTime invalidateVisibleViews() {
        ViewGroup list = this.monthList;
        if (list != null && list.getChildCount() > 0) {
            int position = this.currentPosition;
            BoxEventView currentView = (BoxEventView) this.monthList.findViewById(position);
            if (currentView != null && currentView.layoutDirty) {
                currentView.invalidate();
            }
            // The loop runs once, with offset 1, so only the immediate neighbours are marked.
            for (int offset = 1; offset > 0; offset--) {
                BoxMonthView prevView = (BoxEventView) this.monthList.findViewById(position - offset);
                if (prevView != null) {
                    prevView.layoutDirty = true;
                }
                BoxMonthView nextView = (BoxEventView) this.monthList.findViewById(position + offset);
                if (nextView != null) {
                    nextView.layoutDirty = true;
                }
            }
        }
        return null;
    }

    /**
     * Week mode only: expanding animates the card's translationY from where it is to weekHeight,
     * collapsing animates it to collapsedOffset, both with the spring-like interpolator.
     */
    public void animateWeekTranslation(boolean expand) {
        if (!isDateSelectable()) {
            return;
        }

        Animator animator;
        if (expand) {
            if (isDateSelectable()) {
                View view = cardLayout;
                animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getTranslationY(), weekHeight});
            } else {
                View view = cardLayout;
                animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getTranslationY(), mMonthScrollHelper.getMaxY()});
            }
        } else {
            View view = cardLayout;
            animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getTranslationY(), collapsedOffset});
        }

        animator.setInterpolator(Utils.createSpringLikeInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (expand) {
            // Both directions use 600 ms; requireNonNull throws a NullPointerException when no
            // host fragment was set.
            Objects.requireNonNull(hostFragment);
            animatorSet.setDuration(600L);
        } else {
            Objects.requireNonNull(hostFragment);
            animatorSet.setDuration(600L);
        }
        animatorSet.start();
    }

    /**
     * By this point initTransitionViews has run, so refreshWeekLayout can create the slide helper;
     * the card then starts one top-bar height down.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        refreshWeekLayout();
        cardLayout.setTranslationY(CalendarViewStyle.getTopBarHeight(mainActivity));
    }

    /**
     * Rebinds every month page, for example after cached data changes.
     */
    public void refreshAdapter() {
        RecyclerView.Adapter adapter = monthAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Week mode reports the card's translationY; month mode reports the activity's scroll offset,
     * and 0 once the activity is gone. onResume saves this value just before starting the host's
     * view animation.
     */
    @Override
    public float getWeatherOffset() {
        if (isDateSelectable()) {
            return cardLayout.getTranslationY();
        }
        if (Utils.isActivityAlive(mainActivity)) {
            return mainActivity.getScrollOffset();
        }
        return 0.0F;
    }

    /**
     * Collects month grid configs for the host's view-switch animation, keyed by month position.
     * Returns null whenever the view or config it needs is missing.
     */
    @Override
    public HashMap getTransitionViews() {
        // Week mode sends only the current week page's animation config, keyed by the controller's
        // month index and shifted by that page's month delta.
        if (isDateSelectable()) {
            BoxWeekView weekView = getCurrentWeekView();
            if (weekView == null) {
                return null;
            }
            HashMap map = new HashMap<>();
            MonthBoxGrid monthConfigForAnim = weekView.getMonthConfigForAnim();
            // Pending code 4 calls updateCellsAlpha with both flags false; every other code passes
            // both as true.
            if (Utils.getPendingCode() == 4) {
                weekView.updateCellsAlpha(false, false);
            } else {
                weekView.updateCellsAlpha(true, true);
            }
            int monthDeltaYForAnim = weekView.getMonthDeltaYForAnim();
            BoxExternalEnvironment environment = monthConfigForAnim.getEnvironment();
            environment.animOffsetY = monthDeltaYForAnim;
            environment.animLayoutTop = environment.layoutTop;
            map.put(getMonthIndex(calendarController.getTime()), monthConfigForAnim);
            return map;
        }
        // Month mode sends the current month and, when available, the next and previous months; a
        // missing neighbour leaves its key out instead of failing the call.
        BoxEventView currentView = findCurrentMonthView();
        if (currentView == null) {
            return null;
        }
        MonthBoxGrid monthConfig = currentView.getMonthConfig();
        if (monthConfig == null) {
            return null;
        }
        BoxExternalEnvironment environment = monthConfig.getEnvironment();
        if (environment != null && monthAdapter != null) {
            currentView.setLeadingPaintersVisible(false, true);
            // Leading painters of the first kind stay on only for the first list position or
            // pending codes 9 and 10.
            currentView.setLeadingPaintersVisible(true,
                    currentPosition == 0 || Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10);
            if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                currentView.setTrailingPaintersVisible(false, true);
            }
            // monthOffset is displayScale times the current month's last row, and rowHeight is
            // displayScale cut to an int.
            int listHeight = monthList.getHeight();
            int monthOffset = (int) (mainActivity.displayScale * Utils.lastRowOfMonth(currentPosition));
            int rowHeight = (int) mainActivity.displayScale;
            int viewTop = currentView.getTop();
            // Example with listHeight 2000, monthOffset 600 and viewTop -50: topOffset -550,
            // centerOffset 50, bottomOffset -2050.
            environment.topOffset = -monthOffset - viewTop;
            environment.centerOffset = 0 - viewTop;
            environment.bottomOffset = -listHeight + viewTop;
            HashMap map = new HashMap<>();
            map.put(currentPosition, monthConfig);
            MonthBoxGrid nextConfig = prepareNextMonthConfig(currentView, listHeight, monthOffset, rowHeight, viewTop);
            if (nextConfig != null) {
                map.put(currentPosition + 1, nextConfig);
            }
            MonthBoxGrid prevConfig = preparePrevMonthConfig(currentView, listHeight, rowHeight, viewTop);
            if (prevConfig != null) {
                map.put(currentPosition - 1, prevConfig);
            }
            return map;
        }
        return null;
    }

    /**
     * Prepares the grid position animateGridToDay uses for the selected time by summing rows over
     * the attached pages from the first visible month up to the time's month.
     */
    @Override
    public void onTimeSelected(CalendarTime time) {
        int offset = 0;
        accumulatedRows = 0;
        CalendarTime firstTime = MonthFragment.monthIndexToTime(visiblePosition);
        // The loop covers each month from the first visible one through the time's month. Example:
        // first visible March 2024 and a time in May 2024 give 0 * 12 + 4 - 2 = 2, so offsets 0, 1
        // and 2 are visited; pages not attached add nothing.
        for (; offset <= (time.getYear() - firstTime.getYear()) * 12 + time.getMonth() - firstTime.getMonth(); offset++) {
            BoxEventView view = (BoxEventView) monthList.findViewById(visiblePosition + offset);
            if (view != null) {
                accumulatedRows += view.getRowOfTime(time);
            }
        }
        // Column of the day within its own month, 0-based, using the user's first day of week.
        columnOffset = new MonthDisplayHelper(time.getYear(), time.getMonth(), Utils.getFirstDayOfWeek()).getColumnOf(time.getDayOfMonth());
    }

    /**
     * Reapplies the shown page's time in the current time zone so a time-zone change redraws
     * correctly, and in month mode re-sends cached data for the current month.
     */
    public void refreshCurrentView() {
        if (isDateSelectable()) {
            View pagerView = mWeekPager;
            if (pagerView == null) {
                return;
            }
            View view = pagerView.findViewWithTag(selectedWeekRow);
            if (view instanceof BoxWeekView) {
                BoxWeekView weekView = (BoxWeekView) view;
                CalendarTime time = new CalendarTime();
                time.copyFrom(weekView.getTime());
                // The page's time is copied first, so changing the zone never alters the page's
                // own time object before applyTime.
                time.setTimeZoneById(TimeZoneUtils.getTimeZoneId(null, null));
                weekView.applyTime(time, false, 0.0F);
            }
        } else {
            View list = this.monthList;
            if (list == null) {
                return;
            }
            View view = list.findViewById(currentPosition);
            if (view instanceof BoxEventView) {
                BoxEventView eventView = (BoxEventView) view;
                CalendarTime time = new CalendarTime();
                time.copyFrom(eventView.getTime());
                time.setTimeZoneById(TimeZoneUtils.getTimeZoneId(null, null));
                eventView.setSelectedTime(time, false);
                // Cached data is re-sent only when the month is still in the capped cache.
                AbstractMap map = monthEventMap;
                if (map != null && map.containsKey(currentPosition)) {
                    MonthEventsData displayData = (MonthEventsLayer) monthEventMap.get(currentPosition);
                    eventView.setFestivalInfoList(displayData.getFestivalInfoList());
                    eventView.setEvent(displayData);
                }
            }
        }
    }

    /**
     * Invoked on collapse; runs the week-to-month animation for the selected day.
     */
    @Override
    public void onCollapse() {
        animateToCurrentDay();
    }

    /**
     * Removes the festival with the given holiday id from the current week page and the current
     * month page, stopping at the first match in each list.
     */
    @Override
    public void onPositionChanged(int holidayId) {
        BoxMonthView monthView = findCurrentMonthView();
        BoxWeekView weekView = getCurrentWeekView();
        // Leaving this labelled block when the week list has no match still lets the month page be
        // searched below.
        weekCheck:
        {
            if (weekView != null) {
                List<FestivalInfo> festivalInfoList = weekView.getFestivalInfoList();
                if (festivalInfoList != null && !festivalInfoList.isEmpty()) {
                    Iterator<FestivalInfo> iterator = festivalInfoList.iterator();
                    FestivalInfo info;
                    do {
                        if (!iterator.hasNext()) {
                            break weekCheck;
                        }
                        info = iterator.next();
                    } while (info.getHolidayId() != holidayId);
                    // The week page gets the shortened list back and redraws at once.
                    festivalInfoList.remove(info);
                    weekView.setFestivalInfoList(festivalInfoList);
                    weekView.invalidate();
                }
            }
        }
        // The month page is refreshed differently: it is told to reload holidays and its
        // holidayLoadTask runs 100 ms later, with a redraw posted as well.
        if (monthView != null) {
            List<FestivalInfo> festivalInfoList = monthView.getFestivalInfoList();
            if (festivalInfoList != null && !festivalInfoList.isEmpty()) {
                Iterator<FestivalInfo> iterator = festivalInfoList.iterator();
                FestivalInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    info = iterator.next();
                } while (info.getHolidayId() != holidayId);
                festivalInfoList.remove(info);
                monthView.forceHolidayReload = true;
                mUiHandler.postDelayed(monthView.holidayLoadTask, 100L);
                mUiHandler.post(monthView::invalidate);
            }
        }
    }

    @Override
    public int getTransitionOffset() {
        return MonthFragment.sSplitTopHeight;
    }

    @Override
    public adapter.MonthAdapter getCurrentAdapter() {
        return monthAdapter;
    }

    /**
     * -1 clears the selection millis saved by onHiddenChanged.
     */
    @Override
    protected void onSelectionRefresh() {
        hostFragment.calendarPrefs.setSavedMillis(-1L);
    }

    /**
     * Dispatches controller change events by their numeric eventType; each constant selects one
     * branch and other types are ignored.
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent event) {
        // While inactive, only eventType 128 is acted on, reloading the months so data is current
        // when the fragment returns.
        if (!active) {
            if (event.eventType == 128L) {
                reloadMonths();
            }
            return;
        }
        long eventType = event.eventType;
        if (eventType == 512L) {
            onDaySelected(event.selectedTime);
        } else if (eventType == 16384L) {
            refreshSplitEvents();
            // Bit 8 of extraLong resets the selection to today; otherwise the adapter's updating
            // flag is cleared and the selected time is loaded in whichever mode is showing.
            if ((event.extraLong & 8L) != 0L) {
                resetToToday();
                loadWeek(calendarController.getTime(), true);
            } else {
                adapter.MonthAdapter adapter = getCurrentAdapter();
                if (adapter != null) {
                    adapter.setUpdating(false);
                }
                // In week mode the week is loaded without highlight, the day is selected, and the
                // week is loaded again with highlight, so the second pass sees the new selection.
                if (isDateSelectable()) {
                    loadWeek(event.selectedTime, false);
                    onDaySelected(event.selectedTime);
                    loadWeek(event.selectedTime, true);
                } else {
                    loadMonth(event.selectedTime, false, true);
                    loadWeek(event.selectedTime, true);
                }
            }
        } else if (eventType == 128L) {
            reloadMonths();
        } else if (eventType == 65536L) {
            adapter.MonthAdapter adapter = getCurrentAdapter();
            if (adapter != null) {
                adapter.setUpdating(false);
            }
            animateGridToDay(event.selectedTime, true);
        } else if (eventType == 131072L) {
            CalLog.debug("MonthTypeCFragment", "EventType.UPDATE_HOLIDAY");
            refreshViews();
        }
    }

    /**
     * Redraws the current month page and its two neighbours after the base class changes the
     * header height; it returns while the transition views have not been inflated.
     */
    @Override
    public void updateHeaderHeight() {
        super.updateHeaderHeight();
        if (weekPager == null) {
            return;
        }
        // Index 0, 1 and 2 map to positions currentPosition - 1, currentPosition and
        // currentPosition + 1.
        for (int index = 0; index < 3; index++) {
            View view = monthList.findViewById(currentPosition - 1 + index);
            if (view instanceof BoxEventView) {
                ((BoxEventView) view).postInvalidate();
            }
        }
    }

    /**
     * True while a month-to-week animation is running or the slide helper is moving the card,
     * false otherwise.
     */
    @Override
    public boolean isPageVisible() {
        if (!animatingToGrid) {
            CardLayoutSlideUtil slideUtil = mMonthScrollHelper;
            if (slideUtil == null || !slideUtil.isMoving()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the week title padding pair from split mode and orientation, after the base class has
     * applied its own padding.
     */
    @Override
    void updatePadding() {
        super.updatePadding();
        if (mainActivity.isSplitEnabled()) {
            if (isLandscape) {
                mWeekTitleView.setPaddingRelative(paddingStartWeekRtl, 0, paddingEndRtl, 0);
            } else {
                mWeekTitleView.setPaddingRelative(paddingStartWeek, 0, paddingEnd, 0);
            }
        } else if (isLandscape) {
            mWeekTitleView.setPaddingRelative(paddingStartRtl, 0, paddingEndRtl, 0);
        } else {
            mWeekTitleView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        }
    }

    /**
     * Fades the event layer of the current and next month pages from 0 to 1 over 250 ms; the pages
     * are looked up on every frame, so a page bound during the fade is still updated.
     */
    public void startHeaderAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 250);
        animator.setDuration(250L);
        animator.setInterpolator(new PathInterpolator(0.4F, 0.0F, 0.6F, 1.0F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only the animated fraction is used; the 0 to 250 integer values are ignored.
                float fraction = valueAnimator.getAnimatedFraction();
                BoxEventView currentView = MonthTypeCFragment.this.getSelectedEventView();
                BoxEventView nextView = MonthTypeCFragment.this.getCurrentEventView2();
                if (currentView != null) {
                    currentView.setEventAlpha(fraction);
                }
                if (nextView != null) {
                    nextView.setEventAlpha(fraction);
                }
            }
        });
        animator.start();
    }

    /**
     * Settles the views once the fragment's outgoing transition is under way: touch on the card is
     * turned off, and either the week pager or the month list is shown in its resting state.
     */
    @Override
    public void onTransitionOutStart() {
        super.onTransitionOutStart();
        if (monthList == null) {
            return;
        }
        CalLog.debug("MonthTypeCFragment", "onTransitionInEnd!");
        CardMovementFrameLayout layout = cardLayout;
        if (layout != null) {
            layout.setTouchStatus(false);
        }
        // Week mode shows the pager, leaves the card one week row down and fully opaque, hides the
        // month list and tells the display layout to show weeks.
        if (isDateSelectable()) {
            onLayoutReady();
            cardLayout.setTranslationY(weekRowHeight);
            cardLayout.setAlpha(1.0F);
            setHeaderAlpha(1.0F);
            monthList.setVisibility(View.GONE);
            MonthDisplayRelativeLayout displayLayout = mMonthDisplayLayout;
            if (displayLayout != null) {
                displayLayout.setIsShowWeek(true);
            }
            enableAccessibilityClicks();
        } else {
            BoxEventView prevView = (BoxEventView) monthList.findViewById(currentPosition - 1);
            BoxEventView currentView = (BoxEventView) monthList.findViewById(currentPosition);
            BoxEventView nextView = (BoxEventView) monthList.findViewById(currentPosition + 1);
            // The switch animation moved these months' chips to its own top (getTransitionViews) and
            // faded their layers; back in the list they draw at 0 with their own alphas.
            for (BoxEventView view : new BoxEventView[] {prevView, currentView, nextView}) {
                if (view != null) {
                    view.environment.topOffset = 0;
                    view.refreshEvents();
                }
            }
            if (currentView != null) {
                // 2387 is the last adapter position, because MonthAdapter reports 2388 items.
                if (2387 == currentPosition) {
                    currentView.setLeadingPaintersVisible(false, true);
                } else {
                    currentView.setLeadingPaintersVisible(false, false);
                }
                currentView.setLeadingPaintersVisible(true, true);
                if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                    currentView.setTrailingPaintersVisible(false, false);
                }
            }
            if (nextView != null) {
                nextView.setLeadingPaintersVisible(true, true);
                if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                    nextView.setTrailingPaintersVisible(true, true);
                }
            }
            if (prevView != null) {
                prevView.setLeadingPaintersVisible(false, false);
                prevView.setPaintersInvisibleInAnimation(true);
            }
            monthList.setVisibility(View.VISIBLE);
        }
        // Both branches end the same way: the list and week title are fully visible, the
        // transitioning flag is cleared, title buttons are clickable again and the mask view's
        // clip is removed.
        monthList.setAlpha(1.0F);
        mWeekTitleView.setVisibility(View.VISIBLE);
        mWeekTitleView.setAlpha(1.0F);
        refreshCardsIfExpanded(true, 2);
        // Cleared here, after the title buttons and cards are restored, so later layout passes do
        // not start the transition again.
        isTransitioning = false;
        setTitleButtonClickable(true);
        loadWeek(calendarController.getTime(), false);
        AniBoxMonthView maskView = (AniBoxMonthView) mainActivity.findViewById(R.id.month_view);
        if (maskView != null) {
            maskView.setClipOffsets(0, 0);
        }
    }

    /**
     * Prepares the incoming switch: the card accepts touches, the month list is hidden unless the
     * simple animation will fade it in, and in week mode the card is shown and slid to weekHeight.
     */
    @Override
    public void onTransitionInStart() {
        super.onTransitionInStart();
        if (monthList == null) {
            return;
        }
        CalLog.debug("MonthTypeCFragment", "onTransitionInStart!");
        CardMovementFrameLayout layout = cardLayout;
        if (layout != null) {
            layout.setTouchStatus(true);
        }
        // With the simple animation, onTransitionProgress raises the list's alpha instead, so the
        // list stays visible here.
        if (!isSimpleAnimation()) {
            monthList.setVisibility(View.GONE);
        }
        if (isDateSelectable()) {
            cardLayout.setAlpha(1.0F);
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.setLayoutEnableDragged(false);
            animateWeekTranslation(true);
            // For pending code 5 the pager starts transparent and visible, so onTransitionProgress
            // can fade it in.
            if (isSimpleAnimation() && Utils.getPendingCode() == 5) {
                mWeekPager.setAlpha(0.0F);
                mWeekPager.setVisibility(View.VISIBLE);
            }
        }
        refreshDisplayFlags();
        AniBoxMonthView maskView = (AniBoxMonthView) mainActivity.findViewById(R.id.month_view);
        if (maskView != null) {
            // The mask view is clipped by paddingMedium during the switch and unclipped in
            // onTransitionOutStart.
            maskView.setClipOffsets(ResourceHolder.paddingMedium, 0);
        }
    }

    /**
     * Animates from the week pager back to the month list: the month for targetDay is loaded, the
     * live views are hidden, weekGridAniView draws the transition, and the real animator starts on
     * the pager's next layout.
     */
    public void animateDayToGrid(CalendarTime targetDay) {
        CalLog.debug("MonthTypeCFragment", "dayToGridAnimate setButtonEnable false");
        setButtonEnable(false);
        refreshCardsIfExpanded(false, 2);
        // forceScroll is true so the list moves to targetDay's month even when it already counts
        // as current and visible.
        loadMonthInternal(targetDay, false, false, true);
        BoxWeekView currentWeekView = (BoxWeekView) mWeekPager.findViewWithTag(selectedWeekRow);
        if (currentWeekView != null) {
            currentWeekView.boxProvider.setPressed(true);
        }
        mWeekPager.setVisibility(View.INVISIBLE);
        monthList.setVisibility(View.INVISIBLE);
        // Height is read before the list is laid out again; it sets the animation's end point.
        int listHeight = monthList.getHeight();
        scrollTop = 0;
        weekGridAniView.setFirstViewTop(0);
        int displayRows = countDisplayRows();
        // 18 allows six rows for each of three months; any other sum falls back to 6.
        if (displayRows <= 0 || displayRows > 18) {
            CalLog.debug("MonthTypeCFragment", "get rows error. " + displayRows);
            displayRows = 6;
        }
        weekGridAniView.setTotalRows(displayRows);
        // The selected cell's row and column come from MonthDisplayHelper for targetDay's own
        // month.
        MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(targetDay.getYear(), targetDay.getMonth(), Utils.getFirstDayOfWeek());
        weekGridAniView.setSelectedDate(targetDay, monthDisplayHelper.getRowOf(targetDay.getDayOfMonth()), monthDisplayHelper.getColumnOf(targetDay.getDayOfMonth()));
        weekGridAniView.loadData();
        BoxMonthView currentMonthView = (BoxEventView) monthList.findViewById(currentPosition);
        if (currentMonthView != null) {
            currentMonthView.monthGrid.refreshBoxes();
            // Previous and current month events go into allEvents and the next month's into
            // nextEvents, while festivals from all three months are merged; months missing from
            // the cache are skipped.
            ArrayList allEvents = new ArrayList<>();
            ArrayList nextEvents = new ArrayList<>();
            ArrayList allFestivals = new ArrayList<>();
            if (monthEventMap.containsKey(currentPosition - 1)) {
                allEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition - 1))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition - 1))).getFestivalInfoList());
            }
            if (monthEventMap.containsKey(currentPosition)) {
                allEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition))).getFestivalInfoList());
            }
            if (monthEventMap.containsKey(currentPosition + 1)) {
                nextEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition + 1))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition + 1))).getFestivalInfoList());
            }
            weekGridAniView.setFestivalInfoList(allFestivals);
            weekGridAniView.loadEventRows(allEvents, nextEvents);
            weekGridAniView.setWeather(activityFragments);
        }
        weekGridAniView.setVisibility(View.INVISIBLE);
        // The grid starts at progress 0 with the card one week row above the list's bottom.
        weekGridAniView.setAnimationState(true, 0.0F, listHeight - weekRowHeight);
        weekGridAniView.invalidate();
        // festivalList keeps its previous value when the current month is not cached.
        LinkedHashMap map = monthEventMap;
        if (map != null) {
            MonthEventsData currentMonthRange = (MonthRange) map.get(currentPosition);
            if (currentMonthRange != null) {
                festivalList = (ArrayList) currentMonthRange.getDayEventMap().get(mainActivity.getCurrentKey());
            }
            weekGridAniView.updateHasUpcoming(festivalList);
        }

        // Waiting for the pager's next global layout lets the pages settle before the animator
        // reads their sizes; the listener removes itself first, so it fires once.
        mWeekPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWeekPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BoxMonthView monthView = (BoxEventView) monthList.findViewById(currentPosition);
                if (monthView != null) {
                    weekGridAniView.setOffsetRows(monthView.getDisplayRow());
                }
                monthList.getWidth();
                final int height = monthList.getHeight();
                transitionAnimator = ValueAnimator.ofInt(0, 600);
                transitionAnimator.setDuration(600L);
                transitionAnimator.setInterpolator(Utils.createSpringLikeInterpolator());
                transitionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float alpha = 1.0F - valueAnimator.getAnimatedFraction();
                        float listHeightF = height;
                        float rowHeight = weekRowHeight;
                        float progress = 1.0F - alpha;
                        // The card moves from one week row down to the full list height while
                        // fading out. Example with height 2000 and weekRowHeight 100: progress 0
                        // gives 100, 0.5 gives 1050 and 1 gives 2000.
                        float translation = (listHeightF - rowHeight) * progress + rowHeight;
                        cardLayout.setTranslationY(translation);
                        cardLayout.setAlpha(alpha);
                        setHeaderAlpha(alpha);
                        weekGridAniView.setAnimationState(true, progress, translation);
                        weekGridAniView.invalidate();
                    }
                });
                // The end handler hands control back to the month list: the transition layer and
                // card are hidden, dragging is re-enabled, the layout is collapsed, the header
                // fades events back in, and touch interception and the activity's pending flag are
                // released.
                transitionAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mInsetsFrame.setVisibility(View.GONE);
                        cardLayout.setAlpha(0.0F);
                        setHeaderAlpha(0.0F);
                        cardLayout.setVisibility(View.GONE);
                        cardLayout.setLayoutEnableDragged(true);
                        setExpanded(false);
                        MonthDisplayRelativeLayout displayLayout = mMonthDisplayLayout;
                        if (displayLayout != null) {
                            displayLayout.setIsShowWeek(false);
                        }
                        weekGridAniView.setVisibility(View.GONE);
                        monthList.setVisibility(View.VISIBLE);
                        updateHeaderVisibility(true);
                        updateSelectedView();
                        startHeaderAnimation();
                        refreshCardsIfExpanded(true, 2);
                        weekGridAniView.hasUpcomingEvents = false;
                        setButtonEnable(true);
                        MainActivity activity = mainActivity;
                        if (activity != null) {
                            activity.transitionPending = false;
                        }
                        if (Utils.isActivityAlive(activity)) {
                            mainActivity.setInterceptTouch(false);
                        }
                    }

                    // The grid view appears only when the animator starts, and the activity
                    // intercepts touches until onAnimationEnd.
                    @Override
                    public void onAnimationStart(Animator animator) {
                        weekGridAniView.setVisibility(View.VISIBLE);
                        cardLayout.setAlpha(1.0F);
                        setHeaderAlpha(1.0F);
                        mainActivity.setSplitButtonVisible(View.VISIBLE);
                        if (Utils.isActivityAlive(mainActivity)) {
                            mainActivity.setInterceptTouch(true);
                        }
                    }
                });
                transitionAnimator.start();
            }
        });
    }

    /**
     * Called by the event layout when its height changes; the current month page and both
     * neighbours request layout and redraw.
     */
    @Override
    public void onHeightChanged() {
        View prev = (BoxEventView) monthList.findViewById(currentPosition - 1);
        View current = (BoxEventView) monthList.findViewById(currentPosition);
        View next = (BoxEventView) monthList.findViewById(currentPosition + 1);
        if (current != null) {
            current.requestLayout();
            current.invalidate();
        }
        if (next != null) {
            next.requestLayout();
            next.invalidate();
        }
        if (prev != null) {
            prev.requestLayout();
            prev.invalidate();
        }
    }

    /**
     * Only the simple animation fades here: the pager in week mode with pending code 5, otherwise
     * the month list.
     */
    @Override
    public void onTransitionProgress(long duration, float fraction) {
        super.onTransitionProgress(duration, fraction);
        if (monthList == null) {
            return;
        }
        if (isSimpleAnimation()) {
            if (isDateSelectable() && Utils.getPendingCode() == 5) {
                mWeekPager.setAlpha(fraction);
            } else {
                monthList.setAlpha(fraction);
            }
        }
    }

    @Override
    public void refreshCardsIfExpanded(boolean enable, int type) {
        super.refreshCardsIfExpanded(enable, type);
    }

    /**
     * Requires the basic calendar permission and an inflated list; results arrive through
     * GridMonthQueryTask.onPostExecute into monthEventMap.
     */
    public void loadMonthsAsync(int position, boolean force) {
        if (!PermissionProxy.checkBasicPermission(mainActivity)) {
            return;
        }
        if (monthList == null) {
            return;
        }
        // query the month and both of its neighbours one after another
        GridMonthQueryTask task = currentQueryTask = new GridMonthQueryTask(this, position);
        // The serial executor runs the three tasks in submission order: the month itself, then the
        // next month, then the previous one.
        Executor executor = AsyncTask.SERIAL_EXECUTOR;
        task.executeOnExecutor(executor, new Void[0]);
        (nextQueryTask = new GridMonthQueryTask(this, position + 1)).executeOnExecutor(executor, new Void[0]);
        (prevQueryTask = new GridMonthQueryTask(this, position - 1)).executeOnExecutor(executor, new Void[0]);
    }

    /**
     * When the switch animation starts, the next month page shows its leading painters, and its
     * trailing ones for pending codes 9 and 10.
     */
    @Override
    public void onTransitionAnimStart() {
        super.onTransitionAnimStart();
        BoxEventView nextView = getCurrentEventView2();
        if (nextView != null) {
            nextView.setLeadingPaintersVisible(true, true);
            if (Utils.getPendingCode() == 9 || Utils.getPendingCode() == 10) {
                nextView.setTrailingPaintersVisible(true, true);
            }
        }
    }

    /**
     * Keeps the header's visibility tied to the expanded state.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        updateHeaderVisibility(expanded);
    }

    /**
     * Drops all cached month and week data and queries again around the current position.
     */
    public void reloadMonths() {
        monthEventMap.clear();
        weekEventMap.clear();
        // needsQueryRefresh is set under the fragment's lock, the same lock GridMonthQueryTask
        // takes when it reads and clears the flag.
        synchronized (this) {
            needsQueryRefresh = true;
        }
        if (destroyed) {
            return;
        }
        // The mode on screen is queried first: week data in week mode, month data otherwise.
        if (isDateSelectable()) {
            startWeekQuery(selectedWeekRow, true);
            loadMonthsAsync(currentPosition, true);
        } else {
            loadMonthsAsync(currentPosition, true);
            startWeekQuery(selectedWeekRow, true);
        }
    }

    /**
     * Prepares this fragment to be animated out: the month list is hidden, the card accepts
     * touches, and in week mode the week pager is hidden.
     */
    @Override
    public void onTransitionOutPrepare() {
        super.onTransitionOutPrepare();
        monthList.setVisibility(View.GONE);
        BoxEventView currentView = (BoxEventView) monthList.findViewById(this.currentPosition);
        if (currentView != null) {
            int position = this.currentPosition;
            // Painter visibility is adjusted only at the list's two ends, 2387 being the last of
            // the 2388 positions and 0 the first.
            if (2387 == position) {
                currentView.setLeadingPaintersVisible(false, false);
            } else if (position == 0) {
                currentView.setLeadingPaintersVisible(true, false);
            }
        }
        CardMovementFrameLayout layout = cardLayout;
        if (layout != null) {
            layout.setTouchStatus(true);
        }
        if (isDateSelectable()) {
            mWeekPager.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the card linearly with the base transition. Example: startY 100, distance 400 and
     * fraction 0.25 put it at 200; a distance of 0 leaves it untouched.
     */
    @Override
    public void onTransitionFrame(long duration, float fraction, float startY, float distance, int type) {
        super.onTransitionFrame(duration, fraction, startY, distance, type);
        if (distance != 0.0F) {
            View view = cardLayout;
            if (view != null) {
                view.setTranslationY(startY + distance * fraction);
            }
        }
    }

    /**
     * The page at currentPosition, or null while the list is absent or empty.
     */
    @Override
    public BoxEventView getSelectedEventView() {
        ViewGroup list = this.monthList;
        if (list != null && list.getChildCount() > 0) {
            return (BoxEventView) this.monthList.findViewById(currentPosition);
        }
        return null;
    }

    /**
     * Receives weather results: a non-null list replaces activityFragments and, when viewType is
     * 2, is pushed to today's month page and the next one and to the current week page and the
     * next one. A null list only logs and keeps the old data.
     */
    @Override
    protected void onQueryResult(CalendarTime time, ArrayList weatherList) {
        if (weatherList != null) {
            // An empty result still clears the stored list, though no view is updated.
            activityFragments.clear();
            activityFragments.addAll(weatherList);
            if (activityFragments.size() > 0) {
                if (viewType == 2) {
                    View list = this.monthList;
                    if (list != null) {
                        BoxMonthView todayView = (BoxEventView) list.findViewById(todayPosition);
                        if (todayView != null) {
                            todayView.setWeather(activityFragments);
                        }
                        BoxMonthView nextView = (BoxEventView) this.monthList.findViewById(todayPosition + 1);
                        if (nextView != null) {
                            nextView.setWeather(activityFragments);
                        }
                    }
                }
                if (viewType == 2) {
                    View pagerView = mWeekPager;
                    if (pagerView != null) {
                        BoxWeekView weekView = (BoxWeekView) pagerView.findViewWithTag(currentWeekRow);
                        if (weekView != null) {
                            weekView.setWeather(activityFragments);
                        }
                        BoxWeekView nextWeekView = (BoxWeekView) mWeekPager.findViewWithTag(currentWeekRow + 1);
                        if (nextWeekView != null) {
                            nextWeekView.setWeather(activityFragments);
                        }
                    }
                }
            }
        } else {
            CalLog.warn("MonthTypeCFragment", "WeatherInfo is null!");
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Same lookup as getSelectedEventView.
     */
    public BoxEventView findCurrentMonthView() {
        ViewGroup list = this.monthList;
        if (list != null && list.getChildCount() > 0) {
            return (BoxEventView) this.monthList.findViewById(currentPosition);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        // viewType is set before calling super, so the base attach code and onCreateView already
        // see 2.
        viewType = 2;
        super.onAttach(activity);
    }

    /**
     * Replaces monthEventMap with an insertion-ordered map, so once a 25th month is added the
     * month inserted earliest is evicted, even if it was read recently.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // keeps at most 24 months of query results
        monthEventMap = new LinkedHashMap<Integer, MonthRange>(25, 0.75F, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, MonthRange> entry) {
                return size() > 24;
            }
        };
        // Cached month views held by the activity are dropped whenever the fragment attaches.
        mainActivity.monthViewCache.clear();
    }

    /**
     * Loads time's month without forcing a scroll when it is already current.
     */
    public void loadMonth(CalendarTime time, boolean highlight, boolean smoothScroll) {
        loadMonthInternal(time, highlight, smoothScroll, false);
    }

    /**
     * Shows time's month: if it is already current and first visible, the page is updated in
     * place; otherwise the list scrolls there and the page is updated directly or through
     * rebinding.
     */
    public void loadMonthInternal(CalendarTime time, boolean highlight, boolean smoothScroll, boolean forceScroll) {
        if (!isDateSelectable()) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().exposeEvent(time, 2, false, false);
        }
        if (!isDateSelectable() && viewType == 2) {
            pendingHighlight = false;
        }
        int monthIndex = getMonthIndex(time);
        int position = this.currentPosition;
        // forceScroll skips the in-place path so the list is repositioned even for the month
        // already current.
        if (position == monthIndex && position == visiblePosition && !forceScroll) {
            BoxEventView currentView = getSelectedEventView();
            if (currentView != null) {
                // The highlight is kept only after the first load, so the initial display is never
                // highlighted.
                pendingHighlight = !firstLoad && highlight;
                currentView.setSelectedTime(time, true);
                AbstractMap map = monthEventMap;
                if (map != null && map.containsKey(monthIndex)) {
                    MonthEventsData displayData = (MonthEventsData) monthEventMap.get(monthIndex);
                    currentView.setFestivalInfoList(displayData.getFestivalInfoList());
                    currentView.setEvent(displayData);
                }
            }
        } else {
            // A smooth scroll goes through scrollToMonth; otherwise the month is placed at the top
            // at once.
            if (smoothScroll) {
                scrollToMonth(monthIndex);
            } else {
                layoutManager.scrollToPositionWithOffset(monthIndex, 0);
            }
            // After a scroll the holder is often not laid out yet, in which case
            // findViewHolderForAdapterPosition returns null.
            RecyclerView.ViewHolder holder = monthList.findViewHolderForAdapterPosition(monthIndex);
            if (holder instanceof MonthViewHolder) {
                BoxEventView eventView = ((MonthViewHolder) holder).eventView;
                eventView.setSelectedTime(time, false);
                AbstractMap map = monthEventMap;
                if (map != null && map.containsKey(monthIndex)) {
                    MonthEventsData displayData = (MonthEventsData) monthEventMap.get(monthIndex);
                    eventView.setFestivalInfoList(displayData.getFestivalInfoList());
                    eventView.setEvent(displayData);
                }
            } else {
                // Rebinding lets onBindViewHolder apply the selection and cached data once the
                // page is bound.
                monthAdapter.notifyItemChanged(monthIndex);
            }
        }
        // firstLoad is cleared here only in month mode; loadWeek clears it in week mode.
        if (firstLoad && !isDateSelectable() && viewType == 2) {
            firstLoad = false;
        }
    }

    /**
     * Reapplies headerHeight to the week title and, outside week mode, reports an exposure for the
     * selected time.
     */
    public void updateHeaderHeightTop() {
        ViewGroup.LayoutParams layoutParams = mWeekTitleView.getLayoutParams();
        layoutParams.height = headerHeight;
        mWeekTitleView.setLayoutParams(layoutParams);
        if (!isDateSelectable()) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().exposeEvent(calendarController.getTime(), 0, false, true);
        }
    }

    /**
     * Selects today, clamped to the 1901 to 2099 range, then shows it with highlight in whichever
     * mode is active.
     */
    public void resetToToday() {
        CalendarTime today = new CalendarTime();
        today.setNow();
        if (today.getYear() > 2099) {
            today.setYear(2099);
            today.setMonth(11);
            today.setDay(31);
        } else if (today.getYear() < 1901) {
            today.setYear(1901);
            today.setMonth(0);
            today.setDay(1);
        }
        CalendarController controller = this.calendarController;
        // Without a controller nothing changes, including todayPosition.
        if (controller == null) {
            return;
        }
        controller.setTimeMillis(today.getMillis(true));
        todayPosition = getMonthIndex(today);
        if (isDateSelectable()) {
            loadWeek(today, true);
        } else {
            loadMonth(today, true, true);
        }
    }

    /**
     * Chooses how each layer of the month grid fades or moves in the view-switch animation, from
     * the activity's viewType.
     */
    @Override
    public void configureTransitionWays(AniBoxMonthView.AnimateConfig params, MainActivity activity) {
        // The local viewType comes from the activity and hides the field of the same name, so the
        // field is written as this.viewType where it is meant.
        int viewType = activity.viewType;
        AniCaculator.AlphaVariationWay secondCalendarWay;
        AniCaculator.AlphaVariationWay weatherWay;
        AniCaculator.AlphaVariationWay eventWay;
        AniCaculator.AlphaVariationWay weekNumWay;
        AniCaculator.AniVariationWay mainAniWay;
        AniCaculator.AlphaVariationWay festivalWay;
        AniCaculator.AlphaVariationWay weekTitleWay;
        AniCaculator.AlphaVariationWay eventDotWay;
        AniCaculator.AlphaVariationWay monthTitleWay;
        AniCaculator.AlphaVariationWay lunarUnderScoreWay;
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType == 4) {
                    if (showLunarDate) {
                        secondCalendarWay = AniCaculator.AlphaVariationWay.FadeAway;
                    } else {
                        secondCalendarWay = AniCaculator.AlphaVariationWay.KeepHide;
                    }
                    if (showWeekNumber) {
                        weatherWay = AniCaculator.AlphaVariationWay.KeepShow;
                    } else {
                        weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
                    }
                    eventWay = AniCaculator.AlphaVariationWay.KeepHide;
                    mainAniWay = AniCaculator.AniVariationWay.GridToMonth;
                    festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
                    eventDotWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
                    if (isLandscape) {
                        weekNumWay = festivalWay;
                    } else {
                        weekNumWay = eventWay;
                    }
                    weekTitleWay = festivalWay;
                    monthTitleWay = eventWay;
                    lunarUnderScoreWay = monthTitleWay;
                } else if (viewType == 5) {
                    secondCalendarWay = AniCaculator.AlphaVariationWay.KeepShow;
                    weatherWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
                    eventWay = AniCaculator.AlphaVariationWay.KeepHide;
                    mainAniWay = AniCaculator.AniVariationWay.GridToMonth;
                    if (isLandscape) {
                        weekNumWay = secondCalendarWay;
                    } else {
                        weekNumWay = eventWay;
                    }
                    festivalWay = secondCalendarWay;
                    weekTitleWay = festivalWay;
                    lunarUnderScoreWay = eventWay;
                    monthTitleWay = lunarUnderScoreWay;
                    eventDotWay = weatherWay;
                } else if (viewType == 6) {
                    // This branch reads the fragment's own viewType: KeepHide when it is 4,
                    // FadeAway otherwise.
                    secondCalendarWay = this.viewType == 4 ? AniCaculator.AlphaVariationWay.KeepHide : AniCaculator.AlphaVariationWay.FadeAway;
                    festivalWay = AniCaculator.AlphaVariationWay.FadeAway;
                    weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
                    mainAniWay = AniCaculator.AniVariationWay.MonthToYear;
                    lunarUnderScoreWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
                    weekNumWay = weatherWay;
                    weekTitleWay = weekNumWay;
                    eventWay = weekTitleWay;
                    eventDotWay = eventWay;
                    monthTitleWay = eventDotWay;
                } else {
                    if (showLunarDate) {
                        secondCalendarWay = AniCaculator.AlphaVariationWay.KeepShow;
                    } else {
                        secondCalendarWay = AniCaculator.AlphaVariationWay.KeepHide;
                    }
                    if (showWeekNumber) {
                        weatherWay = AniCaculator.AlphaVariationWay.KeepShow;
                    } else {
                        weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
                    }
                    eventWay = AniCaculator.AlphaVariationWay.KeepHide;
                    eventDotWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
                    mainAniWay = AniCaculator.AniVariationWay.GridToMonth;
                    festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
                    if (!isLandscape) {
                        weekNumWay = eventWay;
                    } else {
                        weekNumWay = festivalWay;
                    }
                    weekTitleWay = festivalWay;
                    monthTitleWay = eventDotWay;
                    lunarUnderScoreWay = eventWay;
                }
            } else {
                if (showLunarDate) {
                    secondCalendarWay = AniCaculator.AlphaVariationWay.KeepShow;
                } else {
                    secondCalendarWay = AniCaculator.AlphaVariationWay.KeepHide;
                }
                if (showWeekNumber) {
                    weatherWay = AniCaculator.AlphaVariationWay.KeepShow;
                } else {
                    weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
                }
                eventWay = AniCaculator.AlphaVariationWay.KeepHide;
                eventDotWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
                // For viewType 0 and 1, week mode keeps the month in place (MonthKeep) instead of
                // animating grid to month.
                mainAniWay = isDateSelectable() ? AniCaculator.AniVariationWay.MonthKeep : AniCaculator.AniVariationWay.GridToMonth;
                festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
                if (!isLandscape) {
                    weekNumWay = eventWay;
                } else {
                    weekNumWay = festivalWay;
                }
                weekTitleWay = festivalWay;
                monthTitleWay = eventDotWay;
                lunarUnderScoreWay = eventWay;
            }
        } else {
            if (showLunarDate) {
                secondCalendarWay = AniCaculator.AlphaVariationWay.KeepShow;
            } else {
                secondCalendarWay = AniCaculator.AlphaVariationWay.KeepHide;
            }
            if (showWeekNumber) {
                weatherWay = AniCaculator.AlphaVariationWay.KeepShow;
            } else {
                weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
            }
            eventWay = AniCaculator.AlphaVariationWay.KeepHide;
            mainAniWay = isDateSelectable() ? AniCaculator.AniVariationWay.MonthKeep : AniCaculator.AniVariationWay.GridToMonth;
            festivalWay = AniCaculator.AlphaVariationWay.KeepShow;
            eventDotWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            if (!isLandscape) {
                weekNumWay = eventWay;
            } else {
                weekNumWay = festivalWay;
            }
            weekTitleWay = festivalWay;
            monthTitleWay = eventWay;
            lunarUnderScoreWay = monthTitleWay;
        }
        // Unlike case 0, cases 1 and the default set monthTitleWay to GraduallyAppear through
        // eventDotWay.
        params.secondCalendarWay = secondCalendarWay;
        params.festivalWay = festivalWay;
        params.weatherWay = weatherWay;
        params.eventWay = eventWay;
        params.eventDotWay = eventDotWay;
        params.weekNumWay = weekNumWay;
        params.weekTitleWay = weekTitleWay;
        params.mainAniWay = mainAniWay;
        params.monthTitleWay = monthTitleWay;
        // The selection rectangle shares the week title's way, and the event view background
        // always stays hidden.
        params.selectRectWay = weekTitleWay;
        params.eventViewBgWay = AniCaculator.AlphaVariationWay.KeepHide;
        params.lunarUnderScoreWay = lunarUnderScoreWay;
    }

    /**
     * Selects time on the week pager: a time on the page already shown only refreshes the
     * highlight, a time in the selected week row updates that page, and any other week moves the
     * pager, updating the target page or rebinding first.
     */
    public void loadWeek(CalendarTime time, boolean highlight) {
        if (isDateSelectable() || animatingToGrid) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().exposeEvent(time, viewType, true, true);
        }
        if (isDateSelectable()) {
            pendingHighlight = false;
        }
        // Before the pager has any page, it is only moved to the week row without animation.
        BoxWeekView currentWeekView = getCurrentWeekView();
        if (currentWeekView == null) {
            int weekRow = getWeekRow(time);
            mWeekPager.setCurrentItem(weekRow, false);
        } else {
            CalendarTime weekTime = currentWeekView.getTime();
            currentWeekView.boxProvider.resetState();
            // Same day in week mode: the page is redrawn, and highlighted only after the first
            // load and when asked.
            if (isDateSelectable()
                    && time.getYear() == weekTime.getYear()
                    && time.getMonth() == weekTime.getMonth()
                    && time.getDayOfMonth() == weekTime.getDayOfMonth()) {
                pendingHighlight = !firstLoad && highlight;
                currentWeekView.invalidate();
            } else {
                int weekRow = getWeekRow(time);
                // Compared with selectedWeekRow, not with the pager's current item.
                if (weekRow == selectedWeekRow) {
                    currentWeekView.setSelectedTime(time);
                    currentWeekView.invalidate();
                } else {
                    View pagerView = mWeekPager;
                    if (pagerView != null) {
                        BoxWeekView targetView = (BoxWeekView) pagerView.findViewWithTag(weekRow);
                        if (targetView != null) {
                            targetView.setSelectedTime(time);
                            targetView.invalidate();
                        } else {
                            // When the target page is not bound, rebinding the adapter lets
                            // binding apply the selection.
                            RecyclerView.Adapter adapter = _adapterWeek;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The move is animated only in week mode.
                        mWeekPager.setCurrentItem(weekRow, isDateSelectable());
                    }
                }
            }
        }
        // Week mode clears firstLoad here; loadMonthInternal does it for month mode.
        if (isDateSelectable() && firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Puts the week pager at rest, unshifted, opaque and visible, and restores accessibility
     * clicks.
     */
    public void onLayoutReady() {
        mWeekPager.setTranslationY(0.0F);
        mWeekPager.setAlpha(1.0F);
        mWeekPager.setVisibility(View.VISIBLE);
        enableAccessibilityClicks();
        if (isDateSelectable()) {
            ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().exposeEvent(calendarController.getTime(), viewType, true, true);
        }
    }

    /**
     * Animates from the month list into the week pager for time: the week is selected, the card
     * starts below the list, weekGridAniView is loaded from the first visible month, and
     * LayoutAnimationStarter runs the animation on the pager's next layout.
     */
    public void animateGridToDay(CalendarTime time, boolean fromEvent) {
        CalLog.debug("MonthTypeCFragment", "gridToDayAnimate setButtonEnable false");
        setButtonEnable(false);
        refreshCardsIfExpanded(false, 2);
        // Set before loadWeek so the exposure is reported and isPageVisible reports true during
        // the animation.
        animatingToGrid = true;
        // The week is loaded without highlight, the day is selected, then the week is loaded again
        // with highlight, as in handleEvent.
        loadWeek(time, false);
        onDaySelected(time);
        loadWeek(time, true);
        mInsetsFrame.setVisibility(View.VISIBLE);
        int listHeight = monthList.getHeight();
        View cardView = cardLayout;
        // The card starts at the list's full height and the pager starts transparent, ready to be
        // revealed.
        float startY = listHeight;
        cardView.setTranslationY(startY);
        cardLayout.setVisibility(View.VISIBLE);
        mWeekPager.setTranslationY(0.0F);
        mWeekPager.setVisibility(View.VISIBLE);
        mWeekPager.setAlpha(0.0F);
        CalendarTime firstTime = MonthFragment.monthIndexToTime(visiblePosition);
        // The grid starts from the first visible month's top as recorded by onScrolled.
        weekGridAniView.setFirstViewTop(scrollTop);
        int displayRows = countDisplayRows();
        if (displayRows <= 0 || displayRows > 18) {
            CalLog.debug("MonthTypeCFragment", "get rows error. " + displayRows);
            displayRows = 6;
        }
        weekGridAniView.setTotalRows(displayRows);
        // Total rows and offset rows both take the sum of the three months, already clamped to 1
        // through 18.
        weekGridAniView.setOffsetRows(displayRows);
        if (monthEventMap != null) {
            CalendarTime targetTime = new CalendarTime();
            targetTime.copyFrom(firstTime);
            // Example: accumulatedRows 2 and columnOffset 3 set the day to 2 * 7 + 3 = 17 of the
            // first visible month, whose Julian day keys the event lookup.
            targetTime.setDay(accumulatedRows * 7 + columnOffset);
            MonthEventsData monthRange = (MonthRange) monthEventMap.get(visiblePosition);
            ArrayList targetEvents;
            if (monthRange != null) {
                festivalList = (ArrayList) monthRange.getDayEventMap().get(mainActivity.getCurrentKey());
                targetEvents = (ArrayList) monthRange.getDayEventMap().get(CalendarTime.julianDayOffset(targetTime.getMillisTruncated(), targetTime.getGmtOffset()));
            } else {
                targetEvents = null;
            }
            weekGridAniView.updateHasUpcoming(festivalList);
            weekGridAniView.setHasEvents(targetEvents);
        }
        weekGridAniView.setSelectedDate(firstTime, accumulatedRows, columnOffset);
        weekGridAniView.loadData();
        BoxMonthView currentMonthView = (BoxEventView) monthList.findViewById(currentPosition);
        if (currentMonthView != null) {
            currentMonthView.monthGrid.setBoxFlag(true);
            currentMonthView.getMonthConfig().getBoxes();
            ArrayList allEvents = new ArrayList<>();
            ArrayList nextEvents = new ArrayList<>();
            ArrayList allFestivals = new ArrayList<>();
            if (monthEventMap.containsKey(currentPosition - 1)) {
                allEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition - 1))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition - 1))).getFestivalInfoList());
            }
            if (monthEventMap.containsKey(currentPosition)) {
                allEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition))).getFestivalInfoList());
            }
            if (monthEventMap.containsKey(currentPosition + 1)) {
                nextEvents.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition + 1))).getAllEvents());
                allFestivals.addAll(((MonthRange) monthEventMap.get(Integer.valueOf(currentPosition + 1))).getFestivalInfoList());
            }
            weekGridAniView.setFestivalInfoList(allFestivals);
            weekGridAniView.loadEventRows(allEvents, nextEvents);
            weekGridAniView.setWeather(activityFragments);
        }
        weekGridAniView.setVisibility(View.INVISIBLE);
        // The grid starts at progress 1 with the card at the list's bottom.
        weekGridAniView.setAnimationState(true, 1.0F, startY);
        weekGridAniView.invalidate();
        // The card comes to rest under the week row.
        baseTranslationY = weekHeight;
        // LayoutAnimationStarter receives fromEvent and listHeight so the animation starts after
        // the pager's next layout.
        mWeekPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAnimationStarter(this, fromEvent, listHeight));
    }

    public void onLayoutChanged(int left, int top, int right, int bottom, boolean changed, boolean fromUser) {
    }

    /**
     * Builds the view hierarchy: gesture detectors, week title, divider, transition grid, cell
     * width and title paint, the month list, the event layout and the transition views, then
     * selects mTempTime's day.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.fragment_month_type_c, null);
        mMonthDisplayLayout = (MonthDisplayRelativeLayout) rootView.findViewById(R.id.month_display_layout);
        // Consuming the pending flag decides whether the first layout starts a view-switch
        // transition in onResume.
        isTransitioning = Utils.consumePendingFlag();
        CalLog.debug("MonthTypeCFragment", "onCreateView");
        contentView = contentContainer = (ViewGroup) rootView;
        monthGestureListener = new MonthGestureListener(this);
        // The month detector is stored in both gestureDetector and monthGestureDetector; the week
        // detector goes to mGestureDetector, which initTransitionViews hands to mListView, so both
        // must exist before that call.
        gestureDetector = monthGestureDetector = new GestureDetector(mainActivity, monthGestureListener);
        weekGestureListener = new WeekGestureListener(this);
        mGestureDetector = new GestureDetector(mainActivity, weekGestureListener);
        (mWeekTitleView = (WeekTitleView) rootView.findViewById(R.id.week_title_view)).applyTheme(false, mainActivity);
        mWeekTitleView.setAccessibilityListener(mainActivity);
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) mWeekTitleView.getLayoutParams();
        titleLayoutParams = titleParams;
        // headerHeight comes from loadDimensions in onCreate.
        titleParams.height = headerHeight;
        mWeekTitleView.setLayoutParams(titleParams);
        ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) (weekDivider = (VDivider) rootView.findViewById(R.id.month_type_c_week_divider))
                .getLayoutParams();
        dividerLayoutParams = dividerParams;
        dividerParams.topMargin = headerHeight;
        weekDivider.setLayoutParams(dividerParams);
        (weekGridAniView = (WeekGridAniView) rootView.findViewById(R.id.week_grid_ani_view)).setFragment(this);
        // mTempTime follows the controller, so the view opens on the controller's selection.
        mTempTime.setMillis(calendarController.getTimeMillis());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int startInset;
        int endInset;
        if (isLandscape) {
            startInset = CalendarViewStyle.landscapeStartInset;
            endInset = CalendarViewStyle.landscapeEndInset;
        } else {
            startInset = CalendarViewStyle.startInset;
            endInset = CalendarViewStyle.endInset;
        }
        // Example: 1080 pixels wide with insets of 40 and 40 give 1000 / 7 ≈ 142.86 per column;
        // side margin 4 and inner margin 2 leave 142.86 - 8 - 4 ≈ 130.86.
        float columnWidth = cellWidth = (widthPixels - (startInset + endInset)) / 7.0F;
        int sideMargin = CalendarViewStyle.gridSideMargin;
        int innerMargin = CalendarViewStyle.gridInnerMargin;
        cellWidth = columnWidth - (sideMargin + sideMargin) - innerMargin - innerMargin;
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The title text size comes from an integer dp resource converted with the display
        // metrics; the paint is later handed to each GridMonthQueryTask.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.month_type_c_title_text_size_dp), displayMetrics));
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
        // The list must exist before its visibility is set and before initTransitionViews, which
        // leaves the transition layer hidden.
        initMonthList();
        monthList.setVisibility(View.VISIBLE);
        (eventLayout = (EventLayout) rootView.findViewById(R.id.month_type_c_event_layout)).setEventLayoutHeightChangeListener(this);
        updateHeaderMargin();
        // The transition views come after the event layout's margin update, because they need the
        // week gesture detector and set mInsetsFrame for onViewCreated.
        initTransitionViews();
        onDaySelected(mTempTime);
        mainActivity.updateTitleForView(viewType);
        // The month title, as MonthFragment finds it in the same transition content.
        monthTitleView = rootView.findViewById(R.id.header_title_view);
        monthTitleView.setAccessibilityTraversalBefore(R.id.month_title_traversal_target);
        View pagerView = mWeekPager;
        if (pagerView != null) {
            pagerView.getLayoutParams().height = weekHeight;
        }
        return rootView;
    }

    /**
     * Follows the card's expand fraction, from 0 to 1: it interpolates the week title's start
     * padding, feeds collapse or expand fractions to the visible month pages and latches the end
     * of each animation.
     */
    @Override
    public void onOffsetChanged(float fraction) {
        super.onOffsetChanged(fraction);
        // A collapse is latched only when the offset reaches 0 and the animation started at 0; an
        // expand is latched only at 1 when it started at 1.
        if (fraction == 0.0F && animStartFraction == 0.0F) {
            collapseDone = true;
        }
        if (fraction == 1.0F && animStartFraction == 1.0F) {
            expandDone = true;
        }
        padding:
        {
            // In landscape the Rtl-named pair is used when its values differ; otherwise the
            // portrait pair below applies. Example: paddingStart 16 and paddingStartWeek 40 at
            // fraction 0.5 give 16 + 24 * 0.5 = 28.
            if (isLandscape) {
                int endValue = paddingStartWeekRtl;
                int startValue = paddingStartRtl;
                if (endValue - startValue != 0) {
                    mWeekTitleView.setPaddingRelative(Math.round(startValue + (endValue - startValue) * fraction), 0, paddingEndRtl, 0);
                    break padding;
                }
            }
            int endValue = paddingStartWeek;
            int startValue = paddingStart;
            if (endValue - startValue != 0) {
                mWeekTitleView.setPaddingRelative(Math.round(startValue + (endValue - startValue) * fraction), 0, paddingEnd, 0);
            }
        }
        // Pages visiblePosition through visiblePosition + 2 are updated; -1 switches a fraction
        // off.
        for (int index = 0; index <= 2; index++) {
            AnimateCalendarView view = (BoxMonthView) monthList.findViewById(visiblePosition + index);
            if (view != null) {
                if (expandDone) {
                    view.setCollapseAnimFraction(1.0F - fraction);
                    view.setExpandAnimFraction(-1.0F);
                } else if (collapseDone) {
                    view.setCollapseAnimFraction(-1.0F);
                    view.setExpandAnimFraction(fraction);
                }
                if (expandDone && fraction == 0.0F) {
                    view.setCollapseAnimFraction(-1.0F);
                }
            }
        }
        // An expand that has come back to 0 resets the latch, returns animStartFraction to 0 and
        // restores the normal sizes; a collapse back at 1 resets the other latch and sets it to 1.
        if (expandDone && fraction == 0.0F) {
            expandDone = false;
            animStartFraction = 0.0F;
            resetLayoutSizes();
        }
        if (collapseDone && fraction == 1.0F) {
            collapseDone = false;
            animStartFraction = 1.0F;
        }
    }

    /**
     * Recomputes date labels for the current and next month pages and redraws them.
     */
    public void refreshMonthConfigs() {
        ViewGroup list = this.monthList;
        if (list != null && list.getChildCount() > 0) {
            int position = this.currentPosition;
            BoxEventView currentView = (BoxEventView) this.monthList.findViewById(position);
            if (currentView != null) {
                currentView.getMonthConfig().updateDateLabels();
                currentView.invalidate();
            }
            // 2388 is the adapter's item count, so the next page is skipped after the last month.
            if (++position < 2388) {
                BoxEventView nextView = (BoxEventView) this.monthList.findViewById(position);
                if (nextView != null) {
                    nextView.getMonthConfig().updateDateLabels();
                    nextView.invalidate();
                }
            }
        }
    }

    /**
     * Reloads display flags and, only when the week-number or lunar-date setting changed, resizes,
     * repads and redraws the three month pages, rebinds the list and resets the week pager's
     * adapter.
     */
    public void onDisplaySettingsChanged() {
        boolean oldShowWeekNumber = this.showWeekNumber;
        boolean oldShowLunarDate = this.showLunarDate;
        refreshDisplayFlags();
        // Any other change of flags leaves the views untouched.
        if (oldShowWeekNumber == this.showWeekNumber && oldShowLunarDate == this.showLunarDate) {
            return;
        }
        mainActivity.updateTitleForView(mainActivity.currentViewType);
        updateLayoutSizes();
        updatePadding();
        MonthAdapter adapter = this.monthAdapter;
        if (adapter != null && adapter.getItemCount() > 0) {
            BoxEventView currentView = (BoxEventView) monthList.findViewWithTag(currentPosition);
            if (currentView != null) {
                currentView.getMonthConfig().updateDateLabels();
                currentView.loadDisplayFlags();
                currentView.initPaints();
                currentView.refreshEvents();
                currentView.invalidate();
            }
            BoxEventView prevView = (BoxEventView) monthList.findViewWithTag(currentPosition - 1);
            BoxEventView nextView = (BoxEventView) monthList.findViewWithTag(currentPosition + 1);
            if (prevView != null) {
                prevView.loadDisplayFlags();
                prevView.initPaints();
                prevView.refreshEvents();
                prevView.invalidate();
            }
            if (nextView != null) {
                nextView.loadDisplayFlags();
                nextView.initPaints();
                nextView.refreshEvents();
                nextView.invalidate();
            }
        }
        RecyclerView.Adapter listAdapter = this.monthAdapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // Setting the same adapter again makes ViewPager2 rebuild its pages with the new flags.
        ViewPager2 pager = mWeekPager;
        if (pager != null) {
            MonthFragment.WeekPagerAdapter weekAdapter = _adapterWeek;
            if (weekAdapter != null) {
                pager.setAdapter(weekAdapter);
            }
        }
    }

    /**
     * Sizes and padding are reloaded before the months are queried again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutSizes();
        updatePadding();
        reloadMonths();
    }

    /**
     * Starts on mTempTime's month: current, visible and last positions all point at it, its query
     * starts, dimensions are loaded and the controller is set to mTempTime.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CalLog.debug("MonthTypeCFragment", "onCreate");
        lastPosition = visiblePosition = currentPosition = getMonthIndex(mTempTime);
        startMonthQuery(getMonthIndex(mTempTime));
        active = false;
        // loadDimensions must run here, before onCreateView reads headerHeight and resources.
        loadDimensions();
        (calendarController = CalendarController.getInstance(mainActivity)).setTimeMillis(mTempTime.getMillis(true));
    }

    /**
     * Marks the fragment destroyed so reloadMonths stops querying, and drops every callback queued
     * on the UI handler, including refreshRunnable and holiday reloads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CalLog.debug("MonthTypeCFragment", "onDestroy");
        destroyed = true;
        Handler handler = mUiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports how long the page was shown: source "2" for launches from either widget, "3" in flip
     * display mode, "1" otherwise; the events flag is "0" when the last query found events.
     */
    @Override
    public void onPause() {
        super.onPause();
        active = false;
        CalLog.debug("MonthTypeCFragment", "onPause");
        String source = !"widget_agenda".equals(mainActivity.getLaunchSource()) && !"widget_calendar".equals(mainActivity.getLaunchSource())
                ? "flip".equals(mainActivity.getDisplayMode()) ? "3" : "1" : "2";
        // hasEvents and eventSourceKey are written by query tasks under the same lock.
        synchronized (this) {
            VcdTracker.getInstance(mainActivity).reportPageDuration("7-5", System.currentTimeMillis() - resumeTime, source, hasEvents ? "0" : "1", eventSourceKey);
        }
    }

    /**
     * Resumes on the controller's time: loads the week, records today's month and week row, then
     * either runs the pending month-to-week animation or loads the month, and on the list's first
     * layout may start the host's view-switch transition.
     */
    @Override
    public void onResume() {
        super.onResume();
        CalLog.debug("MonthTypeCFragment", "onResume");
        if (!isWeatherLoaded) {
            refreshOnStart();
        }
        updatePadding();
        active = !isHidden();
        mTempTime.setMillis(calendarController.getTimeMillis());
        // The week is highlighted only when a pending code is set, that is when getPendingCode()
        // is not -1.
        loadWeek(mTempTime, Utils.getPendingCode() != -1);
        todayPosition = getMonthIndex(mainActivity.getCurrentTime());
        currentWeekRow = getWeekRow(mainActivity.getCurrentTime());
        // A pending transition runs animateGridToDay instead of the plain loads.
        if (mainActivity.transitionPending) {
            animateGridToDay(mTempTime, false);
        } else {
            if (isDateSelectable()) {
                loadWeek(mTempTime, false);
            }
            loadMonth(mTempTime, false, false);
        }
        View list = this.monthList;
        if (list != null) {
            // The first layout after resume starts the transition only when isTransitioning is set
            // and the list has a width; the list is hidden and the animation is posted so it
            // starts after this layout pass.
            list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isTransitioning && monthList.getWidth() != 0) {
                        refreshCardsIfExpanded(false, 2);
                        CalLog.debug("MonthTypeCFragment", "onGlobalLayout setTitleBtClickable false");
                        setTitleButtonClickable(false);
                        monthList.setAlpha(0.0F);
                        monthList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.isActivityAlive(mainActivity)) {
                                    mainActivity.savedOffset = getWeatherOffset();
                                    hostFragment.startViewAnimation(getTransitionViews());
                                }
                            }
                        });
                    }
                    onLayoutReady2();
                    // The listener removes itself on its first call even when the list has no
                    // width yet, so the transition check happens once per resume.
                    monthList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // refreshRunnable redraws the visible pages 500 ms after resume, and isWeatherLoaded is
        // reset so the next resume reloads unless weather arrives.
        mUiHandler.postDelayed(refreshRunnable, 500L);
        resumeTime = System.currentTimeMillis();
        isWeatherLoaded = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        CalLog.debug("MonthTypeCFragment", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CalLog.debug("MonthTypeCFragment", "onDestroyView: " + this);
        ValueAnimator animator = transitionAnimator;
        if (animator != null) {
            // If the animator is running, cancel also calls its onAnimationEnd, so the end-state
            // code runs once more before the reference is dropped.
            animator.cancel();
            transitionAnimator = null;
        }
    }

    /**
     * The month page after currentPosition, or null when the list is absent or empty.
     */
    @Override
    public BoxEventView getCurrentEventView2() {
        ViewGroup list = this.monthList;
        if (list != null && list.getChildCount() > 0) {
            return (BoxEventView) this.monthList.findViewById(currentPosition + 1);
        }
        return null;
    }

    /**
     * Releases the slide helper and clears the weak references of every helper, so queued
     * runnables, gestures, binds and late query results find no fragment and do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        CardLayoutSlideUtil slideUtil = mMonthScrollHelper;
        if (slideUtil != null) {
            slideUtil.release();
        }
        RefreshRunnable runnable = this.refreshRunnable;
        if (runnable != null) {
            runnable.clearRef();
            this.refreshRunnable = null;
        }
        MonthGestureListener monthListener = this.monthGestureListener;
        if (monthListener != null) {
            monthListener.clearRef();
            this.monthGestureListener = null;
        }
        WeekGestureListener weekListener = this.weekGestureListener;
        if (weekListener != null) {
            weekListener.clearRef();
            this.weekGestureListener = null;
        }
        MonthAdapter adapter = this.monthAdapter;
        if (adapter != null) {
            adapter.clearRef();
            this.monthAdapter = null;
        }
        // Only the last task of each kind started by loadMonthsAsync is reachable here.
        GridMonthQueryTask currentTask = this.currentQueryTask;
        if (currentTask != null) {
            currentTask.clearRef();
            this.currentQueryTask = null;
        }
        GridMonthQueryTask prevTask = this.prevQueryTask;
        if (prevTask != null) {
            prevTask.clearRef();
            this.prevQueryTask = null;
        }
        GridMonthQueryTask nextTask = this.nextQueryTask;
        if (nextTask != null) {
            nextTask.clearRef();
            this.nextQueryTask = null;
        }
    }

    /**
     * Applies cached data to every attached page in positions from up to, but not including, to.
     */
    @Override
    public void onPreMonthLoaded(int from, int to) {
        if (monthList != null) {
            for (; from < to; from++) {
                BoxEventView view = (BoxEventView) monthList.findViewById(from);
                if (view != null && monthEventMap.containsKey(from)) {
                    MonthEventsData displayData = (MonthEventsLayer) monthEventMap.get(from);
                    view.setFestivalInfoList(displayData.getFestivalInfoList());
                    view.setEvent(displayData);
                }
            }
        }
    }

    /**
     * Showing the fragment repeats the resume work and collapses the card if the saved day is no
     * longer the selected one; hiding it presses the current cells and saves the controller's
     * millis for that check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        active = !hidden;
        BoxMonthView currentMonthView = (BoxEventView) monthList.findViewById(currentPosition);
        BoxWeekView currentWeekView = (BoxWeekView) mWeekPager.findViewWithTag(selectedWeekRow);
        // The pages are looked up before the branches, so both paths act on the same pages.
        if (!hidden) {
            isTransitioning = Utils.consumePendingFlag();
            cardLayout.setTouchStatus(false);
            mainActivity.updateTitleForView(viewType);
            calendarController.setTimeMillis(mTempTime.getMillis(true));
            loadWeek(mTempTime, Utils.getPendingCode() != -1);
            currentWeekRow = getWeekRow(mainActivity.getCurrentTime());
            // Collapsing means setting expanded false, reconfiguring the slide helper, placing the
            // card at collapsedOffset and hiding the extra pager.
            if (!isSelectedDay(hostFragment.calendarPrefs.getSavedMillis())) {
                setExpanded(false);
                mMonthScrollHelper.reconfigure(mainActivity, weekRowHeight, collapsedOffset, gridPadding, trailingRows);
                mMonthScrollHelper.setTranslation(collapsedOffset);
                weekPager.setVisibility(View.GONE);
            }
            loadMonth(mTempTime, false, false);
            if (isDateSelectable()) {
                // When a transition is pending in week mode, the month list is shown with the card
                // collapsed and the week pager hidden, so the transition starts from the month
                // grid.
                if (isTransitioning) {
                    monthList.setVisibility(View.VISIBLE);
                    cardLayout.setTranslationY(collapsedOffset);
                    loadWeek(mTempTime, false);
                    mWeekPager.setVisibility(View.GONE);
                } else if (mWeekPager.getVisibility() != View.VISIBLE) {
                    mWeekPager.setVisibility(View.VISIBLE);
                    cardLayout.setTranslationY(weekRowHeight);
                    cardLayout.setAlpha(1.0F);
                }
            } else {
                // In month mode the month is loaded again with forceScroll so the list lands
                // exactly on it.
                monthList.setVisibility(View.VISIBLE);
                loadMonthInternal(mTempTime, false, false, true);
            }
            monthList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isTransitioning && monthList.getWidth() != 0) {
                        refreshCardsIfExpanded(false, 2);
                        CalLog.debug("MonthTypeCFragment", "onGlobalLayout setTitleBtClickable false");
                        setTitleButtonClickable(false);
                        monthList.setAlpha(0.0F);
                        monthList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.isActivityAlive(mainActivity)) {
                                    mainActivity.savedOffset = getWeatherOffset();
                                    hostFragment.startViewAnimation(getTransitionViews());
                                }
                            }
                        });
                    }
                    onLayoutReady2();
                    monthList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            mUiHandler.postDelayed(refreshRunnable, 500L);
            resumeTime = System.currentTimeMillis();
            if (currentMonthView != null && !isDateSelectable()) {
                currentMonthView.monthGrid.refreshBoxes();
            }
            if (currentWeekView != null && isDateSelectable()) {
                currentWeekView.boxProvider.resetState();
            }
        } else {
            if (currentMonthView != null) {
                currentMonthView.monthGrid.setBoxFlag(true);
            }
            if (currentWeekView != null) {
                currentWeekView.boxProvider.setPressed(true);
            }
            // Saved here and compared by isSelectedDay when the fragment is shown again.
            hostFragment.calendarPrefs.setSavedMillis(calendarController.getTimeMillis());
        }
    }

    /**
     * Reloads all dimensions and reapplies them to the slide helper, pager, card, title, divider,
     * insets frame and event layout; it needs the layout params stored in onCreateView.
     */
    public void updateLayoutSizes() {
        loadDimensions();
        // Called after loadDimensions so collapsedOffset is derived from the new row heights.
        refreshWeekLayout();
        View pagerView = mWeekPager;
        if (pagerView != null) {
            pagerView.getLayoutParams().height = weekHeight;
        }
        if (isDateSelectable()) {
            cardLayout.setTranslationY(weekHeight);
        }
        ViewGroup.MarginLayoutParams titleParams = titleLayoutParams;
        titleParams.height = headerHeight;
        mWeekTitleView.setLayoutParams(titleParams);
        ViewGroup.MarginLayoutParams dividerParams = dividerLayoutParams;
        dividerParams.topMargin = headerHeight;
        weekDivider.setLayoutParams(dividerParams);
        View insetsView = mInsetsFrame;
        if (insetsView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) insetsView.getLayoutParams();
            layoutParams.topMargin = CalendarViewStyle.topBarMargin;
            mInsetsFrame.setLayoutParams(layoutParams);
        }
        updateHeaderMargin();
    }

    /**
     * Records the month page under a touch so handleTap can send the release there.
     */
    @Override
    public void onDayTouched(int position) {
        touchedPosition = position;
    }

    /**
     * Creates a month page that is full width (-1) and wraps its height (-2), with the activity as
     * its accessibility listener.
     */
    public BoxEventView createMonthView() {
        BoxEventView view = new BoxEventView(mainActivity, calendarController, this);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        view.setAccessibilityListener(mainActivity);
        return view;
    }

    /**
     * A fresh resume reloads all months.
     */
    public void refreshOnStart() {
        reloadMonths();
    }

    public void onLayoutReady2() {
    }

    /**
     * Posted 500 ms after resume and after being shown; holds the fragment weakly and redraws only
     * while the fragment and its activity are alive.
     */
    private static class RefreshRunnable implements Runnable {
        private WeakReference fragmentRef;

        RefreshRunnable(MonthTypeCFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Called from onDetach; after it the fragment can no longer be reached through this
         * runnable.
         */
        public void clearRef() {
            Reference ref = fragmentRef;
            if (ref != null) {
                ref.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void run() {
            MonthTypeCFragment fragment = (MonthTypeCFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                fragment.refreshViews();
            }
        }
    }

    /**
     * Adapter for the month list: 2388 positions, one page per month, holding the fragment weakly.
     */
    private static class MonthAdapter extends adapter.MonthAdapter {
        private WeakReference fragmentRef;

        MonthAdapter(MonthTypeCFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 2388 equals 12 months times the 199 years from 1901 through 2099 that the constructors
         * clamp to; 2387 is the last position.
         */
        @Override
        public int getItemCount() {
            return 2388;
        }

        public void clearRef() {
            Reference ref = fragmentRef;
            if (ref != null) {
                ref.clear();
                fragmentRef = null;
            }
        }

        /**
         * Binds only real month holders while the fragment and its activity are alive; placeholder
         * holders stay empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MonthTypeCFragment fragment = (MonthTypeCFragment) this.fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity) && holder instanceof MonthViewHolder) {
                MonthViewHolder viewHolder = (MonthViewHolder) holder;
                BoxEventView eventView = viewHolder.eventView;
                // Tag and id both become the position, which is what every findViewById and
                // findViewWithTag lookup in the fragment relies on.
                eventView.setTag(Integer.valueOf(position));
                eventView.setId(position);
                eventView.setOnViewTouchListener(fragment);
                eventView.loadDisplayFlags();
                // The page's time is the controller's for the selected month, the clock's for
                // today's month, and monthIndexToTime otherwise.
                int selectedIndex = fragment.getMonthIndex(fragment.calendarController.getTime());
                if (position == selectedIndex) {
                    eventView.setSelectedTime(fragment.calendarController.getTime(), false);
                } else if (position == fragment.todayPosition) {
                    CalendarTime now = new CalendarTime();
                    now.setMillis(System.currentTimeMillis());
                    now.getMillis(true);
                    eventView.setSelectedTime(now, false);
                } else {
                    eventView.setSelectedTime(MonthFragment.monthIndexToTime(position), false);
                }
                eventView.setWeather(fragment.activityFragments);
                eventView.setIsCurrentView(position == fragment.currentPosition);
                // Cached months are drawn at once; others ask for a query after the bind finishes.
                if (fragment.monthEventMap.containsKey(position)) {
                    MonthEventsData displayData = (MonthEventsLayer) fragment.monthEventMap.get(position);
                    eventView.setFestivalInfoList(displayData.getFestivalInfoList());
                    eventView.setEvent(displayData);
                } else {
                    eventView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The position is read when the post runs, so a holder rebound in the
                            // meantime queries its new position.
                            fragment.loadMonthsAsync(viewHolder.getBindingAdapterPosition(), false);
                        }
                    });
                }
            }
        }

        /**
         * When the fragment or activity is gone, a placeholder item is inflated instead of a month
         * page.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MonthTypeCFragment fragment = (MonthTypeCFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                return new MonthViewHolder(fragment.createMonthView());
            }
            return new ItemViewHolder(MonthFragment._inflater.inflate(R.layout.list_placeholder_item, parent, false));
        }
    }

    /**
     * Gesture callbacks for the month list; they reach the fragment through a weak reference that
     * onDetach clears.
     */
    static class MonthGestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference fragmentRef;

        MonthGestureListener(MonthTypeCFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearRef() {
            Reference ref = fragmentRef;
            if (ref != null) {
                ref.clear();
                fragmentRef = null;
            }
        }

        /**
         * Only the release of the second tap is passed to handleTap; the other events of a double
         * tap report false.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            MonthTypeCFragment monthFragment = (MonthTypeCFragment) fragmentRef.get();
            if (monthFragment != null && Utils.isActivityAlive(monthFragment.mainActivity)) {
                // The second tap of a double tap is handled on release.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    return monthFragment.handleTap(motionEvent);
                }
                return false;
            }
            return super.onDoubleTapEvent(motionEvent);
        }

        /**
         * Reports the down event as unhandled.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        /**
         * Only records analytics for horizontal swipes in month mode and always returns false, so
         * the fling stays unconsumed.
         */
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            MonthTypeCFragment monthFragment = (MonthTypeCFragment) fragmentRef.get();
            if (monthFragment != null && Utils.isActivityAlive(monthFragment.mainActivity)) {
                if (!monthFragment.isDateSelectable() && motionEvent1 != null && motionEvent != null) {
                    float dx = motionEvent1.getX() - motionEvent.getX();
                    float dy = motionEvent1.getY() - motionEvent.getY();
                    // A swipe counts when it is longer than swipeThreshold and 0.9 times its
                    // horizontal distance exceeds the vertical one. Example: dx -300, dy 100,
                    // threshold 150 reports "3"; dx +300 reports "4".
                    if (dx < 0.0F && Math.abs(dx) > MonthTypeCFragment.swipeThreshold && Math.abs(dx * 0.9) > Math.abs(dy)) {
                        VcdTracker.getInstance(monthFragment.mainActivity).reportType1_25("3");
                    }
                    if (dx > 0.0F && Math.abs(dx) > MonthTypeCFragment.swipeThreshold && Math.abs(dx * 0.9) > Math.abs(dy)) {
                        VcdTracker.getInstance(monthFragment.mainActivity).reportType1_25("4");
                    }
                }
                return false;
            }
            return super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // The reference itself is checked, because clearRef sets it to null.
            Reference ref = fragmentRef;
            if (ref == null) {
                return;
            }
            MonthTypeCFragment monthFragment = (MonthTypeCFragment) ref.get();
            if (monthFragment != null && Utils.isActivityAlive(monthFragment.mainActivity)) {
                monthFragment.handleLongPress(motionEvent);
            }
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            return false;
        }

        /**
         * Every single tap goes to handleTap while the fragment exists.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            MonthTypeCFragment monthFragment = (MonthTypeCFragment) fragmentRef.get();
            if (monthFragment == null) {
                return super.onSingleTapUp(motionEvent);
            }
            return monthFragment.handleTap(motionEvent);
        }
    }

    /**
     * Gesture callbacks for the transition list view; they record whether the last gesture was a
     * downward fling.
     */
    static class WeekGestureListener extends GestureDetector.SimpleOnGestureListener {
        private WeakReference fragmentRef;

        WeekGestureListener(MonthTypeCFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearRef() {
            Reference ref = fragmentRef;
            if (ref != null) {
                ref.clear();
                fragmentRef = null;
            }
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            MonthTypeCFragment fragment = (MonthTypeCFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                if (motionEvent1 != null && motionEvent != null) {
                    int dx = Math.abs((int) motionEvent1.getX() - (int) motionEvent.getX());
                    int dy = (int) motionEvent1.getY() - (int) motionEvent.getY();
                    fragment.gestureMoved = true;
                    // A fling is vertical only when it moves down by more than swipeThreshold and
                    // more than sideways. Example: dy 200, dx 50, threshold 150 gives true; dy
                    // -200 gives false.
                    if (dy > MonthTypeCFragment.swipeThreshold && Math.abs(dy) > dx) {
                        fragment.verticalFling = true;
                    } else {
                        fragment.verticalFling = false;
                    }
                    return super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
                }
                return false;
            }
            return super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            MonthTypeCFragment fragment = (MonthTypeCFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                fragment.gestureMoved = false;
                // GestureDetector's distanceY is positive when the finger moves up, which clears
                // verticalFling.
                if (distanceY > 0.0F) {
                    fragment.verticalFling = false;
                }
                return super.onScroll(motionEvent, motionEvent1, distanceX, distanceY);
            }
            return super.onScroll(motionEvent, motionEvent1, distanceX, distanceY);
        }
    }

    /**
     * Queries one month's events, subscribed events and holidays on the serial executor, then
     * stores the result and pushes it to the month page on the main thread.
     */
    private static class GridMonthQueryTask extends AsyncTask {
        private WeakReference fragmentRef = null;
        private int monthPosition;
        private Context appContext;
        private final float cellWidth;
        private final Paint titlePaint;

        /**
         * Captures the application context, the cell width and the fragment's Paint object itself
         * when constructed, so the query does not need the fragment to lay out titles.
         */
        GridMonthQueryTask(MonthTypeCFragment fragment, int position) {
            fragmentRef = new WeakReference<>(fragment);
            monthPosition = position;
            appContext = fragment.mainActivity.getApplicationContext();
            cellWidth = fragment.cellWidth;
            titlePaint = fragment.titlePaint;
        }

        public void clearRef() {
            Reference ref = fragmentRef;
            if (ref != null) {
                ref.clear();
                fragmentRef = null;
            }
        }

        protected MonthEventsLayer queryMonth(Void... params) {
            ArrayList eventSegment = new ArrayList<>();
            ArrayList allEvents = new ArrayList<>();
            WeakReference ref = fragmentRef;
            MonthFragment fragment = ref != null ? (MonthTypeCFragment) ref.get() : null;
            // The day count is the next month's first Julian day minus startJulianDay, so a 31-day
            // month gives 31 when startJulianDay is its first day.
            int startJulianDay = BoxEventView.getFirstJulianDayOfMonth(monthPosition);
            CalendarTime nextMonthTime = MonthFragment.monthIndexToTime(monthPosition + 1);
            int endJulianDay = CalendarTime.julianDayOffset(nextMonthTime.getMillisTruncated(), nextMonthTime.getGmtOffset());
            CalendarTime nowTime = new CalendarTime();
            long nowMillis = nowTime.getMillisTruncated();
            int nowJulianDay = CalendarTime.julianDayOffset(nowMillis, nowTime.getGmtOffset());
            Event.loadEvents(appContext, eventSegment, startJulianDay, endJulianDay - startJulianDay);
            Event.loadSubscribeEvents(appContext, allEvents);
            // Holidays are queried only while the fragment is reachable; otherwise the list is
            // null.
            List festivalInfoList = fragment != null ? HolidayDao.queryHolidaysInRange(appContext, startJulianDay, endJulianDay, fragment.holidayEnabled) : null;
            MonthEventsLayer displayMonth = new MonthEventsLayer(monthPosition, nowJulianDay, nowMillis, allEvents);
            displayMonth.setEvents(eventSegment, cellWidth, titlePaint);
            displayMonth.setFestivalInfoList(festivalInfoList);
            if (fragment != null) {
                // After reloadMonths, only the first result to reach this lock rewrites hasEvents
                // and eventSourceKey, then clears the flag.
                synchronized (fragment) {
                    if (fragment.needsQueryRefresh) {
                        if (displayMonth.getAllEvents() != null && !displayMonth.getAllEvents().isEmpty()) {
                            fragment.hasEvents = true;
                        } else {
                            fragment.hasEvents = false;
                        }
                        fragment.eventSourceKey = "";
                        // Each event appends "1" when from the local account and "2&" otherwise.
                        // Example: local, other, local gives "12&1".
                        for (Event event : (ArrayList<Event>) displayMonth.getAllEvents()) {
                            fragment.eventSourceKey = new StringBuilder().append(fragment.eventSourceKey)
                                    .append(AccountTypeUtils.getLocalAccountName(appContext).equals(event.accountName) ? "1" : "2&").toString();
                        }
                        fragment.needsQueryRefresh = false;
                    }
                }
            }
            return displayMonth;
        }

        /**
         * Runs on the main thread: deregisters the task, skips cancelled results, caches the month
         * even without a list, then refreshes dayEvents and the attached page.
         */
        protected void onQueryResult(MonthEventsLayer result) {
            MonthTypeCFragment fragment = fragmentRef != null ? (MonthTypeCFragment) fragmentRef.get() : null;
            CalLog.debug("MonthTypeCFragment", "GridMonthQueryTask onPostExecute: " + fragment);
            if (fragment != null) {
                fragment.removeTask(this);
                if (isCancelled()) {
                    CalLog.debug("MonthTypeCFragment", "GridMonthQueryTask is cancelled, onPostExecute do nothing");
                    return;
                }
                // Stored before the list check, so the cache fills even while no list exists.
                fragment.monthEventMap.put(monthPosition, result);
                if (fragment.monthList == null) {
                    return;
                }
                if (!fragment.isDateSelectable() && monthPosition == fragment.currentPosition) {
                    // In month mode only the task for the current month replaces dayEvents, so the
                    // list holds that month's events whatever order the queries complete in.
                    fragment.dayEvents.clear();
                    if (result.getEvents() != null) {
                        fragment.dayEvents.addAll(result.getEvents());
                    }
                }
                // The page is found by id, which the adapter set to its position.
                BoxEventView view = (BoxEventView) fragment.monthList.findViewById(monthPosition);
                if (view != null && result != null) {
                    view.setFestivalInfoList(result.getFestivalInfoList());
                    view.setEvent(result);
                }
            } else {
                CalLog.debug("MonthTypeCFragment", "MonthFragment is null, GridMonthQueryTask onPostExecute do nothing");
            }
        }

        /**
         * doInBackground and onPostExecute only cast and forward to queryMonth and onQueryResult.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return queryMonth((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onQueryResult((MonthEventsLayer) result);
        }

        /**
         * Registers with the fragment before the query runs; onQueryResult removes it again.
         */
        @Override
        protected void onPreExecute() {
            BaseCalendarFragment fragment = (MonthTypeCFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.addTask(this);
            }
        }
    }

    /**
     * Holds the month page so loadMonthInternal can reach it from the holder.
     */
    private static final class MonthViewHolder extends RecyclerView.ViewHolder {
        BoxEventView eventView;

        private MonthViewHolder(BoxEventView view) {
            super(view);
            eventView = view;
        }
    }

    // The position of the month page the list shows now.
    int getCurrentMonthIndex() {
        return currentPosition;
    }
}
