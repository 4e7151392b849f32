/*
 * Base fragment that places a scrollable content view beneath an overlaid title bar and bottom
 * bar. It pads the content so nothing sits hidden under those bars or the navigation bar, and it
 * fades the bars' blur and dividers as the content scrolls. Subclasses call one of the
 * setupContent* entry points, which posts setupContentViews. That method measures the bars, pads
 * the content, picks a scroll handler by content type and installs the window-insets listeners.
 * List, scroll-view, nested-scroll and RecyclerView callbacks all forward to that handler, which
 * reports back through onTopAlphaChanged and onBottomAlphaChanged. The insets listeners later redo
 * side margins on rotation and bottom padding when the navigation bar height changes, and
 * onDestroyView removes them.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.util.CalLog;
import app.util.CommonUtils;

import com.evmerel.calendar.common.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.ref.WeakReference;

import nestedscroll.NestedScrollCallback;

import scroll.BlurHelper;
import blur.BlurParamsBuilder;
import scroll.ListScrollHandler;
import scroll.NestedScrollDelegate;
import scroll.RecyclerScrollHandler;
import scroll.ScrollHelper;

public abstract class CalendarBasicThemeFragment extends androidx.fragment.app.Fragment implements
        AbsListView.OnScrollListener,
        NestedScrollCallback, View.OnScrollChangeListener, BlurHelper {

    // 默认边距
    public static int defaultPadding = DensityUtils.dp2Px(12);
    // 顶部区域视图（如标题栏）
    protected VToolbar toolbar;
    /**
     * Assigned only in setupContentViews when a title view is given, so scroll callbacks that
     * arrive earlier hand null to the handler.
     */
    private View titleView;
    // 底部区域视图
    private View bottomView;
    // 主窗口窗口管理器
    protected WindowManager windowManager;
    /**
     * Cast from getActivity in onAttach and cleared in onDetach; WeakScrollListener and
     * setupContentViews check isActivityAlive before using it.
     */
    protected CalendarBasicThemeActivity activity;
    // 内容区域布局
    protected ViewGroup contentLayout;
    // 使用卡片样式的标志
    private boolean useCardStyle;
    /**
     * Read only in onOverScroll, where a null value makes the bottom padding passed to the
     * RecyclerView handler 0.
     */
    protected NestedScrollLayout nestedScrollLayout;
    // 滚动处理
    private NestedScrollDelegate scrollHandler;
    // 侧边距
    private int sideInset;
    /**
     * Holds the arguments with the "flag" key removed, and only when other keys remain; otherwise
     * it keeps its previous value.
     */
    protected Bundle savedArgs;
    // 保存底部padding给列表滚动处理
    private int listBottomPadding;
    // 保存原始底部padding
    protected int originalBottomPadding;
    protected View rootView;
    // 底部导航栏高度
    protected int navBarHeight = 0;
    // 布局监听器
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    // 缓存上次的透明度值，避免重复设置
    private float lastTitleAlpha = 0f;
    /**
     * Both caches start at 0, so a first alpha callback of 0 is skipped; setupContentViews already
     * sets both bars' blur alpha to 0 directly.
     */
    private float lastBottomAlpha = 0f;
    private boolean isTransitioning = false;
    // 窗口 insets 监听器
    private View.OnApplyWindowInsetsListener insetsListener;
    // 内容边距回调
    private PaddingCallback paddingCallback;
    // 内容边距回调接口
    public interface PaddingCallback {
        /**
         * 内容顶部和底部边距变化回调
         * @param top 顶部边距（如 toolbar 高度）
         * @param bottom 底部边距（如 bottomView + 导航栏高度）
         */
        void onContentPaddingChanged(int top, int bottom);
        /**
         * 底部边距变化回调（导航栏变化时）
         * @param bottom 新的底部边距
         */
        void onBottomChanged(int bottom);
    }
    /**
     * Built once in applyInsetsListener with the views of that setup captured, and cleared in
     * onDestroyView so the next view gets a fresh one.
     */
    protected View.OnApplyWindowInsetsListener insetsApplier;
    /**
     * RecyclerView scroll listener that refers to the fragment only weakly, so the listener does
     * not stop the fragment from being collected; it returns early once the fragment is gone or
     * its activity is no longer alive.
     */
    public static class WeakScrollListener extends RecyclerView.OnScrollListener {
        WeakReference activityRef;
        public WeakScrollListener(CalendarBasicThemeFragment fragment) {
            activityRef = new WeakReference(fragment);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            CalendarBasicThemeFragment fragment = (CalendarBasicThemeFragment)activityRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity))
                return;
            if (fragment.scrollHandler != null) {
                fragment.scrollHandler.updateScroll(recyclerView, defaultPadding, defaultPadding, fragment.titleView, fragment.bottomView, fragment);
            }
        }
    }
    @Override
   public void onOverScroll(float offset) {
        NestedScrollLayout nestedScrollLayout = this.nestedScrollLayout;
        int paddingBottom = 0;
        if (nestedScrollLayout != null) {
            paddingBottom = nestedScrollLayout.getChildBottomPadding();
        }
        // 根据内容类型选择相应的滚动处理策略
        if (scrollHandler instanceof RecyclerScrollHandler && contentLayout instanceof RecyclerView) {
            ((RecyclerScrollHandler) scrollHandler).handleOffset((RecyclerView) contentLayout, defaultPadding, paddingBottom, titleView, bottomView, offset, this);
        } else if (scrollHandler instanceof ListScrollHandler && contentLayout instanceof ListView) {
            ((ListScrollHandler) scrollHandler).handleOffset((ListView) contentLayout, defaultPadding, listBottomPadding, titleView, bottomView, offset, this);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollHandler != null) {
            scrollHandler.updateScroll(view, defaultPadding, defaultPadding,
                    titleView, bottomView, this);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    @Override
    public void onNestedScroll(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 滚动状态改变时的处理逻辑
        if (scrollHandler != null) {
            scrollHandler.updateScroll(view, defaultPadding, defaultPadding,
                    titleView, bottomView, this);
        }
    }
    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 滚动位置改变时的处理逻辑
        // 内容超出可见区域时不在此处理
        if (canScrollDown(view)){
            return;
        }
        if (scrollHandler instanceof ListScrollHandler && contentLayout instanceof ListView) {
            ((ListScrollHandler) scrollHandler).handleOffset((ListView) contentLayout, defaultPadding, listBottomPadding, titleView, bottomView, -scrollY, this);
            return;
        }
        if (scrollHandler != null) {
            scrollHandler.updateScroll(view, defaultPadding, defaultPadding,
                titleView, bottomView, this);
        }
    }
    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host activity is not a CalendarBasicThemeActivity;
        // every field here is set before super.onAttach runs.
        activity = (CalendarBasicThemeActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("flag")) {
                bundle.remove("flag");
            }
            if (!bundle.isEmpty()) {
                savedArgs = bundle;
            }
        }
        // Decides whether setupContentViews adds the card first-item padding and whether it skips
        // copying the root colour onto a non-toolbar title view.
        useCardStyle = BlurMaterialUtils.e(context);
        sideInset = ScreenUtils.getStatusBarHeight();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        super.onAttach(context);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the insets pass so side margins follow the new rotation or window mode.
        updateInsetsListener();
    }
    /**
     * Does nothing until setupContentViews has set contentLayout; the listener is built once, and
     * requestApplyInsets makes it run immediately rather than at the next system insets change.
     */
    public void updateInsetsListener() {
        if (contentLayout == null)
            return;
        if (insetsListener == null) {
            insetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets fromSystem) {
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    // In a half-folded state or a small window, margins and toolbar padding are
                    // reset to 0 on any SDK level, before the rotation logic below.
                    if (CommonUtils.isFoldableHalfState(activity) || ScreenUtils.getScreenStyle(activity) == ScreenUtils.ScreenStyle.SmallWindow) {
                        lp.setMarginStart(0);
                        lp.setMarginEnd(0);
                        if (toolbar != null) {
                            toolbar.setPaddingRelative(0, 0, 0, 0);
                        }
                        contentLayout.setLayoutParams(lp);
                        return fromSystem;
                    }
                    // Below Android R the margins are left untouched outside the folded or
                    // small-window case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int left = fromSystem.getInsets(WindowInsets.Type.navigationBars()).left;
                        int right = fromSystem.getInsets(WindowInsets.Type.navigationBars()).right;
                        int orientation = windowManager.getDefaultDisplay().getRotation();
                        int gravity = ScreenUtils.getCurrentDockedSide(activity);
                        // Rotation 90 puts sideInset on the start margin when docked left or not
                        // docked, and the end margin is the navigation bar's right inset; for
                        // example, DOCK_NONE, sideInset 80 and right inset 0 give margins 80 and
                        // 0.
                        if (orientation == Surface.ROTATION_90) {
                            left = gravity == ScreenUtils.DOCK_LEFT || gravity == ScreenUtils.DOCK_NONE ? sideInset : 0;
                            lp.setMarginStart(left);
                            lp.setMarginEnd(right);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(left, 0, right, 0);
                            }
                        } else if (orientation == Surface.ROTATION_270) {
                            // Mirror of the rotation-90 case: sideInset goes on the end margin
                            // when docked right or not docked, and the start margin is the
                            // navigation bar's left inset.
                            right = gravity == ScreenUtils.DOCK_RIGHT || gravity == ScreenUtils.DOCK_NONE ? sideInset : 0;
                            lp.setMarginStart(left);
                            lp.setMarginEnd(right);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(left, 0, right, 0);
                            }
                        } else {
                            // Rotations 0 and 180 clear both side margins and the toolbar's side
                            // padding.
                            left = 0;
                            right = 0;
                            lp.setMarginStart(left);
                            lp.setMarginEnd(right);
                            if (toolbar != null) {
                                toolbar.setPaddingRelative(left, 0, right, 0);
                            }
                        }
                        contentLayout.setLayoutParams(lp);
                    }
                    return fromSystem;
                }
            };
        }
        if (rootView != null) {
            rootView.setOnApplyWindowInsetsListener(insetsListener);
            ViewCompat.requestApplyInsets(rootView);
        }
    }
    @Override
    public void onNestedScrollEnd() {
    }
    @Override
    public void onNestedScrollStart() {
    }
    @Override
    public void onTopAlphaChanged(float alpha) {
        // 只有当值真正改变时才设置（避免重复设置）
        if (lastTitleAlpha != alpha) {
            BlurMaterialUtils.setBlurAlpha(titleView, alpha);
            // toolbar 和 layout 的处理
            if (titleView instanceof VToolbar) {
                VToolbar toolbar = (VToolbar) titleView;
                toolbar.setTitleDividerAlpha(alpha);
                ScreenUtils.setToolbarTitleDivider(toolbar, alpha > 0f);
            } else if (titleView instanceof VBlurLinearLayout) {
                VBlurLinearLayout layout = (VBlurLinearLayout) titleView;
                layout.setDividerAlpha(alpha);
                // Receives whether alpha is above 0, the same flag the toolbar branch passes to
                // setToolbarTitleDivider.
                layout.v(alpha > 0f);
            }
            lastTitleAlpha = alpha;
        }
    }
    /**
     * 底部栏透明度变化回调
     */
    @Override
    public void onBottomAlphaChanged(float alpha) {
        // 只有当值真正改变时才设置（避免重复设置）
        if (lastBottomAlpha != alpha) {
            // The bottom bar's blur and the separate blurLayout divider share one alpha value.
            BlurMaterialUtils.setBlurAlpha(bottomView, alpha);
            if (blurLayout != null) {
                blurLayout.setDividerAlpha(alpha);
            }
            lastBottomAlpha = alpha;
        }
    }
    @Override
    public void onNestedFling() {
    }
    @Override
    public void onDestroyView() {
        // Both listeners are removed and nulled, so the next view's setup builds new ones instead
        // of reusing listeners that captured the old views.
        if (contentLayout != null && insetsApplier != null) {
            contentLayout.setOnApplyWindowInsetsListener(null);
            insetsApplier = null;
        }
        if (rootView != null && insetsListener != null) {
            rootView.setOnApplyWindowInsetsListener(null);
            insetsListener = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
    /**
     * 底部模糊布局
     */
    private VBlurLinearLayout blurLayout;
    /**
     * The argument must be non-null, because v(true) and setDividerBottom(false) are called on it
     * at once.
     */
    public void setBlurLayout(VBlurLinearLayout blurLayout) {
        this.blurLayout = blurLayout;
        this.blurLayout.v(true);
        this.blurLayout.setDividerBottom(false);
    }
    /**
     * Dispatches a scroll at position 0 so the handler computes the starting bar alpha without any
     * user scroll.
     */
    private void dispatchInitialScroll(ViewGroup contentLayout) {
        onScrollChange(contentLayout, 0, 0, 0, 0);
    }
    private void dispatchInitialScrollNested(ViewGroup contentLayout) {
        onScrollChange(contentLayout, 0, 0, 0, 0);
    }
    /**
     * Called only from the ListView branch, where the cast holds; it runs posted so the adapter
     * rows exist.
     */
    private static void setListSelection(ViewGroup contentLayout, int lastPosition) {
        ((ListView)contentLayout).setSelection(lastPosition);
    }
    /**
     * Runs posted after a layout pass so measured heights are available; the title is measured and
     * padded first because topHeight is read from it before the content padding is applied.
     */
    private void setupContentViews(View titleView, ViewGroup contentLayout, View bottomView, int lastPosition, PaddingCallback callback) {
        if (!CommonUtils.isActivityAlive(activity))
            return;
        // 处理顶部区域（如toolbar）
        int topHeight = 0;
        if (titleView != null) {
            // When the title's tag is Boolean true, the status bar height is added to its top
            // padding and the view is re-measured, so topHeight includes it.
            if (titleView.getTag() instanceof Boolean && (Boolean)titleView.getTag()) {
                int statusBarHeight = ScreenUtils.getStatusBarHeight();
                setVerticalPadding(titleView, statusBarHeight, 0);
                int measuredWidth = titleView.getMeasuredWidth() + statusBarHeight;
                titleView.measure(View.MeasureSpec.makeMeasureSpec(titleView.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.UNSPECIFIED));
            }
            titleView.bringToFront();  // 确保标题视图位于最上层
            topHeight = titleView.getMeasuredHeight();
            // Card style adds the first-item padding only while the top padding is still 0, so a
            // repeated setup does not stack it.
            if (useCardStyle) {
                if (contentLayout instanceof ScrollView || contentLayout instanceof NestedScrollView) {
                    View child = contentLayout.getChildAt(0);
                    if (child != null) {
                        if (child.getPaddingTop() == 0) {
                            setVerticalPadding(child, activity.getResources().getDimensionPixelSize(R.dimen.card_item_first_padding_title), 0);
                        }
                    }
                } else if (contentLayout.getPaddingTop() == 0) {
                    setVerticalPadding(contentLayout, activity.getResources().getDimensionPixelSize(R.dimen.card_item_first_padding_title), 0);
                }
            }
            BlurMaterialUtils.setBlurAlpha(titleView, 0f);
            if (rootView != null) {
                // Copies a solid root background colour onto the title: a VToolbar always gets it,
                // and other title views get it only outside card style.
                if (rootView.getBackground() != null && rootView.getBackground() instanceof ColorDrawable) {
                    int rootViewColor = ((ColorDrawable) rootView.getBackground()).getColor();
                    if (titleView instanceof VToolbar) {
                        ((VToolbar) titleView).setCustomVToolBarBackground(new ColorDrawable(rootViewColor));
                    } else {
                        if (!useCardStyle) {  // 只有在非卡片样式下才设置其它控件的背景
                            titleView.setBackground(new ColorDrawable(rootViewColor));
                        }
                    }
                }
            }
            this.titleView = titleView;
        }
        // 处理底部区域（如底部栏）
        int bottomHeight = 0;
        if (bottomView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R the height comes from the decor view's current navigation-bar
                // insets; older versions ask ScreenUtils.
                navBarHeight = activity.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                navBarHeight = ScreenUtils.getNavigationBarHeight(activity, false);
            }
            // The bottom bar grows by the navigation bar height so its content sits above the
            // system bar.
            setVerticalPadding(bottomView, 0, navBarHeight);
            bottomView.bringToFront();
            // applyBackgroundColor runs as the divider callback, filling the bar with the root
            // colour when no divider is shown.
            BlurMaterialUtils.applyBlur(bottomView, 0,
                    new BlurParamsBuilder(),
                    false,
                    showDivider -> applyBackgroundColor(bottomView, showDivider));
            BlurMaterialUtils.setBlurAlpha(bottomView, 0f);
            this.bottomView = bottomView;
        }
        // An invisible or absent bottom bar adds no bottom height to the content.
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomHeight = bottomView.getMeasuredHeight();
        }
        // 应用内边距
        this.contentLayout = contentLayout;
        // 根据不同类型的控件，设置不同的上下边距
        if (contentLayout instanceof ScrollView) {
            View child = contentLayout.getChildAt(0);
            if (child != null) {
                // 设置顶部和底部的padding
                setVerticalPadding(child, topHeight, bottomHeight);
                originalBottomPadding = child.getPaddingBottom();
                // 底部预留导航栏高度，避免被遮挡
                setVerticalPadding(child, 0, navBarHeight);
            }
            // ScrollView and NestedScrollView pad their single child rather than themselves.
            scrollHandler = new ScrollHelper();
            // 初始时分发一次滚动，刷新顶部和底部的透明度
            contentLayout.post(() -> dispatchInitialScroll(contentLayout));
        } else if (contentLayout instanceof NestedScrollView) {
            View child = contentLayout.getChildAt(0);
            if (child != null) {
                setVerticalPadding(child, topHeight, bottomHeight);
                originalBottomPadding = child.getPaddingBottom();
                setVerticalPadding(child, 0, navBarHeight);
            }
            scrollHandler = new ScrollHelper();
            // 初始时分发一次滚动
            contentLayout.post(() -> dispatchInitialScrollNested(contentLayout));
        } else if (contentLayout instanceof RecyclerView) {
            // With clipToPadding off, items draw under both bars; scrolling back by topHeight
            // keeps the first item below the title.
            scrollHandler = new RecyclerScrollHandler();
            setVerticalPadding(contentLayout, topHeight, bottomHeight);
            originalBottomPadding = contentLayout.getPaddingBottom();
            setVerticalPadding(contentLayout,0, navBarHeight);
            contentLayout.setClipToPadding(false);
            // 回滚顶部高度的距离
            contentLayout.scrollBy(0, -topHeight);
        } else if (contentLayout instanceof ListView) {
            // The ListView also tracks, on every layout, the gap below its last row for overscroll
            // handling.
            scrollHandler = new ListScrollHandler();
            setVerticalPadding(contentLayout, topHeight, bottomHeight);
            originalBottomPadding = contentLayout.getPaddingBottom();
            setVerticalPadding(contentLayout,0, navBarHeight);
            contentLayout.setClipToPadding(false);
            // ListView 的选中位置延后设置
            contentLayout.post(()->setListSelection(contentLayout, lastPosition));
            contentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                updateListBottomPadding(contentLayout, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            });
        } else if (contentLayout instanceof ViewPager || contentLayout instanceof ViewPager2) {
            setVerticalPadding(contentLayout, topHeight, bottomHeight);
            originalBottomPadding = contentLayout.getPaddingBottom();
            setVerticalPadding(contentLayout,0, navBarHeight);
            contentLayout.setClipToPadding(false);
        } else {
            // 其他类型控件直接设置padding
            setVerticalPadding(contentLayout, topHeight, bottomHeight);
            originalBottomPadding = contentLayout.getPaddingBottom();
            setVerticalPadding(contentLayout,0, navBarHeight);
        }
        // The callback receives the bottom bar height plus navigation height, and
        // updateInsetsListener then attaches the root insets listener now that contentLayout
        // exists.
        applyInsetsListener(contentLayout, bottomView);
        this.paddingCallback = callback;
        if (callback != null) {
            callback.onContentPaddingChanged(topHeight, bottomHeight + navBarHeight);
        }
        updateInsetsListener();
    }
    /**
     * Gap between the list's measured height and its last attached row; for example, height 1000
     * and last row bottom 700 give 300, and an empty list keeps the old value.
     */
    private void updateListBottomPadding(ViewGroup contentLayout, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int mh = contentLayout.getMeasuredHeight();
        View v2 = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
        if (v2 != null) {
            listBottomPadding = mh - v2.getBottom();
        }
    }
    /**
     * Skipped when there is no bottom bar; the lambda is built once, so later calls reuse the
     * first bottom view and content layout it captured.
     */
    protected void applyInsetsListener(ViewGroup contentLayout, View finalBottomView) {
        if (finalBottomView == null)
            return;
        if (insetsApplier == null) {
            insetsApplier = (view, insets) -> onWindowInsetsChanged(finalBottomView, contentLayout, view, insets);
        }
        this.contentLayout.setOnApplyWindowInsetsListener(insetsApplier);
    }

    /**
     * Acts only when the navigation height differs from the stored one. With a visible bottom bar
     * of height 150 and the navigation bar going from 48 to 0, the bar's bottom padding becomes 0,
     * the content's becomes originalBottomPadding, and the callback receives 150.
     */
    private WindowInsets onWindowInsetsChanged(View finalBottomView, ViewGroup contentLayout, View view, WindowInsets insets) {
        // 检测导航栏高度变化（分屏或横竖屏切换时）
        int newNavBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            newNavBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            newNavBarHeight = ScreenUtils.getNavigationBarHeight(getContext(), false);
        }
        if (newNavBarHeight != navBarHeight) {
            navBarHeight = newNavBarHeight;
            // 重新设置 padding
            if (finalBottomView.getVisibility() == View.VISIBLE) {
                setViewPaddingVertical(finalBottomView, finalBottomView.getPaddingTop(), navBarHeight);
                // From here newNavBarHeight is the total bottom obstruction, and only that total
                // is reported to paddingCallback.
                newNavBarHeight += finalBottomView.getMeasuredHeight();
            }
            // A ScrollView or NestedScrollView is padded on its child here. Every other type
            // gets the padding on contentLayout itself.
            if (contentLayout instanceof ScrollView || contentLayout instanceof NestedScrollView) {
                View child = contentLayout.getChildAt(0);
                if (child != null) {
                    setViewPaddingVertical(child, child.getPaddingTop(), navBarHeight + originalBottomPadding);
                }
            } else if (contentLayout != null) {
                setViewPaddingVertical(contentLayout, contentLayout.getPaddingTop(), navBarHeight + originalBottomPadding);
            }
            // 通知外部 padding 变化
            if (paddingCallback != null) {
                paddingCallback.onBottomChanged(newNavBarHeight);
            }
        }
        return insets;
    }
    /**
     * Removes every child of rootView's parent, not only rootView, and returns true whenever
     * rootView exists, even without a parent.
     */
    protected boolean detachContentView() {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeAllViews();
            }
            return true;
        }
        return false;
    }
    /**
     * The third argument becomes the title view; each setup entry point ends in
     * setupContentPaddingWithCallback.
     */
    protected void setupContentLayout(ViewGroup contentLayout, View bottomView, View v1) {
        setupContentPadding(contentLayout, 0, bottomView, v1);
    }
    protected void setupContentPadding(ViewGroup contentLayout, int lastPosition, View bottomView, View v1) {
        setupContentPaddingWithCallback(contentLayout, lastPosition, bottomView, null, v1);
    }
    protected void setupContentLayoutWithCallback(ViewGroup contentLayout, View bottomView, View titleView, PaddingCallback callback) {
        setupContentPaddingWithCallback(contentLayout, 0, bottomView, callback, titleView);
     }
    protected void setupContentPaddingWithCallback(ViewGroup contentLayout, int lastPosition, View bottomView, PaddingCallback callback, View titleView) {
        // 设置内容布局与顶部、底部视图的关系
        CalLog.e("CalendarBasicThemeFragment", getClass() + " : setContentLayoutPadding");
        // Needs the activity set in onAttach; the activity is told to hide its own bottom view
        // when this fragment has no visible bottom bar.
        activity.setBottomViewHidden((bottomView == null || bottomView.getVisibility() != View.VISIBLE));
        // 在内容区域下一次布局后设置padding
        contentLayout.post(() -> setupContentViews(titleView, contentLayout, bottomView, lastPosition, callback));
    }

    /**
     * 不显示分割线时，用根布局的背景色填充底部视图
     */
    private void applyBackgroundColor(View bottomView, boolean showDivider) {
        // Only a solid ColorDrawable root background is copied, and only when the blur reports
        // that no divider is shown.
        if (!showDivider && rootView != null && rootView.getBackground() != null
                && (rootView.getBackground() instanceof ColorDrawable)) {
            int rootViewColor = ((ColorDrawable) rootView.getBackground()).getColor();
            bottomView.setBackground(new ColorDrawable(rootViewColor));
        }
    }

    /**
     * 在原有基础上增加View的垂直padding
     */
    protected void setVerticalPadding(View child, int top, int bottom) {
        // Adds to the existing padding, so repeated calls accumulate; for example, top padding 10
        // plus 20 gives 30.
        top += child.getPaddingTop();
        bottom += child.getPaddingBottom();
        setViewPaddingVertical(child, top, bottom);
    }
    /**
     * 设置View的垂直padding
     */
    protected void setViewPaddingVertical(View child, int top, int bottom) {
        // Replaces both vertical paddings while keeping the start and end padding.
        child.setPaddingRelative(child.getPaddingStart(), top, child.getPaddingEnd(), bottom);
    }
    /**
     * Installs a one-shot global layout listener that sets the content padding to exactly the bar
     * heights, refreshes the scroll state and then removes itself; the listener object is cached,
     * so a later call adds the same instance again.
     */
    protected void addLayoutListener() {
        // 布局完成后，重新设置padding并刷新滚动状态
        if (contentLayout != null) {
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 获取顶部和底部控件的高度
                        int topHeight = 0;
                        if (titleView != null) {
                            topHeight = titleView.getMeasuredHeight();
                        }
                        int bottomHeight = 0;
                        if (bottomView != null) {
                            bottomHeight = bottomView.getMeasuredHeight();
                        }
                        // Replaces, rather than adds to, the value setupContentViews recorded.
                        originalBottomPadding = bottomHeight;
                        // 设置内容区域的padding
                        if (contentLayout instanceof ScrollView || contentLayout instanceof NestedScrollView) {
                            // 滑动布局只有一个基础子布局
                            // 只能使用setPadding设置基础布局
                            setViewPaddingVertical(contentLayout.getChildAt(0), topHeight, bottomHeight);
                        } else {
                            setViewPaddingVertical(contentLayout, topHeight, bottomHeight);
                        }
                        // 刷新滚动状态
                        if (scrollHandler != null) {
                            scrollHandler.updateScroll(contentLayout, defaultPadding, defaultPadding,
                                    titleView, bottomView, CalendarBasicThemeFragment.this);
                        }
                        // 移除全局监听器，避免重复处理
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
            }
            // 将全局监听器添加到内容区域的视图树观察者上
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }


    /**
     * 检查列表内容是否超出可见区域
     * @param view 要检查的控件
     * @return true表示可以滚动，false表示不能滚动
     */
    protected boolean canScrollDown(View view) {
        // 处理AbsListView
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            int firstVisibleItem = absListView.getFirstVisiblePosition();
            int lastVisibleItem = absListView.getLastVisiblePosition();
            int count = absListView.getCount();
            // 子View的下标相对于第一个可见项
            View firstChild = absListView.getChildAt(0);
            // getChildAt indexes attached children, so the last visible position is converted to
            // an index relative to the first visible row.
            View lastChild = absListView.getChildAt(lastVisibleItem - firstVisibleItem);
            // 检查第一个可见项是否部分可见
            if (firstChild != null && (firstChild.getTop() - absListView.getPaddingTop() < 0)) {
                firstVisibleItem++;
            }
            // 检查最后一个可见项是否部分可见
            if (lastChild != null && lastChild.getBottom() > absListView.getHeight()) {
                lastVisibleItem--;
            }

            // 如果可见项数量少于总数，说明可以滚动
            return (lastVisibleItem - firstVisibleItem + 1) < count;
        }
        // 处理RecyclerView
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = llm.findFirstVisibleItemPosition();
                int lastVisibleItem = llm.findLastVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // With an empty adapter both positions are -1, so the visible count is 1 and 1 < 0
                // returns false.
                int count = adapter == null ? 0 : adapter.getItemCount();

                // 检查第一个可见项是否部分可见
                RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem);
                if (firstHolder != null && (firstHolder.itemView.getTop() - recyclerView.getPaddingTop() < 0)) {
                    firstVisibleItem++;
                }

                // 检查最后一个可见项是否部分可见
                RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(lastVisibleItem);
                if (lastHolder != null && lastHolder.itemView.getBottom() > recyclerView.getHeight()) {
                    lastVisibleItem--;
                }

                // 如果可见项数量少于总数，说明可以滚动
                return (lastVisibleItem - firstVisibleItem + 1) < count;
            }
        }
        // 其他类型的ViewGroup或View，不支持这种检测
        return false;
    }

}
