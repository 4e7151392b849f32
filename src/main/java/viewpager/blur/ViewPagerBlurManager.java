/*
 * Fades the blur of a coordinator layout's top and bottom bars while a ViewPager or ViewPager2
 * pages between screens. setViewPager registers this object as the pager's listener, and
 * setAdapterItems supplies the page items (Views or Fragments) in adapter order, so that a
 * position can be turned into a page root and then into that page's scroll views. While a scroll
 * is running, onPageScrolled reads a blur value stored as a tag on each page's scroll view, blends
 * the values by scroll offset and writes the result to the bars. When the page selection or the
 * scroll state changes, updateBlurState either stops the coordinator from setting bar alpha itself
 * or, once the pager is idle, gives that control back and points it at the current page. The
 * scroll state, the pager width and the selected positions are shared between these callbacks, and
 * reset clears them.
 */
package viewpager.blur;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.commonlayout.utils.CommonLayoutUtils;

import debug.DebugFlags;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.PreferenceHelper;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager翻页时顶部栏、底部栏模糊效果的管理类。
 */
public class ViewPagerBlurManager extends ViewPager2.OnPageChangeCallback implements ViewPager.OnPageChangeListener {
    private static final String TAG = "VViewpagerSwitchBlurMananger";
    // 是否为搜索结果页面中的ViewPager
    private boolean searchResultMode = false;
    // ViewPager各页面对应的item（View或Fragment）列表
    private List adapterItems = new ArrayList();
    // 目标ViewPager或ViewPager2
    private ViewGroup viewPager;
    // ViewPager滑动的状态，初始为Integer.MIN_VALUE
    private int viewPagerState = Integer.MIN_VALUE;
    // 最近一次回调的页面偏移比例
    private float positionOffset;
    // 滑动状态变化时记录的ViewPager宽度，像素单位
    private int viewPagerWidth;
    // 模糊透明度渐变的距离，像素单位
    private float blurRange = ColorResUtils.dp2Px(1);
    // 当前选中的position
    private int selectedPosition = 0;
    // 上一次选中的position
    private int lastSelectedPosition = 0;
    /**
     * Supplies the bar views, the ids used to find scroll views and the blur settings, and
     * receives the blur anchors for each page.
     */
    private VCommonLayoutCoordinator commonLayout;
    private Context context;

    /**
     * The context comes from the coordinator and is used only to resolve an id by name for debug
     * logging.
     */
    public ViewPagerBlurManager(VCommonLayoutCoordinator commonLayout) {
        this.commonLayout = commonLayout;
        this.context = commonLayout.getContext();
    }

    /**
     * 获取底部栏模糊透明度
     */
    private float getBottomBlur(int position) {
        // Reads the bottom blur value tagged on the page's scroll view, falling back to 0f when no
        // such tag is found.
        View curScrollView0 = findScrollViewAt(position);
        int scrollID = R.id.orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview;
        return (float) ViewCompatUtils.getTagOrDefault(curScrollView0, scrollID, 0f);
    }

    /**
     * 设置模糊效果
     */
    private void updatePageBlur(int from, int to) {
        // When two different pages are passed, only those two pages are re-anchored. When the same
        // page is passed twice, the pager has settled, so every page is refreshed and the
        // coordinator is pointed at that page's views.
        if (from != to) {
            View fromView = getAdapterItemView(from);
            View toView = getAdapterItemView(to);
            updateViewBlur(fromView);
            updateViewBlur(toView);

            // 任一页面的view为null时，需要刷新全部页面的模糊
            if (fromView == null || toView == null) {
                refreshAllBlur();
            }
        } else {
            refreshAllBlur();
            View curView = getAdapterItemView(to);
            if (curView == null) {
                // If the page item has no view, the pager's first child is used so the id lookups
                // below still have a root to search.
                curView = ViewCompatUtils.getChildAt(viewPager, 0);
            }
            View scrollView = findNestScrollView(curView);
            View targetScrollView = findScrollView(curView, scrollView);
            View topViewAnchor = getTopBarAnchor(curView);
            View bottomViewAnchor = getBottomBarAnchor(curView);
            commonLayout.refreshBlurTargets(scrollView, targetScrollView, topViewAnchor, bottomViewAnchor, true, isBlurEnabled());
            commonLayout.refreshBlur();
        }
    }

