/*
 * Static helpers for a coordinator-based common layout. They read scroll offsets, item counts,
 * span groups and reverse-layout state from the supported scrolling views, and pick the title, tab
 * and add-more layout resources from the coordinator's title settings and ROM checks.
 * setupBlurBinding is the main path: it anchors a view to the top or bottom target bar, puts the
 * bar and the view in one material group, then registers a listener on a VBlurLinearLayout bar
 * whose callbacks route through shouldApplyBlur, applyViewAlpha, setViewBackground and
 * updateTopTargetDivider. mergeScrollViewPadding flips the side for reversed RecyclerViews, stores
 * the total on the coordinator under a view tag, then applies it either as item decoration offsets
 * or as view padding. All state lives on the coordinator and its views, never in this class.
 */
package app.commonlayout.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import anchor.AnchorFlagUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ViewCompatUtils;
import scroll.BlurHelper;
import app.blur.scroll.SpaceItemDecoration;
import app.blur.scroll.SpacingProvider;
import debug.DebugFlags;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.ResourceHelper;
import com.torviria.core.utils.RomVersionHelper;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import java.util.Arrays;

/**
 * Utility methods for VCommonLayout.
 */
public abstract class CommonLayoutUtils {

    /**
     * A RecyclerView scrolls its children itself and leaves its own scrollY at 0, so its offset
     * comes from computeVerticalScrollOffset, which its layout manager supplies. A
     * NestedScrollView reports scrollY. Any other view, including a plain ScrollView or ListView,
     * gives 0.
     */
    public static int getScrollOffset(View rv){
        if(rv instanceof RecyclerView){
            return ((RecyclerView) rv).computeVerticalScrollOffset();
        }else if(rv instanceof NestedScrollView){
            return rv.getScrollY();
        }
        return 0;
    }

    /**
     * Returns the first decoration that is a SpacingProvider, or null if there is none.
     */
    public static SpacingProvider findDecoration(RecyclerView rv) {
        // Decorations are scanned in the order they were added, and the scan stops at the first
        // SpacingProvider. This lets mergeScrollViewPadding reuse that one instance instead of
        // stacking a new decoration on every call. With zero decorations the result is null.
        int count = rv.getItemDecorationCount();
        for (int index = 0; index < count; index++) {
            RecyclerView.ItemDecoration decoration = rv.getItemDecorationAt(index);
            if (decoration instanceof SpacingProvider) {
                return (SpacingProvider) decoration;
            }
        }
        return null;
    }

    /**
     * The argument does not affect the result: this always returns the same search-view stub
     * layout that getTitleAddMoreLayoutResId returns for add-more type 1.
     */
    public static int getTopViewStubLayoutResId(int titleAddMoreViewType) {
        return R.layout.child_top_viewstub_inflateview_vsarchview;
    }

    /**
     * Returns the span count of the list.
     *
     * @param layoutManager the list's layout manager
     * @return the span count, 1 for layout managers without spans
     */
    public static int getSpanCount2(RecyclerView.LayoutManager layoutManager) {
        // Any other layout manager, including LinearLayoutManager and null, counts as a single
        // span.
        int spanCount = 1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Returns the row (span group) that the given position belongs to.
     *
     * @param layoutManager the list's layout manager
     * @return the span group index, or the position itself if there are no span groups
     */
    public static int getSpanGroupIndex(RecyclerView.LayoutManager layoutManager, int index) {
        // Only a GridLayoutManager maps positions to rows, through its SpanSizeLookup. With
        // spanCount 3 and every item one span wide, position 7 falls in group 2 (7 / 3).
        // Staggered, linear and null layout managers return the position unchanged.
        int spanCount = getSpanCount2(layoutManager);
        int result = index;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            if (spanSizeLookup == null) {
                return index;
            }
            result = spanSizeLookup.getSpanGroupIndex(index, spanCount);
        }
        return result;
    }

