/*
 * Runs the tab bar on the main calendar screen. It builds five tabs, turns a tab selection into a
 * numeric view type, and stores view-type and tab-visibility choices in shared preferences. The
 * constructor calls initTabs, which calls applyLayout to place the tab container and content
 * container by screen size level. show and hide animate the tab container sliding up or down while
 * the header view shrinks or grows, and the animating flag rejects any call that would overlap a
 * running animation. A selection reports tab-index changes to a tracker and tells a
 * ViewTypeListener, unless selectTabSilently has turned notification off.
 */
package com.evmerel.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import app.analytics.VcdTracker;
import display.DensityUtil;
import app.util.CalLog;
import app.util.CommonUtils;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

public class MainViewTabController {
    /**
     * Tab labels in display order; an index into this array is the tab position that tabIndexOf
     * returns.
     */
    private String[] tabTitles;
    private MainActivity activity;
    /**
     * Current view type: 6, 7, 8 or 9 for tabs 0, 2, 3 and 4, and 0, 1 or 2 (the month variants)
     * for tab 1.
     */
    private int viewType;
    private boolean locked;
    private VTabLayout tabLayout;
    private RelativeLayout tabContainer;
    private ViewTypeListener listener;
    private SharedPreferences preferences;
    private static final String TAG = "MainViewTabController";
    /**
     * True from the moment show or hide starts an animation until that animation ends or is
     * cancelled.
     */
    private boolean animating;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private RelativeLayout toolbarContainer;
    private RelativeLayout contentContainer;
    private RelativeLayout headerContainer;
    /**
     * Full tab margins saved by applyLayout; the animations scale the tab's margins between zero
     * and these values.
     */
    private int topMarginPx;
    private int bottomMarginPx;
    /**
     * Optional listener that every lifecycle event of both animators is passed on to.
     */
    private AnimatorListenerAdapter animatorListener;
    /**
     * Stays -1 until applyLayout reads the stored visibility preference into it.
     */
    private int tabVisibilityPref = -1;
    /**
     * Set to false only by selectTabSilently, which keeps the listener from hearing about that
     * selection.
     */
    private boolean notifyEnabled = true;
    private boolean landWeekMode;

    /**
     * Called after a tab selection with the previous and new view types; setViewType does not
     * trigger it.
     */
    public interface ViewTypeListener {
        void onViewTypeChanged(int oldViewType, int newViewType);
    }

    public MainViewTabController(MainActivity activity, VTabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        // The parent is cast to RelativeLayout, so the tab layout must sit directly inside one.
        this.tabContainer = (RelativeLayout) tabLayout.getParent();
        preferences = PreferenceHelper.getPreferences(activity);
        // The three containers are looked up before initTabs runs, because initTabs calls
        // applyLayout, which sets their visibility and layout params.
        toolbarContainer = activity.findViewById(R.id.toolbar_container);
        contentContainer = activity.findViewById(R.id.content_container);
        headerContainer = activity.findViewById(R.id.app_bar_layout);
        tabLayout.updateCollapseProgress(1.0f, true);
        if (!CommonUtils.isSupportCardStyle()) {
            tabLayout.setFontScaleLevel(3);
        }
        initTabs();
    }
    //根据 Tab 下标获取 Tab 名
    public String viewTypeToTabName(int viewType) {
        // Maps a tab index (reportViewTypeChange passes one) to a one-based label string, e.g.
        // index 2 gives "3"; index 1 and any unlisted value give "2".
        switch (viewType) {
            case 0:
                return "1";
            case 2:
                return "3";
            case 3:
                return "4";
            case 4:
                return "5";
        }
        return "2";
    }

    public void applyLayout(int maxWidth) {
        // A size level of 4 or more takes the large-screen branch below.
        boolean largeScreen = DensityUtil.sizeLevel >= 4;
        tabVisibilityPref = preferences.getInt("preference_default_view_tab_visible", 1);
        // The preference defaults to 1 (shown), and a large screen shows the tabs even when 0 is
        // stored.
        if (tabVisibilityPref == 1 || largeScreen) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }

