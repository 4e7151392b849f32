/*
 * A coordinator layout that builds its title bar from XML attributes when constructed, then drives
 * blur on the top and bottom bars from scrolling through a BlurScrollLogic helper. The constructor
 * reads attributes before inflating the title, because the title type and layout ids choose which
 * view stub is inflated. onFinishInflate creates the ViewPager blur manager and binds the top
 * anchor. The first onMeasure binds the bottom and search-result anchors and the helper's targets.
 * Search state changes go through updateSearchViewEnd, which also calls updateSearchViewStart, and
 * between them they rebind blur targets, switch pagers and set the result anchor's alpha. The
 * helper reports padding and rect changes back here, and they are applied to the target scroll
 * view.
 */
package com.torviria.widget.commonlayout;

import app.blur.scroll.BlurMergeScroll;
import app.blur.scroll.BlurScrollLogic;
import app.commonlayout.utils.CommonLayoutUtils;
import debug.DebugFlags;
import viewpager.blur.ViewPagerBlurManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.vcoordinatorlayout.LayoutMathUtils;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

import scroll.RecyclerScrollHandler;

/**
 * Implements BlurPaddingListener so that blurHelper can call onBlurPaddingChanged and
 * onBlurRectsChanged once setupBottomBarLayout has registered this layout with addListener.
 */
@SuppressLint("CustomViewStyleable")
public class VCommonLayoutCoordinator extends VCoordinatorLayout implements BlurMergeScroll.BlurPaddingListener {
    /**
     * Read from vtitleType with a default of 0; in inflateTopViews 5 and 6 pick the tab layout
     * stub and every other value picks the custom toolbar stub.
     */
    protected int titletype = 0;
    protected int layoutId;
    private View toolbarDivider;
    private View tabLayoutView;
    protected View searchView;

    private int customToolbarLayoutId;//顶栏自定义toolbar的布局id
    private int tabLayoutLayoutId;//顶栏自定义tablayout的布局id
    private int secondTabLayoutLayoutId;//顶栏自定义2代tablayout的布局id

    /**
     * Looked up by id at the end of inflateTopViews, so it stays null when the title layout id is
     * invalid and inflation is skipped.
     */
    protected FrameLayout topTargetAddMoreViewContainer;

    private boolean topTargetViewDividerVisible = true;
    private boolean bottomTargetViewDividerVisible = true;
    private int titleLogoType = 0;

    // Blur逻辑
    private BlurScrollLogic blurHelper = new BlurScrollLogic(this);

    private boolean refreshScrollByTop = true;//根据滚动的距离变化顶栏和底栏模糊的alpha值
    private boolean refreshBottomViewBlurAlpha = true;//是否需要根据滚动的距离和折叠状态改变底栏模糊的alpha值
    private boolean neverRefreshBottomViewBlur = false;//永远不刷新底栏模糊，如模糊变形、模糊色、

    private boolean neverRefreshTopViewBlur = false;//永远不刷新顶栏模糊，如模糊变形、模糊色、
    private boolean refreshTopViewBlurAlpha = true;//是否需要根据滚动的距离和折叠状态改变顶栏模糊的alpha值

    private boolean blurRefreshByAppbarLayoutOffsetChanged = false;//是否通过appBarLayout折叠状态时调用刷新模糊
    /**
     * Set before any binding work in setupBlurAnchors, so the bindings made there run once even
     * though onMeasure runs on every layout pass.
     */
    private boolean blurAnchorsInitialized = false; // Blur binding guard
    /**
     * Holds a ViewPagerBlurManager once initViewPagerBlur has run; until then the adapter-item
     * setters return without storing anything, because they check for that type.
     */
    private Object blurAdapter; //ViewPager的Blur适配器

    /**
     * Falls back to RecyclerScrollHandler's defaults when the attribute is absent, and is also the
     * fallback for the tag-based totals read by the getVScrollBlurPadding*Total methods.
     */
    private int scrollBlurPaddingTop;//滚动视图抵消顶栏高度的模糊padding
    private int scrollBlurPaddingBottom;//滚动视图抵消底栏高度的模糊padding

    private boolean scrollViewPaddingTopView;//滚动视图是否需要抵消顶栏高度
    private boolean scrollViewPaddingBottomView;//滚动视图是否需要抵消底栏高度

    /**
     * The getters return these list instances themselves, so callers share them with
     * notifyAdapterItems.
     */
    private List viewPagerAdapterItems = new ArrayList();
    private List titleAddMoreSearchViewResultViewPagerAdapterItems = new ArrayList();

