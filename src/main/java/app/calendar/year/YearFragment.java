/*
 * Shows a scrollable list of calendar years, one YearView per year from 1901 to 2099, and keeps it
 * in step with the shared CalendarController date. Dates map to list positions through toPosition
 * and dateForIndex. Taps, controller events and the end of a scroll all go through scrollToDate or
 * the scroll listener, which update the controller, the header and the floating divider button.
 * The host calls the transition hooks in sequence: a snapshot bitmap of the list is taken, scaled
 * while the list is hidden, then released. Lifecycle callbacks gate event handling through the
 * ready flag.
 */
package app.calendar.year;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.BaseCalendarFragment;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.MainContentFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.accessibility.NoClickRelativeLayout;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.month.AniBoxMonthView;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.month.FlingYearRecycleView;
import com.evmerel.calendar.month.MonthBoxGrid;
import com.evmerel.calendar.splitview.SplitStateProvider;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.evmerel.calendar.year.YearView;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;

import animation.Animations;
import animation2.AnimListener;
import animation2.DynamicAnimation;
import app.analytics.VcdTracker;
import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LayoutMetrics;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Year page fragment. It registers itself with the CalendarController under ownerId in
 * onCreateView, drops that registration in onDestroyView, and only acts on controller events while
 * ready is true. ready is set in onEnterPage and onHiddenChanged and cleared in onPause.
 */
public class YearFragment extends BaseCalendarFragment implements CalendarController.CalendarListener, SplitStateProvider {

    /**
     * Static so that the static YearAdapter can inflate placeholder rows without holding the
     * fragment; it is assigned in onCreate, so it belongs to whichever fragment instance was
     * created last.
     */
    private static LayoutInflater inflater;

    private FlingYearRecycleView yearRecycler;

    private LinearLayoutManager layoutManager;

    private CalendarController dateController;

    /**
     * Set by scrollToDate to true only when the requested date equals the date already selected in
     * the current year view and this is not the first bind; every other path sets it back to
     * false.
     */
    public boolean scrolledToSelection = false;
    /**
     * These three collections are filled in onAttach only when the alternate calendar setting is
     * "3"; eventCounts is read by updateHeader with the year number as its key.
     */
    public Set selectedDates = new HashSet();
    public Set markedDates = new HashSet();
    public Map eventCounts = new HashMap();

    private TextView subtitleText;

    private ImageView leftArrow;


    private ViewGroup filterBar;


    private VDivider divider;

    private ImageView rightArrow;
    private ImageView animImageView;

    /**
     * Activity-level view looked up in onCreateView; its content description is cleared there for
     * accessibility.
     */
    private NoClickRelativeLayout touchBlocker;

    private YearAdapter adapter;

    /**
     * The date this fragment was built or reset with; onCreate copies it into the controller, and
     * onEnterPage and the scroll listener keep it in step with the controller afterwards.
     */
    private CalendarTime selectedDate = null;

    /**
     * Handler key passed to registerHandler and unregisterHandler; onCreate takes it from hashCode
     * so each fragment instance registers under its own key.
     */
    private int ownerId;

    /**
     * Bitmap captured by prepareAnimation; it is recycled and nulled in finishAnimation or
     * onDestroyView, whichever runs first, and both check isRecycled so neither releases it twice.
     */
    private Bitmap snapshot;

    /**
     * The YearView hidden while its snapshot is animated; finishAnimation makes it visible again
     * and leaves its animation status off.
     */
    private YearView currentYearView;
    private AnimInfo animInfo;

    private DynamicAnimation fadeInAnim;


    /**
     * Read from year_mark_starty and year_mark_endy; onTransitionAnimStart uses them as the top
     * and bottom y coordinates of the clip rectangle on the snapshot.
     */
    private int topPadding;
    private int bottomPadding;

    private int screenWidth;

    private DynamicAnimation fadeOutAnim;
    /**
     * True while the list is dragged or settling, and false once it is idle; scrollToDate returns
     * early while it is true, so a programmatic jump never fights a running scroll.
     */
    private boolean onPageChanged = false;
    /**
     * Consulted by scrollToDate so the first bind after onCreate or onPause does not count as
     * reselecting the same date.
     */
    private boolean firstBind = true;
    /**
     * Adapter position of today's year, computed in onEnterPage; onBindViewHolder uses it to mark
     * today in that year when the controller's date lies in another year.
     */
    private int todayPosition = -1;
    /**
     * Adapter position of the year treated as current; findCurrentYearView looks it up as a view
     * tag. onCreate, resetToDate, scrollToDate, onHiddenChanged and the idle-scroll handler all
     * move it.
     */
    private int currentPosition = -1;

    /**
     * Last effective first position seen by onScrolled; the header is redrawn only when this value
     * changes.
     */
    private int lastFirstPosition = 0;

    private TextView headerText = null;


    ViewGroup headerContainer;
    private ConstraintLayout headerLayout = null;

    /**
     * Runnable posted by scheduleHeaderFade, kept so onTransitionOutPrepare can remove it from
     * filterBar before it runs.
     */
    private Runnable delayedTask;
    private Resources resources;

    private boolean ready = false;

    private TextView lunarText;
    private NumberFormat numberFormat;
    private ToolbarButtonControl headerDivider;
    private CalendarTime todayDate;
    private boolean largeScreen = false;

    private TextView announceView = null;
    private View rootView;
    /**
     * Raised by handleEvent before a jump; scrollToDate lowers it once a jump within the same year
     * reaches a different month.
     */
    private boolean pendingJump = false;
    /**
     * Mirrors the header visibility chosen by updateHeader; animateInBar and scheduleHeaderFade do
     * nothing while it is false.
     */
    private boolean headerVisible = true;
    /**
     * Raised when a drag starts, by the fling listener or by SCROLL_STATE_DRAGGING; the idle
     * handler consumes it and only then snaps the selection to the month in view.
     */
    private boolean dragging = false;

    /**
     * Smooth scroller that snaps the target to the top of the list and then shifts it by a fixed
     * pixel amount. This lets animated scrolls take the same negative offsets that
     * getCurrentMonthOffset produces for scrollToPositionWithOffset.
     */
    public static class OffsetSmoothScroller extends LinearSmoothScroller {

        private int yOffset;

        public OffsetSmoothScroller(Context context, int offsetY) {
            super(context);
            yOffset = offsetY;
        }

