package com.evmerel.calendar;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicPermissionActivity;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.DeviceUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarToolBar;
import com.evmerel.calendar.view.FloatButtonLayout;
import com.evmerel.calendar.view.ToolbarButtonControl;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.rxui.view.splitview.impl.SplitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.analytics.CardHelper;
import app.analytics.VcdTracker;
import app.calendar.SearchFragment;
import app.listener.TouchSlopChecker;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import calendar.util.CalendarHelper;
import display.DensityUtil;

/**
 * The app's main screen. It hosts MainContentFragment, which switches between the calendar views
 * by CalendarController view type (0, 1, 2 and 4 month, 6 year, 7 week, 8 day, 9 agenda), the
 * tab bar that picks them (MainViewTabController), the title with the shown date, the floating
 * buttons and, on large screens, a secondary pane beside the views (agenda list or event detail).
 * The views read the shared drawing style, today and the selected day, and the measured cell
 * sizes from here.
 */
public class MainActivity extends CalendarBasicPermissionActivity implements calendar.cell.GestureListener {
    private static final String TAG = "MainActivity";
    /** Content of the secondary pane: the selected day's agenda, or one event's detail. */
    public static final int splitTypeAgenda = 0;
    public static final int splitTypeEvent = 1;

    public int currentViewType;
    public int lastViewType = -1;
    public int viewType;
    public int targetViewType;
    /** 0 phone, 1 split-capable, 2 always split (DensityUtil.mainLayout when not land week). */
    public int layoutMode;
    public int transitionType;
    public long pendingEventId = -1;
    public boolean landWeekShown;
    public boolean viewSwitchPending;
    public boolean viewSwitching;
    public boolean searchShowing;
    public boolean splitViewActive;
    public boolean transitionPending;
    public boolean animateOnEnter;
    public float weatherOffset;
    public float savedOffset;
    public float baseOffset;
    public float heightRatio;
    public float displayScale;
    public int rowHeight;
    public int defaultRowHeight;
    public int dragPopupMode;
    public View dateHeaderView;
    private int headerColor;
    public CalendarToolBar titleBar;
    public FloatButtonLayout floatButtonLayout;
    public ToolbarButtonControl toolbarControl;
    public ToolbarButtonControl secondFloatButton;
    public ArrayList fragmentList = new ArrayList();
    public LinkedHashMap monthDataCache = new LinkedHashMap();
    public LinkedHashMap weekDataCache = new LinkedHashMap();
    public LinkedHashMap monthViewCache = new LinkedHashMap();
    public ArrayList pendingTransitionViews = new ArrayList();
    public HashMap pendingTransitionConfigs = new HashMap();

    private MainContentFragment mainFragment;
    private MonthSplitViewFragment splitFragment;
    private MainViewTabController tabController;
    private CalendarController controller;
    private CalendarViewStyle viewStyle;
    private final HolidayChecker holidayChecker = new HolidayChecker();
    private final DateMarker dateMarker = new DateMarker();
    private final SkinManager skinManager = new SkinManager();
    private final CalendarTime today = new CalendarTime();
    private RelativeLayout headerView;
    private ImageView expandArrow;
    private View contentContainer;
    private View secondaryPane;
    private SplitView splitView;
    private boolean splitShowing;
    private boolean interactionDisabled;
    private boolean interceptTouch;
    private boolean transitionActive;
    private long editingEventId = -1;
    private int splitType = -1;
    /** The event pane has been given its content (an event's detail, or none) since it took the pane. */
    private boolean detailGiven;
    private int monthCellWidth;
    private int monthCellHeight;
    private int yearRowCount = 4;
    private int yearColumnCount = 3;
    private float yearCellWidth;
    private float yearCellHeight;

    /** Tells a day with a holiday of the user's holiday area (month from 0). */
    public class HolidayChecker {
        public boolean isHoliday(int year, int month, int day) {
            String name = HolidayPreferenceReader.getInstance(MainActivity.this)
                    .getHolidayName(CalendarHelper.getNarrowWeekdayPattern(), year, month + 1, day);
            return name != null && !name.isEmpty();
        }
    }

