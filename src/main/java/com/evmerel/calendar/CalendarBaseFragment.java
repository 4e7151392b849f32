package com.evmerel.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.RoundedCorner;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import app.listener.ScrollStateProvider;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.ProductUtils;
import app.util.SystemServices;
import calendar.permission.PermissionProxy;

import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeDialogActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.NavigationBarFakeView;
import calendar.responsive.GridDelegate;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import nestedscroll.NestedScrollCallback;

public abstract class CalendarBaseFragment extends Fragment implements AbsListView.OnScrollListener, View.OnScrollChangeListener, NestedScrollCallback, t8.BarAlphaListener, oa.OnMultiListener {
    private static final String TAG = "VivoCalendarBaseFragment";
    /**
     * Delay in milliseconds stored into resumeDelay when the fragment stops while the host is not
     * scrolling.
     */
    protected static final int STOP_DELAY = 500;

    /**
     * The activity captured in onAttach; most methods read resources, the window or system
     * services through it, so they assume the fragment is attached.
     */
    public FragmentActivity hostActivity;
    /**
     * Cast from the host in onAttach, so a host activity must implement NavigationCallback or
     * attaching throws ClassCastException.
     */
    protected NavigationCallback hostCallback;
    protected String pageTag;
    /**
     * Holds the argument bundle only when something besides the "flag" key is left in it;
     * otherwise it stays null.
     */
    protected Bundle savedArgs;
    /**
     * Read once in onAttach; when true, applyBackgroundTheme sets up blurred header and footer and
     * applyContentPadding may add extra top padding to the content.
     */
    protected boolean blurEnabled;
    protected VToolbar toolbar;
    protected View headerView;
    protected View footerView;
    private VBlurLinearLayout searchBlurLayout;
    private VBlurLinearLayout blurLayout;
    private VBlurLinearLayout dividerBlurLayout;
    private VSearchView searchView;
    /**
     * True while the host activity reports a dialog style; refreshed in setContentLayout and
     * onConfigurationChanged, it hides the navigation-bar view, zeroes the footer navigation
     * inset, skips the transition mask and turns blur off.
     */
    protected boolean isDialogMode;
    /**
     * Set from the card-style check in onAttach; it chooses between the two card_item colours and
     * the two activity colours in applyBackgroundTheme.
     */
    protected boolean isNightMode;
    /**
     * The status-bar height read in onAttach, used as the side margin on a docked side in
     * landscape.
     */
    protected int screenMargin;
    /**
     * True on tablet devices; then toolbar fitting is applied, landscape margins are cleared and
     * the navigation-bar view is shown again after configuration changes outside dialog mode.
     */
    protected boolean fitSystemBars;
    protected NavigationBarFakeView navBarView;
    private View maskView;
    protected VSmartRefreshLayout refreshLayout;
    /**
     * Last footer alpha applied; onBottomAlphaChanged ignores a value equal to it.
     */
    protected float dividerAlpha = 0.0f;
    /**
     * Last header alpha applied; applyBackgroundTheme resets it to 0 together with the header's
     * blur alpha.
     */
    protected float titleAlpha = 0.0f;
    /**
     * Whether a list or recycler holds more items than fit fully on screen, recomputed through
     * hasMoreContent on each layout change of the container.
     */
    protected boolean canScrollDown = false;
    /**
     * For a NestedScrollView container, true when its child is taller than the view, e.g. a 1200
     * px child in an 800 px view.
     */
    private boolean canScrollUp = false;
    /**
     * When true and blur is on, applyContentPadding gives content that has no top padding an extra
     * padding_more_12 at the top.
     */
    protected boolean paddingAdjust = true;
    public com.torviria.widget.scrollbar.RecyclerViewFastScroller fastScrollbar;
    /**
     * Wall-clock time of the last onResume; reportPageDuration subtracts it from the current time.
     */
    protected long resumeTime = 0;

    /**
     * Receives the background colour and the landscape insets listener, and the mask is added to
     * it as a child, so it must be a ViewGroup when the mask is created.
     */
    protected View contentView;
    /**
     * The scrolling container passed to setContentLayout; scroll delegates, padding updates and
     * the layout, insets and global layout listeners all work on it.
     */
    protected ViewGroup contentGroup;
    protected WindowManager windowManager;
    /**
     * Set only when applyContentPadding runs on a visible fragment; while false,
     * registerGlobalLayoutListener and onConfigurationChanged return early and onHiddenChanged
     * retries the layout.
     */
    private boolean paddingApplied = false;
    /**
     * Content bottom padding after the footer height was added but before the navigation inset;
     * updateContentPadding builds the new bottom from it.
     */
    protected int bottomPadding;
    /**
     * Measured footer height, taken only when the footer is visible during applyContentPadding.
     */
    private int footerHeight;
    /**
     * Gap between the last child's bottom and the container's bottom, e.g. 1000 - 700 = 300 px;
     * negative when the last child runs past the edge.
     */
    protected int bottomInset;
    /**
     * Semi-transparent black used for the dimming mask.
     */
    private int maskColor = Color.parseColor("#40000000");
    private CompatDialog loadingDialog;
    /**
     * Set in onStop to whether the basic permission check fails.
     */
    private boolean shouldRefresh = true;
    protected boolean visibilityFlag = false;
    private long resumeDelay;
    /**
     * Every pending callback and message on it is removed in onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * When present, the RecyclerView path registers this fragment as its nested listener, and
     * onOverScroll reads its child bottom padding.
     */
    protected NestedScrollLayout nestedScrollLayout;
    /**
     * Optional fast scroller given to setContentLayout; when present it is passed the header and
     * the footer plus navigation heights whenever the padding changes.
     */
    private com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper;
    /**
     * Chosen in applyContentPadding by container type (ScrollView, NestedScrollView, RecyclerView
     * or ListView); pagers and other containers do not set it, so while it is null the scroll
     * callbacks do nothing.
     */
    protected t8.ScrollDelegate scrollDelegate;
    /**
     * The ListView's own top padding before the header is added; passed to the list delegate only
     * when positive.
     */
    private int listPaddingTop;
    /**
     * Built once and installed on contentGroup while a footer exists; onDestroyView detaches and
     * nulls it.
     */
    private View.OnApplyWindowInsetsListener scrollInsetsListener;
    /**
     * Landscape margin listener, built once and cleared in onDestroyView.
     */
    private View.OnApplyWindowInsetsListener navInsetsListener;
    /**
     * Shared by the NestedScrollView, RecyclerView and ListView paths; onDestroyView nulls it so
     * the next layout builds a listener bound to the new container.
     */
    protected View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Registered at most once per view by registerGlobalLayoutListener and removed in
     * onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Container's own top padding before the header height was added; updateContentPadding adds
     * the current header height to it.
     */
    private int contentPaddingTop;
    /**
     * Bottom navigation-bar inset currently added to the footer and the content; 0 in dialog mode.
     */
    private int navBarInset = 0;
    /**
     * Built on the first showMask call and reused, played forward to show and reversed to hide.
     */
    private ValueAnimator maskAnimator;
    /**
     * The basePadding of the last setContentLayout call, kept so onHiddenChanged can replay that
     * call.
     */
    private int initialPadding;
    private PaddingListener paddingListener;
    /**
     * 12 dp in pixels, shared by all instances and handed to the scroll delegates as both offset
     * arguments.
     */
    public static int contentPadding = com.torviria.core.utils.DensityUtils.dp2Px(12);
    /**
     * Not a real rectangle: top and bottom hold the last computed total top and bottom padding, so
     * updateContentPadding can skip layouts that change neither.
     */
    private final Rect contentRect = new Rect();
    /**
     * Set when a configuration change flips dialog mode, so onHiddenChanged re-applies theme,
     * toolbar fit and insets the next time the fragment is shown, then clears it.
     */
    private boolean configChanged;