        @Override
        public int calculateDyToMakeVisible(View targetView, int snapPreference) {
            // Adding yOffset to the start-aligned distance moves the final resting place by that
            // amount; a negative value carries the item further up, so a lower row of months lands
            // in view.
            return super.calculateDyToMakeVisible(targetView, snapPreference) + yOffset;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Builds the fragment for a given instant, where -1 means now, and keeps the parent as
     * hostFragment for the transition calls; the controller is not touched until onCreate.
     */
    public YearFragment(long time, MainContentFragment parent) {
        super();
        numberFormat = NumberFormat.getInstance();
        if (time == -1L) {
            time = System.currentTimeMillis();
        }
        selectedDate = new CalendarTime();
        selectedDate.setMillis(time);
        CalendarTime v = new CalendarTime();
        v.setNow();
        selectedDate.getMillis(true);

        todayDate = new CalendarTime();
        todayDate.setNow();
        todayDate.getMillis(true);
        // Grouping is off so the year event count in the header reads as a plain digit string.
        numberFormat.setGroupingUsed(false);
        this.hostFragment = parent;
    }

    /**
     * No-argument form used when the system recreates the fragment; it starts on the current date
     * and leaves hostFragment unset.
     */
    public YearFragment(){
        super();
        numberFormat = NumberFormat.getInstance();

        selectedDate = new CalendarTime();
        selectedDate.setNow();
        selectedDate.getMillis(true);

        todayDate = new CalendarTime();
        todayDate.setNow();
        todayDate.getMillis(true);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Passes the weather offset and the month-to-box map from getTransitionViews to the host,
     * which starts the view animation from them.
     */
    private void publishMonthState() {
        mainActivity.weatherOffset = getWeatherOffset();
        hostFragment.startViewAnimation(getTransitionViews());
    }


    /**
     * Reports whether the month cell of date lies inside the visible part of the current year
     * view. It returns true when the view, its layout config or the list height is not yet
     * available. The month's row is its index divided by the column count, and each row steps by
     * cell height plus column gap below the top padding and the month title. The visible band
     * starts at minus the view's top and ends either one list height further down or at the
     * config's totalWidth less its bottom margin.
     */
    private boolean isDateVisible(CalendarTime date) {

        boolean isVisible = true;
        YearView yearView = findCurrentYearView();
        if (yearView != null && yearRecycler.getHeight() != 0 && yearView.getYearViewLayoutConfig() != null) {
            int layoutConfigTop = yearView.getPaddingTop();

            int dateTop = (int) (date.getMonth() / yearView.getTotalColumns() * (yearView.getCellHeight() + yearView.getYearViewLayoutConfig().columnGap) + layoutConfigTop + yearView.getMonthTextDrawHeight());
            int dateBottom = (int) yearView.getCellHeight() + dateTop - yearView.getMonthTextDrawHeight();

            int yearViewTop = -yearView.getTop();

            int yearViewBottom;

            if (yearView.getYearViewLayoutConfig().totalWidth - yearViewTop > yearRecycler.getHeight()) {
                yearViewBottom = yearViewTop + yearRecycler.getHeight();
            } else {
                yearViewBottom = (int) (yearView.getYearViewLayoutConfig().totalWidth - yearView.getYearViewLayoutConfig().bottomMargin);
            }
            if (dateTop < yearViewTop || dateBottom > yearViewBottom) {
                isVisible = false;
            }
        }
        return isVisible;

    }

    /**
     * Clamps the distance to at most three items in either direction and negates it, so that a
     * jump lands three items short of the target on the side it is coming from. Example: position
     * 120 from first item 100 gives 20, clamped to 3 and negated to -3, so the list jumps to 117
     * and then scrolls smoothly to 120. A distance of 2 gives -2, which is below 3, so the list
     * only scrolls smoothly. The smooth scroll in both branches carries the month offset.
     */
    private void scrollToPositionSmooth(VRecyclerView recyclerView, int position, int firstVisibleItem, int offset) {
        int value = position - firstVisibleItem;
        if (position > firstVisibleItem) {
            value = Math.min(value, 3);
        } else {
            value = Math.max(value, -3);
        }

        value = -(value);
        // 距离较远时先跳到附近，再平滑滚动
        if (Math.abs(value) >= 3) {
            recyclerView.scrollToPosition(position + value);
            RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(mainActivity, offset);
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        } else {
            RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(mainActivity, offset);
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Returns the scroll offset that brings the row holding the date's month into view, or 0 when
     * that row already fits. Its row is the month divided by columnCount. The row bottom is row
     * times (columnGap plus itemSlotWidth) plus leftPadding plus one itemSlotWidth. Example: month
     * 7 with 3 columns is row 2; with gap 20, slot 300 and padding 40, bottom is 2·320+40+300 =
     * 980, so a 900 px list gets offset -(980-300) = -680. Before the list is measured it falls
     * back to the activity's list height. If neither height is known, it returns 0 and posts a
     * smooth scroll that applies the offset after layout.
     */
    private int getCurrentMonthOffset(CalendarTime vivoTime) {
        int offset = 0;
        LayoutMetrics lm = new LayoutMetrics(mainActivity, mainActivity.getLayoutType(), mainActivity.getGridSystemLayoutWidth(), mainActivity.getDisplayMetrics());
        int timeRaw = vivoTime.getMonth() / lm.columnCount;
        final int bottom = (int) (timeRaw * (lm.columnGap + lm.itemSlotWidth) + lm.leftPadding + lm.itemSlotWidth);
        if (yearRecycler.getHeight() != 0) {
            if (yearRecycler.getHeight() < bottom) {
                offset = -(int) (bottom - lm.itemSlotWidth);
            }
        } else {
            if (mainActivity.getListHeight() == 0) {
                CalLog.debug("YearFragment", "getCurrentMonthOffset-post");
                yearRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (yearRecycler.getHeight() != 0) {
                            if (yearRecycler.getHeight() < bottom) {
                                int offsetInner = -(int) (bottom - lm.itemSlotWidth);
                                RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(mainActivity, offsetInner);
                                smoothScroller.setTargetPosition(currentPosition);
                                layoutManager.startSmoothScroll(smoothScroller);
                            }
                        }
                    }
                });
            } else if (mainActivity.getListHeight() < bottom) {
                offset = -(int) (bottom - lm.itemSlotWidth);
            }
        }
        CalLog.debug("YearFragment", "getCurrentMonthOffset,timeRom = " + timeRaw + ",bottom = " + bottom + ",offset = " + offset);
        return offset;
    }

    /**
     * Finds the YearView whose tag equals currentPosition; onBindViewHolder sets each view's tag
     * to its adapter position. It returns null when the list is empty or that year is not
     * attached.
     */
    private YearView findCurrentYearView() {
        if (yearRecycler != null && yearRecycler.getChildCount() > 0) {
            return (YearView) yearRecycler.findViewWithTag(currentPosition);
        }
        return null;
    }

    /**
     * Turns an adapter position into January 1 of year position+1901; position 0 is 1901 and 198,
     * the last of the adapter's 199 items, is 2099.
     */
    public static CalendarTime dateForIndex(int newPosition) {
        final CalendarTime t = new CalendarTime();
        t.setNow();
        t.setYear(newPosition + 1901);
        t.setMonth(0);
        t.setDay(1);
        t.getMillis(true);

        return t;
    }

    /**
     * Inverse of dateForIndex: 2024 maps to position 123. The year is not clamped, so callers keep
     * dates within 1901 to 2099, as scrollToToday does.
     */
    public static int toPosition(CalendarTime vivoTime) {
        return vivoTime.getYear() - 1901;
    }


    private void initPlaceholder() {
    }

    /**
     * Reads the activity's second float button every time, because updateDividerState may have
     * created it since the last call.
     */
    private void syncDivider() {
        headerDivider = mainActivity.secondFloatButton;
    }

    /**
     * 准备主月到年的动画
     */
    private void prepareAnimation() {
        // Only acts when the year being shown is attached; if it is not, no snapshot is taken and
        // animInfo stays as it was, so the progress callbacks reuse it or, while it is null, do
        // nothing.
        int IndexBeforeAni = toPosition(dateController.getTime());//当前显示的年份在RecyclerView中的位置
        YearView currentYearView = (YearView) yearRecycler.findViewWithTag(IndexBeforeAni);//获取当前显示的YearView实例
        this.currentYearView = currentYearView;
        if (currentYearView != null) {
            int offset = currentYearView.getTop();//获取当前YearView的顶部位置
            this.currentYearView.setAniStatus(true);//进入动画状态
            this.currentYearView.invalidate();//重新绘制YearView，强制重绘
            Bitmap bitmap = hostFragment.captureViewBitmap(yearRecycler);//截取列表的位图，用于动画
            snapshot = bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                animImageView.setImageBitmap(this.snapshot);
                animImageView.setVisibility(View.VISIBLE);
            }
            this.currentYearView.setVisibility(View.GONE);//隐藏原始YearView
            this.animInfo = new AnimInfo(this, animImageView, dateController.getTime().getMonth(), offset);//创建动画信息对象
            yearRecycler.setAlpha(1f);//恢复列表透明度
            yearRecycler.setVisibility(View.GONE);//隐藏原始Recyclerview视图
        }
    }