    /**
     * Same lookup as getBottomBlur, but reads the top blur tag.
     */
    private float getTopBlur(int position) {
        View curScrollView0 = findScrollViewAt(position);
        int scrollID = R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview;
        return (float) ViewCompatUtils.getTagOrDefault(curScrollView0, scrollID, 0f);
    }

    /**
     * Chooses how to apply alpha from the bar's type. VBottomNavigationView also fades its divider
     * line, and any other type gets plain view alpha.
     */
    private void applyBottomBarAlpha(float alpha) {
        View bottomBarView = commonLayout.getTargetBottomBarView();
        if (bottomBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) bottomBarView).setBlurAlphaAndMaterialAlpha(alpha);
        } else if (bottomBarView instanceof VBottomNavigationView) {
            PreferenceHelper.setAlpha(bottomBarView, alpha);
            final VBottomNavigationView curBottomNavigation = ((VBottomNavigationView) bottomBarView);
            curBottomNavigation.setDividerLineAlpha(alpha);
        } else if (bottomBarView instanceof VLinearMenuView) {
            ((VLinearMenuView) bottomBarView).setVLinearMenuViewBlureAlpha(alpha);
        } else {
            PreferenceHelper.setAlpha(bottomBarView, alpha);
        }
    }

    /**
     * VBlurLinearLayout bars go through CommonLayoutUtils together with the coordinator; any other
     * view gets plain alpha.
     */
    private void applyTopBarAlpha(float alpha) {
        View topBarView = commonLayout.getTargetTopBarView();
        if (topBarView instanceof VBlurLinearLayout) {
            CommonLayoutUtils.updateBlurAlpha(commonLayout, (VBlurLinearLayout) topBarView, alpha);
        } else {
            PreferenceHelper.setAlpha(topBarView, alpha);
        }
    }

    /**
     * Called on every scroll frame. It works out the top and bottom bar alpha for the pages now on
     * screen, re-anchors all pages and then applies both alphas.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored before the empty check so the offset is current even when there are no items; the
        // jump branch below and the logging read this field.
        this.positionOffset = positionOffset;
        if (ArrayUtils.isEmpty(adapterItems)) {
            return;
        }
        float topViewCurrentAlpha = 0f;
        float bottomViewCurrentAlpha = 0f;
        StringBuffer sb = new StringBuffer();
        int curPagerPos0 = getCurrentItem2();
        if (LogUtils2.DEBUG) {
            sb.append("currentItem  = " + curPagerPos0 + ";");
            sb.append("position  = " + position + ";");
        }
        // A gap of more than one between the reported position and the current item means a jump
        // across several pages, e.g. setCurrentItem from 0 to 4 reports position 1 while
        // currentItem is already 4.
        if (Math.abs(position - curPagerPos0) > 1) {
            int min = Math.min(position, curPagerPos0);
            int max = Math.max(position, curPagerPos0);
            // 跨越多页时，取经过的各页中最大的模糊值
            int maxPos = Math.max(lastSelectedPosition, max);
            for (int i = min; i <= maxPos; i++) {
                float positionBlur = getTopBlur(i);
                float currentItemBlur = getBottomBlur(i);
                topViewCurrentAlpha = Math.max(topViewCurrentAlpha, positionBlur);
                bottomViewCurrentAlpha = Math.max(bottomViewCurrentAlpha, currentItemBlur);
            }
            // 滑动未停止时，底部栏保持完全模糊
            if (this.positionOffset != 0f) {
                bottomViewCurrentAlpha = 1f;
            }
            if (DebugFlags.DEBUG) {
                sb.append("topViewCurrentAlpha  = " + topViewCurrentAlpha + ";");
                sb.append("bottomViewCurrentAlpha  = " + bottomViewCurrentAlpha + ";");
                LogUtils2.i(TAG, "onPageScrolled-0: sb = " + sb);
            }
        } else {
            // Otherwise only two neighbouring pages are visible, and the bar alpha is blended
            // between the blur of position and that of the target page.
            int nextPagerPos = getNextPosition(position, positionOffset, positionOffsetPixels);
            if (DebugFlags.DEBUG) {
                // The debug block resolves its tag id by name at run time and only logs; it does
                // not change any state.
                int tagkey = ColorResUtils.getIdentifier(context, "view_cache_test_tag", "id");
                sb.append("position  = " + position + ";");
                sb.append("currentItem  = " + curPagerPos0 + ";");
                sb.append("nextPagerPos  = " + nextPagerPos + ";");
                sb.append("positionOffset  = " + positionOffset + ";");
                sb.append("positionOffsetPixels  = " + positionOffsetPixels + ";");
                final View curBlurTargetScrollView = commonLayout.getCurBlurTargetScrollView();
                sb.append("\nfromViewCacheTestTag  = 【" + curBlurTargetScrollView + "】;");
                sb.append("fromViewCacheTestTag  = 【" + ViewCompatUtils.getTag(curBlurTargetScrollView, tagkey) + "】;");
                sb.append("fromTargetScrollView  = 【" + StringUtils.toDebugString(curBlurTargetScrollView) + "】;");
                int calculator_tagkey = R.id.tagkey_scrollview_calculator;
                sb.append("fromTargetCalculator  = 【" + StringUtils.toDebugString(ViewCompatUtils.getTag(curBlurTargetScrollView, calculator_tagkey)) + "】;");
                int blurkey = R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview;
                sb.append("fromTargetScrollViewTagBlur  = 【" + ViewCompatUtils.getTagOrDefault(curBlurTargetScrollView, blurkey, 0f) + "】;");
                View pageView = getAdapterItemView(nextPagerPos);
                final View nextBlurTargetScrollView = findScrollView(pageView, null);
                sb.append("\npageViewLog  = 【" + pageView + "】;");
                sb.append("toTargetScrollViewLog  = 【" + nextBlurTargetScrollView + "】;");
                sb.append("toViewCacheTestTag  = 【" + ViewCompatUtils.getTag(nextBlurTargetScrollView, tagkey) + "】;");
                sb.append("toTargetScrollView  = 【" + StringUtils.toDebugString(nextBlurTargetScrollView) + "】;");
                sb.append("toTargetCalculator  = 【" + StringUtils.toDebugString(ViewCompatUtils.getTag(nextBlurTargetScrollView, calculator_tagkey)) + "】;");
                sb.append("toTargetScrollViewTagBlur  = 【" + ViewCompatUtils.getTagOrDefault(nextBlurTargetScrollView, blurkey, 0f) + "】;");
            }
            // 根据当前页与目标页的模糊值计算顶部栏透明度
            topViewCurrentAlpha = calculateAlpha(position, positionOffsetPixels, curPagerPos0, nextPagerPos, true);
            // 底部栏透明度
            bottomViewCurrentAlpha = calculateAlpha(position, positionOffsetPixels, curPagerPos0, nextPagerPos, false);
        }
        if (DebugFlags.DEBUG) {
            sb.append("topViewCurrentAlpha  = " + topViewCurrentAlpha + ";");
            sb.append("bottomViewCurrentAlpha  = " + bottomViewCurrentAlpha + ";");
            LogUtils2.d(TAG, "onPageScrolled-1: sb = " + sb);
        }

        // The page anchors are refreshed before the alphas are written, so the coordinator and the
        // bars match the same frame.
        refreshAllBlur();
        applyTopBarAlpha(topViewCurrentAlpha);
        applyBottomBarAlpha(bottomViewCurrentAlpha);
    }

    /**
     * The bottom bar always gets 1f. For the top bar, the alpha moves from one page's blur to the
     * other's across the first blurRange pixels of the scroll, and the result is then clamped
     * between the two values.
     */
    private float calculateAlpha(int position, int positionOffsetPixels, int currentItem, int nextPagerPos, boolean top) {
        if (!top) {
            return 1f;
        }
        float[] blurPair = getBlurPair(position, currentItem, nextPagerPos, top);
        // position < currentItem means the page to the left of the selected one is being pulled
        // into view.
        boolean isForward = position < currentItem;
        float maxValue = Math.max(blurPair[0], blurPair[1]);
        float minValue = Math.min(blurPair[0], blurPair[1]);
        float diff = maxValue - minValue;
        // progress / 100 equals diff / blurRange, so alpha rises by diff / blurRange for each
        // pixel of travel.
        float progress = 100f * diff / blurRange;
        float alpha;
        // Width of page position that is still on screen, using the width stored at the last
        // scroll-state change.
        int curVpOffsetDistance = viewPagerWidth - positionOffsetPixels;
        // Example with blurRange 3 px, a width of 1080 and left and right blur values of 1 and 0:
        // 1079 offset pixels leave 1 px visible, so alpha = 0 + (1 / 3) * 1 ≈ 0.33, and it reaches
        // 1 once 3 px are visible.
        if (isForward) {
            if (!(blurPair[0] < blurPair[1])) {
                alpha = minValue + progress / 100 * Math.min(blurRange, curVpOffsetDistance);
            } else if (positionOffsetPixels <= blurRange) {
                alpha = blurPair[0] + (diff / blurRange) * positionOffsetPixels;
            } else {
                alpha = maxValue;
            }
        } else {
            // Moving toward the next page mirrors the branch above: offset pixels take the place
            // of the visible width, and blurPair[1] is the base when the left page is blurrier.
            if (!(blurPair[0] > blurPair[1])) {
                alpha = minValue + progress / 100 * Math.min(blurRange, positionOffsetPixels);
            } else if (curVpOffsetDistance <= blurRange) {
                alpha = blurPair[1] + (diff / blurRange) * curVpOffsetDistance;
            } else {
                alpha = maxValue;
            }
        }
        // 限制在模糊度的最小值和最大值之间
        alpha = Math.max(Math.min(alpha, maxValue), minValue);

        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("currentItem  = " + currentItem + ";");
            sb.append("nextPagerPos  = " + nextPagerPos + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            sb.append("\npositionBlur  = " + getTopBlur(position) + ";");
            sb.append("currentItemBlur  = " + getTopBlur(currentItem) + ";");
            sb.append("nextPagerPosBlur  = " + getTopBlur(nextPagerPos) + ";");
            sb.append("\nmMaxAlpha  = " + maxValue + ";");
            sb.append("mMinAlpha  = " + minValue + ";");
            sb.append("mCurrentAlpha  = " + alpha + ";");
            LogUtils2.i(TAG, "getTargetScollViewBlurAlpha: sb = " + sb);
        }
        return alpha;
    }

    /**
     * Index 0 holds the blur of page position, and index 1 holds the blur of the page it is paired
     * with in this scroll.
     */
    private float[] getBlurPair(int position, int currentItem, int nextPagerPos, boolean top) {
        // The left page is paired with the selected page when the selected page lies to its right,
        // and with the computed next page otherwise.
        int tagPos = position < currentItem ? currentItem : nextPagerPos;
        float leftOrTopBlur;
        float rightOrBottomBlur;
        if (top) {
            leftOrTopBlur = getTopBlur(position);
            rightOrBottomBlur = getTopBlur(tagPos);
        } else {
            leftOrTopBlur = getBottomBlur(position);
            rightOrBottomBlur = getBottomBlur(tagPos);
        }
        return new float[]{leftOrTopBlur, rightOrBottomBlur};

    }

    /**
     * While the pager is dragging or settling, the coordinator stops setting bar alpha so
     * onPageScrolled's values are not overwritten. In the idle state, or in the initial MIN_VALUE
     * state before any scroll, it takes control back and the given page is re-anchored as settled.
     */
    private void updateBlurState(int curPagerPos0, boolean isSelected) {
        if (viewPagerState == ViewPager.SCROLL_STATE_DRAGGING || viewPagerState == ViewPager.SCROLL_STATE_SETTLING) {
            // 滑动过程中，取消标题/搜索栏的透明度的设置
            commonLayout.setRefreshTopViewBlurAlpha(false);
            commonLayout.setRefreshBottomViewBlurAlpha(false);
        } else {
            commonLayout.setRefreshTopViewBlurAlpha(true);
            commonLayout.setRefreshBottomViewBlurAlpha(true);
            updatePageBlur(curPagerPos0, curPagerPos0);
        }
    }

    /**
     * Examples with currentItem 2: dragging toward page 3 reports position 2 with offset 0.4,
     * which gives 3; dragging toward page 1 reports position 1, which gives 2; on the last page
     * the result stays at position.
     */
    private int getNextPosition(int position, float positionOffset, int positionOffsetPixels) {
        int nextPagerPos;
        // With no adapter the count is 0, so the last-page check compares position against -1 and
        // never matches.
        int maxCount = getAdapterCount();
        int curPagerPos1 = getCurrentItem2();
        if (positionOffset == 0F || positionOffset == 1F) {
            // 偏移为0或1时，目标页即为position
            nextPagerPos = position;
        } else if (position < curPagerPos1) {
            // position在当前选中页左侧时，目标页为当前选中页
            nextPagerPos = curPagerPos1;
        } else if (position == maxCount - 1) {
            // 已是最后一页，右侧没有其他页面
            nextPagerPos = position;
        } else {
            // 目标页为右侧相邻页
            nextPagerPos = position + 1;
        }
        return nextPagerPos;
    }


    /**
     * 通过下标position获取ViewPager对应页面的View
     */
    private View getAdapterItemView(int position) {
        // Returns null when the item is neither a View nor a Fragment, or when a Fragment has no
        // view because it has not been created yet or has been destroyed.
        Object item = getAdapterItem(position);
        // The adapter is read only for the debug log below.
        Object adapter = getAdapter2();
        View pageItemView = null;
        if (item instanceof View) {
            pageItemView = (View) item;
        } else if (item instanceof Fragment) {
            pageItemView = ((Fragment) item).getView();
        } else if (item instanceof android.app.Fragment) {
            pageItemView = ((android.app.Fragment) item).getView();
        }
        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("item  = " + item + ";");
            sb.append("ViewPagerAdapter  = " + adapter + ";");
            sb.append("instanceOf0 = " + false + ";");
            sb.append("instanceOf1 = " + false + ";");
            sb.append("instanceOf2  = " + (item instanceof Fragment) + ";");
            sb.append("instanceOf3  = " + (item instanceof android.app.Fragment) + ";");
            sb.append("pageItemView = " + pageItemView + ";");
            LogUtils2.e(TAG, "getAdapterItemView: sb = " + sb);
        }
        return pageItemView;
    }

    /**
     * List positions must line up with pager positions, because every lookup here indexes
     * adapterItems by the page index.
     */
    private Object getAdapterItem(int position) {
        return ArrayUtils.get(adapterItems, position);
    }

    /**
     * Search result pages have their own top anchor; other pages use the normal top-bar anchor.
     */
    private View getTopBarAnchor(View view) {
        if (isSearchResultMode()) {
            // 搜索结果页面中的ViewPager
            return commonLayout.getTargetTopBarSearchViewResultAnchorBottomView();
        }
        // 普通页面中的ViewPager
        return commonLayout.getTargetTopBarAnchorBottomView();
    }

    private View getBottomBarAnchor(View view) {
        if (isSearchResultMode()) {
            // 搜索结果页面中的ViewPager
            return commonLayout.getTargetBottomBarAnchorTopView();
        }
        // 普通页面中的ViewPager
        return commonLayout.getTargetBottomBarAnchorTopView();
    }

    /**
     * view1 is the nested scroll view whose tag records whether a blank placeholder view has been
     * shown. findScrollViewAt passes null, which leaves the FALSE default in force.
     */
    private View findScrollView(View view, View view1) {
        Boolean targetScrollViewHadShowBlank = (Boolean) ViewCompatUtils.getTagOrDefault(view1, R.id.orginui_vcommonlayout_targetscrollview_had_showblankview_tagid_scrolllayout, Boolean.FALSE);
        View scrollView;
        // When the blank view has been shown, it is looked up in place of the normal scroll view,
        // by an id that depends on search mode.
        if (StringUtils.isTrue(targetScrollViewHadShowBlank)) {
            if (isSearchResultMode()) {
                // 搜索结果页面，使用id -1 查找
                scrollView = ViewCompatUtils.findViewById(view, -1);
            } else {
                // 否则，查找VBlankView
                scrollView = ViewCompatUtils.findViewById(view, commonLayout.getTargetVBlankViewId());
            }
        } else {
            if (isSearchResultMode()) {
                // 搜索结果页面，查找搜索结果的滚动布局
                scrollView = ViewCompatUtils.findViewById(view, commonLayout.getTitleAddmoreSearchViewResultScrollViewId());
            } else {
                // 否则，查找当前界面的滚动布局
                scrollView = ViewCompatUtils.findViewById(view, commonLayout.getTargetScrollViewId());
            }
        }
        return scrollView;
    }

    /**
     * Uses the nested-scroll id for search results in search mode, and the coordinator's target id
     * otherwise.
     */
    private View findNestScrollView(View view) {
        View scrollView;
        if (isSearchResultMode()) {
            // 查找搜索结果的嵌套滚动布局
            scrollView = ViewCompatUtils.findViewById(view, commonLayout.getTitleAddmoreSearchViewResultNestScrollId());
        } else {
            // 查找当前界面的嵌套滚动布局
            scrollView = ViewCompatUtils.findViewById(view, commonLayout.getTargetNestScrollId());
        }
        return scrollView;
    }

    /**
     * Combines the item lookup with findScrollView, which is how getTopBlur and getBottomBlur find
     * the view that holds the blur tags.
     */
    private View findScrollViewAt(int position) {
        View curView0 = getAdapterItemView(position);
        return findScrollView(curView0, null);
    }

    /**
     * ViewPager gives a PagerAdapter and ViewPager2 a RecyclerView.Adapter, so an Object is
     * returned; any other container yields null.
     */
    private Object getAdapter2() {
        if (viewPager instanceof ViewPager) {
            return ((ViewPager) viewPager).getAdapter();
        } else if (viewPager instanceof ViewPager2) {
            return ((ViewPager2) viewPager).getAdapter();
        }
        return null;
    }

    /**
     * Search result mode turns blur off whatever the coordinator's settings are.
     */
    private boolean isBlurEnabled() {
        return commonLayout.isBlurEnabled() && commonLayout.getBlurScrollSetting() && !isSearchResultMode();
    }

    /**
     * A missing adapter or a container of another type counts as zero pages.
     */
    private int getAdapterCount() {
        if (viewPager instanceof ViewPager) {
            if (((ViewPager) viewPager).getAdapter() == null) {
                return 0;
            }
            return ((ViewPager) viewPager).getAdapter().getCount();
        } else if (viewPager instanceof ViewPager2) {
            RecyclerView.Adapter adapter = ((ViewPager2) viewPager).getAdapter();
            if (adapter == null) {
                return 0;
            }
            return adapter.getItemCount();
        }
        return 0;
    }

    /**
     * Falls back to page 0 when the container is neither pager type.
     */
    private int getCurrentItem2() {
        if (viewPager instanceof ViewPager) {
            return ((ViewPager) viewPager).getCurrentItem();
        } else if (viewPager instanceof ViewPager2) {
            return ((ViewPager2) viewPager).getCurrentItem();
        }
        return 0;
    }

    /**
     * One instance can serve either pager, because the class is both a ViewPager listener and a
     * ViewPager2 callback.
     */
    private void registerPageListener() {
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).addOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).registerOnPageChangeCallback(this);
        }
    }

    /**
     * Sets the pager again to its own current item just after the listener is registered;
     * ViewPager2 is moved without smooth scrolling. A negative index is ignored.
     */
    private void reapplyCurrentItem() {
        if (viewPager == null) {
            return;
        }

        int currentItem = getCurrentItem2();
        if (currentItem < 0) {
            return;
        }

        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).setCurrentItem(currentItem);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).setCurrentItem(currentItem, false);
        }
    }

    /**
     * Must run while viewPager still points at the old pager, so that this listener is removed
     * from that pager. searchResultMode and the item list are left as they are.
     */
    private void reset() {
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).removeOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).unregisterOnPageChangeCallback(this);
        }
        viewPagerWidth = 0;
        // MIN_VALUE matches no scroll state, so updateBlurState treats the new pager as not
        // scrolling.
        viewPagerState = Integer.MIN_VALUE;
        positionOffset = 0f;
        selectedPosition = 0;
        lastSelectedPosition = 0;
    }

    /**
     * A null list is treated as empty. Old items missing from the new list, compared with equals,
     * are collected first and then passed to removeItem after the list has been replaced.
     */
    public void setAdapterItems(List list) {
        if (list == null) {
            list = new ArrayList();
        }
        List removeList = new ArrayList();
        for (int i = 0; i < ArrayUtils.size(adapterItems); i++) {
            if (!list.contains(adapterItems.get(i))) {
                removeList.add(adapterItems.get(i));
            }
        }
        adapterItems.clear();
        adapterItems.addAll(list);
        for (Object item : removeList) {
            removeItem(item);
        }
    }

    /**
     * A null pager, or the pager already in use, is ignored, so repeated calls do not register
     * twice. Otherwise the order reset, assign, register, reapply is needed so the listener moves
     * from the old pager to the new one.
     */
    public void setViewPager(ViewGroup viewPager, boolean searchResultMode) {
        if (viewPager == null) {
            return;
        }
        if (this.viewPager == viewPager) {
            return;
        }
        reset();
        this.viewPager = viewPager;
        this.searchResultMode = searchResultMode;
        registerPageListener();
        reapplyCurrentItem();
    }

    /**
     * Pages whose item has no view are skipped inside updateViewBlur.
     */
    public void refreshAllBlur() {
        for (int i = 0; i < ArrayUtils.size(adapterItems); i++) {
            View curView = getAdapterItemView(i);
            updateViewBlur(curView);
        }
    }

    /**
     * Anchors the coordinator to the page's nested and regular scroll views now, and again after
     * the next global layout, when the views have been laid out.
     */
    public void updateViewBlur(View curView) {
        if (curView == null) {
            return;
        }
        View nestScrollView = findNestScrollView(curView);
        View scrollView = findScrollView(curView, nestScrollView);
        commonLayout.setBlurAnchorViews(nestScrollView, scrollView);
        // Local copy, effectively final, so the anonymous listener can capture it.
        VCommonLayoutCoordinator commonLayout = this.commonLayout;
        commonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per updateViewBlur call.
                commonLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                commonLayout.setBlurAnchorViews(nestScrollView, scrollView);
            }
        });
    }

    /**
     * The positions are updated before the empty check so lastSelectedPosition stays right for the
     * multi-page scan; e.g. a jump from 0 to 4 leaves last 0 and selected 4.
     */
    @Override
    public void onPageSelected(int position) {
        lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        if (ArrayUtils.isEmpty(adapterItems)) {
            return;
        }
        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            LogUtils2.v(TAG, "onPageSelected: sb = " + sb);
        }
        updateBlurState(position, true);
    }

    /**
     * The state is stored before updateBlurState reads it. The width is taken again on every
     * change and is used by calculateAlpha as the full page width.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        viewPagerState = state;
        StringBuffer sb = new StringBuffer();
        viewPagerWidth = getViewPagerWidth();
        if (ArrayUtils.isEmpty(adapterItems)) {
            return;
        }
        int curPagerPos0 = getCurrentItem2();
        updateBlurState(curPagerPos0, false);
        if (DebugFlags.DEBUG) {
            int tagkey = ColorResUtils.getIdentifier(context, "view_cache_test_tag", "id");
            sb.append("mTargetViewPager  = " + StringUtils.toDebugString(viewPager) + ";");
            sb.append("mViewpagerState  = " + viewPagerState + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            sb.append("getCurrentItem  = " + curPagerPos0 + ";");
            View curBlurTargetScrollView = commonLayout.getCurBlurTargetScrollView();
            sb.append("\nfromViewCacheTestTag  = 【" + ViewCompatUtils.getTag(curBlurTargetScrollView, tagkey) + "】;");
            sb.append("fromTargetScrollView  = 【" + StringUtils.toDebugString(curBlurTargetScrollView) + "】;");
            int calculator_tagkey = R.id.tagkey_scrollview_calculator;
            sb.append("fromTargetCalculator  = 【" + StringUtils.toDebugString(ViewCompatUtils.getTag(curBlurTargetScrollView, calculator_tagkey)) + "】;");
            int blurkey = R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview;
            sb.append("fromTargetScrollViewTagBlur  = 【" + ViewCompatUtils.getTagOrDefault(curBlurTargetScrollView, blurkey, 0f) + "】;");
            LogUtils2.e(TAG, "onPageScrollStateChanged: sb = " + sb);
        }
        // With blur on, snapping between expanded and collapsed stays enabled; with blur off, it
        // is disabled only while the user is dragging.
        if (commonLayout.isBlurEnabled()) {
            commonLayout.setSnapExpandedCollapsedEnable(true);
        } else {
            commonLayout.setSnapExpandedCollapsedEnable(state != ViewPager.SCROLL_STATE_DRAGGING);
        }
    }

    /**
     * Index 0 of the returned size is used as the width.
     */
    private int getViewPagerWidth() {
        int[] size = ViewCompatUtils.getViewSize(viewPager);
        return size[0];
    }

    public boolean isSearchResultMode() {
        return searchResultMode;
    }

    /**
     * Removes the given item from adapterItems and is also called by setAdapterItems for items the
     * new list no longer contains.
     */
    public void removeItem(Object item) {
        ArrayUtils.remove(adapterItems, item);
    }
}
