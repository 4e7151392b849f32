/*
 * Shows a screen for one of twelve entries: a horizontally paged card carousel picks the entry and
 * five tabs pick the period (today, tomorrow, week, month, year), and the matching data is
 * requested through ConstellationPresenter and written into that period's views. Selection lives
 * in selectedCons and selectedType; a page change clears the five cached period results and
 * requests the current period again, while a tab switch reuses a cached result and requests only
 * when it is null. Each data callback makes the content visible through switchTab, and the two
 * network callbacks replace the content with an error page whose retry button repeats the last
 * request. Theme resources chosen from the entry index recolor the title, the carousel and the
 * scroll area, scrolling swaps the scroll background, and onPause stores the entry for the next
 * launch. Most methods use views looked up in onCreateView, so they assume it has already run.
 */
package almanac.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evmerel.calendar.accessibility.ConsInfoViewPager;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.views.ConsImageView;
import com.evmerel.calendar.discover.ui.views.ConsItemDetailView;
import com.evmerel.calendar.discover.ui.views.TextConsRatingView;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import app.ui.fragment.PresenterFragment;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import app.util.ScreenShotShareHelper;
import app.util.TextPaintUtil;
import analytics.VcdAssistant;
import constellation.ConstellationPresenter;
import discover.adapter.ConstellationPagerAdapter;
import transformer.CardPageTransformer;
import discover.SubjectGuideDialog;
import contract.ConstellationView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as the view side of the presenter contract: the presenter calls showLoading,
 * dismissLoading, the five on...DataLoaded methods, the network callbacks and the subject
 * callbacks, and this fragment calls back into it with refreshConstellation, loadSubject and
 * updateSubscribeState.
 */
public class ConsInfoFragment extends PresenterFragment<ConstellationPresenter> implements ConstellationView {
    private static final String TAG = "ConsInfoFragment";
    /**
     * Used as the label in the analytics reports for share clicks and for subscription status.
     */
    private static final String BANNER_TITLE_CONS = "constellation";

    private VTabLayout tabLayout;
    private VFastScrollView scrollView;
    private ConstellationPagerAdapter consPagerAdapter;
    private CardPageTransformer pagerAdapter;
    /**
     * Bundle keys for the selected entry and period; written in onSaveInstanceState and read back
     * in onCreateView, where they take priority over the stored preference.
     */
    private final String keyBundleSelect = "ConsSel";
    private final String keyBundleType = "ConsSelType";
    /**
     * Static, so it is shared by every instance; PagerChangeListener.onPageScrolled sets it to
     * true when the scroll position is at or past lastPage and to false otherwise.
     */
    public static boolean pageMovingLeft = true;
    /**
     * These pager metrics are static: onCreateView fills them from dimension resources and
     * adjustPagerWidth overwrites pagerPadding and pageViewWidth on setup and on every
     * configuration change, so the most recent call wins for all readers.
     */
    public static int pagerPadding;
    public static int pageViewWidth;
    public static int centerToFirstOffset;
    public static int firstToSecondOffset;
    /**
     * Bounds of the left and right compound drawables on the five date labels; layoutConsCards
     * scales the width in single-column mode and leaves the height as is.
     */
    public static int dateLineWidth;
    public static int dateLineHeight;
    public static int pageViewPaddingHorizontal;
    private View pagerLayout;
    /**
     * Entry index in the range 0 to 11, derived from the pager position modulo 12; it indexes
     * themeBackgrounds and the name array.
     */
    private int selectedCons;
    /**
     * Period index 0 to 4, matching the tab order built from typeNames and the order of the five
     * tab views in switchTab.
     */
    private int selectedType;
    /**
     * Holds the seven image views handed to the pager adapter; the count matches the current page
     * plus an offscreen limit of three on each side.
     */
    private ArrayList consViews;
    private ConsInfoViewPager consPager;
    /**
     * Per-period cache for the current entry. A null value means "not loaded for this entry",
     * which makes selectTab issue a request instead of just switching; onPageSelected resets all
     * five to null.
     */
    private ConstellationData todayData;
    private ConstellationData tomorrowData;
    private ConstellationData weekData;
    private ConstellationData monthData;
    private ConstellationData yearData;
    /**
     * Pager item recorded when scrolling last went idle; onPageScrolled compares against it to set
     * pageMovingLeft.
     */
    private int lastPage;
    private LinearLayout contentLinear;
    private com.torviria.widget.dialog.CompatDialog guideDialog;
    private TextView consTodayDate;
    private TextConsRatingView todayAllIndex;
    private TextConsRatingView todayWorkIndex;
    private LinearLayout todayQfriendLayout;
    private LinearLayout todayColorLayout;
    private LinearLayout todayNumberLayout;
    private TextConsRatingView todayLoveIndex;
    private TextConsRatingView todayHealthIndex;
    private TextConsRatingView todayMoneyIndex;
    private TextView todayQfriend;
    private TextView todayNumber;
    private TextView todayColor;
    private ConsItemDetailView todayAllLayout;
    /**
     * Twelve background ids indexed by selectedCons; every use in this class passes an entry to
     * themeForIndex to pick a theme style.
     */
    private static final int[] themeBackgrounds = {
            R.drawable.bg_baiyang, R.drawable.bg_jinniu, R.drawable.bg_shuangzi,
            R.drawable.bg_juxie, R.drawable.bg_shizi, R.drawable.bg_chunv,
            R.drawable.bg_tianping, R.drawable.bg_tianxie, R.drawable.bg_sheshou,
            R.drawable.bg_mojie, R.drawable.bg_shuiping, R.drawable.bg_shuangyu};
    /**
     * Maps a background id to three resources: the title background drawable, the card background
     * drawable and the scroll-area color. Entries i and i+6 of themeBackgrounds share a style, so
     * six styles serve twelve entries; for example selectedCons 8 gives bg_sheshou, which matches
     * the third branch. An id that matches no branch gets the fallback array at the end.
     */
    private static int[] themeForIndex(int bgResId) {
        if (bgResId == R.drawable.bg_baiyang || bgResId == R.drawable.bg_tianping) {
            return new int[] {R.drawable.bg_cons_detail_style_title_1, R.drawable.bg_cons_detail_style_card_1, R.color.discover_cons_info_scroll_bg_color_1};
        } else if (bgResId == R.drawable.bg_jinniu || bgResId == R.drawable.bg_tianxie) {
            return new int[] {R.drawable.bg_cons_detail_style_title_2, R.drawable.bg_cons_detail_style_card_2, R.color.discover_cons_info_scroll_bg_color_2};
        } else if (bgResId == R.drawable.bg_shuangzi || bgResId == R.drawable.bg_sheshou) {
            return new int[] {R.drawable.bg_cons_detail_style_title_3, R.drawable.bg_cons_detail_style_card_3, R.color.discover_cons_info_scroll_bg_color_3};
        } else if (bgResId == R.drawable.bg_juxie || bgResId == R.drawable.bg_mojie) {
            return new int[] {R.drawable.bg_cons_detail_style_title_4, R.drawable.bg_cons_detail_style_card_4, R.color.discover_cons_info_scroll_bg_color_4};
        } else if (bgResId == R.drawable.bg_shizi || bgResId == R.drawable.bg_shuiping) {
            return new int[] {R.drawable.bg_cons_detail_style_title_5, R.drawable.bg_cons_detail_style_card_5, R.color.discover_cons_info_scroll_bg_color_5};
        } else if (bgResId == R.drawable.bg_chunv || bgResId == R.drawable.bg_shuangyu) {
            return new int[] {R.drawable.bg_cons_detail_style_title_6, R.drawable.bg_cons_detail_style_card_6, R.color.discover_cons_info_scroll_bg_color_6};
        }
        return new int[] {R.drawable.bg_cons_detail_style_title_1, R.drawable.bg_cons_detail_style_title_1, R.color.discover_cons_info_scroll_bg_color_1};
    }
    private RelativeLayout tabLayoutContent;
    private View parentView;
    private ConsItemDetailView tomorrowAllLayout;
    private TextView consTomorrowDate;
    private TextView tomorrowQfriend;
    private TextView tomorrowNumber;
    private TextView tomorrowColor;
    private LinearLayout tomorrowQfriendLayout;
    private LinearLayout tomorrowColorLayout;
    private LinearLayout tomorrowNumberLayout;
    private TextConsRatingView tomorrowAllIndex;
    private TextConsRatingView tomorrowWorkIndex;
    private TextConsRatingView tomorrowLoveIndex;
    private TextConsRatingView tomorrowHealthIndex;
    private TextConsRatingView tomorrowMoneyIndex;
    /**
     * Only its length is read: setupTabs runs only when typeNames has the same number of labels as
     * there are tab ids.
     */
    private static final int[] tabIds = { R.id.tab_today, R.id.tab_tomorrow, R.id.tab_week, R.id.tab_month, R.id.tab_year};
    /**
     * Tab labels loaded in onCreateView; selectTab finds the period by comparing the tapped tab's
     * text against these entries.
     */
    private String[] typeNames;
    private View tabContent;
    private View tabToday;
    private View tabTomorrow;
    private View tabWeek;
    private View tabMonth;
    private View tabYear;
    private ConsItemDetailView weekLoveLayout;
    private ConsItemDetailView weekWorkLayout;
    private ConsItemDetailView weekMoneyView;
    private TextView consWeekDate;
    private TextView monthDate;
    private TextView yearDate;
    private ConsItemDetailView monthAllView;
    private ConsItemDetailView monthLoveView;
    private ConsItemDetailView monthWorkView;
    private ConsItemDetailView monthMoneyView;
    private ConsItemDetailView yearLoveView;
    private TextView todayIntegratedRate;
    private TextView tomorrowIntegratedRate;
    private ConsItemDetailView yearCodeView;
    private ConsItemDetailView yearMoneyView;
    private View loadingLayout;
    private VProgressBar progressBar;
    /**
     * Static title color used while the no-network or error page is shown.
     */
    private static int noNetworkBgColor;
    /**
     * Static color that onBottomAlphaChanged applies to the subscribe bar when the factor is
     * exactly zero.
     */
    public static int subscribeLayoutColor;
    private VBlurLinearLayout titleBlurLayout;
    private boolean scrollingDown = false; // 记录滚动方向
    private boolean scrollingUp = false;
    /**
     * Set when a share starts and cleared by the share helper's done callback; while true, share()
     * returns at once.
     */
    private boolean shareInProgress;
    /**
     * Column mode chosen by the last layout pass: -1 before the first pass, then 1 for a single
     * column or 2 for two columns.
     */
    private int lastColumnMode = -1;
    /**
     * Created once with a weak reference to this fragment; onResume registers it and onStop
     * removes it.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);
    /**
     * Entry shown when the view was created; notifySelection compares against it to decide whether
     * to set an activity result.
     */
    private int initialSelect;
    private RelativeLayout netNotConnectLayout;
    private VBlankView netNotConnectView;
    /**
     * Builder for the not-connected blank view, kept in a field and created only when it is still
     * null.
     */
    private VBlankView.Builder notConnectBlankHelper;
    private VBlurLinearLayout subscribeLayout;
    private VButton subscribeButton;
    /**
     * Value of the "from" argument, passed through to the subscription status report.
     */
    private String fromSource;
    /**
     * Timestamp taken in onResume; onPause subtracts it from the current time to report how long
     * the page was shown.
     */
    private long resumeTime;
    /**
     * When true, updateSubscribeBg and updateTitleBg return without changing any color.
     */
    private boolean isLargeScreen = false;
    private RelativeLayout netErrorLayout;
    private VBlankView netErrorView;