        int marginStart = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_margin_start);
        int marginEnd = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_margin_end);
        RelativeLayout.LayoutParams tabLp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        RelativeLayout.LayoutParams tabContainerLp = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
        int marginTop;
        int marginBottom;
        tabContainerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams contentLp;
        if (largeScreen) {
            toolbarContainer.setVisibility(View.GONE);
            tabContainer.setTranslationY(0);
            tabContainer.bringToFront();
            int screenWidthPx = DensityUtil.screenWidthPx;
            int tabWidth = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_type4_tab_max_width);
            int tabWidthHalf = tabWidth / 2;
            // Right edge of a tab row centred on the screen, plus the start margin. Example:
            // screen 2000 px, tab max 800 px and marginStart 40 give 400 + 1000 + 40 = 1440.
            int right = tabWidthHalf + screenWidthPx / 2 + marginStart;
            // initTabs passes 0, which means the screen width is the limit.
            if (maxWidth == 0) {
                maxWidth = screenWidthPx;
            }
            int margin = marginStart;
            // When the row would pass maxWidth, the tab width is shrunk to twice the room between
            // the screen centre and maxWidth less the fold padding. Example: maxWidth 1300 and
            // padding 24 give (1300 − 1000 − 24) × 2 = 552.
            if (right > maxWidth) {
                margin = activity.getResources().getDimensionPixelSize(R.dimen.fold_mode_left_right_padding);
                tabWidth = maxWidth - screenWidthPx / 2 - margin;
                tabWidth *= 2;
            }
            // The container is the tab width plus the chosen margin on each side, e.g. 552 + 24 +
            // 24 = 600.
            tabContainerLp.width = tabWidth + margin + margin;
            // On large screens the container no longer sits below the app bar. Its translation was
            // reset and it was brought to front above, so it is drawn fully over the content.
            tabContainerLp.removeRule(RelativeLayout.BELOW);
            // Below 840dp a centred row runs under the title at the start of its line: it stands at the end.
            if (DensityUtil.sizeLevel < 8) {
                tabContainerLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                tabContainerLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            marginTop = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_type4_top_margin);
            // On large screens only a top margin is kept and bottomMarginPx is 0, which is what
            // hasBottomInset reads.
            topMarginPx = marginTop;
            bottomMarginPx = 0;
            tabLp.topMargin = marginTop;
            tabLp.bottomMargin = 0;
            activity.getResources().getDimensionPixelSize(R.dimen.common_padding_medium);
            // New content params are built on each call, so rules from an earlier call do not
            // carry over; both branches build the same content params.
            contentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            contentLp.topMargin = 0;
            contentLp.bottomMargin = 0;
            contentLp.setMarginStart(marginStart);
            contentLp.setMarginEnd(marginEnd);
        } else {
            toolbarContainer.setVisibility(View.VISIBLE);
            // In the compact layout the header is drawn on top and the tab container is placed
            // below the app bar at full width.
            headerContainer.bringToFront();
            tabContainerLp.addRule(RelativeLayout.BELOW, R.id.app_bar_layout);
            tabContainerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            marginTop = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_type7_top_margin);
            topMarginPx = marginTop;
            marginBottom = activity.getResources().getDimensionPixelSize(R.dimen.calendar_view_type7_bottom_margin);
            bottomMarginPx = marginBottom;
            tabLp.topMargin = marginTop;
            tabLp.bottomMargin = marginBottom;
            contentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            contentLp.topMargin = 0;
            contentLp.bottomMargin = 0;
            contentLp.setMarginStart(marginStart);
            contentLp.setMarginEnd(marginEnd);
        }
        // tabContainerLp was changed in place above; only the tab and content params are set again
        // here.
        tabLayout.setLayoutParams(tabLp);
        contentContainer.setLayoutParams(contentLp);
    }

    public boolean isTabVisible() {
        // Reads the view itself rather than the preference, so it stays true during a hide until
        // that animation ends.
        return tabContainer.getVisibility() == View.VISIBLE;
    }

    public void show(RelativeLayout mContainer) {
        if (animating) {
            return;
        }
        // The container is made visible and the preference set to 1 before the animation starts,
        // while hide stores 0 only once its animation ends.
        tabContainer.setVisibility(View.VISIBLE);
        preferences.edit().putInt("preference_default_view_tab_visible", 1).apply();
        showTabs(mContainer);
    }

    public void hide(RelativeLayout mContainer) {
        if (animating) {
            return;
        }
        hideTabs(mContainer);
    }

    private void hideTabs(RelativeLayout mContainer) {
        // Set at once, not only in onAnimationStart, so a second show or hide in the same frame is
        // already rejected.
        animating = true;
        // The animator and its lifecycle listener are built once and reused. Each call adds a
        // fresh update listener, and the end and cancel callbacks remove it so listeners do not
        // pile up across runs.
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0, 1);
            hideAnimator.setDuration(350);
            // Cubic Bézier easing with control points (0.2, 0.15) and (0, 1).
            hideAnimator.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f));
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a completed hide makes the container GONE and stores 0; a cancelled
                    // hide leaves it visible and the preference unchanged.
                    tabContainer.setVisibility(View.GONE);
                    preferences.edit().putInt("preference_default_view_tab_visible", 0).apply();
                    animating = false;
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd(animation);
                    }
                    hideAnimator.removeAllUpdateListeners();
                    if (mContainer != null && activity != null) {
                        mContainer.setContentDescription(activity.getString(R.string.common_view));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                    if (animatorListener != null) {
                        animatorListener.onAnimationCancel(animation);
                    }
                    hideAnimator.removeAllUpdateListeners();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (animatorListener != null) {
                        animatorListener.onAnimationRepeat(animation);
                    }
                }
            });
        }

        // Header height and slide distance are captured once per run, before any frame changes
        // them. layoutHeight is the tab height plus both saved margins, the distance the tabs
        // slide and the header shrinks.
        int height = activity.getHeaderView().getMeasuredHeight();
        RelativeLayout.LayoutParams tabLp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        int layoutHeight = tabLp.height + topMarginPx + bottomMarginPx;
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (activity.getExpandArrow() != null) {
                    activity.getExpandArrow().setRotation(-180f * animation.getAnimatedFraction());
                }
                // Example: layoutHeight 150, topMarginPx 20, header 400 and fraction 0.5 give
                // translation −75, top margin 10, header 325 and arrow −90°. At fraction 1 these
                // reach −150, 0, 250 and −180°.
                float tranY = -layoutHeight * animation.getAnimatedFraction();
                tabContainer.setTranslationY(tranY);
                int marginTopDiff = (int) (topMarginPx * (1f - animation.getAnimatedFraction()));
                int marginBottomDiff = (int) (bottomMarginPx * (1f - animation.getAnimatedFraction()));
                tabLp.topMargin = marginTopDiff;
                tabLp.bottomMargin = marginBottomDiff;
                tabLayout.setLayoutParams(tabLp);
                if (activity.getHeaderView() != null) {
                    RelativeLayout.LayoutParams headerViewParams = (RelativeLayout.LayoutParams) activity.getHeaderView().getLayoutParams();
                    headerViewParams.height = height - Math.round(layoutHeight * animation.getAnimatedFraction());
                    activity.getHeaderView().setLayoutParams(headerViewParams);
                }
            }
        });
        hideAnimator.start();
    }

    private void showTabs(RelativeLayout mContainer) {
        animating = true;
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0, 1);
            showAnimator.setDuration(350);
            showAnimator.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f));
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;

                    // At the end the header goes back to WRAP_CONTENT so it follows its content
                    // again, but only while the activity is still alive.
                    if (Utils.isActivityAlive(activity) && activity.getHeaderView() != null) {
                        RelativeLayout.LayoutParams headerViewParams = (RelativeLayout.LayoutParams) activity.getHeaderView().getLayoutParams();
                        headerViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        activity.getHeaderView().setLayoutParams(headerViewParams);
                    }
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd(animation);
                    }
                    showAnimator.removeAllUpdateListeners();
                    if (mContainer != null && activity != null) {
                        mContainer.setContentDescription(activity.getString(R.string.common_view));
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                    if (animatorListener != null) {
                        animatorListener.onAnimationCancel(animation);
                    }
                    showAnimator.removeAllUpdateListeners();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (animatorListener != null) {
                        animatorListener.onAnimationRepeat(animation);
                    }
                }
            });
        }
        // The starting height is measured while the tabs are still shifted up, and each frame adds
        // to it. Example: 250 + round(150 × 0.5) = 325 at half way.
        int height = activity.getHeaderView().getMeasuredHeight();
        RelativeLayout.LayoutParams tabLp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        int layoutHeight = tabLp.height + topMarginPx + bottomMarginPx;
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (activity.getExpandArrow() != null) {
                    // The reverse of hiding: the arrow turns from −180° back to 0 and the
                    // translation goes from −layoutHeight to 0.
                    activity.getExpandArrow().setRotation(-180f * (1f - animation.getAnimatedFraction()));
                }
                float tranY = -layoutHeight * (1f - animation.getAnimatedFraction());
                tabContainer.setTranslationY(tranY);
                int calTopMargin = (int) (topMarginPx * animation.getAnimatedFraction());
                int calBottomMargin = (int) (bottomMarginPx * animation.getAnimatedFraction());
                tabLp.topMargin = calTopMargin;
                tabLp.bottomMargin = calBottomMargin;
                tabLayout.setLayoutParams(tabLp);
                if (activity.getHeaderView() != null) {
                    RelativeLayout.LayoutParams headerViewParams = (RelativeLayout.LayoutParams) activity.getHeaderView().getLayoutParams();
                    headerViewParams.height = height + Math.round(layoutHeight * animation.getAnimatedFraction());
                    activity.getHeaderView().setLayoutParams(headerViewParams);
                }
            }
        });
        showAnimator.start();
    }

    private void initTabs() {
        tabTitles = new String[5];
        String tab1Info = activity.getResources().getString(R.string.vc_view_type2);
        String tab2Info = activity.getResources().getString(R.string.common_schedule);
        String tab3Info = activity.getResources().getString(R.string.vc_view_type4);
        String tab4Info = activity.getResources().getString(R.string.common_todo);
        String tab5Info = activity.getResources().getString(R.string.common_day);
        tabTitles[0] = tab1Info;
        tabTitles[1] = tab2Info;
        tabTitles[2] = tab3Info;
        tabTitles[3] = tab4Info;
        tabTitles[4] = tab5Info;

        // A stored 0 is swapped for the stored month view type, so the second tab reopens in the
        // last saved month variant.
        viewType = preferences.getInt("preference_calendar_view_type", 0);
        // Layout is applied before tabs are added, using the screen width as the limit.
        applyLayout(0);
        if (viewType == 0) {
            viewType = preferences.getInt("preference_month_view_type", 0);
        }
        tabLayout.setCardStyle(false);
        tabLayout.setBackground(null);
        // Tabs are added in array order, which fixes the positions tabIndexOf relies on.
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabTitle);
        }
        tabLayout.setTabMode(1);
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                int oldViewType = viewType;
                // The tab is identified by its text, so if two titles were equal the first
                // matching index would win; text matching no title leaves 0.
                String text = tab.getText().toString();
                int monthViewType = preferences.getInt("preference_month_view_type", 0);

                try {
                    int newViewType = 0;
                    // Tab 0 gives 6, tab 1 gives 0, tab 2 gives 7, tab 3 gives 8 and tab 4 gives
                    // 9.
                    if (text.equals(tabTitles[0])) {
                        newViewType = 6;
                    } else if (text.equals(tabTitles[1])) {
                        newViewType = 0;
                    } else if (text.equals(tabTitles[2])) {
                        newViewType = 7;
                    } else if (text.equals(tabTitles[3])) {
                        newViewType = 8;
                    } else if (text.equals(tabTitles[4])) {
                        newViewType = 9;
                    }

                    // 第二个Tab优先恢复之前保存的月视图类型
                    if (newViewType == 0 && isMonthViewType(monthViewType)) {
                        // Example: a stored month type of 2 makes tab 1 give 2; a stored value
                        // outside 0–2 keeps 0.
                        newViewType = monthViewType;
                    }
                    viewType = newViewType;
                    // Reporting uses the previous view type and runs before the listener is told.
                    reportViewTypeChange(oldViewType, newViewType);
                    if (listener != null && notifyEnabled) {
                        listener.onViewTypeChanged(oldViewType, viewType);
                    }
                } catch (Exception e) {
                    CalLog.error(TAG, "onTabChanged error, " + e.getMessage());
                }
                activity.updateAccessibilityOrder();
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) { }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) { }
        });
        tabLayout.s4(0, 0);
        // The first selection comes from the restored view type, e.g. 2 selects position 1 and 8
        // selects position 3.
        tabLayout.setSelectTab(tabIndexOf(viewType));
    }

    private void reportViewTypeChange(int fromViewType, int toViewType) {
        // Only a change of tab position is reported, so moving between month variants 0, 1 and 2
        // (all position 1) is not. Example: 6 to 0 goes from position 0 to 1 and reports "2".
        int fromTabIndex = tabIndexOf(fromViewType);
        int toTabIndex = tabIndexOf(toViewType);
        if (fromTabIndex != toTabIndex) {
            String tabName = viewTypeToTabName(toTabIndex);
            VcdTracker.getInstance(activity).reportType1_43(tabName);
        }
    }

    public void setViewType(int viewType) {
        // Stores the value only; it selects no tab, notifies no listener and writes no preference.
        this.viewType = viewType;
    }

    public void setListener(ViewTypeListener listener) {
        this.listener = listener;
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        this.animatorListener = listener;
    }

    public void selectTab(int position) {
        // Takes a tab position (0–4), not a view type.
        tabLayout.setSelectTab(position);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getViewType() {
        return viewType;
    }

    public int getMonthViewType() {
        // Reads the preference each time, with 0 when nothing is stored.
        return preferences.getInt("preference_month_view_type", 0);
    }

    public int tabIndexOf(int viewType) {
        // Month variants 0, 1 and 2, and any unlisted value, map to position 1.
        switch (viewType) {
            case 6: return 0;
            case 7: return 2;
            case 8: return 3;
            case 9: return 4;
            default: return 1;
        }
    }

    public boolean isMonthViewType(int viewType) {
        // Values 0, 1 and 2 count as month variants, all shown under the second tab.
        return viewType == 0
                || viewType == 2
                || viewType == 1;
    }

    public boolean isSecondTabSelected() {
        return tabLayout.getSelectedTabPosition() == 1;
    }

    public void selectTabSilently(int position) {
        // The flag is off only while setSelectTab runs, so only a selection callback delivered
        // within that call is silenced. The view type is still updated and reported.
        notifyEnabled = false;
        tabLayout.setSelectTab(position);
        notifyEnabled = true;
    }

    /** Landscape week: the week view fills the screen without tabs. */
    public void setLandWeekMode(boolean landWeek) {
        // Stores the flag only; nothing in this class reads it except isShowLandWeek.
        landWeekMode = landWeek;
    }

    public boolean isShowLandWeek() {
        return landWeekMode;
    }

    /** The tab bar keeps a margin below it (every layout but the large screen's). */
    public boolean hasBottomInset() {
        return bottomMarginPx > 0;
    }

    public boolean isLocked() {
        // Returns whatever setLocked last stored; nothing in this class reads the flag otherwise.
        return locked;
    }

    public boolean isAnimating() {
        // True while a show or hide started here is still running; show and hide do nothing when
        // it is true.
        return animating;
    }
}
