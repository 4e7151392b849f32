/*
 * Shows a horizontally paged list of daily text entries, with a subscribe bar, a share menu item
 * and, on Android 12 and later, a blurred copy of the current page's image behind the pager.
 * onCreateView wires the views, restores the saved page index and background image URL, asks the
 * presenter for the subscription state and starts loading the background image. loadDailyData asks
 * the presenter for today's entries, and the presenter answers through showDailyText, onLoadError,
 * onNetUnAvailable, onSubjectChanged and onSubscribeStateChanged. The two error screens are
 * inflated from view stubs on first use and hidden again when data arrives or the network returns.
 * The subscribe bar gets bottom padding for the navigation bar in a posted remeasure and again on
 * each insets change, and every attached page is then re-padded.
 */
package almanac.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.viewpager2.widget.ViewPager2;

import analytics.VcdAssistant;
import app.calendar.dailytext.DailyTextPresenter;
import app.discover.DiscoverUtils;
import discover.SubjectGuideDialog;
import discover.ViewPagerBlurHelper;
import contract.DailyContract;
import display.DensityUtil;
import app.ui.fragment.PresenterFragment;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import app.util.ScreenShotShareHelper;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.views.DailyTextView;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.l_2;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;

import discover.adapter.DailyTextAdapter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DailyTextFragment extends PresenterFragment<DailyTextPresenter> implements DailyContract {
    private ViewPager2 pager;
    private DailyTextAdapter adapter;
    private GestureDetector gestureDetector;
    private VBlurLinearLayout subscribeLayout;
    private RelativeLayout netErrorLayout;
    private VBlankView netErrorView;
    private RelativeLayout notConnectLayout;
    private VBlankView notConnectView;
    /**
     * Wall-clock time of the latest onResume; onStop reports the elapsed time since then as the
     * page duration.
     */
    private long resumeTime;
    private String fromFlag = "";
    private int todayIndx = 0;
    private CalendarTime today;
    /**
     * Minimum rightward fling distance in pixels, read from a dimension in onCreateView. It is
     * static so the static DailyFlingListener can read it, which also means every instance shares
     * the last value set.
     */
    private static int flingThreshold;
    private View loadingLayout;
    private VProgressBar progressBar;
    /**
     * Holds the latest ViewPager2 scroll state (idle, dragging or settling) from the page
     * callback, not a page index; getCurrentPage hands it out.
     */
    private int currentPage = 0;
    /**
     * Page index restored from saved state, or -1 when there is none. showDailyText selects it
     * once the data arrives and then resets it to -1.
     */
    private int pendingItem = -1;
    private VButton subscribeButton;
    private com.torviria.widget.dialog.CompatDialog guideDialog;
    private VBlankView.Builder netErrorHelper;
    private VBlankView.Builder notConnectHelper;
    private static final String SP_KEY_SUBJECT_GUIDE = "sp_normal_subject_guide";
    /**
     * Value of l_2.e(activity), passed to themeHelper.setPageCount in onCreate and again on each
     * configuration change.
     */
    private int screenMode;
    private ViewPagerBlurHelper themeHelper;
    private String fromSource;
    /**
     * URL of the background image. It comes from the saved state when present, otherwise from the
     * "bg_url" argument, and is empty when neither holds one.
     */
    private String bgUrl = "";
    private View contentLayout2;
    /**
     * Last fold state read from DensityUtil. It picks the page margin in setupPageTransform, and a
     * change triggers a pager rebuild in onConfigurationChanged.
     */
    private int foldState;
    private ImageView blurBgImage;
    private View blurOverlay;
    /**
     * Set in onCreate and cleared by the first updateBlurBackground on Android 12+ or by
     * refreshBlurIfPending, so an outside refresh rebuilds the blur at most once.
     */
    private boolean needsBlurUpdate;
    /**
     * True while a screenshot share is running. The helper's DoneListener clears it, so further
     * share taps are ignored until then.
     */
    private boolean shareInProgress;

    /**
     * Pages are looked up by a view tag equal to their adapter position. The result is null when
     * no attached page carries the current index, for example before the first layout.
     */
    private DailyTextView getCurrentView() {
        return ((DailyTextView) pager.findViewWithTag(pager.getCurrentItem()));
    }

    /**
     * An offscreen limit of 2 keeps up to two pages on each side of the current one attached.
     * applyWindowInsets relies on this when it re-pads the neighbouring pages by tag.
     */
    private void setupPager() {
        adapter = new DailyTextAdapter(activity, this);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Work runs only once scrolling settles. The blurred background is rebuilt from
                // the page now showing, and that page's scroll offset is applied again to the
                // toolbar and the subscribe bar.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateBlurBackground();
                    DailyTextView dailyTextView = ((DailyTextView) pager.findViewWithTag(pager.getCurrentItem()));
                    if (dailyTextView != null) {
                        dailyTextView.applyScrollOffset(toolbar,
                                subscribeLayout);
                    }
                }
                currentPage = state;
            }
        });
    }

    /**
     * The bottom navigation-bar inset comes from the insets object on API 30+ and from ScreenUtils
     * on older versions. Nothing happens unless the height differs from the stored navBarHeight,
     * so repeated dispatches with the same value cause no re-layout. Example: if the bar goes from
     * 0 to 48px, the bottom padding becomes 48 and the height hint becomes originalBottomPadding +
     * 48. The insets are returned unchanged in every case.
     */
    private WindowInsets applyWindowInsets(View targetView, View v, WindowInsets insets) {
        int navBarHeightChange = Build.VERSION.SDK_INT >= 30 ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                : ScreenUtils.getNavigationBarHeight(getContext(), false);
        if (navBarHeightChange != navBarHeight) {
            navBarHeight = navBarHeightChange;
            if (targetView.getVisibility() == View.VISIBLE) {
                setViewPaddingVertical(targetView, targetView.getPaddingTop(), navBarHeight);
                // The bar is remeasured with the new padding before the pages are re-padded,
                // because each applyPadding call receives this view.
                targetView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                targetView.getMeasuredWidth(),
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(
                                originalBottomPadding + navBarHeight,
                                View.MeasureSpec.UNSPECIFIED));
                DailyTextView curView = getCurrentView();
                if (curView != null) {
                    curView.applyPadding(toolbar, targetView, 0);
                }
                // Every attached neighbour within the offscreen limit is re-padded as well.
                // Example: with a limit of 2 and current item 5, pages 6, 4, 7 and 3 are tried,
                // and tags with no attached page return null and are skipped.
                for (int offset = 1; offset < (pager.getOffscreenPageLimit() + 1); offset++) {
                    DailyTextView nextView = (DailyTextView) pager.findViewWithTag(pager.getCurrentItem() + offset);
                    if (nextView != null) {
                        nextView.applyPadding(toolbar, targetView, 0);
                    }
                    DailyTextView prevView = (DailyTextView) pager.findViewWithTag(pager.getCurrentItem() - offset);
                    if (prevView != null) {
                        prevView.applyPadding(toolbar, targetView, 0);
                    }
                }
            }
        }
        return insets;
    }

    /**
     * Runs posted from prepareLayout, so the bar has already been measured. It returns early if
     * the activity is no longer alive. It reads the current navigation-bar height, records the
     * bar's unpadded measured height as originalBottomPadding, pads and remeasures the bar, and
     * then installs the insets listener so later changes go through applyWindowInsets.
     */
    private void remeasureView(final View targetView, final ViewGroup container) {

        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }
        int bottom = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            bottom = activity.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            bottom = ScreenUtils.getNavigationBarHeight(activity, false);
        }
        navBarHeight = bottom;
        // The height before the navigation padding is added. It is the base of every later height
        // hint, with navBarHeight added on top.
        originalBottomPadding = targetView.getMeasuredHeight();
        setVerticalPadding(targetView, 0, navBarHeight);
        targetView.measure(View.MeasureSpec.makeMeasureSpec(targetView.getMeasuredWidth(),
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(originalBottomPadding + navBarHeight, View.MeasureSpec.UNSPECIFIED));
        applyInsetsListener(container, targetView);
    }

    /**
     * Resets today to the current time and requests entries with a "year-month-day" string without
     * zero padding. The month is shifted by one, so a month value of 2 and day 5 give "…-3-5".
     * This does nothing if no presenter exists.
     */
    private void loadDailyData() {
        if (presenter != null) {
            today.setNow();
            presenter.loadDailyText(true, today.getYear() + "-" + (today.getMonth() + 1) + "-" + today.getDayOfMonth());
        }
    }

    /**
     * On the first call the stub is still in the hierarchy, so it is inflated, its views are
     * cached and the retry and settings buttons are built. An inflated ViewStub removes itself, so
     * later calls reach the else branch and only show the cached layout again. Retry only acts
     * when NetworkUtils reports a network: it restores the subscribe bar, hides the error screen,
     * reloads and restores the share menu. The menu is cleared in every case.
     */
    private void showNetError() {
        ViewStub stub = rootView.findViewById(R.id.viewstub_net_error);
        if (stub != null) {
            stub.inflate();
            netErrorLayout = rootView.findViewById(R.id.layout_net_error);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorView = rootView.findViewById(R.id.net_error_view);
            subscribeLayout.setVisibility(View.GONE);

            if (netErrorHelper == null) {
                netErrorHelper = new VBlankView.Builder(netErrorView);
            }
            if (CommonUtils.isFeatureForOs6()) {
                netErrorHelper.setIconResource(R.drawable.ic_net_error_anim_os6);
            }

            netErrorHelper
                    .setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NetworkUtils.isNetworkAvailable(
                                            DailyTextFragment.this.getContext())) {
                                        subscribeLayout.setVisibility(View.VISIBLE);
                                        netErrorLayout.setVisibility(View.GONE);
                                        netErrorView.dismiss();
                                        loadDailyData();
                                        updateMenu(true);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NetworkUtils.openNetworkSettings(activity);
                                }
                            })
                    .build().showWithAnimation();

        } else if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorView.showWithAnimation();
        }

        updateMenu(false);
    }

    /**
     * Same flow as showNetError, but for the no-connection screen, which also gets a white
     * background when first inflated. The retry button hides this screen rather than the
     * load-error one.
     */
    private void showNotConnected() {
        ViewStub stub = rootView.findViewById(R.id.viewstub_net_not_connect);
        if (stub != null) {
            stub.inflate();
            notConnectLayout = rootView.findViewById(R.id.layout_net_not_connect);
            notConnectLayout.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(activity, R.color.white));
            notConnectView = rootView.findViewById(R.id.net_not_connect_view);
            notConnectLayout.setVisibility(View.VISIBLE);
            subscribeLayout.setVisibility(View.GONE);

            if (notConnectHelper == null) {
                notConnectHelper = new VBlankView.Builder(notConnectView);
            }

            if (CommonUtils.isFeatureForOs6()) {
                notConnectHelper.setIconResource(R.drawable.icon_no_network_os6);
            }
            notConnectHelper
                    .setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NetworkUtils.isNetworkAvailable(
                                            DailyTextFragment.this.getContext())) {
                                        subscribeLayout.setVisibility(View.VISIBLE);
                                        notConnectLayout.setVisibility(View.GONE);
                                        notConnectView.dismiss();
                                        loadDailyData();
                                        updateMenu(true);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NetworkUtils.openNetworkSettings(activity);
                                }
                            })
                    .build().showWithAnimation();
        } else if (notConnectLayout != null) {
            notConnectLayout.setVisibility(View.VISIBLE);
            notConnectView.showWithAnimation();
        }

        updateMenu(false);
    }

    /**
     * The toolbar's blur alpha is set to 0 before any check runs. Loading is skipped when offline
     * or when bgUrl is empty. Glide caches the image on disk, and the loaded drawable goes to
     * applyBlurBackground, which only has an effect on Android 12 and later. onLoadCleared does
     * nothing, so the image view keeps the last drawable it was given.
     */
    private void loadBackground() {
        com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(toolbar, 0f);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (TextUtils.isEmpty(bgUrl)) {
            return;
        }
        com.bumptech.glide.Glide.with(activity)
                .load(bgUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition transition) {
                        applyDrawable(resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    public void applyDrawable(Drawable placeholder, Transition transition) {
                        applyBlurBackground(placeholder);
                    }
                });

    }

    /**
     * Starts a data load and always reports true.
     */
    @Override
    public boolean applyPolicy() {
        loadDailyData();
        return true;
    }

    /**
     * Only a network becoming available is handled here; losing the network changes nothing on
     * this path. The data is reloaded, whichever error screens were inflated are hidden, and the
     * share menu is restored.
     */
    @Override
    public void onNetworkChanged(boolean available) {
        if (available) {
            loadDailyData();
            subscribeLayout.setVisibility(View.VISIBLE);
            if (notConnectLayout != null) {
                notConnectLayout.setVisibility(View.GONE);
                notConnectView.dismiss();
            }

            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
                netErrorView.dismiss();
            }
            updateMenu(true);
        }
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
     * When a restored index has not yet been used because data has not arrived, pendingItem is
     * saved again, so a second recreation keeps the same page. The adapter's getTextAt value for
     * that index is stored under "currentItemImageUrl", which onCreateView reads back into bgUrl.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingItem != -1) {
            outState.putInt("currentItem", pendingItem);
            outState.putString("currentItemImageUrl", adapter.getTextAt(pendingItem));
        } else {
            outState.putInt("currentItem", pager.getCurrentItem());
            outState.putString("currentItemImageUrl", adapter.getTextAt(pager.getCurrentItem()));
        }

    }

    @Override
    protected void applyInsetsListener(ViewGroup container, View targetView) {
        if (targetView == null) {
            return;
        }
        // The lambda is created once and captures this targetView. onDestroyView clears it so a
        // recreated view gets a fresh one.
        if (insetsApplier == null) {
            insetsApplier = (v, insets) -> applyWindowInsets(targetView, v, insets);
        }
        subscribeLayout.setOnApplyWindowInsetsListener(insetsApplier);
    }

    public View getSubscribeLayout() {
        return subscribeLayout;
    }

    /**
     * Returns the last scroll state, not the index of the shown page.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public VToolbar getToolbar() {
        return toolbar;
    }

    public ViewPager2 getPager() {
        return pager;
    }

    public ViewPagerBlurHelper getThemeHelper() {
        return themeHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachContentView returns true, the existing rootView is returned without any of
        // the setup below. With no arguments, no view is created at all.
        if (detachContentView()) {
            return rootView;
        }
        if (savedArgs == null) {
            return null;
        }
        // Saved state takes priority over the arguments, so after recreation the pager reopens the
        // same page with the same background image.
        if (savedInstanceState != null) {
            pendingItem = savedInstanceState.getInt("currentItem", -1);
            bgUrl = savedInstanceState.getString("currentItemImageUrl", "");
        } else {
            bgUrl = savedArgs.getString("bg_url");
        }

        rootView = inflater.inflate(R.layout.activity_daily_text,
                container, false);

        fromFlag = savedArgs.getString("from_flag");
        todayIndx = savedArgs.getInt("todayindx", 0);
        fromSource = savedArgs.getString("from");
        pager = (ViewPager2) rootView.findViewById(R.id.daiy_text_pager);
        contentLayout2 = rootView.findViewById(R.id.content_layout);
        foldState = DensityUtil.getFoldState(activity);
        // Runs after pager and foldState are assigned, because the page margin depends on the fold
        // state.
        setupPageTransform();
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        today = new CalendarTime();
        flingThreshold = getResources().getDimensionPixelSize(R.dimen.horizontal_fling_threshold);
        subscribeLayout = rootView.findViewById(R.id.subscribe_layout);

        subscribeButton = rootView.findViewById(R.id.btn_subscribe);
        subscribeButton.setTextColor(activity.getResources().getColor(R.color.discover_daily_content_text_color));
        // The button stays unclickable until onSubjectChanged reports a subject with a positive
        // id.
        subscribeButton.setClickable(false);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled again until onSubscribeStateChanged answers, which stops repeated
                // requests from quick taps.
                subscribeButton.setClickable(false);
                // The request direction comes from the button's current label: if it reads
                // "subscribe" a subscription is requested, otherwise a cancellation.
                boolean isSubscribe = TextUtils.equals(subscribeButton.getButtonTextView().getText(), getString(R.string.subscribe));
                if (presenter != null) {
                    presenter.updateSubscribeState(9, isSubscribe);
                }
                VcdAssistant.getInstance(activity).reportCardStatus(getString(R.string.daily_selecton_card_label),
                        isSubscribe ? "0" : "1", "1");
            }
        });

        toolbar = (VToolbar) rootView.findViewById(R.id.title_layout);
        toolbar.setTitle(getString(R.string.daily_selecton_card_label));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCurrentView();
            }
        });
        // When BlurMaterialUtils.e(activity) is false, the plain toolbar style is used and the
        // root gets a solid colour chosen by card style. Otherwise the subscribe bar is set to
        // material night mode 1 and the white toolbar style without night variant is used.
        if (!com.torviria.core.utils.BlurMaterialUtils.e(activity)) {
            toolbar.setVToolbarCustomThemeResId(com.torviria.widget.toolbar.R.style.Torviria_VToolBar);
            subscribeButton.setTextColor(activity.getResources().getColor(R.color.subscribe_btn_color));
            rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, CommonUtils.isCardStyleEnabled() ? com.evmerel.calendar.common.R.color.card_item_background : R.color.month_list_background));
        } else {
            subscribeLayout.setMaterialNightMode(1);
            subscribeButton.setTextColor(activity.getResources().getColor(R.color.discover_daily_content_text_color));
            toolbar.setVToolbarCustomThemeResId(com.torviria.widget.toolbar.R.style.Torviria_VToolBar_WhiteStyle_NoNight);
        }
        // The share item is added up front. The error screens remove it again through
        // updateMenu(false).
        updateMenu(true);
        gestureDetector = new GestureDetector(activity, new DailyFlingListener(this));
        setupPager();
        if (CommonUtils.isCardStyleEnabled()) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // Runs after toolbar and subscribeLayout are set, because prepareLayout brings both to the
        // front and posts the remeasure that installs the insets listener.
        setBlurLayout(subscribeLayout);
        prepareLayout(null, subscribeLayout);

        if (presenter != null) {
            // Uses the same subject id 9 that the subscribe button sends, and the answer arrives
            // in onSubjectChanged.
            presenter.loadSubject(9);
        }
        loadBackground();
        return rootView;
    }

    /**
     * Closes the page on a rightward fling. Only a weak reference to the fragment is kept, so a
     * detector that outlives the fragment does not keep it reachable.
     */
    static class DailyFlingListener extends GestureDetector.SimpleOnGestureListener {
        WeakReference fragmentRef;

        DailyFlingListener(DailyTextFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        /**
         * Returning true from onDown claims the gesture, so the detector goes on to report the
         * fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            DailyTextFragment fragment = (DailyTextFragment) fragmentRef.get();
            if (fragment != null && DiscoverUtils.canSwipeBack(fragment.activity)
                    && e2 != null && e1 != null) {
                CalLog.debug("DailyTextFragment", "onFling to finish!");
                float xDifference = e2.getX() - e1.getX();
                float yDifference = e2.getY() - e1.getY();
                if (xDifference > 0) {
                    if (Math.abs(xDifference) > flingThreshold
                            && Math.abs(xDifference * 0.9) > Math.abs(yDifference)) {
                        fragment.activity.onBackPressed();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The page count and the current page's scroll offset are refreshed on every change. When the
     * fold state differs, the adapter is detached and reattached around the new page transformer,
     * so pages are rebuilt with the new margin, and the previous item is restored without
     * animation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenMode = l_2.e(activity);
        themeHelper.setPageCount(screenMode);
        DailyTextView currentView = getCurrentView();
        if (currentView != null) {
            currentView.applyScrollOffset(toolbar, subscribeLayout);
        }

        int newFoldState = DensityUtil.getFoldState(activity);
        if (foldState != newFoldState) {
            foldState = newFoldState;
            int currentItem = pager.getCurrentItem();
            pager.setAdapter(null);
            setupPageTransform();
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentItem, false);
        }
    }

    @Override
    protected DailyTextPresenter createPresenter() {
        return new DailyTextPresenter(this);
    }

    /**
     * needsBlurUpdate is armed here. The theme helper is created only once per fragment instance,
     * so it is kept when the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsBlurUpdate = true;
        screenMode = l_2.e(activity);
        if (themeHelper == null) {
            themeHelper = new ViewPagerBlurHelper(activity);
        }
        themeHelper.setPageCount(screenMode);
    }

    /**
     * Releases the shared screenshot helper and dismisses the guide dialog if one is still
     * showing.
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

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    /**
     * Records the start time for the duration report, reports the entry flag, and stores
     * "sp_show_daily_text" as true in the "http_request_time" store on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        VcdAssistant.getInstance(activity).reportSourceClick(fromFlag);
        SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(activity, "http_request_time");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("sp_show_daily_text", true);
        edit.apply();
    }


    /**
     * The entrance code is "2" for the two widget launch sources, "3" for the "flip" launch type
     * from any other source, and "1" otherwise. It is reported with the time since the last
     * resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        String mEnteranceFrom = "1";
        if (!"widget_agenda".equals(activity.getLaunchSource())
                && !"widget_calendar".equals(activity.getLaunchSource())) {
            if ("flip".equals(activity.getLaunchType())) {
                mEnteranceFrom = "3";
            }
        } else {
            mEnteranceFrom = "2";
        }
        VcdAssistant.getInstance(activity).reportPageDuration("1",
                System.currentTimeMillis() - resumeTime, mEnteranceFrom, null, null);
    }

    /**
     * Detaches the insets listener and drops the lambda, which captured views of the destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscribeLayout != null) {
            subscribeLayout.setOnApplyWindowInsetsListener(null);
            insetsApplier = null;
        }
    }

    /**
     * Shows the subscribe bar and hides whichever error screens exist before the items are handed
     * to the adapter. With items present, it selects the restored index or otherwise the last
     * item. Example: seven items and no pending index select index 6. The scroll offset is applied
     * only if that page is already attached.
     */
    @Override
    public void showDailyText(ArrayList items) {
        if (subscribeLayout.getVisibility() == View.GONE) {
            subscribeLayout.setVisibility(View.VISIBLE);
        }
        if (notConnectLayout != null) {
            notConnectLayout.setVisibility(View.GONE);
            notConnectView.dismiss();
        }

        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
            netErrorView.dismiss();
        }
        adapter.setItems(items);
        if (pager.getVisibility() != View.VISIBLE) {
            addLayoutListener();
        }
        if (adapter.getItemCount() > 0) {
            pager.setCurrentItem(pendingItem == -1 ? adapter.getItemCount() - 1 : pendingItem, false);
            DailyTextView curView = getCurrentView();
            pendingItem = -1;
            if (curView != null) {
                curView.applyScrollOffset(toolbar, subscribeLayout);
            }

        }
    }

    /**
     * The label and the clickability only change for a positive subject id. The status report is
     * sent for every subject: "0" when enabled, "1" otherwise.
     */
    @Override
    public void onSubjectChanged(Subject subject) {
        if (subscribeButton != null) {
            if (subject.getSubjectId() > 0) {
                subscribeButton.setText(
                        getString(subject.isEnabled() ? R.string.unsubscribe : R.string.subscribe));
                subscribeButton.setClickable(true);
            }
            VcdAssistant.getInstance(activity).reportFestivalStatus("Teletext",
                    subject.isEnabled() ? "0" : "1", fromSource);
        }
    }

    /**
     * Re-enables the button and sets its label to the opposite action, so after subscribing it
     * reads "unsubscribe". The guide dialog appears only while the stored flag is 0, and the flag
     * is then set to 1, so it shows once per store.
     */
    @Override
    public void onSubscribeStateChanged(int subjectId, boolean subscribe) {
        if (subscribeButton != null) {
            subscribeButton.setClickable(true);
            subscribeButton.setText(getString(subscribe ? R.string.unsubscribe : R.string.subscribe));
        }
        if (subscribe) {
            Toast.makeText(activity, getResources().getString(R.string.succeeded_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.cancelled_subscribe), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(activity, "http_request_time");
        if (sharedPreferences.getInt(SP_KEY_SUBJECT_GUIDE, 0) == 0) {
            guideDialog = SubjectGuideDialog.showSubjectGuideDialog(activity, false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(SP_KEY_SUBJECT_GUIDE, 1);
            editor.apply();
        }
    }

    /**
     * 分享
     */
    protected void shareDaily() {
        // Captures the content view of the current page and shares it together with a fixed icon
        // and caption, using the dp_13 offset for all three spacing arguments. A missing current
        // page ends the call before the in-progress flag is set.
        if (shareInProgress) {
            return;
        }
        View view = getCurrentView();
        if (view == null) {
            return;
        }
        shareInProgress = true;
        int offset = activity.getResources().getDimensionPixelOffset(R.dimen.dp_13);
        ScreenShotShareHelper.getInstance().shareViewWithResource(activity,
                view.findViewById(R.id.daily_item_content), R.drawable.icon_share_view_china,
                activity.getResources().getString(R.string.discover_share_daily_text),
                offset, offset, offset, new ScreenShotShareHelper.DoneListener() {
                    @Override
                    public void onDone() {
                        shareInProgress = false;
                    }
                }, true);
    }

    @Override
    public void onNetUnAvailable() {
        // Clears the toolbar blur before the no-connection screen appears.
        com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(toolbar, 0f);
        showNotConnected();
    }

    @Override
    public void onLoadError() {
        // Clears the toolbar blur before the load-error screen appears.
        com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(toolbar, 0f);
        showNetError();
    }

    /**
     * Tapping the toolbar title calls this. It clears the state of the page whose tag equals the
     * current index, if that page is attached.
     */
    public void refreshCurrentView() {
        DailyTextView currentView = (DailyTextView) pager.findViewWithTag(pager.getCurrentItem());
        if (currentView != null) {
            currentView.clearState();
        }
    }

    /**
     * Turns off the window's own inset fitting so the subscribe bar can take the navigation-bar
     * padding itself. The remeasure is posted because measured sizes only exist after the first
     * layout pass.
     */
    protected void prepareLayout(final ViewGroup container, final View targetView) {
        activity.setWindowFitsInsets(false);
        toolbar.bringToFront();
        targetView.post(() -> remeasureView(targetView, container));
        targetView.bringToFront();
    }

    /**
     * Returns the host activity field in place of the fragment's own context lookup.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * A fold state of 4 or above uses the fold margin dimension, and lower values use the regular
     * margin. For positions from -1 through 1 and beyond 1, a page is shifted by -margin ×
     * position; for positions below -1 it is shifted by +margin × position. Example with a 20px
     * margin: position 0.5 gives -10px, and position -2 gives -40px.
     */
    private void setupPageTransform() {
        int dimension = (activity.getResources().getDimensionPixelSize(R.dimen.discover_daily_page_move));
        int pageMarginPx = foldState >= 4 ? activity.getResources().getDimensionPixelSize(
                R.dimen.discover_daily_fold_page_move) : dimension;
        final int finalPageMarginPx = pageMarginPx;
        pager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                final float translationX = finalPageMarginPx * position;
                float offset = -translationX;
                if (position < -1) { // [-Infinity,-1)
                    page.setTranslationX(translationX);
                } else if (position <= 1) {
                    page.setTranslationX(offset);
                } else { // (1,+Infinity]
                    page.setTranslationX(offset);
                }
            }
        });
    }

    /**
     * The menu is always cleared first, and the share item with id 0 is added back only when the
     * network is available, so the error screens show no menu. A tap on item 0 shares the current
     * page and reports the title click.
     */
    private void updateMenu(boolean networkAvailable) {
        toolbar.clearMenu();
        if (networkAvailable) {
            toolbar.startAddMenu();
            toolbar.addMenuItem(3860, 0);
            toolbar.endAddMenu();
            toolbar.setMenuItemContentDescription(0, getResources().getString(R.string.talk_back_share));
            toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == 0) {
                        shareDaily();
                        VcdAssistant.getInstance(activity).reportTitleClick("1");
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Runs only on Android 12+. It clears needsBlurUpdate before checking for an image, so a page
     * with no image yet is not retried through refreshBlurIfPending. The drawable is copied via
     * its constant state and mutated, so the blur view's changes do not alter the page's own
     * image. The overlay is tinted at 15% alpha only when the page's palette colour is not -1.
     */
    private void updateBlurBackground() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needsBlurUpdate = false;
            if (blurBgImage == null) {
                blurBgImage = rootView.findViewById(R.id.blur_bg_image);
            }
            if (getCurrentView() == null || getCurrentView().getImageView() == null
                    || getCurrentView().getImageView().getDrawable() == null) {
                return;
            }
            Drawable drawable = getCurrentView().getImageView().getDrawable().getConstantState().newDrawable().mutate();
            applyBlurBackground(drawable);
            if (blurOverlay == null) {
                blurOverlay = rootView.findViewById(R.id.blur_overlay_bg);
            }
            int paletteColor = getCurrentView().getPaletteColor();
            if (paletteColor != -1) {
                blurOverlay.setAlpha(0.15f);
                blurOverlay.setBackgroundColor(paletteColor);
            }
        }
    }

    private void applyBlurBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (blurBgImage == null) {
                blurBgImage = rootView.findViewById(R.id.blur_bg_image);
            }
            if (drawable != null) {
                blurBgImage.setImageDrawable(drawable);
                blurBgImage.setScaleType(ImageView.ScaleType.MATRIX);

                // The image is scaled three times and centred on the view. Example: a 1080x2000
                // view and a 400x600 drawable give 1200x1800 after scaling, tx = (1080-1200)/2 =
                // -60 and ty = (2000-1800)/2 = 100. A drawable without an intrinsic size is shown
                // without the matrix, the blur or the alpha.
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                int imageViewWidth = blurBgImage.getWidth();
                int imageViewHeight = blurBgImage.getHeight();
                if (drawableWidth > 0 && drawableHeight > 0) {
                    Matrix matrix = new Matrix();
                    float radio = 3.0f;
                    matrix.postScale(radio, radio);
                    float tx = (imageViewWidth - drawableWidth * radio) / 2;
                    float ty = (imageViewHeight - drawableHeight * radio) / 2;
                    matrix.postTranslate(tx, ty);
                    blurBgImage.setImageMatrix(matrix);
                    RenderEffect blurEffect = RenderEffect.createBlurEffect(300f,
                            300f, Shader.TileMode.CLAMP);
                    blurBgImage.setRenderEffect(blurEffect);
                    blurBgImage.setAlpha(0.9f);
                }
            }
        }
    }

    /**
     * Public one-shot trigger: it rebuilds the blur only if no rebuild has run since onCreate.
     */
    public void refreshBlurIfPending() {
        if (needsBlurUpdate) {
            needsBlurUpdate = false;
            updateBlurBackground();
        }
    }

}
