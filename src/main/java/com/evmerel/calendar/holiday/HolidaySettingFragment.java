/*
 * Runs the holiday settings screen: an expandable list of holiday categories read through
 * HolidayDao, a search panel with recommended holidays, a multi-select edit mode that deletes
 * holidays by writing state 1, and a restore card shown when a load returns nothing. Database work
 * runs in AsyncTasks on the serial executor; each task holds the fragment weakly and applies its
 * result to the adapters on the main thread. Edit behaviour hinges on slipManager's state: 4096
 * lets enterEditMode and onResume reloads run, while 4098 routes check callbacks to selection and
 * lets exitEditMode run. onCreateView builds the views, adapters and manager that every other
 * callback relies on.
 */
package com.evmerel.calendar.holiday;

import calendar.permission.PermissionProxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.callback2.AccountItemListener;
import com.torviria.core.utils.DensityUtils;
import widget.ClickListenerWrapper;
import app.controller.BasePermissionFragment;
import app.listener.TouchSlopChecker;
import app.touch.RecommendSearchItem;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.CalLog;
import app.util.ProductUtils;
import app.util.TextPaintUtil;
import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.HolidayUpdater;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.calendars.FestivalRank;
import com.evmerel.calendar.discover.ui.FestivalInfosActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.evmerel.calendar.vsideslip.EditControl;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.SlipRecyclerView;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.ExtendedSearchViewCallback;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.searchrecommend.VSearchRecommendView;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import vallevia.HitRectProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter, updater and search callbacks all land here. HolidayCategoryAdapter keeps a header row
 * at adapter position 0, so a category's row is at its index plus 1; some callbacks pass that
 * adapter position and others pass the category index, as noted on each.
 */
public class HolidaySettingFragment extends BasePermissionFragment implements TouchSlopChecker, HolidayCategoryAdapter.ItemEditListener, HolidayInfoAdapter.HolidayItemListener, SearchResultAdapter.SearchResultListener, HolidayUpdater.HolidayUpdateListener, HolidayCategoryAdapter.CollapseListener {
    private static final String TAG = "HolidaySettingFragment";
    private View anchorView;
    /**
     * Dialog-mode hit area for the search view: anchorLocation2 receives the anchor view's window
     * coordinates and anchorRect is rebuilt from them plus the anchor's size, once after layout in
     * initViews and again after each configuration change.
     */
    private Rect anchorRect;
    private int[] anchorLocation2;

    private SlipRecyclerView holidayList;
    private HolidayCategoryAdapter holidayAdapter;
    private VRecyclerView searchResultList;
    private SearchResultAdapter searchAdapter;

    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    private VBlankView emptySearchView;
    private VBlankView.Builder emptyHelper;

    private VBlankView loadingView;
    private VBlankView.Builder loadingHelper;

    private View recommendContainer;
    private VSearchRecommendView recommendView;

    private NestedScrollLayout nestedLayout;
    /**
     * Edit-mode state shared by the outer list, the sticky header and the adapter. The code tests
     * two states: enterEditMode runs only from 4096 and onResume reloads only then; exitEditMode,
     * setAllSelected and the selection branches of the check callbacks run only in 4098.
     */
    private ListEditModeManager slipManager;
    private boolean useCustomBackground;
    /**
     * Set to the current time in milliseconds each time the search box gains focus and sent with
     * every hot-festival report, so reports from one search visit share one value; null until the
     * first focus.
     */
    private String searchSession;
    /**
     * Package-private because CenterMarginRunnable reads it; null until inflateEmptyView inflates
     * the empty-state stub, so each use checks for null first.
     */
    NestedScrollView restoreCard;
    private TextView restoreText;
    private Configuration lastConfig = new Configuration();
    /**
     * Set by the restore link just before a resetting reload; onHolidayQueryDone shows the success
     * toast once and clears it, and it also decides the second argument passed to setCategoryList.
     */
    private boolean restoring;

    /**
     * Read from CommonUtils in onCreate; onConfigurationChanged rebinds the whole list for the
     * 0x80000000 diff bit only while this is true.
     */
    private boolean configChangeEnabled = false;

    /**
     * Holds RecommendSearchItem entries built from FestivalRank short names in the order handed to
     * recommendView, so a click index from that view indexes straight into this list.
     */
    private ArrayList recommendList = new ArrayList<>();
    /**
     * Holiday id from the launching intent's holiday_clicked_id extra, or -1 for none; the first
     * non-empty holiday load scrolls to it and then resets it to -1 so later reloads keep the
     * user's position.
     */
    private int scrollToId = -1;
    /**
     * Every holiday from the last RecommendQueryTask and the only source filterFestivals searches;
     * while it is null or empty, any non-empty query shows the empty-result view.
     */
    private List festivalList;
    private HolidayUpdater holidayManager;