    /**
     * Returns the number of items of a RecyclerView, ScrollView, NestedScrollView or ListView.
     */
    public static int getItemCount(View scrollView) {
        // For ScrollView and NestedScrollView the items are the children of the single direct
        // child, so a ScrollView holding a LinearLayout with 4 rows gives 4. The instanceof checks
        // also turn a missing child into 0.
        int itemCount = 0;

        if (scrollView instanceof RecyclerView) {
            final RecyclerView.Adapter adapter = ((RecyclerView) scrollView).getAdapter();
            if (adapter != null) {
                itemCount = adapter.getItemCount();
            }
        } else if (scrollView instanceof ScrollView) {
            View scrollLinearLayout = ViewHelper.getChildAt((ScrollView) scrollView, 0);
            if (scrollLinearLayout instanceof ViewGroup) {
                itemCount = ((ViewGroup) scrollLinearLayout).getChildCount();
            }
        } else if (scrollView instanceof androidx.core.widget.NestedScrollView) {
            View scrollLinearLayout = ViewHelper.getChildAt((androidx.core.widget.NestedScrollView) scrollView, 0);
            if (scrollLinearLayout instanceof ViewGroup) {
                itemCount = ((ViewGroup) scrollLinearLayout).getChildCount();
            } else {
                if (scrollLinearLayout != null) {
                    itemCount = 1;
                }
            }
        } else if (scrollView instanceof ListView) {
            final android.widget.Adapter adapter = ((ListView) scrollView).getAdapter();
            if (adapter != null) {
                itemCount = adapter.getCount();
            }
        }
        return itemCount;
    }

    /**
     * Returns the resource id of the title VTabLayout.
     */
    public static int getTitleTabLayoutResId(VCommonLayoutCoordinator scrollView) {
        // The coordinator's id is returned unchanged; 0 means no title tab layout.
        int titleTabType = scrollView.getTitleVTabLayoutResId();
        if (titleTabType == 0) {
            return 0;
        } else {
            return titleTabType;
        }
    }

    /**
     * Returns the layout resource id of the view added below the title, or -1 if there is none.
     */
    public static int getTitleAddMoreLayoutResId(VCommonLayoutCoordinator scrollView) {
        // Type 1 gives the built-in search-view stub, type 2 gives the coordinator's custom layout
        // id as stored, and any other type gives -1. The "none" value here is -1, while
        // getTitleLayoutResId uses 0.
        Context context = scrollView.getContext();
        int titleAddMoreType = scrollView.getTitleAddMoreViewType();
        float romVersion = scrollView.getRomVersion();
        if (titleAddMoreType == 1) {  // search view
            return R.layout.child_top_viewstub_inflateview_vsarchview;
        } else if (titleAddMoreType == 2) { // custom layout
            return scrollView.getTitleAddMoreViewLayoutResId();
        }
        return -1;
    }

    /**
     * Returns the layout resource id of the title, or 0 if no title layout is used.
     */
    public static int getTitleLayoutResId(VCommonLayoutCoordinator scrollView) {
        Context context = scrollView.getContext();
        int titleType = scrollView.getTitletype();
        float romVersion = scrollView.getRomVersion();
        int resId;
        // Types 0 and 1 are fixed. Types 2 and 4 choose the app bar layout when RomVersionHelper.g(context) or
        // RomVersionHelper.m() holds. Types 5 and 6 add a tab layout. Type 3 and any unknown type give 0.
        if (titleType == 0) {
            resId = R.layout.child_top_vtoolbar;
        } else if (titleType == 1) {
            resId = R.layout.child_top_appbarlayout;
        } else if (titleType == 2) {
            // Type 2 resolves like type 4, except that when neither ROM check holds it falls back
            // to the toolbar layout whatever the ROM version.
            if (RomVersionHelper.g(context)) {
                resId = R.layout.child_top_appbarlayout;
            } else if (RomVersionHelper.m()) {
                resId = R.layout.child_top_appbarlayout;
            } else {
                resId = R.layout.child_top_vtoolbar;
            }
        } else if (titleType == 4) {
            if (RomVersionHelper.g(context)) {
                return R.layout.child_top_appbarlayout;
            }
            if (RomVersionHelper.m()) {
                return R.layout.child_top_appbarlayout;
            }
            // The type 4 bounds are inclusive. When neither ROM check holds, romVersion 11.0 or
            // 11.5 yields 0, while 10.9 or 11.6 yields the toolbar layout.
            if (!(romVersion <= 11.5f && romVersion >= 11.0f)) {
                return R.layout.child_top_vtoolbar;
            }
            // rom versions 11.0 to 11.5 use no title layout
            resId = 0;
        } else if (titleType == 5 || titleType == 6) {
            resId = R.layout.child_top_appbarlayout_tablayout;
        } else {
            resId = 0;
        }
        return resId;
    }

