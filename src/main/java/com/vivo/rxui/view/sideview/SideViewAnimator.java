/*
 * Moves, scales and shows or hides a side toggle button so that it lines up with the title and
 * navigation button of a collapsing toolbar, and adjusts the title's start padding to match.
 * applyShowState is the entry point and picks one of two paths from whether the side view is
 * shown. When it is hidden, setupToolbar runs first to fill widthRatio and configure the
 * navigation view. applyCollapseProgress(1.0f) then places the button, and applyFinalState is
 * posted to run later on the view's message queue. When it is shown, applyHiddenState,
 * applyTransition(1.0f) and restoreTitlePaddingStart run in that order. Every placement method
 * reads the shared coordinator field and returns early while it is null.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.MathUtils;
import android.view.View;

import androidx.appcompat.widget.view.VToolbarMultiNavigationView;

import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.LayoutMathUtils;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;
import com.vivo.libresponsive.R;

import collapsing.CollapsingItem;
import collapsing.CollapsingListener;
import util.DisplayUtils;
import priority.PriorityUtils;

import java.lang.ref.WeakReference;

/**
 * Both animation methods take a progress from 0 to 1 and interpolate the button's translation,
 * scale and the title padding linearly between two end values.
 */
public class SideViewAnimator {
    private SideView sideView;
    private WeakReference coordinatorRef = null;
    /**
     * Read by every method that touches the toolbar; each of them returns early or gets 0 padding
     * when this is null.
     */
    private VCommonLayoutCoordinator coordinator = null;
    private int showState = 0;
    /**
     * Expanded width divided by collapsed width, set in setupToolbar. While it is still 0, the
     * scale formulas reduce to 1 - progress in applyCollapseProgress and to progress in
     * applyTransition, so the button shrinks to scale 0 at one end.
     */
    private float widthRatio = 0.0f;
    /**
     * Handed to the toolbar as its multi-navigation icon in setupToolbar.
     */
    private Drawable multiNavIcon = null;
    private VAppBarLayout.OffsetChangedListener offsetListener = null;
    private Context context = null;

    protected SideViewAnimator(SideView sideView, Context context) {
        this.sideView = sideView;
        this.context = context;
    }

    protected void reset() {
        releaseCoordinatorRef();
    }

    /**
     * Returns the cached coordinator; when it is null, releaseCoordinatorRef is called first and
     * the field is read again.
     */
    protected VCommonLayoutCoordinator getCoordinator() {
        VCommonLayoutCoordinator coordinator = this.coordinator;
        if (coordinator != null) {
            return coordinator;
        }
        releaseCoordinatorRef();
        return this.coordinator;
    }

    private SideViewTag releaseCoordinatorRef() {
        WeakReference weakReference = this.coordinatorRef;
        if (weakReference != null && weakReference.get() != null) {
        }
        return null;
    }