    /**
     * Receives the top padding added for the header and the bottom padding of footer plus
     * navigation bar; called at the end of applyContentPadding and whenever updateContentPadding
     * sees a change.
     */
    public interface PaddingListener {
        void onPaddingChanged(int top, int bottom);
    }

    /**
     * Run on every global layout: top padding becomes the original top plus the header's measured
     * height, bottom becomes bottomPadding plus footer and navigation heights when the footer is
     * visible.
     */
    private void updateContentPadding() {
        int topPadding = contentPaddingTop;
        if (headerView != null) {
            topPadding += headerView.getMeasuredHeight();
        }

        int bottomPad = bottomPadding;
        if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
            bottomPad += footerHeight + navBarInset;
        }

        // Nothing happens unless a total changed, so ordinary layouts leave the scroll position
        // and the listeners alone.
        if (contentRect.top != topPadding || contentRect.bottom != bottomPad) {
            // Old top minus new top: a header growing from 100 to 128 px gives -28, which is then
            // passed to scrollBy.
            int diff = contentRect.top - topPadding;
            contentRect.top = topPadding;
            contentRect.bottom = bottomPad;
            // A scroll view holds a single child, so the padding goes on that child instead of the
            // container.
            if ((contentGroup instanceof ScrollView) || (contentGroup instanceof NestedScrollView)) {
                setContentPaddingRelative(contentGroup.getChildAt(0), topPadding, bottomPad);
            } else {
                setContentPaddingRelative(contentGroup, topPadding, bottomPad);
            }

            // Zero when only the bottom changed, so the scroll position then stays put.
            contentGroup.scrollBy(0, diff);
            if (scrollbarHelper != null) {
                scrollbarHelper.l0(topPadding - contentPaddingTop, footerHeight + navBarInset);
            }

            // The listener gets only the header part, e.g. new top 128 minus original top 8 gives
            // 120, plus the footer and navigation heights.
            if (paddingListener != null) {
                paddingListener.onPaddingChanged(topPadding - contentPaddingTop, footerHeight + navBarInset);
            }
        }
    }

    /**
     * Re-reads the bottom navigation inset; if it changed for a visible footer,
     * ReapplyInsetsCallback makes sure the global layout listener is registered. The insets are
     * returned unconsumed.
     */
    private WindowInsets onWindowInsetsApplied(View view, WindowInsets insets) {
        setBottomInsetCallback(new ReapplyInsetsCallback(this));
        return insets;
    }

    /**
     * Posted from onViewCreated and onHiddenChanged so the mask ends up above children laid out
     * after it was added.
     */
    private void bringMaskToFront() {
        // A posted call can run after onDestroyView has dropped the mask.
        if (maskView != null) {
            maskView.bringToFront();
        }
    }


    /**
     * Result handler for the header blur: a transparent background when blur is true so the
     * blurred layer shows, otherwise the solid theme colour.
     */
    private void setHeaderBackground(int color, boolean blur) {
        color = blur ? Color.TRANSPARENT : color;
        headerView.setBackground(new ColorDrawable(color));
    }

    /**
     * Same rule as setHeaderBackground, for the footer.
     */
    private void setFooterBackground(int color, boolean blur) {
        color = blur ? Color.TRANSPARENT : color;
        footerView.setBackground(new ColorDrawable(color));
    }

    /**
     * Posted from applyContentPadding so the delegate sees a zero scroll offset once the scroll
     * view has been laid out.
     */
    private void dispatchInitialScroll(ViewGroup scrollView) {
        onScrollChange(scrollView, 0, 0, 0, 0);
    }

    /**
     * NestedScrollView counterpart of dispatchInitialScroll.
     */
    private void dispatchInitialScrollNested(ViewGroup scrollView) {
        onScrollChange(scrollView, 0, 0, 0, 0);
    }

    /**
     * Records whether the nested scroll view's child is taller than the view itself; getChildAt(0)
     * must exist here.
     */
    private void onScrollViewLayoutChange(ViewGroup scrollView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        canScrollUp = scrollView.getHeight() < scrollView.getChildAt(0).getHeight();
    }

    /**
     * Updates the bottom gap and canScrollDown; with no children getChildAt(-1) gives null and
     * bottomInset keeps its last value.
     */
    private void onRecyclerLayoutChange(ViewGroup scrollView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int containerHeight = scrollView.getMeasuredHeight();
        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if (lastChild != null) {
            bottomInset = containerHeight - lastChild.getBottom();
        }
        canScrollDown = hasMoreContent(view);
    }

    /**
     * The basePadding passed to setContentLayout arrives here as the list position to select; 0
     * selects the first item.
     */
    private static void scrollListToPosition(ViewGroup listView, int position) {
        ((ListView) listView).setSelection(position);
    }

    /**
     * Same computation as onRecyclerLayoutChange, for a ListView container.
     */
    private void onListLayoutChange(ViewGroup scrollView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int containerHeight = scrollView.getMeasuredHeight();
        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if (lastChild != null) {
            bottomInset = containerHeight - lastChild.getBottom();
        }
        canScrollDown = hasMoreContent(view);
    }


    // Pads the content so that it scrolls beneath the header and the footer bar
    private void applyContentPadding(View toolbar, ViewGroup contentView, View footerView, int basePadding, com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper, PaddingListener listener) {
        // This runs from a delayed post, so the activity may already be finishing by then.
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }
        // When isVisible() is false, paddingApplied stays false. registerGlobalLayoutListener and
        // onConfigurationChanged then do nothing, and s3 retries the whole layout the next time
        // the fragment is shown.
        if (!isVisible()){
            paddingApplied = false;
            return;
        }
        paddingApplied = true;
        int headerHeight = 0;
        if (toolbar != null) {
            // A Boolean true tag asks for the status-bar height to be added to the toolbar's top
            // padding; it is re-measured so getMeasuredHeight includes it.
            if (toolbar.getTag() instanceof Boolean && (boolean) toolbar.getTag()) {
                int topMargin = ScreenUtils.getStatusBarHeight();
                addPadding(toolbar, topMargin, 0);
                toolbar.measure(View.MeasureSpec.makeMeasureSpec(toolbar.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(toolbar.getMeasuredWidth() + topMargin, View.MeasureSpec.UNSPECIFIED));
            }
            // Drawn above the content, which scrolls beneath it.
            toolbar.bringToFront();
            headerHeight = toolbar.getMeasuredHeight();
            // Example: blur on and a ScrollView whose child has top padding 0: the child gains
            // padding_more_12 before the header height is added.
            if (blurEnabled && paddingAdjust) {
                if ((contentView instanceof ScrollView) || (contentView instanceof NestedScrollView)) {
                    View contentChild = contentView.getChildAt(0);
                    if (contentChild != null && contentChild.getPaddingTop() == 0) {
                        addPadding(contentChild, hostActivity.getResources().getDimensionPixelSize(R.dimen.padding_more_12), 0);
                    }
                } else if (contentView.getPaddingTop() == 0) {
                    addPadding(contentView, hostActivity.getResources().getDimensionPixelSize(R.dimen.padding_more_12), 0);
                }
            }
            // The header starts fully transparent; onTopAlphaChanged raises it later.
            com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(toolbar, 0.0f);
            if (this.contentView != null && this.contentView.getBackground() != null) {
                // The cast needs a ColorDrawable background, which setBackgroundColor in
                // applyBackgroundTheme provides.
                int contentBackgroundColor = ((ColorDrawable) this.contentView.getBackground()).getColor();
                if (toolbar instanceof VToolbar) {
                    ((VToolbar) toolbar).setCustomVToolBarBackground(new ColorDrawable(contentBackgroundColor));
                } else if (!blurEnabled) {
                    toolbar.setBackground(new ColorDrawable(contentBackgroundColor));
                }
            }
            // From here on the toolbar is the header used by the alpha and padding updates.
            headerView = toolbar;
        }

        if (footerView != null) {
            int footerInsetHeight;
            // API 30 and later read the bottom inset from the decor view's root insets, which
            // needs the view attached; older versions ask ScreenUtils.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                footerInsetHeight = hostActivity.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                footerInsetHeight = ScreenUtils.getNavigationBarHeight(hostActivity, false);
            }
            navBarInset = footerInsetHeight;
            // The footer grows by the inset so its content clears the navigation bar.
            addPadding(footerView, 0, footerInsetHeight);
        }

        if (footerView != null) {
            // Re-reads the inset with dialog mode applied: in dialog mode navBarInset drops to 0
            // and a visible footer's bottom padding is set to 0 before the content padding below
            // is computed.
            setBottomInsetCallback(null);

            footerView.bringToFront();
            // The footer starts transparent until onBottomAlphaChanged raises it.
            com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(footerView, 0.0f);
        }

        int footerPadding = 0;
        // A hidden footer adds nothing: footerPadding stays 0 and footerHeight keeps its earlier
        // value.
        if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
            footerHeight = footerView.getMeasuredHeight();
            footerPadding = footerHeight;
        }

        // Worked example: child padding 10 top and 5 bottom, header 120, footer 90, navigation 40
        // gives top 130, bottomPadding 95 and final bottom 135, with contentPaddingTop 10.
        if (contentView instanceof ScrollView) {
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                contentPaddingTop = contentChild.getPaddingTop();
                addPadding(contentChild, headerHeight, footerPadding);
                bottomPadding = contentChild.getPaddingBottom();
                addPadding(contentChild, 0, navBarInset);
            }
            // The delegate type is picked per container; onScrollChange, onOverScroll and onHeaderMoving check both
            // delegate and container type before casting.
            scrollDelegate = new t8.ScrollViewScrollDelegate();
            // Posted so the delegate's first callback sees the laid-out view.
            contentView.post(() -> CalendarBaseFragment.this.dispatchInitialScroll(contentView));
        } else if (contentView instanceof NestedScrollView) {
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                contentPaddingTop = contentChild.getPaddingTop();
                addPadding(contentChild, headerHeight, footerPadding);
                bottomPadding = contentChild.getPaddingBottom();
                addPadding(contentChild, 0, navBarInset);
            }
            scrollDelegate = new t8.NestedScrollViewScrollDelegate();
            NestedScrollView scrollView = (NestedScrollView) contentView;
            scrollView.post(() -> CalendarBaseFragment.this.dispatchInitialScrollNested(contentView));
            // Reused when already built; onDestroyView clears it so a new view gets a fresh
            // lambda.
            if (layoutChangeListener == null) {
                layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> CalendarBaseFragment.this.onScrollViewLayoutChange(contentView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
            scrollView.addOnLayoutChangeListener(layoutChangeListener);
        } else if (contentView instanceof RecyclerView) {
            // For a RecyclerView the paddings go on the container itself.
            scrollDelegate = new t8.RecyclerViewScrollDelegate();
            contentPaddingTop = contentView.getPaddingTop();
            addPadding(contentView, headerHeight, footerPadding);
            bottomPadding = contentView.getPaddingBottom();
            addPadding(contentView, 0, navBarInset);
            RecyclerView recyclerView = (RecyclerView) contentView;
            // Turning off clipToPadding lets items draw in the padded areas beneath the header and
            // footer.
            recyclerView.setClipToPadding(false);
            recyclerView.scrollBy(0, -headerHeight);
            // Pull-to-refresh and nested-scroll callbacks are routed to this fragment only for
            // RecyclerView content.
            if (refreshLayout != null) {
                refreshLayout.setOnMultiListener(this);
            }
            if (nestedScrollLayout != null) {
                nestedScrollLayout.setNestedListener(this);
            }
            // Run at once here, unlike the scroll-view paths which post it.
            onScrollChange(recyclerView, 0, 0, 0, 0);
            if (layoutChangeListener == null) {
                layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> CalendarBaseFragment.this.onRecyclerLayoutChange(contentView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        } else if (contentView instanceof ListView) {
            scrollDelegate = new t8.ListViewScrollDelegate();
            // The list's original top padding is captured before the header height is added.
            listPaddingTop = contentView.getPaddingTop();
            if (listPaddingTop > 0) {
                ((t8.ListViewScrollDelegate) scrollDelegate).setListPaddingTop(listPaddingTop);
            }
            contentPaddingTop = contentView.getPaddingTop();
            addPadding(contentView, headerHeight, footerPadding);
            bottomPadding = contentView.getPaddingBottom();
            addPadding(contentView, 0, navBarInset);
            ListView list = (ListView) contentView;
            list.setClipToPadding(false);
            // Posted so the selection happens after the list has laid out with its new padding.
            list.post(() -> CalendarBaseFragment.scrollListToPosition(contentView, basePadding));
            if (layoutChangeListener == null) {
                layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> CalendarBaseFragment.this.onListLayoutChange(contentView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
            list.addOnLayoutChangeListener(layoutChangeListener);
        } else if (contentView instanceof ViewPager || contentView instanceof ViewPager2) {
            contentPaddingTop = contentView.getPaddingTop();
            addPadding(contentView, headerHeight, footerPadding);
            bottomPadding = contentView.getPaddingBottom();
            addPadding(contentView, 0, navBarInset);
            contentView.setClipToPadding(false);
        } else {
            contentPaddingTop = contentView.getPaddingTop();
            addPadding(contentView, headerHeight, footerPadding);
            bottomPadding = contentView.getPaddingBottom();
            addPadding(contentView, 0, navBarInset);
        }
        // Seeds the cached totals with the same formulas updateContentPadding uses, so the first
        // global layout acts only on a real change.
        contentRect.top = contentPaddingTop + headerHeight;
        contentRect.bottom = footerHeight + navBarInset + bottomPadding;
        if (scrollbarHelper != null) {
            scrollbarHelper.l0(headerHeight, footerHeight + navBarInset);
            scrollbarHelper.k0(true);
        }
        // Needs the footer; without one no insets listener is installed.
        setInsetsListener(contentView, footerView, scrollbarHelper);

        // Kept for updateContentPadding; called once now with the header height and the footer
        // plus navigation height.
        paddingListener = listener;
        if (listener != null) {
            listener.onPaddingChanged(headerHeight, footerPadding + navBarInset);
        }
    }

    // Keeps the content clear of the navigation bar and the display cutout in landscape
    private void adjustAlertRadioLayout() {
        // Returns until setContentLayout has set a container.
        if (contentGroup == null) {
            return;
        }
        if (navInsetsListener == null) {
            navInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    // The container's layout params must be MarginLayoutParams or this cast
                    // throws.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentGroup.getLayoutParams();
                    // Tablets, half-folded foldables and small windows get no side margins and an
                    // unpadded toolbar.
                    if (fitSystemBars || CommonUtils.isFoldableHalfState(hostActivity) || ScreenUtils.getScreenStyle(hostActivity) == ScreenUtils.ScreenStyle.SmallWindow) {
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        if (toolbar != null) {
                            toolbar.setPaddingRelative(0, 0, 0, 0);
                        }
                        contentGroup.setLayoutParams(layoutParams);
                        return insets;
                    }
                    // Below API 30 the margins are left as they are.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int systemLeft = insets.getInsets(android.view.WindowInsets.Type.navigationBars()).left;
                        int systemRight = insets.getInsets(android.view.WindowInsets.Type.navigationBars()).right;
                        int rotation = windowManager.getDefaultDisplay().getRotation();
                        int dockSide = ScreenUtils.getCurrentDockedSide(hostActivity);
                        // Example in ROTATION_90: right navigation inset 120 and a left dock give
                        // start margin screenMargin and end margin 120; without a left or
                        // both-side dock the start stays 0.
                        if (rotation == Surface.ROTATION_90) {
                            int startMargin = 0;
                            int endMargin = systemRight;
                            if (dockSide == ScreenUtils.SIDE_LEFT || dockSide == ScreenUtils.SIDE_BOTH) {
                                startMargin = screenMargin;
                            }
                            layoutParams.setMarginStart(startMargin);
                            layoutParams.setMarginEnd(endMargin);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(startMargin, 0, endMargin, 0);
                            }
                        } else if (rotation == Surface.ROTATION_270) {
                            // ROTATION_270 mirrors it: start is the left navigation inset, end is
                            // screenMargin on a right or both-side dock.
                            int startMargin = systemLeft;
                            int endMargin = 0;
                            if (dockSide == ScreenUtils.SIDE_RIGHT || dockSide == ScreenUtils.SIDE_BOTH) {
                                endMargin = screenMargin;
                            }
                            layoutParams.setMarginStart(startMargin);
                            layoutParams.setMarginEnd(endMargin);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(startMargin, 0, endMargin, 0);
                            }
                        } else {
                            // Portrait and upside-down clear both margins.
                            layoutParams.setMarginStart(0);
                            layoutParams.setMarginEnd(0);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(0, 0, 0, 0);
                            }
                        }
                        // Params are set again so the change is laid out; subclasses then receive
                        // the new start and end margins.
                        contentGroup.setLayoutParams(layoutParams);
                        onNavMarginChanged(layoutParams.getMarginStart(), layoutParams.getMarginEnd());
                    }
                    return insets;
                }
            };
        }
        if (contentView != null) {
            // Installed on contentView, not on the scrolling container.
            contentView.setOnApplyWindowInsetsListener(navInsetsListener);
        }
    }

    /**
     * Switches the given fast-scroll widget's grid delegate to full-column mode; a delegate that
     * is not a GridDelegate, or any other object, is left alone.
     */
    protected void applyFullColumn(Object obj) {
        if (obj instanceof VFastNestedScrollView) {
            Object delegate = ((VFastNestedScrollView) obj).getVGridDelegate();
            if (delegate instanceof GridDelegate) {
                ((GridDelegate) delegate).setFullColumn(true);
            }
        } else if (obj instanceof VFastScrollView) {
            Object delegate = ((VFastScrollView) obj).getVGridDelegate();
            if (delegate instanceof GridDelegate) {
                ((GridDelegate) delegate).setFullColumn(true);
            }
        } else if (obj instanceof VFastListView) {
            Object delegate = ((VFastListView) obj).getVGridDelegate();
            if (delegate instanceof GridDelegate) {
                ((GridDelegate) delegate).setFullColumn(true);
            }
        } else if (obj instanceof VRecyclerView) {
            ((VRecyclerView) obj).setFullColumn(true);
        }
    }

    /**
     * Layout whose divider follows the header alpha in onTopAlphaChanged.
     */
    public void setBlurLayout(VBlurLinearLayout vBlurLinearLayout) {
        blurLayout = vBlurLinearLayout;
    }

    @Override
    public void M0(ka.RefreshHeader headerView, int offset, int height) {
    }

    /**
     * A refresh header drag is handled like a scroll: the offset is negated and sent to the
     * recycler delegate with bottomInset as the bottom value; other containers ignore it.
     */
    @Override
    public void onHeaderMoving(ka.RefreshHeader headerView, boolean dragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (scrollDelegate instanceof t8.RecyclerViewScrollDelegate && contentGroup instanceof RecyclerView) {
            ((t8.RecyclerViewScrollDelegate) scrollDelegate).handleOffset((RecyclerView) contentGroup, contentPadding, bottomInset, this.headerView, footerView, -offset, this);
        }
    }

    /**
     * Search layout and view whose blur and divider follow the header alpha.
     */
    public void setSearchViews(VBlurLinearLayout vBlurLinearLayout, VSearchView vSearchView) {
        searchBlurLayout = vBlurLinearLayout;
        searchView = vSearchView;
    }

    @Override
    public void onHeaderFinish(ka.RefreshHeader headerView, boolean success) {
    }

    /**
     * Applies toolbar fit and landscape margins, then creates the dimming mask once per view.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        applyToolbarFit();
        adjustAlertRadioLayout();
        // The mask covers the whole content, starts INVISIBLE at alpha 0 and is brought to front
        // after layout so later children do not cover it.
        if (maskView == null && contentView != null) {
            maskView = new View(getContext());
            maskView.setBackgroundColor(maskColor);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) contentView).addView(maskView, layoutParams);
            maskView.setVisibility(View.INVISIBLE);
            maskView.setAlpha(0);
            maskView.post(() -> CalendarBaseFragment.this.bringMaskToFront());
        }
        // API 31 and later: the top-left display corner radius becomes the content outline radius,
        // with clipping left off except during transitions in onCreateAnimator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RoundedCorner roundedCorner = hostActivity.getDisplay().getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            if (roundedCorner != null && contentView != null) {
                int radius = roundedCorner.getRadius();
                CardBackgroundUtils.setOutlineRadius(contentView, radius);
                contentView.setClipToOutline(false);
            }
        }
    }

    /**
     * Replaces only top and bottom padding, keeping start and end; a null view is ignored.
     */
    protected void setContentPaddingRelative(View view, int top, int bottom) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(view.getPaddingStart(),
                top, view.getPaddingEnd(), bottom);
    }

    /**
     * Hook called after isDialogMode is set in setContentLayout and after it flips in
     * onConfigurationChanged.
     */
    protected void onFitModeChanged() {
    }

    @Override
    public void onFooterFinish(ka.RefreshFooter footerView, boolean success) {
    }

    /**
     * In dialog mode the navigation-bar view is hidden whatever show says.
     */
    public void setNavBarShow(boolean show) {
        if (navBarView != null) {
            navBarView.setShow(show && !isDialogMode);
        }
    }

    /**
     * Equal values are skipped; otherwise the footer and the divider layout get the same alpha.
     */
    @Override
    public void onBottomAlphaChanged(float alpha) {
        if (dividerAlpha != alpha) {
            com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(footerView, alpha);
            dividerAlpha = alpha;
            if (dividerBlurLayout != null) {
                com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(dividerBlurLayout, alpha);
                dividerBlurLayout.setDividerAlpha(alpha);
            }
        }
    }

    /**
     * Creates the mask here too if onViewCreated could not, e.g. because contentView was null
     * then.
     */
    public void showMask(boolean show) {
        if (maskView == null && contentView != null) {
            maskView = new View(getContext());
            maskView.setBackgroundColor(maskColor);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) contentView).addView(maskView, layoutParams);
            maskView.bringToFront();
            maskView.setAlpha(0);
        }
        // Without a content view there is nothing to dim.
        if (maskView == null) {
            return;
        }
        // The animator runs alpha from 0 to 1 and is reused; hiding reverses it from 1 to 0.
        if (maskAnimator == null) {
            PathInterpolator interpolator = new PathInterpolator(0.19f, 0.14f, 0.25f, 1.0f);
            maskAnimator = ValueAnimator.ofFloat(0, 1);
            maskAnimator.setInterpolator(interpolator);
            maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float alpha = (Float) animation.getAnimatedValue();
                    CalendarBaseFragment.this.maskView.setAlpha(alpha);
                }
            });
            // Each run, forward or reversed, starts by making the mask VISIBLE and ends with it at
            // alpha 0 and INVISIBLE.
            maskAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    CalendarBaseFragment.this.maskView.setAlpha(0);
                    CalendarBaseFragment.this.maskView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    CalendarBaseFragment.this.maskView.setVisibility(View.VISIBLE);
                }
            });
        }

        // 350 ms forward to show, 250 ms reversed to hide.
        if (show) {
            maskAnimator.setDuration(350);
            maskAnimator.start();
        } else {
            maskAnimator.setDuration(250);
            maskAnimator.reverse();
        }
    }

    /**
     * Registers, once, a listener that recomputes padding and refreshes the delegate on every
     * global layout; does nothing before paddingApplied is set or without a container.
     */
    public void registerGlobalLayoutListener() {
        if (!paddingApplied){
            return;
        }
        if (contentGroup != null && globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateContentPadding();

                    if (scrollDelegate != null) {
                        scrollDelegate.updateScroll(contentGroup, contentPadding, contentPadding, headerView, footerView, CalendarBaseFragment.this);
                    }
                }
            };
            contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Equal alpha is skipped; otherwise it is pushed to the header blur, toolbar, search views and
     * blur layout, then stored.
     */
    @Override
    public void onTopAlphaChanged(float alpha) {
        if (titleAlpha != alpha) {
            com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(headerView, alpha);
            if (toolbar != null) {
                // When the toolbar blur worked the alpha drives the blur, otherwise only the title
                // divider fades.
                if (toolbar.isBlurSuccess()) {
                    toolbar.setVToolbarBlureAlpha(alpha);
                } else {
                    toolbar.setTitleDividerAlpha(alpha);
                }
                // The title divider shows only for a positive alpha while the header is a
                // VToolbar.
                ScreenUtils.setToolbarTitleDivider(toolbar, alpha > 0 && headerView instanceof VToolbar);
            }
            if (searchBlurLayout != null) {
                com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(searchBlurLayout, alpha);
                searchBlurLayout.setBlurAlpha(alpha);
            }
            // A VSearchView header becomes the search view whose divider follows the alpha.
            if (headerView instanceof VSearchView) {
                searchView = ((VSearchView) headerView);
            }
            // Its divider is left alone while it is switching.
            if (searchView != null && !searchView.isSwitching()) {
                searchView.setDividerAlpha(alpha);
            }
            if (blurLayout != null) {
                blurLayout.v(true);
                blurLayout.setDividerAlpha(alpha);
            }
            titleAlpha = alpha;
        }
    }

    /**
     * Recomputes the bottom navigation inset (0 in dialog mode) and acts only on change. Example:
     * stored 0, window reports 48: a visible footer's bottom padding becomes 48 and the callback
     * runs; a repeat call with 48 does nothing. With a hidden footer the value is stored but the
     * callback does not run.
     */
    protected void setBottomInsetCallback(InsetsCallback callback) {
        if (footerView == null) {
            return;
        }
        int navBarHeight = 0;
        if (!isDialogMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                navBarHeight = hostActivity.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                navBarHeight = ScreenUtils.getNavigationBarHeight(hostActivity, false);
            }
        }
        if (navBarHeight != navBarInset) {
            navBarInset = navBarHeight;
            if (footerView.getVisibility() == View.VISIBLE) {
                setContentPaddingRelative(footerView, footerView.getPaddingTop(),
                        navBarInset);
                if (callback != null) {
                    callback.onInsetsChanged();
                }
            }
        }
    }

    @Override
    public void onNestedFling() {
    }

    @Override
    public void j1(ka.RefreshFooter footerView, int offset, int height) {
    }

    @Override
    public void onRefresh(refresh.RefreshLayout refreshLayout) {
    }

    @Override
    public void z0(ka.RefreshHeader headerView, int offset, int height) {
    }

    @Override
    public void q1(ka.RefreshFooter footerView, int offset, int height) {
    }

    @Override
    public void onLoadMore(refresh.RefreshLayout refreshLayout) {
    }

    @Override
    public void onStateChanged(refresh.RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /**
     * Tablets only: the toolbar fits the system bar height except in dialog mode, and one of two
     * title margin types is picked by dialog mode.
     */
    protected void applyToolbarFit() {
        if (fitSystemBars && toolbar != null) {
            toolbar.setVToolbarFitSystemBarHeight(!isDialogMode);
            toolbar.setFitSystemHeightByWindowInsets(!isDialogMode);
            toolbar.setTitleMarginDimenType(isDialogMode ? 50 : 53);
        }
    }

    /**
     * The setup methods below all end in setContentLayout; this one uses the toolbar field, no
     * footer, base padding 0 and no listener or scroller.
     */
    protected void setupContentPadding(ViewGroup viewGroup) {
        setupGroupWithToolbar(viewGroup, null);
    }

    /**
     * Passes basePadding through with no listener and no scroller.
     */
    protected void setupPaddingWithToolbar(ViewGroup viewGroup, int basePadding, View footerView, View toolbar) {
        setupPaddingWithListener(viewGroup, basePadding, footerView, null, toolbar);
    }

    protected void setupPaddingWithListener(ViewGroup viewGroup, int basePadding, View footerView, PaddingListener listener, View toolbar) {
        setContentLayout(viewGroup, basePadding, footerView, listener, toolbar, null);
    }

    /**
     * Hook for subclasses, given the landscape start and end margins just applied.
     */
    public void onNavMarginChanged(int marginStart, int marginEnd) {
    }

    /**
     * Subclasses can stop delegate updates by returning true from isScrollDisabled.
     */
    @Override
    public void onNestedScroll(View nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (isScrollDisabled()) {
            return;
        }
        if (scrollDelegate != null) {
            scrollDelegate.updateScroll(nestedScrollView, contentPadding, contentPadding, headerView, footerView, this);
        }
    }

    @Override
    public void onNestedScrollStart() {
    }

    @Override
    public void onNestedScrollEnd() {
    }

    @Override
    public void onFooterMoving(ka.RefreshFooter footerView, boolean dragging, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    /**
     * Overscroll progress goes to the delegate whose type matches both delegate and container,
     * with the nested layout's child bottom padding (0 without one); any other pairing is ignored.
     */
    @Override
    public void onOverScroll(float progress) {
        int paddingBottom = nestedScrollLayout != null ? nestedScrollLayout.getChildBottomPadding() : 0;
        if (scrollDelegate instanceof t8.RecyclerViewScrollDelegate && contentGroup instanceof RecyclerView) {
            ((t8.RecyclerViewScrollDelegate) scrollDelegate).handleOffset((RecyclerView) contentGroup, contentPadding, paddingBottom, headerView, footerView, progress, this);
        } else if (scrollDelegate instanceof t8.ListViewScrollDelegate && contentGroup instanceof ListView) {
            ((t8.ListViewScrollDelegate) scrollDelegate).handleOffset((ListView) contentGroup, contentPadding, paddingBottom, headerView, footerView, progress, this);
        } else if (scrollDelegate instanceof t8.NestedScrollViewScrollDelegate && contentGroup instanceof NestedScrollView) {
            ((t8.NestedScrollViewScrollDelegate) scrollDelegate).handleOffset((NestedScrollView) contentGroup, contentPadding, paddingBottom, headerView, footerView, progress, this);
        }
    }

    protected void setupGroupWithToolbar(ViewGroup viewGroup, View footerView) {
        setupGroup(viewGroup, footerView, toolbar == null ? null : toolbar);
    }

    /**
     * Uses base padding 0.
     */
    protected void setupGroup(ViewGroup viewGroup, View footerView, View toolbar) {
        setupPaddingWithToolbar(viewGroup, 0, footerView, toolbar);
    }

    /**
     * The one setup route that supplies a fast scroller.
     */
    protected void setupScrollbarLayout(ViewGroup viewGroup, View footerView, View toolbar, com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper) {
        setContentLayout(viewGroup, 0, footerView, null, toolbar, scrollbarHelper);
    }

    /**
     * Base padding 0, with the given padding listener.
     */
    protected void setupListenerLayout(ViewGroup viewGroup, View footerView, PaddingListener listener, View toolbar) {
        setupPaddingWithListener(viewGroup, 0, footerView, listener, toolbar);
    }

    /**
     * Records container, views and listener so onHiddenChanged can replay the call, fixes dialog
     * mode, shows the navigation-bar view only outside dialog mode with no visible footer, applies
     * colours at once and defers the padding work by delayMs (0 first, 30 on a retry). viewGroup
     * must not be null.
     */
    protected void setContentLayout(ViewGroup viewGroup, int basePadding, View footerView, PaddingListener listener, View toolbar, com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper) {
        CalLog.debug(TAG, getClass() + " : setContentLayoutPadding");
        contentGroup = viewGroup;
        initialPadding = basePadding;
        headerView = toolbar;
        this.footerView = footerView;
        this.scrollbarHelper = scrollbarHelper;
        paddingListener = listener;
        isDialogMode = isDialogTheme();
        setNavBarShow(!isDialogMode && (footerView == null || footerView.getVisibility() != View.VISIBLE));
        onFitModeChanged();
        applyBackgroundTheme();
        viewGroup.postDelayed(() -> CalendarBaseFragment.this.applyContentPadding(
                toolbar, viewGroup, footerView, basePadding, scrollbarHelper, listener
        ), delayMs);
    }

    /**
     * isNightMode chooses between the card_item pair and the activity pair of colours; dialog mode
     * chooses within each pair.
     */
    protected void applyBackgroundTheme() {
        int backgroundColor;
        if (isNightMode) {
            backgroundColor = ContextCompat.getColor(hostActivity, isDialogMode
            ? R.color.card_item_background_pad
                    : R.color.card_item_background);
        } else {
            backgroundColor = ContextCompat.getColor(hostActivity, isDialogMode
            ? R.color.card_activity_bg_color
                            : R.color.activity_bg_default_color);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(backgroundColor);
        }
        // Without blur, header and footer get the same solid colour as the content.
        if (!blurEnabled) {
            if (headerView instanceof VToolbar) {
                ((VToolbar) headerView).setCustomVToolBarBackground(new ColorDrawable(backgroundColor));
            } else if (headerView != null) {
                headerView.setBackground(new ColorDrawable(backgroundColor));
            }
            if (footerView != null) {
                footerView.setBackground(new ColorDrawable(backgroundColor));
            }
        } else {
            // With blur on, blur is used only outside dialog mode; in dialog mode the blur layouts
            // fall back to the solid colour.
            boolean blurEnable = !isDialogMode;
            if (headerView instanceof VToolbar) {
                ((VToolbar) headerView).setCustomVToolBarBackground(new ColorDrawable(backgroundColor));
                ((VToolbar) headerView).setSuportCustomBackgroundBlur(blurEnable);
            } else if (headerView instanceof VBlurLinearLayout) {
                ((VBlurLinearLayout) headerView).setBlurEnabled(blurEnable);
                if (!blurEnable) {
                    headerView.setBackground(new ColorDrawable(backgroundColor));
                }
                if (toolbar != null) {
                    toolbar.setSuportCustomBackgroundBlur(blurEnable);
                }
            } else if (headerView != null) {
                // Other header views get blur through BlurMaterialUtils, whose result picks a
                // transparent or solid background in setHeaderBackground.
                com.torviria.core.utils.BlurMaterialUtils.applyBlur(headerView, 0, new blur.BlurParamsBuilder(), false,
                        blurEnable, false, false, blurBoolean -> setHeaderBackground(backgroundColor, blurBoolean));
            }
            // Header alpha is reset to 0 and titleAlpha kept in step, so the next onTopAlphaChanged call is not
            // skipped.
            if (headerView != null) {
                com.torviria.core.utils.BlurMaterialUtils.setBlurAlpha(headerView, 0.0f);
                titleAlpha = 0.0f;
            }
            if (footerView instanceof VBlurLinearLayout) {
                ((VBlurLinearLayout) footerView).setBlurEnabled(blurEnable);
                if (!blurEnable) {
                    footerView.setBackground(new ColorDrawable(backgroundColor));
                }
            } else if (footerView != null) {
                com.torviria.core.utils.BlurMaterialUtils.applyBlur(footerView, 0, new blur.BlurParamsBuilder(), false,
                        blurEnable, false, false, blurBoolean -> setFooterBackground(backgroundColor, blurBoolean));
            }
        }
    }

    /**
     * Ignored until padding has been applied. Re-themes only when dialog mode flipped, remembering
     * that in configChanged, then refits the toolbar, rechecks the navigation inset, ensures the
     * global layout listener and reapplies landscape margins.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (!paddingApplied){
            return;
        }
        boolean dialogTheme = isDialogTheme();
        if (isDialogMode != dialogTheme) {
            configChanged = true;
            isDialogMode = dialogTheme;
            onFitModeChanged();
            applyBackgroundTheme();
        } else {
            configChanged = false;
        }
        applyToolbarFit();
        setBottomInsetCallback(null);
        registerGlobalLayoutListener();
        // Tablets show the navigation-bar view again outside dialog mode.
        if (fitSystemBars){
            setNavBarShow(!isDialogMode);
        }
        adjustAlertRadioLayout();
    }

    /**
     * Overridable factory for the fast scroller used by createRecyclerScrollbar.
     */
    protected com.torviria.widget.scrollbar.RecyclerViewFastScroller createScrollbar(RecyclerView recyclerView) {
        return new com.torviria.widget.scrollbar.FastScrollerBuilder(recyclerView).e(0, 0, 0, 0).build();
    }

    /**
     * Captures host and device state before super.onAttach; the "flag" key is removed from the
     * arguments bundle itself and the rest is kept only if non-empty.
     */
    @Override
    public void onAttach(Context context) {
        hostActivity = getActivity();
        hostCallback = (NavigationCallback) hostActivity;
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("flag")) {
                arguments.remove("flag");
            }
            if (!arguments.isEmpty()) {
                savedArgs = arguments;
            }
        }
        windowManager = SystemServices.getInstance(hostActivity).getWindowManager();
        screenMargin = ScreenUtils.getStatusBarHeight();
        blurEnabled = com.torviria.core.utils.BlurMaterialUtils.e(context);
        fitSystemBars = ProductUtils.isTabletDevice();
        isNightMode = CommonUtils.isCardStyleEnabled();
        // Reset so the first setContentLayout posts the padding work without extra delay.
        delayMs = 0;
        // A static field, so the value is shared by all instances and rewritten on each attach.
        horizontalPadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.padding_more_21);
        super.onAttach(context);
    }

    /**
     * Only the two themed activity types can report dialog style; any other host counts as
     * non-dialog.
     */
    public boolean isDialogTheme() {
        if (hostActivity instanceof CalendarBasicThemeCardActivity) {
            return ((CalendarBasicThemeCardActivity) hostActivity).isDialogStyle();
        }
        if (hostActivity instanceof CalendarBasicThemeDialogActivity) {
            return ((CalendarBasicThemeDialogActivity) hostActivity).isDialogStyle();
        }
        return false;
    }

    /**
     * Hook: return true to stop onNestedScroll from updating the delegate.
     */
    protected boolean isScrollDisabled() {
        return false;
    }

    /**
     * List scrolls refresh the delegate with the standard offsets.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        if (scrollDelegate != null) {
            scrollDelegate.updateScroll(absListView, contentPadding, contentPadding, headerView, footerView, this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Removes every child of contentView's parent, not just contentView, after ending any pending
     * transition; returns true whenever contentView exists, even without a parent.
     */
    protected boolean removeContentView() {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.endViewTransition(contentView);
                parent.removeAllViews();
            }
            return true;
        }
        return false;
    }

    /**
     * True when a list, or a recycler with a LinearLayoutManager, has more items than are fully
     * visible; partly hidden first or last items don't count. Example: positions 0 to 9 on screen,
     * item 0 cut at the top and item 9 past the bottom leaves 8 of 20, so true. An empty recycler
     * gives positions -1, visibleCount 1 and itemCount 0, so false; other layout managers give
     * false.
     */
    protected boolean hasMoreContent(View view) {
        int firstVisible;
        int lastVisible;
        int visibleCount;
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            firstVisible = listView.getFirstVisiblePosition();
            lastVisible = listView.getLastVisiblePosition();
            View firstChild = listView.getChildAt(0);
            View lastChild = listView.getChildAt(lastVisible - firstVisible);
            if (firstChild != null && firstChild.getTop() - listView.getPaddingTop() < 0) {
                firstVisible++;
            }
            if (lastChild != null && lastChild.getBottom() > listView.getHeight()) {
                lastVisible--;
            }
            visibleCount = lastVisible - firstVisible + 1;
            if (visibleCount < listView.getCount()) {
                return true;
            }
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(firstVisible);
                RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(lastVisible);
                if (firstHolder != null && firstHolder.itemView.getTop() - recyclerView.getPaddingTop() < 0) {
                    firstVisible++;
                }
                if (lastHolder != null && lastHolder.itemView.getBottom() > recyclerView.getHeight()) {
                    lastVisible--;
                }
                visibleCount = lastVisible - firstVisible + 1;
                int itemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                if (visibleCount < itemCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Location buffers reused across isOverlapping calls instead of allocating each time.
     */
    private int[] viewLocation;
    private int[] anchorLocation;

    /**
     * Takes the anchor's vertical offset from contentView's window position (from the window top
     * while contentView is null) and checks offset plus anchor height against the target's height.
     * Example: content at y 200, anchor at 260 with height 40: 60 + 40 = 100 < 150, so true.
     */
    public boolean isOverlapping(View anchor, View target) {
        if (anchorLocation == null) {
            anchorLocation = new int[2];
        }
        if (contentView != null) {
            contentView.getLocationInWindow(anchorLocation);
        }
        if (viewLocation == null) {
            viewLocation = new int[2];
        }
        anchor.getLocationInWindow(viewLocation);
        int diff = viewLocation[1] - anchorLocation[1];
        return diff + anchor.getHeight() < target.getHeight();
    }

    /**
     * Called by setBottomInsetCallback after a visible footer's inset changed; the insets listener
     * passes ReapplyInsetsCallback.
     */
    public interface InsetsCallback {
        void onInsetsChanged();
    }

    /**
     * Outside dialog mode, an exiting fragment in an open transaction dims itself, and the content
     * is clipped to its rounded outline for 450 ms; contentView must be non-null then.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (!isDialogMode) {
            if (!enter && transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                showMask(true);
            }
            contentView.setClipToOutline(true);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may be gone by the time the delayed runnable runs.
                    if (contentView != null) {
                        contentView.setClipToOutline(false);
                    }
                }
            }, 450L);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Builds the scroller through createScrollbar and repeats the k0(true) call in a post, after
     * the recycler's queued work.
     */
    protected com.torviria.widget.scrollbar.RecyclerViewFastScroller createRecyclerScrollbar(VRecyclerView recyclerView) {
        final com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper = createScrollbar(recyclerView);
        scrollbarHelper.j0(true);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollbarHelper.k0(true);
            }
        });
        return scrollbarHelper;
    }

    /**
     * ListView containers get the negated scrollY as offset with bottomInset; other delegates
     * recompute from the view.
     */
    @Override
    public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollDelegate instanceof t8.ListViewScrollDelegate && contentGroup instanceof ListView) {
            ((t8.ListViewScrollDelegate) scrollDelegate).handleOffset((ListView) contentGroup, contentPadding, bottomInset, headerView, footerView, -scrollY, this);
        } else if (scrollDelegate != null) {
            scrollDelegate.updateScroll(scrollView, contentPadding, contentPadding, headerView, footerView, this);
        }
    }

    /**
     * Detaches each listener from the old views and nulls it, so the next applyContentPadding and
     * onViewCreated rebuild them for the new view; the mask is dropped for the same reason.
     */
    @Override
    public void onDestroyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        if (contentGroup != null) {
            if (scrollInsetsListener != null) {
                contentGroup.setOnApplyWindowInsetsListener(null);
                scrollInsetsListener = null;
            }
            if (layoutChangeListener != null) {
                contentGroup.removeOnLayoutChangeListener(layoutChangeListener);
                layoutChangeListener = null;
            }
            if (globalLayoutListener != null) {
                contentGroup.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                globalLayoutListener = null;
            }
        }
        if (contentView != null && navInsetsListener != null) {
            contentView.setOnApplyWindowInsetsListener(null);
            navInsetsListener = null;
        }
        if (maskAnimator != null) {
            // Cancelled before maskView is nulled, since cancel still runs the end listener that
            // touches the mask.
            maskAnimator.cancel();
        }
        maskView = null;
        super.onDestroyView();
    }

    /**
     * Only for hosts that track scrolling, and only when not mid-scroll: shouldRefresh follows the
     * missing permission, resumeDelay becomes STOP_DELAY and visibilityFlag is cleared.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (hostActivity instanceof ScrollStateProvider) {
            if (!((ScrollStateProvider) hostActivity).isScrolling()) {
                shouldRefresh = !PermissionProxy.checkBasicPermission(hostActivity);
                resumeDelay = STOP_DELAY;
                visibilityFlag = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Reports milliseconds since the last onResume with the host class name, pageTag and referrer;
     * resumed at 10000 and reported at 14000 gives 4000.
     */
    protected void reportPageDuration() {
        VcdTracker vcdTracker = VcdTracker.getInstance(getActivity());
        vcdTracker.reportPageDuration79(hostActivity.getClass().getName(), pageTag, Utils.reflectGetReferrer(getActivity()), System.currentTimeMillis() - resumeTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Retries the setup that isVisible() blocked, waiting 30 ms. The mask is brought back to
            // front after the same delay so it stays above the re-laid-out content.
            if (!paddingApplied){
                delayMs = 30;
                setContentLayout(
                        contentGroup,
                        initialPadding,
                        footerView,
                        paddingListener,
                        headerView,
                        scrollbarHelper
                );
                if (maskView != null) {
                    maskView.postDelayed(() -> CalendarBaseFragment.this.bringMaskToFront(),
                            delayMs);
                }
            }
            // Replays the config-dependent setup skipped while hidden, then clears the flag.
            if (configChanged) {
                applyBackgroundTheme();
                applyToolbarFit();
                setBottomInsetCallback(null);
                registerGlobalLayoutListener();
                configChanged = false;
            }
        } else {
            // On hide, the soft keyboard is closed for the focused view.
            InputMethodManager manager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive() && hostActivity.getCurrentFocus() != null) {
                IBinder windowToken = hostActivity.getCurrentFocus().getWindowToken();
                manager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 0 after onAttach; the retry in onHiddenChanged sets 30 and leaves it, so later
     * setContentLayout calls also wait 30 ms.
     */
    private int delayMs;
    /**
     * Shared by all instances and set in onAttach.
     */
    private static int horizontalPadding;

    /**
     * Acts only with an inset view (the footer); the listener goes on contentGroup, which
     * setContentLayout already set to the same container.
     */
    protected void setInsetsListener(ViewGroup viewGroup, View insetView, com.torviria.widget.scrollbar.RecyclerViewFastScroller scrollbarHelper) {
        if (insetView == null) {
            return;
        }
        if (scrollInsetsListener == null) {
            scrollInsetsListener = (view, insets) -> CalendarBaseFragment.this.onWindowInsetsApplied(view, insets);
        }
        contentGroup.setOnApplyWindowInsetsListener(scrollInsetsListener);
    }

    /**
     * Adds to the current padding, so repeated calls accumulate: top 10 plus 120 gives 130, and a
     * second call gives 250.
     */
    protected void addPadding(View view, int topPadding, int bottomPadding) {
        if (view == null) {
            return;
        }
        setContentPaddingRelative(view, view.getPaddingTop() + topPadding,
                view.getPaddingBottom() + bottomPadding);
    }

    /**
     * Overwrites start and end with the static value set in onAttach; a null view is ignored.
     */
    protected void setHorizontalPadding(View view) {
        if (view != null) {
            view.setPaddingRelative(horizontalPadding, view.getPaddingTop(),
                    horizontalPadding, view.getPaddingBottom());
        }
    }

    /**
     * A null layout is ignored; otherwise its blur and divider follow onBottomAlphaChanged.
     */
    public void setDividerBlurLayout(VBlurLinearLayout vBlurLinearLayout) {
        if (vBlurLinearLayout != null) {
            dividerBlurLayout = vBlurLinearLayout;
            dividerBlurLayout.v(true);
            dividerBlurLayout.setDividerBottom(false);
        }
    }

    /**
     * Forwarded to the navigation-bar view when present.
     */
    public void setFitCard(boolean fit) {
        if (navBarView != null) {
            navBarView.setFitCard(fit);
        }
    }
}