    public VCommonLayoutCoordinator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCommonLayoutCoordinator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCommonLayoutCoordinator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // Must come before inflateTopViews, which reads titletype, titleLogoType and the layout
        // ids set here.
        readAttributes(attrs, defStyleAttr, defStyleRes);
        inflateTopViews();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = null;
        array = mContext.obtainStyledAttributes(attrs, R.styleable.VCommonLayoutCoordinator, defStyleAttr, defStyleRes);
        titletype = array.getInt(R.styleable.VCommonLayoutCoordinator_vtitleType, 0);
        titleLogoType = array.getInt(R.styleable.VCommonLayoutCoordinator_titleLogoType, 0);
        // Without the attribute the default toolbar layout is used; the tab layout id on the next
        // line falls back the same way.
        customToolbarLayoutId = array.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVToolbarLayoutId, R.layout.child_top_viewstub_inflateview_vtoolbar);
        tabLayoutLayoutId = array.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVTabLayoutId, R.layout.child_top_viewstub_inflateview_vtablyout);
        scrollBlurPaddingTop = array.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingTop, RecyclerScrollHandler.defaultBlurPaddingTop);
        scrollBlurPaddingBottom = array.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingBottom, RecyclerScrollHandler.defaultBlurPaddingBottom);
        scrollViewPaddingTopView = array.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingTopView, true);
        scrollViewPaddingBottomView = array.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingBottomView, true);
        this.blurRefreshByAppbarLayoutOffsetChanged = array.getBoolean(R.styleable.VCommonLayoutCoordinator_vblurRefreshByAppbarLayoutOffsetChanged, false);
        array.recycle();
    }

    /**
     * Moves the app bar to match the scroll position, without animation. It expands when the
     * target scroll view cannot scroll up, that is when the list is at its top or cannot scroll at
     * all, and it collapses when it can scroll up. For example, a list scrolled a few rows down
     * has canScrollUp true, so the bar collapses whatever canScrollDown is.
     */
    private void syncAppBarLayoutScroll(boolean needScroll) {
        if (!needScroll) {
            return;
        }
        if (blurTargetScrollView == null) {
            return;
        }
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        boolean canScrollUp = blurTargetScrollView.canScrollVertically(-1);
        boolean canScrollDown = blurTargetScrollView.canScrollVertically(1);
        if (!canScrollUp && !canScrollDown) {
            appBarLayout.setExpandedAnimated(true, false);
        } else if (!canScrollUp && canScrollDown) {
            appBarLayout.setExpandedAnimated(true, false);
        } else if (canScrollUp && !canScrollDown) {
            appBarLayout.setExpandedAnimated(false, false);
        } else {
            appBarLayout.setExpandedAnimated(false, false);
        }
    }

    /**
     * Runs from onMeasure, when the anchor views referred to by ids and flags have been inflated
     * and measured.
     */
    private void setupBlurAnchors() {
        if (blurAnchorsInitialized) {
            return;
        }
        blurAnchorsInitialized = true;

        // 底部栏模糊锚点
        CommonLayoutUtils.setupBlurBinding(false, this.getTargetBottomBarAnchorTopViewId(), this.getTargetBottomBarAnchorTopViewFlag(), this);
        // 搜索结果模糊锚点（作为 anchorTop 模糊对象）
        CommonLayoutUtils.setupBlurBinding(true, this.getTargetTopBarSearchViewResultAnchorBottomViewId(), this.getTargetTopBarAnchorBottomViewFlag(), this);

        // Comes after both anchor bindings so that the targets bound in setupBottomBarLayout are
        // the current ones.
        setupBottomBarLayout();
    }

    /**
     * Gives the helper its context and this listener, then binds the current targets with isClear
     * and animateToTop both false, so nothing earlier is cleared and the app bar is not moved.
     * After that it forces the bottom bar's gravity to bottom and horizontally centred, but only
     * when its layout params are CoordinatorLayout params; other params are left alone.
     */
    private void setupBottomBarLayout() {
        blurHelper.bindContext(mContext);//初始化模逻辑类的context
        blurHelper.addListener(this);
        refreshBlurTargets(getCurBlurTargetNestScroll(), getCurBlurTargetScrollView(), getTargetTopBarAnchorBottomView(), getTargetBottomBarAnchorTopView(), false, false);
        View targetBottomBarView = getTargetBottomBarView();
        //原生底部栏默认为重心在底的样式
        if (targetBottomBarView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = targetBottomBarView.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams coordinatorLayoutLayoutParams = (CoordinatorLayout.LayoutParams) layoutParams;
            int gravity = coordinatorLayoutLayoutParams.gravity;
            // Returning when the gravity already matches avoids calling setLayoutParams, which
            // would request another layout pass.
            if (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                return;
            }
            coordinatorLayoutLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            targetBottomBarView.setLayoutParams(coordinatorLayoutLayoutParams);
        }

    }

    /**
     * The layout of the title's tab layout.
     */
    public int getTitleVTabLayoutResId() {
        return tabLayoutLayoutId;
    }

    /**
     * The layout of a custom view below the title: none, as that view is given as a view.
     */
    public int getTitleAddMoreViewLayoutResId() {
        // Returns -1 rather than a resource id.
        return -1;
    }

    public float getRomVersion() {
        return RomUtils.getRomVersion(getContext());
    }

    /**
     * The id of the blank page shown in place of an empty list, View.NO_ID without one.
     */
    public int getTargetVBlankViewId() {
        View blankView = findBlankView(this);
        return blankView == null ? View.NO_ID : blankView.getId();
    }

    /**
     * Searches depth first in pre-order and returns the first match, which may be the starting
     * view itself; every ViewGroup is descended into, and a subtree without a match yields null.
     */
    private static View findBlankView(View view) {
        if (CommonLayoutUtils.isBlankView(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findBlankView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The blur heights are always kept as tags on this layout.
     */
    public boolean isBlurTagDisabled() {
        return false;
    }

    /**
     * The window colour behind the search result list: none, the list keeps the window's own.
     */
    public int getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId() {
        return 0;
    }

    /**
     * @return 是否显示底部栏的底部分割线
     */
    public boolean isBottomTargetViewDividerVisible() {
        return bottomTargetViewDividerVisible;
    }

    public boolean isNeverRefreshBottomViewBlur() {
        return neverRefreshBottomViewBlur;
    }

    public boolean isNeverRefreshTopViewBlur() {
        return neverRefreshTopViewBlur;
    }

    public boolean isRefreshBottomViewBlurAlpha() {
        return refreshBottomViewBlurAlpha;
    }

    public boolean isRefreshScrollByTop() {
        return refreshScrollByTop;
    }

    public boolean isRefreshTopViewBlurAlpha() {
        return refreshTopViewBlurAlpha;
    }

    public boolean hasSearchListMask(){
        View searchView = getSearchView();
        if(searchView == null) return false;
        // Casts the search view to VSearchView, so the view returned by getSearchView must be one;
        // the two search-state queries below rely on the same cast.
        return ((VSearchView)searchView).getSearchListMask() != null;
    }

    /**
     * @return 是否显示顶部栏的底部分割线
     */
    public boolean isTopTargetViewDividerVisible() {
        return topTargetViewDividerVisible;
    }

    /**
     * 查询vsearchView是否被激活
     *
     * @return
     */
    public boolean isSearchViewActive() {
        View searchView = getSearchView();
        if (searchView == null) return false;
        return ((VSearchView) searchView).isSearchActive();
    }

    /**
     * 查询vsearchView是否处于搜索状态（点击搜索后）
     *
     * @return
     */
    public boolean isSearchViewInSearch() {
        // Same result as isSearchViewInSearchMode, which it calls directly.
        return isSearchViewInSearchMode();
    }

    public boolean isSearchViewInSearchMode() {
        View searchView = getSearchView();
        if (searchView == null) return false;
        return ((VSearchView) searchView).isInSearch();
    }

    public boolean isBlurRefreshByAppbarLayoutOffsetChanged() {
        return blurRefreshByAppbarLayoutOffsetChanged;
    }

    /**
     * @return 返回是否滚动视图的底部抵消底栏高度
     */
    public boolean isVScrollViewPaddingBottomView() {
        return scrollViewPaddingBottomView;
    }

    /**
     * @return 返回是否滚动视图的顶部抵消顶栏高度
     */
    public boolean isVScrollViewPaddingTopView() {
        return scrollViewPaddingTopView;
    }

    /**
     * Inflates the title layout into this layout, fills the title and add-more view stubs, and
     * marks the chosen title view for LayoutMathUtils before attaching it. An invalid layout id
     * returns early, so searchView, tabLayoutView and topTargetAddMoreViewContainer keep their
     * earlier values.
     */
    protected void inflateTopViews() {
        layoutId = CommonLayoutUtils.getTitleLayoutResId(this);
        if (!ColorResUtils.isValidResId(layoutId)) return;
        // With a non-null root the two-argument inflate attaches the result to this layout and
        // returns the root, so the child lookup below searches the whole layout.
        View inflateView = LayoutInflater.from(mContext).inflate(layoutId, this);
        //初始化顶部栏标题
        View topView = ViewCompatUtils.findChildView(inflateView, getTargetTopBarViewId());
        View topTargetSubView;//真正要设置的
        // Value 5 uses tabLayoutLayoutId and 6 uses secondTabLayoutLayoutId, both through the same
        // tab layout stub; other values use the toolbar stub.
        if (titletype == 5) {
            topTargetSubView = ViewCompatUtils.inflateViewStub(topView, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, tabLayoutLayoutId);
        } else if (titletype == 6) {
            topTargetSubView = ViewCompatUtils.inflateViewStub(topView, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, secondTabLayoutLayoutId);
        } else {
            topTargetSubView = ViewCompatUtils.inflateViewStub(topView, R.id.orginui_vcommonlayout_toptargetview_customvtoolbar_viewsub, customToolbarLayoutId);
        }
        LayoutMathUtils.setTitleViewFlag(topTargetSubView, true);
        LayoutMathUtils.setTitleViewLevel(topTargetSubView, 1);
        LayoutMathUtils.initTitleView(topTargetSubView);
        // The logo flag is set only when titleLogoType equals 1.
        LayoutMathUtils.setTitleLogoFlag(topTargetSubView, titleLogoType == 1);
        //初始化自定义搜索与更多
        int addMoreLayoutId = CommonLayoutUtils.getTitleAddMoreLayoutResId(this);
        titleAddMoreView = ViewCompatUtils.inflateViewStub(topView, R.id.orginui_vcommonlayout_toptargetview_addmoreview_viewstub, addMoreLayoutId);
        int titleTabLayout = CommonLayoutUtils.getTitleTabLayoutResId(this);
        // The extra tab layout is inflated only for a positive resource id, so 0 or -1 leaves
        // tabLayoutView null.
        if (titleTabLayout > 0) {
            tabLayoutView = ViewCompatUtils.inflateViewStub(topView, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, titleTabLayout);
        }
        //VSearchView view
        if (getTitleAddMoreViewType() == 1) {
            searchView = titleAddMoreView;
        }
        //添加按钮容器
        topTargetAddMoreViewContainer = ViewCompatUtils.findChildView(this, R.id.torviria_vcommonlayout_topaddmoreview_container);
        LayoutMathUtils.attachTitleView(this, topTargetSubView);

        //设置半透明模糊的默认模糊度为240
        if (topView instanceof VBlurLinearLayout) {
            VBlurLinearLayout vBlurLinearLayout = (VBlurLinearLayout) topView;
            if (vBlurLinearLayout.getBlurParams() != null) {
                vBlurLinearLayout.getBlurParams().setBlurLevel(240);
            }
        }
    }

    /**
     * 初始化ViewPager的模糊器
     */
    public void initViewPagerBlur() {
        // Needs at least one of the two pagers, and does nothing once a manager exists, so
        // repeated calls keep the first manager. The new manager is pointed at the pager that
        // matches the current search-result state.
        if (getTargetViewPager() == null && getTitleAddmoreSearchViewResultViewPager() == null) {
            return;
        }
        if (blurAdapter != null) {
            return;
        }
        blurAdapter = new ViewPagerBlurManager(this);
        updateBlurViewPager(isVSearchViewInSearchResult());
    }

    /**
     * 刷新模糊
     */
    public void refreshBlur() {
        if (blurHelper == null) return;
        blurHelper.reset();
    }

    /**
     * 刷新ViewPager对应的Blur的数据
     */
    public void notifyAdapterItems() {
        // Chooses the search-result item list while the search view shows results, otherwise the
        // main list, and each only if its pager exists. An empty choice returns before
        // setAdapterItems, so the manager keeps its previous items.
        if (!(blurAdapter instanceof ViewPagerBlurManager)) return;
        List list = new ArrayList();
        if (isVSearchViewInSearchResult()) {//如果当前在搜索状态,就用titleadd的ViewPager
            if (getTitleAddmoreSearchViewResultViewPager() != null) {
                list.addAll(titleAddMoreSearchViewResultViewPagerAdapterItems);
            }
        } else {
            if (getTargetViewPager() != null) {
                list.addAll(viewPagerAdapterItems);
            }
        }
        if (ArrayUtils.isEmpty(list)) return;
        ((ViewPagerBlurManager) blurAdapter).setAdapterItems(list);
    }

    /**
     * 根据当前的搜索状态设置透明度
     */
    public void updateSearchAnchorAlpha(boolean isVSearchViewInSearch, float alpha, boolean animation) {
        View finalVRomSearchResultMask = getTargetTopBarSearchViewResultAnchorBottomView();
        int VRomResultMaskVisible = DebugFlags.isFloatEqual(alpha, 0) ? View.GONE : View.VISIBLE;
        if (!animation) {
            ViewCompatUtils.setViewVisibility(finalVRomSearchResultMask, VRomResultMaskVisible);
            ViewCompatUtils.setViewAlpha(finalVRomSearchResultMask, 1f);
            return;
        }
        ViewCompatUtils.setViewAlpha(finalVRomSearchResultMask, alpha);
        if (isVSearchViewInSearch) {
            ViewCompatUtils.setViewVisibility(finalVRomSearchResultMask, View.VISIBLE);
        } else {
            ViewCompatUtils.setViewVisibility(finalVRomSearchResultMask, VRomResultMaskVisible);
        }
    }

    /**
     * 更新SearchView的end搜索状态，更新模糊数据
     * 注：请自行使用{@link #refreshBlur()}
     *
     * @param isActive  搜索状态
     * @param animation 是否需要动画，即是否无论是active还是非active都显示容器
     */
    public void updateSearchViewEnd(boolean isActive, boolean animation) {
        // Only add-more type 1 or the hide-search type take part, and a call matching the stored
        // end state does nothing.
        if (!(getTitleAddMoreViewType() == 1 || isSearchHideType())) {
            return;
        }
        if (isVSearchViewInSearchByEnd() == isActive) return;
        ViewCompatUtils.setViewTag(this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, isActive);
        setIsVSearchViewInSearchByEnd(isActive);
        //更新ViewPager
        updateBlurViewPager(isActive);
        //真实的顶栏和底栏
        View topView = isActive ? findSearchResultNestScroll(true) : findTargetNestScroll(true);
        View nestScrollView = isActive ? findSearchResultScrollView(true) : findTargetScrollView(true);
        View anchorTopView = isActive ? getTargetTopBarSearchViewResultAnchorBottomView() : getTargetTopBarAnchorBottomView();
        View anchorBottomView = getTargetBottomBarAnchorTopView();
        // Runs before the targets are rebound. With animation, activating first sets the mask
        // visible at alpha 0 here, and the call below then sets alpha 1.
        updateSearchViewStart(isActive, animation);
        // isClear is true here, so the helper drops its earlier bindings before taking the search
        // or normal targets; animateToTop false leaves the app bar where it is.
        refreshBlurTargets(topView, nestScrollView, anchorTopView, anchorBottomView, true, false);
        updateSearchAnchorAlpha(isActive, isActive ? 1f : 0f, animation);
        if (getAppBarLayout() != null) {
            // While search is active the app bar keeps its state during finger scrolling, and
            // deactivating releases that.
            getAppBarLayout().setMustKeepAppbarStateByFingerScroll(isActive);
        }
    }

    /**
     * 更新SearchView的start搜索状态，更新模糊数据
     * 注：请自行使用{@link #refreshBlur()}
     *
     * @param isActive  搜索状态
     * @param animation 是否需要动画，即是否无论是active还是非active都显示为透明度
     */
    public void updateSearchViewStart(boolean isActive, boolean animation) {
        if (!(getTitleAddMoreViewType() == 1 || isSearchHideType())) {
            return;
        }
        // Compares against the start flag, which is separate from the end flag, so a start call
        // made earlier with the same value makes this a no-op even when reached from
        // updateSearchViewEnd.
        if (isVSearchViewInSearchByStart() == isActive) return;
        ViewCompatUtils.setViewTag(this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, isActive);
        setIsVSearchViewInSearchByStart(isActive);
        // With animation the alpha is the opposite of the target state, 0 when activating and 1
        // when deactivating, as the starting point of a fade. Without animation it is the final
        // value.
        if (animation) {
            updateSearchAnchorAlpha(isActive, isActive ? 0f : 1f, animation);
        } else {
            updateSearchAnchorAlpha(isActive, !isActive ? 0f : 1f, animation);
        }
        //点击搜索后底栏不受滚动变色
        if (isActive && hasSearchListMask()) {
            setRefreshBottomViewBlurAlpha(false);
        }
    }

    /**
     * 刷新模糊绑定对象
     * 这里包含辅助设置内容
     *
     * @param nestScrollView    顶栏NestScrollView的子控件
     * @param scrollView        顶栏滚动控件
     * @param anchorTopView         顶栏的底栏分割线
     * @param anchorBottomView      底栏的顶栏分割线
     * @param isClear           是否需要重新绑定模糊栏
     * @param animateToTop      是否按滚动状态同步appbarLayout的展开状态
     */
    public void refreshBlurTargets(View nestScrollView, View scrollView, View anchorTopView, View anchorBottomView,
                                    boolean isClear, boolean animateToTop) {
        // The helper is bound first; onCurBlurTargetsChanged fires only when updateCurBlurTargets
        // reports that the stored nest-scroll or scroll target changed, and the app bar is synced
        // last, only if animateToTop is set.
        blurHelper.bindTargets(nestScrollView, scrollView, anchorTopView, anchorBottomView, isClear);
        if (updateCurBlurTargets(nestScrollView, scrollView)) {
            onCurBlurTargetsChanged();
        }
        syncAppBarLayoutScroll(animateToTop);
    }

    @Override
    public View findBlurTargetView(int orientation, View nestScrollView, boolean isResultView) {
        // Only delegates to the superclass.
        return super.findBlurTargetView(orientation, nestScrollView, isResultView);
    }

    /**
     * 更新VRom模糊的ViewPager绑定数据
     *
     * @param isSearch 是否处于搜索状态
     */
    public void updateBlurViewPager(boolean isSearch) {
        // Relies on blurAdapter already being set. initViewPagerBlur does that, since it returns
        // early under the same condition checked here. When isSearch is true and there is no
        // result pager, null is passed as the current pager.
        if (getTitleAddmoreSearchViewResultViewPager() == null && getTargetViewPager() == null) {
            return;
        }
        ViewGroup curViewPager = isSearch ? getTitleAddmoreSearchViewResultViewPager() : getTargetViewPager();
        setCurBlurViewPager(curViewPager);
        ((ViewPagerBlurManager) blurAdapter).setViewPager(curViewPager, isSearch);
        notifyAdapterItems();
    }

    /**
     * 设置对需要模糊参数有所影响的View
     *
     * @param topView    从顶部NestScrollViewChild开始设置(包含此)
     * @param bottomView 从底部Bottom设置(包含此)
     */
    public void setBlurAnchorViews(View topView, View bottomView) {
        // The helper receives this layout along with both views and applies whatever it calculates
        // from them.
        blurHelper.attachViews(this, topView, bottomView);
    }

    @Override
    public void onBlurPaddingChanged(VCommonLayoutCoordinator vCommonLayoutCoordinator, View view, int mergePadding, boolean isTopPadding, int anotherPadding) {
        //来源即目标滚动视图时不再处理
        if (view != getTargetScrollView()) {
            // Forwards the merged padding and the other side's padding so that the target scroll
            // view's padding covers both bars.
            CommonLayoutUtils.mergeScrollViewPadding(this, getTargetScrollView(), mergePadding, isTopPadding, anotherPadding);
        }
    }

    @Override
    public void onBlurRectsChanged(View view, Rect rect, Rect rect1) {
        //来源即目标滚动视图时不再处理
        if (view != getTargetScrollView()) {
            CommonLayoutUtils.updateFastScrollerPadding(getTargetScrollView(), rect, rect1);
        }
    }

    @Override
    public float getNestScrollTransContentY() {
        // Reports the helper's last scroll percentage as the content translation, or 0 without a
        // helper.
        if (blurHelper == null) {
            return 0f;
        }
        return blurHelper.getLastPercent();
    }

    public <T extends View> T getSearchView() {
        // For the hide-search type the search view is inflated lazily on first access and kept
        // INVISIBLE until shown, so any state query such as isSearchViewActive can trigger that
        // inflation. The return type is an unchecked cast to whatever the caller expects.
        if (isSearchHideType() && searchView == null) {
            searchView = ViewCompatUtils.inflateViewStub(getTargetTopBarView(), R.id.orginui_vcommonlayout_toptargetview_vtoobar_vsearchview_viewsub, CommonLayoutUtils.getTopViewStubLayoutResId(-1));
            searchView.setVisibility(INVISIBLE);
        }
        return (T) searchView;
    }

    public <T extends View> T getTabLayoutView() {
        return (T) tabLayoutView;
    }

    public List<Object> getTitleAddMoreSearchViewResultViewPagerAdapterItems() {
        return titleAddMoreSearchViewResultViewPagerAdapterItems;
    }

    public int getTitletype() {
        return titletype;
    }

    public View getToolbarDivider() {
        // Cached after the first successful lookup; while the divider is absent findViewById runs
        // again on every call.
        if(toolbarDivider == null){
            toolbarDivider = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar_divider);
        }
        return toolbarDivider;
    }

    public FrameLayout getTopTargetAddMoreViewContainer() {
        return topTargetAddMoreViewContainer;
    }

    public int getVScrollBlurPaddingBottomTotal() {
        // A total stored as a tag on this layout takes priority; with no tag the plain field is
        // returned, for example RecyclerScrollHandler's default when the attribute was absent.
        return ViewCompatUtils.getViewTag(this, R.id.orginui_vcommonlayout_toptargetview_blur_paddingbottom_total, scrollBlurPaddingBottom);
    }

    public int getVScrollBlurPaddingTopTotal() {
        return ViewCompatUtils.getViewTag(this, R.id.orginui_vcommonlayout_toptargetview_blur_paddingtop_total, scrollBlurPaddingTop);
    }

    public List<Object> getViewPagerAdapterItems() {
        return viewPagerAdapterItems;
    }

    public int getVscrollBlurPaddingBottom() {
        return scrollBlurPaddingBottom;
    }

    public int getVscrollBlurPaddingTop() {
        return scrollBlurPaddingTop;
    }

    @Override
    public void onAttachedToWindow() {
        // Unless start-side search is active, the result anchor is hidden before attaching. The
        // top bar is then linked to both the current and the search-result nest scroll views
        // before super runs.
        if (!isVSearchViewInSearchByStart()) {
            ViewCompatUtils.setViewVisibility(getTargetTopBarSearchViewResultAnchorBottomView(), View.GONE);
        }
        ViewCompatUtils.linkViews(getTargetTopBarView(), getCurBlurTargetNestScroll());
        ViewCompatUtils.linkViews(getTargetTopBarView(), getTitleAddmoreSearchViewResultNestScroll());
        super.onAttachedToWindow();
    }

    /**
     * 在inflate子View完成后调用，目前用于拿到所有的View后再去调用ViewPager的适配器
     */
    @Override
    protected void onFinishInflate() {
        // Runs after super so the inflated children exist when the pagers are looked up and the
        // top anchor is bound.
        super.onFinishInflate();
        initViewPagerBlur();
        CommonLayoutUtils.setupBlurBinding(true, this.getTargetTopBarAnchorBottomViewId(), this.getTargetTopBarAnchorBottomViewFlag(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the measure pass; the guard in setupBlurAnchors means only the first pass
        // does any work.
        setupBlurAnchors();
    }

    @Override
    public boolean isVSearchViewInSearchResult() {
        View searchView = getSearchView();
        if (searchView == null) return false;
        return ((VSearchView) searchView).isShowingSearchResult();
    }

    /**
     * @param visibility 是否显示
     * @deprecated 已废弃，请使用{@link #setTopTargetViewDividerVisibility(boolean)}
     */
    @Deprecated
    public void setBlurLinearLayoutDividerVisibility(boolean visibility) {
        setTopTargetViewDividerVisibility(visibility);
    }

    /**
     * 设置blur_alpha样式底部栏指定的VBlurLinearLayout的底部分割线是否可见
     * 注：1.若存在VBottomNavigationView则显示VBottomNavigationView的分割线
     * 2.若不存在底栏模糊布局(VBlurLinearLayout)则需要去布局自行设置分割线
     *
     * @param visibility 是否显示
     */
    public void setBottomTargetViewDividerVisibility(boolean visibility) {
        // Returns when nothing changed. A VBlurLinearLayout gets its own divider and a
        // VBottomNavigationView its divider line; for any other bar only the flag is stored.
        if (this.bottomTargetViewDividerVisible == visibility) return;
        this.bottomTargetViewDividerVisible = visibility;
        View targetBottomBarView = getTargetBottomBarView();
        if (targetBottomBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) targetBottomBarView).setDividerVisible(visibility);
        } else if (targetBottomBarView instanceof VBottomNavigationView) {
            ((VBottomNavigationView) targetBottomBarView).setDividerLineVisibility(visibility);
        }
    }

    /**
     * @param neverRefreshBottomViewBlur 是否底栏模糊不会刷新！永远不刷新，如模糊变形、模糊色、...
     */
    public void setNeverRefreshBottomViewBlur(boolean neverRefreshBottomViewBlur) {
        this.neverRefreshBottomViewBlur = neverRefreshBottomViewBlur;
    }

    /**
     * @param neverRefreshTopViewBlur 顶栏模糊永远不刷新，如模糊变形、模糊色、...
     */
    public void setNeverRefreshTopViewBlur(boolean neverRefreshTopViewBlur) {
        this.neverRefreshTopViewBlur = neverRefreshTopViewBlur;
    }

    /**
     * @param refreshBottomViewBlurAlpha 是否需要根据滚动的距离和折叠状态改变底栏模糊的alpha值
     */
    public void setRefreshBottomViewBlurAlpha(boolean refreshBottomViewBlurAlpha) {
        this.refreshBottomViewBlurAlpha = refreshBottomViewBlurAlpha;
    }

    /**
     * @param refreshScrollByTop 根据滚动的距离变化顶栏和底栏模糊的alpha值
     */
    public void setRefreshScrollByTop(boolean refreshScrollByTop) {
        // Returns early when the value is unchanged.
        if (this.refreshScrollByTop == refreshScrollByTop) return;
        this.refreshScrollByTop = refreshScrollByTop;
    }

    /**
     * @param refreshTopViewBlurAlpha 是否需要根据滚动的距离和折叠状态改变顶栏模糊的alpha值
     */
    public void setRefreshTopViewBlurAlpha(boolean refreshTopViewBlurAlpha) {
        this.refreshTopViewBlurAlpha = refreshTopViewBlurAlpha;
    }

    /**
     * @param scrollBlurPaddingBottom 滚动视图需要抵消底模栏高度
     */
    public void setScrollBlurPaddingBottom(int scrollBlurPaddingBottom) {
        this.scrollBlurPaddingBottom = scrollBlurPaddingBottom;
    }

    /**
     * @param scrollBlurPaddingTop 滚动视图需要抵消顶模栏高度
     */
    public void setScrollBlurPaddingTop(int scrollBlurPaddingTop) {
        this.scrollBlurPaddingTop = scrollBlurPaddingTop;
    }

    /**
     * 更新titleAdd的搜索ViewPager的数据
     *
     * @param adapterItems 新的数据列表
     * @param <T>          泛型T
     */
    public <T> void setTitleAddMoreSearchViewResultViewPagerAdapterItems(List<T> adapterItems) {
        // Returns before storing anything when no blur manager exists, so items set before
        // initViewPagerBlur are dropped.
        if (!(blurAdapter instanceof ViewPagerBlurManager)) return;
        // The field keeps the same list instance, which
        // getTitleAddMoreSearchViewResultViewPagerAdapterItems also hands out.
        ArrayUtils.setAll(titleAddMoreSearchViewResultViewPagerAdapterItems, adapterItems);
        notifyAdapterItems();
    }

    /**
     * 该方法用于指定的VBlurLinearLayout的顶部栏的底部分割线是否可见
     * 注：若不存在顶模栏模糊布局(VBlurLinearLayout)则需要去布局自行设置分割线
     *
     * @param visibility 是否显示
     */
    public void setTopTargetViewDividerVisibility(boolean visibility) {
        if (this.topTargetViewDividerVisible == visibility) return;
        this.topTargetViewDividerVisible = visibility;
        // Only a VBlurLinearLayout top bar has its divider changed; otherwise the flag alone is
        // stored.
        if (getTargetTopBarView() instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) getTargetTopBarView()).setDividerVisible(visibility);
        }
    }

    /**
     * 设置VSearchView是否处于搜索模式
     *
     * @param isSearch 是否处于搜索模式
     */
    @Deprecated
    public void setVSearchViewInSearch(boolean isSearch) {
        // Goes through updateSearchViewEnd without animation, so the anchor switches visibility at
        // once with alpha 1.
        updateSearchViewEnd(isSearch, false);
    }

    /**
     * 设置ViewPager的Adapter数据
     *
     * @param adapterItems 新的数据列表
     * @param <T>          泛型T
     */
    public <T> void setViewPagerAdapterItems(List<T> adapterItems) {
        // Returns before storing anything when no blur manager exists.
        if (!(blurAdapter instanceof ViewPagerBlurManager)) return;
        // Updates the held list in place, then pushes it to the manager only while the search view
        // is not showing results.
        ArrayUtils.setAll(this.viewPagerAdapterItems, adapterItems);
        this.notifyAdapterItems();
    }
}
