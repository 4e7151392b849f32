/*
 * Keeps the scroll content padding and blur regions of a coordinator layout in step with its top
 * and bottom anchor views, its optional top and bottom bars, and the scrolling of one target
 * scroll view. setBlurTarget is the entry point: it stores the layout, resolves a
 * NestedScrollDelegate for the target, detaches listeners from the previous views, then attaches
 * layout-change listeners to the anchors and bars and a scroll listener chosen by container or
 * view type. The layout listeners sum anchor heights, bar heights when the fill flag is set, and
 * the layout's blur padding, then merge that as scroll padding and forward it to registered
 * BlurPaddingListeners. Scroll, overscroll and app-bar offset callbacks all feed the delegate's
 * updateScroll or handleOffset with the current blur views and BlurHelper.
 */
package app.blur.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.LayoutMathUtils;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.commonlayout.utils.CommonLayoutUtils;

import debug.DebugFlags;
import web.WebViewCalculator;
import refresh.BlurMultiListener;
import anchor.AnchorFlagUtils;
import nestedscroll.NestedScrollCallback;

import java.util.ArrayList;
import java.util.List;

import scroll.BlurHelper;
import scroll.ListScrollHandler;
import scroll.NestedScrollCalculator;
import scroll.NestedScrollDelegate;
import scroll.RecyclerScrollHandler;
import scroll.ScrollHelper;

/**
 * One instance serves as RecyclerView scroll listener, AbsListView scroll listener, view-tree
 * scroll listener, nested scroll callback and app-bar offset listener, so setScrollListener can
 * register it with whichever source the target uses and every path ends in the same delegate
 * update.
 */
public class BlurMergeScroll extends RecyclerView.OnScrollListener implements NestedScrollCallback, ViewTreeObserver.OnScrollChangedListener, AbsListView.OnScrollListener, VAppBarLayout.OffsetChangedListener {

    /**
     * Supplies flags, blur paddings, size tolerance and search-view state to every calculation; it
     * is dereferenced without null checks, so setBlurTarget must run before any listener fires.
     */
    private VCommonLayoutCoordinator layout;

    /**
     * Passed to the delegate on each update; setBlurTarget returns early for a null helper, so
     * this is only ever replaced by a non-null one.
     */
    private BlurHelper blurHelper;
    /**
     * Anchor views whose measured or laid-out heights form the base of the top and bottom padding.
     */
    private View topAnchorView;
    private View bottomAnchorView;

    /**
     * Bars whose heights are added to the anchor heights only when their fill flag is set, and
     * which replace the anchors as blur views when their blur-view flag is set.
     */
    private View topBarView;
    private View bottomBarView;

    /**
     * One listener per view, so each tracks its own view's bounds; they are created lazily by the
     * bind methods and kept across setBlurTarget calls.
     */
    private TopLayoutListener topAnchorListener;
    private BottomLayoutListener bottomAnchorListener;
    private TopLayoutListener topBarListener;
    private BottomLayoutListener bottomBarListener;
    private TargetLayoutListener targetListener;


    // 滚动目标NestScrollLayout
    private View nestScrollTarget;
    // 滚动计算器
    private NestedScrollDelegate scrollCalculator;
    /**
     * Raw list of BlurPaddingListener; addBlurListener keeps it free of duplicates and the
     * dispatch methods cast each element back.
     */
    private List scrollListeners = new ArrayList();
    /**
     * Cleared at the start of setBlurTarget and reread from the layout after the anchor listeners
     * are bound, so setScrollListener hands the new value to the refresh multi-listener.
     */
    private AppBarOverscroll overscroll;
    /**
     * Last value received by onOverScroll; getOverscrollOffset returns it for every container
     * except VSmartRefreshLayout.
     */
    private float transContentY = 0.f;

    /**
     * RecyclerView state changes are ignored; only onScrolled drives blur updates.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Receives the padding after it has been merged into the scroll view; onBlurRectsChanged gets
     * a rect whose bottom holds the height for the edge that changed and null for the other edge.
     */
    public interface BlurPaddingListener {
        void onBlurPaddingChanged(VCommonLayoutCoordinator layout, View scrollView, int topBlurPadding, boolean isTopLayoutListener, int scrollOffset);

        void onBlurRectsChanged(View scrollView, Rect topBlurRect, Rect bottomBlurRect);
    }

    /**
     * Scroll view whose padding is adjusted and on whose tags the delegate and the refresh
     * multi-listener are stored.
     */
    private View targetScrollView;

    /**
     * A null or GONE anchor contributes no padding, while an INVISIBLE one keeps its height; for
     * example a GONE anchor with height 120 gives 0.
     */
    public static int heightIfVisible(View anchor, int height) {
        return anchor == null || anchor.getVisibility() == View.GONE ? 0 : height;
    }