    /**
     * Places the side button for a collapse progress from 0 to 1. It sets a vertical offset toward
     * the title center, slides the button horizontally, sets the title padding and scales the
     * button toward the navigation button's collapsed size.
     */
    protected void applyCollapseProgress(float collapseProgress) {
        boolean isExpanded;
        VCoordinatorLayout vCoordinatorLayout = this.coordinator;
        if (vCoordinatorLayout == null) {
            return;
        }
        VAppBarLayout appBarLayout = vCoordinatorLayout.getAppBarLayout();
        String deviceType = this.sideView.deviceInfo.getDeviceType();
        int foldState = this.sideView.deviceInfo.getFoldState();
        // A phone or foldable device in any fold state other than 1 takes the isExpanded path: the
        // app bar is forced collapsed and the vertical offset is zeroed instead of computed.
        if (("phone".equals(deviceType) || "foldable".equals(deviceType)) && foldState != 1) {
            isExpanded = true;
        } else {
            isExpanded = false;
        }
        if (isExpanded && appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
        // The offset is computed only while the app bar is not near collapsed. Example: a title at
        // top 200 with height 40 has its center at 200 + 1 + 20 = 221, and a button at top 180
        // with height 60 has its center at 210, so the gap is 11 plus getToggleBtnTransY, minus
        // collapsingItemOffset.
        if (appBarLayout != null && !appBarLayout.isNearCollapsed() && !isExpanded) {
            VToolbar toolbar = this.coordinator.getVToolbar();
            int lineOffsetY = 1;
            int[] titleStartTopXY = new int[2];
            toolbar.getTitleTextView().getLocationOnScreen(titleStartTopXY);
            int titleHeight = toolbar.getTitleTextView().getHeight();
            int titleStartY = titleStartTopXY[1];
            int[] toggleButtonTopXY = new int[2];
            this.sideView.getSideBtn().getLocationOnScreen(toggleButtonTopXY);
            int toggleButtonHeight = this.sideView.getSideBtn().getHeight();
            int toggleButtonStartY = toggleButtonTopXY[1];
            float collapsingItemOffset = 0.0f;
            // collapsingItemOffset is half the height the button gained from its current scale.
            // For example, an expanded height of 40 at scaleX 1.5 gives 40 * 0.5 / 2 = 10. The
            // offset percent is pushed to the item before its sizes are read, so they match the
            // current collapse.
            if (toolbar.getMultiNavButtonView() instanceof CollapsingListener) {
                VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
                CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
                float currentOffsetPercent = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                navCollapsingItem.setOffsetPercent(currentOffsetPercent);
                float originalHeight = navCollapsingItem.getExpandedSizes()[1];
                collapsingItemOffset = (originalHeight * (this.sideView.getSideBtn().getScaleX() - 1.0f)) / 2.0f;
            }
            int titleOffsetY = lineOffsetY;
            // Vertical distance between the title center and the side button center
            float translationY = this.sideView.getToggleBtnTransY() + Math.abs(titleStartY + titleOffsetY + (titleHeight / 2.0f) - toggleButtonStartY - (toggleButtonHeight / 2.0f)) - collapsingItemOffset;
            SideView sideView = this.sideView;
            // The offset grows in proportion to the progress, so progress 0 leaves the button in
            // place and progress 1 applies the full gap.
            sideView.setSideBtnTranslationY(translationY * collapseProgress);
        } else if (appBarLayout != null && (appBarLayout.isNearCollapsed() || isExpanded)) {
            // A near-collapsed app bar, or a phone-like device, keeps the button at zero vertical
            // offset.
            this.sideView.setSideBtnTranslationY(0.0f);
        }
        float startTranslationX = this.sideView.getContext().getResources().getDimensionPixelSize(R.dimen.torviria_rxui_sidecontrolbutton_translationX_pad_os6_0);
        // The start offset points away from the layout direction: negative in left-to-right
        // layouts and positive in right-to-left ones.
        if (!this.sideView.isRtl) {
            startTranslationX = -startTranslationX;
        }
        float endTranslationX = 0.0f - startTranslationX;
        SideView sideView2 = this.sideView;
        // Slides from startTranslationX at progress 0 to 0 at progress 1. For example, a dimension
        // of 24 in a left-to-right layout gives -24, then -12 at 0.5, then 0.
        sideView2.setSideBtnTranslationX(startTranslationX + (endTranslationX * collapseProgress));
        VToolbar toolbar2 = this.coordinator.getVToolbar();
        // Title padding uses the min variant here and is left unchanged when the side show type is
        // 0.
        if (toolbar2 != null && this.sideView.getSideShowType() != 0) {
            toolbar2.setTitlePaddingStart(computeMinTitlePaddingStart(this.coordinator, collapseProgress));
        }
        // Only the scale uses the clamped progress; the translations above use the raw value.
        float constrainedAlpha = MathUtils.constrain(collapseProgress, 0.0f, 1.0f);
        if (toolbar2.getMultiNavButtonView() instanceof CollapsingListener) {
            VToolbarMultiNavigationView navigationView2 = (VToolbarMultiNavigationView) toolbar2.getMultiNavButtonView();
            CollapsingItem navCollapsingItem2 = navigationView2.getCollapsingItem();
            float currentOffsetPercent2 = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            navCollapsingItem2.setOffsetPercent(currentOffsetPercent2);
            float[] collapsingPadding = navCollapsingItem2.getPivot();
            float navBtnScale = navCollapsingItem2.getScale() * navCollapsingItem2.getScale();
            // Scale runs from 1 at progress 0 to (navScale * widthRatio)^2 at progress 1. For
            // example, with a nav scale of 1 and a ratio of 1.5, it reaches 2.25 at the end and
            // 1.625 at the midpoint.
            float finalScale = ((navBtnScale * this.widthRatio) * this.widthRatio) - 1.0f;
            float scale = 1.0f + (constrainedAlpha * finalScale);
            this.sideView.getSideBtn().setScaleX(scale);
            this.sideView.getSideBtn().setScaleY(scale);
            this.sideView.getSideBtn().setPivotX(collapsingPadding[0]);
            // Pivot X comes from the collapsing item's pivot and pivot Y from the button's own
            // vertical center, so the button grows around its middle height.
            this.sideView.getSideBtn().setPivotY(this.sideView.getSideBtn().getHeight() / 2.0f);
        }
    }

    /**
     * Refreshes the navigation item's offset for the current collapse percent, and does nothing if
     * the app bar, toolbar or navigation view is missing. It assumes the navigation view is a
     * VToolbarMultiNavigationView.
     */
    private static void updateCollapsingItem(VCommonLayoutCoordinator commonLayoutCoordinator) {
        VAppBarLayout appBarLayout = commonLayoutCoordinator.getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        VToolbar toolbar = commonLayoutCoordinator.getVToolbar();
        if (toolbar == null) {
            return;
        }
        View navButtonView = toolbar.getMultiNavButtonView();
        if (navButtonView == null) {
            return;
        }
        float currentOffsetPercent = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
        VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
        CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
        // Only items still holding the -9999 placeholder get updated here
        if (navCollapsingItem.getLastOffsetPercent() != -9999.0f) {
            return;
        }
        LayoutMathUtils.updateOffset(navigationView, currentOffsetPercent, navCollapsingItem.getOffset());
    }

    /**
     * Title padding that starts at the full navigation-area width at progress 0 and moves to the
     * max dimension at progress 1. That width is the content inset plus the item's start padding,
     * the view's left and right padding and the title-to-navigation margin. For example, a width
     * of 56 and a target of 80 give 62 at progress 0.25. It returns 0 without a toolbar or app
     * bar.
     */
    private static int computeMaxTitlePaddingStart(VCommonLayoutCoordinator commonLayoutCoordinator, float collapseProgress) {
        VToolbar toolbar = commonLayoutCoordinator.getVToolbar();
        if (toolbar == null) {
            return 0;
        }
        VAppBarLayout appBarLayout = commonLayoutCoordinator.getAppBarLayout();
        if (appBarLayout == null) {
            return 0;
        }
        Context context = toolbar.getContext();
        VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
        int[] padding = ViewCompatUtils.getHorizontalPadding(navigationView);
        float[] startEndPadding = {0.0f, 0.0f};
        if (navigationView != null) {
            CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
            float currentOffsetPercent = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            // Updating the offset percent first makes getStartEndPadding reflect the current
            // collapse.
            navCollapsingItem.setOffsetPercent(currentOffsetPercent);
            startEndPadding = navCollapsingItem.getStartEndPadding();
        }
        float rawStart = toolbar.getMultiNaviContentInset(false) + startEndPadding[0] + padding[0] + padding[1] + toolbar.getMarginBetweenTitleAndNavigation(false);
        float endStart = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_rxui_toolbar_paddingStart_max_pad_os6_0);
        return Math.round(rawStart + ((endStart - rawStart) * collapseProgress));
    }