    /**
     * Whether the view is a RecyclerView whose layout manager lays out its items in reverse.
     */
    public static boolean isReverseLayout(View scrollView) {
        // Only RecyclerViews can be reversed here, and a missing layout manager gives false.
        // GridLayoutManager is covered by the LinearLayoutManager branch because it extends it.
        if (!(scrollView instanceof RecyclerView)) {
            return false;
        }
        RecyclerView.LayoutManager mLayoutManager = ((RecyclerView) scrollView).getLayoutManager();
        boolean isReverseLayout = false;
        if (mLayoutManager instanceof LinearLayoutManager) {
            isReverseLayout = ((LinearLayoutManager) mLayoutManager).getReverseLayout();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            isReverseLayout = ((StaggeredGridLayoutManager) mLayoutManager).getReverseLayout();
        }
        return isReverseLayout;
    }

    /**
     * Whether the title has no type or uses the toolbar or app bar layout.
     */
    public static boolean isTitleLayoutToolbarOrAppBar(VCommonLayoutCoordinator scrollView) {
        // Type -1 counts as a match before any layout is resolved. Otherwise the tab types 5 and
        // 6, type 3, unknown types, and type 4 on ROM 11.0 to 11.5 when neither ROM check holds
        // all give false.
        if (scrollView.getTitletype() == -1) {
            return true;
        }
        int resId = getTitleLayoutResId(scrollView);
        if (resId == R.layout.child_top_vtoolbar) {
            return true;
        }
        return resId == R.layout.child_top_appbarlayout;
    }