    /**
     * With invalidate false this returns the delegate's cached offset; with true it reads a live
     * offset from the target view according to the delegate type, and it returns 0 when no
     * delegate has been resolved.
     */
    private int getScrollOffset(boolean invalidate) {
        if (scrollCalculator == null) {
            return 0;
        }

        if (!invalidate) {
            return scrollCalculator.getScrollOffset();
        }

        int scrollOffset = 0;

        // A RecyclerView delegate paired with a target that is not a RecyclerView leaves the
        // offset at 0.
        if (scrollCalculator instanceof RecyclerScrollHandler) {
            if (targetScrollView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) targetScrollView;
                scrollOffset = recyclerView.computeVerticalScrollOffset();
            }

        } else if (scrollCalculator instanceof ListScrollHandler) {

            // Estimate that treats every row as tall as the first visible child. First position 3,
            // row height 100, top padding 20 and child top -30 give 3*100 + 20 + 30 = 350. With no
            // child laid out the offset stays 0.
            ListView listView = (ListView) targetScrollView;
            int firstPosition = listView.getFirstVisiblePosition();
            View firstView = listView.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                int itemHeight = firstView.getHeight();
                scrollOffset = firstPosition * itemHeight + listView.getPaddingTop() - top;
            }

        } else if (scrollCalculator instanceof ScrollHelper) {
            // ScrollView, WebView and NestedScrollView targets all report their plain scrollY, and
            // a null target gives 0.
            scrollOffset = targetScrollView != null ? targetScrollView.getScrollY() : 0;

        } else if (scrollCalculator instanceof WebViewCalculator) {
            scrollOffset = targetScrollView != null ? targetScrollView.getScrollY() : 0;

        } else if (scrollCalculator instanceof NestedScrollCalculator) {
            scrollOffset = targetScrollView != null ? targetScrollView.getScrollY() : 0;

        } else {
            // fallback
            return scrollCalculator.getScrollOffset();
        }

        return scrollOffset;
    }

    /**
     * Caches one BlurMultiListener per target scroll view in a view tag, so resetScrollListener
     * and setScrollListener toggle the same instance. Its constructor receives the delegate,
     * helper and blur views that are current at creation; later calls return the tagged instance
     * without passing newer values.
     */
    private BlurMultiListener getRefreshMultiListener() {
        int key = R.id.orginui_vcommonlayout_targetscrollview_vsamrtrefreshmultilistener;
        Object tagListener = ViewCompatUtils.getTagOrDefault(targetScrollView, key, null);
        if (tagListener instanceof BlurMultiListener) {
            return (BlurMultiListener) tagListener;
        }
        BlurMultiListener multiListener = new BlurMultiListener(BlurMergeScroll.this, scrollCalculator, blurHelper, getTopBlurView(), getBottomBlurView(), targetScrollView, nestScrollTarget);
        ViewCompatUtils.setTag(targetScrollView, key, multiListener);
        return multiListener;
    }

    /**
     * Walks the list by index through ArrayUtils and skips null entries; both callers invoke it
     * after mergeScrollViewPadding, so listeners see the padding already applied.
     */
    private void dispatchBlurPadding(VCommonLayoutCoordinator layout, View scrollView, int topBlurPadding, boolean isTopLayoutListener, int scrollOffset) {
        for (int i = 0; i < ArrayUtils.size(scrollListeners); i++) {
            BlurPaddingListener listener = (BlurPaddingListener) ArrayUtils.get(scrollListeners, i);
            if (listener != null) {
                listener.onBlurPaddingChanged(layout, scrollView, topBlurPadding, isTopLayoutListener, scrollOffset);
            }
        }
    }

    private void dispatchBlurRects(View scrollView, Rect topPaddingRect, Rect bottomPaddingRect) {
        for (int i = 0; i < ArrayUtils.size(scrollListeners); i++) {
            BlurPaddingListener listener = (BlurPaddingListener) ArrayUtils.get(scrollListeners, i);
            if (listener != null) {
                listener.onBlurRectsChanged(scrollView, topPaddingRect, bottomPaddingRect);
            }
        }
    }

    /**
     * The bottom bar wins only when it exists and its flag marks it as the blur view; otherwise
     * the bottom anchor is returned, which may itself be null.
     */
    public View getBottomBlurView() {
        if (bottomBarView != null && AnchorFlagUtils.isBlurViewFlag(getBottomBarFlag())) {
            return bottomBarView;
        } else {
            return bottomAnchorView;
        }
    }

    /**
     * Same choice for the top edge, using the top bar flag.
     */
    public View getTopBlurView() {
        if (topBarView != null && AnchorFlagUtils.isBlurViewFlag(getTopBarFlag())) {
            return topBarView;
        } else {
            return topAnchorView;
        }
    }

    /**
     * The scroll positions are used only for the debug log; the delegate recomputes the blur from
     * the target view itself.
     */
    @Override
    public void onNestedScroll(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("scrollX  = " + scrollX + ";");
            sb.append("scrollY  = " + scrollY + ";");
            sb.append("oldScrollX  = " + oldScrollX + ";");
            sb.append("oldScrollY  = " + oldScrollY + ";");
            LogUtils2.d("VCommonBlurMergeScroll", "OnScrollChange: sb = " + sb);
        }
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }

    // 获取TopBarFlag
    public int getTopBarFlag() {
        // The returned bits are tested with AnchorFlagUtils for the fill and blur-view cases; the
        // bottom flag below works the same way.
        return layout.getTargetTopBarAnchorBottomViewFlag();
    }

    // 获取BottomBarFlag
    public int getBottomBarFlag() {
        return layout.getTargetBottomBarAnchorTopViewFlag();
    }

    // 刷新模糊
    public void refreshBlur() {
        // Unlike the scroll callbacks, this returns quietly when no delegate has been resolved
        // yet, so layout listeners can call it early.
        if (scrollCalculator == null) {
            return;
        }
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }

    // 应用模糊距离
    public void applyBlurPadding(VCommonLayoutCoordinator coordinatorLayout, View useLayoutCoordinatorWrapContentView, View mTargetScrollContentView) {
        // Top height is the anchor's tracked height plus the top bar's height when its fill flag
        // is set plus the blur padding, zeroed when the anchor is gone; anchor 100, bar 56 and
        // padding 8 give 164. Fast-scroller padding and blur rects are updated every time, but the
        // content padding is merged only when the current top padding differs beyond the size
        // tolerance, so a repeat call with an unchanged height leaves the padding and padding
        // listeners untouched.
        if (topAnchorListener != null && topAnchorListener.bounds != null) {
            int height = topAnchorListener.bounds.height();
            if (topBarView != null && topBarListener != null && topBarListener.bounds != null && AnchorFlagUtils.isFillFlag(coordinatorLayout.getTargetTopBarAnchorBottomViewFlag())) {
                height += topBarListener.bounds.height();
            }
            height += this.getBlurPaddingTop();
            int paddingHeight = heightIfVisible(topAnchorView, height);
            CommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, new Rect(0, 0, 0, paddingHeight), null);
            dispatchBlurRects(this.targetScrollView, new Rect(0, 0, 0, paddingHeight), null);
            // Index 0 is compared against the top height here and index 1 against the bottom
            // height below.
            int[] paddings = ViewCompatUtils.getVerticalPaddings(mTargetScrollContentView);
            boolean alreadySet = LayoutMathUtils.isNear(paddings[0], paddingHeight, this.layout.getSizeTolerance());
            if (!alreadySet) {
                // Read before the padding changes so mergeScrollViewPadding and the listeners get
                // the offset that applied under the old padding.
                int scrollOffset = CommonLayoutUtils.getScrollOffset(mTargetScrollContentView);
                CommonLayoutUtils.mergeScrollViewPadding(coordinatorLayout, mTargetScrollContentView, paddingHeight, true, scrollOffset);
                dispatchBlurPadding(coordinatorLayout, mTargetScrollContentView, paddingHeight, true, scrollOffset);
            }
        }
        // Mirrors the top branch with the bottom bar flag, bottom blur padding and bottom anchor
        // visibility; the two branches run independently, so either edge can be applied alone.
        if (bottomAnchorListener != null && bottomAnchorListener.bounds != null) {
            int bottomHeight = bottomAnchorListener.bounds.height();
            if (bottomBarView != null && bottomBarListener != null && bottomBarListener.bounds != null && AnchorFlagUtils.isFillFlag(coordinatorLayout.getTargetBottomBarAnchorTopViewFlag())) {
                bottomHeight += bottomBarListener.bounds.height();
            }
            bottomHeight += this.getBlurPaddingBottom();
            int bottomPaddingHeight = heightIfVisible(bottomAnchorView, bottomHeight);
            CommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, null, new Rect(0, 0, 0, bottomPaddingHeight));
            dispatchBlurRects(this.targetScrollView, null, new Rect(0, 0, 0, bottomPaddingHeight));
            int[] paddings = ViewCompatUtils.getVerticalPaddings(mTargetScrollContentView);
            boolean alreadySet = LayoutMathUtils.isNear(paddings[1], bottomPaddingHeight, this.layout.getSizeTolerance());
            if (!alreadySet) {
                int scrollOffset = CommonLayoutUtils.getScrollOffset(mTargetScrollContentView);
                CommonLayoutUtils.mergeScrollViewPadding(coordinatorLayout, mTargetScrollContentView, bottomPaddingHeight, false, scrollOffset);
                dispatchBlurPadding(coordinatorLayout, mTargetScrollContentView, bottomPaddingHeight, false, scrollOffset);
            }
        }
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

    /**
     * Stores the value, applies it to the app-bar overscroll only when it is non-negative (the int
     * cast truncates, so 12.7 becomes 12), and then always passes the raw value, negatives
     * included, to the delegate's handleOffset.
     */
    @Override
    public void onOverScroll(float f) {
        transContentY = f;
        if (DebugFlags.DEBUG) {
            if (f == 0.f) {
                // Index 1 of the stack trace is the caller of onOverScroll, logged only when the
                // value returns to 0.
                LogUtils2.d("VCommonBlurMergeScroll", "OnTransContent-1:transContentY = " + f + " ; " + new Exception().getStackTrace()[1]);
            } else {
                LogUtils2.d("VCommonBlurMergeScroll", "OnTransContent-0:transContentY = " + f);
            }
        }
        if (f >= 0.f && overscroll != null) {
            overscroll.applyOffset((int) f);
        }
        scrollCalculator.handleOffset(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), f, blurHelper);
    }

    // 获取BlurTopPadding
    public int getBlurPaddingTop() {
        // Negative layout padding is clamped, so -5 becomes 0 and never shrinks the summed
        // heights.
        return Math.max(layout.getVscrollBlurPaddingTop(), 0);
    }

    // 获取BlurBottomPadding
    public int getBlurPaddingBottom() {
        return Math.max(layout.getVscrollBlurPaddingBottom(), 0);
    }

    // 获取mOverscrollOffset
    public float getOverscrollOffset() {
        // For VSmartRefreshLayout the offset is tracked by the tagged multi-listener, because
        // setScrollListener registers this object as nested listener only for the other two
        // container types.
        if (nestScrollTarget instanceof VSmartRefreshLayout) {
            return getRefreshMultiListener().getOverscrollOffset();
        }
        return transContentY;
    }

    public void addBlurListener(BlurPaddingListener listener) {
        // Adding the same listener twice has no effect, so it receives each callback once.
        if (ArrayUtils.contains(scrollListeners, listener)) {
            return;
        }
        ArrayUtils.add(scrollListeners, listener);
    }

    /**
     * Returns whether the delegate changed. A delegate already tagged on the view is reused and
     * counts as changed only when it does not equal the current one; otherwise one is created from
     * the view type, tagged for later calls and marked invalidated. A null target returns false
     * and keeps the previous delegate, and an unsupported view type throws
     * IllegalArgumentException.
     */
    private boolean resolveScrollCalculator(View targetScrollView) {
        if (targetScrollView == null) {
            return false;
        }
        int key = R.id.tagkey_scrollview_calculator;
        Object tag = ViewCompatUtils.getTag(targetScrollView, key);
        if (tag instanceof NestedScrollDelegate) {
            boolean changed = !tag.equals(scrollCalculator);
            scrollCalculator = (NestedScrollDelegate) tag;
            return changed;
        }
        if (targetScrollView instanceof RecyclerView) {
            scrollCalculator = new RecyclerScrollHandler();
        } else if (targetScrollView instanceof ListView) {
            scrollCalculator = new ListScrollHandler();
        } else if (targetScrollView instanceof ScrollView) {
            scrollCalculator = new ScrollHelper();
        } else if (targetScrollView instanceof android.webkit.WebView) {
            scrollCalculator = new WebViewCalculator();
        } else if (targetScrollView instanceof NestedScrollView) {
            scrollCalculator = new NestedScrollCalculator();
        } else {
            throw new IllegalArgumentException("not support ScrollView = " + targetScrollView);
        }
        ViewCompatUtils.setTag(targetScrollView, key, scrollCalculator);
        if (scrollCalculator != null) {
            scrollCalculator.setInvalidated(true);
        }
        return true;
    }

    /**
     * Runs from setBlurTarget before the fields are reassigned, so it detaches from the previous
     * views. It follows the same branch order as setScrollListener; for VSmartRefreshLayout the
     * tagged multi-listener stays installed but is disabled and loses its overscroll.
     */
    private void resetScrollListener() {
        if (nestScrollTarget == null) {
            LogUtils2.w("VCommonBlurMergeScroll", "target_resetScrollListener: mTargetNestScroll is null");
            return;
        }
        if (nestScrollTarget instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout) nestScrollTarget).setNestedListener(null);
        } else if (nestScrollTarget instanceof NestedScrollLayout) {
            ((NestedScrollLayout) nestScrollTarget).setNestedListener(null);
        } else if (nestScrollTarget instanceof VSmartRefreshLayout) {
            BlurMultiListener listener = getRefreshMultiListener();
            listener.setEnabled(false);
            listener.setAppBarOverscroll(null);
            ((VSmartRefreshLayout) nestScrollTarget).setOnMultiListener(listener);
            if (targetScrollView != null) {
                targetScrollView.setOnScrollChangeListener(null);
            }
        } else if (targetScrollView instanceof ListView) {
            ((ListView) targetScrollView).setOnScrollListener(null);
        } else if (targetScrollView instanceof RecyclerView) {
            ((RecyclerView) targetScrollView).removeOnScrollListener(this);
        } else if (targetScrollView instanceof ScrollView) {
            targetScrollView.setOnScrollChangeListener(null);
        } else {
            LogUtils2.w("VCommonBlurMergeScroll", "target_resetScrollListener: ");
        }
    }

    /**
     * Resets the one-time refresh flag and item count for the next target; oldBounds and bounds
     * are kept, so the first layout on a new target is compared with the previous target's last
     * height.
     */
    private void removeTargetLayoutListener() {
        if (targetScrollView != null && targetListener != null) {
            targetScrollView.removeOnLayoutChangeListener(targetListener);
            targetListener.refreshRequested = false;
            targetListener.itemCount = 0;
        }
    }

    /**
     * Does nothing until a bar listener exists or when the bar is unchanged; otherwise it detaches
     * from the old bar and seeds the bounds from the new bar's measured size, or with empty rects
     * when the new bar is null.
     */
    private void resetBottomLayoutListener(View newBottomBarView) {
        if (bottomBarView != null && bottomBarListener != null) {
            if (newBottomBarView == bottomBarView) {
                return;
            }
            bottomBarView.removeOnLayoutChangeListener(bottomBarListener);
            bottomBarListener.resetBounds(newBottomBarView);
        }
    }

    /**
     * Same as the bottom version, except the bounds are seeded from the new view's layout position
     * rather than its measured size.
     */
    private void resetTopLayoutListener(View newTopBarView) {
        if (topBarView != null && topBarListener != null) {
            if (newTopBarView == topBarView) {
                return;
            }
            topBarView.removeOnLayoutChangeListener(topBarListener);
            topBarListener.resetBounds(newTopBarView);
        }
    }

    private void setScrollListener() {
        // The app-bar offset listener is added only when the layout asks for blur refresh on
        // app-bar offset changes.
        if (layout.isBlurRefreshByAppbarLayoutOffsetChanged() && layout.getAppBarLayout() != null) {
            layout.getAppBarLayout().addOffsetListener(this);
        }
        // The container type is checked first and the target type only when no supported container
        // matches, so a ListView inside a NestedScrollLayout gets only the nested listener;
        // WebView and NestedScrollView targets without a supported container reach the warning
        // branch.
        if (nestScrollTarget instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout) nestScrollTarget).setNestedListener(this);
        } else if (nestScrollTarget instanceof NestedScrollLayout) {
            ((NestedScrollLayout) nestScrollTarget).setNestedListener(this);
        } else if (nestScrollTarget instanceof VSmartRefreshLayout) {
            BlurMultiListener listener = getRefreshMultiListener();
            listener.setAppBarOverscroll(overscroll);
            listener.setEnabled(true);
            ((VSmartRefreshLayout) nestScrollTarget).setOnMultiListener(listener);
            if (targetScrollView != null) {
                // Routes the target's own scroll changes through onScrollChanged while the
                // multi-listener handles refresh and overscroll.
                targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        BlurMergeScroll.this.onScrollChanged();
                    }
                });
            }
        } else if (targetScrollView instanceof ListView) {
            ((ListView) targetScrollView).setOnScrollListener(this);
        } else if (targetScrollView instanceof RecyclerView) {
            ((RecyclerView) targetScrollView).addOnScrollListener(this);
        } else if (targetScrollView instanceof ScrollView) {
            targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollCalculator.updateScroll(targetScrollView, BlurMergeScroll.this.getBlurPaddingTop(), BlurMergeScroll.this.getBlurPaddingBottom(), BlurMergeScroll.this.getTopBlurView(), BlurMergeScroll.this.getBottomBlurView(), blurHelper);
                }
            });
        } else {
            LogUtils2.w("VCommonBlurMergeScroll", "setScrollListener: not support " + targetScrollView);
        }
    }

    /**
     * Skipped when blur is disabled, no bar exists or the bar's fill flag is off. With force and
     * an existing listener it reseeds the bounds and applies the bar's height without attaching
     * again; otherwise it attaches the listener and applies at once only if the bar is already
     * measured, leaving an unmeasured bar to its first layout callback.
     */
    private void bindBottomBarListener(boolean force) {
        if (!layout.isBlurEnabled()) {
            return;
        }
        if (bottomBarView == null) {
            return;
        }
        if (!AnchorFlagUtils.isFillFlag(getBottomBarFlag())) {
            return;
        }
        if (force && bottomBarListener != null) {
            bottomBarListener.resetBounds(bottomBarView);
            bottomBarListener.applyBottomBlur(bottomBarView, false);
            return;
        }
        if (bottomBarListener == null) {
            bottomBarListener = new BottomLayoutListener();
        }
        bottomBarView.addOnLayoutChangeListener(bottomBarListener);
        if (bottomBarView.getMeasuredHeight() > 0) {
            bottomBarListener.applyBottomBlur(bottomBarView, false);
        }
    }

    /**
     * Unlike the bar, the anchor is not gated by a fill flag, and its listener is created and
     * attached only once; later non-forced calls return without changes.
     */
    private void bindBottomAnchorListener(boolean force) {
        if (!layout.isBlurEnabled()) {
            return;
        }
        if (bottomAnchorView == null) {
            return;
        }
        if (force && bottomAnchorListener != null) {
            bottomAnchorListener.applyBottomBlur(bottomAnchorView, false);
            return;
        }
        if (bottomAnchorListener != null) {
            return;
        }
        bottomAnchorListener = new BottomLayoutListener();
        bottomAnchorView.addOnLayoutChangeListener(bottomAnchorListener);
        if (bottomAnchorView.getMeasuredHeight() > 0) {
            bottomAnchorListener.applyBottomBlur(bottomAnchorView, false);
        }
    }

    /**
     * Top counterpart of bindBottomBarListener with the same gating and force handling.
     */
    private void bindTopBarListener(boolean force) {
        if (!layout.isBlurEnabled()) {
            return;
        }
        if (topBarView == null) {
            return;
        }
        if (!AnchorFlagUtils.isFillFlag(getTopBarFlag())) {
            return;
        }
        if (force && topBarListener != null) {
            topBarListener.resetBounds(topBarView);
            topBarListener.applyTopBlur(topBarView, false);
            return;
        }
        if (topBarListener == null) {
            topBarListener = new TopLayoutListener();
        }
        topBarView.addOnLayoutChangeListener(topBarListener);
        if (topBarView.getMeasuredHeight() > 0) {
            topBarListener.applyTopBlur(topBarView, false);
        }
    }

    /**
     * Top counterpart of bindBottomAnchorListener: created once, applied immediately only when the
     * anchor is already measured.
     */
    private void bindTopAnchorListener(boolean force) {
        if (!layout.isBlurEnabled()) {
            return;
        }
        if (topAnchorView == null) {
            return;
        }
        if (force && topAnchorListener != null) {
            topAnchorListener.applyTopBlur(topAnchorView, false);
            return;
        }
        if (topAnchorListener != null) {
            return;
        }
        topAnchorListener = new TopLayoutListener();
        topAnchorView.addOnLayoutChangeListener(topAnchorListener);
        if (topAnchorView.getMeasuredHeight() > 0) {
            topAnchorListener.applyTopBlur(topAnchorView, false);
        }
    }

    /**
     * Needs a resolved delegate and a target. An already laid-out target gets its alpha updated
     * and a one-time refresh; an unlaid target refreshes now and again when its layout listener
     * fires.
     */
    private void bindTargetListener(boolean bind) {
        if (!bind) {
            return;
        }
        if (scrollCalculator == null) {
            return;
        }
        if (targetScrollView == null) {
            return;
        }
        if (targetListener == null) {
            targetListener = new TargetLayoutListener();
        }
        targetScrollView.addOnLayoutChangeListener(targetListener);
        if (targetScrollView.getHeight() > 0) {
            targetListener.updateBlurAlpha();
            targetListener.requestRefresh();
        } else {
            this.refreshBlur();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onOffsetChangedStart(VAppBarLayout appBarLayout, boolean anim) {
    }

    @Override
    public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
        if (DebugFlags.DEBUG) {
            LogUtils2.d("VCommonBlurMergeScroll", "appBarLayout: verticalOffset = " + verticalOffset);
        }
        // App-bar movement shifts the blur regions without scrolling the target, so the delegate
        // is updated here too, but only once a delegate and target exist.
        if (scrollCalculator == null || targetScrollView == null) {
            return;
        }
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }

    @Override
    public void onOffsetSet(VAppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void onOffsetChangedEnd(VAppBarLayout appBarLayout) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // These three callbacks call the delegate without a null check and rely on setBlurTarget
        // having resolved it.
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }

    @Override
    public void onScrollChanged() {
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollCalculator.updateScroll(targetScrollView, this.getBlurPaddingTop(), this.getBlurPaddingBottom(), this.getTopBlurView(), this.getBottomBlurView(), blurHelper);
    }


    /**
     * Tracks one top view's bounds and reapplies the top padding whenever its height changes
     * beyond the size tolerance.
     */
    private final class TopLayoutListener implements View.OnLayoutChangeListener {
        /**
         * Both stay null until the first layout callback or resetBounds; while bounds is null,
         * applyTopBlur uses the measured height instead.
         */
        private Rect oldBounds = null;
        private Rect bounds = null;

        /**
         * Runs when the title type is 1 or a search view exists; the search view is anchored to
         * the target top bar when that is a VAppBarLayout, else to the toolbar.
         */
        private void updateSearchView() {
            if (layout.getTitleAddMoreViewType() == 1 || layout.getSearchView() != null) {
                VSearchView searchView = (VSearchView) layout.getSearchView();
                VToolbar toolbar = layout.getVToolbar();
                if (searchView != null && toolbar != null) {
                    View anchorView = layout.getTargetTopBarView();
                    if (!(anchorView instanceof VAppBarLayout)) {
                        anchorView = toolbar;
                    }
                    searchView.setSearchLayoutViews(anchorView, layout, layout.getTargetNestScroll(), layout.getTargetTopBarView(), layout.getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId());
                }
            }
        }

        /**
         * Returns for a bar without the fill flag or when the layout never refreshes the top blur.
         * The view's height counts only when visible, the other view's height ([1] of getViewSize)
         * is added under the fill flag, and the blur padding follows; with force the scroll offset
         * is read live from the target view.
         */
        private void applyTopBlur(View view, boolean force) {

            int flag = getTopBarFlag();
            if (view == topBarView && !AnchorFlagUtils.isFillFlag(flag)) {
                return;
            }
            if (layout.isNeverRefreshTopViewBlur()) {
                return;
            }
            int topHeight = bounds == null ? view.getMeasuredHeight() : bounds.height();
            int topBarHeight = ViewCompatUtils.isVisible(view) ? topHeight : 0;
            if (AnchorFlagUtils.isFillFlag(flag)) {
                if (view == topAnchorView) {
                    topBarHeight += ViewCompatUtils.getViewSize(topBarView)[1];
                } else if (view == topBarView) {
                    topBarHeight += ViewCompatUtils.getViewSize(topAnchorView)[1];
                }
            }
            // A zero height with no bounds means the view has not been laid out yet, so nothing is
            // applied; once bounds exist, a zero height is still applied so the padding can
            // shrink.
            if (topBarHeight <= 0 && bounds == null) {
                return;
            }
            int topHeightWithPadding = topBarHeight + getBlurPaddingTop();
            if (!layout.isBlurTagDisabled()) {
                // The summed top height is also stored on the layout as a tag unless the layout
                // disables blur tags.
                ViewCompatUtils.setTag(layout, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurtop_rom14_0, topHeightWithPadding);
            }
            updateSearchView();
            int scrollOffset = getScrollOffset(force);
            CommonLayoutUtils.mergeScrollViewPadding(layout, targetScrollView, topHeightWithPadding, true, scrollOffset);
            dispatchBlurPadding(layout, targetScrollView, topHeightWithPadding, true, scrollOffset);
            CommonLayoutUtils.updateFastScrollerPadding(targetScrollView, new Rect(0, 0, 0, topHeightWithPadding), null);
            dispatchBlurRects(targetScrollView, new Rect(0, 0, 0, topHeightWithPadding), null);
        }

        /**
         * A null view gives empty rects, so the next layout callback compares against height 0 and
         * applies.
         */
        public void resetBounds(View anchorView) {
            if (anchorView == null) {
                oldBounds = new Rect();
                bounds = new Rect();
            } else {
                oldBounds = new Rect(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom());
                bounds = new Rect(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom());
            }
        }

        /**
         * Bars without the fill flag are ignored. The first callback creates the rects and always
         * applies; later ones apply only when the height moved beyond the tolerance, then refresh
         * the blur so the delegate sees the new padding.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == topBarView) {
                if (!AnchorFlagUtils.isFillFlag(getTopBarFlag())) {
                    return;
                }
            }
            if (oldBounds != null && bounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBottom);
                bounds.set(left, top, right, bottom);
                if (LayoutMathUtils.isNear(bounds.height(), oldBounds.height(), layout.getSizeTolerance())) {
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                bounds = new Rect(left, top, right, bottom);
            }
            applyTopBlur(v, true);
            refreshBlur();
        }
    }

    /**
     * Bottom counterpart of TopLayoutListener, tracking one bottom view's bounds.
     */
    private final class BottomLayoutListener implements View.OnLayoutChangeListener {
        private Rect oldBounds = null;
        private Rect bounds = null;

        /**
         * For the bottom anchor it first sets the bar's bottom margin to the anchor height when
         * the bar sits in a CoordinatorLayout, even if bottom blur refresh is disabled. The total
         * is zeroed when the bottom anchor is gone, whichever view is being applied, and only a
         * negative height with no bounds stops the update, so a zero height is still applied.
         */
        private void applyBottomBlur(View view, boolean update) {
            int bottomHeight = this.bounds == null ? view.getMeasuredHeight() : this.bounds.height();
            int flag = getBottomBarFlag();
            if (view == bottomBarView) {
                if (!AnchorFlagUtils.isFillFlag(flag)) {
                    return;
                }
            } else if (view == bottomAnchorView) {
                if (bottomBarView != null && bottomBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    ViewCompatUtils.setMarginBottom(bottomBarView, bottomHeight);
                }
            }
            if (layout.isNeverRefreshBottomViewBlur()) {
                return;
            }
            if (AnchorFlagUtils.isFillFlag(flag)) {
                if (view == bottomAnchorView) {
                    bottomHeight += ViewCompatUtils.getViewSize(bottomBarView)[1];
                } else if (view == bottomBarView) {
                    bottomHeight += ViewCompatUtils.getViewSize(bottomAnchorView)[1];
                }
            }
            if (bottomHeight < 0 && bounds == null) {
                return;
            }
            int bottomHeightWithPadding = bottomHeight + getBlurPaddingBottom();
            bottomHeightWithPadding = heightIfVisible(bottomAnchorView, bottomHeightWithPadding);
            if (!layout.isBlurTagDisabled()) {
                ViewCompatUtils.setTag(layout, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurbottom_rom14_0, bottomHeightWithPadding);
            }
            int scrollOffset = getScrollOffset(update);
            CommonLayoutUtils.mergeScrollViewPadding(layout, targetScrollView, bottomHeightWithPadding, false, scrollOffset);
            dispatchBlurPadding(layout, targetScrollView, bottomHeightWithPadding, false, scrollOffset);
            CommonLayoutUtils.updateFastScrollerPadding(targetScrollView, null, new Rect(0, 0, 0, bottomHeightWithPadding));
            dispatchBlurRects(targetScrollView, null, new Rect(0, 0, 0, bottomHeightWithPadding));
        }

        /**
         * Uses the view's measured size at the origin instead of its layout position, reusing
         * existing rects when both are present.
         */
        public void resetBounds(View anchorView) {
            if (anchorView == null) {
                oldBounds = new Rect();
                bounds = new Rect();
            } else {
                int width = anchorView.getMeasuredWidth();
                int height = anchorView.getMeasuredHeight();
                if (oldBounds == null || bounds == null) {
                    oldBounds = new Rect();
                    bounds = new Rect();
                }
                oldBounds.set(0, 0, width, height);
                bounds.set(0, 0, width, height);
            }
        }

        /**
         * Same filtering and tolerance check as the top listener's callback, ending in
         * applyBottomBlur with a live offset and a blur refresh.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == bottomBarView) {
                if (!AnchorFlagUtils.isFillFlag(getBottomBarFlag())) {
                    return;
                }
            }
            if (oldBounds != null && bounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBottom);
                bounds.set(left, top, right, bottom);
                if (LayoutMathUtils.isNear(bounds.height(), oldBounds.height(), layout.getSizeTolerance())) {
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                bounds = new Rect(left, top, right, bottom);
            }
            applyBottomBlur(v, true);
            refreshBlur();
        }
    }

    /**
     * Watches the target scroll view's layout to refresh the blur when its height or item count
     * changes.
     */
    private final class TargetLayoutListener implements View.OnLayoutChangeListener {
        private Rect oldBounds = null;
        private Rect bounds = null;
        /**
         * Makes requestRefresh act once per target; removeTargetLayoutListener clears it.
         */
        private boolean refreshRequested = false;
        /**
         * Refreshed from CommonLayoutUtils.getItemCount on every layout pass.
         */
        private int itemCount = 0;


        private void updateBlurAlpha() {
            // Applies only to the search-result scroll view, and not while the search view is in
            // search mode without showing results.
            if (targetScrollView != layout.getTitleAddMoreSearchViewResultScrollView()) {
                return;
            }
            if (layout.isSearchViewInSearchMode() && !layout.isVSearchViewInSearchResult()) {
                return;
            }
            // 当 targetScrollView 为TitleAddMoreSearchView的显示列表布局的情况，需要设置模糊色阶
            if (itemCount > 0) {
                layout.setRefreshBottomViewBlurAlpha(true);
                return;
            } else {
                // An empty result list pins the bottom alpha to 1 through the helper and then
                // turns bottom alpha refreshing off; any item turns it back on.
                layout.setRefreshBottomViewBlurAlpha(true);
                blurHelper.onBottomAlphaChanged(1.f);
                layout.setRefreshBottomViewBlurAlpha(false);
            }
        }

        private void requestRefresh() {
            // Later calls are ignored until removeTargetLayoutListener resets the flag.
            if (refreshRequested) {
                return;
            }
            refreshRequested = true;
            refreshBlur();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBoottom) {
            // Counts items and updates the alpha before comparing heights, so a content change of
            // the same height still reaches updateBlurAlpha; when the height is within tolerance
            // both branches refresh the blur whether or not the count changed.
            int prevItemCount = itemCount;
            itemCount = CommonLayoutUtils.getItemCount(v);
            updateBlurAlpha();
            boolean requestRefresh = prevItemCount != itemCount;
            if (oldBounds != null && bounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBoottom);
                bounds.set(left, top, right, bottom);
                if (LayoutMathUtils.isNear(bounds.height(), oldBounds.height(), layout.getSizeTolerance())) {
                    if (requestRefresh) {
                        refreshBlur();
                    } else {
                        refreshBlur();
                    }
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBoottom);
                bounds = new Rect(left, top, right, bottom);
            }
            if (bounds.height() <= 0) { // 延迟的布局触发
                return;
            }
            refreshBlur();
        }
    }

    /**
     * Ignores a null helper. With cache set and the same anchors, nested target and target, it
     * returns without changes; bar views are not compared. The layout is stored first because the
     * reset steps reach it through the blur-view and flag getters.
     */
    public void setBlurTarget(VCommonLayoutCoordinator layout, BlurHelper helper, View topAnchorWrapper, View bottomAnchor, View topBarWrapper,
                              View bottomBar, View nestScrollTarget, View target, boolean cache) {
        if (helper == null) {
            return;
        }
        if (cache &&
            topAnchorWrapper == this.topAnchorView &&
            bottomAnchor == this.bottomAnchorView &&
            nestScrollTarget == this.nestScrollTarget &&
            target == this.targetScrollView) {
            return;
        }

        // 1. 保存 layout
        this.layout = layout;

        // 2. 校验并获取 ScrollCalculator
        boolean calculatorChanged = resolveScrollCalculator(target);

        // 3. 判断是否需要 bind
        boolean needBind = calculatorChanged || !cache;

        // 4. 清理 overscroll
        this.overscroll = null;

        // 5. 重置旧的监听器
        resetBottomLayoutListener(bottomBar);
        resetTopLayoutListener(topBarWrapper);
        // These resets run before the fields are reassigned, so they act on the previous views and
        // the previous target's tagged multi-listener.
        resetScrollListener();
        removeTargetLayoutListener();

        // 6. 绑定新的锚点
        this.topAnchorView = topAnchorWrapper;
        this.bottomAnchorView = bottomAnchor;
        this.topBarView = topBarWrapper;
        this.bottomBarView = bottomBar;
        this.blurHelper = helper;
        this.nestScrollTarget = nestScrollTarget;
        this.targetScrollView = target;

        // A changed delegate makes existing listeners reapply immediately instead of being created
        // again.
        bindTopAnchorListener(calculatorChanged);
        bindTopBarListener(calculatorChanged);
        bindBottomAnchorListener(calculatorChanged);
        bindBottomBarListener(calculatorChanged);
        overscroll = layout.getAppBarOverscroll();

        setScrollListener();
        // The target listener is bound when the delegate changed or caching is off.
        bindTargetListener(needBind);
    }
}