    /**
     * Reverses prepareAnimation: it shows the real year view and list again and drops the
     * snapshot. It is safe to call when no animation was prepared, because every step checks for
     * null or already recycled state.
     */
    private void finishAnimation() {
        if (this.currentYearView != null) {
            this.currentYearView.setAniStatus(false);
            this.currentYearView.invalidate();
            this.currentYearView.setVisibility(View.VISIBLE);
        }
        animImageView.clearAnimation();
        animImageView.setVisibility(View.GONE);
        animImageView.setImageBitmap(null);
        if (this.snapshot != null && !this.snapshot.isRecycled()) {
            CalLog.debug("YearFragment", "animateMonthToYear onAnimationEnd recycle mBitmap: " + this.snapshot);
            this.snapshot.recycle();
            this.snapshot = null;
        }
        yearRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Only with touch exploration on and the alternate calendar setting "2" does the header get a
     * spoken description, built from the lunar title text and the first lunar date of the current
     * year view, with its month shifted to one-based.
     */
    private void updateContentDescription() {
        if (!Utils.isTouchExplorationEnabled(mainActivity)) {
            return;
        }
        if ("2".equals(SettingsUtils.getAlternateCalendarType(mainActivity))) {
            YearView currentYearView = findCurrentYearView();
            if (currentYearView != null) {
                CalendarTime temp = currentYearView.getFirstLunar();
                headerLayout.setContentDescription(mainActivity.getString(R.string.yearpage_title_lunar_cd, lunarText.getText(), temp.getYear(), temp.getMonth() + 1, temp.getDayOfMonth()));
            }
        }
    }

    private void restoreAccessibilityClick() {
        if (!Utils.isTouchExplorationEnabled(mainActivity)) {
            return;
        }
        if (!Utils.isTouchExplorationEnabled(mainActivity)) {
            return;
        }
        // Clickability is restored in a post so that it runs after the layout pass that triggered
        // restoreAccessibilityClick.
        YearView yearView = (YearView) yearRecycler.findViewWithTag(currentPosition);
        if (yearView != null) {
            yearView.post(new Runnable() {
                @Override
                public void run() {
                    yearView.setClickableForAccessibility(true);
                }
            });
        }
    }

    /**
     * Runs whenever the page becomes active, from onResume or from onHiddenChanged when shown. It
     * refreshes today's position, pulls the controller's date into selectedDate, jumps there
     * without animation and redraws header and divider. It then waits one global layout before
     * finishing the transition work. The duration timer used by onPause starts here.
     */
    private void onEnterPage() {
        CalendarTime today = new CalendarTime();
        if (Utils.isTouchExplorationEnabled(mainActivity)) {
            announceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        today.setMillis(System.currentTimeMillis());
        today.getMillis(true);
        todayPosition = toPosition(today);
        selectedDate.setMillis(dateController.getTimeMillis());
        // ready must be set before later controller events arrive; handleEvent ignores them while
        // it is false.
        ready = !isHidden();
        scrollToDate(selectedDate, false);
        updateHeader(selectedDate, isTransitioning);
        updateDividerState(selectedDate, false);
        yearRecycler.setAnimationCacheEnabled(false);
        yearRecycler.buildLayer();
        ViewTreeObserver viewTreeObserver = yearRecycler.getViewTreeObserver();
        // One-shot layout listener: it removes itself after the first callback, so the transition
        // state is published once per entry, and only when a non-zero width shows the list has
        // been laid out.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isTransitioning) {
                    int code = Utils.getPendingCode();
                    // Only these pending codes from Utils publish the month state to the host;
                    // other codes skip straight to restoring accessibility clicks.
                    if (code == 1 || code == 6 || code == 11 || code == 3 || code == 4) {
                        if (yearRecycler.getWidth() != 0) {
                            onLayoutRefresh(false);
                            publishMonthState();
                            updateContentDescription();
                        }
                    }
                }
                restoreAccessibilityClick();
                yearRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        startTime = System.currentTimeMillis();
        VcdTracker.getInstance(mainActivity).reportType1_34("1");
    }

    private long startTime;

    /**
     * Saves the current year view's time under the key that onCreateView reads back, so a
     * recreated fragment opens on the same year; nothing is saved when no year view is attached.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        YearView yearView = findCurrentYearView();
        if (yearView != null) {
            outState.putLong("bundle_key_restore_time", yearView.getTime().getMillisTruncated());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forces the root width to the screen width measured in onCreate; onConfigurationChanged
        // repeats this after a rotation.
        view.getLayoutParams().width = screenWidth;
    }

    @Override
    public void prepareTransitionMaps(HashMap from, HashMap to) {
        Iterator toskip = to.entrySet().iterator();
        while (true) {
            Map.Entry entry;
            do {
                if (!toskip.hasNext()) {
                    return;
                }

                entry = (Map.Entry) toskip.next();
            } while (!from.containsKey(entry.getKey()));
            ((MonthBoxGrid) entry.getValue()).copyStatesFrom((MonthBoxGrid) from.get(entry.getKey()));
        }
    }

    @Override
    public int getPageCount() {
        return 0;
    }


    /**
     * Returns a one-entry map from the absolute month index of the target year view's time to that
     * view's month box grid, or null when the view, grid or environment is missing. Before
     * returning it moves the environment's top edge to the header top less the bottom bar height.
     * It also adds the year view's top to originY, so the box is placed where the month currently
     * sits on screen. Each call adds that top again.
     */
    @Override
    public HashMap getTransitionViews() {
        int targetPosition = toPosition(dateController.getTime());//根据当前选定日期计算目标年视图的位置索引
        YearView targetYearView = (YearView) yearRecycler.findViewWithTag(targetPosition);
        if (targetYearView == null) {
            return null;
        }
        HashMap map = new HashMap();//用于存储月份选择的结果
        int selection_index = monthIndexOf(targetYearView.getTime());
        MonthBoxGrid selected = targetYearView.getMonthConfig();
        if (selected == null) {
            return null;
        }
        BoxExternalEnvironment bee = selected.getEnvironment();
        if (bee == null) {
            return null;
        }
        // Pending code 12 turns both box flags on; every other code clears them.
        if (Utils.getPendingCode() == 12) {
            targetYearView.setBoxFlags(true, true);
        } else {
            targetYearView.setBoxFlags(false, false);
        }


        int lv = targetYearView.getTop();
        bee.rectTop = headerContainer.getTop() - CalendarViewStyle.bottomBarHeight;//更新环境中的顶部位置
        bee.originY = bee.originY + lv;//加上当前YearView的顶部位置

        map.put(selection_index, selected);//将当前选定的月份索引和对应的MonthBoxGrid对象放入Map
        return map;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public long getSupportedEventTypes() {
        // Same value as the event type handled in handleEvent.
        return 16384L;
    }

    @Override
    public void onPositionChanged(int type) {
    }

    /**
     * Handles only the event type returned by getSupportedEventTypes, and only while ready. Bit 8
     * in extraLong requests a jump to today; otherwise the list animates to the event's selected
     * time.
     */
    @Override
    public void handleEvent(CalendarController.CalendarChangeEvent origin) {
        if (!ready) {
            return;
        }
        if (origin.eventType == 16384L) {
            if ((origin.extraLong & 8L) != 0L) {
                pendingJump = true;
                scrollToToday();
            } else {
                CalLog.debug("YearFragment", "goto time");
                pendingJump = true;
                scrollToDate(origin.selectedTime, true);
            }
        }
    }

    @Override
    public boolean isDateSelectable() {
        return false;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }


    /**
     * Fades the snapshot in over 400 ms when isShown is set and out over 200 ms otherwise, both
     * with the standard interpolator.
     */
    public Animator createAlphaAnimator() {
        CalLog.info("YearFragment", "getImageAlphaAnimator,mAnimatorEnter = " + isShown);
        ObjectAnimator yearAlphaAnimator;
        if (isShown) {
            yearAlphaAnimator = ObjectAnimator.ofFloat(animImageView, "alpha", 0, 1);
        } else {
            yearAlphaAnimator = ObjectAnimator.ofFloat(animImageView, "alpha", 1, 0);
        }
        yearAlphaAnimator.setInterpolator(Utils.createStandardInterpolator());
        yearAlphaAnimator.setDuration(isShown ? 400 : 200);

        return yearAlphaAnimator;
    }

    /**
     * Tears down the enter state before leaving: on phones it restores the real list from the
     * snapshot, then it removes the delayed bar fade if it has not run yet and cancels the bar
     * animation if it has.
     */
    @Override
    public void onTransitionOutPrepare() {
        if (Utils.isTouchExplorationEnabled(mainActivity)) {
            mainActivity.updateFloatButton(6);
        }
        if (!hostFragment.isTablet) {
            finishAnimation();
        }
        onLayoutRefresh(true);
        if (filterBar != null) {
            filterBar.removeCallbacks(delayedTask);
        }
        if (this.fadeOutAnim != null) {
            this.fadeOutAnim.cancelAll();
            this.fadeOutAnim.cancelAndClear();
        }
    }


    /**
     * Absolute month index counted from January 1901 with zero-based months; June 2024 is
     * (2024-1901)·12+5 = 1481. getTransitionViews uses it as the map key.
     */
    public int monthIndexOf(CalendarTime time) {
        int year = time.getYear();
        int month = time.getMonth();
        return (year - 1901) * 12 + month;
    }

    /**
     * The snapshot is prepared here only on phones with touch exploration on, and with no clip;
     * the bar fade is scheduled either way.
     */
    @Override
    public void onTransitionInStart() {
        if (Utils.isTouchExplorationEnabled(mainActivity) && !hostFragment.isTablet) {
            prepareAnimation();
            animImageView.setClipBounds(null);
        }
        scheduleHeaderFade();
    }

    public CalendarTime getSelectedDate() {
        return dateController.getTime();
    }

    /**
     * Tablets fade the list in directly with progress. On phones the snapshot scale runs with
     * 1-progress, so it plays the frame sequence of onTransitionFrame in reverse. The last
     * argument is the month's row plus one, from index divided by the column count.
     */
    @Override
    public void onTransitionProgress(long time, float progress) {
        if (hostFragment.isTablet) {
            if (yearRecycler != null) {
                yearRecycler.setAlpha(progress);
            }
        } else {
            if (animInfo == null) {
                return;
            }
            if (Utils.isTouchExplorationEnabled(mainActivity)) {
                hostFragment.applyScaleAnimation(animImageView, animInfo.matrix, animInfo.scaleX, animInfo.scaleY, 1f - progress, animInfo.startX, animInfo.startY, ((animInfo.index / mainActivity.getColumnCount()) + 1));
            }
        }
    }

    public View getBottomBar() {
        return filterBar;
    }

    /**
     * Restores the real list on phones, resets the activity title to the standard size and stops
     * the bar fade started by animateInBar.
     */
    @Override
    public void onTransitionOutStart() {
        super.onTransitionOutStart();

        if (this.hostFragment != null && !hostFragment.isTablet) {
            finishAnimation();
        }
        mainActivity.getTitleBar().getTitleTextView().setTextSize(CalendarViewStyle.titleTextSize);
        if (this.fadeInAnim != null) {
            this.fadeInAnim.cancelAll();
            this.fadeInAnim.cancelAndClear();
        }
    }

    /**
     * On phones the snapshot is clipped to the band between topPadding and bottomPadding so only
     * the year grid area shows while it scales; the bar animation starts on all devices.
     */
    @Override
    public void onTransitionAnimStart() {
        if (!hostFragment.isTablet) {
            prepareAnimation();

            Rect from = new Rect(0, topPadding, screenWidth, bottomPadding);
            animImageView.setClipBounds(from);
        }
        animateInBar();
    }

    /**
     * Mirror of onTransitionProgress: tablets fade the list out with 1-progress, and phones scale
     * the snapshot with progress when touch exploration is on and animInfo exists.
     */
    @Override
    public void onTransitionFrame(long time, float progress, float deltaX, float deltaY, int duration) {
        if (hostFragment.isTablet) {
            if (yearRecycler != null) {
                yearRecycler.setAlpha(1f - progress);
            }
        } else {
            if (Utils.isTouchExplorationEnabled(mainActivity)) {
                if (animInfo != null) {
                    hostFragment.applyScaleAnimation(animImageView, animInfo.matrix, animInfo.scaleX, animInfo.scaleY, progress, animInfo.startX, animInfo.startY, ((animInfo.index / mainActivity.getColumnCount()) + 1));
                }
            }
        }
    }

    /**
     * Clamps today into the 1901 to 2099 range the adapter covers, using December 31 2099 or
     * January 1 1901 at the ends, and stores it in the controller before scrolling, so the list
     * and the controller agree.
     */
    public void scrollToToday() {
        CalendarTime temp = new CalendarTime();
        temp.setNow();//把VivoTime设置为系统的当前时间
        if (temp.getYear() > 2099) {
            temp.setYear(2099);
            temp.setMonth(11);
            temp.setDay(31);
        } else if (temp.getYear() < 1901) {
            temp.setYear(1901);
            temp.setMonth(0);
            temp.setDay(1);
        }
        if (dateController != null) {
            dateController.setTimeMillis(temp.getMillis(true));
        }
        scrollToDate(temp, true);
    }

    /**
     * Moves the list to a date's year and month. If no current year view is attached, it scrolls
     * straight to the new position. If the current view already shows that year, it only updates
     * the selection and adjusts the row offset. Otherwise it updates the neighbouring year view's
     * selection when the target is one position away, then scrolls there. Every path ends by
     * refreshing the spoken description and the header. The month offset is computed once up front
     * and used by whichever scroll runs.
     */
    public void scrollToDate(CalendarTime time, final boolean animated) {
        if (yearRecycler == null) {
            return;
        }
        if (onPageChanged) {
            return;
        }

        YearView currentYearView = findCurrentYearView();//当前展示的YearView
        int offset = getCurrentMonthOffset(time);//计算当前月份的偏移量
        //currentYearView == null说明是第一次绑定或者第一次加载
        if (currentYearView == null) {
            final int newPosition = toPosition(time);//计算新的位置
            if (firstBind) {
                firstBind = false;
            }
            if (animated) {
                // Here currentPosition still holds the old year, so the smooth scroller measures
                // distance from it before it is replaced below.
                scrollToPositionSmooth(yearRecycler, newPosition, currentPosition, offset);
            } else {
                layoutManager.scrollToPositionWithOffset(newPosition, offset);
            }
            currentPosition = newPosition;
        } else {
            CalendarTime currentSelectedTime = currentYearView.getTime();
            if (time.getYear() == currentSelectedTime.getYear()) {
                //判断是否选择相同日期
                if ((time.getMonth() == currentSelectedTime.getMonth()) && (time.getDayOfMonth() == currentSelectedTime.getDayOfMonth())) {
                    if (firstBind) {
                        scrolledToSelection = false;
                        firstBind = false;
                    } else {
                        scrolledToSelection = true;
                    }
                } else {
                    scrolledToSelection = false;
                }

                if (pendingJump && time.getMonth() != currentSelectedTime.getMonth()) {
                    pendingJump = false;
                }
                currentYearView.setSelectedTime(time);
                currentYearView.invalidate();
                if (animated) {
                    // Same position on both sides means no jump happens; the smooth scroll only
                    // applies the month row offset within the current year.
                    scrollToPositionSmooth(yearRecycler, currentPosition, currentPosition, offset);
                } else {
                    layoutManager.scrollToPositionWithOffset(currentPosition, offset);
                }
            } else {
                int newPosition = toPosition(time);
                // Only an adjacent year can already be attached next to the current one, so only
                // then is its selection updated in place; other years get it from
                // onBindViewHolder.
                if ((currentPosition == newPosition + 1) || (currentPosition == newPosition - 1)) {
                    if ((yearRecycler != null) && (yearRecycler.getChildCount() > 0)) {
                        YearView yearView = (YearView) yearRecycler.findViewWithTag(newPosition);

                        if (yearView != null) {
                            long millis = yearView.getTime().getMillisChecked(true);
                            if (millis != time.getMillisChecked(true)) {
                                yearView.setSelectedTime(time);
                                yearView.invalidate();
                            }
                        }
                    }
                }
                scrolledToSelection = false;
                if (animated) {
                    scrollToPositionSmooth(yearRecycler, newPosition, currentPosition, offset);
                } else {
                    layoutManager.scrollToPositionWithOffset(newPosition, offset);
                }

                currentPosition = newPosition;
            }
        }
        updateContentDescription();
        updateHeader(time, false);
    }

    /**
     * 底部悬浮栏淡出
     */
    public void animateInBar() {
        // Runs when the transition animation starts. The bar is shown and its alpha is animated
        // toward 0; once the animation ends the bar is set invisible. It does nothing while the
        // header is hidden.
        if (!headerVisible) {
            return;
        }
        if (filterBar != null) {
            filterBar.setVisibility(View.VISIBLE);

            AnimListener.AnimCallback animCallbac1k = new AnimListener.AnimCallback() {
                @Override
                public void onAnimationEnd(AnimListener listener, boolean isSuccess, float v1, float v2) {
                    filterBar.setVisibility(View.INVISIBLE);
                }
            };

            fadeInAnim = Animations.of(filterBar).animateToFinalPosition(View.ALPHA, 0, 0.25f, 1f).setValue(View.ALPHA, 0f)
                    .addEndListener(View.ALPHA, animCallbac1k);

            fadeInAnim.updateValues();
        }

    }

    @Override
    public void updateData(ArrayList events, List dates, boolean reload) {
    }

    /**
     * For alternate calendar type "3" the special days and per-year event counts are collected
     * here, before any view is created, so updateHeader can read eventCounts on the first bind.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if ("3".equals(SettingsUtils.getAlternateCalendarType(mainActivity))) {
            IslamicCalendarUtil.collectSpecialDays(mainActivity, selectedDates, markedDates, eventCounts);
        }
    }

    /**
     * Factory the adapter calls for every row; each YearView gets this fragment for selection
     * callbacks and the activity as its accessibility listener.
     */
    public View createYearView(Context context) {
        YearView yearView = new YearView(mainActivity, this);
        yearView.setFragment(this);
        yearView.setAccessibilityListener(mainActivity);
        return yearView;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Sets, for each part of the month grid, how it appears during the year-to-month transition.
     * Lunar, week-number and weather parts follow the display flags, and layoutMode overrides the
     * defaults at the end. In mode 2 event cards and their backgrounds appear while event dots
     * stay hidden. In mode 1 the month title stays visible.
     */
    @Override
    public void configureTransitionWays(AniBoxMonthView.AnimateConfig animateConfig, MainActivity mainActivity) {//动画状态控制，对每个元素进行赋值
        animateConfig.secondCalendarWay = showLunarDate ? AniCaculator.AlphaVariationWay.GraduallyAppear : AniCaculator.AlphaVariationWay.KeepHide;//二级日历  如果显示农历-逐渐出现，否则保持隐藏
        animateConfig.festivalWay = AniCaculator.AlphaVariationWay.GraduallyAppear;//节假日
        animateConfig.weatherWay = showWeekNumber ? AniCaculator.AlphaVariationWay.GraduallyAppear : AniCaculator.AlphaVariationWay.KeepHide;
        animateConfig.eventWay = AniCaculator.AlphaVariationWay.KeepHide;//event卡片
        animateConfig.eventDotWay = AniCaculator.AlphaVariationWay.GraduallyAppear;//小红点
        animateConfig.weekNumWay = Utils.isWeekNumberShown(mainActivity) ? AniCaculator.AlphaVariationWay.GraduallyAppear : AniCaculator.AlphaVariationWay.KeepHide;//显示周数
        animateConfig.weekTitleWay = AniCaculator.AlphaVariationWay.GraduallyAppear;//星期
        animateConfig.mainAniWay = AniCaculator.AniVariationWay.YearToMonth;
        animateConfig.monthTitleWay = AniCaculator.AlphaVariationWay.KeepHide;
        animateConfig.subAniWay = AniCaculator.AniVariationWay.YearToMonth;
        animateConfig.selectRectWay = AniCaculator.AlphaVariationWay.KeepShow;
        animateConfig.eventViewBgWay = AniCaculator.AlphaVariationWay.KeepHide;
        animateConfig.lunarUnderScoreWay = AniCaculator.AlphaVariationWay.FadeAway;
        if (mainActivity.layoutMode == 2) {
            animateConfig.eventWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            animateConfig.eventViewBgWay = AniCaculator.AlphaVariationWay.GraduallyAppear;
            animateConfig.eventDotWay = AniCaculator.AlphaVariationWay.KeepHide;
        } else if (mainActivity.layoutMode == 1) {
            animateConfig.monthTitleWay = AniCaculator.AlphaVariationWay.KeepShow;
        }

    }

    @Override
    public Animator createTransitionAnimator(MainActivity mainActivity, HashMap start) {
        // Display flags are refreshed before the base animator is built, so
        // configureTransitionWays reads current values when the base class consults it.
        refreshDisplayFlags();
        return super.createTransitionAnimator(mainActivity, start);
    }

    public void onLayoutRefresh(boolean viewCreate) {
    }

    /**
     * Builds the page. Registration with the controller comes first, so that restoring a saved
     * time can notify this fragment as well. The adapter, layout manager, scroll listeners and
     * header views are then wired up, and the header is drawn once from selectedDate.
     * currentPosition comes from onCreate, so the initial scrollToPosition lands on the selected
     * year before any layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //UI初始化，点击事件绑定
        dateController.registerHandler(ownerId, this);
        if ((savedInstanceState != null) && savedInstanceState.containsKey("bundle_key_restore_time")) {
            // 跳转到上次保存的日期
            dateController.setTimeMillis(
                    savedInstanceState.getLong("bundle_key_restore_time",
                            System.currentTimeMillis()));
        }
        View v = inflater.inflate(R.layout.year_fragment, null);
        rootView = v;
        contentContainer = (ViewGroup) v;
        headerContainer = (ViewGroup) v.findViewById(R.id.header_container);
        yearRecycler = (FlingYearRecycleView) rootView.findViewById(R.id.year_list_recycler);

        adapter = new YearAdapter(this);
        layoutManager = new LinearLayoutManager(mainActivity);
        largeScreen = CommonUtils.getFontScaleLevel(mainActivity) >= 6;
        yearRecycler.setAdapter(adapter);
        yearRecycler.setLayoutManager(layoutManager);

        yearRecycler.scrollToPosition(currentPosition);
        // Marks a drag as soon as a fling gesture begins, so that the idle handler snaps the
        // selection even when the drag state alone was not reported.
        yearRecycler.setFilingListener(new DragListener() {
            @Override
            public void onDragStart() {
                dragging = true;
            }
        });

        lastFirstPosition = currentPosition;
        // The scroll listener owns the bridge from finger scrolling to the selected date: non-idle
        // states lock menu, buttons and scrollToDate, and the idle state picks the year and month
        // now on top.
        yearRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setMenuEnable(false);
                    setButtonEnable(true);
                    onPageChanged = false;
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    YearView currentYearView = (YearView) yearRecycler.findViewWithTag(firstPosition);
                    CalLog.debug("YearFragment", "onScrollStateChanged,mDragging = " + dragging + ",firstPosition = " + firstPosition + ",mCurrentPosition = " + currentPosition);
                    int offset = 0;
                    if (currentYearView != null) {
                        if (dragging) {
                            dragging = false;
                            int currentTop = Math.abs(currentYearView.getTop());
                            int textHeight = currentYearView.getMonthTextDrawHeight();
                            // 当前年份剩余可见部分不足一行时，切到下一年
                            if ((currentYearView.getMeasuredHeight() - currentTop) < (currentYearView.getCellHeight() - textHeight + currentYearView.getViewPaddingBottom())) {
                                firstPosition++;
                                currentYearView = (YearView) yearRecycler.findViewWithTag(firstPosition);
                                currentPosition = firstPosition;
                            } else {
                                currentPosition = firstPosition;
                                // Converts scrolled pixels to a first visible month. Example: top
                                // 700, padding 40 and title 60 leave 600 px; divided by row pitch
                                // 280+20 = 300 that is 2, plus 1 is 3 rows, times 3 columns gives
                                // month index 9, October. When the next year was chosen instead,
                                // offset stays 0 and January is selected.
                                offset = (int) ((currentTop - currentYearView.getPaddingTop() - textHeight) / (currentYearView.getCellHeight() + currentYearView.getYearViewLayoutConfig().columnGap) + 1) * currentYearView.getTotalColumns();
                            }
                            currentYearView.setClickableForAccessibility(true);
                            // The chosen month is written into the year view's own time and that
                            // instant becomes both the local and the controller date, so later
                            // transitions start from the month the user stopped on.
                            currentYearView.getTime().setMonth(offset);
                            long millis = currentYearView.getTime().getMillis(true);
                            selectedDate.setMillis(millis);
                            dateController.setTimeMillis(millis);
                        } else {
                            currentPosition = firstPosition;
                        }
                        updateContentDescription();
                        CalendarTime time = dateController.getTime();
                        updateHeader(time, false);
                        updateDividerState(time, true);
                    }
                    VcdTracker.getInstance(mainActivity).reportSlidingArea("1", "", "1");
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        dragging = true;
                    }
                    setMenuEnable(true);
                    setButtonEnable(false);
                    onPageChanged = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                YearView currentYearView = (YearView) yearRecycler.findViewWithTag(firstPosition);

                if (currentYearView != null) {
                    if (currentYearView.getMeasuredHeight() - Math.abs(currentYearView.getTop()) < currentYearView.getCellHeight()
                            - currentYearView.getMonthTextDrawHeight() + currentYearView.getViewPaddingBottom()) {
                        firstPosition++;
                        currentYearView = (YearView) yearRecycler.findViewWithTag(firstPosition);
                    }
                } else {
                    firstPosition = 0;
                }

                if (firstPosition != lastFirstPosition) {
                    if (currentYearView != null) {
                        CalendarTime time = currentYearView.getTime();
                        updateHeader(time, false);
                    }
                    lastFirstPosition = firstPosition;
                }
            }
        });

        if (!isTransitioning) {
            mainActivity.updateFloatButton(6);
        }
        touchBlocker = (NoClickRelativeLayout) mainActivity.findViewById(R.id.touchblock);
        filterBar = (ViewGroup) rootView.findViewById(R.id.bottom_floating_bar);

        CommonUtils.setMainTitleBackground(mainActivity, filterBar);

        announceView = (TextView) mainActivity.findViewById(R.id.announce_view);
        headerLayout = rootView.findViewById(R.id.title_container);
        headerLayout.setVisibility(View.VISIBLE);
        touchBlocker.setContentDes("");//无障碍
        yearRecycler.setAccessibilityTraversalAfter(R.id.title_container);//无障碍
        animImageView = rootView.findViewById(R.id.year_fragment_image_iew);//动画控件
        //UI
        lunarText = headerLayout.findViewById(R.id.tv_title);
        subtitleText = headerLayout.findViewById(R.id.sub_title);
        leftArrow = headerLayout.findViewById(R.id.iv_left_arrow);
        rightArrow = headerLayout.findViewById(R.id.iv_right_arrow);
        divider = rootView.findViewById(R.id.text_divider_1);

        lunarText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        subtitleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        if (CommonUtils.isSystemColorModeEnabled()) {
            lunarText.setTextColor(getResources().getColor(R.color.header_text_color));
            subtitleText.setTextColor(getResources().getColor(R.color.header_text_color));
            leftArrow.setImageResource(R.drawable.ic_arrow_blackbg);
            rightArrow.setImageResource(R.drawable.ic_arrow_blackbg);
        } else {
            lunarText.setTextColor(getResources().getColor(R.color.header_text_color_listview));
            subtitleText.setTextColor(getResources().getColor(R.color.header_text_color_listview));
            leftArrow.setImageResource(R.drawable.ic_arrow);
            rightArrow.setImageResource(R.drawable.ic_arrow);
        }
        // The bottom bar height comes from CalendarViewStyle rather than the layout file;
        // onConfigurationChanged applies the same height again.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterBar.getLayoutParams();
        lp.height = CalendarViewStyle.bottomBarHeight;
        filterBar.setLayoutParams(lp);
        //UI End
        updateHeader(selectedDate, false);
        initPlaceholder();
        return rootView;
    }


    /**
     * Shows or hides the second float button used as a way back to today. It is shown whenever the
     * year differs from today's year. In today's year it gets the other state when today's month
     * cell is visible or a screen capture is running. Outside today's year a capture leaves the
     * button as it is. The today argument is passed through to the animated visibility change.
     */
    public void updateDividerState(CalendarTime time, boolean today) {
        if (isHidden()) {
            return;
        }

        syncDivider();

        if (todayDate == null) {
            return;
        }
        boolean isCapture = mainActivity.isCapturing();
        // The activity creates this button lazily, so it is created here on first use and read
        // again.
        if (this.headerDivider == null) {
            mainActivity.createSecondFloatButton();
            headerDivider = mainActivity.secondFloatButton;
        }


        if (time.getYear() != todayDate.getYear()) {
            if (!isCapture) {
                headerDivider.setVisibilityWithAnimation(0, today);
            }
        } else {
            boolean isTodayVisible = isDateVisible(todayDate);
            headerDivider.setVisibilityWithAnimation((isTodayVisible || isCapture) ? 4 : 0, today);
        }
    }

    /**
     * Shows the bar after 100 ms and springs its alpha from 0 to 1. The task is stored so that
     * onTransitionOutPrepare can remove it before it runs.
     */
    public void scheduleHeaderFade() {
        if (!headerVisible) {
            return;
        }
        if (this.filterBar == null) return;
        this.delayedTask = new Runnable() {
            @Override
            public void run() {
                if (filterBar == null) {
                    return;
                }
                filterBar.setAlpha(0f);
                filterBar.setVisibility(View.VISIBLE);

                AnimListener.AnimCallback animCallbac1k = new AnimListener.AnimCallback() {
                    @Override
                    public void onAnimationEnd(AnimListener listener, boolean isSuccess, float v1, float v2) {
                        filterBar.setAlpha(1f);
                    }
                };

                YearFragment.this.fadeOutAnim = Animations.of(filterBar).animateToFinalPosition(View.ALPHA, 1f, 0.15f, 0).addEndListener(View.ALPHA, animCallbac1k);
                YearFragment.this.fadeOutAnim.updateValues();
            }
        };

        this.filterBar.postDelayed(this.delayedTask, 100);
    }

    /**
     * Recomputes the snapshot clip band, the screen width and the bar height after a configuration
     * change, since each was read from resources or display metrics earlier.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        topPadding = resources.getDimensionPixelSize(R.dimen.year_mark_starty);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.year_mark_endy);

        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        View v = getView();
        if (v != null) {
            v.getLayoutParams().width = screenWidth;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterBar.getLayoutParams();
        lp.height = CalendarViewStyle.bottomBarHeight;
        filterBar.setLayoutParams(lp);
    }

    /**
     * Resolves the shared controller, pushes this fragment's selected date into it and derives the
     * starting list position from it. It also resets firstBind and ready, so the first onEnterPage
     * behaves as a fresh entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownerId = hashCode();
        resources = mainActivity.getResources();
        dateController = CalendarController.getInstance(mainActivity);

        dateController.setTimeMillis(selectedDate.getMillis(true));

        currentPosition = toPosition(dateController.getTime());

        firstBind = true;
        ready = false;
        topPadding = resources.getDimensionPixelSize(R.dimen.year_mark_starty);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.year_mark_endy);

        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        inflater = LayoutInflater.from(mainActivity);
    }


    /**
     * Leaving the page resets the first-bind and ready state and reports how long it was shown,
     * since onEnterPage. Source "2" means a launch from either widget, "3" a flip launch, and "1"
     * anything else.
     */
    @Override
    public void onPause() {
        super.onPause();

        firstBind = true;
        ready = false;

        String source = "1";

        if ("widget_agenda".equals(mainActivity.getLaunchSource()) || "widget_calendar".equals(mainActivity.getLaunchSource())) {
            source = "2";
        } else if ("flip".equals(mainActivity.getLaunchMode())) {
            source = "3";
        }

        long duration = System.currentTimeMillis() - startTime;
        VcdTracker.getInstance(mainActivity).reportPageDuration("6", duration, source, null, null);
    }

    /**
     * Reads and consumes the pending transition flag; during a transition the bar stays invisible
     * until scheduleHeaderFade shows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        isTransitioning = Utils.consumePendingFlag();
        if (isTransitioning) {
            this.filterBar.setVisibility(View.INVISIBLE);
        }

        onEnterPage();
    }

    @Override
    public void onStop() {
        super.onStop();
        //移除 动画
        if (animImageView != null) animImageView.clearAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dateController.unregisterHandler(ownerId);
        if (this.animImageView != null) {
            this.animImageView.setImageBitmap((Bitmap) null);
        }

        if (this.snapshot != null && !this.snapshot.isRecycled()) {//回收不再使用的 bitmap
            CalLog.debug("YearFragment", "onDestroyView recycle mBitmap: " + this.snapshot);
            this.snapshot.recycle();
            this.snapshot = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearActivity();
            adapter = null;
        }
    }

    /**
     * Moves the fragment to a new instant, where -1 means now. It also resets today and pushes the
     * date into the controller. Only currentPosition is updated; the list scrolls there the next
     * time the page is entered.
     */
    public void resetToDate(long millis) {
        if (millis == -1L) {
            millis = System.currentTimeMillis();
        }
        if (selectedDate == null) {
            selectedDate = new CalendarTime();
        }
        selectedDate.setMillis(millis);

        CalendarTime v = new CalendarTime();
        v.setNow();
        selectedDate.getMillis(true);
        todayDate = new CalendarTime();
        todayDate.setNow();
        todayDate.getMillis(true);

        dateController.setTimeMillis(selectedDate.getMillis(true));
        currentPosition = toPosition(dateController.getTime());
    }

    @Override
    public boolean isSplitActive() {
        return false;
    }

    /**
     * Sets the activity title for any visible page, then fills the year header by alternate
     * calendar type. Type "2" shows the lunar year title. Type "3" shows that year's event count,
     * or hides the header when no counts were collected. Every other setting hides the header.
     * headerVisible follows each choice.
     */
    public void updateHeader(CalendarTime time, boolean withAnimation) {
        if (!isHidden()) {
            if (mainActivity != null) {
                mainActivity.updateTitleFromTime(time, false);
            }
        }

        if ("2".equals(SettingsUtils.getAlternateCalendarType(mainActivity))) {
            CalendarManager calendarManager = CalendarManager.getInstance(mainActivity);

            String Lunar = calendarManager.getLunarYearTitle(time.getYear(), 7, 1);

            lunarText.setText(Lunar);
            headerLayout.setVisibility(View.VISIBLE);
            headerVisible = true;
        } else if ("3".equals(SettingsUtils.getAlternateCalendarType(mainActivity))) {
            if (eventCounts.isEmpty()) {
                headerLayout.setVisibility(View.GONE);
                headerVisible = false;
                return;
            }
            String eventCount = String.format(mainActivity.getResources().getString(R.string.events_titlebar),
                    numberFormat.format(eventCounts.get(time.getYear())));

            lunarText.setText(eventCount);
            subtitleText.setText(mainActivity.getResources().getString(R.string.year_summary));

            headerLayout.setVisibility(View.VISIBLE);
            headerVisible = true;
        } else {
            headerLayout.setVisibility(View.GONE);
            headerVisible = false;
        }
    }


    /**
     * Showing the page re-arms ready, starts the list transparent if a transition is pending, or
     * otherwise makes list, header and bar fully visible. It then realigns currentPosition with
     * the controller before onEnterPage runs; hiding only hides the divider.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ready = !hidden;
        if (!hidden) {
            isTransitioning = Utils.consumePendingFlag();
            yearRecycler.setVisibility(View.VISIBLE);
            if (isTransitioning) {
                yearRecycler.setAlpha(0f);
            } else {
                yearRecycler.setAlpha(1f);
                headerLayout.setAlpha(1f);
                headerLayout.setVisibility(View.VISIBLE);
                filterBar.setAlpha(1f);
                filterBar.setVisibility(View.VISIBLE);
            }
            int position = toPosition(dateController.getTime());
            if (currentPosition != position) {
                currentPosition = position;
            }
            yearRecycler.scrollToPosition(currentPosition);
            onEnterPage();
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the layout of the current year and of views tagged up to childCount positions on
     * either side, so every attached row near the current year picks up a new width; the bottom
     * bar is resized to the same width.
     */
    public void relayoutYearViews(int width) {
        YearView view = (YearView) yearRecycler.findViewWithTag(currentPosition);
        if (view != null) {
            view.initLayout(mainActivity);
            view.reload();
            view.requestLayout();
        }

        int offset;
        for (offset = 1; offset < yearRecycler.getChildCount() + 1; ++offset) {
            view = (YearView) yearRecycler.findViewWithTag(currentPosition + offset);
            if (view != null) {
                view.initLayout(mainActivity);
                view.reload();
                view.requestLayout();
            }

            view = (YearView) yearRecycler.findViewWithTag(currentPosition - offset);
            if (view != null) {
                view.initLayout(mainActivity);
                view.reload();
                view.requestLayout();
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterBar.getLayoutParams();
        lp.width = width;
        filterBar.setLayoutParams(lp);
    }

    /**
     * Callback that FlingYearRecycleView invokes when a fling drag starts.
     */
    public interface DragListener {
        void onDragStart();
    }

    /**
     * Start values for scaling the snapshot toward one month cell. The month's column is index
     * modulo the column count and its row is index divided by it. Example: index 7 with 3 columns
     * is column 1 and row 2. That gives startX = left + width·1/2 and startY = top + height·2/3 +
     * mainPaddingB - 2·mainPaddingA, plus the year view's top offset.
     */
    static class AnimInfo {
        int index;//月份索引
        float scaleX = 3;//X轴缩放
        float scaleY = 3;//Y轴缩放
        float startX;//开始的横坐标
        float startY;//开始的纵坐标
        Matrix matrix;//图片的初始变换矩阵

        AnimInfo(YearFragment fragment, ImageView view, int index, int offsetY) {
            this.index = index;
            Rect dayRect = fragment.mainActivity.getDayRect(index);//月份对应的矩形区域

            if (fragment.isShown) {
                startX = dayRect.left + ((dayRect.right - dayRect.left) * (index % (fragment.mainActivity.getColumnCount())) / 2);
                startY = dayRect.top + ((dayRect.bottom - dayRect.top) * (index / (fragment.mainActivity.getColumnCount())) / 3) + MainContentFragment.mainPaddingB - MainContentFragment.mainPaddingA * (index / (fragment.mainActivity.getColumnCount()));
            } else {
                startY = dayRect.top + ((dayRect.bottom - dayRect.top) * (index / (fragment.mainActivity.getColumnCount())) / 3) + MainContentFragment.mainPaddingB - MainContentFragment.mainPaddingA * (index / fragment.mainActivity.getColumnCount());
                startX = dayRect.left + ((dayRect.right - dayRect.left) * (index % (fragment.mainActivity.getColumnCount())) / 2);
            }
            startY = startY + offsetY;//加上当前YearView的顶部偏移
            // Copies the snapshot's current image matrix so the scale can be applied from this
            // starting transform.
            matrix = new Matrix(view.getImageMatrix());
        }
    }

    private static class YearViewHolder extends RecyclerView.ViewHolder {
        YearView yearView;

        YearViewHolder(View itemView, boolean largeScreen) {
            super(itemView);
            yearView = (YearView) itemView;
        }

    }

    /**
     * Serves the 199 years from 1901 to 2099 and holds the fragment only weakly. Once
     * clearActivity runs in onDestroy, or the fragment is collected, new rows come back as loading
     * placeholders and binds do nothing.
     */
    private static class YearAdapter extends RecyclerView.Adapter {
        private WeakReference activityRef;

        YearAdapter(YearFragment fragment) {
            activityRef = new WeakReference(fragment);
        }

        @Override
        public int getItemCount() {
            return 199;
        }

        public void clearActivity() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (activityRef == null) {
                return;
            }

            YearFragment fragment = (YearFragment) activityRef.get();
            if (fragment == null) {
                return;
            }

            if (holder instanceof YearViewHolder) {
                YearViewHolder pholder = (YearViewHolder) holder;
                // Tag and id both take the adapter position, which lets findViewWithTag map year
                // positions straight to views.
                pholder.yearView.setTag(position);
                pholder.yearView.setId(position);
                // The controller's date wins in its own year, today's date in today's year, and
                // January 1 in any other year.
                if (position == toPosition(fragment.dateController.getTime())) {
                    pholder.yearView.setSelectedTime(fragment.dateController.getTime());
                } else if (position == fragment.todayPosition) {
                    pholder.yearView.setSelectedTime(fragment.todayDate);
                } else {
                    pholder.yearView.setSelectedTime(YearFragment.dateForIndex(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (activityRef == null) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.course_loading_item_layout, parent, false));
            }
            YearFragment fragment = (YearFragment) activityRef.get();
            if (fragment == null) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.course_loading_item_layout, parent, false));
            }
            YearViewHolder vh = new YearViewHolder(fragment.createYearView(parent.getContext()), fragment.largeScreen);
            // Rows are kept out of the recycled view pool, so a view keeps its tag and selection
            // while attached.
            vh.setIsRecyclable(false);
            return vh;
        }

        /**
         * A row re-attached after a change in the activity's row count or grid width rebuilds its
         * layout, so off-screen years pick up changes that relayoutYearViews did not reach.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (activityRef == null) {
                return;
            }

            YearFragment fragment = (YearFragment) activityRef.get();
            if (fragment == null) {
                return;
            }

            if (holder instanceof YearViewHolder) {
                YearViewHolder yearViewHolder = (YearViewHolder) holder;
                if (yearViewHolder.yearView != null) {
                    if (yearViewHolder.yearView.getTotalRow() != fragment.mainActivity.getTotalRow()
                            || yearViewHolder.yearView.getGridSystemLayoutWidth() != fragment.mainActivity.getGridSystemLayoutWidth()) {
                        yearViewHolder.yearView.initLayout(fragment.mainActivity);
                        yearViewHolder.yearView.reload();
                    }
                }
            }
        }
    }
}