    /**
     * Anchors the view with the given id to the top or bottom target bar and lets it follow
     * the bar's blur alpha, background and divider.
     *
     * @param isTop        true to bind to the top target bar, false for the bottom one
     * @param layoutBlurId id of the view to bind
     * @param heightBlur   flags evaluated through {@link AnchorFlagUtils}
     */
    public static void setupBlurBinding(boolean isTop, int layoutBlurId, int heightBlur, VCommonLayoutCoordinator scrollView) {
        // An invalid id, or a view that is not found, leaves everything unchanged and registers no
        // listener.
        if (!ColorResUtils.isValidResId(layoutBlurId)) {
            return;
        }
        final View layoutBlur = scrollView.findViewById(layoutBlurId);
        if (layoutBlur == null) {
            return;
        }
        // A view whose layout params are not CoordinatorLayout's cannot be anchored, so nothing
        // below runs for it.
        if (layoutBlur.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) layoutBlur.getLayoutParams();
            View targetView = null;
            if (isTop) {
                targetView = scrollView.getTargetTopBarView();
            } else {
                targetView = scrollView.getTargetBottomBarView();
            }
            if (isTop) {
                // Returning when the view is already anchored to this bar also skips the divider,
                // material group and listener setup. A repeated call therefore does not register
                // the listener a second time.
                if (lp.getAnchorId() == targetView.getId()) {
                    return;
                }
                lp.setAnchorId(targetView.getId());
                // Anchoring at the bar's bottom edge with gravity BOTTOM places the view directly
                // below the top bar, centered horizontally.
                lp.anchorGravity = Gravity.BOTTOM;
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutBlur.setLayoutParams(lp);
            } else {
                // A bottom bar that is itself a CoordinatorLayout child becomes the anchor, and
                // the view is placed against its top edge.
                if (targetView != null && targetView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    if (lp.getAnchorId() == targetView.getId()) {
                        return;
                    }
                    lp.setAnchorId(targetView.getId());
                    lp.anchorGravity = Gravity.TOP;
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    layoutBlur.setLayoutParams(lp);
                } else {
                    // A bar that cannot be an anchor is approximated instead. The view is pinned
                    // to the coordinator's bottom and lifted by getMeasuredSize(targetView)[1]; a
                    // value of 168 gives bottomMargin 168. An existing bottom gravity is the
                    // repeat-call check for this case.
                    if (lp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                        return;
                    }
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    lp.bottomMargin = ViewHelper.getMeasuredSize(targetView)[1];
                    layoutBlur.setLayoutParams(lp);
                }
            }
            // Moving the view to the end of the child order makes the coordinator draw it over the
            // scrolling content and its other children.
            scrollView.bringChildToFront(layoutBlur);

            // The flags are decoded once and captured by the listener below, so later changes to
            // heightBlur do not reach a listener that is already registered.
            boolean hideDivider = AnchorFlagUtils.hideDivider(heightBlur);
            boolean needBlurAlpha = AnchorFlagUtils.needBlurAlpha(heightBlur);
            boolean needBlurBackground = AnchorFlagUtils.needBlurBackground(heightBlur);

            // With the bar's divider hidden, the bound view draws the divider instead:
            // onDividerAlphaChanged passes the divider alpha to it through applyViewAlpha.
            if (hideDivider) {
                if (isTop) {
                    scrollView.setTopTargetViewDividerVisibility(false);
                } else {
                    scrollView.setBottomTargetViewDividerVisibility(false);
                }

            }
            // Top and bottom bindings use separate group ids. The bar and the bound view both join
            // the same group.
            final int materialGroupId = isTop ? com.torviria.widget.commonlayout.R.id.orginui_vcommonlayout_targettopview_materialgroupid : com.torviria.widget.commonlayout.R.id.orginui_vcommonlayout_targetbottomview_materialgroupid;

            setMaterialGroup(targetView, materialGroupId);
            setMaterialGroup(layoutBlur, materialGroupId);

            // Both identity checks are made once, at binding, and captured by the listener. They
            // select the search-result rules in shouldApplyBlur and the search-mode suppression in
            // the callbacks.
            final boolean isSearchResultAnchorBottomView = layoutBlur.getId() == scrollView.getTargetTopBarSearchViewResultAnchorBottomViewId();
            final boolean isAnchorBottomViewId = layoutBlur.getId() == scrollView.getTargetTopBarAnchorBottomViewId();

            // Bars of any other type keep the anchoring, divider and material group set above, but
            // get no listener, so the view never follows their blur changes.
            if (!(targetView instanceof VBlurLinearLayout)) {
                return;
            }

            VBlurLinearLayout blurLayout = (VBlurLinearLayout) targetView;
            boolean guaranteeOpFrequency = true;
            VBlurLinearLayout.d_2 backgroundListener = new VBlurLinearLayout.d_2() {

                private boolean isLayoutBlurEnabled() {
                    // This is read at each callback rather than captured, so onBlurAlphaChanged
                    // passes the bar's current o() state to applyViewAlpha as needBlurAlpha.
                    return blurLayout.o();
                }

                // search result views follow the bar while searching or in add-more mode,
                // all other views only while not searching
                private boolean shouldApplyBlur() {
                    boolean mode_search = scrollView.isSearchViewInSearchMode();
                    boolean mode_addable = scrollView.isSearchViewActive();
                    scrollView.isSearchViewInSearch();

                    boolean lAlaph = false;
                    boolean lblur;

                    // For example, a search-result view applies while the search view is active
                    // but not in search mode (lAlaph true). Any other view in search mode does not
                    // apply (lblur false).
                    if (isSearchResultAnchorBottomView) {
                        lAlaph = mode_addable || mode_search;
                        lblur = false;
                    } else {
                        lblur = mode_search == false;
                    }

                    boolean canApply = lAlaph || lblur;
                    return canApply;
                }

                @Override
                public void onBlurAlphaChanged(float blurAlpha) {
                    // The checks run in order: first the rule from shouldApplyBlur, then the
                    // anchor-bottom view is held back while in search mode, then only views bound
                    // with the blur-alpha flag change.
                    if (!shouldApplyBlur()) {
                        return;
                    }
                    if (isAnchorBottomViewId && scrollView.isSearchViewInSearchMode()) {
                        return;
                    }
                    if (needBlurAlpha) {
                        // needAlpha is false here, so applyViewAlpha skips every branch gated on
                        // needAlpha.
                        applyViewAlpha(layoutBlur, isTop, blurAlpha, isLayoutBlurEnabled(), false);
                    }
                }

                @Override
                public void onMaterialDrawableChanged(Drawable materialDrawable) {
                    if (!needBlurBackground) {
                        return;
                    }
                    Drawable layoutDrawable = layoutBlur.getBackground();
                    if (!shouldApplyBlur()) {
                        return;
                    }
                    if (isAnchorBottomViewId && scrollView.isSearchViewInSearchMode()) {
                        return;
                    }
                    // Together with the check above, the anchor-bottom view takes the bar's
                    // material only when the search view is neither in search mode nor active.
                    if(isAnchorBottomViewId && !scrollView.isSearchViewInSearchMode() && scrollView.isSearchViewActive()){
                        return ;
                    }
                    final int colorLayout;
                    // A ColorDrawable material becomes a plain color, and null becomes
                    // transparent. Any other drawable is copied onto the view through
                    // setViewBackground, which ends the call.
                    if (materialDrawable instanceof ColorDrawable) {
                        colorLayout = ((ColorDrawable) materialDrawable).getColor();
                    } else if (materialDrawable != null) {
                        setViewBackground(layoutBlur, materialDrawable);
                        return;
                    } else {
                        colorLayout = Color.TRANSPARENT;
                    }

                    // The color is applied without replacing the view's background shape. A
                    // ColorDrawable is reset only when the color differs. A LayerDrawable has its
                    // first layer recolored (setColor for a GradientDrawable, a tint otherwise),
                    // so its other layers stay. Any other or missing background is replaced by a
                    // new ColorDrawable.
                    if (layoutDrawable instanceof ColorDrawable) {
                        if (colorLayout != ((ColorDrawable) layoutDrawable).getColor()) {
                            layoutBlur.setBackgroundColor(colorLayout);
                        }
                    } else if (layoutDrawable instanceof LayerDrawable) {
                        Drawable firstLayer = ((LayerDrawable) layoutDrawable).getDrawable(0);
                        if (firstLayer instanceof GradientDrawable) {
                            ((GradientDrawable) firstLayer).setColor(colorLayout);
                        } else {
                            ViewHelper.setTintList(firstLayer, ColorStateList.valueOf(colorLayout));
                        }
                    } else {
                        ViewHelper.setBackground(layoutBlur, new ColorDrawable(colorLayout));
                    }
                }

                @Override
                public void c(boolean isByOp) {
                    shouldApplyBlur();
                }

                @Override
                public void onDividerAlphaChanged(float dividerAlpha) {
                    // Divider visibility is updated before the canApply check, so the top bar's
                    // divider can be shown again while the view is not following the bar.
                    boolean canApply = shouldApplyBlur();

                    updateTopTargetDivider(isTop, isSearchResultAnchorBottomView, isAnchorBottomViewId, scrollView, hideDivider, canApply, dividerAlpha);

                    if (!canApply) {
                        return;
                    }

                    if (hideDivider) {
                        // The view receives the divider alpha only when the divider-hiding flag is
                        // set. needBlurAlpha is false here, so the branches gated on it are
                        // skipped.
                        applyViewAlpha(layoutBlur, isTop, dividerAlpha, false, true);
                    }
                }

            };
            blurLayout.setBlurChangeListener(guaranteeOpFrequency, backgroundListener);

        }
    }

    public static void setMaterialGroup(final View view, int materialGroup) {
        // A VBlurLinearLayout takes the group id itself. Any other view is passed to
        // BlurMaterialUtils, followed by the T(view, false) call.
        if (view instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) view).setMaterialGroupId(materialGroup);
        } else {
            BlurMaterialUtils.setMaterialGroup(view, materialGroup);
            BlurMaterialUtils.T(view, false);
        }
    }

    /**
     * Applies the blur alpha and/or the divider alpha to the given view.
     */
    public static void applyViewAlpha(View target, boolean isTop, float dividerAlpha, boolean needBlurAlpha, boolean needAlpha) {
        // The first matching type wins, and views of any unlisted type are left alone. The single
        // float is used for every alpha set here, whether blur or divider.
        if (target instanceof VLinearMenuView) {
            VLinearMenuView vLinearMenuView = (VLinearMenuView) target;
            if (needBlurAlpha) {
                vLinearMenuView.setVLinearMenuViewBlureAlpha(dividerAlpha);
            } else if (vLinearMenuView.getLinearMenuType() == 1 && needAlpha) {
                vLinearMenuView.setBlurAndAlpha(dividerAlpha, 1.0f);
            }
        } else if (target instanceof VBottomNavigationView) {
            VBottomNavigationView bottomView = (VBottomNavigationView) target;
            // The navigation view's divider line is made visible on every call, and both alphas
            // can apply in the same call.
            bottomView.setDividerLineVisibility(true);
            if (needBlurAlpha) {
                BlurMaterialUtils.setBlurAlpha(bottomView, dividerAlpha);
            }
            if (needAlpha) {
                bottomView.setDividerLineAlpha(dividerAlpha);
            }
        } else if (target instanceof VBlurLinearLayout) {
            VBlurLinearLayout vBlurLinearLayout = (VBlurLinearLayout) target;
            // v(true) and setDividerBottom(isTop) run on every call, whatever the flags. With both
            // flags set, the two-argument setDividerAlpha is used instead of separate calls.
            vBlurLinearLayout.v(true);
            vBlurLinearLayout.setDividerBottom(isTop);
            if (needBlurAlpha) {
                vBlurLinearLayout.setDividerAlpha(dividerAlpha, needAlpha);
            } else if (needAlpha) {
                vBlurLinearLayout.setDividerAlpha(dividerAlpha);
            }
        } else if(target instanceof VBlurRelativeLayout){
            VBlurRelativeLayout vBlurRelativeLayout = (VBlurRelativeLayout) target;
            if (needBlurAlpha) {
                vBlurRelativeLayout.setBlurAlpha(dividerAlpha);
            } else if (needAlpha) {
                vBlurRelativeLayout.setDividerAlpha(dividerAlpha);
            }
        } else if (target instanceof VTabLayout) {
            VTabLayout tabLayout = (VTabLayout) target;
            if (needBlurAlpha) {
                BlurMaterialUtils.setBlurAlpha(tabLayout, dividerAlpha);
            }
            if (needAlpha) {
                tabLayout.setDividerAlpha(dividerAlpha);
            }
        } else if(target instanceof BlurHelper){
            // A BlurHelper ignores both flags and receives the value routed by bar side.
            if(isTop == true){
                ((BlurHelper) target).onTopAlphaChanged(dividerAlpha);
            }else{
                ((BlurHelper) target).onBottomAlphaChanged(dividerAlpha);
            }
        }
    }

    /**
     * Whether the view is a NestedScrollView tagged as a blank view.
     */
    public static boolean isBlankView(View view) {
        // Only a NestedScrollView can be a blank view. An untagged one reads the default FALSE and
        // so is not blank.
        if (!(view instanceof androidx.core.widget.NestedScrollView)) {
            return false;
        } else {
            return (boolean) ViewHelper.getTag(view, com.torviria.core.R.id.torviria_vcore_isblankview_rom16_0, Boolean.FALSE);
        }
    }

    /**
     * Applies paddingBlur as the top or bottom padding (or item decoration offset) of the scroll view.
     *
     * @param view             the scroll view
     * @param paddingBlur      the padding to apply
     * @param isBlurPaddingTop whether the padding is applied at the top or at the bottom
     * @param currentScrollDy  the current scroll distance, used to scroll back when the view cannot scroll
     */
    public static void mergeScrollViewPadding(final VCommonLayoutCoordinator scrollView, final View view,
                                              int paddingBlur, boolean isBlurPaddingTop, int currentScrollDy) {
        if (view == null) {
            return;
        }
        // The coordinator's blank view never receives blur padding. The valid-id check stops an
        // unset blank-view id from matching a view.
        if (ViewHelper.getId(view) == scrollView.getTargetVBlankViewId() && ColorResUtils.isValidResId(scrollView.getTargetVBlankViewId())) {
            return;
        }
        boolean isRecyclerView = view instanceof RecyclerView;  // a reversed layout swaps top and bottom
        if (isRecyclerView) {
            if (isReverseLayout(view)) {
                isBlurPaddingTop = !isBlurPaddingTop;
            }
        }
        if (isBlurPaddingTop) {
            // The total is stored under the side chosen after the reverse flip and before any
            // early return below. The tag therefore holds the latest request even when nothing
            // else changes.
            ViewHelper.setTag(scrollView, R.id.orginui_vcommonlayout_toptargetview_blur_paddingtop_total, paddingBlur);
        } else {
            ViewHelper.setTag(scrollView, R.id.orginui_vcommonlayout_toptargetview_blur_paddingbottom_total, paddingBlur);
        }
        // Debug logging only; the new Exception supplies a stack trace to the log entry.
        if (DebugFlags.DEBUG) {
            VToolbar titleView = scrollView.getVToolbar();
            View layoutTop = scrollView.getTargetTopBarView();
            CoreLog.e("VCommonLayoutUtils", "mergeScrollViewPaddingTopBottom: sb = "
                    + new StringBuffer()
                    .append("getTitleViewText  = " + titleView.getTitleViewText() + ";")
                    .append("scrollView  = " + ResourceHelper.describeView(view) + ";")
                    .append("isBlurPaddingTop  = " + isBlurPaddingTop + ";")
                    .append("paddingBlur  = " + paddingBlur + ";")
                    .append("currentScrollDy  = " + currentScrollDy + ";")
                    .append("measureWH  = " + Arrays.toString(ViewHelper.getMeasuredSize(layoutTop)) + ";"), new Exception());
        }
        // Nested scrolling is reset from the coordinator's setting on every call, including calls
        // that return early below.
        ViewHelper.setNestedScrollingEnabled(view, scrollView.getBlurScrollSetting());
        // RecyclerViews in padding-top-view mode take the space as decoration offsets instead of
        // padding. The SpacingProvider already attached is reused; otherwise a SpaceItemDecoration
        // is created, and the cast below requires it to be a SpacingProvider.
        if (isRecyclerView && scrollView.isVScrollViewPaddingTopView()) {
            RecyclerView rv = (RecyclerView) view;
            RecyclerView.ItemDecoration decoration = (RecyclerView.ItemDecoration) findDecoration(rv);
            if (decoration == null) {
                decoration = new SpaceItemDecoration();
            }
            SpacingProvider provider = (SpacingProvider) decoration;
            if (isBlurPaddingTop) {
                // An unchanged offset returns before the decoration is touched. For example, a
                // stored top offset of 120 with paddingBlur 120 does nothing, while paddingBlur
                // 150 updates it.
                if (paddingBlur == provider.getTopOffset()) {
                    return;
                }
                provider.setTopOffset(paddingBlur);
            } else {
                if (paddingBlur == provider.getBottomOffset()) {

                    return;
                }
                provider.setBottomOffset(paddingBlur);
            }
            // Removing and re-adding the decoration makes the RecyclerView recompute item offsets
            // with the new value, and keeps a single copy of it in the decoration list.
            rv.removeItemDecoration(decoration);
            rv.addItemDecoration(decoration);
            ViewHelper.x0(rv, true);
            return;
        } else {
            // Other views, and RecyclerViews outside that mode, use real padding. Each side
            // returns early when the value read from getPaddingStartEnd already equals
            // paddingBlur, so a repeat call changes nothing.
            if (!isBlurPaddingTop) {
                int dw[] = ViewHelper.getPaddingStartEnd(view);
                if (dw[1] == paddingBlur) {
                    return;
                }
                ViewHelper.setPaddingTop(view, paddingBlur);

            } else {
                StringBuffer sb = new StringBuffer();
                // The debug text records the scroll and padding values before the padding changes,
                // so they can be compared with the after value logged below.
                if (DebugFlags.DEBUG) {
                    sb.append("activity = " + StringUtils.toDebugString(ViewCompatUtils.getActivity(scrollView.getContext())) + ";");
                    sb.append("scrollView = " + view + ";");
                    sb.append("getScrollY = " + view.getScrollY() + ";");
                    sb.append("getPaddingTop  = " + view.getPaddingTop() + ";");
                    sb.append("currentScrollDy = " + currentScrollDy + ";");
                }
                // a scroll distance equal to the negated top padding means the view could not scroll
                boolean isRecyclerViewNotScroll = view.getPaddingTop() == -currentScrollDy;
                int pr[] = ViewHelper.getPaddingStartEnd(view);
                if(pr[0] == paddingBlur) {
                    return ;
                }
                ViewHelper.setPaddingBottom(view, paddingBlur);
                if (DebugFlags.DEBUG) {
                    CoreLog.d("VCommonLayoutUtils", "mergeScrollViewPaddingTopBottom: sb = " + sb.append("isRecyclerViewNotScroll = " + isRecyclerViewNotScroll + ";")
                            .append("getPaddingTop-aft  = " + view.getPaddingTop() + ";"));
                }
                // The view is scrolled by -paddingBlur - currentScrollDy only when it could not
                // scroll or had not scrolled, and the coordinator asks to refresh by top. With
                // paddingTop 200, currentScrollDy -200 and paddingBlur 200, the shift is -200 -
                // (-200) = 0. With currentScrollDy 0 and paddingBlur 150, it is -150.
                if ((isRecyclerViewNotScroll || currentScrollDy == 0) && scrollView.isRefreshScrollByTop()) {
                    scrollViewBy(view, 0, -paddingBlur - currentScrollDy);
                    ViewHelper.x0(view, true);
                }
            }
        }
    }

    public static void scrollViewBy(View view, int x, int y){
        // Any Throwable from the view's scrollBy is swallowed, and the call returns normally.
        try{
            view.scrollBy(x, y);
        }catch (Throwable e){

        };
    }

    /**
     * Returns a mutable version of the drawable.
     *
     * @param drawable the drawable, may be null
     * @param clone    true to create a new instance from the constant state; falls back to mutate() when there is none
     * @return the mutated or new drawable, or null if drawable is null
     */
    public static Drawable mutateDrawable(Drawable drawable, boolean clone) {
        if (drawable == null) {
            return null;
        }
        if (!clone) {
            // mutate() may return the same instance, so without clone the caller's drawable itself
            // can change.
            return drawable.mutate();
        }
        final Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable.mutate(); // no constant state to copy from
        } else {
            // newDrawable yields a separate instance built from the constant state.
            return constantState.newDrawable();
        }
    }

    public static void setViewBackground(View layoutBlur, Drawable materialDrawable) {
        // The material drawable is always cloned, so the view does not hold the bar's own
        // instance.
        materialDrawable = mutateDrawable(materialDrawable, true);
        ViewHelper.setBackground(layoutBlur, materialDrawable);
    }

    /**
     * Updates the visibility of the top target view's divider.
     */
    private static void updateTopTargetDivider(boolean isTop, boolean isSearchResultAnchorBottomView, boolean isAnchorBottomViewId, VCommonLayoutCoordinator scrollView, boolean hideDivider, boolean canApply, float alpha) {
        // Only top bindings created with the divider-hiding flag change anything here; bottom
        // bindings never reach a setter.
        if (!hideDivider) {
            return;
        }
        if (isTop) {
            // The top divider comes back only when the bound view is not following the bar, and it
            // is one of the two anchor views while the other is absent. For example, the
            // anchor-bottom view in search mode, with no search-result view attached, shows the
            // divider. Every other case hides it.
            if (!canApply && isAnchorBottomViewId && scrollView.getTargetTopBarSearchViewResultAnchorBottomView() == null) {
                scrollView.setTopTargetViewDividerVisibility(true);
            } else if (!canApply && isSearchResultAnchorBottomView && scrollView.getTargetTopBarAnchorBottomView() == null) {
                scrollView.setTopTargetViewDividerVisibility(true);
            } else {
                scrollView.setTopTargetViewDividerVisibility(false);
            }
        }
    }

    /**
     * Updates the blur alpha and divider alpha of the blur view.
     *
     * @param coordinatorLayout the common layout
     * @param blurView          the view to update, only a VBlurLinearLayout is handled
     * @param alphaFinal        the alpha to apply
     */
    public static void updateBlurAlpha(VCommonLayoutCoordinator coordinatorLayout, View blurView, float alphaFinal){
        // Views other than VBlurLinearLayout are left unchanged.
        if(!(blurView instanceof VBlurLinearLayout)){
            return ;
        }
        Context context = coordinatorLayout.getContext();
        boolean isExpandSearchView = coordinatorLayout.isSearchViewInSearchMode();
        VBlurLinearLayout vBlurContainer = (VBlurLinearLayout) blurView;
        boolean supportDiv = coordinatorLayout.isTopTargetViewDividerVisible();
        // The first branch is taken when o() holds. The second is for RomVersionHelper.d(). Any other case uses
        // alphaFinal as the divider alpha directly.
        if (vBlurContainer.o()) {
            vBlurContainer.v(supportDiv);
            if(isExpandSearchView){
                // When blur alpha has already reached 1, setBlurAlpha is called instead of
                // setDividerAlpha. The divider still follows alphaFinal.
                if(vBlurContainer.getBlurAlpha() < 1.0f){
                    vBlurContainer.setDividerAlpha(alphaFinal, false);
                }else{
                    vBlurContainer.setBlurAlpha(1.0f, true, false);
                }
                vBlurContainer.setDividerAlpha(alphaFinal);
            }else{
                vBlurContainer.setBlurAlphaAndMaterialAlpha(alphaFinal);
            }
        } else if (RomVersionHelper.d()) {
            if (RomVersionHelper.j(context)) {
                vBlurContainer.v(supportDiv);
                vBlurContainer.setDividerAlpha(alphaFinal);
            } else if (RomVersionHelper.i(context)) {
                // Here alphaFinal only feeds v(), as false when it is 0, and the divider alpha is
                // fixed at 1f. So 0.3 and 1.0 give the same divider alpha. In the next branch
                // alphaFinal is not used.
                vBlurContainer.v(supportDiv && alphaFinal != 0);
                vBlurContainer.setDividerAlpha(1f);
            } else {
                vBlurContainer.v(supportDiv);
                vBlurContainer.setDividerAlpha(1f);
            }
        } else {
            vBlurContainer.v(supportDiv);
            vBlurContainer.setDividerAlpha(alphaFinal);
        }
    }

    /**
     * Sets the fast scroller's top and bottom padding to the heights of the given rects.
     */
    public static void updateFastScrollerPadding(View view, Rect topRect, Rect bottomRect) {
        // Only a VRecyclerView has fast-scroller padding; other views are ignored.
        if (!(view instanceof VRecyclerView)) {
            return;
        }
        VRecyclerView recyclerView = (VRecyclerView) view;
        Rect currentPadding = recyclerView.getVFastSCrollerPadding();
        // Working on a copy keeps currentPadding unchanged for the comparison below. A null rect
        // leaves that side as it was, and left and right always keep their values. For example, a
        // topRect 168 px tall sets top to 168; if top and bottom already match, the setter is
        // skipped.
        Rect padding = new Rect(currentPadding);
        if (topRect != null) {
            padding.top = topRect.height();
        }
        if (bottomRect != null) {
            padding.bottom = bottomRect.height();
        }
        if (padding.equals(currentPadding)) {
            return;
        }
        recyclerView.setVFastSCrollerPadding(padding);
    }
}