    /**
     * Builds the carousel: creates the page views, installs the custom scroller, sets the adapter,
     * positions on the saved entry and attaches the card transformer, then applies the theme.
     */
    private void setupPager() {
        consViews = new ArrayList();
        // Seven views, matching the pages that an offscreen limit of three keeps alive (three on
        // each side of the current one).
        for (int i=0; i<7; ++i) {
            ConsImageView view = new ConsImageView(activity);
            consViews.add(view);
        }

        consPager = rootView.findViewById(R.id.cons_pager);
        pagerLayout = rootView.findViewById(R.id.pager_layout);
        // The scroller is replaced before the adapter is set, so the first programmatic or user
        // scroll already uses it.
        setupPagerScroller();
        consPager.setOffscreenPageLimit(3);
        consPagerAdapter = new ConstellationPagerAdapter(activity, consViews);
        consPager.setAdapter(consPagerAdapter);
        if (ScreenUtils.isNightMode(activity)) {
            consPager.setAlpha(0.9f);
        }
        // The start item is offset by 120, a multiple of 12, so position % 12 gives back the
        // entry; for example selectedCons 3 starts at item 123 and 123 % 12 = 3.
        consPager.setCurrentItem(selectedCons + 120);
        // Baseline for the direction check in onPageScrolled before any scroll has gone idle.
        lastPage = consPager.getCurrentItem();
        consPager.setPageMargin(0);
        // adjustPagerWidth sets the pager width and padding and returns the scale factor that the
        // transformer receives; on configuration changes the same factor is passed through
        // updateDimensions.
        pagerAdapter = new CardPageTransformer(adjustPagerWidth());
        consPager.setPageTransformer(true, pagerAdapter);

        String[] consNameArray = getResources().getStringArray(R.array.discover_cons_name);
        // The accessibility description names the current entry from the name array at item % 12;
        // onPageSelected keeps it up to date.
        consPager.setContentDescription(consNameArray[consPager.getCurrentItem() % 12] + ","
                + getResources().getString(R.string.multiple_page_view));

        // Applies the current entry's theme 100 ms later through the pager's message queue, with
        // immediate set so the loading layout takes the scroll color rather than the title color.
        consPager.postDelayed(() -> updateTheme(), 100);
    }

