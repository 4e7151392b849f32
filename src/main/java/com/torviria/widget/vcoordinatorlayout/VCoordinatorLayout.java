package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.search.VSearchView;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;
import com.torviria.widget.toolbar.VToolbar;

/**
 * A coordinator that knows the parts of a common page: the top bar (its app bar), an optional
 * bottom bar, the scrolling content (a nested scroll child and the list inside it, or a view pager)
 * and, for a title with a search view, the search result's content. The blur of the bars follows
 * the current content, which the subclass switches between the page and the search result.
 */
public class VCoordinatorLayout extends CoordinatorLayout {
    protected View blurTargetScrollView;
    protected View titleAddMoreView;
    private View curBlurTargetNestScroll;
    private ViewGroup curBlurViewPager;
    private boolean searchByStart;
    private boolean searchByEnd;
    private boolean overScrollLocked;
    private boolean snapBlocked;
    private boolean blurEnabled = true;

    public VCoordinatorLayout(Context context) {
        this(context, null);
    }

    public VCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The first direct child that is an app bar. */
    public VAppBarLayout getAppBarLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VAppBarLayout) {
                return (VAppBarLayout) getChildAt(i);
            }
        }
        return null;
    }

    /** Where the content's pull past its top goes: the app bar's stretch, if there is an app bar. */
    public AppBarOverscroll getAppBarOverscroll() {
        VAppBarLayout appBar = getAppBarLayout();
        return appBar == null ? null : appBar.getAppBarOverscroll(this);
    }

    /**
     * The title attached by LayoutMathUtils.attachTitleView when it is a toolbar, else the first
     * toolbar in the top bar.
     */
    public VToolbar getVToolbar() {
        Object titleView = getTag(R.id.torviria_vcoordinatorlayout_title_view);
        if (titleView instanceof VToolbar) {
            return (VToolbar) titleView;
        }
        return findChild(getTargetTopBarView(), VToolbar.class);
    }

    /** The app bar, or without one the first child. */
    public View getTargetTopBarView() {
        View appBar = getAppBarLayout();
        return appBar != null || getChildCount() == 0 ? appBar : getChildAt(0);
    }

    public int getTargetTopBarViewId() {
        return idOf(getTargetTopBarView());
    }

    /** The top bar's bottom edge is where the content's blur starts. */
    public View getTargetTopBarAnchorBottomView() {
        return getTargetTopBarView();
    }

    public int getTargetTopBarAnchorBottomViewId() {
        return idOf(getTargetTopBarAnchorBottomView());
    }

    /** Anchor flags: 0, the anchor is only measured, not filled. */
    public int getTargetTopBarAnchorBottomViewFlag() {
        return 0;
    }

    /** While a search shows its result, the search view is the top anchor. */
    public View getTargetTopBarSearchViewResultAnchorBottomView() {
        return titleAddMoreView;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewId() {
        return idOf(getTargetTopBarSearchViewResultAnchorBottomView());
    }

    /** The last child when it sits at the bottom (gravity BOTTOM), else none. */
    public View getTargetBottomBarView() {
        if (getChildCount() < 2) {
            return null;
        }
        View last = getChildAt(getChildCount() - 1);
        ViewGroup.LayoutParams lp = last.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams
                && (((CoordinatorLayout.LayoutParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            return last;
        }
        return null;
    }

    public View getTargetBottomBarAnchorTopView() {
        return getTargetBottomBarView();
    }

    public int getTargetBottomBarAnchorTopViewId() {
        return idOf(getTargetBottomBarAnchorTopView());
    }

    public int getTargetBottomBarAnchorTopViewFlag() {
        return 0;
    }

    /**
     * The page's nested scroll child: the child laid out under the app bar, else the first child
     * that scrolls nested. A refresh looks again instead of keeping the current target.
     */
    public View findTargetNestScroll(boolean refresh) {
        if (!refresh && curBlurTargetNestScroll != null && !searchByEnd) {
            return curBlurTargetNestScroll;
        }
        View top = getTargetTopBarView();
        View bottom = getTargetBottomBarView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != top && child != bottom && isScrolling(child)) {
                return child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != top && child != bottom) {
                return child;
            }
        }
        return null;
    }

    /** The list inside the page's nested scroll child (the child itself when it is one). */
    public View findTargetScrollView(boolean refresh) {
        return findScrolling(findTargetNestScroll(refresh));
    }

    /** The search result's nested scroll child: the first scrolling view in the search view. */
    public View findSearchResultNestScroll(boolean refresh) {
        return findScrolling(titleAddMoreView);
    }

    public View findSearchResultScrollView(boolean refresh) {
        return findScrolling(findSearchResultNestScroll(refresh));
    }

    public View getTitleAddmoreSearchViewResultNestScroll() {
        return findSearchResultNestScroll(false);
    }

    public int getTitleAddmoreSearchViewResultNestScrollId() {
        return idOf(getTitleAddmoreSearchViewResultNestScroll());
    }

    public View getTitleAddMoreSearchViewResultScrollView() {
        return findSearchResultScrollView(false);
    }

    public int getTitleAddmoreSearchViewResultScrollViewId() {
        return idOf(getTitleAddMoreSearchViewResultScrollView());
    }

    public View getTargetNestScroll() {
        return findTargetNestScroll(false);
    }

    public int getTargetNestScrollId() {
        return idOf(getTargetNestScroll());
    }

    public View getTargetScrollView() {
        return findTargetScrollView(false);
    }

    public int getTargetScrollViewId() {
        return idOf(getTargetScrollView());
    }

    /** The page's view pager, if the content has one. */
    public ViewGroup getTargetViewPager() {
        return findPager(findTargetNestScroll(false));
    }

    public ViewGroup getTitleAddmoreSearchViewResultViewPager() {
        return findPager(titleAddMoreView);
    }

    /** The content the blur follows now; the page's content until targets are set. */
    public View getCurBlurTargetNestScroll() {
        return curBlurTargetNestScroll != null ? curBlurTargetNestScroll : findTargetNestScroll(false);
    }

    public View getCurBlurTargetScrollView() {
        return blurTargetScrollView != null ? blurTargetScrollView : getTargetScrollView();
    }

    /** Takes the new blur targets and tells whether they changed. */
    protected boolean updateCurBlurTargets(View nestScrollView, View scrollView) {
        if (nestScrollView == curBlurTargetNestScroll && scrollView == blurTargetScrollView) {
            return false;
        }
        curBlurTargetNestScroll = nestScrollView;
        blurTargetScrollView = scrollView;
        return true;
    }

    /** Called after the blur targets changed: the bars are laid out again around the new content. */
    protected void onCurBlurTargetsChanged() {
        requestLayout();
    }

    protected void setCurBlurViewPager(ViewGroup viewPager) {
        curBlurViewPager = viewPager;
    }

    /**
     * The view the blur of a bar reads: the current pager's shown page content when there is a
     * pager, else the given nested scroll child, else the current target. Orientation 1 asks for
     * the list itself (isResultView), 0 for its nested scroll parent.
     */
    public View findBlurTargetView(int orientation, View nestScrollView, boolean isResultView) {
        View base = nestScrollView != null ? nestScrollView : getCurBlurTargetNestScroll();
        if (curBlurViewPager != null) {
            base = curBlurViewPager;
        }
        return isResultView ? findScrolling(base) : base;
    }

    /** 1 for a search view under the title, 2 for a custom view, 0 for none. */
    public int getTitleAddMoreViewType() {
        return titleAddMoreView == null ? 0 : titleAddMoreView instanceof VSearchView ? 1 : 2;
    }

    /** A search view hidden in the toolbar until asked for; a plain coordinator has none. */
    public boolean isSearchHideType() {
        return false;
    }

    public boolean isVSearchViewInSearchByStart() {
        return searchByStart;
    }

    public void setIsVSearchViewInSearchByStart(boolean searchByStart) {
        this.searchByStart = searchByStart;
    }

    public boolean isVSearchViewInSearchByEnd() {
        return searchByEnd;
    }

    public void setIsVSearchViewInSearchByEnd(boolean searchByEnd) {
        this.searchByEnd = searchByEnd;
    }

    /** Whether a search shows its result; a subclass with a search view answers from it. */
    public boolean isVSearchViewInSearchResult() {
        return searchByEnd;
    }

    /** How far the nested content is moved by an over-scroll; none here. */
    public float getNestScrollTransContentY() {
        return 0f;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    /** The blur setting a content view takes: on or off with the coordinator's blur. */
    public boolean getBlurScrollSetting() {
        return blurEnabled;
    }

    /** Two sizes within this many pixels count as equal: one density unit. */
    public int getSizeTolerance() {
        return Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }

    public boolean isOverScrollLocked() {
        return overScrollLocked;
    }

    /** An over-scroll upward goes to the app bar unless over-scroll is locked. */
    public boolean isOverScrollUpEnabled() {
        return !overScrollLocked;
    }

    public boolean isSnapBlocked() {
        return snapBlocked;
    }

    /** Whether the app bar may snap open or closed when a scroll ends. */
    public void setSnapExpandedCollapsedEnable(boolean enable) {
        snapBlocked = !enable;
    }

    /** Content that cannot scroll lets the bar snap open. */
    public boolean isSnapToTopWhenNotScrollable() {
        return true;
    }

    /** How far the app bar may be pulled down past expanded: a tenth of this layout's height. */
    public int getAppbarLayoutOvserScrollOffsetDown() {
        return overScrollLocked ? 0 : getHeight() / 10;
    }

    /** A window lower than this keeps the bar collapsed: 480 dp. */
    public int getBreakPointHeightKeepCollapsed() {
        return Math.round(480 * getResources().getDisplayMetrics().density);
    }

    private static int idOf(View view) {
        return view == null ? View.NO_ID : view.getId();
    }

    private static boolean isScrolling(View view) {
        return view instanceof NestedScrollingChild || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof ViewPager || view instanceof ViewPager2;
    }

    /** The view itself when it is a list or scroll view, else the first one inside it. */
    private static View findScrolling(View view) {
        if (view == null || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolling(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewGroup findPager(View view) {
        if (view instanceof ViewPager || view instanceof ViewPager2) {
            return (ViewGroup) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findChild(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