    /**
     * The day an outside caller (widget, search, notification) opened the screen on stays marked
     * until the user selects it (month from 0).
     */
    public static class DateMarker {
        private int year = -1;
        private int month;
        private int day;

        void mark(CalendarTime time) {
            year = time.getYear();
            month = time.getMonth();
            day = time.getMonthDay();
        }

        public boolean isMarked(int year, int month, int day) {
            return this.year == year && this.month == month && this.day == day;
        }

        public void clearMark() {
            year = -1;
        }
    }

    /**
     * Looks up a named element ("today", "bigday_text_color") of the calendar's theme skin. The app
     * ships no skins, so a name gives the fallback resource, or null where there is none (-1).
     */
    public static class SkinManager {
        public Drawable getDrawable(Context context, String name, int fallbackRes) {
            return fallbackRes > 0 ? context.getDrawable(fallbackRes) : null;
        }

        public int getColor(Context context, String name, int fallbackRes) {
            return context.getColor(fallbackRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        controller = CalendarController.getInstance(this);
        viewStyle = new CalendarViewStyle(this);
        // The month rows start at the style's row height; the box month views read it under
        // rowHeight, the month list's scrolling under displayScale.
        rowHeight = defaultRowHeight = CalendarViewStyle.rowHeight;
        displayScale = rowHeight;
        layoutMode = DensityUtil.mainLayout;
        headerView = findViewById(R.id.app_bar_layout);
        titleBar = findViewById(R.id.title_bar);
        expandArrow = findViewById(R.id.expand_arrow);
        dateHeaderView = findViewById(R.id.date_header);
        headerColor = ((TextView) dateHeaderView).getCurrentTextColor();
        contentContainer = findViewById(R.id.content_container);
        // The split view holds the panes: the main page and, beside it on a large screen, the side page.
        splitView = findViewById(R.id.split_view);
        secondaryPane = findViewById(R.id.content_layout);
        floatButtonLayout = findViewById(R.id.fab_container);
        toolbarControl = (ToolbarButtonControl) findViewById(R.id.calendar_fab1);
        secondFloatButton = (ToolbarButtonControl) findViewById(R.id.calendar_fab2);
        View dateButton = (View) toolbarControl;
        // The date button goes back to today in the shown view.
        dateButton.setOnClickListener(v -> {
            CalendarTime now = getTodayTime();
            updateSelectedTime(now, true);
            controller.sendEvent(this, 16384L, now, null, -1L, currentViewType);
        });
        // The year page shows the second button when today is out of sight (YearFragment.updateDividerState): back to today.
        // Elsewhere it is the split button of layout 1: it opens or closes the side pane, and the next start reads the
        // choice (MainContentFragment.onResponsiveLayout).
        ((View) secondFloatButton).setOnClickListener(v -> {
            if (currentViewType == 6) {
                dateButton.performClick();
                return;
            }
            CalendarSettingsFragment2.getPreferences(this).edit().putBoolean("sp_nex_month_split_states", !splitShowing).apply();
            setSplitState(!splitShowing, true, true);
        });
        // The title bar's search entry opens the search page over the calendar; the one beside it
        // opens the More page (daily text and settings).
        titleBar.addMenuItem(3873, 0);
        titleBar.setMenuItemContentDescription(0, getString(R.string.search));
        titleBar.addMenuItem(3923, 1);
        titleBar.setMenuItemContentDescription(1, getString(R.string.more));
        titleBar.setMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                startActivity(new Intent(this, MoreActivity.class));
            } else {
                openSearch();
            }
            return true;
        });
        tabController = new MainViewTabController(this, (VTabLayout) findViewById(R.id.tabs));
        tabController.setListener((oldType, newType) -> switchToView(newType));
        expandArrow.setOnClickListener(v -> {
            if (tabController.isTabVisible()) {
                tabController.hide((RelativeLayout) v.getParent());
            } else {
                tabController.show((RelativeLayout) v.getParent());
            }
        });
        readIntent(getIntent());
        currentViewType = tabController.getViewType();
        // After a turn this restores the main fragment, whose onCreate reads the fields set above.
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mainFragment = new MainContentFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, mainFragment, "main").commitNow();
        } else {
            mainFragment = (MainContentFragment) getSupportFragmentManager().findFragmentByTag("main");
        }
        updateTitleDate(controller.getTime(), currentViewType != 9 && currentViewType != 6);
        updateFloatButton(currentViewType);
    }

    /** With the calendar granted (the base's policy and permission flow), the shown view reads it again. */
    @Override
    public void onPermissionResumed() {
        controller.sendEvent(this, 128L, null, null, -1L, currentViewType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
        if (mainFragment != null && tabController.getViewType() != currentViewType) {
            switchToView(tabController.getViewType());
        }
    }

    /**
     * An intent may name a time ("beginTime", or "go_to_time" with "show_agenda_view" from the agenda
     * forwarders), a view ("VIEW": "AGENDA", "WEEK", ...) and an event ("_id").
     */
    private void readIntent(Intent intent) {
        long time = intent.getLongExtra("beginTime", intent.getLongExtra("go_to_time", -1));
        if (time > 0) {
            controller.setTimeMillis(time);
            dateMarker.mark(controller.getTime());
        }
        pendingEventId = intent.getLongExtra("_id", pendingEventId);
        String view = intent.getStringExtra("VIEW");
        if ("AGENDA".equals(view) || intent.getBooleanExtra("show_agenda_view", false)) {
            tabController.setViewType(9);
        } else if ("WEEK".equals(view)) {
            tabController.setViewType(7);
        } else if ("DAY".equals(view)) {
            tabController.setViewType(8);
        } else if ("YEAR".equals(view)) {
            tabController.setViewType(6);
        } else if ("MONTH".equals(view)) {
            tabController.setViewType(tabController.getMonthViewType());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the week or day page drags an event, its drag surface takes the touches.
        Fragment shown = mainFragment == null ? null : mainFragment.getCurrentFragment();
        if (shown instanceof com.evmerel.calendar.weekview.WeekViewFragment
                && ((com.evmerel.calendar.weekview.WeekViewFragment) shown).dispatchPopupTouch(ev) == 2) {
            return true;
        }
        if (interceptTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Adds the search page; it opens its bar itself and removes itself when the bar closes. */
    public void openSearch() {
        if (searchShowing || getSupportFragmentManager().findFragmentByTag("search") != null) {
            return;
        }
        restoreMainView(false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_container, new SearchFragment(), "search").commitNow();
        VcdTracker.getInstance(this).reportSearchClick();
    }

    @Override
    public void onBackPressed() {
        // The search page closes its bar on back (TouchSlopChecker is its back handler).
        Fragment search = getSupportFragmentManager().findFragmentByTag("search");
        if (search instanceof TouchSlopChecker && ((TouchSlopChecker) search).isTouchSlopExceeded()) {
            return;
        }
        if (splitFragment != null && splitFragment.isAdded() && splitFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    // ---- views and view types ----

    public MainContentFragment getMainFragment() {
        return mainFragment;
    }

    public MainViewTabController getViewTypeManager() {
        return tabController;
    }

    public CalendarController getController() {
        return controller;
    }

    /** Switches the hosted view to the given CalendarController view type. */
    public void switchToView(int newViewType) {
        int oldViewType = currentViewType;
        viewType = newViewType;
        targetViewType = newViewType;
        tabController.setViewType(newViewType);
        tabController.selectTabSilently(tabController.tabIndexOf(newViewType));
        if (mainFragment != null && oldViewType != newViewType) {
            viewSwitching = true;
            mainFragment.updateMainViewType(oldViewType, newViewType, false);
            viewSwitching = false;
        }
        currentViewType = newViewType;
        updateTitleDate(controller.getTime(), newViewType != 9 && newViewType != 6);
        updateFloatButton(newViewType);
    }

    public void switchView(int newViewType) {
        // A month type opens the month page in the type the user chose.
        switchToView(tabController.tabIndexOf(newViewType) == 1 ? tabController.getMonthViewType() : newViewType);
    }

    public void setViewType(int newViewType) {
        switchToView(newViewType);
    }

    public boolean isSwitching() {
        return viewSwitching || transitionActive;
    }

    public boolean isSwitchingView() {
        return isSwitching();
    }

    public void setTransitionActive(boolean active) {
        transitionActive = active;
    }

    public void restoreMainView(boolean show) {
        contentContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        headerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        setFloatButtonVisible(show && currentViewType != 9);
    }

    public void enterLandWeekLayout() {
        landWeekShown = true;
        headerView.setVisibility(View.GONE);
        findViewById(R.id.tab_container).setVisibility(View.GONE);
        setFloatButtonVisible(false);
    }

    public void exitLandWeekLayout() {
        landWeekShown = false;
        headerView.setVisibility(View.VISIBLE);
        tabController.applyLayout(0);
        setFloatButtonVisible(currentViewType != 9);
    }

    public void setTopPadding(int top) {
        View root = findViewById(R.id.main_root);
        root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
    }

    public void adjustTopMargin() {
        setTopPadding(landWeekShown ? 0 : ScreenUtils.getStatusBarHeight());
    }

    public void updateAccessibilityOrder() {
        View tabs = findViewById(R.id.tabs);
        tabs.setAccessibilityTraversalAfter(R.id.app_bar_layout);
        contentContainer.setAccessibilityTraversalAfter(R.id.tabs);
    }

    /**
     * GestureListener for the calendar views' accessibility: active while touch exploration is on.
     */
    @Override
    public void attach(calendar.cell.AccessibilityListener listener) {
    }

    @Override
    public void detach(calendar.cell.AccessibilityListener listener) {
    }

    @Override
    public boolean isActive() {
        return isAccessibilityEnabled();
    }

    public boolean isAccessibilityEnabled() {
        AccessibilityManager am = getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public void disableAccessibilityFocus() {
        headerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        contentContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public void enableAccessibilityFocus() {
        headerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        contentContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    public void setStatusBarColor(boolean searching) {
        getWindow().setStatusBarColor(searching ? getColor(android.R.color.white) : 0);
    }

    // ---- title ----

    public RelativeLayout getHeaderView() {
        return headerView;
    }

    public ImageView getExpandArrow() {
        return expandArrow;
    }

    public CalendarToolBar getTitleBar() {
        return titleBar;
    }

    public boolean isToolbarHidden() {
        return headerView.getVisibility() != View.VISIBLE;
    }

    public void initToolbarControl() {
        toolbarControl = (ToolbarButtonControl) findViewById(R.id.calendar_fab1);
    }

    /** The title shows the year and month of the time, or the year alone. */
    public void updateTitleDate(CalendarTime time, boolean showMonth) {
        String text = showMonth ? DateUtils.formatDateTime(this, time.getMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY)
                : String.valueOf(time.getYear());
        ((TextView) dateHeaderView).setText(text);
        titleBar.setTitle(text);
    }

    public void updateTitleTime(CalendarTime time, boolean showMonth) {
        updateTitleDate(time, showMonth);
    }

    public void updateTitleFromTime(CalendarTime time, boolean showMonth) {
        updateTitleDate(time, showMonth);
    }

    public void updateTitleForView(int forViewType) {
        updateTitleDate(controller.getTime(), forViewType != 9 && forViewType != 6);
    }

    public void setTitleState(int state) {
        dateHeaderView.setAlpha(state == 0 ? 1f : 0f);
    }

    /** Selects the time in every view and shows it in the title. */
    public void updateSelectedTime(CalendarTime time, boolean updateTitle) {
        controller.setTimeMillis(time.getMillis());
        if (updateTitle) {
            updateTitleDate(time, currentViewType != 9 && currentViewType != 6);
        }
    }

    /** The header fades in with its new title: the year's (show) or the month's. */
    public ValueAnimator createTitleAlphaAnimator(boolean show) {
        return ObjectAnimator.ofFloat(dateHeaderView, View.ALPHA, 0f, 1f);
    }

    /** The current year's title takes today's colour (show), and the month's title its own colour again. */
    public ValueAnimator createTitleColorAnimator(boolean show) {
        ValueAnimator animator = ValueAnimator.ofArgb(show ? headerColor : CalendarViewStyle.todayColor,
                show ? CalendarViewStyle.todayColor : headerColor);
        animator.addUpdateListener(a -> ((TextView) dateHeaderView).setTextColor((int) a.getAnimatedValue()));
        return animator;
    }

    // ---- floating buttons and chrome ----

    /** The "today" button shows except on the year view; the split button in layout 1 beside the month and week views. */
    public void updateFloatButton(int forViewType) {
        toolbarControl.setButtonVisibility(forViewType == 6 ? View.GONE : View.VISIBLE);
        secondFloatButton.setButtonVisibility(layoutMode == 1 && forViewType != 9 && forViewType != 6 ? View.VISIBLE : View.GONE);
    }

    public void createSecondFloatButton() {
        if (secondFloatButton == null) {
            secondFloatButton = (ToolbarButtonControl) findViewById(R.id.calendar_fab2);
        }
    }

    public void setFloatButtonVisible(boolean visible) {
        floatButtonLayout.setVisibilityAnimated(visible ? View.VISIBLE : View.GONE, false);
    }

    public void setFloatButtonsClickable(boolean clickable) {
        toolbarControl.setButtonClickAble(clickable);
        secondFloatButton.setButtonClickAble(clickable);
    }

    public void setButtonsEnabled(boolean enabled) {
        interactionDisabled = !enabled;
        titleBar.setEnabled(enabled);
        expandArrow.setEnabled(enabled);
    }

    public void setClickableButtons(boolean clickable) {
        titleBar.setClickable(clickable);
        expandArrow.setClickable(clickable);
    }

    public boolean isInteractionDisabled() {
        return interactionDisabled;
    }

    public void setInterceptTouch(boolean enable) {
        interceptTouch = enable;
    }

    public void setSlideEnabled(boolean moving) {
        interceptTouch = moving;
    }

    public void setTopBarState(int state, boolean animate) {
        headerView.setVisibility(state == 4 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setBottomBarState(int state, boolean animate) {
        floatButtonLayout.setVisibilityAnimated(state == 4 ? View.INVISIBLE : View.VISIBLE, animate);
    }

    /** A switch into or out of the month fades the new page's buttons in; the pages hide theirs by visibility (updateFloatButton). */
    public ValueAnimator createButtonAlphaAnimator(boolean show) {
        return ObjectAnimator.ofFloat(floatButtonLayout, View.ALPHA, 0f, 1f);
    }

    public ValueAnimator createSplitButtonAnimator(boolean show) {
        View button = (View) secondFloatButton;
        return ObjectAnimator.ofFloat(button, View.ALPHA, show ? 0f : 1f, show ? 1f : 0f);
    }

    public void showGuide(boolean show, String from) {
        // The guide layer of the first start: the tab bar is shown so the views can be found.
        if (show && !tabController.isTabVisible()) {
            tabController.show(null);
        }
    }

    public void refreshEventHint(boolean show, String from) {
        dateHeaderView.setContentDescription(((TextView) dateHeaderView).getText());
    }

    public void refreshDisturbState() {
        if (mainFragment != null) {
            mainFragment.refreshMonthView();
        }
    }

    public void refreshMenu(int forViewType) {
        updateFloatButton(forViewType);
    }

    // ---- edit state (week view drag) ----

    /**
     * Beside the event pane the week and day pages keep their picked event in its edit state, where their hour grid
     * takes a finger only in edit mode (CrossHourEventView.onTouchEvent); phones and a closed pane keep the popup path.
     */
    public boolean isEditMode() {
        return isDetailPaneShown();
    }

    public long getEditingEventId() {
        return editingEventId;
    }

    /** Drops the event being edited; edit mode is the event pane's and stays with it. */
    public void clearEditState() {
        editingEventId = -1;
    }

    // ---- secondary pane ----

    public SplitView getSplitView() {
        return splitView;
    }

    public SplitView getSplitLayout() {
        return splitView;
    }

    /** The curve of the split view's moves when a view switch enters or leaves full width. */
    public Interpolator getSplitInterpolator() {
        return new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f);
    }

    public MonthSplitViewFragment getSplitFragment() {
        return splitFragment;
    }

    /**
     * Split is possible in layouts 1 and 2 (large screens and unfolded phones), once a split view
     * holds the panes.
     */
    public boolean isSplitEnabled() {
        return splitView != null && (DensityUtil.mainLayout == 1 || DensityUtil.mainLayout == 2);
    }

    public boolean isSplitMode() {
        return isSplitEnabled() && splitShowing;
    }

    public boolean isSplitShowing() {
        return splitShowing && secondaryPane.getVisibility() == View.VISIBLE;
    }

    public boolean isSplitListShown() {
        return isSplitShowing() && splitType == splitTypeAgenda;
    }

    public boolean isDetailPaneShown() {
        return isSplitShowing() && splitType == splitTypeEvent && detailGiven;
    }

    public boolean isSplitScreen() {
        return getScreenStyle() == ScreenUtils.ScreenStyle.SplitScreen || isSplitShowing();
    }

    public void setSplitState(boolean show, boolean fromUser, boolean animate) {
        splitShowing = show && isSplitEnabled();
        splitViewActive = splitShowing;
        secondaryPane.setVisibility(splitShowing ? View.VISIBLE : View.GONE);
        // Out of split the month takes the whole width (the split view's main full mode).
        splitView.setMainFullMode(!splitShowing);
        if (splitFragment != null && splitFragment.isAdded()) {
            splitFragment.onVisibleChange(splitShowing);
        }
    }

    /** The split button is layout 1's only: layout 2 always splits, phones never. */
    public void setSplitButtonVisible(int visibility) {
        secondFloatButton.setButtonVisibility(layoutMode == 1 ? visibility : View.GONE);
    }

    /** Fills the secondary pane with the day's agenda or an event's detail. */
    public void showSplitFragment(int type, boolean animate) {
        splitType = type;
        // Until its first event is shown the pane stands empty, so the week page's own pick opens it
        // with that event rather than only highlighting it (WeekViewFragment.applySelectionToLayout).
        detailGiven = false;
        if (type == splitTypeAgenda) {
            if (splitFragment == null) {
                splitFragment = new MonthSplitViewFragment();
            }
            showInPane(splitFragment);
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_layout) != null) {
            // An event's detail takes the pane: the day's list leaves it until the month comes
            // back, and the pane stands empty until an event is shown there.
            getSupportFragmentManager().beginTransaction()
                    .hide(getSupportFragmentManager().findFragmentById(R.id.content_layout)).commitAllowingStateLoss();
        }
    }

    private void showInPane(Fragment fragment) {
        if (!isSplitEnabled()) {
            return;
        }
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, fragment).commitAllowingStateLoss();
        }
    }

    /** An event opens beside the views when the pane shows; the pages open its own page themselves. */
    public void openEventDetail(long eventId, long begin, long end, boolean allDay, boolean fromSearch) {
        showEventInDetailPane(eventId, begin, end, allDay, fromSearch);
    }

    public void showEventInDetailPane(long eventId, long begin, long end, boolean allDay, boolean clear) {
        editingEventId = eventId;
        if (eventId < 0 || clear) {
            showSplitFragment(splitTypeEvent, false);
            detailGiven = true;
            return;
        }
        if (!isSplitShowing() || splitType != splitTypeEvent) {
            return;
        }
        detailGiven = true;
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        args.putLong("startMillis", begin);
        args.putLong("endMillis", end);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        showInPane(fragment);
    }

    /** A switch into or out of the month fades the pane's new content (day list or detail) in. */
    public ValueAnimator createSplitAnimator(boolean show) {
        return ObjectAnimator.ofFloat(secondaryPane, View.ALPHA, 0f, 1f);
    }

    /**
     * How far a move of the panes has run, which the month grid's start and the week rows follow
     * while it runs; 0 where the panes stand still, as they do here (the split view sets them at once).
     */
    public float getSplitRatio() {
        return 0f;
    }

    public float getSplitOffset() {
        return weatherOffset;
    }

    public float getScrollOffset() {
        return savedOffset;
    }

    public float getWeatherOffset() {
        return weatherOffset;
    }

    public float getExpandFraction() {
        return tabController.isTabVisible() ? 1f : 0f;
    }

    public boolean isExpanded() {
        return tabController.isTabVisible();
    }

    // ---- navigation ----

    public void startWithBundle(Bundle bundle, Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 1 opens a festival's page, 10 asks to add (sign in to) an account. */
    public void navigateTo(int target, Festival festival) {
        if (target == 1 && festival != null) {
            CardHelper.startFestivalActivity(this, festival);
        } else if (target == 10) {
            startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
        }
    }

    public boolean isCalendarLoggedIn() {
        return AccountManager.get(this).getAccounts().length > 0;
    }

    public boolean isInternetPermitted() {
        return DeviceUtils.isNetworkConnected(this);
    }

    public String getLaunchMode() {
        return getLaunchType();
    }

    public String getDisplayMode() {
        return getLaunchType();
    }

    public boolean isCapturing() {
        return transitionActive;
    }

    // ---- today and the selected day ----

    private CalendarTime refreshToday() {
        today.setNow();
        return today;
    }

    public CalendarTime getToday() {
        return refreshToday();
    }

    public CalendarTime getTodayTime() {
        CalendarTime copy = new CalendarTime();
        copy.copyFrom(refreshToday());
        return copy;
    }

    public CalendarTime getCurrentTime() {
        return controller.getTime();
    }

    public CalendarTime getSelectedTime() {
        return controller.getTime();
    }

    private static int julianDay(CalendarTime time) {
        return CalendarTime.getJulianDay(time.getMillis(), time.getGmtOffset());
    }

    public int getTodayIndex() {
        return julianDay(refreshToday());
    }

    public int getCurrentDayIndex() {
        return getTodayIndex();
    }

    public int getCurrentJulianDay() {
        return getTodayIndex();
    }

    public int getSelectedDay() {
        return julianDay(controller.getTime());
    }

    public int getSelectedCellDay() {
        return getSelectedDay();
    }

    public int getSelectedColumn() {
        return getSelectedDay();
    }

    public int getCurrentWeekNumber() {
        return refreshToday().getWeekNumber();
    }

    public int getTodayWeekNumber() {
        return getCurrentWeekNumber();
    }

    /** The Julian day that starts today's week. */
    public int getCurrentWeek() {
        int todayJulian = getTodayIndex();
        int offset = (today.getWeekDay() - (getWeekStart() - 1) + 7) % 7;
        return todayJulian - offset;
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public int getWeekStart() {
        return LocaleUtils.getFirstDayOfWeek(this);
    }

    public String getCurrentKey() {
        CalendarTime now = refreshToday();
        return now.getYear() + "-" + now.getMonth() + "-" + now.getMonthDay();
    }

    public boolean isSelectedDay(int year, int month, int day) {
        CalendarTime selected = controller.getTime();
        return selected.getYear() == year && selected.getMonth() == month && selected.getMonthDay() == day;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public DateMarker getDateMarker() {
        return dateMarker;
    }

    public HolidayChecker getHolidayChecker() {
        return holidayChecker;
    }

    public HolidayChecker getHolidayManager() {
        return holidayChecker;
    }

    // ---- the shared drawing style ----

    public CalendarViewStyle getCalendarViewStyle() {
        return viewStyle;
    }

    // ---- screen and layout ----

    public ScreenUtils.ScreenStyle getScreenStyle() {
        return ScreenUtils.getScreenStyle(this);
    }

    public boolean isLargeWindow() {
        return DensityUtil.sizeLevel >= 4;
    }

    public boolean isLargeScreen() {
        return isLargeWindow();
    }

    public boolean isLargeScreenMode() {
        return isLargeWindow();
    }

    public boolean isLargeLayout() {
        return isLargeWindow();
    }

    public int getScreenWidth() {
        return DensityUtil.sizeLevel;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortraitLayout() {
        return isPortrait();
    }

    /** Small windows and landscape phones draw the month rows closer together. */
    public boolean isCompactMode() {
        return getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow || (!isPortrait() && !isLargeWindow());
    }

    public boolean isCompactLayout() {
        return isCompactMode();
    }

    public boolean isTightLayout() {
        return isCompactMode();
    }

    public boolean useSingleSpacing() {
        return isCompactMode();
    }

    /** The day's schedule stands in the split pane beside the month, so a tapped day only moves there. */
    public boolean isScheduleMode() {
        return isSplitShowing();
    }

    public boolean isAltYearLayout() {
        return yearColumnCount != 3;
    }

    public int getLayoutType() {
        return DensityUtil.mainLayout;
    }

    public int getLayoutConfig() {
        return DensityUtil.mainLayout;
    }

    public int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getWindowMetrics() {
        return getDisplayWidth();
    }

    public int getDisplayMetrics() {
        return CommonUtils.getFontScaleLevel(this);
    }

    /** Width left for the views: the content area less the secondary pane. */
    public int getGridSystemLayoutWidth() {
        int width = contentContainer.getWidth() > 0 ? contentContainer.getWidth() : getDisplayWidth();
        return isSplitShowing() ? width - secondaryPane.getWidth() : width;
    }

    public int getLayoutWidth() {
        return getGridSystemLayoutWidth();
    }

    public int getListHeight() {
        return secondaryPane.getHeight();
    }

    // ---- cell sizes measured by the month and year views, read by their animations ----

    public void setCellSize(int width, int height) {
        monthCellWidth = width;
        monthCellHeight = height;
        rowHeight = height;
        displayScale = height;
        if (defaultRowHeight == 0) {
            defaultRowHeight = height;
        }
    }

    public void setMonthCellSize(int width, int height) {
        setCellSize(width, height);
    }

    public int getColumnWidth() {
        return monthCellWidth;
    }

    public int getRowHeight() {
        return monthCellHeight;
    }

    public int getCompactRowHeight() {
        return monthCellHeight;
    }

    public void setYearRowCount(int rows) {
        yearRowCount = rows;
    }

    public void setYearColumnCount(int columns) {
        yearColumnCount = columns;
    }

    public void setYearCellSize(float width, float height) {
        yearCellWidth = width;
        yearCellHeight = height;
    }

    public int getTotalRow() {
        return yearRowCount;
    }

    public int getColumnCount() {
        return yearColumnCount;
    }

    public int getYearColumnCount() {
        return yearColumnCount;
    }

    public float getCellWidth() {
        return yearCellWidth > 0 ? yearCellWidth : getDefaultYearCellWidth();
    }

    public float getCellHeight() {
        return yearCellHeight;
    }

    public float getYearRowHeight() {
        return yearCellHeight;
    }

    public float getDefaultYearCellWidth() {
        return (float) getGridSystemLayoutWidth() / yearColumnCount;
    }

    public int getYearMonthWidth() {
        return (int) getCellWidth();
    }

    public int getYearMonthHeight() {
        return (int) yearCellHeight;
    }

    public int getYearMonthCellWidth() {
        return getYearMonthWidth();
    }

    public int getYearMonthCellHeight() {
        return getYearMonthHeight();
    }

    /** The rectangle of month index (0-11) in the year grid. */
    public Rect getDayRect(int index) {
        int width = getYearMonthWidth();
        int height = getYearMonthHeight();
        int left = (index % yearColumnCount) * width;
        int top = (index / yearColumnCount) * height;
        return new Rect(left, top, left + width, top + height);
    }
}
