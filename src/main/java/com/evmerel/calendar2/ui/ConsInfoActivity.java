/*
 * Shows daily, weekly, monthly and yearly readings for one of twelve signs, where the sign is
 * picked by swiping a ViewPager and the period by one of five tabs. A page change or tab change
 * calls loadConstellation, which asks the ConstellationPresenter for the (sign index, period type)
 * pair; the presenter answers through the show* callbacks, which fill that period's views and
 * cache its data. The two shared values selectedIndex and selectedType drive every request and the
 * share screenshot, and they survive recreation through the saved-state Bundle. selectedIndex
 * alone also persists across launches in SharedPreferences. onCreate must find all views before
 * initViewPager and initTabs run, and the page listener is only attached between onResume and
 * onStop.
 */
package com.evmerel.calendar2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.CalendarBaseMvpActivity;
import com.evmerel.calendar.discover.base.DiscoverBasePresenter;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.mvp.contract.ConstellationContract;
import com.evmerel.calendar.discover.mvp.presenter.constellation.ConstellationPresenter;
import app.util.ScreenShotShareHelper;
import com.evmerel.calendar2.ui.adapter.ConsPagerAdapter;
import com.evmerel.calendar2.ui.views.ConsImageView;
import com.vivo.common.BbkTitleView;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ConsInfoActivity extends CalendarBaseMvpActivity implements ConstellationContract.ConstellationView {

    /**
     * Pager geometry in pixels, reloaded from dimension resources on every onCreate. Being public
     * static, they are read through the class and hold the values from the most recent onCreate.
     */
    public static int pagerWidth;
    public static int pagerPadding;
    public static int centerToFirstOffset;
    public static int firstToSecondOffset;

    /**
     * Content view id for each tab, in the same order as the discover_cons_type_name string array.
     * initTabs runs only when both have the same length, so index i of one always pairs with index
     * i of the other.
     */
    private static final int[] tabContentIds = new int[]{
            R.id.tab_today, R.id.tab_tomorrow,
            R.id.tab_week, R.id.tab_month,
            R.id.tab_year};

    /**
     * Swipe direction, written by pageChangeListener.onPageScrolled; static, so it is shared by
     * every instance of this class.
     */
    protected static boolean swipeForward = true;

    private View parentView;
    private ViewPager constellationPager;
    private TabHost tabHost;

    /**
     * Seven views, filled in initViewPager and handed to ConsPagerAdapter; seven covers the
     * current page plus three kept on each side by setOffscreenPageLimit(3).
     */
    private ArrayList<ConsImageView> pagerImageViews;

    private RatingBar todayAllRating;
    private RatingBar todayWorkRating;
    private RatingBar todayLoveRating;
    private RatingBar todayHealthRating;
    private RatingBar todayMoneyRating;
    private TextView todayQfriendText;
    private TextView todayColorText;
    private TextView todayNumberText;
    private TextView todaySummaryText;
    private TextView todayDateText;

    private RatingBar tomorrowAllRating;
    private RatingBar tomorrowWorkRating;
    private RatingBar tomorrowLoveRating;
    private RatingBar tomorrowHealthRating;
    private RatingBar tomorrowMoneyRating;
    private TextView tomorrowQfriendText;
    private TextView tomorrowColorText;
    private TextView tomorrowNumberText;
    private TextView tomorrowSummaryText;
    private TextView tomorrowDateText;

    private TextView weekDateText;
    private TextView weekLoveText;
    private TextView weekWorkText;
    private TextView weekMoneyText;

    private TextView monthDateText;
    private TextView monthAllText;
    private TextView monthLoveText;
    private TextView monthWorkText;
    private TextView monthMoneyText;

    private TextView yearDateText;
    private TextView yearLoveText;
    private TextView yearMimaText;
    private TextView yearMoneyText;

    private View tabToday;
    private View tabTomorrow;
    private View tabWeek;
    private View tabMonth;
    private View tabYear;
    private View tabsView;
    private View tabContent;

    private RelativeLayout netNotConnectLayout;
    private RelativeLayout netErrorLayout;
    private TextView gotoSettingsNotConnectText;
    private TextView gotoSettingsErrorText;
    private TextView refreshText;
    private View loadingLayout;

    private ConsPagerAdapter pagerAdapter;

    /**
     * Cached result per period for the current sign; null means not yet loaded, which makes
     * onTabChanged request it, and onPageSelected clears all five when the sign changes.
     */
    private ConstellationData todayData;
    private ConstellationData tomorrowData;
    private ConstellationData weekData;
    private ConstellationData monthData;
    private ConstellationData yearData;

    /**
     * Pager item where the last scroll came to rest; onPageScrolled compares against it to tell
     * the swipe direction.
     */
    private int lastSettledPage;
    /**
     * Sign index in 0..11 (pager position % 12), and period type in 0..4 in tab order: today,
     * tomorrow, week, month, year.
     */
    private int selectedIndex;
    private int selectedType;
    private String[] tabNames;
    /**
     * Bundle keys used in onSaveInstanceState and read back in onCreate.
     */
    private final String selectionKey = "ConsSel";
    private final String selectionTypeKey = "ConsSelType";

    @Override
    protected DiscoverBasePresenter createPresenter() {
        // Delegates to newPresenter; loadConstellation casts the base presenter field to
        // ConstellationPresenter, so a subclass overriding newPresenter must still return that
        // type.
        return newPresenter();
    }

    @Override
    public void showToday(ConstellationData result) {
        if (result == null) return;
        // Only today's result reveals the share button, which onCreate hides at start; results for
        // other periods leave it as it is.
        showTitleRightButton();
        constellationPager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        // Kept so onTabChanged can skip a reload when the user returns to this tab for the same
        // sign.
        todayData = result;

        String all = todayData.getAll();
        String work = todayData.getWork();
        String love = todayData.getLove();
        String health = todayData.getHealth();
        String money = todayData.getMoney();
        NumberFormat nf = NumberFormat.getPercentInstance();
        try {
            // The percent format parses a string such as "80%" to 0.8, and 0.8 × 5 gives 4.0
            // stars. Parsing follows the default locale. If one value fails, the ratings after it
            // stay at zero stars, but the texts below are still set.
            todayAllRating.setRating(0f);
            todayWorkRating.setRating(0f);
            todayLoveRating.setRating(0f);
            todayHealthRating.setRating(0f);
            todayMoneyRating.setRating(0f);
            todayAllRating.setRating(nf.parse(all).floatValue() * 5.0f);
            todayWorkRating.setRating(nf.parse(work).floatValue() * 5.0f);
            todayLoveRating.setRating(nf.parse(love).floatValue() * 5.0f);
            todayHealthRating.setRating(nf.parse(health).floatValue() * 5.0f);
            todayMoneyRating.setRating(nf.parse(money).floatValue() * 5.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        todayQfriendText.setText(todayData.getQfriend());
        todayColorText.setText(todayData.getColor());
        todayNumberText.setText(todayData.getNumber());
        todaySummaryText.setText(todayData.getSummary());
        todayDateText.setText(todayData.getDatetime());
    }

    @Override
    public void showTomorrow(ConstellationData result) {
        // Same flow as showToday, but the share button is not touched; a null result leaves
        // tabContent hidden as loadConstellation left it.
        if (result == null) return;
        constellationPager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        tomorrowData = result;

        String all = tomorrowData.getAll();
        String work = tomorrowData.getWork();
        String love = tomorrowData.getLove();
        String health = tomorrowData.getHealth();
        String money = tomorrowData.getMoney();
        NumberFormat nf = NumberFormat.getPercentInstance();
        try {
            // Same percent-to-stars conversion as showToday.
            tomorrowAllRating.setRating(0f);
            tomorrowWorkRating.setRating(0f);
            tomorrowLoveRating.setRating(0f);
            tomorrowHealthRating.setRating(0f);
            tomorrowMoneyRating.setRating(0f);
            tomorrowAllRating.setRating(nf.parse(all).floatValue() * 5.0f);
            tomorrowWorkRating.setRating(nf.parse(work).floatValue() * 5.0f);
            tomorrowLoveRating.setRating(nf.parse(love).floatValue() * 5.0f);
            tomorrowHealthRating.setRating(nf.parse(health).floatValue() * 5.0f);
            tomorrowMoneyRating.setRating(nf.parse(money).floatValue() * 5.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tomorrowQfriendText.setText(tomorrowData.getQfriend());
        tomorrowColorText.setText(tomorrowData.getColor());
        tomorrowNumberText.setText(tomorrowData.getNumber());
        tomorrowSummaryText.setText(tomorrowData.getSummary());
        tomorrowDateText.setText(tomorrowData.getDatetime());
    }

    @Override
    public void showWeek(ConstellationData result) {
        // A null result returns early, so the content hidden by loadConstellation stays hidden.
        if (result == null) return;
        constellationPager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        weekData = result;

        weekDateText.setText(weekData.getDate());
        weekLoveText.setText(weekData.getLove());
        weekWorkText.setText(weekData.getWork());
        weekMoneyText.setText(weekData.getMoney());
    }

    @Override
    public void showMonth(ConstellationData result) {
        if (result == null) return;
        constellationPager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        monthData = result;

        monthDateText.setText(monthData.getDate());
        monthAllText.setText(monthData.getAll());
        monthLoveText.setText(monthData.getLove());
        monthWorkText.setText(monthData.getWork());
        monthMoneyText.setText(monthData.getMoney());
    }

    @Override
    public void showYear(ConstellationData result) {
        if (result == null) return;
        constellationPager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.VISIBLE);
        yearData = result;

        yearDateText.setText(yearData.getDate());
        yearLoveText.setText(yearData.getLove());
        // The year reading fills its money field from getFinance, not getMoney, and has no work or
        // overall field.
        yearMoneyText.setText(yearData.getFinance());
        yearMimaText.setText(yearData.getMima());
    }

    @Override
    public void showNetNotConnected() {
        // Network callbacks from the contract only inflate or reshow the stub layouts; they do not
        // hide the pager or tabs.
        showNetNotConnectedView();
    }

    @Override
    public void showNetError() {
        showNetErrorView();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    protected ConstellationPresenter newPresenter() {
        return new ConstellationPresenter(this);
    }

    @Override
    public boolean refreshData() {
        // Reloads only the currently selected sign and period; the cached data for the other
        // periods is left as it is.
        loadConstellation(selectedIndex, selectedType);
        return false;
    }

    @Override
    public void onNetworkConnected(boolean isNetHtml) {
        // Only a true flag triggers a reload; the error layouts are null-checked because they
        // exist only after their ViewStub has been inflated.
        if (isNetHtml) {
            loadConstellation(selectedIndex, selectedType);
            if (netNotConnectLayout != null) {
                netNotConnectLayout.setVisibility(View.GONE);
            }
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cons_details);
        Resources res = getResources();

        // Read before initViewPager so the page transformer and pager views can use them from the
        // first layout.
        pagerWidth = res.getDimensionPixelSize(R.dimen.discover_cons_pager_width);
        pagerPadding = res.getDimensionPixelSize(R.dimen.discover_cons_pager_padding);
        centerToFirstOffset = res.getDimensionPixelSize(R.dimen.discover_cons_center_to_first_offset);
        firstToSecondOffset = res.getDimensionPixelSize(R.dimen.discover_cons_first_to_second_offset);

        // After a restart, both sign and tab come back from the Bundle; on a fresh launch only the
        // sign comes from preferences and the tab resets to today (0).
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(selectionKey, 0);
            selectedType = savedInstanceState.getInt(selectionTypeKey, 0);
        } else {
            // The file and key must match the ones written in onPause.
            SharedPreferences prefs = getSharedPreferences("http_request_time", Context.MODE_PRIVATE);
            selectedIndex = prefs.getInt("discover_cons_select", 0);
            selectedType = 0;
        }

        // Each name serves as both the tab label and the tab id that onTabChanged matches against.
        tabNames = res.getStringArray(R.array.discover_cons_type_name);

        parentView = findViewById(R.id.parent_view);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabContent = findViewById(android.R.id.tabcontent);

        todayAllRating = (RatingBar) findViewById(R.id.today_all_index);
        todayWorkRating = (RatingBar) findViewById(R.id.today_work_index);
        todayLoveRating = (RatingBar) findViewById(R.id.today_love_index_rating);
        todayHealthRating = (RatingBar) findViewById(R.id.today_health_index);
        todayMoneyRating = (RatingBar) findViewById(R.id.today_money_index_rating);
        todayQfriendText = (TextView) findViewById(R.id.today_qfriend);
        todayNumberText = (TextView) findViewById(R.id.today_number);
        todayColorText = (TextView) findViewById(R.id.today_color);
        todaySummaryText = (TextView) findViewById(R.id.today_cons_all_fate);
        todayDateText = (TextView) findViewById(R.id.cons_today_date);

        tomorrowAllRating = (RatingBar) findViewById(R.id.tomorrow_all_index);
        tomorrowWorkRating = (RatingBar) findViewById(R.id.tomorrow_work_index);
        tomorrowLoveRating = (RatingBar) findViewById(R.id.tomorrow_love_index_rating);
        tomorrowHealthRating = (RatingBar) findViewById(R.id.tomorrow_health_index);
        tomorrowMoneyRating = (RatingBar) findViewById(R.id.tomorrow_money_index_rating);
        tomorrowQfriendText = (TextView) findViewById(R.id.tomorrow_qfriend);
        tomorrowNumberText = (TextView) findViewById(R.id.tomorrow_number);
        tomorrowColorText = (TextView) findViewById(R.id.tomorrow_color);
        tomorrowSummaryText = (TextView) findViewById(R.id.tomorrow_cons_all_fate);
        tomorrowDateText = (TextView) findViewById(R.id.cons_tomorrow_date);

        weekDateText = (TextView) findViewById(R.id.cons_week_date);
        weekLoveText = (TextView) findViewById(R.id.week_cons_love_fate);
        weekWorkText = (TextView) findViewById(R.id.week_cons_work_fate);
        weekMoneyText = (TextView) findViewById(R.id.week_cons_money_fate);

        monthDateText = (TextView) findViewById(R.id.cons_month_date);
        monthAllText = (TextView) findViewById(R.id.month_cons_all_fate);
        monthLoveText = (TextView) findViewById(R.id.month_cons_love_fate);
        monthWorkText = (TextView) findViewById(R.id.month_cons_work_fate);
        monthMoneyText = (TextView) findViewById(R.id.month_cons_money_fate);

        yearDateText = (TextView) findViewById(R.id.cons_year_date);
        yearLoveText = (TextView) findViewById(R.id.year_cons_love_fate);
        yearMimaText = (TextView) findViewById(R.id.year_cons_mima_fate);
        yearMoneyText = (TextView) findViewById(R.id.year_cons_money_fate);

        tabToday = findViewById(R.id.tab_today);
        tabTomorrow = findViewById(R.id.tab_tomorrow);
        tabWeek = findViewById(R.id.tab_week);
        tabMonth = findViewById(R.id.tab_month);
        tabYear = findViewById(R.id.tab_year);
        tabsView = findViewById(android.R.id.tabs);
        loadingLayout = findViewById(R.id.loading_layout);

        // getIdentifier returns 0 when the named id does not exist, so the title view is only
        // restyled on systems that provide it.
        int id = getResources().getIdentifier("vivo:id/bbk_titleview", null, null);
        if (id > 0) {
            BbkTitleView titleView = (BbkTitleView) findViewById(id);
            titleView.setBackgroundResource(R.color.main_title_background);
        }
        setTitle(getString(R.string.cons_card_title_string));
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.vigour_btn_title_back_light);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Padding goes on the parents of the title buttons; setPaddingRelative uses start and end,
        // so the gaps flip in right-to-left layouts.
        View backButton = (View) getTitleLeftButton().getParent();
        backButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.title_back_margin_start),
                0, 0, 0);
        View shareButton = (View) getTitleRightButton().getParent();
        shareButton.setPaddingRelative(0, 0, getResources().getDimensionPixelSize(R.dimen.title_right_margin_end), 0);

        // Hidden until showToday gets a non-null result, so a screenshot cannot be shared before
        // any data is shown.
        hideTitleRightButton();
        setTitleRightButtonIcon(R.drawable.ic_share);
        setTitleRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tab;
                // Picks the content view of the current tab; any type outside 0..4 falls back to
                // today's content.
                switch (selectedType) {
                    case 0:
                        tab = tabToday;
                        break;
                    case 1:
                        tab = tabTomorrow;
                        break;
                    case 2:
                        tab = tabWeek;
                        break;
                    case 3:
                        tab = tabMonth;
                        break;
                    case 4:
                        tab = tabYear;
                        break;
                    default:
                        tab = tabToday;
                        break;
                }
                // The pager, the tab strip and the current tab's content are captured together;
                // isScrollViews is parallel to pushViews, and only the tab content is marked as
                // scrollable.
                View[] pushViews = {constellationPager, tabsView, tab};
                Boolean[] isScrollViews = {false, false, true};
                ScreenShotShareHelper.getInstance().shareViews(ConsInfoActivity.this, pushViews, isScrollViews);
                ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter()
                        .reportShare("1", "constellation");

            }
        });

        initViewPager();

        // If the string array and tabContentIds differ in length, no tabs are added and tab
        // switching never changes selectedType.
        if (tabNames.length == tabContentIds.length) {
            initTabs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps a single registration if onResume runs again without onStop
        // in between.
        constellationPager.removeOnPageChangeListener(pageChangeListener);
        constellationPager.addOnPageChangeListener(pageChangeListener);
        ((CalendarApplication) getApplicationContext()).getDataCollector().getReporter()
                .reportPageView("constellation");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The period type is saved only here, not in onPause, so it survives recreation but not a
        // new launch.
        outState.putInt(selectionKey, selectedIndex);
        outState.putInt(selectionTypeKey, selectedType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the sign under the same file and key that onCreate reads on a fresh launch;
        // apply() writes in the background without blocking onPause.
        SharedPreferences.Editor editor = getSharedPreferences("http_request_time", Context.MODE_PRIVATE).edit();
        editor.putInt("discover_cons_select", selectedIndex);
        editor.apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removed here so swipes are not handled while the activity is stopped; onResume adds it
        // back.
        constellationPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared share helper that the share button uses.
        ScreenShotShareHelper.getInstance().release();
    }

    private void initViewPager() {
        pagerImageViews = new ArrayList<ConsImageView>();
        for (int i = 0; i < 7; i++) {
            ConsImageView imageView = new ConsImageView(this);
            pagerImageViews.add(imageView);
        }

        constellationPager = (ViewPager) findViewById(R.id.cons_pager);
        setupPagerScroller();
        // Three offscreen pages on each side plus the current one is seven pages, matching the
        // seven ConsImageViews.
        constellationPager.setOffscreenPageLimit(3);
        pagerAdapter = new ConsPagerAdapter(this, pagerImageViews);
        constellationPager.setAdapter(pagerAdapter);
        // 12000 is a multiple of 12, so position % 12 in onPageSelected gives back selectedIndex;
        // for example index 3 starts at item 12003, and swiping to 12004 selects 4.
        constellationPager.setCurrentItem(12000 + selectedIndex);
        // Set only after setCurrentItem, so the first swipe direction is measured from the
        // starting page.
        lastSettledPage = constellationPager.getCurrentItem();
        constellationPager.setPageMargin(0);
        // The true flag draws pages in reverse order while ConsPageTransformer moves them.
        constellationPager.setPageTransformer(true, new ConsPageTransformer());
    }

    private void loadConstellation(int selectedIndex, int selectedType) {
        // Hidden until one of the show* callbacks gets a non-null result; if presenter is null,
        // nothing is requested and the content stays hidden.
        tabContent.setVisibility(View.GONE);
        if (presenter != null) {
            ((ConstellationPresenter) presenter).requestConstellation(selectedIndex, selectedType);
        }
    }

    private void initTabs() {
        tabHost.setup();
        TabHost.OnTabChangeListener tabChangedListener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Tab ids are the tab names, so with duplicate names the first matching branch
                // wins; a reload happens only when that period has no cached data for the current
                // sign.
                if (tabId.equals(tabNames[0])) {
                    selectedType = 0;
                    if (todayData == null) {
                        loadConstellation(selectedIndex, selectedType);
                    }
                } else if (tabId.equals(tabNames[1])) {
                    selectedType = 1;
                    if (tomorrowData == null) {
                        loadConstellation(selectedIndex, selectedType);
                    }
                } else if (tabId.equals(tabNames[2])) {
                    selectedType = 2;
                    if (weekData == null) {
                        loadConstellation(selectedIndex, selectedType);
                    }
                } else if (tabId.equals(tabNames[3])) {
                    selectedType = 3;
                    if (monthData == null) {
                        loadConstellation(selectedIndex, selectedType);
                    }
                } else {
                    selectedType = 4;
                    if (yearData == null) {
                        loadConstellation(selectedIndex, selectedType);
                    }
                }
            }
        };

        addTabs();
        // Selecting the restored tab before attaching the listener means this first selection
        // triggers no load from the listener.
        tabHost.setCurrentTab(selectedType);
        tabHost.setOnTabChangedListener(tabChangedListener);

    }

    private void addTabs() {
        View view;
        TextView textView;
        TabHost.TabSpec spec;

        for (int i = 0; i < tabNames.length; i++) {
            String tabName = tabNames[i];
            // The tab name becomes the tab id that onTabChanged compares against.
            spec = tabHost.newTabSpec(tabName);
            view = LayoutInflater.from(this).inflate(R.layout.layout_edit_tab_indicator, null);
            textView = (TextView) view.findViewById(R.id.tab_label);
            textView.setText(tabName);
            spec.setIndicator(view);
            // Tab i shows the view with id tabContentIds[i]; these same views are what the share
            // button captures.
            spec.setContent(tabContentIds[i]);
            tabHost.addTab(spec);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Example: resting on 12003, a drag toward 12004 reports position 12003, which counts as
        // forward, while a drag toward 12002 reports 12002, which counts as backward.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //根据位置判断是滑动方向
            if (lastSettledPage <= position) {
                swipeForward = true;
            } else {
                swipeForward = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager item back to a sign in 0..11; 12000 + k gives k.
            selectedIndex = position % 12;
            // Cached readings belong to the previous sign, so all are dropped; only the current
            // period is fetched now, and the other tabs fetch theirs when they are opened.
            todayData = null;
            tomorrowData = null;
            weekData = null;
            monthData = null;
            yearData = null;
            loadConstellation(selectedIndex, selectedType);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The reference page is only updated once a scroll has fully settled, so direction is
            // judged against the start of the gesture.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                lastSettledPage = constellationPager.getCurrentItem();
            }
        }
    };

    // Replaces the pager's internal scroller so that every page scroll takes a fixed 200 ms
    private void setupPagerScroller() {
        try {
            // Looks up private fields of ViewPager by name; if the name does not exist,
            // NoSuchFieldException is caught and the pager keeps its own scroller and timing.
            Field ScrollerField = ViewPager.class.getDeclaredField("m");
            ScrollerField.setAccessible(true);
            Field ItemField = ViewPager.class.getDeclaredField("f");
            ItemField.setAccessible(true);

            Scroller scroller = new Scroller(this, new LinearInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The requested duration is ignored, so short and long jumps alike take 200 ms
                    // with linear speed.
                    super.startScroll(startX, startY, dx, dy, 200);
                }
            };
            // The replacement must be in place before setCurrentItem in initViewPager, so that
            // every later page scroll uses it.
            ScrollerField.set(constellationPager, scroller);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    private void showNetNotConnectedView() {
        // findViewById finds the ViewStub only until it is inflated, because inflating replaces
        // the stub; later calls take the else branch and just show the existing layout again.
        ViewStub viewStubNetNotConnect = (ViewStub) findViewById(R.id.viewstub_net_not_connect);
        if (viewStubNetNotConnect != null) {
            viewStubNetNotConnect.inflate();
            netNotConnectLayout = (RelativeLayout) findViewById(R.id.layout_net_not_connect);
            netNotConnectLayout.setVisibility(View.VISIBLE);
            gotoSettingsNotConnectText = (TextView) findViewById(R.id.tv_net_not_connect_goto_settings);
            gotoSettingsNotConnectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNetworkSettings();
                }
            });
        } else {
            // Null only if the layout id was not found after inflation.
            if (netNotConnectLayout != null) {
                netNotConnectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNetErrorView() {
        ViewStub viewStubNetNotConnect = (ViewStub) findViewById(R.id.viewstub_net_error);
        if (viewStubNetNotConnect != null) {
            viewStubNetNotConnect.inflate();
            netErrorLayout = (RelativeLayout) findViewById(R.id.layout_net_error);
            netErrorLayout.setVisibility(View.VISIBLE);
            gotoSettingsErrorText = (TextView) findViewById(R.id.tv_goto_settings);
            gotoSettingsErrorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNetworkSettings();
                }
            });

            // Retry hides the error layout first and then requests the current sign and period
            // again.
            refreshText = (TextView) findViewById(R.id.tv_refresh);
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netErrorLayout.setVisibility(View.GONE);
                    loadConstellation(selectedIndex, selectedType);
                }
            });
        } else {
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        // Every close, including the title back button, reports RESULT_OK with an empty Intent to
        // the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