    /**
     * Starts at the content inset alone and moves toward the min dimension plus the same
     * navigation-area extras. For example, an inset of 16, a dimension of 24 and extras of 40 give
     * a target of 64, and 16 + 48 * 0.5 = 40 at progress 0.5.
     */
    private static int computeMinTitlePaddingStart(VCommonLayoutCoordinator commonLayoutCoordinator, float collapseProgress) {
        VToolbar toolbar = commonLayoutCoordinator.getVToolbar();
        if (toolbar == null) {
            return 0;
        }
        VAppBarLayout appBarLayout = commonLayoutCoordinator.getAppBarLayout();
        if (appBarLayout == null) {
            return 0;
        }
        Context context = toolbar.getContext();
        VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
        int[] padding = ViewCompatUtils.getHorizontalPadding(navigationView);
        float[] startEndPadding = {0.0f, 0.0f};
        if (navigationView != null) {
            CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
            float currentOffsetPercent = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
            navCollapsingItem.setOffsetPercent(currentOffsetPercent);
            startEndPadding = navCollapsingItem.getStartEndPadding();
        }
        float contentInset = toolbar.getMultiNaviContentInset(false);
        float endStart = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_rxui_toolbar_paddingStart_min_pad_os6_0);
        return Math.round(contentInset + (endStart + startEndPadding[0] + padding[0] + padding[1] + toolbar.getMarginBetweenTitleAndNavigation(false) - contentInset) * collapseProgress);
    }

    /**
     * The same width sum as the max variant at progress 0, but the item's offset percent is not
     * refreshed, so it uses whatever padding the item last held, and no app bar is needed.
     */
    private static int computeBaseTitlePaddingStart(VCommonLayoutCoordinator commonLayoutCoordinator) {
        VToolbar toolbar = commonLayoutCoordinator.getVToolbar();
        if (toolbar == null) {
            return 0;
        }
        toolbar.getContext();
        VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
        int[] padding = ViewCompatUtils.getHorizontalPadding(navigationView);
        float[] startEndPadding = {0.0f, 0.0f};
        if (navigationView != null) {
            CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
            startEndPadding = navCollapsingItem.getStartEndPadding();
        }
        float result = toolbar.getMultiNaviContentInset(false) + startEndPadding[0] + padding[0] + padding[1] + toolbar.getMarginBetweenTitleAndNavigation(false);
        return Math.round(result);
    }

    /**
     * Entry point that applies the whole visual state for the current visibility of the side view.
     */
    protected void applyShowState() {
        getCoordinator();
        int showType = this.sideView.getShowType();
        if (!this.sideView.isSideShown()) {
            // A show type of 2 combined with a visibility preference of -1 skips the setup path
            // and goes straight to the final state.
            if (showType == 2 && this.sideView.getPreferSwitchBtnVisibility() == -1) {
                applyFinalState();
            } else {
                // The order matters: setupToolbar fills widthRatio and the item sizes that
                // applyCollapseProgress reads.
                resetState();
                setupToolbar();
                applyCollapseProgress(1.0f);
                reset();
                // The final state is posted rather than called, so it runs after the work already
                // queued on the view's message queue.
                this.sideView.post(new Runnable() {
                    @Override
                    public void run() {
                        SideViewAnimator.this.applyFinalState();
                    }
                });
            }
        } else {
            // With the side view shown, the button is set to the end of the transition at progress
            // 1: no vertical offset, scale 1 and the max padding.
            resetState();
            applyHiddenState();
            applyTransition(1.0f);
            restoreTitlePaddingStart();
        }
    }

    /**
     * Gives the title its base padding and removes the navigation view from layout. It returns
     * early when the coordinator, the toolbar or the navigation view is missing.
     */
    protected void applyHiddenState() {
        VCoordinatorLayout coordinatorLayout = this.coordinator;
        if (coordinatorLayout == null) {
            return;
        }
        VToolbar toolbar = coordinatorLayout.getVToolbar();
        if (toolbar == null) {
            return;
        }
        if (toolbar.getMultiNavButtonView() == null) {
            return;
        }
        toolbar.setTitlePaddingStart(computeBaseTitlePaddingStart(this.coordinator));
        // The side button becomes visible only when the preference is -1 or 0.
        toolbar.setMultiNavigationVisibility(View.GONE);
        if (this.sideView.getPreferSwitchBtnVisibility() == -1 || this.sideView.getPreferSwitchBtnVisibility() == 0) {
            this.sideView.getSideBtn().setVisibility(View.VISIBLE);
        }
    }

    protected void resetState() {
        releaseCoordinatorRef();
    }

    /**
     * Hides the navigation view while keeping its space, and shows the side button when the
     * preference is -1. Low-priority devices with that preference then have all of this reversed.
     */
    protected void applyFinalState() {
        VCoordinatorLayout coordinatorLayout = this.coordinator;
        if (coordinatorLayout == null) {
            return;
        }
        VToolbar toolbar = coordinatorLayout.getVToolbar();
        toolbar.setTitlePaddingStart(Integer.MAX_VALUE);
        if (this.sideView.getPreferSwitchBtnVisibility() == -1) {
            this.sideView.getSideBtn().setVisibility(View.VISIBLE);
        }
        // The nav view is hidden but keeps its place in layout.
        toolbar.setMultiNavigationVisibility(View.INVISIBLE);
        // This runs after the visibility settings above, so for low priority it overrides them:
        // the button is removed, the padding is restored and the navigation view is taken out of
        // layout.
        if (this.sideView.deviceInfo.getPriority() <= PriorityUtils.LOW_PRIORITY && this.sideView.getPreferSwitchBtnVisibility() == -1) {
            this.sideView.getSideBtn().setVisibility(View.GONE);
            restoreTitlePaddingStart();
            toolbar.setMultiNavigationVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of applyCollapseProgress for the show transition. The vertical offset falls from
     * the center gap at progress 0 to 0 at progress 1, the scale rises from (navScale *
     * widthRatio)^2 to 1, and the padding uses the max variant.
     */
    protected void applyTransition(float transitionProgress) {
        VCoordinatorLayout coordinatorLayout = this.coordinator;
        if (coordinatorLayout == null) {
            return;
        }
        VAppBarLayout appBarLayout = coordinatorLayout.getAppBarLayout();
        // Unlike applyCollapseProgress, there is no device-type check here; only a near-collapsed
        // app bar zeroes the offset.
        if (appBarLayout != null && !appBarLayout.isNearCollapsed()) {
            VToolbar toolbar = this.coordinator.getVToolbar();
            int lineOffsetY = 1;
            int[] titleStartTopXY = new int[2];
            toolbar.getTitleTextView().getLocationOnScreen(titleStartTopXY);
            int titleHeight = toolbar.getTitleTextView().getHeight();
            int titleStartY = titleStartTopXY[1];
            int[] toggleButtonTopXY = new int[2];
            this.sideView.getSideBtn().getLocationOnScreen(toggleButtonTopXY);
            int toggleButtonHeight = this.sideView.getSideBtn().getHeight();
            int toggleButtonStartY = toggleButtonTopXY[1];
            float collapsingItemOffset = 0.0f;
            if (toolbar.getMultiNavButtonView() instanceof CollapsingListener) {
                VToolbarMultiNavigationView navigationView = (VToolbarMultiNavigationView) toolbar.getMultiNavButtonView();
                CollapsingItem navCollapsingItem = navigationView.getCollapsingItem();
                float currentOffsetPercent = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                navCollapsingItem.setOffsetPercent(currentOffsetPercent);
                float originalHeight = navCollapsingItem.getExpandedSizes()[1];
                collapsingItemOffset = (originalHeight * (this.sideView.getSideBtn().getScaleX() - 1.0f)) / 2.0f;
            }
            int titleOffsetY = lineOffsetY;
            // Vertical distance between the title center and the side button center
            float translationY = this.sideView.getToggleBtnTransY() + Math.abs(titleStartY + titleOffsetY + (titleHeight / 2.0f) - toggleButtonStartY - (toggleButtonHeight / 2.0f)) - collapsingItemOffset;
            float endTranslationY = 0.0f - translationY;
            SideView sideView = this.sideView;
            // For example, a gap of 11 gives 11 at progress 0, 5.5 at 0.5 and 0 at 1.
            sideView.setSideBtnTranslationY(translationY + (endTranslationY * transitionProgress));
        } else if (appBarLayout != null && appBarLayout.isNearCollapsed()) {
            this.sideView.setSideBtnTranslationY(0.0f);
        }
        VToolbar toolbar2 = this.coordinator.getVToolbar();
        if (toolbar2 != null && toolbar2.getMultiNavButtonView() != null) {
            if (this.sideView.getSideShowType() != 0) {
                toolbar2.setTitlePaddingStart(computeMaxTitlePaddingStart(this.coordinator, transitionProgress));
            }
            float constrainedAlpha = MathUtils.constrain(transitionProgress, 0.0f, 1.0f);
            float offset = 1.0f;
            if (toolbar2.getMultiNavButtonView() instanceof CollapsingListener) {
                VToolbarMultiNavigationView navigationView2 = (VToolbarMultiNavigationView) toolbar2.getMultiNavButtonView();
                CollapsingItem navCollapsingItem2 = navigationView2.getCollapsingItem();
                float currentOffsetPercent2 = appBarLayout.getCollapsingToolbarLayout().getCurrentOffsetPercent();
                navCollapsingItem2.setOffsetPercent(currentOffsetPercent2);
                float[] collapsingPadding = navCollapsingItem2.getPivot();
                float navBtnScale = navCollapsingItem2.getScale() * navCollapsingItem2.getScale();
                float navBtnOffset = (navBtnScale * this.widthRatio) * this.widthRatio;
                // n + (1 - n) * progress: with n = 2.25 the scale is 2.25 at 0, 1.625 at 0.5 and 1
                // at 1. Both pivot coordinates come from the collapsing item here.
                offset = navBtnOffset + ((1.0f - navBtnOffset) * constrainedAlpha);
                this.sideView.getSideBtn().setScaleX(offset);
                this.sideView.getSideBtn().setScaleY(offset);
                this.sideView.getSideBtn().setPivotX(collapsingPadding[0]);
                this.sideView.getSideBtn().setPivotY(collapsingPadding[1]);
            }
        }
    }

    /**
     * Prepares the toolbar's navigation view; setupToolbar must run before the scale formulas can
     * use widthRatio.
     */
    protected void setupToolbar() {
        VCoordinatorLayout vCoordinatorLayout = this.coordinator;
        if (vCoordinatorLayout == null) {
            return;
        }
        VToolbar toolbar = vCoordinatorLayout.getVToolbar();
        toolbar.setMultiNavigationIcon(this.multiNavIcon);
        int[] padding = {ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_rxui_sidecontrolbutton_expanded_width_pad_os6_0), ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_rxui_sidecontrolbutton_collapsed_width_pad_os6_0)};
        // For example, an expanded width of 60 and a collapsed width of 40 give 1.5. A collapsed
        // dimension of 0 would make the float division infinite.
        this.widthRatio = (padding[0] * 1.0f) / padding[1];
        // The expanded and collapsed widths are passed together as a two-element array, expanded
        // first.
        toolbar.getVToolbarInternal().setMultiNavButtonViewExpandCollapseSize(padding);
        updateCollapsingItem(this.coordinator);
        // Applies 10dp of padding to each side of the navigation view. That padding is counted in
        // the title padding through getHorizontalPadding.
        int padding2 = DisplayUtils.dp2px(this.context, 10.0f);
        ViewCompatUtils.setPadding(toolbar.getMultiNavButtonView(), padding2, DisplayUtils.dp2px(this.context, 10.0f), DisplayUtils.dp2px(this.context, 10.0f), DisplayUtils.dp2px(this.context, 10.0f));
        // The navigation view starts out of layout; applyFinalState later makes it INVISIBLE.
        toolbar.setMultiNavigationVisibility(View.GONE);
    }

    /**
     * Sets the title padding to Integer.MAX_VALUE when a coordinator exists and the side show type
     * is not 0, and leaves it unchanged otherwise.
     */
    protected void restoreTitlePaddingStart() {
        if (getCoordinator() == null) {
            return;
        }
        VToolbar toolbar = this.coordinator.getVToolbar();
        if (this.sideView.getSideShowType() != 0) {
            toolbar.setTitlePaddingStart(Integer.MAX_VALUE);
        }
    }
}