    private VSearchView searchView4;
    /**
     * Package-private because CenterMarginRunnable reads its height; the search view, sticky
     * header and base fragment also use it as the blurred title bar.
     */
    VBlurLinearLayout blurLayout4;
    private StickyHeader stickyHeader;
    private LinearLayoutManager layoutManager;
    private VLinearMenuView linearMenu;
    private LinearMenuItem menuItem;
    private com.torviria.widget.dialog.CompatDialog deleteDialog;
    /**
     * Handed to the running item animator by isScrollDisabled; when the animations end it replays
     * a zero-distance scroll on contentGroup so the title blur and alpha match the final layout.
     */
    private RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationFinishListener = new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
        @Override
        public void onAnimationsFinished() {
            HolidaySettingFragment.this.onScrollChange(HolidaySettingFragment.this.contentGroup, 0, 0, 0, 0);
        }
    };

    private VSearchRecommendView.Listener recommendListener = new VSearchRecommendView.Listener() {
        @Override
        public void onItemDelete(int i) {
        }

        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onItemClick(int i) {
            // The size check drops a click whose index is no longer in recommendList, for example
            // after onRecommendLoaded replaced it with a shorter list.
            if (HolidaySettingFragment.this.recommendList.size() > i) {
                RecommendSearchItem recommendSearchItem = (RecommendSearchItem) HolidaySettingFragment.this.recommendList.get(i);
                HolidaySettingFragment.this.searchView4.setSearchText(recommendSearchItem.getText());
                // Reports the clicked text together with the joined recommendation names and the
                // current search session.
                VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportHotFestivalResult(true, recommendSearchItem.getText(), null, HolidaySettingFragment.this.joinRecommendNames(), true, HolidaySettingFragment.this.searchSession);
            }
        }
    };

    private View.OnClickListener leftButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The left button's text, written by updateToolbarState, doubles as the selection
            // state: the select-all text selects everything, the select-none text clears
            // everything, and any other text does nothing.
            if (HolidaySettingFragment.this.toolbar == null) {
                return;
            }
            CharSequence leftButtonText = HolidaySettingFragment.this.toolbar.getLeftButtonText();
            if (TextUtils.equals(leftButtonText, HolidaySettingFragment.this.getString(R.string.button_select_all))) {
                HolidaySettingFragment.this.setAllSelected(true);
            } else if (TextUtils.equals(leftButtonText, HolidaySettingFragment.this.getString(R.string.button_select_none))) {
                HolidaySettingFragment.this.setAllSelected(false);
            }
        }
    };

    private View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The right button is the discard action set by updateToolbarState; it leaves edit
            // mode without deleting anything.
            HolidaySettingFragment.this.exitEditMode(true);
        }
    };

    /**
     * Receives the actions that dispatchAction passes to startRequest: action 1 with a
     * FestivalInfo opens its detail page, any other action starts a holiday update, reloads
     * recommendations and opens search.
     */
    private final FestivalActionHandler actionHandler = new FestivalActionHandler(this);

    /**
     * Looks for holiday id 57 filed under category 1 and under category 3 among the holidays about
     * to be deleted. Returns 2 when only the category 1 entry is present, 3 when only the category
     * 3 entry is present, and 1 when both or neither are; for example [57 in category 3, 12 in
     * category 2] gives 3. showDeleteConfirm uses the result to pick an extra dialog message.
     */
    private int resolveCategoryMode(List list) {
        FestivalInfo holidayInfo = null;
        FestivalInfo holidayInfo2 = null;
        for (int i = 0; i < list.size(); i++) {
            FestivalInfo holidayInfo3 = (FestivalInfo) list.get(i);
            if (holidayInfo3.getHolidayCategory() == 1 && holidayInfo3.getHolidayId() == 57) {
                holidayInfo = holidayInfo3;
            }
            if (holidayInfo3.getHolidayCategory() == 3 && holidayInfo3.getHolidayId() == 57) {
                holidayInfo2 = holidayInfo3;
            }
        }
        if (holidayInfo != null && holidayInfo2 != null) {
            return 1;
        }
        if (holidayInfo != null) {
            return 2;
        }
        if (holidayInfo2 != null) {
            return 3;
        }
        return 1;
    }

    /**
     * Walks adapter positions from 0 and returns the first one the layout manager has a view for,
     * which is the topmost attached row; returns null without a layout manager or when no row is
     * attached. The walk grows with how far the list has scrolled.
     */
    private View findFirstVisibleView() {
        View view = null;
        if (this.layoutManager == null) {
            return null;
        }
        int itemCount = this.layoutManager.getItemCount();
        int i = 0;
        while (true) {
            if (i >= itemCount) {
                break;
            }
            View findViewByPosition = this.layoutManager.findViewByPosition(i);
            if (findViewByPosition != null) {
                view = findViewByPosition;
                break;
            }
            i++;
        }
        return view;
    }

    /**
     * Compares the two views' on-screen visible rectangles with isRectAbove; a missing view counts
     * as not overlapping, so callers fall back to titleAlpha.
     */
    private boolean isOverlapping2(View view, View view2) {
        if (view == null || view2 == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        Rect rect2 = new Rect();
        view2.getGlobalVisibleRect(rect2);
        return isRectAbove(rect, rect2);
    }

    /**
     * A position of -1 means the holiday was not found, and nothing happens. Otherwise the search
     * panel is closed first so the jump is visible in the main list, and the title bar then takes
     * the alpha of the list's new position, as a scroll gives it.
     */
    private void scrollToFestival(int i, int i2, boolean z) {
        if (i != -1 && i2 != -1) {
            this.searchView4.switchToNormal();
            // Passing false keeps the other categories' expanded states and skips the sticky
            // header fade used for intent-driven scrolls.
            scrollToCategory(i, i2, false);
            // Posted so the offset is read after the layout and the posted scrollBy from
            // scrollToCategory have run, giving the title bar the alpha a real scroll would.
            this.holidayList.post(() -> onScrollChange(this.holidayList, 0, 0, 0, 0));
        }
    }

    /**
     * Undoes showRestoreLink: hides the card and re-enables toolbar menu item 1, the edit-mode
     * entry, which stays disabled while the restore card is shown.
     */
    private void hideRestoreCard() {
        if (this.restoreCard != null && this.restoreCard.getVisibility() == View.VISIBLE) {
            this.restoreCard.setVisibility(View.GONE);
        }
        if (this.toolbar != null) {
            this.toolbar.setMenuItemEnable(1, true);
        }
    }

    /**
     * Needs a live activity and a focused view, because the window token passed to the input
     * method comes from the focused view; otherwise nothing happens.
     */
    private void hideKeyboard() {
        View currentFocus;
        Activity activity = this.hostActivity;
        if (Utils.isActivityAlive(activity) && (currentFocus = activity.getCurrentFocus()) != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    private void initMenu(View view) {
        this.linearMenu = (VLinearMenuView) view.findViewById(R.id.linear_menu);
        // The delete entry, id 0, is the only menu item; it starts disabled and updateToolbarState
        // enables it whenever at least one holiday is checked.
        Drawable d = DrawableUtils.getTintedDrawable(this.hostActivity, 1060956, R.drawable.bbk_ic_delete, false, false, 16, 350);
        this.menuItem = new LinearMenuItem(d, this.hostActivity.getResources().getString(R.string.vcalendar_delete), 0);
        this.menuItem.setEnabled(false);
        this.linearMenu.addMenuItem(this.menuItem);
        this.linearMenu.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemClick2(LinearMenuItem linearMenuItem) {
                if (linearMenuItem.getItemId() == 0) {
                    List listM = HolidaySettingFragment.this.holidayAdapter.getAllCheckedInfos();
                    String checkedNames = HolidaySettingFragment.this.holidayAdapter.joinFestivalNames(listM);
                    // The joined names go both to the dialog, which reuses them in its confirm and
                    // cancel reports, and to this open report, so all three reports carry the same
                    // names.
                    HolidaySettingFragment.this.showDeleteConfirm(HolidaySettingFragment.this.holidayAdapter.getAllCheckedInfos(), checkedNames);
                    VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportDeleteFlag102(1, checkedNames);
                }
            }
        });
        this.linearMenu.setLinearMenuType(0);
        this.linearMenu.rebuildMenus();
    }

    /**
     * Creates the result adapter and its layout manager once; later calls leave the existing
     * adapter and its results in place.
     */
    private void initSearchAdapter() {
        if (this.searchAdapter == null) {
            this.searchAdapter = new SearchResultAdapter(this);
            this.searchAdapter.setListener(this);
            this.searchResultList.setLayoutManager(new LinearLayoutManager(this.hostActivity));
            this.searchResultList.setAdapter(this.searchAdapter);
        }
    }

    private void initViews() {
        this.toolbar = (VToolbar) this.contentView.findViewById(R.id.main_toolbar);
        this.toolbar.setEditMode(false);
        this.pageTag = getString(R.string.holiday_menu_title);
        this.toolbar.setTitle(this.pageTag);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationContentDescription(this.hostActivity.getResources().getString(R.string.back));
        // Menu item 1 is the only toolbar menu item; tapping it calls enterEditMode, and
        // hideRestoreCard and showRestoreLink enable or disable it.
        this.toolbar.addMenuItem(3878, 1);
        this.toolbar.setMenuItemContentDescription(1, getString(R.string.holiday_search_switch));
        this.toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    HolidaySettingFragment.this.enterEditMode();
                }
                return true;
            }
        });
        this.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        this.toolbar.setOnTitleClickListener(view -> onTitleClick(view));
        this.toolbar.setCenterTitleClickListener(view -> onCenterTitleClick(view));
        this.blurLayout4 = (VBlurLinearLayout) this.contentView.findViewById(R.id.blur_tool_layout);
        this.searchResultList = (VRecyclerView) this.contentView.findViewById(R.id.list_search_result);
        this.searchResultList.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.holiday_list_padding), getResources().getDimensionPixelSize(R.dimen.holiday_list_padding_top), getResources().getDimensionPixelSize(R.dimen.holiday_list_padding), getResources().getDimensionPixelOffset(R.dimen.holiday_last_item_margin));
        this.searchResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dragging the result list hides the keyboard. Returning false lets the list
                // still scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    HolidaySettingFragment.this.hideKeyboard();
                }
                return false;
            }
        });
        this.searchView4 = (VSearchView) this.contentView.findViewById(R.id.search_view4);
        this.recommendContainer = this.contentView.findViewById(R.id.recommend_container);
        this.nestedLayout = (NestedScrollLayout) this.contentView.findViewById(R.id.search_Nested_container);
        this.nestedLayout.setNestedListener(this);
        this.emptySearchView = (VBlankView) this.contentView.findViewById(R.id.empty_view);
        this.recommendView = (VSearchRecommendView) this.contentView.findViewById(R.id.recommend_view);
        this.recommendView.setListener(this.recommendListener);
        ScreenUtils.applyViewStyle(this.recommendView, 0);
        // The empty-result view is centred vertically on tablets and gets its own icon only with
        // the OS 6 feature on; build applies those settings.
        this.emptyHelper = new VBlankView.Builder(this.emptySearchView);
        if (ProductUtils.isTabletDevice()) {
            this.emptyHelper.setPageCenterVertical2(true);
            this.emptyHelper.setForcePictureModeScreenCenter(true);
        }
        if (CommonUtils.isFeatureForOs6()) {
            this.emptyHelper.setIconResource(R.drawable.empty_no_search);
        }
        this.emptyHelper.build();
        View findViewById = this.contentView.findViewById(R.id.empty_search_result);
        this.searchView4.setSearchHint(getResources().getString(R.string.holiday_search_view));
        this.searchView4.s(true);
        this.searchView4.setShowSearchView(true);
        this.searchView4.setSearchResultShadowAlpha(0);
        this.searchView4.setCardStyle(true);
        this.searchView4.setSearchList(this.searchResultList);
        this.searchView4.setBlurEnable(false);
        this.searchView4.setBackgroundColorResId(0);
        // Hands the search view the toolbar, empty-result view, recommendation container and blur
        // bar, which it moves while switching between normal and search layouts.
        this.searchView4.setSearchLayoutViews(this.toolbar, findViewById, this.recommendContainer, this.blurLayout4, R.color.holiday_normal_background);
        int paddingStart = this.searchView4.getPaddingStart();
        int paddingEnd = this.searchView4.getPaddingEnd();
        int dimensionPixelOffset = this.hostActivity.getResources().getDimensionPixelOffset(R.dimen.search_view_padding3);
        // Keeps the current horizontal padding and puts the same search_view_padding3 above and
        // below.
        this.searchView4.setPaddingRelative(paddingStart, dimensionPixelOffset, paddingEnd, dimensionPixelOffset);
        this.searchView4.setSearchListener(new ExtendedSearchViewCallback.SearchEventListener() {
            @Override
            public void onSwitchingToNormal(float f) {
                // Cross-fades while leaving search: the sticky header takes the opposite of the
                // result list's alpha and the recommendations follow the list, so list alpha 0.3
                // gives header 0.7 and recommendations 0.3. Once the recommendations reach alpha 0
                // the updates stop.
                if (HolidaySettingFragment.this.recommendContainer.getAlpha() != 0.0f) {
                    HolidaySettingFragment.this.stickyHeader.setAlpha(1.0f - HolidaySettingFragment.this.searchResultList.getAlpha());
                    HolidaySettingFragment.this.recommendContainer.setAlpha(HolidaySettingFragment.this.searchResultList.getAlpha());
                }
            }

            @Override
            public void onSwitchingToSearch(float f) {
                // The same cross-fade while entering search, stopping once the recommendations are
                // fully opaque.
                if (HolidaySettingFragment.this.recommendContainer.getAlpha() != 1.0f) {
                    HolidaySettingFragment.this.stickyHeader.setAlpha(1.0f - HolidaySettingFragment.this.searchResultList.getAlpha());
                    HolidaySettingFragment.this.recommendContainer.setAlpha(HolidaySettingFragment.this.searchResultList.getAlpha());
                }
            }

            @Override
            public void onSearchTextChanged(String str) {
                HolidaySettingFragment.this.filterFestivals(str);
            }

            @Override
            public void onSearchExpandChanged(boolean isExpand) {
                // Expanding shows the recommendation container at alpha 0 so the switching
                // callbacks can fade it in; recommendView itself is shown only when
                // recommendations exist.
                if (isExpand) {
                    HolidaySettingFragment.this.blurLayout4.setDividerAlpha(0.0f);
                    HolidaySettingFragment.this.stickyHeader.setAlpha(1.0f);
                    HolidaySettingFragment.this.stickyHeader.setVisibility(View.VISIBLE);
                    HolidaySettingFragment.this.recommendContainer.setAlpha(0.0f);
                    HolidaySettingFragment.this.recommendContainer.setVisibility(View.VISIBLE);
                    if (!HolidaySettingFragment.this.recommendList.isEmpty()) {
                        HolidaySettingFragment.this.recommendView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On collapse the blur bar and its divider become fully opaque when
                    // isRectAbove finds the top list row at or above the bar, and otherwise take
                    // titleAlpha, the value scrolling maintains.
                    HolidaySettingFragment.this.stickyHeader.setAlpha(0.0f);
                    HolidaySettingFragment.this.stickyHeader.setVisibility(View.VISIBLE);
                    HolidaySettingFragment.this.recommendContainer.setVisibility(View.GONE);
                    View firstVisibleView = HolidaySettingFragment.this.findFirstVisibleView();
                    HolidaySettingFragment.this.blurLayout4.v(true);
                    if (HolidaySettingFragment.this.isOverlapping2(firstVisibleView, HolidaySettingFragment.this.blurLayout4)) {
                        com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(HolidaySettingFragment.this.blurLayout4, 1.0f);
                        HolidaySettingFragment.this.blurLayout4.setDividerAlpha(1.0f);
                    } else {
                        com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(HolidaySettingFragment.this.blurLayout4, HolidaySettingFragment.this.titleAlpha);
                        HolidaySettingFragment.this.blurLayout4.setDividerAlpha(HolidaySettingFragment.this.titleAlpha);
                    }
                }
            }

            @Override
            public void onSearchFocusChanged(boolean isFocus) {
                // Gaining focus starts a new search session, reports the recommendations shown and
                // jumps the result list back to its first row.
                if (isFocus) {
                    HolidaySettingFragment.this.stickyHeader.setVisibility(View.GONE);
                    HolidaySettingFragment.this.recommendContainer.setAlpha(1.0f);
                    HolidaySettingFragment.this.recommendContainer.setVisibility(View.VISIBLE);
                    HolidaySettingFragment.this.searchSession = String.valueOf(System.currentTimeMillis());
                    VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportHotFestivalResult(false, null, null, HolidaySettingFragment.this.joinRecommendNames(), false, HolidaySettingFragment.this.searchSession);
                    if (HolidaySettingFragment.this.searchResultList != null) {
                        HolidaySettingFragment.this.searchResultList.scrollToPosition(0);
                        return;
                    }
                    return;
                }
                // Losing focus hides every search panel and raises the blur bar above the list so
                // the title bar draws on top again.
                HolidaySettingFragment.this.recommendContainer.setVisibility(View.GONE);
                HolidaySettingFragment.this.recommendView.setVisibility(View.GONE);
                HolidaySettingFragment.this.searchResultList.setVisibility(View.GONE);
                HolidaySettingFragment.this.recommendContainer.setVisibility(View.GONE);
                HolidaySettingFragment.this.nestedLayout.setVisibility(View.GONE);
                HolidaySettingFragment.this.emptySearchView.setVisibility(View.GONE);
                HolidaySettingFragment.this.blurLayout4.bringToFront();
            }

            @Override
            public boolean processSearchClick() {
                // Returning false while already in search leaves the click to the search view.
                // With basic permission the recommendations load and true is returned; without it,
                // action 0 goes to startRequest with the action handler and false is returned.
                if (HolidaySettingFragment.this.searchView4.isInSearch()) {
                    return false;
                }
                if (PermissionProxy.checkBasicPermission(HolidaySettingFragment.this.hostActivity)) {
                    HolidaySettingFragment.this.loadRecommendations();
                    return true;
                }
                HolidaySettingFragment.this.dispatchAction(0, null);
                return false;
            }
        });
        // Dialog mode only: the anchor rectangle is measured after layout and offered to the
        // search view through HitRectProvider. The same Rect object is kept, so later remeasuring
        // in onConfigurationChanged reaches the search view without registering again.
        if (this.isDialogMode) {
            if (this.anchorRect == null) {
                this.anchorRect = new Rect();
            }
            if (this.anchorLocation2 == null) {
                this.anchorLocation2 = new int[2];
            }
            // Posted because the anchor's window location and size are only known after layout;
            // anchorView is assigned in onCreateView before initViews runs.
            this.anchorView.post(new Runnable() {
                @Override
                public void run() {
                    HolidaySettingFragment.this.anchorView.getLocationInWindow(HolidaySettingFragment.this.anchorLocation2);
                    HolidaySettingFragment.this.anchorRect.top = HolidaySettingFragment.this.anchorLocation2[1];
                    HolidaySettingFragment.this.anchorRect.bottom = HolidaySettingFragment.this.anchorRect.top + HolidaySettingFragment.this.anchorView.getHeight();
                    HolidaySettingFragment.this.anchorRect.left = HolidaySettingFragment.this.anchorLocation2[0];
                    HolidaySettingFragment.this.anchorRect.right = HolidaySettingFragment.this.anchorRect.left + HolidaySettingFragment.this.anchorView.getWidth();
                }
            });
            this.searchView4.setVSearchViewScreenListener(new HitRectProvider() {
                @Override
                public Rect getHitRect() {
                    return HolidaySettingFragment.this.anchorRect;
                }
            });
        }
    }

    private void onNavigationClick(View view) {
        this.hostActivity.onBackPressed();
    }

    private void onTitleClick(View view) {
        if (this.holidayList != null) {
            this.holidayList.P(false);
        }
    }

    private void onCenterTitleClick(View view) {
        if (this.holidayList != null) {
            this.holidayList.P(false);
        }
    }

    /**
     * Builds the slide animations only once, so the height from the first call is used for the
     * life of the fragment, while the listeners are replaced on every call. The menu turns visible
     * as the slide-in starts and gone when the slide-out ends, so it stays visible during either
     * animation.
     */
    private void initAnimations(int animHeight) {
        if (this.hideAnimation == null) {
            this.hideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) animHeight);
            this.hideAnimation.setDuration(200);
            this.hideAnimation.setInterpolator(new AccelerateInterpolator());
        }
        if (this.showAnimation == null) {
            this.showAnimation = new TranslateAnimation(0.0f, 0.0f, (float) animHeight, 0.0f);
            this.showAnimation.setDuration(200);
            this.showAnimation.setInterpolator(new DecelerateInterpolator());
        }
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HolidaySettingFragment.this.linearMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                HolidaySettingFragment.this.linearMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Callback run after another category finishes collapsing: calls setExpanded with false for
     * this category, where scrollToCategory passes true to open its target.
     */
    private void expandCategory(HolidayCategory cat) {
        this.holidayAdapter.setExpanded(cat.getCategory(), false);
    }

    /**
     * Takes an adapter position; position 0 is the header row, so position 3 maps to category
     * index 2.
     */
    private void expandCategoryAt(int i) {
        this.holidayAdapter.setExpanded(((HolidayCategory) this.holidayAdapter.getCategories().get(i - 1)).getCategory(), false);
    }

    /**
     * Run 300 ms after the restore card is first set up: plays the empty-state view's animation,
     * fades in the hint text and recentres the card once its size is known.
     */
    private void showRestoreAnimation() {
        if (this.loadingView != null) {
            this.loadingView.showWithAnimation();
        }
        fadeInRestoreText();
        if (this.restoreCard != null) {
            this.restoreCard.post(new CenterMarginRunnable(this));
        }
    }

    /**
     * The serial executor runs this query one at a time with the holiday load and delete tasks, in
     * the order they were queued.
     */
    private void loadRecommendations() {
        new RecommendQueryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Passing true makes the task reset every holiday's state before reading, which the restore
     * link relies on; other callers pass false.
     */
    private void loadHolidayData(boolean z) {
        CalLog.debug(TAG, "loadHolidayData...");
        new HolidayQueryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Boolean[]{z});
    }

    /**
     * Reads categories and holidays on a worker thread and applies them on the main thread. The
     * weak reference lets the fragment be collected while the query runs, and the application
     * context outlives the activity.
     */
    private static class HolidayQueryTask extends AsyncTask<Boolean, Void, List<HolidayCategory>> {
        private Context appContext;
        private WeakReference<HolidaySettingFragment> fragmentRef = null;

        HolidayQueryTask(HolidaySettingFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.appContext = fragment.hostActivity.getApplicationContext();
        }

        public List<HolidayCategory> queryHolidays(Boolean... boolArr) {
            CalLog.debug(HolidaySettingFragment.TAG, "HolidayQueryTask doInBackground...");
            // The first argument is unboxed, so callers must pass one non-null Boolean, as
            // loadHolidayData does.
            if (boolArr[0]) {
                HolidayDao.resetHolidayStates(this.appContext);
            }
            List queryHolidayCategories = HolidayDao.queryHolidayCategories(this.appContext, true);
            List queryHolidayInfos = HolidayDao.queryHolidayInfos(this.appContext);
            if (queryHolidayCategories == null || queryHolidayCategories.isEmpty() || queryHolidayInfos == null || queryHolidayInfos.isEmpty()) {
                CalLog.debug(HolidaySettingFragment.TAG, "HolidayQueryTask holidayCategoryList or festivalInfoList is null...");
            } else {
                // Indexes categories by category id so each holiday is filed into its own
                // category; holidays whose category is absent appear in no grouped list.
                HashMap hashMap = new HashMap<>(queryHolidayCategories.size());
                for (int i = 0; i < queryHolidayCategories.size(); i++) {
                    hashMap.put(((HolidayCategory) queryHolidayCategories.get(i)).getCategory(), (HolidayCategory) queryHolidayCategories.get(i));
                }
                FestivalInfo holidayInfo = null;
                for (int i3 = 0; i3 < queryHolidayInfos.size(); i3++) {
                    FestivalInfo holidayInfo2 = (FestivalInfo) queryHolidayInfos.get(i3);
                    HolidayCategory holidayCategory = (HolidayCategory) hashMap.get(holidayInfo2.getHolidayCategory());
                    if (holidayCategory != null) {
                        holidayCategory.getHolidayInfos().add(holidayInfo2);
                    }
                    // Every holiday with id 57 is also copied into category 1 under the
                    // holiday_mid_autumn name; when several share the id, only the copy of the
                    // last one is kept.
                    if (holidayInfo2.getHolidayId() == 57) {
                        holidayInfo = new FestivalInfo();
                        holidayInfo.copyFrom(holidayInfo2);
                        holidayInfo.setNameLong(this.appContext.getResources().getString(R.string.holiday_mid_autumn));
                        holidayInfo.setHolidayCategory(1);
                    }
                }
                if (holidayInfo != null) {
                    HolidayCategory holidayCategory2 = (HolidayCategory) hashMap.get(1);
                    // Insertion index that keeps the category ordered by date, -1 to append
                    int i4 = 0;
                    while (true) {
                        if (i4 >= holidayCategory2.getHolidayInfos().size()) {
                            i4 = -1;
                            break;
                        }
                        // Stops at the first entry in a later month, or in the same month on the
                        // same or a later day. Example: inserting 9/15 into 9/10, 9/20, 10/1 stops
                        // at index 1, so the copy lands between 9/10 and 9/20.
                        if ((holidayCategory2.getHolidayInfos().get(i4).getMonth() == holidayInfo.getMonth() && holidayCategory2.getHolidayInfos().get(i4).getDay() >= holidayInfo.getDay()) || holidayCategory2.getHolidayInfos().get(i4).getMonth() > holidayInfo.getMonth()) {
                            break;
                        }
                        i4++;
                    }
                    if (i4 == -1) {
                        holidayCategory2.getHolidayInfos().add(holidayInfo);
                    } else {
                        holidayCategory2.getHolidayInfos().add(i4, holidayInfo);
                    }
                }
            }
            // Categories left with no holidays are removed through the iterator, which keeps the
            // loop valid. Corner types mark row shapes: a lone row gets 1, otherwise the first row
            // gets 2 and the last 3, and middle rows keep what they had.
            if (queryHolidayCategories != null && !queryHolidayCategories.isEmpty()) {
                Iterator it = queryHolidayCategories.iterator();
                while (it.hasNext()) {
                    HolidayCategory holidayCategory3 = (HolidayCategory) it.next();
                    if (holidayCategory3.getHolidayInfos() == null || holidayCategory3.getHolidayInfos().isEmpty()) {
                        it.remove();
                    } else if (holidayCategory3.getHolidayInfos().size() == 1) {
                        holidayCategory3.getHolidayInfos().get(0).mCornerType = 1;
                    } else if (holidayCategory3.getHolidayInfos().size() >= 2) {
                        holidayCategory3.getHolidayInfos().get(0).mCornerType = 2;
                        holidayCategory3.getHolidayInfos().get(holidayCategory3.getHolidayInfos().size() - 1).mCornerType = 3;
                    }
                }
            }
            return queryHolidayCategories;
        }

        /**
         * Main-thread result handler that does nothing once the fragment is collected. It resets
         * the edit-mode manager before swapping in the new list, so a reload also ends any
         * selection the manager held.
         */
        public void onHolidayQueryDone(List<HolidayCategory> list) {
            CalLog.debug(HolidaySettingFragment.TAG, "HolidayQueryTask onPostExecute...");
            HolidaySettingFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.slipManager.reset();
                fragment.holidayAdapter.setCategoryList(list, !fragment.restoring);
                if (list != null && !list.isEmpty()) {
                    if (fragment.restoring) {
                        Toast.makeText(this.appContext, this.appContext.getText(R.string.holiday_setting_restore_success), Toast.LENGTH_SHORT).show();
                        fragment.restoring = false;
                    }
                    // The sticky header's group position is an adapter position, so one is
                    // subtracted to reach the category index; the bounds check guards a header
                    // left over from a longer list.
                    int groupPosition = fragment.stickyHeader.getGroupPosition() - 1;
                    if (fragment.stickyHeader.getHeader() != null && groupPosition >= 0 && groupPosition < list.size()) {
                        fragment.stickyHeader.setHeaderCount(list.get(groupPosition).getHolidayInfos().size());
                    }
                    fragment.holidayList.setVisibility(View.VISIBLE);
                    fragment.hideRestoreCard();
                    // A pending intent scroll hides the sticky header here; scrollToCategory with
                    // true fades it back in over 200 ms after resetting the other categories.
                    if (fragment.scrollToId != -1) {
                        fragment.stickyHeader.setAlpha(0.0f);
                        int[] findHolidayPosition = fragment.holidayAdapter.findHolidayPosition(fragment.scrollToId);
                        fragment.scrollToCategory(findHolidayPosition[0], findHolidayPosition[1], true);
                        fragment.scrollToId = -1;
                        return;
                    }
                    return;
                }
                // Empty or null result: show the restore card, clear the adapter, hide the sticky
                // header and make the blur bar and its divider fully transparent.
                fragment.inflateEmptyView();
                fragment.holidayAdapter.setCategoryList(null, false);
                fragment.stickyHeader.setHeaderVisibility(8);
                com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(fragment.blurLayout4, 0.0f);
                fragment.blurLayout4.v(false);
                fragment.blurLayout4.setDividerAlpha(0.0f);
                fragment.holidayList.setVisibility(View.GONE);
                VcdTracker.getInstance(fragment.hostActivity).reportExpFlag102();
            }
        }

        @Override
        protected List<HolidayCategory> doInBackground(Boolean... boolArr) {
            return queryHolidays(boolArr);
        }

        @Override
        protected void onPostExecute(List<HolidayCategory> list) {
            onHolidayQueryDone(list);
        }
    }

    /**
     * Loads every holiday for search and recommendations. Holidays with a positive recommend value
     * and a state other than 1, the value HolidayStateUpdateTask writes on delete, become
     * FestivalRank entries sorted by their natural order.
     */
    private static class RecommendQueryTask extends AsyncTask<Void, Void, List<FestivalInfo>> {
        private Context appContext;
        private WeakReference<HolidaySettingFragment> fragmentRef = null;

        RecommendQueryTask(HolidaySettingFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.appContext = fragment.hostActivity.getApplicationContext();
        }

        public List<FestivalInfo> queryRecommendations(Void... voidArr) {
            CalLog.debug(HolidaySettingFragment.TAG, "doInBackground...");
            return HolidayDao.queryAllHolidayInfos(this.appContext, true);
        }

        public void onRecommendQueryDone(List<FestivalInfo> list) {
            HolidaySettingFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                if (list == null || list.isEmpty()) {
                    CalLog.debug(HolidaySettingFragment.TAG, "onPostExecute: result is null");
                    fragment.onRecommendLoaded(null);
                } else {
                    CalLog.debug(HolidaySettingFragment.TAG, "onPostExecute: result size = " + list.size());
                    ArrayList arrayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        FestivalInfo holidayInfo = list.get(i);
                        if (holidayInfo.getRecommend() > 0 && holidayInfo.getState() != 1) {
                            arrayList.add(new FestivalRank().loadFrom(holidayInfo));
                        }
                    }
                    Collections.sort(arrayList);
                    CalLog.debug(HolidaySettingFragment.TAG, "onPostExecute: recommendList size = " + arrayList.size());
                    fragment.onRecommendLoaded(arrayList);
                }
                // festivalList is replaced even when the result is null or empty, which empties
                // later search results.
                fragment.festivalList = list;
            }
        }

        @Override
        protected List<FestivalInfo> doInBackground(Void... voidArr) {
            return queryRecommendations(voidArr);
        }

        @Override
        protected void onPostExecute(List<FestivalInfo> list) {
            onRecommendQueryDone(list);
        }
    }

    /**
     * Deletes the given holidays by writing state 1 to each through HolidayDao, then reloads the
     * list and leaves edit mode.
     */
    private static class HolidayStateUpdateTask extends AsyncTask<List<FestivalInfo>, Void, List<FestivalInfo>> {
        private Context appContext;
        private WeakReference<HolidaySettingFragment> fragmentRef = null;

        HolidayStateUpdateTask(HolidaySettingFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.appContext = fragment.hostActivity.getApplicationContext();
        }

        protected List<FestivalInfo> updateHolidayStates(List<FestivalInfo>... listArr) {
            if (listArr == null || listArr.length <= 0) {
                return null;
            }
            List<FestivalInfo> list = listArr[0];
            ArrayList arrayList = new ArrayList<>();
            // One ContentValues is reused; every row gets the same single state value, so putting
            // it again on each pass changes nothing.
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < list.size(); i++) {
                contentValues.put(HolidayDao.columnState, Integer.valueOf(1));
                int updateHolidayState = HolidayDao.updateHolidayState(this.appContext, list.get(i).getHolidayId(), contentValues);
                CalLog.debug(HolidaySettingFragment.TAG, "HolidayStateUpdateTask doInBackground: " + list.get(i).getHolidayId() + ", result =  " + updateHolidayState);
                // An update count of zero or less means no row changed; those positions are
                // collected in arrayList.
                if (updateHolidayState <= 0) {
                    arrayList.add(Integer.valueOf(i));
                }
            }
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                list.remove(arrayList.get(i2));
            }
            return list;
        }

        /**
         * The toast and delete sound use the application context, so they play even after the
         * fragment is gone; only the reload and leaving edit mode need the fragment.
         */
        public void onStateUpdateDone(List<FestivalInfo> list) {
            super.onPostExecute(list);
            CalLog.debug(HolidaySettingFragment.TAG, "HolidayStateUpdateTask onPostExecute...");
            HolidaySettingFragment fragment = this.fragmentRef.get();
            Toast.makeText(this.appContext, this.appContext.getText(R.string.toast_remind_deleted), Toast.LENGTH_SHORT).show();
            Utils.playDeleteSound(this.appContext.getApplicationContext());
            if (fragment != null) {
                fragment.loadHolidayData(false);
                fragment.exitEditMode(false);
            }
        }

        @Override
        protected List<FestivalInfo> doInBackground(List<FestivalInfo>... listArr) {
            return updateHolidayStates(listArr);
        }

        @Override
        protected void onPostExecute(List<FestivalInfo> list) {
            onStateUpdateDone(list);
        }
    }

    /**
     * Inflates the empty-state stub on first use; inflating replaces the stub in the hierarchy, so
     * later calls find null and only refresh the restore link when the card exists. With
     * fitSystemBars the card takes the anchor view's height.
     */
    private void inflateEmptyView() {
        ViewStub viewStub = (ViewStub) this.contentView.findViewById(R.id.view_stub_empty_view);
        if (viewStub != null) {
            viewStub.inflate();
            this.restoreCard = (NestedScrollView) this.contentView.findViewById(R.id.holiday_restore_card);
            if (this.fitSystemBars) {
                ViewGroup.LayoutParams layoutParams = this.restoreCard.getLayoutParams();
                layoutParams.height = this.anchorView.getHeight();
                this.restoreCard.setLayoutParams(layoutParams);
            }
            this.loadingView = (VBlankView) this.contentView.findViewById(R.id.blank_view);
            this.restoreText = (TextView) this.contentView.findViewById(R.id.restore_hint);
            showRestoreLink();
            return;
        }
        if (this.restoreCard != null) {
            showRestoreLink();
        }
    }

    /**
     * Rebuilds recommendList from the ranked short names and hands it to recommendView. The
     * container is shown only while the search box is empty, so it never covers typed results; a
     * null or empty list hides it.
     */
    private void onRecommendLoaded(List<FestivalRank> list) {
        CalLog.debug(TAG, "onRecommendFestivalsLoadFinish...");
        this.recommendList.clear();
        if (list == null || list.isEmpty()) {
            this.recommendContainer.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(this.searchView4.getSearchText())) {
                this.recommendContainer.setVisibility(View.VISIBLE);
            }
            for (FestivalRank festivalRank : list) {
                this.recommendList.add(new RecommendSearchItem(festivalRank.getShortName()));
            }
        }
        this.recommendView.setDatas(this.recommendList);
    }

    /**
     * group is a category index and child an index inside it; the category sits at adapter
     * position group + 1 because position 0 is the header. It expands the category, scrolls it to
     * the head-height offset, then after layout scrolls on by child times the head height, e.g.
     * child 3 with a 48 px head height scrolls 144 px. With highlight true, other categories'
     * expanded states are reset first and the sticky header fades in before H is called with the
     * child index.
     */
    private void scrollToCategory(int group, int child, boolean highlight) {
        if (group != -1 && child != -1) {
            if (highlight) {
                this.holidayAdapter.resetExpandedStates();
            }

            this.holidayAdapter.setExpanded(((HolidayCategory) this.holidayAdapter.getCategories().get(group)).getCategory(), true);
            this.holidayAdapter.refreshNewData();
            this.layoutManager.scrollToPositionWithOffset(group + 1, getResources().getDimensionPixelSize(R.dimen.holiday_category_head_height));
            this.holidayList.post(new Runnable() {
                @Override
                public void run() {
                    int dimensionPixelSize = (HolidaySettingFragment.this.getResources().getDimensionPixelSize(R.dimen.holiday_category_head_height) * child) + 0;
                    HolidaySettingFragment.this.holidayList.scrollBy(0, dimensionPixelSize);
                    if (highlight) {
                        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                        valueAnimatorOfFloat.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                        valueAnimatorOfFloat.setDuration(200);
                        valueAnimatorOfFloat.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = HolidaySettingFragment.this.holidayList.findViewHolderForAdapterPosition(group + 1);
                                if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                                    ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition).childList.H(child);
                                }
                            }
                        });
                        valueAnimatorOfFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                if (HolidaySettingFragment.this.stickyHeader != null) {
                                    HolidaySettingFragment.this.stickyHeader.setAlpha(valueAnimator.getAnimatedFraction());
                                }
                            }
                        });
                        valueAnimatorOfFloat.start();
                        return;
                    }
                    RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition2 = HolidaySettingFragment.this.holidayList.findViewHolderForAdapterPosition(group + 1);
                    if (viewHolderFindViewHolderForAdapterPosition2 instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                        ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition2).childList.H(child);
                    }
                }
            });
        }
    }

    /**
     * Called on each search text change. Matching is a plain case-sensitive substring test on the
     * short and long names, and holiday 57 also matches text found in the holiday_mid_autumn
     * string. An empty query brings back recommendations if any exist; a query with no matches
     * shows the animated empty view with the recommendation container but not the recommendation
     * list.
     */
    private void filterFestivals(String str) {
        this.searchAdapter.clearResults();
        if (TextUtils.isEmpty(str)) {
            this.emptySearchView.setVisibility(View.GONE);
            this.nestedLayout.setVisibility(View.GONE);
            if (!this.recommendList.isEmpty()) {
                this.recommendContainer.setVisibility(View.VISIBLE);
                this.recommendView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (this.festivalList == null || this.festivalList.isEmpty()) {
            this.emptySearchView.setVisibility(View.VISIBLE);
            this.nestedLayout.setVisibility(View.GONE);
            this.recommendView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < this.festivalList.size(); i++) {
                FestivalInfo holidayInfo = (FestivalInfo) this.festivalList.get(i);
                if (holidayInfo.getNameShort().contains(str) || holidayInfo.getNameLong().contains(str)) {
                    this.searchAdapter.addFestivalInfo(holidayInfo);
                } else if (holidayInfo.getHolidayId() == 57 && getResources().getString(R.string.holiday_mid_autumn).contains(str)) {
                    this.searchAdapter.addFestivalInfo(holidayInfo);
                }
            }
            if (this.searchAdapter.getItemCount() == 0) {
                this.emptySearchView.setVisibility(View.VISIBLE);
                this.emptySearchView.showWithAnimation();
                this.nestedLayout.setVisibility(View.GONE);
                this.recommendContainer.setVisibility(View.VISIBLE);
                this.recommendView.setVisibility(View.GONE);
                // Reports the query with false when nothing matched; the branch below reports true
                // for a non-empty result.
                VcdTracker.getInstance(this.hostActivity).reportHotFestivalResult(false, str, "", joinRecommendNames(), false, this.searchSession);
            } else {
                this.emptySearchView.setVisibility(View.GONE);
                this.nestedLayout.setVisibility(View.VISIBLE);
                this.recommendContainer.setVisibility(View.GONE);
                this.searchAdapter.updateCornerTypes();
                this.searchAdapter.notifyDataSetChanged();
                VcdTracker.getInstance(this.hostActivity).reportHotFestivalResult(true, str, "", joinRecommendNames(), false, this.searchSession);
            }
        }
    }

    /**
     * Acts only in state 4098 with at least one holiday. The adapter's checked state changes
     * first, then the sticky header's checkbox gets 10 when selecting and 30 when clearing, the
     * same codes updateCategoryCheckState uses for all and none checked.
     */
    private void setAllSelected(boolean select) {
        if (this.slipManager.getState() == 4098 && this.holidayList != null && this.holidayAdapter.countHolidays() != 0) {
            if (select) {
                this.holidayAdapter.selectAll(true);
            } else {
                this.holidayAdapter.selectAll(false);
            }
            if (this.stickyHeader.getHeader() != null) {
                SlipCheckableListItem slipCheckableListItem = (SlipCheckableListItem) ((ViewGroup) this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0);
                slipCheckableListItem.getEditControl().getCheckBox().setCheckMultiStatus(select ? 10 : 30);
                slipCheckableListItem.invalidate();
            }
            // Only categories whose rows are currently bound get their own and their child checkboxes
            // updated. Off-screen rows take their state from the adapter when they are bound.
            for (int i = 0; i < this.holidayAdapter.getCategories().size(); i++) {
                RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(i + 1);
                if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                    updateCategoryCheckState(i, ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition).checkableItem);
                    ListEditModeManager listAnimatorManager = ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition).childList.getListAnimatorManager();
                    if (listAnimatorManager != null) {
                        for (int i2 = 0; i2 < ((HolidayCategory) this.holidayAdapter.getCategories().get(i)).getHolidayInfos().size(); i2++) {
                            listAnimatorManager.onMultiSelectItemChanged(i2, select);
                        }
                    }
                }
            }
            // Refreshes the selected count, the left button text and whether delete is enabled.
            updateToolbarState(true);
        }
    }

    /**
     * group is an adapter position; the adapter toggles category group - 1. The sticky header,
     * when showing that category, and the bound row redraw their checkboxes, and every child row
     * is set to the child adapter's all-selected result, so the category's children show all
     * checked or all cleared.
     */
    private void refreshCategorySelection(int group) {
        this.holidayAdapter.toggleCategoryChecked(group - 1);
        if (!(this.stickyHeader.getHeader() == null || this.stickyHeader.getGroupPosition() != group || this.stickyHeader.getHeader() == null)) {
            updateCategoryCheckState(group - 1, ((ViewGroup) this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0));
        }
        RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(group);
        if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
            HolidayCategoryAdapter.CategoryViewHolder categoryViewHolder = (HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition;
            updateCategoryCheckState(group - 1, categoryViewHolder.checkableItem);
            if (categoryViewHolder.childList != null && (categoryViewHolder.childList.getAdapter() instanceof HolidayInfoAdapter)) {
                HolidayInfoAdapter holidayInfoAdapter = (HolidayInfoAdapter) categoryViewHolder.childList.getAdapter();
                for (int i = 0; i < holidayInfoAdapter.getItemCount(); i++) {
                    holidayInfoAdapter.getSelectionHost().onMultiSelectItemChanged(i, holidayInfoAdapter.isAllSelected());
                }
                updateToolbarState(true);
            }
        }
    }

    /**
     * position is a category index; only the sticky header's arrow turns here, 180 degrees when
     * expanded and 0 when collapsed.
     */
    private void updateGroupArrow(int position, boolean expand) {
        if (this.stickyHeader.getHeader() != null && this.stickyHeader.getGroupPosition() - 1 == position) {
            ImageView imageView = (ImageView) this.stickyHeader.getHeader().findViewById(R.id.festival_category_arrow);
            if (imageView != null) {
                imageView.setRotation(expand ? 180.0f : 0.0f);
            }
        }
    }

    /**
     * Runs only while TalkBack is on. It chains accessibility traversal from the search view
     * through visible rows, first the sticky header's item if shown, then the list's children,
     * each placed after the previous visible one. Views without an id get a generated one, since
     * traversal order refers to ids.
     */
    private void updateAccessibilityOrder() {
        if (!AccessibilityDelegateUtils.isTalkBackEnabled(this.hostActivity)) {
            return;
        }
        if (this.searchView4 != null) {
            if (this.holidayList != null && this.holidayList.getVisibility() == View.VISIBLE) {
                View previous = this.searchView4;
                View viewChildAt;
                int i;
                if (this.stickyHeader.getHeader() != null && this.stickyHeader.getHeader().getVisibility() == View.VISIBLE) {
                    viewChildAt = ((ViewGroup) this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0);
                    // Starting at -1 makes the increment at the loop's end land on child 0 after
                    // the header.
                    i = -1;
                } else {
                    viewChildAt = this.holidayList.getChildAt(0);
                    i = 0;
                }
                for (; viewChildAt != null; viewChildAt = this.holidayList.getChildAt(i)) {
                    if (previous.getId() == -1) {
                        previous.setId(View.generateViewId());
                    }
                    if (viewChildAt.getVisibility() == View.VISIBLE) {
                        viewChildAt.setAccessibilityTraversalAfter(previous.getId());
                        previous = viewChildAt;
                    }
                    i++;
                }
            }
            // The recommendation chain also starts from the search view; when a child is a
            // RecyclerView the walk descends into it and continues over its children from index 0.
            if (this.recommendView != null && this.recommendView.getVisibility() == View.VISIBLE) {
                View previous = this.searchView4;
                View viewChildAt2 = this.recommendView.getChildAt(0);
                ViewGroup viewGroup2 = this.recommendView;
                int i = 0;
                for (; viewChildAt2 != null; viewChildAt2 = viewGroup2.getChildAt(i)) {
                    if (previous.getId() == -1) {
                        previous.setId(View.generateViewId());
                    }
                    if (viewChildAt2 instanceof RecyclerView) {
                        viewGroup2 = (RecyclerView) viewChildAt2;
                        if (viewGroup2.getChildAt(0) != null) {
                            viewChildAt2 = viewGroup2.getChildAt(0);
                        }
                        i = 0;
                    }
                    if (viewChildAt2.getVisibility() == View.VISIBLE) {
                        viewChildAt2.setAccessibilityTraversalAfter(previous.getId());
                        previous = viewChildAt2;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Builds the restore hint: the span of the annotation with key id and value restoreNow becomes
     * a tappable link, and text before it is drawn in black_a60. Without that annotation it
     * returns early and skips disabling menu item 1. The first call creates the blank-view
     * builder, hides the hint and schedules showRestoreAnimation 300 ms later; later calls just
     * refresh the text.
     */
    private void showRestoreLink() {
        if (this.restoreCard != null) {
            boolean showAnimation = false;
            if (this.loadingHelper == null) {
                this.loadingHelper = new VBlankView.Builder(this.loadingView);
                showAnimation = true;
            }
            if (CommonUtils.isFeatureForOs6()) {
                this.loadingHelper.setIconResource(R.drawable.empty_no_save);
                this.loadingHelper.build();
            }
            SpannableString valueOf = SpannableString.valueOf(getText(R.string.holiday_restore_hint_new));
            Annotation[] annotationArr = valueOf.getSpans(0, valueOf.length(), Annotation.class);
            if (annotationArr == null || annotationArr.length == 0) {
                return;
            }

            int startIndex = -1;
            int endIndex = -1;
            for (Annotation annotation : annotationArr) {
                if (annotation.getKey() != null && annotation.getKey().equals("id") && "restoreNow".equals(annotation.getValue())) {
                    startIndex = valueOf.getSpanStart(annotation);
                    endIndex = valueOf.getSpanEnd(annotation);
                }
            }
            if (startIndex == -1 || endIndex == -1) {
                return;
            }
            // Clicking starts a reload that first resets every holiday state.
            valueOf.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    HolidaySettingFragment.this.restoring = true;
                    HolidaySettingFragment.this.loadHolidayData(true);
                    VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportExpFlag102b();
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    int color = HolidaySettingFragment.this.hostActivity.getResources().getColor(R.color.black_a20);
                    // In night mode, when black_a20 resolves to -1 the link uses blue_link;
                    // otherwise it uses the link colour from CommonUtils.
                    if (CommonUtils.isNightMode() && color == -1) {
                        textPaint.setColor(HolidaySettingFragment.this.hostActivity.getResources().getColor(R.color.blue_link));
                    } else {
                        textPaint.setColor(CommonUtils.getLinkColor(HolidaySettingFragment.this.hostActivity));
                    }
                    textPaint.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours only the text before the link; any text after it keeps the TextView's own
            // colour.
            valueOf.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(HolidaySettingFragment.this.getResources().getColor(R.color.black_a60));
                }
            }, 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.loadingHelper.setPageCenterVertical2(true);
            this.loadingHelper.setForcePictureModeScreenCenter(true);
            this.loadingView = this.loadingHelper.build();
            this.restoreText.setText(valueOf);
            this.restoreText.setTypeface(TextPaintUtil.getWeightTypeface(70));
            this.restoreText.setLinksClickable(true);
            // A transparent highlight keeps the tapped link from showing a pressed background.
            this.restoreText.setHighlightColor(0);
            this.restoreText.setMovementMethod(LinkMovementMethod.getInstance());
            this.restoreCard.setVisibility(View.VISIBLE);
            if (showAnimation) {
                this.restoreText.setVisibility(View.GONE);
                this.contentView.postDelayed(() -> showRestoreAnimation(), 300);
            }
        }
        if (this.toolbar != null) {
            this.toolbar.setMenuItemEnable(1, false);
        }
    }

    /**
     * Fades the hint from 0 to 1 over 250 ms; the start listener makes it visible at alpha 0
     * because showRestoreLink left it gone.
     */
    private void fadeInRestoreText() {
        if (this.restoreText != null) {
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(this.restoreText, View.ALPHA, new float[]{0.0f, 1.0f});
            objectAnimatorOfFloat.setDuration(250);
            objectAnimatorOfFloat.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            objectAnimatorOfFloat.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    HolidaySettingFragment.this.restoreText.setVisibility(View.VISIBLE);
                    HolidaySettingFragment.this.restoreText.setAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    HolidaySettingFragment.this.restoreText.setAlpha(1.0f);
                }
            });
            objectAnimatorOfFloat.start();
        }
    }

    /**
     * Called when the outer manager starts animating: each bound category row's child list cancels
     * its own animation and follows in the same direction, true toward edit mode and false toward
     * normal mode. Rows not bound at that moment are not touched.
     */
    private void updateAnimators(boolean java) {
        if (this.holidayAdapter.getCategories() != null) {
            for (int i = 0; i < this.holidayAdapter.getCategories().size(); i++) {
                RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(i + 1);
                if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                    HolidayCategoryAdapter.CategoryViewHolder categoryViewHolder = (HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition;
                    categoryViewHolder.childList.getListAnimatorManager().cancelAnimation();
                    if (java) {
                        categoryViewHolder.childList.getListAnimatorManager().animateToEditMode();
                    } else {
                        categoryViewHolder.childList.getListAnimatorManager().animateToNormalMode();
                    }
                }
            }
        }
    }

    /**
     * Runs only from state 4096 with at least one category. It dims and disables search, widens
     * the end margin of bound rows to 80 dp, switches the adapter and sticky header to choice mode
     * 2 with nothing checked, sets the header checkbox to 30, slides the menu in and switches the
     * bottom padding to holiday_last_item_margin_edit.
     */
    private void enterEditMode() {
        if (this.slipManager.getState() == 4096 && this.holidayAdapter.getCategories() != null && !this.holidayAdapter.getCategories().isEmpty()) {
            this.searchView4.setEnabled(false);
            this.searchView4.setAlpha(0.7f);
            this.slipManager.cancelAnimation();
            if (this.holidayAdapter.getItemCount() > 0) {
                for (int i = 0; i <= this.holidayAdapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder viewHolderFindViewHolderForLayoutPosition = this.holidayList.findViewHolderForLayoutPosition(i);
                    if (viewHolderFindViewHolderForLayoutPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForLayoutPosition).itemLayout.getLayoutParams();
                        marginLayoutParams.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 80.0f));
                        ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForLayoutPosition).itemLayout.setLayoutParams(marginLayoutParams);
                    } else if (viewHolderFindViewHolderForLayoutPosition instanceof HolidayCategoryAdapter.ItemViewHolder) {
                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) ((HolidayCategoryAdapter.ItemViewHolder) viewHolderFindViewHolderForLayoutPosition).listItemLayout.getLayoutParams();
                        marginLayoutParams2.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 80.0f));
                        ((HolidayCategoryAdapter.ItemViewHolder) viewHolderFindViewHolderForLayoutPosition).listItemLayout.setLayoutParams(marginLayoutParams2);
                    }
                }
            }
            this.slipManager.animateToEditMode();
            this.holidayAdapter.setMode(2);
            this.stickyHeader.setChoiceMode(2);
            this.holidayAdapter.clearCheckedItems();
            if (this.stickyHeader.getHeader() != null) {
                View viewFindViewById = this.stickyHeader.getHeader().findViewById(R.id.check_mark);
                if (viewFindViewById != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) viewFindViewById.getLayoutParams();
                    marginLayoutParams3.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 80.0f));
                    viewFindViewById.setLayoutParams(marginLayoutParams3);
                }
                SlipCheckableListItem slipCheckableListItem = (SlipCheckableListItem) ((ViewGroup) this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0);
                slipCheckableListItem.getEditControl().getCheckBox().setCheckMultiStatus(30);
                slipCheckableListItem.invalidate();
            }
            updateToolbarState(true);
            animateMenu(true);
            this.holidayList.setPaddingRelative(this.holidayList.getPaddingStart(), this.holidayList.getPaddingTop(), this.holidayList.getPaddingEnd(), this.hostActivity.getResources().getDimensionPixelSize(R.dimen.holiday_last_item_margin_edit));
            VcdTracker.getInstance(this.hostActivity).reportExpFlag102c();
        }
    }

    /**
     * Runs only in state 4098 and reverses enterEditMode: search is re-enabled, checked items
     * cleared, bound rows and the header check mark return to a 36 dp end margin, the menu slides
     * out and the bottom padding returns to holiday_last_item_margin.
     */
    private void exitEditMode(boolean clearCheckedItem) {
        if (this.slipManager.getState() == 4098) {
            this.searchView4.setEnabled(true);
            this.searchView4.setAlpha(1.0f);
            this.holidayAdapter.clearCheckedItems();
            this.holidayAdapter.setMode(0);
            this.slipManager.cancelAnimation();
            if (this.holidayAdapter.getItemCount() > 0) {
                for (int i = 0; i <= this.holidayAdapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder viewHolderFindViewHolderForLayoutPosition = this.holidayList.findViewHolderForLayoutPosition(i);
                    if (viewHolderFindViewHolderForLayoutPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForLayoutPosition).itemLayout.getLayoutParams();
                        marginLayoutParams.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 36.0f));
                        ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForLayoutPosition).itemLayout.setLayoutParams(marginLayoutParams);
                    } else if (viewHolderFindViewHolderForLayoutPosition instanceof HolidayCategoryAdapter.ItemViewHolder) {
                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) ((HolidayCategoryAdapter.ItemViewHolder) viewHolderFindViewHolderForLayoutPosition).listItemLayout.getLayoutParams();
                        marginLayoutParams2.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 36.0f));
                        ((HolidayCategoryAdapter.ItemViewHolder) viewHolderFindViewHolderForLayoutPosition).listItemLayout.setLayoutParams(marginLayoutParams2);
                    }
                }
            }
            this.stickyHeader.setChoiceMode(0);
            if (this.stickyHeader.getHeader() != null) {
                View viewFindViewById = this.stickyHeader.getHeader().findViewById(R.id.check_mark);
                if (viewFindViewById != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) viewFindViewById.getLayoutParams();
                    marginLayoutParams3.setMarginEnd(DensityUtils.dp2Px(this.hostActivity, 36.0f));
                    viewFindViewById.setLayoutParams(marginLayoutParams3);
                }
            }
            this.slipManager.animateToNormalMode();
            this.holidayAdapter.selectAll(false);
            updateToolbarState(false);
            animateMenu(false);
            this.holidayList.setPaddingRelative(this.holidayList.getPaddingStart(), this.holidayList.getPaddingTop(), this.holidayList.getPaddingEnd(), this.hostActivity.getResources().getDimensionPixelSize(R.dimen.holiday_last_item_margin));
        }
    }

    /**
     * The height only matters on the first call, since initAnimations keeps the animations it
     * built then.
     */
    private void animateMenu(boolean show) {
        initAnimations(this.hostActivity.getResources().getDimensionPixelSize(R.dimen.list_to_speed_page_height));
        if (show) {
            this.linearMenu.startAnimation(this.showAnimation);
        } else {
            this.linearMenu.startAnimation(this.hideAnimation);
        }
    }

    /**
     * category is a category index and view must be a SlipCheckableListItem. The checkbox shows 30
     * when nothing in the category is checked, 10 when every holiday is checked and 20 otherwise,
     * e.g. 2 of 5 checked gives 20.
     */
    private void updateCategoryCheckState(int category, View view) {
        SlipCheckableListItem slipCheckableListItem = (SlipCheckableListItem) view;
        if (this.holidayAdapter.getCheckedMap().get(category) == null || ((List) this.holidayAdapter.getCheckedMap().get(category)).isEmpty()) {
            slipCheckableListItem.getEditControl().getCheckBox().setCheckMultiStatus(30);
            slipCheckableListItem.invalidate();
        } else if (((List) this.holidayAdapter.getCheckedMap().get(Integer.valueOf(category))).size() == ((HolidayCategory) this.holidayAdapter.getCategories().get(category)).getHolidayInfos().size()) {
            slipCheckableListItem.getEditControl().getCheckBox().setCheckMultiStatus(10);
            slipCheckableListItem.invalidate();
        } else {
            slipCheckableListItem.getEditControl().getCheckBox().setCheckMultiStatus(20);
            slipCheckableListItem.invalidate();
        }
    }

    /**
     * In edit mode the centre title shows the checked count, the left button reads select none
     * only when every holiday is checked and select all otherwise, including when there are none,
     * and delete is enabled only with at least one check. leftButtonListener reads that button
     * text back to decide its action.
     */
    private void updateToolbarState(boolean isEdit) {
        if (isEdit) {
            this.toolbar.setEditMode(true);
            int checkedCount = this.holidayAdapter.getCheckedCount();
            if (checkedCount <= 0) {
                this.toolbar.setCenterTitleText(getResources().getString(R.string.title_select_items));
            } else {
                this.toolbar.setCenterTitleText(getResources().getQuantityString(R.plurals.holiday_selected_count, checkedCount, new Object[]{Integer.valueOf(checkedCount)}));
            }
            if (this.holidayAdapter.countHolidays() <= 0 || this.holidayAdapter.countHolidays() != this.holidayAdapter.getCheckedCount()) {
                this.toolbar.setLeftButtonText(getText(R.string.button_select_all));
                this.toolbar.setLeftButtonContentDescription(getString(R.string.button_select_all));
            } else {
                this.toolbar.setLeftButtonText(getText(R.string.button_select_none));
                this.toolbar.setLeftButtonContentDescription(getString(R.string.button_select_none));
            }
            this.toolbar.setRightButtonText(this.hostActivity.getResources().getString(R.string.discard));
            this.toolbar.setLeftButtonClickListener(this.leftButtonListener);
            this.toolbar.setRightButtonClickListener(this.rightButtonListener);
            this.toolbar.setRightButtonContentDescription(getResources().getString(R.string.discard));
            this.menuItem.setEnabled(this.holidayAdapter.getCheckedCount() > 0);
            return;
        }
        this.toolbar.setEditMode(false);
    }

    /**
     * The updater finished; reloading recommendations also refreshes festivalList, which search
     * reads.
     */
    @Override
    public void onHolidaysUpdated() {
        CalLog.debug(TAG, "onHolidayUpdated...");
        loadRecommendations();
    }

    /**
     * After a collapse, when the top row no longer reaches the blur bar but the title is still
     * fully opaque, registers the base fragment's global layout listener.
     */
    @Override
    public void onCollapseFinished() {
        View firstVisibleView = findFirstVisibleView();
        if (!isOverlapping2(firstVisibleView, this.blurLayout4) && this.titleAlpha == 1.0f) {
            super.registerGlobalLayoutListener();
        }
    }

    /**
     * With card style on, the search list and the sticky header's list get grid indent and card
     * style only outside dialog mode; in dialog mode they get setHorizontalPadding instead.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            this.searchResultList.setGridIndent(!this.isDialogMode);
            this.stickyHeader.getRecyclerView().setGridIndent(!this.isDialogMode);
            this.searchResultList.setCardStyle(!this.isDialogMode);
            this.stickyHeader.getRecyclerView().setCardStyle(!this.isDialogMode);
            if (this.isDialogMode) {
                setHorizontalPadding(this.searchResultList);
                setHorizontalPadding(this.stickyHeader);
            }
        }
    }

    /**
     * Creates the updater once with the application context and registers this fragment for
     * onHolidaysUpdated; every call starts another update.
     */
    public void initHolidayManager() {
        if (this.holidayManager == null) {
            this.holidayManager = new HolidayUpdater(this.hostActivity.getApplicationContext());
            this.holidayManager.setListener(this);
        }
        this.holidayManager.startUpdate(Boolean.FALSE);
    }

    /**
     * Holds the fragment weakly and ignores callbacks once it is gone or its activity is no longer
     * alive. One CalendarTime is reused to turn a holiday's Julian day into milliseconds for the
     * detail page.
     */
    private static class FestivalActionHandler implements AccountItemListener {
        WeakReference<HolidaySettingFragment> fragmentRef;
        CalendarTime calendarTime;

        FestivalActionHandler(HolidaySettingFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.calendarTime = new CalendarTime();
        }

        @Override
        public void onAccountItemClick(int i, Object obj) {
            HolidaySettingFragment fragment = this.fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity)) {
                if (1 == i && obj instanceof FestivalInfo) {
                    FestivalInfo holidayInfo = (FestivalInfo) obj;
                    Intent intent = new Intent();
                    intent.setClass(fragment.hostActivity, FestivalInfosActivity.class);
                    intent.putExtra("festivalName", holidayInfo.getNameLong());
                    intent.putExtra("festivalNameCn", holidayInfo.getNameExt());
                    this.calendarTime.setJulianDay(holidayInfo.getHolidayJulianDay());
                    intent.putExtra("festivalTime", this.calendarTime.toMillis());
                    intent.putExtra("festivalType", holidayInfo.getHolidayCategory());
                    intent.putExtra("mIconUrl", holidayInfo.getIconUrl());
                    intent.putExtra("festivalDesc", holidayInfo.getSlogan());
                    fragment.hostActivity.startActivity(intent);
                } else {
                    fragment.initHolidayManager();
                    fragment.loadRecommendations();
                    fragment.searchView4.switchToSearch();
                }
            }
        }

        @Override
        public void onAccountItemCancel(int i, Object obj) {
        }
    }

    /**
     * Screen y grows downward, so this is true when rect's top is at or above rect2's top, or its
     * bottom at or above rect2's bottom. Example: rect 100 to 300 against rect2 0 to 200 gives
     * false, as neither edge is higher.
     */
    public boolean isRectAbove(Rect rect, Rect rect2) {
        return rect.top <= rect2.top || rect.bottom <= rect2.bottom;
    }

    /**
     * Blocks scrolling while the content list's item animator runs. isRunning with a listener
     * calls it once the running animations finish, and the listener then replays the scroll state.
     */
    @Override
    protected boolean isScrollDisabled() {
        if (!(this.contentGroup instanceof RecyclerView)) {
            return false;
        }
        RecyclerView recyclerView = (RecyclerView) this.contentGroup;
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null || !itemAnimator.isRunning()) {
            return false;
        }
        itemAnimator.isRunning(this.animationFinishListener);
        return true;
    }

    /**
     * Called from a search result; findHolidayPosition gives the category index and the child
     * index within it.
     */
    @Override
    public void onHolidayClicked(FestivalInfo holiday) {
        int[] iArrFindHolidayPosition = this.holidayAdapter.findHolidayPosition(holiday.getHolidayId());
        scrollToFestival(iArrFindHolidayPosition[0], iArrFindHolidayPosition[1], false);
    }

    /**
     * Passes action 1 with the holiday to startRequest; FestivalActionHandler opens the detail
     * page for that pair.
     */
    @Override
    public void onItemClicked(int i, FestivalInfo holiday) {
        dispatchAction(1, holiday);
    }

    /**
     * category is an adapter position. In state 4098 a call without checkAll toggles the
     * category's selection. Otherwise the sticky header arrow follows checkState, and on an
     * animated expand every other expanded category with a bound row is collapsed, its expanded
     * flag cleared through expandCategory once the collapse ends.
     */
    @Override
    public void updateCategoryCheck(int category, boolean checkState, boolean checkAll, boolean animTrigger) {
        if (this.slipManager.getState() == 4098 && !checkAll) {
            refreshCategorySelection(category);
            return;
        }
        updateGroupArrow(category - 1, checkState);
        if (animTrigger && checkState && this.holidayAdapter.getCategories() != null) {
            for (int i = 0; i < this.holidayAdapter.getCategories().size(); i++) {
                HolidayCategory holidayCategory = (HolidayCategory) this.holidayAdapter.getCategories().get(i);
                if (i != category - 1 && this.holidayAdapter.isExpanded(holidayCategory.getCategory())) {
                    RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(i + 1);
                    if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                        this.holidayAdapter.collapseCategory(i + 1, viewHolderFindViewHolderForAdapterPosition.itemView, () -> expandCategory(holidayCategory));
                    }
                }
            }
        }
    }

    /**
     * Each name is followed by #, so [A, B] gives A#B# and an empty list gives an empty string.
     */
    public String joinRecommendNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.recommendList.size(); i++) {
            sb.append(((RecommendSearchItem) this.recommendList.get(i)).getText());
            sb.append("#");
        }
        return sb.toString();
    }

    /**
     * category is a category index here, so its row is at adapter position category + 1; after the
     * toolbar count updates, the bound row and the sticky header, when it shows the same category,
     * redraw their checkboxes.
     */
    @Override
    public void onItemSelectionChanged(int category, FestivalInfo holiday) {
        updateToolbarState(true);
        RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(category + 1);
        if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
            updateCategoryCheckState(category, ((HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition).checkableItem);
        }
        if (!(this.stickyHeader.getHeader() == null || this.stickyHeader.getGroupPosition() - 1 != category || this.stickyHeader.getHeader() == null)) {
            updateCategoryCheckState(category, ((ViewGroup) this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0));
        }
    }

    /**
     * i is an adapter position. In state 4098 with z false the category's selection is toggled.
     * Otherwise, for a bound category row, T is called with the position and the negated
     * holiday_edit_item_adjust size, and the category is collapsed, with expandCategoryAt clearing
     * its flag at the end.
     */
    @Override
    public void setItemChecked(int i, boolean z) {
        if (this.slipManager.getState() == 4098 && !z) {
            refreshCategorySelection(i);
            return;
        }
        RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(i);
        if (viewHolderFindViewHolderForAdapterPosition instanceof HolidayCategoryAdapter.CategoryViewHolder) {
            HolidayCategoryAdapter.CategoryViewHolder categoryViewHolder = (HolidayCategoryAdapter.CategoryViewHolder) viewHolderFindViewHolderForAdapterPosition;
            this.holidayList.T(i, -getResources().getDimensionPixelSize(R.dimen.holiday_edit_item_adjust));
            this.holidayAdapter.collapseCategory(i, categoryViewHolder.itemView, () -> expandCategoryAt(i));
        }
    }

    public String getSearchSession() {
        return this.searchSession;
    }

    /**
     * Applies the navigation start and end margins to the blur bar as padding and to the
     * recommendations, search list and sticky header as margins; the casts need a LinearLayout
     * parent for the search list and a FrameLayout parent for the header.
     */
    @Override
    public void onNavMarginChanged(int startMargin, int endMargin) {
        this.blurLayout4.setPaddingRelative(startMargin, this.blurLayout4.getPaddingTop(), endMargin, this.blurLayout4.getPaddingBottom());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.recommendView.getLayoutParams();
        marginLayoutParams.setMarginStart(startMargin);
        marginLayoutParams.setMarginEnd(endMargin);
        this.recommendView.setLayoutParams(marginLayoutParams);
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (LinearLayout.LayoutParams) this.searchResultList.getLayoutParams();
        marginLayoutParams2.setMarginStart(startMargin);
        marginLayoutParams2.setMarginEnd(endMargin);
        this.searchResultList.setLayoutParams(marginLayoutParams2);
        if (this.stickyHeader.getHeader() != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams3 = (FrameLayout.LayoutParams) this.stickyHeader.getHeader().getLayoutParams();
            marginLayoutParams3.setMarginStart(startMargin);
            marginLayoutParams3.setMarginEnd(endMargin);
            this.stickyHeader.getHeader().setLayoutParams(marginLayoutParams3);
        }
    }

    public VSearchView getSearchView() {
        return this.searchView4;
    }

    /**
     * Outside state 4098 a long press enters edit mode and toggles the pressed category, returning
     * true to consume it; in edit mode it returns false.
     */
    @Override
    public boolean onItemLongPress(int position) {
        if (this.slipManager.getState() != 4098) {
            enterEditMode();
            refreshCategorySelection(position);
            return true;
        }
        return false;
    }

    /**
     * Reloads the list without resetting holiday states.
     */
    @Override
    public void onRefreshFinished() {
        CalLog.debug(TAG, "onItemAdded...");
        loadHolidayData(false);
    }

    /**
     * Routes through the base fragment's startRequest with the shared action handler.
     */
    public void dispatchAction(int action, Object obj) {
        startRequest(this.actionHandler, action, obj);
    }

    /**
     * Reuses the existing view when removeContentView says so. Order matters: holidayList and
     * anchorView are set before initViews, and stickyHeader, assigned after it, is only read by
     * search callbacks that fire later. slipManager must exist before the list, sticky header and
     * adapter are given it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (removeContentView()) {
            return this.contentView;
        }
        this.contentView = layoutInflater.inflate(R.layout.festival_holiday_setting, null);
        this.navBarView = (NavigationBarFakeView) this.contentView.findViewById(R.id.nav_view);
        this.anchorView = this.hostActivity.findViewById(R.id.custom_notification_view);
        this.holidayList = (SlipRecyclerView) this.contentView.findViewById(R.id.holiday_list);
        initViews();
        this.slipManager = new ListEditModeManager(this.hostActivity);
        this.layoutManager = new LinearLayoutManager(this.hostActivity);
        this.holidayList.setLayoutManager(this.layoutManager);
        this.holidayList.setListAnimatorManager(this.slipManager);
        this.stickyHeader = (StickyHeader) this.contentView.findViewById(R.id.sticky_header);
        this.stickyHeader.setListAnimatorManager(this.slipManager);
        this.stickyHeader.setVToolbar(this.blurLayout4);
        initMenu(this.contentView);
        this.holidayAdapter = new HolidayCategoryAdapter(this.hostActivity);
        this.holidayAdapter.setAnimatorManager(this.slipManager);
        this.holidayAdapter.setEditListener(this);
        this.holidayAdapter.setCheckListener(this);
        this.holidayAdapter.setCollapseListener(this);
        this.holidayList.setAdapter(this.holidayAdapter);
        this.nestedScrollLayout = (NestedScrollLayout) this.contentView.findViewById(R.id.main_Nested_container);
        initSearchAdapter();
        this.nestedScrollLayout.setNestedListener(this);
        setSearchViews(this.blurLayout4, null);
        setBlurLayout(this.blurLayout4);
        final int dimensionPixelSize = this.hostActivity.getResources().getDimensionPixelSize(R.dimen.holiday_list_padding_top);

        // When the base fragment reports new top padding i, the search view's collapse distance
        // follows the toolbar height, recommendations start at i and results at i plus
        // holiday_list_padding_top.
        setupListenerLayout(this.holidayList, null, new CalendarBaseFragment.PaddingListener() {
            @Override
            public void onPaddingChanged(int i, int i2) {
                int vToolbarMeasureHeightNoFitSystemBarHeight = HolidaySettingFragment.this.toolbar.getVToolbarMeasureHeightNoFitSystemBarHeight();
                HolidaySettingFragment.this.searchView4.setCollapseDistance(vToolbarMeasureHeightNoFitSystemBarHeight);
                HolidaySettingFragment.this.recommendView.setPaddingRelative(HolidaySettingFragment.this.recommendView.getPaddingStart(), i, HolidaySettingFragment.this.recommendView.getPaddingEnd(), HolidaySettingFragment.this.recommendView.getPaddingBottom());
                HolidaySettingFragment.this.searchResultList.setPaddingRelative(HolidaySettingFragment.this.searchResultList.getPaddingStart(), i + dimensionPixelSize, HolidaySettingFragment.this.searchResultList.getPaddingEnd(), HolidaySettingFragment.this.searchResultList.getPaddingBottom());
            }
        }, this.blurLayout4);

        this.stickyHeader.setModalWindow(this.isDialogMode);
        this.holidayAdapter.setHighlighted(this.isDialogMode);
        // While the manager animates between modes the list ignores input and the child lists
        // follow through updateAnimators; the sticky header's edit control uses the progress for
        // both offset and alpha. Each bound edit control takes its row's check_mark view and
        // starts locked with status 30.
        this.slipManager.setEditModeListener(new ListEditModeManager.EditModeListener() {
            @Override
            public void onAnimationStart(boolean java) {
                HolidaySettingFragment.this.holidayList.setEnabled(false);
                HolidaySettingFragment.this.updateAnimators(java);
            }

            @Override
            public void onAnimationEnd(boolean java) {
                HolidaySettingFragment.this.holidayList.setEnabled(true);
            }

            @Override
            public void onAmProgress(float progress, boolean java) {
                if (HolidaySettingFragment.this.stickyHeader.getHeader() != null) {
                    SlipCheckableListItem slipCheckableListItem = (SlipCheckableListItem) ((ViewGroup) HolidaySettingFragment.this.stickyHeader.getHeader().findViewById(R.id.festival_category_item)).getChildAt(0);
                    slipCheckableListItem.getEditControl().setOffset(progress);
                    slipCheckableListItem.getEditControl().setAlpha(progress);
                }
            }

            @Override
            public void onBindEditControl(EditControl editControl, View java) {
                editControl.addView(java.findViewById(R.id.check_mark));
                editControl.setEditControlVisible(0);
                editControl.setLocked(true);
                VCheckBox checkBox = editControl.getCheckBox();
                if (checkBox != null) {
                    checkBox.setCheckMultiStatus(30);
                }
            }
        });
        this.slipManager.setAnimationEnabled(true);
        // A missing extra yields -1; an exception while reading extras is logged and leaves the
        // value unchanged.
        if (this.hostActivity.getIntent() != null) {
            try {
                this.scrollToId = this.hostActivity.getIntent().getIntExtra("holiday_clicked_id", -1);
                CalLog.debug(TAG, "mScrollToId = " + this.scrollToId);
            } catch (Exception e) {
                CalLog.error(TAG, "onCreate: " + e.getMessage());
            }
        }
        // Traversal order is rebuilt after each layout and when scrolling stops, since the visible
        // rows change.
        this.holidayList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                HolidaySettingFragment.this.updateAccessibilityOrder();
            }
        });
        this.holidayList.addOnScrollListener(new CalendarScrollListener(this) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    HolidaySettingFragment.this.updateAccessibilityOrder();
                }
            }
        });
        this.holidayList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        return this.contentView;
    }

    /**
     * Dismisses any dialog already open, then does nothing for a null or empty list. One holiday
     * puts its long name in the title, several put the count. Confirming reports and starts
     * HolidayStateUpdateTask with the same list; cancelling reports and closes. Outside touches do
     * not cancel it, and a failure to show is logged, not thrown.
     */
    public void showDeleteConfirm(final List<FestivalInfo> infos, final String cvsSource) {
        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss();
        }
        if (infos != null && infos.size() >= 1) {
            int categoryMode = resolveCategoryMode(infos);
            final String title = infos.size() == 1 ? String.format(this.hostActivity.getResources().getString(R.string.delete_reminder_alert_title), infos.get(0).getNameLong()) : String.format(this.hostActivity.getResources().getString(R.string.holiday_delete_title), String.valueOf(infos.size()));
            com.torviria.widget.dialog.AlertDialogBuilder msgDialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(this.hostActivity, -3);
            msgDialogBuilder.setTitle(title).setMessage(this.hostActivity.getString(R.string.holiday_delete_message)).setPositiveButton(R.string.vcalendar_delete, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportDeleteFlag102(2, cvsSource);
                    new HolidayStateUpdateTask(HolidaySettingFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new List[]{infos});
                    dialog.dismiss();
                }
            })).setNegativeButton(R.string.vcalendar_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    VcdTracker.getInstance(HolidaySettingFragment.this.hostActivity).reportDeleteFlag102(3, cvsSource);
                    dialog.dismiss();
                }
            }));
            // Modes 2 and 3 add an extra start-aligned message
            // explaining the shared holiday 57 entry.
            if (categoryMode == 2) {
                msgDialogBuilder.setMessage(R.string.holiday_delete_mid_autum);
            } else if (categoryMode == 3) {
                msgDialogBuilder.setMessage(R.string.holiday_delete_national_day);
            }
            if (categoryMode == 2 || categoryMode == 3) {
                msgDialogBuilder.getMessageView().setGravity(Gravity.START);
                // The extra message is start-aligned and set dp14 below the item above it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) msgDialogBuilder.getMessageView().getLayoutParams();
                layoutParams.topMargin = this.hostActivity.getResources().getDimensionPixelSize(R.dimen.dp14);
                layoutParams.gravity = Gravity.START;
            }
            this.deleteDialog = msgDialogBuilder.create();
            this.deleteDialog.setCanceledOnTouchOutside(false);
            this.deleteDialog.setAutoDismiss(false);
            try {
                if (!this.deleteDialog.isShowing()) {
                    this.deleteDialog.show();
                }
            } catch (Exception e) {
                CalLog.logException(TAG, "fail to show delete confirm dialog, exception is ", e);
            }
        }
    }

    /**
     * Enters edit mode unless the manager is already in state 4098.
     */
    @Override
    public void onSelectionModeEntered() {
        if (this.slipManager.getState() != 4098) {
            enterEditMode();
        }
    }

    /**
     * With card style on, the search results container gets the fit-system background in dialog
     * mode and the normal background otherwise.
     */
    @Override
    protected void applyBackgroundTheme() {
        super.applyBackgroundTheme();
        if (this.useCustomBackground) {
            this.nestedLayout.setBackgroundColor(ContextCompat.getColor(this.hostActivity, this.isDialogMode ? R.color.holiday_fit_system_background : R.color.holiday_normal_background));
        }
    }

    /**
     * The whole list is rebound only when the config diff includes bit 0x80000000 and
     * configChangeEnabled is on; lastConfig then stores the new configuration. The header at
     * position 0 is rebound for the current mode, the search scroll is recomputed after the next
     * layout, the anchor rect is remeasured in dialog mode, and a visible restore card is
     * recentred with the same arithmetic as CenterMarginRunnable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.lastConfig != null && (this.lastConfig.diff(newConfig) & 0x80000000) != 0 && this.configChangeEnabled) {
            this.holidayAdapter.notifyDataSetChanged();
        }
        if (this.lastConfig != null && this.lastConfig.diff(newConfig) != 0) {
            this.lastConfig.setTo(newConfig);
        }
        RecyclerView.ViewHolder viewHolderFindViewHolderForAdapterPosition = this.holidayList.findViewHolderForAdapterPosition(0);
        this.holidayAdapter.bindHeaderHolder(viewHolderFindViewHolderForAdapterPosition, this.isDialogMode);
        this.stickyHeader.setModalWindow(this.isDialogMode);
        if (this.searchView4.isInSearch() && this.searchResultList != null) {
            this.searchResultList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the listener run only once.
                    HolidaySettingFragment.this.searchResultList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (HolidaySettingFragment.this.scrollDelegate != null) {
                        t8.ScrollDelegate nestedScrollDelegate = HolidaySettingFragment.this.scrollDelegate;
                        VRecyclerView vRecyclerView = HolidaySettingFragment.this.searchResultList;
                        int i = CalendarBaseFragment.contentPadding;
                        nestedScrollDelegate.updateScroll(vRecyclerView, i, i, HolidaySettingFragment.this.headerView, HolidaySettingFragment.this.footerView, HolidaySettingFragment.this);
                    }
                }
            });
        }
        if (this.isDialogMode) {
            if (this.anchorRect == null) {
                this.anchorRect = new Rect();
            }
            if (this.anchorLocation2 == null) {
                this.anchorLocation2 = new int[2];
            }
            this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    HolidaySettingFragment.this.anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    HolidaySettingFragment.this.anchorView.getLocationInWindow(HolidaySettingFragment.this.anchorLocation2);
                    HolidaySettingFragment.this.anchorRect.top = HolidaySettingFragment.this.anchorLocation2[1];
                    HolidaySettingFragment.this.anchorRect.bottom = HolidaySettingFragment.this.anchorRect.top + HolidaySettingFragment.this.anchorView.getHeight();
                    HolidaySettingFragment.this.anchorRect.left = HolidaySettingFragment.this.anchorLocation2[0];
                    HolidaySettingFragment.this.anchorRect.right = HolidaySettingFragment.this.anchorRect.left + HolidaySettingFragment.this.anchorView.getWidth();
                }
            });
        }
        if (this.restoreCard != null && this.restoreCard.getVisibility() == View.VISIBLE) {
            this.restoreCard.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) HolidaySettingFragment.this.restoreCard.getLayoutParams();
                    int iL = (ScreenUtils.getScreenHeight(HolidaySettingFragment.this.hostActivity) - HolidaySettingFragment.this.restoreCard.getChildAt(0).getHeight()) / 2;
                    if (iL < HolidaySettingFragment.this.blurLayout4.getHeight()) {
                        marginLayoutParams.topMargin = Math.max((ScreenUtils.getScreenHeight(HolidaySettingFragment.this.hostActivity) - HolidaySettingFragment.this.blurLayout4.getHeight() - HolidaySettingFragment.this.restoreCard.getChildAt(0).getHeight()) / 2, 0) + HolidaySettingFragment.this.blurLayout4.getHeight();
                    } else {
                        marginLayoutParams.topMargin = iL;
                    }
                    HolidaySettingFragment.this.restoreCard.setLayoutParams(marginLayoutParams);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CalLog.debug(TAG, "onCreate...");
        // Snapshot of the starting configuration, used by onConfigurationChanged for later diffs.
        this.lastConfig.setTo(getResources().getConfiguration());
        this.configChangeEnabled = CommonUtils.isConfigRefreshEnabled();
        this.paddingAdjust = false;
        this.useCustomBackground = CommonUtils.isCardStyleEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only from state 4096, because a reload resets the edit-mode manager and replaces
        // the list, which would drop a selection in progress.
        if (this.slipManager.getState() == 4096) {
            loadHolidayData(false);
        }
    }

    @Override
    public void onOverScroll(float offset) {
        super.onOverScroll(offset);
        this.holidayList.invalidate();
    }

    /**
     * Consumes the gesture by leaving edit mode first, or else by leaving search; returns false
     * when neither applies.
     */
    @Override
    public boolean isTouchSlopExceeded() {
        if (this.slipManager != null && this.slipManager.getState() == 4098) {
            exitEditMode(true);
            return true;
        } else if (this.searchView4 == null || !this.searchView4.isInSearch()) {
            return false;
        } else {
            this.searchView4.switchToNormal();
            return true;
        }
    }
}