    /**
     * Builds one tab per period label and routes taps to selectTab; called only when the label
     * count equals the number of tab ids.
     */
    private void setupTabs() {
        tabLayout = rootView.findViewById(R.id.tab_subtitle_no_icon);
        tabLayoutContent = rootView.findViewById(R.id.tab_layout_content);
        if (!CommonUtils.isSupportCardStyle()) {
            tabLayout.setFontScaleLevel(3);
        }
        tabLayout.updateCollapseProgress(1.0f, true);
        tabLayout.setCardStyle(false);
        tabLayout.setBackground(null);
        tabLayout.setTabMode(1);
        // Tabs are added in the order of typeNames, so a tab's index equals the selectedType value
        // it stands for.
        for (String name : typeNames) {
            tabLayout.addTab(name);
        }
        // Preselects the restored period (0 on a fresh start) before the listener is attached, so
        // this selection does not trigger a request.
        tabLayout.setSelectTab(selectedType);
        tabLayout.s4(0, 0);
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                String tabName = tab.getText().toString();
                // When the loading layout is hidden, its background is set ahead of time so the
                // next loading state shows the title background rather than the theme color.
                if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
                    loadingLayout.setBackgroundColor(getResources().getColor(R.color.main_title_background));
                }
                // The period is found by the tab's text, so the labels in typeNames have to be
                // distinct.
                selectTab(tabName);
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {

            }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {

            }
        });
    }

    /**
     * Picks the theme for the current entry and applies it immediately; scheduled once from
     * setupPager.
     */
    private void updateTheme() {
        int[] theme = themeForIndex(themeBackgrounds[selectedCons]);
        applyThemeColors(theme, true);
    }

    /**
     * Hides the period content and asks the presenter for data; a data callback with a non-null
     * item makes the content visible again, so on failure or a null item it stays hidden.
     */
    private void notifySelection(int cons, int type) {
        tabContent.setVisibility(View.GONE);
        // With no presenter no request is made, and the content stays hidden.
        if (presenter != null) {
            presenter.refreshConstellation(cons, type);
        }
        // The host activity gets a fixed result code only when the entry now differs from the one
        // at creation; returning to the initial entry does not clear it.
        if (initialSelect != selectedCons) {
            activity.setResult(2002);
        }
    }

    /**
     * Shows the inflated error page in place of the content. The first call finds the ViewStub,
     * inflates it and builds the blank view with a retry and a settings button; an inflated
     * ViewStub is removed from the hierarchy, so later calls find null and just show the existing
     * layout again.
     */
    private void showNetError() {
        ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_error);
        if (viewStub != null) {
            viewStub.inflate();
            netErrorLayout = rootView.findViewById(R.id.layout_net_error);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorView = rootView.findViewById(R.id.net_error_view);
            subscribeLayout.setVisibility(View.GONE);
            VBlankView.Builder helper = new VBlankView.Builder(netErrorView);
            helper.setCenterButtons(getString(R.string.retry),
                    getString(R.string.dialog_btn_setnet),
                    new View.OnClickListener() { // button1

                        @Override
                        public void onClick(View v) {
                            // Retry does nothing while no network is available; otherwise it hides
                            // the error page, restores the subscribe bar, theme and share menu,
                            // and repeats the request for the current entry and period.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                netErrorLayout.setVisibility(View.GONE);
                                subscribeLayout.setVisibility(View.VISIBLE);
                                applyThemeColors(themeForIndex(themeBackgrounds[selectedCons]), true);
                                netErrorView.dismiss();
                                setupMenu(true);
                                notifySelection(selectedCons, selectedType);
                            }
                        }
                    },
                    new View.OnClickListener() { // button2

                        @Override
                        public void onClick(View v) {
                            // Opens the system network settings; the page stays up until retry or
                            // onNetworkChanged hides it.
                            NetworkUtils.openNetworkSettings(activity);
                        }
                    }).build().showWithAnimation();
        }else{
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorView.showWithAnimation();
            }
        }

        // Whether the page was just inflated or reshown, the tab strip and content are hidden, the
        // title takes the offline color and the share item is removed.
        tabLayoutContent.setVisibility(View.GONE);
        titleBlurLayout.setBackgroundColor(noNetworkBgColor);
        scrollView.setVisibility(View.GONE);
        setupMenu(false);
    }

    /**
     * Same flow as showNetError for the not-connected case; the blank view builder is kept in a
     * field and reused, and an alternate icon is set when CommonUtils.isFeatureForOs6 returns
     * true.
     */
    private void showNotConnected() {
        ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_not_connect);
        if (viewStub != null) {
            viewStub.inflate();
            netNotConnectLayout = rootView.findViewById(R.id.layout_net_not_connect);
            netNotConnectView = rootView.findViewById(R.id.net_not_connect_view);
            netNotConnectLayout.setVisibility(View.VISIBLE);
            subscribeLayout.setVisibility(View.GONE);
            if(notConnectBlankHelper == null){
                notConnectBlankHelper = new VBlankView.Builder(netNotConnectView);
            }
            if (CommonUtils.isFeatureForOs6()) {
                notConnectBlankHelper.setIconResource(R.drawable.icon_no_network_os6);
            }
            notConnectBlankHelper.setCenterButtons(getString(R.string.retry),
                    getString(R.string.dialog_btn_setnet),
                    new View.OnClickListener() { // button1

                        @Override
                        public void onClick(View v) {
                            // Checks connectivity against the activity; without a network the
                            // click has no effect.
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                netNotConnectLayout.setVisibility(View.GONE);
                                subscribeLayout.setVisibility(View.VISIBLE);
                                applyThemeColors(themeForIndex(themeBackgrounds[selectedCons]), true);
                                netNotConnectView.dismiss();
                                setupMenu(true);
                                notifySelection(selectedCons, selectedType);
                            }
                        }
                    },
                    new View.OnClickListener() { // button2

                        @Override
                        public void onClick(View v) {
                            NetworkUtils.openNetworkSettings(activity);
                        }
                    }).build().showWithAnimation();
        }else{
            // Reshows the already inflated layout on later calls, as long as the first inflation
            // happened.
            if (netNotConnectLayout != null) {
                netNotConnectLayout.setVisibility(View.VISIBLE);
                netNotConnectView.showWithAnimation();
            }
        }

        // Leaves the title in the offline color and removes the share item until a retry or
        // onNetworkChanged restores them.
        titleBlurLayout.setBackgroundColor(noNetworkBgColor);
        tabLayoutContent.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        setupMenu(false);
    }

    private void setScrollBackground(int color) {
        scrollView.setBackgroundColor(color);
    }

    /**
     * Applies a three-entry theme from themeForIndex; does nothing when the activity is no longer
     * alive or the array is null or shorter than three. The title and the visibility of the tab
     * strip and subscribe bar depend on whether a network is available at the moment of the call.
     */
    private void applyThemeColors(int[] theme, boolean immediate) {
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }
        if (theme != null && theme.length >= 3) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                titleBlurLayout.setBackgroundResource(theme[0]);
                tabLayoutContent.setVisibility(View.VISIBLE);
                subscribeLayout.setVisibility(View.VISIBLE);
            } else {
                titleBlurLayout.setBackgroundColor(noNetworkBgColor);
                tabLayoutContent.setVisibility(View.GONE);
                subscribeLayout.setVisibility(View.GONE);
            }
            pagerLayout.setBackgroundResource(theme[1]);
            // Setting both fields to the theme color makes them equal, so onScrollChange leaves
            // the background alone until a downward scroll past 100 paints the title color.
            targetBgColor = currentBgColor = activity.getResources().getColor(theme[2]);
            setScrollBackground(activity.getResources().getColor(theme[2]));
            // immediate chooses the loading background: the theme color on setup and retry, the
            // title background when called from onPageSelected.
            loadingLayout.setBackgroundColor(activity.getResources().getColor(
                    immediate ? theme[2] : R.color.main_title_background));
        }
    }

    /**
     * Gives the subscribe bar the card background when alpha is above zero and the transparent
     * color otherwise, including for negative values; skipped on large screens or when the context
     * or bar is missing.
     */
    private void updateSubscribeBg(float alpha) {
        if (getContext() == null || subscribeLayout == null || isLargeScreen) {
            return;
        }
        final int subBgColor;
        if (alpha > 0) {
            subBgColor = ContextCompat.getColor(
                    getContext(), R.color.card_item_background);
            subscribeLayout.setBackgroundColor(subBgColor);
        } else {
            subBgColor = ContextCompat.getColor(
                    getContext(), R.color.torviria_dialog_transparent);
            subscribeLayout.setBackgroundColor(subBgColor);
        }
    }

    /**
     * Same rule as updateSubscribeBg for the title bar: card-free title background above zero,
     * transparent at zero or below, and no change on large screens.
     */
    private void updateTitleBg(float alpha) {
        if (getContext() == null || titleBlurLayout == null || isLargeScreen) {
            return;
        }
        final int titleBgColor;
        if (alpha > 0) {
            titleBgColor = ContextCompat.getColor(
                    getContext(), R.color.main_title_background);
            titleBlurLayout.setBackgroundColor(titleBgColor);
        } else {
            titleBgColor = ContextCompat.getColor(
                    getContext(), R.color.torviria_dialog_transparent);
            titleBlurLayout.setBackgroundColor(titleBgColor);
        }
    }

    /**
     * Makes exactly one of the five period views visible for an index 0 to 4; any other index
     * hides all five.
     */
    private void switchTab(int tabIndex) {
        tabToday.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        tabTomorrow.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        tabWeek.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
        tabMonth.setVisibility(tabIndex == 3 ? View.VISIBLE : View.GONE);
        tabYear.setVisibility(tabIndex == 4 ? View.VISIBLE : View.GONE);
        // Shown data replaces an error page that an earlier request left up, and brings back the tab strip and subscribe bar it hid.
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
        }
        if (netNotConnectLayout != null) {
            netNotConnectLayout.setVisibility(View.GONE);
        }
        tabLayoutContent.setVisibility(View.VISIBLE);
        subscribeLayout.setVisibility(View.VISIBLE);
        addLayoutListener();
    }

    /**
     * Clears the toolbar menu and, when showShare is true, adds the share item with its
     * accessibility text and click listener; with false the menu is left empty.
     */
    private void setupMenu(boolean showShare) {
        toolbar.clearMenu();
        if (showShare){
            toolbar.addMenuItem(3860, 0);
            toolbar.setMenuItemContentDescription(0, getResources().getString(R.string.talk_back_share));
            toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menu) {
                    int itemId = menu.getItemId();
                    // Only item id 0 starts a share and an analytics click report; the listener
                    // returns true for every item.
                    if (itemId == 0) {
                        share();
                        VcdAssistant.getInstance(activity).reportBannerClick("1", BANNER_TITLE_CONS);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Uses reflection on ViewPager to swap its private scroller for one with linear interpolation
     * that ignores the duration ViewPager asks for. Both field lookups must succeed before the
     * scroller is set; a missing field or denied access is logged and the pager keeps its default
     * scroller.
     */
    private void setupPagerScroller() {
        try {
            // The field is looked up by the name shown here; if the ViewPager class on the device
            // has no such field, NoSuchFieldException is thrown and caught below.
            Field field = ViewPager.class.getDeclaredField("n");
            field.setAccessible(true);
            Field scrollDurationField = ViewPager.class.getDeclaredField("s0");
            scrollDurationField.setAccessible(true);
            // 固定滑动时长为200ms
            Scroller scroller = new Scroller(activity, new LinearInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 200);
                }
            };
            // The replacement is written into the looked-up field of this pager instance only.
            field.set(consPager, scroller);
        } catch (IllegalAccessException e) {
            CalLog.error(TAG, "fail to set view pager scroller, exception is ", e);
        } catch (NoSuchFieldException e) {
            CalLog.error(TAG, "fail to set view pager scroller, exception is ", e);
        }
    }

    /**
     * Rearranges the today and tomorrow rating cards into one or two columns once the cards have a
     * width. It registers a one-shot layout listener on todayLoveIndex and returns at once if that
     * view was not found; each call adds a new listener, which removes itself after its first pass
     * with a non-zero width.
     */
    private void layoutConsCards() {
        if (todayLoveIndex == null) {
            return;
        }
        todayLoveIndex.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before measurement report width 0; the listener stays registered
                // until a real width arrives.
                if (todayLoveIndex.getWidth() == 0) {
                    return;
                }
                todayLoveIndex.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int columnMode;
                // One column is chosen when two cards do not fit into the screen width minus 66
                // dp; for example, if that width converts to 882 pixels and a card is 500 wide,
                // 1000 > 882 gives one column.
                if (DensityUtils.dp2Px(activity.getResources().getConfiguration().screenWidthDp - 66) < todayLoveIndex.getWidth() * 2) {
                    columnMode = 1;
                } else {
                    columnMode = 2;
                }
                // Repeated passes in the same mode change nothing; -1 marks that no mode has been
                // applied yet.
                if (lastColumnMode != -1 && columnMode == lastColumnMode) {
                    return;
                }
                // Single column: each card is placed below the previous one in the order love,
                // health, money, work, lucky friend, color, number, and the right-aligned cards
                // are moved to the left edge.
                if (columnMode == 1) {
                    // today
                    RelativeLayout.LayoutParams healthParams = (RelativeLayout.LayoutParams) todayHealthIndex.getLayoutParams();
                    healthParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    healthParams.addRule(RelativeLayout.BELOW, R.id.today_love_index);
                    healthParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    todayHealthIndex.setLayoutParams(healthParams);

                    RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) todayMoneyIndex.getLayoutParams();
                    moneyParams.addRule(RelativeLayout.BELOW, R.id.today_health_index);
                    todayMoneyIndex.setLayoutParams(moneyParams);

                    RelativeLayout.LayoutParams workParams = (RelativeLayout.LayoutParams) todayWorkIndex.getLayoutParams();
                    workParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    workParams.addRule(RelativeLayout.BELOW, R.id.today_money_index);
                    workParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    todayWorkIndex.setLayoutParams(workParams);

                    RelativeLayout.LayoutParams qFriendParams = (RelativeLayout.LayoutParams) todayQfriendLayout.getLayoutParams();
                    qFriendParams.addRule(RelativeLayout.BELOW, R.id.today_work_index);
                    todayQfriendLayout.setLayoutParams(qFriendParams);

                    RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) todayColorLayout.getLayoutParams();
                    colorParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    colorParams.addRule(RelativeLayout.BELOW, R.id.today_qfriend_layout);
                    colorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    todayColorLayout.setLayoutParams(colorParams);

                    RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) todayNumberLayout.getLayoutParams();
                    numberParams.addRule(RelativeLayout.BELOW, R.id.today_color_layout);
                    todayNumberLayout.setLayoutParams(numberParams);

                    // tomorrow
                    RelativeLayout.LayoutParams tomorrowHealthParams = (RelativeLayout.LayoutParams) tomorrowHealthIndex.getLayoutParams();
                    tomorrowHealthParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowHealthParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_love_index);
                    tomorrowHealthParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowHealthIndex.setLayoutParams(tomorrowHealthParams);

                    RelativeLayout.LayoutParams tomorrowMoneyParams = (RelativeLayout.LayoutParams) tomorrowMoneyIndex.getLayoutParams();
                    tomorrowMoneyParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_health_index);
                    tomorrowMoneyIndex.setLayoutParams(tomorrowMoneyParams);

                    RelativeLayout.LayoutParams tomorrowWorkParams = (RelativeLayout.LayoutParams) tomorrowWorkIndex.getLayoutParams();
                    tomorrowWorkParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowWorkParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_money_index);
                    tomorrowWorkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowWorkIndex.setLayoutParams(tomorrowWorkParams);

                    RelativeLayout.LayoutParams tomorrowQFriendParams = (RelativeLayout.LayoutParams) tomorrowQfriendLayout.getLayoutParams();
                    tomorrowQFriendParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_work_index);
                    tomorrowQfriendLayout.setLayoutParams(tomorrowQFriendParams);

                    RelativeLayout.LayoutParams tomorrowColorParams = (RelativeLayout.LayoutParams) tomorrowColorLayout.getLayoutParams();
                    tomorrowColorParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowColorParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_qfriend_layout);
                    tomorrowColorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowColorLayout.setLayoutParams(tomorrowColorParams);

                    RelativeLayout.LayoutParams tomorrowNumberParams = (RelativeLayout.LayoutParams) tomorrowNumberLayout.getLayoutParams();
                    tomorrowNumberParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_color_layout);
                    tomorrowNumberLayout.setLayoutParams(tomorrowNumberParams);

                    // Date line drawables scale with the screen width relative to 360 dp; for
                    // example at 320 dp the factor is 0.889, so a width of 90 becomes 80 while the
                    // height stays unscaled.
                    float factor = (float) (activity.getResources().getConfiguration().screenWidthDp) / 360.0f;
                    Drawable[] compoundDrawableList = consTodayDate.getCompoundDrawables();
                    Drawable left = compoundDrawableList[0];
                    Drawable right = compoundDrawableList[2];
                    // getCompoundDrawables returns left, top, right, bottom, so indexes 0 and 2
                    // are the side lines; a label missing either one is left as it is.
                    if (left != null && right != null) {
                        left.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        right.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        consTodayDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = consTomorrowDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        right.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        consTomorrowDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = consWeekDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        right.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        consWeekDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = monthDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        right.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        monthDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = yearDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        right.setBounds(0, 0, (int) (dateLineWidth * factor), dateLineHeight);
                        yearDate.setCompoundDrawables(left, null, right, null);
                    }

                } else {
                    // today
                    RelativeLayout.LayoutParams healthParams = (RelativeLayout.LayoutParams) todayHealthIndex.getLayoutParams();
                    healthParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    healthParams.addRule(RelativeLayout.BELOW, R.id.today_all_view);
                    healthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    todayHealthIndex.setLayoutParams(healthParams);

                    RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) todayMoneyIndex.getLayoutParams();
                    moneyParams.addRule(RelativeLayout.BELOW, R.id.today_health_index);
                    todayMoneyIndex.setLayoutParams(moneyParams);

                    RelativeLayout.LayoutParams workParams = (RelativeLayout.LayoutParams) todayWorkIndex.getLayoutParams();
                    workParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    workParams.addRule(RelativeLayout.BELOW, R.id.today_health_index);
                    workParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    todayWorkIndex.setLayoutParams(workParams);

                    RelativeLayout.LayoutParams qFriendParams = (RelativeLayout.LayoutParams) todayQfriendLayout.getLayoutParams();
                    qFriendParams.addRule(RelativeLayout.BELOW, R.id.today_money_index);
                    todayQfriendLayout.setLayoutParams(qFriendParams);

                    RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) todayColorLayout.getLayoutParams();
                    colorParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    colorParams.addRule(RelativeLayout.BELOW, R.id.today_money_index);
                    colorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    todayColorLayout.setLayoutParams(colorParams);

                    RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) todayNumberLayout.getLayoutParams();
                    numberParams.addRule(RelativeLayout.BELOW, R.id.today_qfriend_layout);
                    todayNumberLayout.setLayoutParams(numberParams);

                    // tomorrow
                    RelativeLayout.LayoutParams tomorrowHealthParams = (RelativeLayout.LayoutParams) tomorrowHealthIndex.getLayoutParams();
                    tomorrowHealthParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowHealthParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_all_view);
                    tomorrowHealthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowHealthIndex.setLayoutParams(tomorrowHealthParams);

                    RelativeLayout.LayoutParams tomorrowMoneyParams = (RelativeLayout.LayoutParams) tomorrowMoneyIndex.getLayoutParams();
                    tomorrowMoneyParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_health_index);
                    tomorrowMoneyIndex.setLayoutParams(tomorrowMoneyParams);

                    RelativeLayout.LayoutParams tomorrowWorkParams = (RelativeLayout.LayoutParams) tomorrowWorkIndex.getLayoutParams();
                    tomorrowWorkParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowWorkParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_health_index);
                    tomorrowWorkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowWorkIndex.setLayoutParams(tomorrowWorkParams);

                    RelativeLayout.LayoutParams tomorrowQFriendParams = (RelativeLayout.LayoutParams) tomorrowQfriendLayout.getLayoutParams();
                    tomorrowQFriendParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_money_index);
                    tomorrowQfriendLayout.setLayoutParams(tomorrowQFriendParams);

                    RelativeLayout.LayoutParams tomorrowColorParams = (RelativeLayout.LayoutParams) tomorrowColorLayout.getLayoutParams();
                    tomorrowColorParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tomorrowColorParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_money_index);
                    tomorrowColorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tomorrowColorLayout.setLayoutParams(tomorrowColorParams);

                    RelativeLayout.LayoutParams tomorrowNumberParams = (RelativeLayout.LayoutParams) tomorrowNumberLayout.getLayoutParams();
                    tomorrowNumberParams.addRule(RelativeLayout.BELOW, R.id.tomorrow_qfriend_layout);
                    tomorrowNumberLayout.setLayoutParams(tomorrowNumberParams);

                    // In two-column mode the date lines go back to their unscaled width.
                    Drawable[] compoundDrawableList = consTodayDate.getCompoundDrawables();
                    Drawable left = compoundDrawableList[0];
                    Drawable right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        right.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        consTodayDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = consTomorrowDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        right.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        consTomorrowDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = consWeekDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        right.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        consWeekDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = monthDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        right.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        monthDate.setCompoundDrawables(left, null, right, null);
                    }

                    compoundDrawableList = yearDate.getCompoundDrawables();
                    left = compoundDrawableList[0];
                    right = compoundDrawableList[2];
                    if (left != null && right != null) {
                        left.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        right.setBounds(0, 0, dateLineWidth, dateLineHeight);
                        yearDate.setCompoundDrawables(left, null, right, null);
                    }
                }
                // Stored only after a pass has applied its mode, so the next pass can skip an
                // unchanged layout.
                lastColumnMode = columnMode;
            }
        });
    }

    /**
     * Reference width in dp: narrower screens get a scaled pager, wider ones a pager fixed at this
     * width.
     */
    private static final int PAGER_WIDTH_DP = 360; // Base width for calculations
    /**
     * Sets the pager's width and horizontal padding and the static pagerPadding and pageViewWidth,
     * and returns the scale factor. A width of 0 is treated like a wide screen. For example at 320
     * dp the factor is 320 / 360 = 0.889, so a padding of 36 pixels becomes 32 and the pager is as
     * wide as the screen; at 360 dp or more the factor is 1.0 and the unscaled values are used.
     */
    private float adjustPagerWidth() {
        int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        ViewGroup.LayoutParams pagerParams = consPager.getLayoutParams();
        float density = 1.0f;
        if (screenWidthDp != 0 && screenWidthDp < PAGER_WIDTH_DP) {
            density = (float) (screenWidthDp) / PAGER_WIDTH_DP;
            pagerPadding = (int) (pageViewPaddingHorizontal * density);
            pageViewWidth = (int) (activity.getResources().getDimensionPixelSize(R.dimen.discover_cons_page_view_width) * density);
            consPager.setPaddingRelative(pagerPadding, 0, pagerPadding, 0);
            pagerParams.width = DensityUtils.dp2Px(screenWidthDp);
        } else {
            pagerParams.width = DensityUtils.dp2Px(PAGER_WIDTH_DP);
            // This branch replaces the pagerPadding read from the pager padding resource in
            // onCreateView with the page view padding.
            pagerPadding = pageViewPaddingHorizontal;
            pageViewWidth = activity.getResources().getDimensionPixelSize(R.dimen.discover_cons_page_view_width);
            consPager.setPaddingRelative(pageViewPaddingHorizontal, 0, pageViewPaddingHorizontal, 0);
        }
        consPager.setLayoutParams(pagerParams);

        return density;
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the activity held by the base class rather than the fragment's own context;
     * updateSubscribeBg and updateTitleBg check this for null.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Fills the tomorrow views. A null item is ignored, so the content hidden by notifySelection
     * stays hidden. switchTab shows the selected period, which is not always tomorrow if the user
     * has switched tabs in the meantime.
     */
    @Override
    public void onTomorrowDataLoaded(ConstellationData item) {
        if (item == null) {
            return;
        }

        scrollView.setVisibility(View.VISIBLE);
        consPager.setVisibility(View.VISIBLE);
        contentLinear.setVisibility(View.VISIBLE);
        switchTab(selectedType);
        tabContent.setVisibility(View.VISIBLE);

        tomorrowData = item;

        String tomorrowAll = tomorrowData.getAll();
        String tomorrowWork = tomorrowData.getWork();
        String tomorrowLove = tomorrowData.getLove();
        String tomorrowHealth = tomorrowData.getHealth();
        String tomorrowMoney = tomorrowData.getMoney();
        try {
            // The rating is five times the parsed percentage; the headline shows it to one decimal
            // and drops a zero fraction. For example 3.84 gives Math.round(38.4) = 38, so "3.8";
            // 4.0 gives 40 / 10 = 4.0, whose fraction is 0, so "4".
            float tomorrowAllFloat = 5.0f * CommonUtils.parsePercent(tomorrowAll);
            float tomorrowAllRate = Math.round(tomorrowAllFloat * 10) / 10f;
            int tomorrowAllRateInt = (int) tomorrowAllRate;
            if (tomorrowAllRate - tomorrowAllRateInt > 0) {
                tomorrowIntegratedRate.setText(tomorrowAllRate + "");
            } else {
                tomorrowIntegratedRate.setText(tomorrowAllRateInt + "");
            }

            // If parsing fails partway, the ratings set before the failure stay and the rest keep
            // their previous values; the exception is logged.
            tomorrowAllIndex.setRating(tomorrowAllFloat);
            tomorrowWorkIndex.setRating(5.0f * CommonUtils.parsePercent(tomorrowWork));
            tomorrowLoveIndex.setRating(5.0f * CommonUtils.parsePercent(tomorrowLove));
            tomorrowHealthIndex.setRating(5.0f * CommonUtils.parsePercent(tomorrowHealth));
            tomorrowMoneyIndex.setRating(5.0f * CommonUtils.parsePercent(tomorrowMoney));
        } catch (Exception e) {
            // 处理异常，例如日志记录
            CalLog.error(TAG, "fail to show tomorrow cons, exception is ", e);
        }

        // The text fields are filled after the catch block, so they update even when the ratings
        // could not be parsed.
        tomorrowQfriend.setText(tomorrowData.getQfriend());
        tomorrowColor.setText(tomorrowData.getColor());
        tomorrowNumber.setText(tomorrowData.getNumber());

        tomorrowAllLayout.setText(tomorrowData.getSummary());
        consTomorrowDate.setText(tomorrowData.getDatetime());
    }

    /**
     * Same flow as onTomorrowDataLoaded for the today views: caches the item, shows the content
     * and derives the headline rating and the five ratings from the parsed percentages.
     */
    @Override
    public void onTodayDataLoaded(ConstellationData item) {
        if (item == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        consPager.setVisibility(View.VISIBLE);
        contentLinear.setVisibility(View.VISIBLE);
        switchTab(selectedType);
        tabContent.setVisibility(View.VISIBLE);

        todayData = item;

        String todayAll = todayData.getAll();
        String todayWork = todayData.getWork();
        String todayLove = todayData.getLove();
        String todayHealth = todayData.getHealth();
        String todayMoney = todayData.getMoney();

        try {
            float todayALLFloat = 5.0f * CommonUtils.parsePercent(todayAll);
            float todayAllRate = Math.round(todayALLFloat * 10) / 10f;
            int todayAllRateInt = (int) todayAllRate;
            if (todayAllRate - todayAllRateInt > 0) {
                todayIntegratedRate.setText(todayAllRate + "");
            } else {
                todayIntegratedRate.setText(todayAllRateInt + "");
            }

            todayAllIndex.setRating(todayALLFloat);
            todayWorkIndex.setRating(5.0f * CommonUtils.parsePercent(todayWork));
            todayLoveIndex.setRating(5.0f * CommonUtils.parsePercent(todayLove));
            todayHealthIndex.setRating(5.0f * CommonUtils.parsePercent(todayHealth));
            todayMoneyIndex.setRating(5.0f * CommonUtils.parsePercent(todayMoney));
        } catch (Exception e) {
            // 处理异常，例如日志记录
            CalLog.error(TAG, "fail to show today cons, exception is ", e);
        }
        todayQfriend.setText(todayData.getQfriend());
        todayColor.setText(todayData.getColor());
        todayNumber.setText(todayData.getNumber());
        todayAllLayout.setText(todayData.getSummary());
        consTodayDate.setText(todayData.getDatetime());
    }

    /**
     * The month period has no ratings; it writes the date from getDate and four text sections.
     */
    @Override
    public void onMonthDataLoaded(ConstellationData item) {
        if (item == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        consPager.setVisibility(View.VISIBLE);
        contentLinear.setVisibility(View.VISIBLE);
        switchTab(selectedType);
        tabContent.setVisibility(View.VISIBLE);

        monthData = item;

        monthDate.setText(monthData.getDate());
        monthAllView.setText(monthData.getAll());
        monthLoveView.setText(monthData.getLove());
        monthWorkView.setText(monthData.getWork());
        monthMoneyView.setText(monthData.getMoney());
    }

    /**
     * Caches the week result and fills its date and three text sections; a null item leaves the
     * content hidden.
     */
    @Override
    public void onWeekDataLoaded(ConstellationData item) {
        if (item == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        consPager.setVisibility(View.VISIBLE);
        contentLinear.setVisibility(View.VISIBLE);
        switchTab(selectedType);
        tabContent.setVisibility(View.VISIBLE);

        weekData = item;
        consWeekDate.setText(weekData.getDate());
        weekLoveLayout.setText(weekData.getLove());
        weekWorkLayout.setText(weekData.getWork());
        weekMoneyView.setText(weekData.getMoney());
    }

    /**
     * Caches the year result; the finance value goes into yearMoneyView and the getMima value into
     * yearCodeView.
     */
    @Override
    public void onYearDataLoaded(ConstellationData item) {
        if (item == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        consPager.setVisibility(View.VISIBLE);
        contentLinear.setVisibility(View.VISIBLE);
        switchTab(selectedType);
        tabContent.setVisibility(View.VISIBLE);

        yearData = item;
        yearDate.setText(yearData.getDate());
        yearLoveView.setText(yearData.getLove());
        yearMoneyView.setText(yearData.getFinance());
        yearCodeView.setText(yearData.getMima());
    }

    /**
     * Sets the subscribe bar to subscribeLayoutColor at a factor of exactly zero and to color 0
     * otherwise, then calls updateSubscribeBg, which replaces that color unless it returns early
     * on a large screen or without a context.
     */
    @Override
    public void onBottomAlphaChanged(float oldFactor) {
        if (oldFactor == 0) {
            subscribeLayout.setBackgroundColor(subscribeLayoutColor);
        } else {
            subscribeLayout.setBackgroundColor(0);
        }
        updateSubscribeBg(oldFactor);
        super.onBottomAlphaChanged(oldFactor);
    }

    /**
     * Recolors the title bar from the scroll factor before the base class handles the change.
     */
    @Override
    public void onTopAlphaChanged(float oldFactor) {
        updateTitleBg(oldFactor);
        super.onTopAlphaChanged(oldFactor);

    }

    /**
     * Builds the view once per fragment: reads dimensions and colors, restores the selection,
     * looks up every view, then sets up the toolbar, scroll listener, subscribe button, carousel
     * and tabs, and finally requests the subject and schedules the card layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class reports that the content view is already present, the existing root
        // is returned without repeating any setup.
        if (detachContentView()) {
            return rootView;
        }
        // Without arguments no layout is inflated and null is returned.
        if (savedArgs == null) {
            CalLog.error("ConsInfoFragment", "bundle is null");
            return null;
        }
        rootView = inflater.inflate(R.layout.activity_cons_details, container, false);

        final Resources resources = getResources();
        // These static metrics must be read before setupPager, which uses
        // pageViewPaddingHorizontal through adjustPagerWidth and overwrites pagerPadding.
        pageViewWidth = resources.getDimensionPixelSize(R.dimen.discover_cons_page_view_width);
        pagerPadding = resources.getDimensionPixelSize(R.dimen.discover_cons_pager_padding);
        centerToFirstOffset = resources.getDimensionPixelSize(R.dimen.discover_cons_center_to_first_offset);
        firstToSecondOffset = resources.getDimensionPixelSize(R.dimen.discover_cons_first_to_second_offset);
        dateLineWidth = resources.getDimensionPixelSize(R.dimen.discover_cons_date_line_width);
        dateLineHeight = resources.getDimensionPixelSize(R.dimen.discover_cons_date_line_height);

        // getDimensionPixelOffset truncates the converted value, while getDimensionPixelSize above
        // rounds it and keeps a non-zero size at least one pixel.
        pageViewPaddingHorizontal = resources.getDimensionPixelOffset(R.dimen.discover_cons_page_view_padding_horizontal);

        isLargeScreen = com.torviria.core.utils.BlurMaterialUtils.e(getContext());

        noNetworkBgColor = resources.getColor(R.color.discover_cons_no_network_bg_color);
        subscribeLayoutColor = resources.getColor(R.color.discover_cons_subscribe_layout_color);

        // The divider under the title is hidden when CommonUtils.isCardStyleEnabled returns true.
        if (CommonUtils.isCardStyleEnabled()) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        fromSource = savedArgs.getString("from");
        // Saved instance state wins and restores both entry and period; a fresh start takes the
        // entry from preferences, defaulting to 0, and always opens on period 0.
        if (savedInstanceState != null) {
            selectedCons = savedInstanceState.getInt(keyBundleSelect, 0);
            selectedType = savedInstanceState.getInt(keyBundleType, 0);
        } else {
            SharedPreferences preferences =
                    MMKVUtils.getSharedPreferences2(activity, "http_request_time");
            selectedCons = preferences.getInt("discover_cons_select", 0);
            selectedType = 0;
        }

        // Recorded after the restore, so notifySelection reports a change only relative to what
        // this view opened with.
        initialSelect = selectedCons;
        typeNames = resources.getStringArray(R.array.discover_cons_type_name);

        contentLinear = (LinearLayout) rootView.findViewById(R.id.linear);
        parentView = rootView.findViewById(R.id.parent_view);

        //tabs
        tabContent = rootView.findViewById(android.R.id.tabcontent);

        //today
        //具体控件
        todayAllIndex = rootView.findViewById(R.id.today_all_index);
        todayWorkIndex = rootView.findViewById(R.id.today_work_index);
        todayQfriendLayout = rootView.findViewById(R.id.today_qfriend_layout);
        todayColorLayout = rootView.findViewById(R.id.today_color_layout);
        todayNumberLayout = rootView.findViewById(R.id.today_number_layout);
        todayLoveIndex = rootView.findViewById(R.id.today_love_index);
        todayHealthIndex = rootView.findViewById(R.id.today_health_index);
        todayMoneyIndex = rootView.findViewById(R.id.today_money_index);
        todayQfriend = rootView.findViewById(R.id.today_qfriend);
        todayNumber = rootView.findViewById(R.id.today_number);
        todayColor = rootView.findViewById(R.id.today_color);
        todayAllLayout = rootView.findViewById(R.id.today_all_layout);
        consTodayDate = rootView.findViewById(R.id.cons_today_date);

        //tomorrow
        //具体控件
        tomorrowAllIndex = rootView.findViewById(R.id.tomorrow_all_index);
        tomorrowWorkIndex = rootView.findViewById(R.id.tomorrow_work_index);
        tomorrowLoveIndex = rootView.findViewById(R.id.tomorrow_love_index);
        tomorrowHealthIndex = rootView.findViewById(R.id.tomorrow_health_index);
        tomorrowMoneyIndex = rootView.findViewById(R.id.tomorrow_money_index);
        tomorrowQfriend = rootView.findViewById(R.id.tomorrow_qfriend);
        tomorrowNumber = rootView.findViewById(R.id.tomorrow_number);
        tomorrowColor = rootView.findViewById(R.id.tomorrow_color);
        tomorrowAllLayout = rootView.findViewById(R.id.tomorrow_all_layout);
        consTomorrowDate = rootView.findViewById(R.id.cons_tomorrow_date);
        tomorrowQfriendLayout = rootView.findViewById(R.id.tomorrow_qfriend_layout);
        tomorrowColorLayout = rootView.findViewById(R.id.tomorrow_color_layout);
        tomorrowNumberLayout = rootView.findViewById(R.id.tomorrow_number_layout);

        //week
        consWeekDate = rootView.findViewById(R.id.cons_week_date);
        weekLoveLayout = rootView.findViewById(R.id.week_love_layout);
        weekWorkLayout = rootView.findViewById(R.id.week_work_layout);
        weekMoneyView = rootView.findViewById(R.id.week_money_layout);

        //month
        monthDate = rootView.findViewById(R.id.cons_month_date);
        monthAllView = rootView.findViewById(R.id.month_all_layout);
        monthLoveView = rootView.findViewById(R.id.month_love_layout);
        monthWorkView = rootView.findViewById(R.id.month_work_layout);
        monthMoneyView = rootView.findViewById(R.id.month_money_layout);

        //year
        yearDate = rootView.findViewById(R.id.cons_year_date);
        yearLoveView = rootView.findViewById(R.id.year_love_layout);
        yearCodeView = rootView.findViewById(R.id.year_code_layout);
        yearMoneyView = rootView.findViewById(R.id.year_money_layout);

        tabToday = rootView.findViewById(R.id.tab_today);
        tabTomorrow = rootView.findViewById(R.id.tab_tomorrow);
        tabWeek = rootView.findViewById(R.id.tab_week);
        tabMonth = rootView.findViewById(R.id.tab_month);
        tabYear = rootView.findViewById(R.id.tab_year);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);

        todayIntegratedRate = rootView.findViewById(R.id.tv_integrated_rate_today);
        tomorrowIntegratedRate = rootView.findViewById(R.id.tv_integrated_rate_tomorrow);
        todayIntegratedRate.setTypeface(TextPaintUtil.getWeightTypeface(70));
        tomorrowIntegratedRate.setTypeface(TextPaintUtil.getWeightTypeface(70));

        // The navigation button passes back presses to the activity, and the share item is added
        // at once, before any data has loaded.
        toolbar = rootView.findViewById(R.id.title_layout);
        toolbar.setTitle(getResources().getString(R.string.cons_card_label));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        setupMenu(true);

        // The listener reads scrollView when clicked, so assigning the field a few lines below is
        // early enough.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(scrollView);
            }
        });

        scrollView = rootView.findViewById(R.id.scroll_view);
        titleBlurLayout = rootView.findViewById(R.id.blur_title_layout);
        // Routes scroll changes to onScrollChange, which recolors the scroll background around the
        // 100-pixel threshold.
        scrollView.setOnScrollChangeListener(this);
        scrollView.setScrollBarEnabled(true);

        subscribeLayout = rootView.findViewById(R.id.subscribe_layout);
        setBlurLayout(subscribeLayout);
        setupContentLayout(scrollView, subscribeLayout, titleBlurLayout);

        subscribeButton = rootView.findViewById(R.id.btn_subscribe);
        // The button stays disabled until onSubjectLoaded confirms a subject id above 0.
        subscribeButton.setClickable(false);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled again during the request; onSubscribeResult enables it. The action
                // follows the button text: if it reads the subscribe label, the request
                // subscribes, otherwise it unsubscribes.
                subscribeButton.setClickable(false);
                boolean isSubscribe = TextUtils.equals(subscribeButton.getButtonTextView().getText(), getString(R.string.subscribe));
                presenter.updateSubscribeState(5, isSubscribe);
                // Reports "0" when subscribing and "1" when unsubscribing.
                VcdAssistant.getInstance(activity).reportCardStatus(
                        getString(R.string.cons_card_title_string), isSubscribe ? "0" : "1", "1");
            }
        });
        // setupPager depends on selectedCons, so it runs after the restore above.
        setupPager();

        // Without exactly five labels no tabs are built and the page stays on the restored period.
        if (typeNames.length == tabIds.length) {
            setupTabs();
        }

        if (presenter != null) {
            // The same subject id is passed to updateSubscribeState by the subscribe button.
            presenter.loadSubject(5);
        }
        // Runs after the rating views are looked up, because it returns early when todayLoveIndex
        // is null.
        layoutConsCards();
        return rootView;
    }

    /**
     * Removing the listener here means page changes while the fragment is stopped clear no caches
     * and issue no requests.
     */
    @Override
    public void onStop() {
        super.onStop();
        consPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Removing before adding keeps a single registration even if onResume runs again without an
     * onStop in between.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        consPager.removeOnPageChangeListener(pageChangeListener);
        consPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Sets selectedType from the tapped label and either shows the cached result or requests it.
     * For example tapping the third label sets type 2; with weekData still null it calls
     * notifySelection(selectedCons, 2), otherwise switchTab(2). Any label that matches none of the
     * first four is treated as the year period.
     */
    public void selectTab(String tabName) {
        if (tabName.equals(typeNames[0])) {
            selectedType = 0;
            if (todayData == null) {
                notifySelection(selectedCons, 0);
            } else {
                switchTab(0);
            }
        } else if (tabName.equals(typeNames[1])) {
            selectedType = 1;
            if (tomorrowData == null) {
                notifySelection(selectedCons, 1);
            } else {
                switchTab(1);
            }
        } else if (tabName.equals(typeNames[2])) {
            selectedType = 2;
            if (weekData == null) {
                notifySelection(selectedCons, 2);
            } else {
                switchTab(2);
            }
        } else if (tabName.equals(typeNames[3])) {
            selectedType = 3;
            if (monthData == null) {
                notifySelection(selectedCons, 3);
            } else {
                switchTab(3);
            }
        } else {
            selectedType = 4;
            if (yearData == null) {
                notifySelection(selectedCons, 4);
            } else {
                switchTab(4);
            }
        }
    }

    /**
     * Re-runs the card layout and pager sizing for the new configuration, then moves the pager one
     * page and back to the original item 50 ms apart. For example at item 123 it moves to 124 if
     * the adapter has more than 124 items, else to 122, and returns to 123. While the page-change
     * listener is registered, both moves reach onPageSelected, which clears the caches and
     * requests data for each page in turn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        addLayoutListener();
        layoutConsCards();
        pagerAdapter.updateDimensions(adjustPagerWidth());
        final int currentItem = consPager.getCurrentItem();
        consPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                consPager.setCurrentItem(
                        consPagerAdapter.getCount() > currentItem + 1 ? currentItem + 1 :
                                currentItem - 1,
                        true);
                consPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        consPager.setCurrentItem(currentItem, true);
                    }
                }, 50);
                addLayoutListener();
            }
        }, 50);
    }

    /**
     * With refreshIfFailed true, repeats the request for the current selection, hides whichever
     * error pages were inflated, restores the share item and reapplies the theme; with false
     * nothing happens.
     */
    @Override
    public void onNetworkChanged(boolean refreshIfFailed) {
        if (refreshIfFailed) {
            notifySelection(selectedCons, selectedType);
            subscribeLayout.setVisibility(View.VISIBLE);
            if (netNotConnectLayout != null) {
                netNotConnectLayout.setVisibility(View.GONE);
                netNotConnectView.dismiss();
            }
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
                netErrorView.dismiss();
            }
            setupMenu(true);

            applyThemeColors(themeForIndex(themeBackgrounds[selectedCons]), true);
        }
    }

    /**
     * Repeats the request for the current entry and period and always returns true.
     */
    @Override
    public boolean applyPolicy() {
        notifySelection(selectedCons, selectedType);
        return true;
    }

    @Override
    public void onNetworkError() {
        showNetError();
    }

    @Override
    public void onNetworkNotConnected() {
        showNotConnected();

    }

    /**
     * Remembers the scroll direction and swaps the scroll background around 100 pixels. For
     * example scrolling down to 150 paints the title background once; scrolling back up to 80
     * restores the theme color once, since both branches compare against currentBgColor before
     * painting.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        this.scrollingDown = scrollY > oldScrollY;
        this.scrollingUp = scrollY < oldScrollY;

        if (scrollingUp && scrollY <= 100) {
            if (targetBgColor != currentBgColor) {
                setScrollBackground(targetBgColor);
                currentBgColor = targetBgColor;
            }
        } else if (scrollingDown && scrollY > 100) {
            if (currentBgColor != getResources().getColor(R.color.main_title_background)) {
                currentBgColor = getResources().getColor(R.color.main_title_background);
                setScrollBackground(currentBgColor);
            }
        }
    }

    /**
     * currentBgColor is the color last painted on the scroll view and targetBgColor the theme
     * color from applyThemeColors; onScrollChange moves between them.
     */
    int currentBgColor;
    int targetBgColor;

    /**
     * Saves the entry and period so onCreateView can restore them ahead of the stored preference.
     */
    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        outBundle.putInt(keyBundleSelect, selectedCons);
        outBundle.putInt(keyBundleType, selectedType);
    }

    /**
     * Stores the current entry for the next fresh launch, stops the progress animation and reports
     * the time since onResume. The source is "2" when the launch source is one of the two widget
     * values, "3" when the launch type is "flip", and "1" otherwise.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences =
                MMKVUtils.getSharedPreferences2(activity, "http_request_time");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("discover_cons_select", selectedCons);
        editor.apply();

        String source = "1";
        if ("widget_agenda".equals(activity.getLaunchSource())
                || "widget_calendar".equals(activity.getLaunchSource())) {
            source = "2";
        } else if ("flip".equals(activity.getLaunchType())) {
            source = "3";
        }
        VProgressBar viewPager;
        if ((viewPager = this.progressBar) != null) {
            viewPager.stopAnimation();
        }
        VcdAssistant.getInstance(activity).reportPageDuration(
                "9",
                System.currentTimeMillis() - this.resumeTime,
                source, null, null);
    }

    /**
     * Releases the shared screenshot helper and dismisses the guide dialog if one was shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenShotShareHelper.getInstance().release();
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    /**
     * Shares a capture of the carousel together with the visible period view; selectedType picks
     * the view, and any value outside 0 to 4 falls back to today.
     */
    protected void share() {
        if (shareInProgress) return;
        shareInProgress = true;

        View shareTabView;
        switch (selectedType) {
            case 0:
                shareTabView = tabToday;
                break;
            case 1:
                shareTabView = tabTomorrow;
                break;
            case 2:
                shareTabView = tabWeek;
                break;
            case 3:
                shareTabView = tabMonth;
                break;
            case 4:
                shareTabView = tabYear;
                break;
            default:
                shareTabView = tabToday;
                break;
        }

        // The two views are passed in this order to the share helper along with its icon, text and
        // four pixel offsets.
        ScreenShotShareHelper.getInstance().shareViewsWithResource(activity, new View[] {pagerLayout, shareTabView},
                new Boolean[] {false, true}, new Integer[] {1, 0}, R.drawable.discover_icon_share_vivo,
                activity.getResources().getString(R.string.discover_share_vivo_text),
                activity.getResources().getDimensionPixelOffset(R.dimen.dp_13),
                activity.getResources().getDimensionPixelOffset(R.dimen.dp_26),
                activity.getResources().getDimensionPixelOffset(R.dimen.dp_28),
                activity.getResources().getDimensionPixelOffset(R.dimen.dp_42), new ScreenShotShareHelper.DoneListener() {

                    @Override
                    public void onDone() {
                        // Clears the guard; if this callback never runs, later share calls return
                        // immediately.
                        shareInProgress = false;
                    }
                });
    }

    /**
     * Shows "unsubscribe" when the subject is enabled and "subscribe" otherwise, and enables the
     * button, only for a subject id above 0; the status report is sent whenever the button exists,
     * whatever the id.
     */
    @Override
    public void onSubjectLoaded(Subject subject) {
        if (subscribeButton != null) {
            if (subject.getSubjectId() > 0) {
                subscribeButton.setText(getString(subject.isEnabled() ? R.string.unsubscribe : R.string.subscribe));
                subscribeButton.setClickable(true);
            }
            VcdAssistant.getInstance(activity).reportFestivalStatus(
                    BANNER_TITLE_CONS, subject.isEnabled() ? "0" : "1", fromSource);
        }
    }

    /**
     * Re-enables the button and sets its text from isSuccess alone, then shows the matching toast.
     * The guide dialog is shown only while the stored flag is 0, and the flag is set to 1 right
     * away, so it appears once across launches; onDestroy dismisses it.
     */
    @Override
    public void onSubscribeResult(int subjectId, boolean isSuccess) {
        if (subscribeButton != null) {
            subscribeButton.setClickable(true);
            subscribeButton.setText(getString(isSuccess ? R.string.unsubscribe : R.string.subscribe));
        }
        if (isSuccess) {
            Toast.makeText(activity, getResources().getString(R.string.succeeded_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.cancelled_subscribe), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences preferences = MMKVUtils.getSharedPreferences2(activity,
                "http_request_time");
        if (preferences.getInt("sp_normal_subject_guide", 0) == 0) {
            guideDialog = SubjectGuideDialog.showSubjectGuideDialog(activity, false);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("sp_normal_subject_guide", 1);
            editor.apply();
        }
    }

    /**
     * Called by the base class to create the presenter that receives this fragment as its view.
     */
    @Override
    protected ConstellationPresenter createPresenter() {
        return new ConstellationPresenter(this);
    }

    /**
     * Holds the fragment through a weak reference, so the listener does not keep it reachable;
     * every callback returns early when the fragment has been collected or its activity is no
     * longer alive.
     */
    private static class PagerChangeListener implements ViewPager.OnPageChangeListener {
        WeakReference fragmentRef;

        PagerChangeListener(ConsInfoFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ConsInfoFragment fragment = (ConsInfoFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }

            // During a drag, position is the page on the left of the visible pair. For example
            // with lastPage 123, moving toward 124 reports 123, giving true, and moving toward 122
            // reports 122, giving false.
            if (fragment.lastPage <= position) {
                pageMovingLeft = true;
            } else {
                pageMovingLeft = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            ConsInfoFragment fragment = (ConsInfoFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            // Maps the pager item back to an entry; for example item 125 gives 125 % 12 = 5.
            fragment.selectedCons = position % 12;

            // Results belong to the previous entry, so all five caches are dropped and any later
            // tab switch issues a request.
            fragment.todayData = null;
            fragment.tomorrowData = null;
            fragment.weekData = null;
            fragment.monthData = null;
            fragment.yearData = null;
            // Updates the accessibility description and announces the new entry, using the name at
            // the current item % 12.
            String[] consNameArray = fragment.getResources().getStringArray(R.array.discover_cons_name);
            fragment.consPager
                    .setContentDescription(consNameArray[fragment.consPager.getCurrentItem() % 12]
                            + "," + fragment.getResources().getString(R.string.multiple_page_view));
            fragment.consPager
                    .announceForAccessibility(consNameArray[fragment.consPager.getCurrentItem() % 12]
                            + "," + fragment.getResources().getString(R.string.multiple_page_view));
            // Requests the new entry with the period that was already selected, so the same tab
            // stays open.
            fragment.notifySelection(fragment.selectedCons, fragment.selectedType);

            int[] theme = themeForIndex(themeBackgrounds[fragment.selectedCons]);
            // immediate is false here, so the loading layout keeps the title background while the
            // new data is loading.
            fragment.applyThemeColors(theme, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            ConsInfoFragment fragment = (ConsInfoFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!CommonUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            // State 0 is the idle state, so lastPage only changes once a scroll has fully settled.
            if (state == 0) {
                fragment.lastPage = fragment.consPager.getCurrentItem();
            }
        }
    }
}
