/*
 * Shows a semester course timetable as a horizontal pager with one page per week, either for
 * courses imported from scanned data or for a timetable built by hand. mCourseList holds the
 * course models, and courseData (CourseSettings) tracks which day and session slots they occupy.
 * Results from the course editor arrive as EventBus ActivityResultHolder events and are merged by
 * addCourseEvents, which renumbers the list and calls queryCourses for the affected pages.
 * showCourses binds each query result to the page view whose tag equals its position. The outer
 * scroll view and every page's nested scroll view mirror each other's scroll, and saving runs
 * CourseSaveTask before opening the course manager and finishing the activity.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarFabButton;
import com.evmerel.calendar.view.CourseGridDrawable;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.EventItem;
import com.evmerel.calendar.weekview.WeekLayoutHolder;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import calendar.importer.CourseParser;
import calendar.importer.CourseScanner;
import calendar.permission.PermissionProxy;
import popup.CourseDayPopupWindow;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;
import app.listener.TouchEventDispatcher;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.LocaleUtils;
import app.util.ProductUtils;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import app.util.ViewFadeFeedback;
import widget.ClickListenerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import nestedscroll.NestedScrollCallback;

/**
 * 课程表预览页面
 */
public class CoursePreviewFragment
        extends CalendarBaseFragment
        implements CourseViewCallbacks, GestureListener, TouchSlopChecker, TouchEventDispatcher, ResponsiveListener {

    /**
     * Request tag passed to every queryCourses call in this class; showCourses forwards whatever
     * tag it receives to the page view's bindItem.
     */
    public static String REQUEST_TAG = "2";
    private static final String TAG = "CoursePreviewFragment";
    /**
     * 课程事件集合
     */
    private final ArrayList<CalendarEventModel> mCourseList = new ArrayList<CalendarEventModel>();
    /**
     * 扫描得到的课程事件集合，用来进行判断列表是否有修改
     */
    private final ArrayList<CalendarEventModel> mOriginalCourseList = new ArrayList<>();
    /**
     * Static inflater built from the application context in onCreate; the adapter uses it to
     * inflate its loading layout when no live fragment is reachable.
     */
    private static LayoutInflater inflater;
    /**
     * 是否需要拷贝原始结果
     */
    private boolean mCopyOriginal = false;
    /**
     * Static sheet metrics read from resources in onCreate; showWeekSheet uses them to work out
     * how many week columns fit in the sheet.
     */
    public static int mEdgePadding;
    public static int mColumnWidth;
    /**
     * Holds whichever add button stub was inflated in initViews; initViews dereferences it right
     * after the stub branch, so one of the two stubs must exist in the layout.
     */
    public ToolbarButtonControl calendarFab;
    private com.torviria.widget.dialog.CompatDialog mPrompMessageDlg;
    private View headerView2;
    /**
     * Week pager; the adapter tags each page view with its adapter position, so
     * findViewWithTag(position) is how every method here finds the view for a given week.
     */
    protected ViewPager2 dayPager;
    private VProgressBar progressBar;
    private NestedScrollView scrollView;
    private int screenWidth;
    private ScaleAbleTextView pageIndicator;
    private RelativeLayout calendarToggle;
    private com.torviria.widget.sheet.BottomSheetDialog weekSheet;
    private CourseDayPopupWindow weekPopup;
    private VRecyclerView sheetRecycler;
    private VRecyclerView popupRecycler;
    private com.torviria.widget.sheet.BottomSheetDialog courseSheet;
    /**
     * Tasks handed to cancelTask are tracked here until executeTask removes them; onDestroyView
     * cancels any that are still listed.
     */
    private final ArrayList<AsyncTask> mAsyncTasks = new ArrayList<>();
    private NestedScrollView.OnScrollChangeListener scrollListener;
    private NestedScrollCallback nestedListener;
    private boolean isEditing = false;
    /**
     * currentPage is the zero-based index of the shown week; todayPage is the zero-based week that
     * contains today, counted from the first day of the course week.
     */
    private int currentPage, todayPage;
    private CourseEventView currentEventView;
    /**
     * Reused buffer for getLocationOnScreen in dispatchToDragView, so each forwarded touch event
     * fills it instead of allocating a new array.
     */
    private final int[] dragViewLocation = new int[2];
    private long lastUpdateTime = 0;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it debounces
     * neighbour scroll syncing, and onDestroyView clears everything pending on it.
     */
    private Handler uiHandler = new Handler();
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Holds the fragment only weakly and is released in onDetach; after that a pending run returns
     * without doing anything.
     */
    private ScrollSyncTask scrollSyncTask = new ScrollSyncTask(this);

    private RelativeLayout emptyLayout;
    private VDivider divider;
    private com.torviria.widget.dialog.CompatDialog dialog;
    private CoursePreviewAdapter pagerAdapter;
    private CourseSettings courseData;
    private CourseSettings defaultCourseData; // 保存默认设置，以便清除数据时恢复开学时间
    private int mMorningCount;
    private int mAfternoonCount,mEveningCount;
    private long id = 0; // 课程数据表的_id
    NestedScrollLayout pagerScrollLayout;
    /**
     * Grid background for the pager; it is created either by the first global layout pass or
     * lazily by the scroll listener, and it is redrawn with the current scroll offset.
     */
    CourseGridDrawable courseBackground;
    private boolean isTablet;
    private CourseSessionView sessionViewOne,sessionViewTwo,sessionViewThree;
    private LinearLayout sessionContainer;
    /**
     * True when the responsive config reports windowStatus of at least 8 or a deviceType of 8; it
     * selects the week popup instead of the bottom sheet.
     */
    private boolean isCompactLayout;
    private NestedScrollLayout nestedLayout;
    /**
     * Posts listener callbacks onto the looper of the constructing thread, so
     * updateAccessibilityState enables each listener in a later message.
     */
    private Handler mAccessibilityHandler = new Handler(Looper.myLooper());
    // 扫描得到课程并显示
    private boolean isScanning = false;
    /**
     * Created on first use in confirmExit, only in scanning mode.
     */
    private CourseScanner mCourseSaveHelper;
    /**
     * Set before the save task is queued, so a second save request while one is pending returns at
     * once.
     */
    private boolean isSaving = false;
    /**
     * Lets onResume skip the course reload on the first resume, since onCreate and initViews have
     * just set up the data.
     */
    private boolean firstResume = true;
    /**
     * Page views register here through attach and detach; updateAccessibilityState calls
     * enableAccessibility on each of them when touch exploration turns on.
     */
    private ArrayList<AccessibilityListener> mAccessibilityListeners = new ArrayList<>();
    /**
     * Touch exploration state as last applied by updateAccessibilityState; isActive reads it.
     */
    private AtomicBoolean mIsTouchExplorationEnabled = new AtomicBoolean(false);
    private ResponsiveLayoutHelper mResponsiveHelper = new ResponsiveLayoutHelper();
    /**
     * Reacts only when the new state differs from isActive(), so repeated notifications with an
     * unchanged value are ignored; it is added in onResume and removed in onPause.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean isTouchExplorationEnabled) {
                    if (CoursePreviewFragment.this.isActive() != isTouchExplorationEnabled) {
                        CoursePreviewFragment.this.updateAccessibilityState(isTouchExplorationEnabled);
                    }
                }
            };

    /**
     * Lets child gestures stop the outer scroll view from stealing the touch stream.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        scrollView.requestDisallowInterceptTouchEvent(b);
    }

    /**
     * Uses the same rule as onResponsiveLayout, so the initial binding and later layout changes
     * pick the same popup or sheet mode.
     */
    @Override
    public void onBindResponsive(ResponsiveConfig config) {
         isCompactLayout = config.windowStatus >= 8 || config.deviceType == 8;
    }

    /**
     * Deferred job that copies the outer scroll offset to the neighbouring week pages. It walks i
     * from 1 to the pager's offscreen limit and updates pages currentPage+i and currentPage-i.
     * With a limit of 1 and current page 3, pages 4 and 2 are updated. Pages that are not bound
     * yet are skipped.
     */
    private static class ScrollSyncTask implements Runnable {
        private WeakReference ownerRef;

        ScrollSyncTask(CoursePreviewFragment fragment) {
            ownerRef = new WeakReference(fragment);
        }

        /**
         * Drops the weak reference so later runs return early; onDetach calls this before nulling
         * the field.
         */
        public void release() {
            if (ownerRef != null) {
                ownerRef.clear();
                ownerRef = null;
            }
        }

        @Override
        public void run() {
            if (ownerRef == null) {
                return;
            }
            CoursePreviewFragment fragment = ((CoursePreviewFragment) ownerRef.get());
            if (fragment == null) {
                return;
            }
            // Nothing is touched once the host activity is gone. Each completed sync also sends
            // one tracker report, chosen by scanning or manual mode.
            if (Utils.isActivityAlive(fragment.hostActivity)) {
                int len = fragment.dayPager.getOffscreenPageLimit();
                for (int i = 1; i <= len; i++) {
                    CourseEventView current = (CourseEventView) fragment.dayPager.findViewWithTag(fragment.currentPage + i);
                    if (current != null) {
                        // Neighbours take the outer scroll Y, and their course divider shows only
                        // while the outer view is scrolled away from the top.
                        current.getNestedScrollView().setScrollY(fragment.scrollView.getScrollY());
                        current.setCourseDividerVisible(fragment.scrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                    }
                    CourseEventView previous = (CourseEventView) fragment.dayPager.findViewWithTag(fragment.currentPage - i);
                    if (previous != null) {
                        previous.getNestedScrollView().setScrollY(fragment.scrollView.getScrollY());
                        previous.setCourseDividerVisible(fragment.scrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                    }
                }

                //埋点上报
                if (fragment.isScanning){
                    VcdTracker.getInstance(fragment.hostActivity).reportBtClick94("5");
                }else{
                    VcdTracker.getInstance(fragment.hostActivity).reportBtClick96("5");
                }
            }
        }
    }

    /**
     * Returns the week numbers 1..weekSum that neither this event (if it falls in the week) nor
     * its children occupy, in ascending order. It returns null for a null event or when the
     * distinct occupied weeks reach weekSum. Each occupied string is split on commas and its first
     * field is skipped. Example: weekSum 4 with parsed strings "a,1,2" and "b,4" gives occupied
     * weeks {1,2,4}, so the result is [3].
     */
    private int[] findFreeWeeks(CourseEvent courseEvent) {
        if (courseEvent == null) {
            return null;
        }
        ArrayList<Integer> occupiedWeekNumbers = new ArrayList<>();
        ArrayList<EventItem> overlapCourses = new ArrayList<>();
        if (courseEvent.isInWeek()) {
            overlapCourses.add(courseEvent);
        }
        if (courseEvent.getChildren() != null && !courseEvent.getChildren().isEmpty()) {
            overlapCourses.addAll(courseEvent.getChildren());
        }
        int weekSum = courseData.getWeekSum();
        try {
            for (int i = 0; i < overlapCourses.size(); i++) {
                CourseEvent overlapEvent = (CourseEvent) overlapCourses.get(i);
                // Any exception here, a failed cast or a non-numeric field, is logged and stops
                // collection; the weeks gathered up to that point are still used.
                String eventWeeks = CourseUtils.parseCourseRruleByStart(this.hostActivity, overlapEvent.getRule(),
                        overlapEvent.getBeginTime(), overlapEvent.getTzName(), this.courseData);
                String[] weekInt = eventWeeks.split(",");
                for (int j = 1; j < weekInt.length; j++) {
                    occupiedWeekNumbers.add(Integer.parseInt(weekInt[j]));
                }
            }
        } catch (Exception e) {
            CalLog.e(TAG, "parseInt error,e = " + e.toString());
        }
        // Counts distinct values, so a week shared by several overlapping events is counted once.
        // With weekSum 0 this is always true and the method returns null.
        if (occupiedWeekNumbers.stream().distinct().count() >= weekSum) {
            return null;
        }
        ArrayList<Integer> weekList = new ArrayList<Integer>();
        // 将未被占用的周数添加到weekList中
        for (int week = 1; week <= weekSum; week++) {
            // Linear contains on a list; weekSum is small, so the nested scan stays cheap.
            if (!occupiedWeekNumbers.contains(week)) {
                weekList.add(week);
            }
        }
        return weekList.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Sets up the edit-mode toolbar for one of two modes chosen by isScanning. Both left buttons
     * go through confirmExit. In scanning mode the right button opens the next step, while in
     * manual mode it saves directly.
     */
    private void initToolbar(View rootView) {
        toolbar = (VToolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setSuportCustomBackgroundBlur(false);
        toolbar.setEditMode(true);
        if (isScanning) {
            toolbar.setCenterTitleText(getString(R.string.course_import));
            toolbar.setLeftButtonText(getString(R.string.cancel));
            toolbar.setLeftButtonContentDescription(getString(R.string.cancel));
            toolbar.setRightButtonText(getString(R.string.next_step));
            toolbar.setRightButtonContentDescription(getString(R.string.next_step));
            toolbar.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmExit();
                    VcdTracker.getInstance(hostActivity).reportBtClick94("7");
                }
            });
            // Moves to the next import step by passing the current list and record id in a new
            // bundle to CoursePreviewFragment2 through the host callback, instead of saving here.
            toolbar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle newBundle = new Bundle();
                    newBundle.putBoolean("course_scanning", true);
                    newBundle.putLong("_id", id);
                    newBundle.putSerializable("course_list", mCourseList);
                    CoursePreviewFragment.this.hostCallback.startPage(newBundle, CoursePreviewFragment2.class);
                    VcdTracker.getInstance(hostActivity).reportBtClick94("8");
                }
            });
        } else {
            toolbar.setCenterTitleText(getString(R.string.manual_build));
            toolbar.setLeftButtonText(getString(R.string.cancel));
            toolbar.setLeftButtonContentDescription(getString(R.string.cancel));
            toolbar.setRightButtonText(getString(R.string.calendar_save_event));
            toolbar.setRightButtonContentDescription(getString(R.string.calendar_save_event));
            toolbar.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoursePreviewFragment.this.confirmExit();
                    VcdTracker.getInstance(hostActivity).reportBtClick96("7");
                }
            });
            // Saves with updateTitle false, so a changed semester start does not re-derive the
            // course repeat rules on this path.
            toolbar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCourses(false);
                    VcdTracker.getInstance(hostActivity).reportBtClick96("9");
                }
            });
        }
    }

    /**
     * Builds the page from rootView and must run after onCreate has set courseData and the mode
     * flags. The order matters: the adapter and session counts need courseData, currentPage must
     * be settled before setCurrentItem, and calendarFab must exist before its accessibility info
     * and click listener are set.
     */
    private void initViews(View rootView) {
        navBarView = (NavigationBarFakeView) rootView.findViewById(R.id.navi_fake_view);

        headerView2 = rootView.findViewById(R.id.header_view2);

        // contentView is assigned in onCreateView before this method runs, so it is the same view
        // as rootView here.
        progressBar = (VProgressBar) contentView.findViewById(R.id.progress_bar);

        scrollView = rootView.findViewById(R.id.course_preview_guide_root);
        // Card style inflates the icon-based add button; otherwise the shadow layout variant is
        // used. In both cases the chosen view ends up in calendarFab.
        if (CommonUtils.isCardStyleEnabled()) {

            // 添加按钮
            ViewStub stub2 = (ViewStub) contentView.findViewById(R.id.calendar_fab_stub2);
            if (stub2 != null) {
                View inflated2 = stub2.inflate();
                CalendarFabButton calendarFab1 = (CalendarFabButton) inflated2.findViewById(R.id.calendar_fab1);
                calendarFab1.setIcon(DrawableUtils.createIconDrawable(hostActivity, 1073218, R.drawable.add_circle_background,
                        true, true, 16, 600, 5, false, false, R.color.font_color_c));
                calendarFab = calendarFab1;
            }
        } else {
            // 添加按钮
            ViewStub stub = contentView.findViewById(R.id.calendar_fab_stub);
            if (stub != null) {
                View inflated2 = stub.inflate();
                VShadowCalendarLayout calendarFab2 = inflated2.findViewById(R.id.calendar_fab2);
                calendarFab2.setDisappear(false);
                AccessibilityDelegateUtils.setAccessibilityText(calendarFab2,getString(R.string.add_course));
                ScreenUtils.setNightMode(calendarFab2, 0);
                calendarFab = calendarFab2;
            }
        }


        dayPager = rootView.findViewById(R.id.course_calendar_render_viewpager);
        // Keeps one page bound on each side of the current one; ScrollSyncTask and the refresh
        // loops in addCourseEvents and applyDragResult iterate up to this limit.
        dayPager.setOffscreenPageLimit(1);

        //切换周数
        pageIndicator = rootView.findViewById(R.id.circular_progress_tv);
        pageIndicator.setTypeface(TextPaintUtil.getTypeface(70));
        calendarToggle = rootView.findViewById(R.id.week_picker);
        if (isTablet) {
            View toolbarLine = rootView.findViewById(R.id.toolbar_line);
            toolbarLine.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.ferrari_vdivider_bg_color));
        }
        // Dereferences calendarFab without a null check, which relies on one of the two stubs
        // above having been inflated.
        AccessibilityDelegateUtils.setAccessibilityInfo(calendarFab.getCurrentView(), "", getResources().getString(R.string.add_course), getResources().getString(R.string.date_doubletap_to_edit));
        ScreenUtils.setNightMode(calendarToggle, 0);
        ScreenUtils.setNightMode(rootView.findViewById(R.id.week_day1), 0);
        ScreenUtils.setNightMode(rootView.findViewById(R.id.week_day2), 0);
        emptyLayout = rootView.findViewById(R.id.empty_course_week_layout);
        // dispatchToDragView forwards touches only while this layout is not GONE.
        emptyLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new CoursePreviewAdapter(this);
        dayPager.setAdapter(pagerAdapter);
        // Snapshot of the morning, afternoon and evening session counts; addCourseEvents compares
        // them against courseData to decide between a full pager rebuild and page queries.
        mMorningCount = courseData.getInt("course_session_num_shangwu");
        mAfternoonCount = courseData.getInt("course_session_num_xiawu");
        mEveningCount = courseData.getInt("course_session_num_wanshang");
        dayPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // On selection, the tagged view may not be bound yet, in which case currentEventView
        // becomes null until the adapter binds that position. The indicator shows the week as
        // 1-based.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentEventView = (CourseEventView) dayPager.findViewWithTag(position);
                currentPage = position;
                setPageIndicatorText(pageIndicator, hostActivity, currentPage + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    if (isScanning){
                        VcdTracker.getInstance(hostActivity).reportBtClick94("4");
                    } else {
                        VcdTracker.getInstance(hostActivity).reportBtClick96("4");
                    }
                }
            }
        };
        dayPager.registerOnPageChangeCallback(pageChangeCallback);
        CalendarTime time = new CalendarTime();
        time.setToNow();
        // Integer division truncates toward zero. For example, 14 days after the week start gives
        // 2, 3 days before gives 0, and 10 days before gives -1.
        todayPage = (CalendarTime.getJulianDay(time.toMillis(true), time.getGmtOffset()) - CourseUtils.getWeekStartDay(hostActivity, courseData)) / 7;
        // Only a non-positive page is recomputed, clamped to 0..weekSum-1. With weekSum 20 and
        // todayPage 25 the page is 19, and with todayPage -1 it is 0. A page restored by onEvent
        // that is greater than 0 is kept.
        if (currentPage <= 0) {
            currentPage = Math.max(0, Math.min(todayPage, courseData.getWeekSum() - 1));
        }
        // Jumps without a page animation, so the initial week appears directly.
        dayPager.setCurrentItem(currentPage, false);
        setPageIndicatorText(pageIndicator, hostActivity, currentPage + 1);

        initToolbar(rootView);
        // The add button opens the course editor with no preset slot, then reports the tap for the
        // current mode.
        calendarFab.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCourse();
                if (isScanning){
                    VcdTracker.getInstance(hostActivity).reportBtClick94("6");
                } else {
                    VcdTracker.getInstance(hostActivity).reportBtClick96("6");
                }
            }
        });
        sessionViewOne = rootView.findViewById(R.id.week_select_session_1);
        sessionViewTwo = rootView.findViewById(R.id.week_select_session_2);
        sessionViewThree = rootView.findViewById(R.id.week_select_session_3);
        sessionViewOne.setCourseSettingData(courseData);
        sessionViewTwo.setCourseSettingData(courseData);
        sessionViewThree.setCourseSettingData(courseData);
        sessionViewOne.setActivity(hostActivity);
        sessionViewTwo.setActivity(hostActivity);
        sessionViewThree.setActivity(hostActivity);

        // Overscroll of the outer nested layout is applied, negated, to the current page's nested
        // layout so the page follows the pull.
        nestedLayout = (NestedScrollLayout) rootView.findViewById(R.id.nested_layout);
        nestedLayout.setNestedListener(new NestedScrollCallback() {

            @Override
            public void onNestedScroll(View target, int dx, int dy, int consumedX, int consumedY) {
            }

            @Override
            public void onNestedScrollStart() {
            }

            @Override
            public void onNestedScrollEnd() {
            }

            @Override
            public void onNestedFling() {
            }

            @Override
            public void onOverScroll(float distance) {
                if (currentEventView != null) {
                    // The float distance is truncated to whole pixels.
                    currentEventView.getNestedScrollLayout().setScrollY((int) -distance);
                }
            }
        });

        divider = rootView.findViewById(R.id.fixed_divider);

        // On phones the fixed divider always shows; on tablets the scroll listener toggles it by
        // scroll offset.
        if (!isTablet) {
            divider.setVisibility(View.VISIBLE);
        }
        // One listener serves both the outer scroll view and every page's inner scroll view (the
        // adapter attaches it to each page). Whichever side scrolled pushes its offset to the
        // other. A second callback with an unchanged offset does not fire, because View.scrollTo
        // only reports real changes, so the mirroring settles after one round.
        scrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView sourceScrollView, int l, int t, int lastL, int lastT) {

                if (sourceScrollView == scrollView && currentEventView != null && currentEventView.getNestedScrollView() != null) {
                    currentEventView.getNestedScrollView().setScrollY(t);
                    // 延迟同步相邻页面的滚动位置
                    uiHandler.removeCallbacks(scrollSyncTask);
                    // Removing before posting debounces the neighbour sync: it runs only once
                    // scrolling has paused for 200 ms.
                    uiHandler.postDelayed(scrollSyncTask, 200);
                } else if (currentEventView != null && sourceScrollView == currentEventView.getNestedScrollView()) {
                    // The inner scroll of the current page drives the outer view the same way,
                    // followed by the same deferred neighbour sync.
                    scrollView.setScrollY(t);
                    uiHandler.removeCallbacks(scrollSyncTask);
                    uiHandler.postDelayed(scrollSyncTask, 200);
                }
                // 更新绘制的网格背景
                if (courseBackground == null) {
                    // Created here if a scroll arrives before the first global layout pass; that
                    // pass later installs its own instance as the background.
                    courseBackground = new CourseGridDrawable(pagerScrollLayout, hostActivity);
                }
                courseBackground.setData(courseData, t);
                courseBackground.invalidateSelf();

                // Tablets show the dividers only once content is scrolled, so at offset 0 both are
                // GONE.
                if (isTablet) {
                    int visible = t > 0 ? View.VISIBLE : View.GONE;
                    divider.setVisibility(visible);
                    if (currentEventView != null) {
                        currentEventView.setCourseDividerVisible(visible);
                    }
                }
            }

        };
        // Attached to every page's nested layout by the adapter; overscroll inside a page moves
        // the outer nested layout the opposite way.
        nestedListener = new NestedScrollCallback() {

            @Override
            public void onNestedScroll(View target, int dx, int dy, int consumedX, int consumedY) {
            }

            @Override
            public void onNestedScrollStart() {
            }

            @Override
            public void onNestedScrollEnd() {
            }

            @Override
            public void onNestedFling() {
            }

            @Override
            public void onOverScroll(float distance) {
                if (nestedLayout != null) {
                    nestedLayout.setScrollY((int) -distance);
                }
            }
        };

        scrollView.setOnScrollChangeListener(scrollListener);
        calendarToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compact layouts anchor a popup under the week picker, while other layouts use a
                // bottom sheet. Each show method dismisses the other form first.
                if (isCompactLayout) {
                    // 紧凑布局用 PopupWindow
                    showWeekPopup();
                } else {
                    // 宽松布局用 Sheet
                    showWeekSheet();
                }
                if (isScanning){
                    VcdTracker.getInstance(hostActivity).reportBtClick94("1");
                } else {
                    VcdTracker.getInstance(hostActivity).reportBtClick96("1");
                }
            }
        });

        sessionContainer = rootView.findViewById(R.id.week_session_groups);

        paddingAdjust = false;
        pagerScrollLayout = (NestedScrollLayout) rootView.findViewById(R.id.nested_scrollview);
        ScreenUtils.setNightMode(pagerScrollLayout,0);
        pagerScrollLayout.setIsDisplacement(false);
        pagerScrollLayout.setIsViewPager(true);
        // ViewPager2 keeps its RecyclerView as its first child; the snap helper is handed to the
        // scroll layout only when that holds.
        if (dayPager.getChildAt(0) instanceof RecyclerView) {
            VivoPagerSnapHelper pagerSnapHelper = new VivoPagerSnapHelper();
            pagerScrollLayout.setVivoPagerSnapHelper(pagerSnapHelper);
        }
        // Removes itself on the first callback so the drawable is built once, after the layout has
        // real dimensions, with scroll offset 0.
        pagerScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pagerScrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                courseBackground = new CourseGridDrawable(pagerScrollLayout, hostActivity);
                courseBackground.setData(courseData, 0);
                pagerScrollLayout.setBackground(courseBackground);
            }
        });
    }

    /**
     * 添加导入的课程事件
     *
     * @param events 导入的课程事件
     * @param isEdit 是否是编辑课程添加的事件，是：true，否：false
     */
    private void addCourseEvents(ArrayList<CalendarEventModel> events, boolean isEdit) {
        // Adds the events and marks each of their slots as occupied in courseData before
        // renumbering. Callers such as onEvent must already have freed the slots of any event they
        // removed.
        mCourseList.addAll(events);
        for (int i = 0; i < events.size(); i++) {
            CalendarEventModel event = events.get(i);
            courseData.setCourseIndex(event);
        }

        // 重新编号课程事件
        for (int i = 0; i < mCourseList.size(); i++) {
            // Every model's mIndexTag is reset to its list position. onEvent removes by mIndexTag
            // and applyDragResult reads originalIndex, so these values must match list positions
            // after every change.
            CalendarEventModel event = mCourseList.get(i);
            event.mIndexTag = i;
            CourseUtils.setCourseTimeMillis(event, hostActivity, courseData);
        }
        // A change in any session count alters the grid, so the adapter is set again to rebuild
        // every page, and the snapshot is updated. Otherwise only the affected pages are queried
        // again.
        if ((mMorningCount != courseData.getInt("course_session_num_shangwu"))
                || (mAfternoonCount != courseData.getInt("course_session_num_xiawu"))
                || (mEveningCount != courseData.getInt("course_session_num_wanshang"))) {
            // 如果调整了上下午节数，则全部重新绘制
            if (dayPager != null) {
                dayPager.setAdapter(pagerAdapter);
            }
            mMorningCount = courseData.getInt("course_session_num_shangwu");
            mAfternoonCount = courseData.getInt("course_session_num_xiawu");
            mEveningCount = courseData.getInt("course_session_num_wanshang");
        } else {
            // Editing refreshes neighbours too. With the default limit 1 and current page 5, pages
            // 4, 5 and 6 are queried. For page 0 the query also runs for index -1, which matches
            // no tagged view.
            queryCourses(hostActivity, REQUEST_TAG, currentPage);
            if (isEdit && dayPager != null) {
                // 同时刷新相邻页面
                for (int i = 1; i < dayPager.getOffscreenPageLimit() + 1; i++) {
                    queryCourses(hostActivity, REQUEST_TAG, currentPage - i);
                    queryCourses(hostActivity, REQUEST_TAG, currentPage + i);
                }
            }
        }
    }

    /**
     * Each page view gets the shared settings and this fragment as both its course callback and
     * its accessibility registry, and it fills its page.
     */
    private CourseEventView createEventView() {
        CourseEventView courseEventView = new CourseEventView(hostActivity);
        courseEventView.setCourseSettingData(courseData);
        courseEventView.setCourseFragment(this);
        courseEventView.setAccessibilityListener(this);
        courseEventView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return courseEventView;
    }

    /**
     * 应用拖拽结果到当前课程
     */
    private boolean applyPendingDrag() {
        // Returns true only when the current page, its drag holder, and both the origin and moved
        // events all exist. In that case it clears the loading flag, hands the holder to the
        // content view and applies the move. isAnimating relies on this return value.
        CourseEventView courseEventView = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (courseEventView == null) {
            return false;
        }
        WeekLayoutHolder moveHolder = courseEventView.getDragView()
                .getCrossHourEventEditing();
        if (moveHolder == null) {
            return false;
        }

        CrossHourEvent movedCross = moveHolder.getSecondEvent();
        if (movedCross == null) {
            return false;
        }

        CrossHourEvent originCross = moveHolder.getFirstEvent();
        if (originCross == null) {
            return false;
        }
        setLoading(false);
        courseEventView.getCourseContentView().setCrossHourEventEditing(moveHolder);
        applyDragResult((CourseEvent) originCross, (CourseEvent) movedCross);
        return true;
    }

    /**
     * 保存当前课程并刷新 UI
     *
     * @param updateTitle 开学时间变化时是否同步调整课程时间
     */
    private void saveCourses(boolean updateTitle) {
        // The isSaving guard has to be checked before any rule reset, so a repeated request cannot
        // rewrite rules twice.
        CalLog.d(TAG, "saving event : " + this.isSaving);
        if (this.isSaving) {
            return;
        }
        this.isSaving = true;
        // Only when requested and the semester start differs from the saved defaults are all
        // course rules rebuilt from the new start day.
        if (updateTitle && defaultCourseData.getSemesterStartDay() != courseData.getSemesterStartDay()) {
            int startJulian = courseData.getSemesterStartDay();
            CourseUtils.resetRruleByWeekNumber(this.hostActivity, this.mCourseList, -1, this.courseData, startJulian);
        }
        // The callback runs after the task finishes. A success shows a mode-specific toast and
        // posts an extra result, then a result is posted whether or not the save succeeded, and
        // the page closes through finishAndOpenManager.
        CourseSaveTask task = new CourseSaveTask(this.hostActivity, this.id, new CourseSaveTask.SaveCallback() {
            @Override
            public void onSaved(boolean success) {
                CalLog.i(TAG, "Create Course Class : " + success);
                if (success) {
                    if (isScanning) {
                        Toast.makeText(CoursePreviewFragment.this.hostActivity.getApplicationContext(), R.string.course_import_message_scan_fail, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CoursePreviewFragment.this.hostActivity.getApplicationContext(), R.string.course_import_message_default, Toast.LENGTH_LONG).show();
                    }
                    EventBus.getDefault().post(new ActivityResultHolder(34, Activity.RESULT_OK, null));
                }
                EventBus.getDefault().post(new ActivityResultHolder(30, Activity.RESULT_OK, null));
                CoursePreviewFragment.this.finishAndOpenManager();
                Activity activity = CoursePreviewFragment.this.getActivity();
                if (CommonUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }

            @Override
            public void onStart() {
                EventBus.getDefault().post(new ActivityResultHolder(32, Activity.RESULT_OK, null));
            }
        });
        // An existing record (id > 0) is forced to update; in scanning mode the task is told to
        // skip deletion.
        task.setForceUpdate(this.id > 0);
        task.setSkipDelete(this.isScanning);
        // SERIAL_EXECUTOR runs this after any query tasks already queued on the same executor.
        task.executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, this.mCourseList, Boolean.TRUE);
    }

    /**
     * 移动课程
     *
     * @param context      上下文
     * @param event        课程事件
     * @param dayOfWeek    一周中的第几天
     * @param startSession 起始节次
     * @param endSession   结束节次
     * @return boolean 是否移动成功
     */
    private boolean tryMoveCourse(Context context, CalendarEventModel event, int dayOfWeek, int startSession,
                            int endSession) {
        // 释放老节次的课程占用情况
        courseData.cleanCourseIndex(event);
        // 检测时间冲突
        CalendarEventModel changeEvent = new CalendarEventModel();
        // The old slot is freed first, so a move that overlaps its own position is not seen as a
        // conflict. For example, a course at sessions 3-4 moving to 4-5 would otherwise clash with
        // itself at session 4. The probe copy carries only the fields the conflict check needs, so
        // the real event stays untouched if the move fails.
        changeEvent.mAccountType = "LOCAL";
        changeEvent.mLessonEnd = endSession;
        changeEvent.mLessonStart = startSession;
        changeEvent.mStart = event.mStart;
        changeEvent.mRrule = event.mRrule;
        CourseUtils.resetCourseRrule(context, changeEvent, dayOfWeek, courseData);
        // On conflict the original slot is occupied again, leaving courseData as it was before the
        // call.
        boolean conflict = courseData.hasCourseAt(changeEvent);
        if (conflict) {
            // 冲突，移动失败，重新占用原来的节次
            courseData.setCourseIndex(event);
            return false;
        }
        // 课程没有冲突，将该课程移动到新的位置
        event.mLessonStart = startSession;
        event.mLessonEnd = endSession;
        // The real event is updated in the same order as the probe: sessions, then the rule for
        // the new day, then the times. Only after that is the new slot registered.
        CourseUtils.resetCourseRrule(context, event, dayOfWeek, courseData);
        CourseUtils.setCourseTimeMillis(event, hostActivity, courseData);
        courseData.setCourseIndex(event);
        return true;
    }

    /**
     * 应用拖拽到其他时间块的结果
     *
     * @param originCourseEvent 原始时间块
     * @param movedCourseEvent  移动到的时间块
     */
    private void applyDragResult(CourseEvent originCourseEvent, CourseEvent movedCourseEvent) {
        // originalIndex must still equal the model's list position, which holds only while
        // addCourseEvents and the delete handler keep the indices renumbered.
        CalendarEventModel modifiedEvent = mCourseList.get(originCourseEvent.originalIndex);
        // 移动课程
        CourseEventView currentEventView = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (currentEventView == null) {
            return;
        }
        DragView dragView = currentEventView.getDragView();
        if (dragView == null) {
            return;
        }
        // The target day is converted with weekdayToCalendarDay before the move. On failure the drag view
        // is hidden, editing is cleared and a toast is shown.
        if (tryMoveCourse(hostActivity, modifiedEvent,
                CourseUtils.weekdayToCalendarDay(movedCourseEvent.getWeekDay()), movedCourseEvent.getLessonStart(),
                movedCourseEvent.getLessonEnd())) {
            // On success the drag view is hidden after 50 ms, and the current and neighbouring
            // pages are queried again so that both the old and the new position redraw.
            dragView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dragView.setVisibility(View.GONE);
                    queryCourses(hostActivity, REQUEST_TAG, currentPage);
                    for (int i = 1; i < dayPager.getOffscreenPageLimit() + 1; i++) {
                        queryCourses(hostActivity, REQUEST_TAG, currentPage - i);
                        queryCourses(hostActivity, REQUEST_TAG, currentPage + i);
                    }
                }
            }, 50);
        } else {
            currentEventView.getDragView().setVisibility(View.GONE);
            currentEventView.getCourseContentView().setCrossHourEventEditing(null);
            Toast.makeText(getContext(), getString(R.string.course_editor_dialog_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always switches to the UI thread, because the accessibility manager callback may arrive on
     * another thread.
     */
    private void updateAccessibilityState(boolean isTouchExplorationEnabled) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsTouchExplorationEnabled.set(isTouchExplorationEnabled);
                // Only enabling is pushed to listeners; when touch exploration turns off, the flag
                // changes and nothing is called on them.
                if (mIsTouchExplorationEnabled.get()) {
                    for (int i = 0; i < mAccessibilityListeners.size(); i++) {
                        AccessibilityListener listener = mAccessibilityListeners.get(i);
                        // Each listener is enabled in its own posted message, so a slow listener
                        // does not delay the log line or the remaining posts.
                        mAccessibilityHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.enableAccessibility();
                                    }
                                }
                        );
                    }
                }
                CalLog.d(TAG, "Accessibility open : " + mIsTouchExplorationEnabled.get());
            }
        });
    }

    /**
     * pageIndex is 1-based, so currentPage 0 shows week 1. Arabic locales use a separate format
     * string for the indicator text.
     */
    private void setPageIndicatorText(ScaleAbleTextView pageIndicator, Activity activity, int pageIndex) {
        pageIndicator.setText(activity.getString(LocaleUtils.isArabic()? R.string.calendar_date_of_month_picker_ar: R.string.calendar_date_of_month_picker
                , pageIndex));
        pageIndicator.setContentDescription(activity.getString(R.string.accessibility_current_week_number, String.valueOf(pageIndex)));
        // Declares the indicator as a button class for accessibility services, because tapping the
        // week picker opens the week chooser.
        AccessibilityDelegateUtils.setClassName(pageIndicator,Button.class.getName());
    }

    /**
     * Returns false after leaving immediately when the list is unchanged, and true when the
     * discard dialog is shown. isTouchSlopExceeded returns the same value.
     */
    private boolean confirmExit() {
        // ArrayList.equals compares elements in order. mOriginalCourseList is filled only from
        // saved state or by the first editor result after an import, so otherwise it stays empty.
        // In that case it matches only while no course has been added.
        if (mOriginalCourseList.equals(mCourseList)) {
            if (isScanning) {
                if (mCourseSaveHelper == null) {
                    mCourseSaveHelper = new CourseScanner();
                }
                mCourseSaveHelper.openVtouchLauncher(hostActivity, false);
            }
            hostActivity.onBackPressed();
        } else {
            // The dialog is built once and reused. The positive button, labelled with
            // calendar_cancel, clears courseData and goes back; the negative button, labelled with
            // calendar_exit, only dismisses the dialog.
            if (dialog == null) {
                dialog = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, Dialog.BUTTON_NEUTRAL)
                        .setTitle(getString(R.string.message_exit_course_editor))
                        .setPositiveButton(R.string.calendar_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isScanning) {
                                    if (mCourseSaveHelper == null) {
                                        mCourseSaveHelper = new CourseScanner();
                                    }
                                    mCourseSaveHelper.openVtouchLauncher(hostActivity, false);
                                }
                                // Clears the settings so the discarded timetable is not kept,
                                // before leaving through the back path.
                                courseData.clear();
                                hostActivity.onBackPressed();
                            }
                        }))
                        .setNegativeButton(R.string.calendar_exit, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }))
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setAutoDismiss(false);
            }
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Starts the editor with the whole list and no preset slot. Returns early when getActivity() gives
     * null.
     */
    private void startCourseEditor() {
        // Uses getActivity rather than hostActivity for the null check, so a detached fragment
        // does not start the editor.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("_id", 0); // 创建课程界面传递0，表示新建，传递非0，表示编辑修改
        bundle.putSerializable("extra_key_list", mCourseList);
        bundle.putBoolean("extra_key_scanning", isScanning);
        bundle.putString("extra_key_from", "course_from_manual");
        // All editor arguments travel as one Bundle under extra_key_data; the editor receives the
        // full current list to check against.
        intent.putExtra("extra_key_data", bundle);
        intent.setClass(hostActivity, CourseEditActivity.class);
        activity.startActivity(intent);

        VcdTracker.getInstance(activity).reportFrom68("1");
    }

    /**
     * Lazily builds the compact week chooser once and reuses it. The adapter receives the current
     * week and the current day's week, both 1-based, and shows them in a six-column grid.
     */
    private void showWeekPopup() {
        if (weekPopup == null) {
            View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.calendar_day_popup_layout, null, false);
            popupRecycler = popupView.findViewById(R.id.recycler);
            // The list padding follows the system corner radius in card style, and a dimension
            // resource otherwise.
            int p = CommonUtils.isCardStyleEnabled()
                    ? VThemeIconUtils.getSystemRadius(hostActivity, 101, true)
                    : this.getResources().getDimensionPixelSize(R.dimen.new_style_list_padding_start_end_min);
            CardBackgroundUtils.setListPadding(popupRecycler, p);
            weekPopup = new CourseDayPopupWindow(popupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            weekPopup.setContentRecyclerView(popupRecycler);
            weekPopup.setTouchable(true);
            // The touch interceptor returns false, so touches reach the popup normally; the
            // transparent background lets outside touches dismiss it.
            weekPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
            weekPopup.setBackgroundDrawable(new ColorDrawable(0));

            CourseSessionAdapter adapter = new CourseSessionAdapter(this.hostActivity, currentPage + 1, todayPage + 1, courseData);
            popupRecycler.setAdapter(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 6);
            popupRecycler.setLayoutManager(gridLayoutManager);
            adapter.setSessionListener(new CourseSessionAdapter.OnSessionSelectedListener() {
                @Override
                public void onSessionSelected(CourseSessionAdapter adapter, int position) {
                    // Picking the week already shown only closes the chooser; any other week
                    // closes it and moves the pager with animation.
                    if (dayPager.getCurrentItem() == position) {
                        CoursePreviewFragment.this.weekPopup.dismiss();
                        return;
                    }
                    if (CoursePreviewFragment.this.weekPopup != null && CoursePreviewFragment.this.weekPopup.isShowing()) {
                        CoursePreviewFragment.this.weekPopup.dismiss();
                    }
                    if (dayPager != null) {
                        dayPager.setCurrentItem(position);
                    }
                }
            });
        }

        // The sheet is closed first, so only one chooser is visible, for example after
        // onResponsiveLayout switches modes.
        if (weekSheet != null && weekSheet.isShowing()) {
            weekSheet.dismiss();
        }
        if (!weekPopup.isShowing()) {
            // Drops down from the week picker, shifted 7 dp horizontally.
            weekPopup.showAsDropDown((View) calendarToggle, com.torviria.core.utils.DensityUtils.dp2Px(7), 0);
        }
    }

    /**
     * Lazily builds the wide-layout week chooser as a bottom sheet; its grid columns are set after
     * layout instead of being fixed.
     */
    private void showWeekSheet() {
        if (weekSheet == null) {
            weekSheet = new com.torviria.widget.sheet.BottomSheetDialog(hostActivity);
            View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.calendar_day_sheet_layout, null, true);
            weekSheet.setContentView(contentView);
            sheetRecycler = contentView.findViewById(R.id.recycler);
            weekSheet.setTitleText(getResources().getString(R.string.course_preview_title));
            weekSheet.setCancelable(true);
            weekSheet.setCancelOnTouchOutside(true);
            weekSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ScreenUtils.adaptDialog(weekSheet, hostActivity);
                }
            });
            weekSheet.E();
            weekSheet.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheetRecycler.P(false);
                }
            });
            AccessibilityDelegateUtils.setButtonRole(weekSheet.getTitleView());
            // Built once, so the highlighted weeks reflect the pages at the time of the first
            // open.
            CourseSessionAdapter adapter = new CourseSessionAdapter(this.hostActivity, currentPage + 1, todayPage + 1, courseData);
            sheetRecycler.setAdapter(adapter);
            adapter.setSessionListener(new CourseSessionAdapter.OnSessionSelectedListener() {
                @Override
                public void onSessionSelected(CourseSessionAdapter adapter, int position) {
                    if (dayPager.getCurrentItem() == position) {
                        CoursePreviewFragment.this.weekSheet.cancel();
                        return;
                    }
                    if (CoursePreviewFragment.this.weekSheet != null && CoursePreviewFragment.this.weekSheet.isShowing()) {
                        CoursePreviewFragment.this.weekSheet.cancel();
                    }
                    if (dayPager != null) {
                        dayPager.setCurrentItem(position);
                    }
                }
            });
        }

        // Posted, so the width is read after the recycler has been measured.
        sheetRecycler.post(new Runnable() {
            @Override
            public void run() {
                int w = sheetRecycler.getWidth();
                int contentWidth = w - mEdgePadding * 2;
                // Example: width 1080, edge padding 48 and column width 140 give 984 / 140 = 7
                // columns. A width of 720 gives 624 / 140 = 4. The result is never more than 7.
                int cols = Math.min(contentWidth / mColumnWidth, 7);
                // With zero or negative space, for example a width of 0, the layout manager is
                // left unchanged.
                if (cols > 0) {
                    RecyclerView.LayoutManager layoutManager = sheetRecycler.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).setSpanCount(cols);
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, cols);
                        sheetRecycler.setLayoutManager(gridLayoutManager);
                    }
                }
            }
        });
        // The popup is closed so only the sheet remains when switching from compact to wide
        // layout.
        if (weekPopup != null && weekPopup.isShowing()) {
            weekPopup.dismiss();
        }

        if (!weekSheet.isShowing()) {
            weekSheet.show();
        }
    }

    /**
     * 打开课程管理界面并关闭当前界面
     */
    private void finishAndOpenManager() {
        // The manager is opened unless CourseOverviewFragment.sPendingFlag is set on a non-tablet
        // device; the current activity is finished in both cases.
        Activity activity = getActivity();
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }
        if (!CourseOverviewFragment.sPendingFlag || ProductUtils.isTabletDevice()) {
            Intent intent = new Intent(activity, CourseMngActivity.class);
            intent.putExtra("createCourseHighlight", true);
            activity.startActivity(intent);
        }
        activity.finish();
    }



    /**
     * Always rebinds the session views to courseData, but recomputes the page only when
     * currentPage is -1.
     */
    private void refreshSessionState() {
        sessionViewOne.setCourseSettingData(courseData);
        sessionViewTwo.setCourseSettingData(courseData);
        sessionViewThree.setCourseSettingData(courseData);

        if (currentPage != -1) {
            return;
        }
        CalendarTime time = new CalendarTime();
        time.setToNow();
        // The page is clamped against the semester start. With weekSum 18 and start day S, days
        // before S give 0 and days after S + 126 give 17. Days in between give min(todayPage, 17),
        // where todayPage is counted from the week start day.
        todayPage = (CalendarTime.getJulianDay(time.toMillis(true), time.getGmtOffset()) - CourseUtils.getWeekStartDay(hostActivity, courseData)) / 7;
        int startJulian = courseData.getSemesterStartDay();
        int todayJulian = CalendarTime.getJulianDay(time.toMillis(true), time.getGmtOffset());
        if (todayJulian < startJulian) {
            currentPage = 0;
        } else if (todayJulian > startJulian + (courseData.getWeekSum() * 7)) {
            currentPage = courseData.getWeekSum() - 1;
        } else {
            currentPage = Math.min(todayPage, courseData.getWeekSum() - 1);
        }
    }



    //push dragview-------------------
    @Override
    public DragView getDragView() {
        // Comes from the page view tagged with currentPage, and is null when that page is not
        // bound.
        CourseEventView current = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (current != null) {
            return current.getDragView();
        }
        return null;
    }

    // -------pull: course render view---------------
    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public  void setLoading(boolean mode){
        isEditing = mode;
    }

    @Override
    public void showToast(Context context, String tag){
    }

    @Override
    public boolean isScrolling(){
        return courseData.isEnabled();
    }

    /**
     * Tasks passed here are tracked in mAsyncTasks until executeTask removes them, so
     * onDestroyView can cancel them.
     */
    @Override
    public void cancelTask(AsyncTask task){
        mAsyncTasks.add(task);
    }

    @Override
    public long getCurrentCalendarId() {
        return this.id;
    }

    @Override
    public void executeTask(AsyncTask task){
        mAsyncTasks.remove(task);
    }

    @Override
    public void updateCourses(ArrayList infos) {
    }

    /**
     * Query results arrive as a raw list and only the first CourseInfo is used. Results for a page
     * that is no longer bound are dropped.
     */
    @Override
    public void showCourses(ArrayList courses, String tag, int pos){
        ArrayList<CourseInfo> infos = courses;
        // An empty or null result leaves the page as it is.
        if (null == infos || infos.size() == 0){
            return;
        }
        CourseInfo info = infos.get(0);
        CourseEventView current = (CourseEventView) dayPager.findViewWithTag(pos);
        if (current != null) {
            // Only the current page with no events gets the first-add hint; other pages, and pages
            // that have events, clear it.
            if (pos == currentPage && (null == info.getEvents() || info.getEvents().isEmpty())) {
                current.setFirstAddInfo(true);
            } else {
                current.setFirstAddInfo(false);
            }
            current.bindItem(info, tag);
        }
    }

    @Override
    public void deleteCourses(ArrayList list) {

    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }
    // -------pull: course render view---------------end


    // -------------callback: course detail sheet---------------
    @Override
    public void showDialog(CourseEvent courseEvent, DialogInterface.OnDismissListener onDismissListener) {
        // 底部详情弹框，处理添加课程点击事件
        courseSheet = new com.torviria.widget.sheet.BottomSheetDialog(hostActivity);
        // A new sheet is built for each call and stored in courseSheet, so onConfigurationChanged
        // forwards to the latest one.
        View sheetView = LayoutInflater.from(hostActivity).inflate(R.layout.course_detail_sheet, null, true);
        courseSheet.setContentView(sheetView);
        courseSheet.Q(isTablet);
        courseSheet.setCancelOnTouchOutside(isTablet);
        courseSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ScreenUtils.adaptDialog(courseSheet,hostActivity);
            }
        });
        VButton addBtn = sheetView.findViewById(R.id.add_course);
        // The add button is enabled only when at least one week of the semester is free in this
        // slot. The free weeks are passed on so the editor can limit the new course to them.
        final int [] enableWeeks = findFreeWeeks(courseEvent);
        final boolean enabled = enableWeeks == null || enableWeeks.length == 0 ? false : true;
        addBtn.setEnabled(enabled);
        final boolean addBtnEnabled = enabled;
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != courseEvent) {
                    if (addBtnEnabled) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("extra_key_id", -1); // 课程ID
                        bundle.putInt("extra_key_day_of_week", courseEvent.getWeekDay());
                        bundle.putInt("extra_key_session_start", courseEvent.getLessonStart());
                        bundle.putInt("extra_key_session_end", courseEvent.getLessonEnd());
                        bundle.putLong("_id", 0); // 创建课程界面传递0，表示新建，传递非0，表示编辑修改
                        bundle.putSerializable("extra_key_list", mCourseList);
                        bundle.putBoolean("extra_key_scanning", isScanning);
                        bundle.putString("extra_key_from", "course_from_other");
                        if (enableWeeks != null) {
                            bundle.putIntArray("extra_key_course_enable_weeks", enableWeeks);
                        }
                        intent.putExtra("extra_key_data", bundle);
                        intent.setClass(hostActivity, CourseEditActivity.class);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing editor task entry to
                        // the front instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        hostActivity.startActivity(intent);
                        if (null != courseSheet) {
                            courseSheet.cancel();
                        }
                    }
                }
            }
        });
        VDivider divider = sheetView.findViewById(R.id.vdivider);
        VRecyclerView recyclerView = sheetView.findViewById(R.id.course_detail_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Adds top spacing to every row and bottom spacing to the last row only.
        recyclerView.addItemDecoration(new SessionItemDecoration(hostActivity.getResources().getDimensionPixelSize(R.dimen.course_popup_recycler_item_margin_top)
                , hostActivity.getResources().getDimensionPixelSize(R.dimen.course_popup_recycler_item_margin_bottom)));
        CourseDetailSheetAdapter mAdapter = new CourseDetailSheetAdapter(hostActivity, courseEvent, courseData);
        recyclerView.setAdapter(mAdapter);
        createRecyclerScrollbar(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The lower divider shows while the list can still scroll further down.
                divider.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.GONE);
            }
        });
        mAdapter.setClickListener(new CourseDetailSheetAdapter.CourseClickListener() {
            @Override
            public void onCourseClick(CourseDetailSheetAdapter adapter, CourseEvent clickEvent) {
                // 查看课程并修改
                openEditFromSession(clickEvent);
                courseSheet.dismiss();
            }
        });
        // The caller's dismiss listener is attached, so it runs for both cancel and dismiss of
        // this sheet.
        courseSheet.setOnDismissListener(onDismissListener);
        courseSheet.setTitleText(getResources().getString(R.string.course_no_course_week));
        courseSheet.setCancelable(true);
        courseSheet.E();
        // Custom blur applies only on tablets. The corner radius covers all corners in a foldable
        // half state with normal screen style; otherwise only the first two corner values get the
        // system radius and the last two are 0. Tint, overlay and radius values switch together on
        // needResetBlurColor.
        if (com.torviria.core.utils.BlurMaterialUtils.e(hostActivity) && isTablet){
            blur.BlurParamsBuilder blurParamsBuilder = new blur.BlurParamsBuilder();
            blur.BlurCornerRadius radius = CommonUtils.isFoldableHalfState(hostActivity) && ScreenUtils.getScreenStyle(hostActivity) == ScreenUtils.ScreenStyle.Normal ?
                    new blur.BlurCornerRadius(courseSheet.getContent().getSystemRadius())
                    : new blur.BlurCornerRadius(courseSheet.getContent().getSystemRadius(), courseSheet.getContent().getSystemRadius(), 0.0f, 0.0f);
            blurParamsBuilder
                    .setEnabled(true)
                    .setBlurMode(0)
                    .setClipEnabled(true)
                    .setCornerRadius(radius)
                    .setAlpha(1f)
                    .setSaturation(1f)
                    .setOverlayMode(0)
                    .setTintColor(ScreenUtils.needResetBlurColor(hostActivity) ? 0xFFFFFF : 0)
                    .setBlurRadius(ScreenUtils.needResetBlurColor(hostActivity) ? 0.2f : 0.04f)
                    .setOverlayColor(ScreenUtils.needResetBlurColor(hostActivity) ? 0 : 0xFFFFFF)
                    .setOverlayAlpha(ScreenUtils.needResetBlurColor(hostActivity) ? 0.5f : 0.4f)
                    .setNoiseLevel(0);
            courseSheet.getContent().setUseCustomBlurParams(blurParamsBuilder);
        }
        courseSheet.show();
    }
    // -------------callback: course detail sheet---------------end

    @Override
    public Activity getResponsiveSubject() {
        return hostActivity;
    }

    // -------------bus event---------------
    @Subscribe
    public void onEvent(ActivityResultHolder activityResultHolder) {
        // Every result other than RESULT_OK is ignored, whatever its request code.
        int result = activityResultHolder.getResultCode();
        if (result != Activity.RESULT_OK) {
            return;
        }

        int requestCode = activityResultHolder.getRequestCode();
        CalLog.d(TAG, "onEvent requestCode = " + requestCode);

        // Editor results replace the edited course, when an origin event is present, with the
        // returned models, then move to a week that holds a new course.
        if (requestCode == 0x19) {
            // 课程编辑页返回的课程
            ArrayList<CalendarEventModel> results = (ArrayList<CalendarEventModel>) activityResultHolder.getData().getSerializableExtra("course_edit_preview_event");
            // When present, the returned page overrides currentPage before addCourseEvents queries
            // pages around it.
            if (activityResultHolder.getData().hasExtra("current_position")) {
                currentPage = activityResultHolder.getData().getIntExtra("current_position", 0);
            }
            // The origin model's slot is freed and the model removed by its mIndexTag before the
            // results are added; addCourseEvents then renumbers the whole list.
            CalendarEventModel originEvent = (CalendarEventModel) activityResultHolder.getData().getSerializableExtra("course_edit_origin_event");
            if (originEvent != null) {
                int index = originEvent.mIndexTag;
                CalendarEventModel event = mCourseList.get(index);
                courseData.cleanCourseIndex(event);
                mCourseList.remove(index);
            }
            addCourseEvents(results, true);
            CalLog.i(TAG, "Edit CourseClass isEmpty : " + mCourseList.isEmpty() + ", Size = " + mCourseList.size());
            if (dayPager != null) {
                int[] events = activityResultHolder.getData().getIntArrayExtra("course_event_position");
                // 跳转到新课程位置上
                int curPageIndex = dayPager.getCurrentItem();
                // Weeks are compared 1-based. At pager index 2 (week 3), a returned value of 7
                // animates to index 6, while a value of 3 or one below 1 leaves the page as it is.
                int newEventPageIndex = Utils.findClosestValue(events, curPageIndex + 1);
                if ((newEventPageIndex >= 1) && ((curPageIndex) != (newEventPageIndex - 1))) {
                    dayPager.setCurrentItem(newEventPageIndex - 1, true);
                }
            }
            // Only the first editor result after an import records the baseline, so later edits
            // compare against the list as it stood then.
            if (mCopyOriginal) {
                // 复制原始数据，用于退出时判断列表是否有修改
                mOriginalCourseList.addAll(mCourseList);
                mCopyOriginal = false;
            }
        } else if (requestCode == 0x1C) {
            // 课程编辑页删除课程
            int index = activityResultHolder.getData().getIntExtra("course_delete_event", -1);
            // An out-of-range index, including the -1 default, is ignored. A valid delete frees
            // the slot, removes the model, renumbers the rest and queries only the current page.
            if (index >= 0 && index < mCourseList.size()) {
                CalendarEventModel event = mCourseList.get(index);
                courseData.cleanCourseIndex(event);
                mCourseList.remove(index);
                Utils.notifyEventsChanged(hostActivity.getApplicationContext());
                for (int i = 0; i < mCourseList.size(); i++) {
                    mCourseList.get(i).mIndexTag = i;
                }
                queryCourses(hostActivity, REQUEST_TAG, currentPage);
            }
        }
    }
    // -------------bus event---------------end


    // -------------life cycle---------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These metrics are static and shared by every instance; showWeekSheet uses them to
        // compute its column count.
        mEdgePadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.week_sheet_edge_padding);
        mColumnWidth = hostActivity.getResources().getDimensionPixelSize(R.dimen.week_sheet_column_width);
        screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        inflater = LayoutInflater.from(hostActivity.getApplicationContext());
        // Default settings start from NO_COURSE_ID; saveCourses compares their semester start day
        // with courseData's.
        defaultCourseData = new CourseSettings(hostActivity, CourseSettings.NO_COURSE_ID);
        if (savedArgs != null && (savedArgs.containsKey("course_data"))) {
            // The pending course id is consumed once and then reset to 0, so a later import does
            // not pick up the same id.
            id = CourseOverviewFragment.sPendingCourseId;
            CourseOverviewFragment.sPendingCourseId = 0;
            courseData = new CourseSettings(hostActivity, id);
            if (savedInstanceState != null) {
                addCourseEvents((ArrayList<CalendarEventModel>) savedInstanceState.getSerializable("course_list"), false);
                // 恢复原始课程列表
                ArrayList<CalendarEventModel> modelList = (ArrayList<CalendarEventModel>) savedInstanceState.getSerializable("original_course_list");
                mOriginalCourseList.clear();
                mOriginalCourseList.addAll(modelList);
            } else {
                if (id <= 0) {
                    courseData.initSettings(true, 0);
                    defaultCourseData.initSettings(true, 0);
                } else {
                    // An existing record copies its current settings into the defaults before the
                    // import overwrites courseData.
                    courseData.copyTo(hostActivity, defaultCourseData);
                }
                mCopyOriginal = true;
                String jsonData = savedArgs.getString("course_data");
                CourseParser.importCourses(hostActivity, jsonData, courseData);
                // The defaults are copied again after importing, so the imported semester start
                // counts as unchanged at save time.
                courseData.copyTo(getContext(), defaultCourseData);
            }
            isScanning = true;
        } else {
            // Manual mode reads the record id from the arguments, with 0 meaning a new timetable.
            if (savedArgs != null) {
                id = savedArgs.getLong("_id", 0);
            }
            courseData = new CourseSettings(hostActivity, id);
            if (savedInstanceState != null) {
                addCourseEvents((ArrayList<CalendarEventModel>) savedInstanceState.getSerializable("course_list"), false);
            }
            isScanning = false;
        }
        // Tablet detection and the first-resume flag are set on every create, including after
        // process restore.
        firstResume = true;
        isTablet = CommonUtils.isTablet();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are saved; onCreate restores the original only in import mode and rebuilds
        // the working list in both modes.
        outState.putSerializable("course_list", mCourseList);
        outState.putSerializable("original_course_list", mOriginalCourseList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView must be set before initViews, which reads the progress bar and add button
        // stubs from it.
        contentView = inflater.inflate(R.layout.course_preview_layout, null);
        initViews(contentView);
        if (isTablet){
            contentView.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.ferrari_vdivider_bg_color));
        }
        setHasOptionsMenu(false);
        mResponsiveHelper.register(this);
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach. The weak holders are released here too, so
        // pending scroll syncs and late adapter binds do nothing.
        EventBus.getDefault().unregister(this);
        if (scrollSyncTask != null) {
            scrollSyncTask.release();
            scrollSyncTask = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Subscribes on attach, so editor results are received even while the view is being
        // rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CourseEventView current = (CourseEventView) dayPager.findViewWithTag(currentPage);
        // When a drag is still being drawn, isAnimating is called for its side effect: it applies
        // the pending move or resets the content view. Its return value is ignored.
        if (current != null && current.getDragView().isPainterActive()) {
            CalLog.d(TAG, "onPause saveAndRedraw");
            isAnimating();
        }

        if (progressBar != null) {
            progressBar.stopAnimation();
        }
        // The listener is removed here and added again in onResume, so it is active only while the
        // page is resumed.
        SystemServices.getInstance(hostActivity).getAccessibilityManager().removeTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
    }

    @Override
    public void onResponsiveLayout(Configuration configuration,ResponsiveConfig layout,boolean displayStateChanged) {
        isCompactLayout = layout.windowStatus >= 8 || layout.deviceType == 8;
        // 正在显示的 Sheet 或 Popup 按新布局重新显示
        if ((weekSheet != null && weekSheet.isShowing()) ||
                (weekPopup != null && weekPopup.isShowing())) {
            // Only an already open chooser is reopened in the new form; each show method dismisses
            // the other one.
            if (isCompactLayout) {
                // 切换为 Popup
                showWeekPopup();
            } else {
                // 切回 Sheet
                showWeekSheet();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CourseEventView current = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (current != null) {
            // The current page is redrawn on every resume, including the first.
            current.refreshContent();
        }
        // The current touch exploration state is applied before the listener is added, so a change
        // made while paused is picked up.
        updateAccessibilityState(Utils.isTouchExplorationEnabled(hostActivity));
        SystemServices.getInstance(hostActivity).getAccessibilityManager().addTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);

        if (isScanning) {
            VcdTracker.getInstance(hostActivity).reportExposure94();
        } else {
            VcdTracker.getInstance(hostActivity).reportExposure96();
        }

        // Later resumes reload the session settings and split the models again. splitCourseModels
        // reads a copy and fills newEvents, which then replaces the list through addCourseEvents,
        // re-registering slots and refreshing neighbours.
        if (!firstResume) {
            CalLog.d(TAG, "onResume, refresh course events.");
            // 刷新课程事件和开学设置
            refreshSessionState();
            ArrayList<CalendarEventModel> events = new ArrayList<CalendarEventModel>(mCourseList);
            ArrayList<CalendarEventModel> newEvents = new ArrayList<>();
            CourseUtils.splitCourseModels(getContext(), events, newEvents, courseData);
            mCourseList.clear();
            addCourseEvents(newEvents, true);
        }
        firstResume = false;
    }

    @Override
    public void onDestroyView() {
        CalLog.d(TAG, "onDestroyView, mAsyncTasks size: " + mAsyncTasks.size());
        // Cancels tracked tasks with interruption allowed, in the order they were added.
        while (mAsyncTasks.size() > 0) {
            AsyncTask task = mAsyncTasks.remove(0);
            task.cancel(true);
        }

        if (mPrompMessageDlg != null && mPrompMessageDlg.isShowing()) {
            mPrompMessageDlg.dismiss();
        }

        // Clears all pending work on the handler, including debounced scroll syncs, before the
        // views go away.
        uiHandler.removeCallbacksAndMessages(null);
        if((weekSheet!=null) && weekSheet.isShowing()){
            weekSheet.dismiss();
        }
        if((weekPopup!=null) && weekPopup.isShowing()){
            weekPopup.dismiss();
        }

        if (dayPager != null && pageChangeCallback != null) {
            dayPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        clearAccessibilityListeners();
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        // super runs last, so the cleanup above still sees the pager and dialogs.
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The screen width is refreshed before super, so anything triggered by the base class sees
        // the new size.
        screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        super.onConfigurationChanged(newConfig);
        if (null != courseSheet && courseSheet.isShowing()) {
            courseSheet.onConfigurationChanged(newConfig);
        }
        CourseEventView currentEventView = (CourseEventView) dayPager.findViewWithTag(currentPage);
        // A visible drag is discarded on a configuration change: the drag view is hidden and the
        // content view state reset.
        if (null != currentEventView && null != currentEventView.getDragView()
                && currentEventView.getDragView().getVisibility() == View.VISIBLE) {
            currentEventView.getDragView().setVisibility(View.GONE);
            if (null != currentEventView.getCourseContentView()) {
                currentEventView.getCourseContentView().resetState();
            }
        }
        if (null != courseBackground) {
            courseBackground.reset();
        }
        // Forwarded last, after the drag and background reset, so responsive updates see the
        // cleaned state.
        mResponsiveHelper.onConfigurationChanged(newConfig);
    }
    // -------------life cycle---------------end



    // -------------implement interface---------------
    @Override
    public void attach(AccessibilityListener listener) {
        mAccessibilityListeners.add(listener);
    }

    @Override
    public void detach(AccessibilityListener listener) {
        mAccessibilityListeners.remove(listener);
    }

    public void clearAccessibilityListeners() {
        mAccessibilityListeners.clear();
    }

    /**
     * Reports whether touch exploration is on; the state listener compares against it to skip
     * unchanged updates.
     */
    @Override
    public boolean isActive() {
        return mIsTouchExplorationEnabled.get();
    }

    @Override
    public boolean isAnimating() {
        // Returns true only when a pending drag was applied; otherwise the current page's content
        // view is reset.
        boolean afterMove = applyPendingDrag();
        CourseEventView view;
        if (!afterMove) {
            view = (CourseEventView) dayPager.findViewWithTag(currentPage);
            if (view != null) {
                view.getCourseContentView().resetState();
            }
        }
        return afterMove;
    }

    @Override
    public boolean isTouchSlopExceeded() {
        // Returns confirmExit's result: true when the discard dialog is shown, false when the page
        // left directly.
        return confirmExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchToDragView(ev);
    }

    @Override
    public void addCourse(CourseEvent courseEvent) {
        // Only the current page's content view adjusts its lesson range; nothing happens while
        // that page is unbound.
        CourseEventView view = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (view != null) {
            view.getCourseContentView().adjustLessonRange(courseEvent);
        }
    }

    @Override
    public void onTimeSelected(int dayOfWeek, int startSession, int endSession) {
        // Opens the editor with the chosen day and sessions preset. Unlike the detail sheet's add
        // button, it passes no free-week limit.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_id", -1); // 课程ID
        bundle.putInt("extra_key_day_of_week", dayOfWeek);
        bundle.putInt("extra_key_session_start", startSession);
        bundle.putInt("extra_key_session_end", endSession);
        bundle.putLong("_id", 0); // 创建课程界面传递0，表示新建，传递非0，表示编辑修改
        bundle.putSerializable("extra_key_list", mCourseList);
        bundle.putBoolean("extra_key_scanning", isScanning);
        bundle.putString("extra_key_from", "course_from_other");
        intent.putExtra("extra_key_data", bundle);
        intent.setClass(hostActivity, CourseEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        hostActivity.startActivity(intent);

    }

    public void addCourse() {
        VToolbar toolbar = this.toolbar;
        // The press feedback needs the toolbar's first menu item view; without it the editor still
        // opens.
        if (toolbar != null && toolbar.getMenuItemView(0) != null) {
            ViewFadeFeedback.pressFeedback(this.toolbar.getMenuItemView(0));
        }
        startCourseEditor();
    }

    void queryCourses(Context context, String requestTag, int page) {
        // Without the basic permission the query is skipped silently and the page keeps what it
        // showed before.
        if (!PermissionProxy.checkBasicPermission(context)) {
            return;
        }
        // Each query is a new task over the live mCourseList and runs on SERIAL_EXECUTOR, so
        // queries complete one at a time in submission order.
        CourseQueryTask task = new CourseQueryTask(this, requestTag, page, this.id, this.mCourseList, null);
        task.executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    boolean dispatchToDragView(MotionEvent ev) {
        // Touches are forwarded only while the empty layout is not GONE and the current page has a
        // visible drag view; otherwise false lets normal handling continue.
        if (emptyLayout.getVisibility() == View.GONE) {
            return false;
        }
        CourseEventView currentEventView2 = (CourseEventView) dayPager.findViewWithTag(currentPage);
        if (currentEventView2 == null) {
            return false;
        }
        View dragView = currentEventView2.getDragView();
        if (dragView == null) {
            return false;
        }
        if (View.GONE == dragView.getVisibility()) {
            return false;
        }
        // The event is shifted by the drag view's screen position. For example, (500, 900) with
        // the view at (0, 300) becomes (500, 600).
        dragView.getLocationOnScreen(dragViewLocation);
        float eX = ev.getX();
        float eY = ev.getY();
        ev.offsetLocation(-dragViewLocation[0], -dragViewLocation[1]);
        boolean consumed = dragView.dispatchTouchEvent(ev);
        // The original x and y are restored so the caller keeps handling the unshifted event.
        ev.setLocation(eX, eY);
        return consumed;
    }

    public void openEditFromSession(CourseEvent courseEvent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        CalendarTime time = new CalendarTime();
        // The day of week is taken from the course's begin time, not from its stored week day.
        time.set(courseEvent.getBeginTime());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_id", 0); // 课程ID
        bundle.putCharSequence("extra_key_week", courseEvent.getDisplayTitle());
        bundle.putInt("extra_key_session_start", courseEvent.getLessonStart());
        bundle.putInt("extra_key_session_end", courseEvent.getLessonEnd());
        bundle.putCharSequence("extra_key_location", courseEvent.getLocation());
        bundle.putCharSequence("extra_key_description", courseEvent.getDescription());
        bundle.putInt("extra_key_day_of_week", time.getWeekDay());
        bundle.putString("extra_key_rule", courseEvent.getRule());
        bundle.putString("extra_key_timezone", courseEvent.getTzName());
        bundle.putLong("extra_key_start_mill", courseEvent.getBeginTime());
        bundle.putLong("extra_key_end_mill", courseEvent.getEvent().endMillis);
        bundle.putInt("extra_key_color", courseEvent.getEvent().color);
        bundle.putInt("extra_key_color_index", courseEvent.getEvent().colorIndex);
        bundle.putLong("_id", 0); // 创建课程界面传递0，表示新建，传递非0，表示编辑修改
        bundle.putSerializable("extra_key_list", mCourseList);
        bundle.putBoolean("extra_key_scanning", isScanning);
        // extra_edit_tag carries the model's list index; onEvent removes the entry whose mIndexTag
        // comes back in course_edit_origin_event.
        bundle.putInt("extra_edit_tag", courseEvent.originalIndex);
        bundle.putString("extra_key_from", "course_from_other");
        intent.putExtra("extra_key_data", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(activity, CourseEditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Creates one page per semester week and holds the fragment weakly. After release, or once the
     * fragment or activity is gone, it binds nothing and creates loading holders.
     */
    public static class CoursePreviewAdapter extends RecyclerView.Adapter {
        private WeakReference ownerRef;

        CoursePreviewAdapter(CoursePreviewFragment fragment) {
            ownerRef = new WeakReference(fragment);
        }

        public void release() {
            if (ownerRef != null) {
                ownerRef.clear();
                ownerRef = null;
            }
        }

        /**
         * Binding sets the page's id, tag and position to its adapter position. It then posts that
         * page's query and posts its scroll setup.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (ownerRef == null) {
                return;
            }
            CoursePreviewFragment fragment = ((CoursePreviewFragment) ownerRef.get());
            if (fragment == null) {
                return;
            }
            if (Utils.isActivityAlive(fragment.hostActivity)
                    && viewHolder instanceof CourseEventHolder) {
                final CourseEventHolder courseEventHolder = (CourseEventHolder) viewHolder;
                // The tag set here is what findViewWithTag uses throughout the fragment to reach a
                // week's page.
                courseEventHolder.eventView.setId(position);
                courseEventHolder.eventView.setTag(position);
                courseEventHolder.eventView.setPosition(position);
                // The query is posted, so it runs after the bind has finished and the tag is in
                // place.
                courseEventHolder.eventView.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.queryCourses(fragment.hostActivity, CoursePreviewFragment.REQUEST_TAG, position);
                    }
                });
                // 当前课程表页面的滚动位置同步到底层的nestedScrollView中
                courseEventHolder.eventView.getNestedScrollView().post(new Runnable() {
                    @Override
                    public void run() {
                        // A newly bound page starts at the outer scroll offset and joins the
                        // shared scroll and overscroll listeners.
                        courseEventHolder.eventView.getNestedScrollView().setScrollY(fragment.scrollView.getScrollY());
                        courseEventHolder.eventView.getNestedScrollView().setOnScrollChangeListener(fragment.scrollListener);
                        courseEventHolder.eventView.getNestedScrollLayout().setNestedListener(fragment.nestedListener);
                        courseEventHolder.eventView.setCourseDividerVisible(fragment.scrollView.getScrollY() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
                // 记录当前页的课程视图
                if (position == fragment.currentPage) {
                    // Binding the current page also fills currentEventView, covering
                    // onPageSelected having run before this page existed.
                    fragment.currentEventView = courseEventHolder.eventView;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The loading layout is used whenever the fragment cannot be reached or its activity
            // is gone.
            if (ownerRef == null) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.calendar_loading_layout, parent, false));
            }
            CoursePreviewFragment fragment = ((CoursePreviewFragment) ownerRef.get());
            if (fragment == null) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.calendar_loading_layout, parent, false));
            }
            if (!Utils.isActivityAlive(fragment.hostActivity)) {
                return new CourseLoadingHolder(inflater.inflate(R.layout.calendar_loading_layout, parent, false));
            }
            CourseEventHolder holder = new CourseEventHolder(fragment.createEventView());
            // Page holders are marked not recyclable, so each week keeps its own view and tag.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            // Falls back to a fixed 18 pages when the fragment or activity is gone; otherwise the
            // count is the semester's week total.
            if (ownerRef == null) {
                return 18;
            }
            CoursePreviewFragment fragment = ((CoursePreviewFragment) ownerRef.get());
            if (fragment == null) {
                return 18;
            }
            if (!Utils.isActivityAlive(fragment.hostActivity)) {
                return 18;
            }
            // The count follows courseData, which is why addCourseEvents sets the adapter again
            // when the session layout changes.
            int semesterWeekSum = fragment.courseData.getWeekSum();
            CalLog.d(TAG, "getItemCount,semesterWeekSum = " + semesterWeekSum);
            return semesterWeekSum;
        }

        final class CourseEventHolder
                extends RecyclerView.ViewHolder {
            CourseEventView eventView;

            private CourseEventHolder(CourseEventView eventView) {
                super(eventView);
                this.eventView = eventView;
            }
        }
    }

    public boolean isScanningMode() {
        return isScanning;
    }

    public void requestQuery(Context context, String tag) {
    }

    /**
     * Spaces the detail sheet rows: every row gets top spacing and only the last row gets bottom
     * spacing.
     */
    public static class SessionItemDecoration extends RecyclerView.ItemDecoration {

        private int bottomSpacing;
        private int topSpacing;

        public SessionItemDecoration(int top, int bottom) {
            this.topSpacing = top;
            this.bottomSpacing = bottom;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Horizontal offsets and the default bottom are cleared before the top spacing is
            // applied.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = topSpacing;
            outRect.bottom = 0;
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // With three items, only position 2 gets bottom spacing. With a count of 0, a view
            // reporting NO_POSITION (-1) matches as well.
            if (position == count - 1) {
                outRect.bottom = bottomSpacing;
            }
        }
    }
}
