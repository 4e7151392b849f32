package com.torviria.widget.vcoordinatorlayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.ToolbarTitleCallback;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import collapsing.CollapsingItem;
import debug.DebugFlags;

import androidx.core.math.MathUtils;

import com.torviria.core.utils.ClearMaterialUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RtlUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorlayout.resources.AnimationUtils2;
import com.torviria.widget.vcoordinatorlayout.resources.ElevationOverlayHelper;
import com.torviria.widget.vcoordinatorlayout.resources.ViewGroupUtils;
import com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper;

public class VCollapsingToolbarLayout extends VCollapsingToolbarLayoutBase
        implements ToolbarTitleCallback {
    /**
     * Tag used for the debug, info and error log lines written by this class.
     */
    private static final String TAG = "VCollapsingToolbarLayout";
    /**
     * Fixed endpoints of the fade formula in updateScrimAlphaFromOffset; with 0 and 1 the title
     * alpha becomes one plus the current offset percent.
     */
    private static int expandedState = 0;
    private static int collapsedState = 1;
    @StyleRes private static final int defaultStyleRes = R.style.Torviria_VCoordinatorLayout_VCollapsingToolbarLayout;
    private VToolbar toolbar;
    private View pinChild;
    private boolean forceApplyTopInset;
    private boolean extraMultilineHeightEnabled;
    private boolean needsToolbarLookup = true;
    private int currentOffset;
    /**
     * Integer.MAX_VALUE marks an expanded title margin as unset; setExpandedInsets then falls back
     * to the toolbar's own title margins or title rect for that side.
     */
    private int expandedMarginStart = Integer.MAX_VALUE;
    private int expandedMarginTop = Integer.MAX_VALUE;
    private int expandedMarginEnd = Integer.MAX_VALUE;
    private int expandedMarginBottom = Integer.MAX_VALUE;
    /**
     * Current alpha, from 0 to 255, of both scrims; it is applied to each drawable just before it
     * is drawn.
     */
    private int scrimAlpha;

    private boolean scrimsShown;
    private ValueAnimator scrimAnimator;
    private long scrimAnimationDuration;
    /**
     * A negative value means no explicit trigger was given, so getScrimVisibleHeightTrigger
     * derives one from the minimum height or the layout height.
     */
    private int scrimVisibleHeightTrigger = -1;
    /**
     * Text collapse mode: 1 turns on fade mode and a default content scrim, and 2 makes
     * layoutCollapsingTitle compute a one-time target offset for the title; the value is passed to
     * the title's collapsing item.
     */
    private int mTextCollapseMode = 0;
    private VAppBarLayout.OffsetChangedListener appBarListener;

    /**
     * Listens for changes to the toolbar title's bounds so the dummy view, the app bar and this
     * layout are redone whenever the title moves or resizes; it does nothing while collapsing is
     * disabled.
     */
    private void attachTitleLayoutListener(){
        if (toolbar==null || toolbar.getTitleTextView() == null){
                return;
        }
        if (!isCollapseEnabled()) {
            return;
        }
        toolbar.getTitleTextView().addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real change of bounds triggers work, because a layout pass that leaves
                // the bounds alone must not request another layout and loop.
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    if (getVAppBarLayout() != null){
                        getVAppBarLayout().requestLayout();
                    }
                    // The dummy view copies the toolbar's size, so it has to be resized before
                    // this layout is laid out again.
                    updateDummyView();
                    if (getVAppBarLayout() != null){
                        getVAppBarLayout().refreshLandCollapsing2();
                    }
                    requestLayout();
                }
            }
        });
    }
    /**
     * Wraps a single colour in a ColorStateList so the collapsed title has that colour in every
     * state.
     */
    public void setCollapsedTitleTextColor(@ColorInt int color) {
        setCollapsedTitleTextColor(ColorStateList.valueOf(color));
    }
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this class's LayoutParams, which carry the collapse mode
        // and parallax multiplier read in onOffsetChanged.
        return new VCollapsingToolbarLayout.LayoutParams(getContext(), attrs);
    }
    private View dummyView;

    private boolean isRtl;
    private float displayScale;

    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCollapsingToolbarLayout(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The layout direction and display scale are read before loadAttributes because the
        // default margins, offsets and collapse setting are computed from the scale, and the text
        // helper must exist before attributes are applied to it.
        super(context, attrs, defStyleAttr);
        Context viewContext = getContext();
        isRtl = RtlUtils.isRtl(viewContext);
        displayScale = DensityUtils2.getDisplayScale(viewContext);
        collapsingTextHelper = new CollapsingTextHelper(this);
        themeHelper = new ElevationOverlayHelper(viewContext);
        loadAttributes(viewContext, attrs, defStyleAttr);
        ComponentVersionUtils.register(this,"6.1.0.1");
    }

    /**
     * Extra vertical shift for the search menu: a float stored as a tag on the coordinator layout
     * (0 when absent or unparsable) is multiplied by the toolbar's current scroll delta.
     */
    private float getSearchMenuOffset() {
        if (toolbar != null && getCoordinatorLayout() != null){
            // getCoordinatorLayout has just cached the coordinator in the field, so the field can
            // be read directly here.
            float translateHeight = StringUtils.parseFloat(coordinatorLayout.getTag(R.id.torviria_vcoordinatorlayout_translate_height_compat_id),0f);
            return getVToolbarOffsetYDeltByCollapsing()*translateHeight;
        }
        return 0;
    }

    /**
     * Interpolates the toolbar's scroll position from the expanded offset to the collapsed offset
     * as the percent goes from 0 to -1. With an expanded offset of 20 and a collapsed offset of 8,
     * a percent of -0.5 gives -20 + (-0.5)(8 - 20) = -14, and -1 gives -8. A positive percent
     * stays at the expanded value.
     */
    private float getVToolbarOffsetYDeltByCollapsing() {
        float offsetYDelt;
        if (currentOffsetPercent > 0) {
            offsetYDelt = -toolbarOffsetExpanded;
        } else {
            offsetYDelt = -toolbarOffsetExpanded + currentOffsetPercent * (toolbarOffsetCollapsed - toolbarOffsetExpanded);
        }
        return offsetYDelt;
    }

    Drawable statusBarScrim;
    private Drawable contentScrim;
    /**
     * Measures, positions and draws the title and subtitle text; this layout only feeds it bounds,
     * fractions, text and styles.
     */
    final CollapsingTextHelper collapsingTextHelper;
    /**
     * Gives the elevation overlay colour used as the default content scrim in fade mode.
     */
    final ElevationOverlayHelper themeHelper;
    private int toolbarId;
    private int searchMenuActionViewId;
    private int tabLayoutId;
    private View tabLayout;
    private int pinGravity;
    private boolean hasAndroidBackground;
    /**
     * Set once text collapse mode 2 has computed the title's target offset, so
     * layoutCollapsingTitle does not repeat that measurement on later scrolls.
     */
    private boolean titleLayoutDone;
    private int expandedTextAppearance;
    /**
     * Extra height for a multi-line subtitle is measured only when the flag is set and the title
     * may use more than one line.
     */
    private boolean extraMultilineHeightEnabled() {
        return extraMultilineHeightEnabled && collapsingTextHelper.getTitleMaxLines() > 1 ;
    }
    private float expandedTextSize;
    /**
     * Expanded title size used instead of expandedTextSize when the title measures two or more
     * lines; it defaults to the single-line size.
     */
    private float expandedTextSize2Lines;
    private boolean collapseEnabled;
    private boolean dummyViewVisible;
    /**
     * Status bar insets last received by the insets listener; its top value is the top inset used
     * by measure, layout, scrims and offsets, and it stays empty while this layout does not fit
     * system windows.
     */
    private Rect windowStatusInsetRect = new Rect();
    /**
     * Pixel height added for subtitle lines after the first, computed in onMeasure and added to an
     * explicit scrim trigger.
     */
    private int extraMultilineHeight = 0;

    private boolean needUpdateFromToolbar = true;

    private int appBarLayoutId = 0;
    /**
     * When true, drawChild invalidates each child after drawing it, so children redraw on every
     * frame of this layout.
     */
    private boolean drawableChildInvalidate = false;
    /**
     * Cached measured height of the search content view; while it is 0, layoutSearchMenu looks the
     * content view up again.
     */
    private int searchContentHeight = 0;

    /**
     * Shared scratch rects for computeToolbarRect: every call overwrites and returns resultBounds,
     * so callers that need two results must copy the first.
     */
    public Rect resultBounds = new Rect();
    public Rect toolbarRect = new Rect();
    public Rect viewRect = new Rect();
    public Rect menuRect = new Rect();
    /**
     * Last title whose line count decided the expanded text size; a different title triggers a new
     * measurement.
     */
    private String lastTitle = null;

    private View searchMenuContentView;
    /**
     * Vertical scroll positions of the toolbar content at full expansion and full collapse; both
     * come from attributes or defaults that depend on the display scale.
     */
    private int toolbarOffsetExpanded = Integer.MAX_VALUE;
    private int toolbarOffsetCollapsed = Integer.MAX_VALUE;

    /**
     * Returns how far the given text view sits from the toolbar's edges rather than its bounds:
     * left and right are the gaps to the toolbar's sides, top is the view's top, and bottom is the
     * gap from the view's bottom to the toolbar's height. For the right-side case the gap on the
     * menu side reaches to the menu, or to the right button in edit mode, so the title may use the
     * space up to the menu.
     */
    public Rect computeToolbarRect(VToolbar appToolbar, View textView,
                                    boolean isRightSide) {
        // A missing or detached view yields an empty rect, so text bounds then fall back to the
        // dummy view's edges.
        if (textView == null || textView.getParent() == null
        ) {
            return new Rect();
        }
        ViewGroupUtils.offsetDescendantRect(appToolbar, appToolbar, toolbarRect);
        ViewGroupUtils.offsetDescendantRect(appToolbar, textView, viewRect);
        if (appToolbar.isEditMode()) {
            ViewGroupUtils.offsetDescendantRect(appToolbar, appToolbar.getRightButton(), menuRect);
        } else {
            ViewGroupUtils.offsetDescendantRect(appToolbar, appToolbar.getMenuLayout(), menuRect);

        }
        resultBounds.top = viewRect.top;

        if (isRightSide) {
            if (isRtl) {
                resultBounds.left = menuRect.right - toolbarRect.left;
                resultBounds.right = toolbarRect.right - viewRect.right;
            } else {
                resultBounds.left = viewRect.left - toolbarRect.left;
                // In left-to-right layouts the title may extend to the menu's left edge, so the
                // right gap is measured to the menu rather than to the title view.
                resultBounds.right = toolbarRect.right - menuRect.left;
            }
        } else {
            if (isRtl) {
                resultBounds.left = viewRect.left - toolbarRect.left;
                resultBounds.right = toolbarRect.right - viewRect.right;
            } else {
                resultBounds.left = viewRect.left - toolbarRect.left;
                resultBounds.right = toolbarRect.right - viewRect.right;
            }
        }

        resultBounds.bottom = toolbarRect.height() - viewRect.bottom;
        // Outside edit mode every result is shifted down by a toolbar dimension; in edit mode it
        // is left unchanged.
        int dy = !appToolbar.isEditMode() 
                ? ColorResUtils.getDimenPixelSize(appToolbar.getContext(), com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5)
                : 0;
        resultBounds.offset(0, dy);
        return resultBounds;

    }

    public boolean isCollapseEnabled() {
        return collapseEnabled;
    }

    /**
     * ToolbarTitleCallback hook; whatever value arrives, the title state is re-read from the
     * toolbar.
     */
    @Override
    public void a(CharSequence title) {
        updateTitlesFromToolbar();
    }

    private VAppBarLayout appBarLayout;
    private VCoordinatorLayout coordinatorLayout;

    /**
     * Forces the next toolbar lookup to search again and runs it at once, for example after a
     * toolbar child has been added.
     */
    public void resetToolbarLookup() {
        needsToolbarLookup = true;
        getVToolbar();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first VToolbar added while none is cached triggers a new lookup; later ones
        // leave the current toolbar in place.
        if (child instanceof VToolbar && toolbar == null) {
            resetToolbarLookup();
        }
    }

    private int expandedMinHeight = 0;

    /**
     * Applies the given alpha to the background of the parent VAppBarLayout, or of this layout
     * when the parent is something else, but only while toolbar updates are enabled, the toolbar
     * uses its OS background and no android:background was set here. A VAppBarLayout that is
     * keeping its state is left alone.
     */
    @Override
    public void b(float alpha) {
        View collapsingToolbarLayout = this;
        if (needUpdateFromToolbar && getVToolbar() != null
                && getVToolbar().isUseVToolbarOSBackground()
                && !hasAndroidBackground) {
            if (getParent() instanceof VAppBarLayout) {
                collapsingToolbarLayout = (View) getParent();
            }
            if (collapsingToolbarLayout instanceof VAppBarLayout && ((VAppBarLayout) collapsingToolbarLayout).isKeepingState()) {
                return;
            }
            Drawable toolbarBackground = collapsingToolbarLayout.getBackground();
            ViewCompatUtils.setDrawableAlpha(toolbarBackground, alpha);
            ViewCompatUtils.setBackgroundCompat(collapsingToolbarLayout, toolbarBackground);
        }
    }

    /**
     * Receives offset callbacks from the app bar and turns each one into child offsets, scrim
     * visibility, text fractions and toolbar movement.
     */
    private final class ScrollListener implements VAppBarLayout.OffsetChangedListener {
        @Override
        public void onAttached(VAppBarLayout appBarLayout) {
            // A NaN percent means no offset has been received yet, so there is nothing to
            // dispatch.
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            layoutCollapsingTitle();
            // Each of the attach, start, change and end callbacks passes its own fixed code to
            // LayoutMathUtils along with the current percent.
            LayoutMathUtils.dispatchOffsetChanged(VCollapsingToolbarLayout.this,currentOffsetPercent, -1);
        }

        @Override
        public void onOffsetSet(@NonNull VAppBarLayout item, int offset) {

        }

        @Override
        public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
            final int expandedRange = appBarLayout.getTotalScrollRange();
            currentOffset = verticalOffset;
            // The percent is the offset divided by the total scroll range, 0 when the range is 0;
            // an offset of -150 over a range of 300 gives -0.5.
            currentOffsetPercent = calculateOffsetPercent(verticalOffset);
            LayoutMathUtils.dispatchOffsetChanged(VCollapsingToolbarLayout.this,currentOffsetPercent, 1);

            // The app bar passed in replaces the cached one, so later calls such as
            // calculateOffsetPercent and d use the bar that is actually scrolling.
            VCollapsingToolbarLayout.this.appBarLayout = appBarLayout;

            final int insetTop = getTopInset();

            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                final VCollapsingToolbarLayout.LayoutParams lp = (VCollapsingToolbarLayout.LayoutParams) child.getLayoutParams();
                final ViewOffsetHelper offsetHelper = ViewOffsetHelper.forView(child);
                switch (lp.collapseMode) {
                    case VCollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN:
                        // A pinned child is pushed down by as much as the layout scrolled up, but
                        // never beyond getPinOffset. With an offset of -100 and a pin offset of
                        // 450 the child moves down 100, which keeps it in place on screen.
                        offsetHelper.setTopAndBottomOffset(MathUtils.clamp(-verticalOffset, 0, getPinOffset(child)));
                        break;
                    case VCollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX:
                        // A parallax child moves down by a fraction of the scroll; with the
                        // default multiplier 0.5 and an offset of -100 it moves 50, so it scrolls
                        // at half speed.
                        offsetHelper.setTopAndBottomOffset(Math.round(-verticalOffset * lp.parallaxMultiplier));
                        break;
                    default:
                        break;
                }
            }

            // Show or hide the scrims if needed
            updateScrimVisibility();

            // The status bar scrim is drawn at -currentOffset, so it needs a redraw on every
            // offset change while there is a top inset.
            if (statusBarScrim != null && insetTop > 0) {
                invalidateView(VCollapsingToolbarLayout.this);
            }

            // Update the collapsing text's fraction
            final int height = VCollapsingToolbarLayout.this.getHeight();
            // The collapsible range excludes the minimum height and the top inset. With a height
            // of 600, a minimum of 200 and an inset of 50 the range is 350, and an offset of -175
            // gives a collapsed fraction of 0.5.
            final int expandRange = height - getMinimumHeight() - insetTop;
            final int heightWithTrigger = height - getScrimVisibleHeightTrigger();
            // The expanded fraction is the height above the scrim trigger over the same range,
            // capped at 1; it does not depend on the offset.
            collapsingTextHelper.setExpandedFraction(
                    Math.min(1, heightWithTrigger / (float) expandRange));
            collapsingTextHelper.setCollapsingOffset(currentOffset + expandRange);
            collapsingTextHelper.setCollapsedFraction(Math.abs(verticalOffset) / (float) expandRange);

            // Toolbar translation and scroll below apply only when pinned children sit at the
            // bottom, which is the default gravity.
            if (pinGravity != Gravity.BOTTOM){
                return ;
            }
            if (getVToolbar()!=null){
                float offsetYDelt = getVToolbarOffsetYDeltByCollapsing();
                // Moves the toolbar down by the scroll range that remains: with a range of 300 and
                // an offset of -100 it is translated 200, and at full collapse it is translated 0.
                float vtoolbarOffsetY  = currentOffsetPercent>0 ?  (expandedRange) : (verticalOffset + expandedRange);
                if (DebugFlags.DEBUG) {
                    final StringBuffer sb = new StringBuffer("onOffsetChanged: sb = ");
                    sb.append("verticalOffset  = " + verticalOffset + ";")
                            .append("totalScrollRange  = " + expandedRange + ";")
                            .append("vtoolbarOffsetY  = " + vtoolbarOffsetY + ";")
                            .append("offsetYDelt  = " + offsetYDelt + ";")
                            .append("currentOffsetPercent  = " + currentOffsetPercent + ";");
                    LogUtils2.debug(TAG, sb.toString());
                }
                getVToolbar().setTranslationY(vtoolbarOffsetY);
                // The toolbar's content is scrolled by the interpolated delta so its items move
                // from their expanded offset to their collapsed offset.
                getVToolbar().scrollTo(0, (int) offsetYDelt);
                updateScrimAlphaFromOffset();
            }else if (getPinChildView()!=null){
                // Without a toolbar, the pinned child is translated in the same way so it stays at
                // the bottom of the visible area.
                getPinChildView().setTranslationY(currentOffsetPercent>0 ?  (expandedRange) : (verticalOffset + expandedRange));
            }

            invalidate();
        }

        @Override
        public void onOffsetChangedEnd(@NonNull VAppBarLayout item) {
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            LayoutMathUtils.dispatchOffsetChanged(VCollapsingToolbarLayout.this,currentOffsetPercent, 2);
        }

        @Override
        public void onOffsetChangedStart(@NonNull VAppBarLayout item, boolean infiniteScroll) {
            if (Float.isNaN(currentOffsetPercent)) {
                return;
            }
            // The mode 2 title offset is computed at the start of a scroll, once the toolbar has
            // been measured and laid out.
            layoutCollapsingTitle();
            LayoutMathUtils.dispatchOffsetChanged(VCollapsingToolbarLayout.this,currentOffsetPercent, 0);

        }
    }

    /**
     * Returns the scrim's alpha value.
     */
    int getScrimAlpha() {
        return scrimAlpha;
    }

    /**
     * Returns the scrim animation's duration.
     */
    public long getScrimAnimationDuration() {
        return scrimAnimationDuration;
    }

    public void setScrimAnimationDuration(long duration) {
        scrimAnimationDuration = duration;
    }

    /**
     * Returns the visible height (in pixels) used to define the expanded/collapsed state of the
     * VCollapsingToolbarLayout.
     */
    public int getScrimVisibleHeightTrigger() {
        // An explicit trigger is raised by the extra top offset and the extra multi-line height,
        // so a taller subtitle moves the scrim point by the same amount.
        if (scrimVisibleHeightTrigger >= 0) {
            // If we have one explicitly set, return it
            return scrimVisibleHeightTrigger + extraTopOffset + extraMultilineHeight;
        }

        // Otherwise we'll use the default computed value
        final int insetTop = getTopInset();
        final int minHeight = ViewCompat.getMinimumHeight(VCollapsingToolbarLayout.this);
        if (minHeight > 0) {
            // If we have a minimum height, use it's value * 2 (we want the scrim to be 'filled' for
            // a dim period when scrolling, before we hit the minimum height)
            return Math.min((minHeight * 2) + insetTop, VCollapsingToolbarLayout.this.getHeight());
        }

        // Otherwise we'll use the full scrim height * 1/3
        return VCollapsingToolbarLayout.this.getHeight() / 3;
    }

    /**
     * Sets the visible height in pixels used to define the expanded/collapsed state of the
     * VCollapsingToolbarLayout.
     *
     * <p>Setting a new value via this method will override the default behavior, which defines the
     * trigger value as a multiple of the VCollapsingToolbarLayout's minimum height.
     *
     * @param height the height in pixels to transition at
     */
    public void setScrimVisibleHeightTrigger(@IntRange(from = 0) int height) {
        // Only a changed trigger re-evaluates scrim visibility.
        if (scrimVisibleHeightTrigger != height) {
            scrimVisibleHeightTrigger = height;
            // Update the scrim visibility
            updateScrimVisibility();
        }
    }

    /**
     * Sets whether the content scrim and/or status bar scrim should be shown or not.
     *
     * @param shown Whether the scrim should be shown or not
     */
    public void setScrimsShown(boolean shown) {
        // Animation is used only after the first layout and outside the layout editor; otherwise
        // the alpha jumps to its final value.
        setScrimsShown(shown, ViewCompat.isLaidOut(this) && !isInEditMode());
    }

    /**
     * Sets whether the content scrim and/or status bar scrim should be shown or not.
     * @param shown Whether the scrim should be shown or not
     * @param animate Whether to animate the visibility change
     */
    public void setScrimsShown(boolean shown, boolean animate) {
        // Repeating the current state does nothing, so a running animation is not restarted by
        // every offset change.
        if (scrimsShown != shown) {
            if (animate) {
                animateScrim(shown ? 0xFF : 0x0);
            } else {
                setScrimAlpha(shown ? 0xFF : 0x0);
            }
            scrimsShown = shown;
        }
    }

    /**
     * A changed alpha schedules a redraw of this layout, and of the toolbar when a content scrim
     * exists, since the scrim is drawn while the pinned child is drawn.
     */
    void setScrimAlpha(int alpha) {
        if (alpha != scrimAlpha) {
            if (contentScrim != null && toolbar != null) {
                ViewCompat.postInvalidateOnAnimation(toolbar);
            }
            scrimAlpha = alpha;
            ViewCompat.postInvalidateOnAnimation(VCollapsingToolbarLayout.this);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof VCollapsingToolbarLayout.LayoutParams;
    }

    @Override
    protected VCollapsingToolbarLayout.LayoutParams generateDefaultLayoutParams() {
        return new VCollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void animateScrim(int targetAlpha) {
        // Makes sure the toolbar is known before animating, because setScrimAlpha checks it to
        // decide what to invalidate.
        findToolbar();
        if (scrimAnimator == null) {
            scrimAnimator = new ValueAnimator();
            // The interpolator is chosen from the direction of the first animation only; later
            // calls reuse the same animator and interpolator.
            scrimAnimator.setInterpolator(
                    targetAlpha > scrimAlpha
                            ? AnimationUtils2.EASE_OUT_INTERPOLATOR
                            : AnimationUtils2.EASE_IN_INTERPOLATOR);
            scrimAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                            setScrimAlpha((int) animator.getAnimatedValue());
                        }
                    });
        } else if (scrimAnimator.isRunning()) {
            // A running animation is cancelled so the new one starts from the alpha reached so far
            // rather than from its own end value.
            scrimAnimator.cancel();
        }

        scrimAnimator.setDuration(scrimAnimationDuration);
        scrimAnimator.setIntValues(scrimAlpha, targetAlpha);
        scrimAnimator.start();
    }

    private float currentOffsetPercent;

    public float getCurrentOffsetPercent() {
        return currentOffsetPercent;
    }

    /**
     * Stores the offset and its ratio to the app bar's scroll range as a side effect; it needs the
     * app bar field to be set already.
     */
    private float calculateOffsetPercent(int verticalOffset){
        final int expandedRange = appBarLayout.getTotalScrollRange();
        currentOffset = verticalOffset;
        currentOffsetPercent = expandedRange == 0 ? 0 : ( 1f * verticalOffset / expandedRange);
        return currentOffsetPercent;
    }

    /**
     * In fade mode the app bar's lift-on-scroll is turned off; other modes leave the app bar
     * unchanged.
     */
    private void updateLiftOnScroll(VAppBarLayout vAppBarLayout) {
        if (mTextCollapseMode != 1){
            return;
        }
        if (!vAppBarLayout.isLiftOnScroll()){
            return;
        }
        vAppBarLayout.setLiftOnScroll(false);
    }

    /**
     * Runs only after a lookup has been requested, and clears that request first so recursive
     * calls from updateDummyView do not search again.
     */
    private void findToolbar() {
        if (!needsToolbarLookup) {
            return;
        }
        needsToolbarLookup = false;

        // Go through our child views and find the first Toolbar
        View appToolbar = null;
        toolbar = null;
        pinChild = null;
        // A configured toolbar id may point to a nested view; pinChild then becomes the direct
        // child that contains it, and that child is what the scrim and pin offset use.
        if (toolbarId != -1) {
            appToolbar = findViewById(toolbarId);
            if (appToolbar != null) {
                pinChild = findDirectChild(appToolbar);
            }
        }

        // Without an id match, the first direct child that is a VToolbar is used, and pinChild
        // stays null so the toolbar itself counts as pinned.
        if (appToolbar == null) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                final View child = getChildAt(i);
                if (child instanceof VToolbar) {
                    appToolbar = child;
                    break;
                }
            }
        }
        if (appToolbar instanceof VToolbar) {
            toolbar = (VToolbar) appToolbar;
            // Removes any click listener from the toolbar once it is taken over by this layout.
            toolbar.setOnClickListener(null);
        }
        if (toolbar != null) {
            // Registers this layout for the toolbar's title callbacks, so toolbar title changes
            // reach the single-letter overrides below.
            toolbar.addTitleCallBack(this,true);
            attachTitleLayoutListener();
        }

        updateDummyView();
    }

    /**
     * Walks up from the descendant and returns its ancestor that is a direct child of this layout;
     * a direct child is returned as is. If the view is not inside this layout, the walk reaches
     * the top and the outermost View ancestor is returned.
     */
    private View findDirectChild(final View descendant) {
        View directChild = descendant;
        for (ViewParent p = descendant.getParent(); p != VCollapsingToolbarLayout.this && p != null; p = p.getParent()) {
            if (p instanceof View) {
                directChild = (View) p;
            }
        }
        return directChild;
    }

    /**
     * Measured height plus vertical margins when the child has margin params; it is used as this
     * layout's minimum height so the pinned child fits fully when collapsed.
     */
    private static int getViewHeightWithMargins(@NonNull final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            return view.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        }
        return view.getMeasuredHeight();
    }

    /**
     * How far a pinned child can be pushed down before its bottom, plus its bottom margin, reaches
     * this layout's bottom, measured from its current offset. A height of 600, a child of 150 and
     * a margin of 0 give 450 with no offset applied yet.
     */
    private int getPinOffset(View child) {
        final ViewOffsetHelper offsetHelper = ViewOffsetHelper.forView(child);
        final FrameLayout.LayoutParams lp = (VCollapsingToolbarLayout.LayoutParams) child.getLayoutParams();
        return getHeight() - offsetHelper.getTopAndBottomOffset() - child.getHeight() - lp.bottomMargin;
    }

    /**
     * Returns the title text of the given view if it is a {@link VToolbar}, otherwise null.
     */
    private static CharSequence getToolbarTitle(View view) {
        if (!(view instanceof VToolbar)) {
            return null;
        }
        VToolbar toolbar = ((VToolbar) view);
        return toolbar.getTitleViewText();
    }

    /**
     * Subtitle insets inside the toolbar, or an empty rect for a non-VToolbar; they become the
     * expanded text bounds.
     */
    private Rect getSubtitleBounds(ViewGroup view) {
        if (!(view instanceof VToolbar)) {
            return new Rect();
        }
        final VToolbar toolbar = (VToolbar) view;
        View subtitle = toolbar.getSubtitleTextView();
        Rect subtitleRect = computeToolbarRect(toolbar, subtitle, false);
        return subtitleRect;
    }
    /**
     * Title insets inside the toolbar, taken from the centre title in edit mode and including the
     * menu side; they become the collapsed text bounds.
     */
    private Rect getTitleBounds(ViewGroup view) {
        if (!(view instanceof VToolbar)) {
            return new Rect();
        }
        final VToolbar toolbar = (VToolbar) view;
        View title = !toolbar.isEditMode() ? toolbar.getTitleTextView() : toolbar.getCenterTitleView();
        Rect titleRect = computeToolbarRect(toolbar, title, true);
        return titleRect;
    }

    private void loadAttributes(Context context, @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr) {
        final TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.VCollapsingToolbarLayout, defStyleAttr, defaultStyleRes);

        // If the attribute is absent, the expanded minimum height comes from a scale-based default
        // instead of 0.
        expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight)){
            expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        }else{
            expandedMinHeight = LayoutMathUtils.getDefaultExpandedMinHeight(context,displayScale);
        }
        collapsingTextHelper.setExpandedTextGravity(
                a.getInt(
                        R.styleable.VCollapsingToolbarLayout_vexpandedTitleGravity,
                        GravityCompat.START | Gravity.BOTTOM));
        collapsingTextHelper.setCollapsedTextGravity(
                a.getInt(
                        R.styleable.VCollapsingToolbarLayout_vcollapsedTitleGravity,
                        GravityCompat.START | Gravity.CENTER_VERTICAL));

        // Top and horizontal margins start from scale-based defaults while the bottom margin stays
        // unset; a single title margin overrides all four, and the per-side attributes then
        // override that.
        expandedMarginTop = LayoutMathUtils.getDefaultMarginTop(displayScale,context);
        int[] defaultMarginHorizontal = LayoutMathUtils.getDefaultMarginHorizontal(displayScale, context);
        expandedMarginStart = defaultMarginHorizontal[0];
        expandedMarginEnd = defaultMarginHorizontal[1];
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin)) {
            int titleMargin = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin, Integer.MAX_VALUE);
            expandedMarginEnd = expandedMarginBottom = expandedMarginTop = expandedMarginStart = titleMargin;
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart)) {
            expandedMarginStart = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd)) {
            expandedMarginEnd = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop)) {
            expandedMarginTop = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom)) {
            expandedMarginBottom = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom, Integer.MAX_VALUE);
        }

        // Whether the title collapses defaults to a value from LayoutMathUtils based on the
        // display scale.
        collapseEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vcollapseTextEnabled, LayoutMathUtils.getDefaultCollapseTextEnabled(mContext,displayScale));

        expandedTextAppearance = a.getResourceId(
                        R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextAppearance,
                        R.style.Torviria_VCoordinatorLayout_ExpandedTitle);
        collapsingTextHelper.setExpandedTextAppearance(expandedTextAppearance);
        // The expanded size starts from the text appearance and is replaced by an explicit size
        // attribute when one is present.
        expandedTextSize = collapsingTextHelper.getExpandedTextSize();
        if(a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize)){
            expandedTextSize = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize,expandedTextSize);
        }
        expandedTextSize2Lines = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize_2Lines,expandedTextSize);
        final int collapsedTextAppearance =
                a.getResourceId(
                        R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextAppearance,
                        R.style.Torviria_VCoordinatorLayout_CollapsedTitle);
        collapsingTextHelper.setCollapsedTextAppearance(collapsedTextAppearance);
        // Now overlay any custom text appearances
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor)) {
            final int resourId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor, 0);
            ColorStateList expandedTitleColor = ColorResUtils.getColorStateList(context, resourId);
            collapsingTextHelper.setExpandedTextColor(expandedTitleColor);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor)) {
            final int resourId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor, 0);
            ColorStateList expandedTitleColor = ColorResUtils.getColorStateList(context, resourId);
            collapsingTextHelper.setCollapsedTextColor(expandedTitleColor);
        }
        // Title and subtitle line limits are passed on only when set, leaving the helper's own
        // defaults otherwise.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines)) {
            collapsingTextHelper.setTitleMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines, 1));
        }
        collapsingTextHelper.setExpandedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedSubTitle));
        collapsingTextHelper.setCollapsedSubtitleTextAppearance(a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedSubTitle));
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor)) {
            final int resourId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor, 0);
            ColorStateList expandedSubTitleColor = ColorResUtils.getColorStateList(context, resourId);
            collapsingTextHelper.setExpandedSubtitleTextColor(expandedSubTitleColor);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor)) {
            final int resourId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor, 0);
            ColorStateList collapsedSubTitleColor = ColorResUtils.getColorStateList(context, resourId);
            collapsingTextHelper.setCollapsedSubtitleTextColor(collapsedSubTitleColor);
        }
        collapsingTextHelper.setCollapsedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleMarginTop, 0));
        collapsingTextHelper.setExpandedSubtitleMarginTop(a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleMarginTop, 0));
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines)) {
            collapsingTextHelper.setSubtitleMaxLines(a.getInt(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines, 1));
        }
        // Title and subtitle from XML are applied now; with collapsing enabled,
        // updateTitlesFromToolbar can later replace them with the toolbar's text.
        setTitle(a.getText(R.styleable.VCollapsingToolbarLayout_vtitle));
        setSubtitle(a.getText(R.styleable.VCollapsingToolbarLayout_vsubtitle));

        // Now retrieve any values from the attrs
        scrimVisibleHeightTrigger =
                a.getDimensionPixelSize(
                        R.styleable.VCollapsingToolbarLayout_vscrimVisibleHeightTrigger, -1);

        // Default interpolators for text size and position; an interpolator given in XML replaces
        // only the position one.
        collapsingTextHelper.setExpandedTextInterpolator(AnimationUtils2.LINEAR_OUT_INTERPOLATOR);
        collapsingTextHelper.setPositionInterpolator(AnimationUtils2.LINEAR_IN_INTERPOLATOR);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator)) {
            collapsingTextHelper.setPositionInterpolator(
                    AnimationUtils.loadInterpolator(
                            context,
                            a.getResourceId(
                                    R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator, 0)));
        }
        scrimAnimationDuration = a.getInt(
                R.styleable.VCollapsingToolbarLayout_vscrimAnimationDuration, 600);
        setContentScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vcontentScrim));
        setStatusBarScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vstatusBarScrim));
        // Setting the mode here can also create the default content scrim, so it runs after any
        // scrim from XML has been applied.
        setTextCollapseMode(a.getInt(R.styleable.VCollapsingToolbarLayout_vtextCollapseMode, 0));
        // -1 marks each id as unset: no toolbar id makes findToolbar search by type, and no tab id
        // leaves getVTabLayout returning null.
        toolbarId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        searchMenuActionViewId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vsearchMenuActionViewId, -1);
        tabLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vTabLayoutId, -1);

        appBarLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vappbarLayoutId, -1);

        pinGravity = a.getInt(R.styleable.VCollapsingToolbarLayout_vchildViewPinGravity, Gravity.BOTTOM);
        forceApplyTopInset = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vforceApplySystemWindowInsetTop, false);
        extraMultilineHeightEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vextraMultilineHeightEnabled, false);
        needUpdateFromToolbar = a.getBoolean(R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
       
        // An explicit android:background keeps the toolbar callbacks b and m from replacing or
        // fading this layout's background.
        hasAndroidBackground = a.hasValue(R.styleable.VCollapsingToolbarLayout_android_background);
        int[] defaultVToolbarOffsets = LayoutMathUtils.getDefaultToolbarActionMenuOffsets(mContext, displayScale);
        toolbarOffsetCollapsed = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewCollapsedOffset, defaultVToolbarOffsets[0]);
        toolbarOffsetExpanded = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewExpandedOffset, defaultVToolbarOffsets[1]);
        drawableChildInvalidate = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vdrawableChildInvalidate, false);

        a.recycle();

        // The layout draws the title and scrims itself, so drawing must not be skipped.
        setWillNotDraw(false);

        // Keeps the status bar top inset for this layout and hands the rest on to the children
        ViewCompat.setOnApplyWindowInsetsListener(
                this,
                new androidx.core.view.OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(
                            @NonNull View v, @NonNull WindowInsetsCompat insets) {
                        final StringBuffer sb = new StringBuffer();
                        if (LogUtils2.enabled) {
                            sb.append("v  = "+ StringUtils.getViewName(v) + ";");
                            sb.append("getFitsSystemWindows  = " + ViewCompat.getFitsSystemWindows(v) + ";");
                        }
                        // While this layout does not fit system windows, the stored inset is
                        // cleared, so getTopInset returns 0 and the insets pass on unchanged.
                        if (!ViewCompat.getFitsSystemWindows(VCollapsingToolbarLayout.this)){
                            windowStatusInsetRect.setEmpty();
                            if (LogUtils2.enabled) {
                                LogUtils2.info(TAG,"[s0]mWindowStatusInsetRect: sb = " + sb);
                            }
                            return insets;
                        }
                        final androidx.core.graphics.Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                        Rect curStatusbarRect = new Rect(statusBarInsets.left,statusBarInsets.top,statusBarInsets.right, statusBarInsets.bottom);
                        if (LogUtils2.enabled) {
                            sb.append("equal  = " + windowStatusInsetRect.equals(curStatusbarRect) + ";")
                                    .append("curStatusbarRect  = " + curStatusbarRect + ";")
                                    .append("mWindowStatusInsetRect  = " + windowStatusInsetRect + ";");
                            LogUtils2.info(TAG,"[s1]onApplyWindowInsets: sb = " + sb);
                        }
                        // For an unchanged inset the children still receive insets with the status
                        // bar top set to 0, which keeps them from applying the inset already
                        // handled here.
                        if (ObjectsCompat.equals(windowStatusInsetRect , curStatusbarRect)){
                            return new WindowInsetsCompat.Builder(insets).setInsets(WindowInsetsCompat.Type.statusBars(), androidx.core.graphics.Insets.of(statusBarInsets.left, 0, statusBarInsets.right, statusBarInsets.bottom)).build();
                        }

                        windowStatusInsetRect.set(curStatusbarRect.left, curStatusbarRect.top, curStatusbarRect.right, curStatusbarRect.bottom);
                        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat.Builder(insets).setInsets(WindowInsetsCompat.Type.statusBars(), androidx.core.graphics.Insets.of(statusBarInsets.left, 0, statusBarInsets.right, statusBarInsets.bottom)).build();
                        // A new inset changes measured height, child offsets and scrim bounds, so
                        // a layout pass is requested.
                        requestLayout();
                        return windowInsetsCompat;
                    }
                });
    }

    /**
     * Prepares the toolbar title's collapsing item. In mode 2 it computes, once, the offset that
     * centres the title vertically in the toolbar; in other modes it sets the subtitle's offset
     * from the title's measured line height each time it runs.
     */
    private void layoutCollapsingTitle(){
        if (getVToolbar()==null || titleLayoutDone){
            return;
        }
        VToolbarTitleView titleTextView = ((VToolbarTitleView)getVToolbar().getTitleTextView());
        if (titleTextView==null){
            return;
        }
        CollapsingItem collapsingItem = titleTextView.getCollapsingItem();
        if (!collapsingItem.isCollapsingEnabled()){
            return;
        }
        collapsingItem.setTextCollapseMode(mTextCollapseMode);
        // The title is measured at its first expanded size, converted from sp when the item keeps
        // sizes in sp, in a single-line layout; only the height of that line is used.
        TextPaint textPaint = new TextPaint(titleTextView.getPaint());
        if (collapsingItem.getTextSizeUnit()==TypedValue.COMPLEX_UNIT_SP){
            textPaint.setTextSize(DensityUtils.spToPx(titleTextView.getContext(),collapsingItem.getExpandedSizes()[0]));
        }else{
            textPaint.setTextSize(collapsingItem.getExpandedSizes()[0]);
        }
        Layout layout = null;
        try {
            Layout titleTextViewLayout = titleTextView.getLayout();
            Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
            if (titleTextViewLayout!=null){
                align = titleTextViewLayout.getAlignment();
            }else{
                LogUtils2.error(TAG, "titleTextView's layout is null, use ALIGN_NORMAL");
            }
            layout = StaticLayout.Builder.obtain(titleTextView.getText(), 0, titleTextView.getText().length(), textPaint,  100)
                    .setAlignment(align)
                    .setLineSpacing(titleTextView.getLineSpacingExtra(), titleTextView.getLineSpacingMultiplier())
                    .setIncludePad(titleTextView.getIncludeFontPadding())
                    .setEllipsize(titleTextView.getEllipsize())
                    .setMaxLines(1).build();
        } catch (Exception e) {
        }
        int titleTextHeight = 0;
        Rect bounds = new Rect();
        if (layout!=null){
            layout.getLineBounds(0, bounds);
            titleTextHeight = bounds.height();
        }
        VToolbarSubTitleView subTitle = (VToolbarSubTitleView)getVToolbar().getSubtitleTextView();
        if (mTextCollapseMode==2) {
            titleLayoutDone = true;
            if (layout!=null) {
                // Different expanded and collapsed sizes mean the line height is used, while equal
                // sizes use the whole title view's height.
                boolean collapsed = collapsingItem.getExpandedSizes()[0] != collapsingItem.getCollapsedSizes()[0];
                int top = titleTextView.getTop();
                // Half the space left in the toolbar, less 1dp on foldable devices: a 120px
                // toolbar and a 40px line give 40.
                int targetOffset = (getVToolbar().getMeasuredHeight() - (collapsed ? titleTextHeight : titleTextView.getHeight())) / 2 - (FoldableUtils.isFoldableDevice() ? DensityUtils.dpToPx(1) : 0);
                // When sizes differ, the offset counts from the title's top plus the full scroll
                // range; otherwise it is the distance from the current top, e.g. a top of 10 and a
                // centre of 40 give 30.
                targetOffset = collapsed ? (top + appBarLayout.getTotalScrollRange() - targetOffset): (targetOffset - top);
                collapsingItem.setTargetOffset(targetOffset);
                collapsingItem.setNeedLayout(false);
            }
            if (subTitle!=null) {
                CollapsingItem subTitleItem = subTitle.getCollapsingItem();
                subTitleItem.setNeedLayout(true);
                subTitleItem.setTargetOffset(0);
            }
        }else if (subTitle!=null) {
            // The subtitle is shifted by half the difference between the title view and its text
            // line, e.g. (60 - 40) / 2 = 10.
            subTitle.getCollapsingItem().setYOffset((titleTextView.getHeight() - titleTextHeight)/2);
        }
    }
    /**
     * Adds or removes the offset listener on the app bar, creating it only once; with force, a new
     * listener immediately gets onAttached so the current percent is dispatched without waiting
     * for a scroll.
     */
    private void setAppBarListener(boolean bind, boolean force){
        final VAppBarLayout appBarLayout = getVAppBarLayout();
        if (appBarLayout == null ){
            return;
        }
        updateLiftOnScroll(appBarLayout);
        if (bind){
            if (appBarListener==null) {
                appBarListener = new ScrollListener();
                if (force) {
                    appBarListener.onAttached(appBarLayout);
                }
            }
            appBarLayout.addOffsetListener(appBarListener);
        }else{
            appBarLayout.removeOffsetListener(appBarListener);
        }
    }

    /**
     * The content scrim is drawn under the pinned view: the toolbar when there is no separate pin
     * child, otherwise the pin child.
     */
    private boolean isPinnedView(View child) {
        return pinChild == null || pinChild == this
                ? child == getVToolbar()
                : child == pinChild;
    }

    private static Drawable ensureDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return drawable;
    }

    /**
     * Schedules the redraw for the next animation frame instead of redrawing at once.
     */
    public static void invalidateView(View view) {
        view.postInvalidateOnAnimation();
    }


    /**
     * Added to an explicit scrim trigger.
     */
    private @Px int extraTopOffset = 0;

    /**
     * Adds the dummy view that stands in for the toolbar while the title collapses, or removes
     * it when collapsing is disabled.
     */
    private void updateDummyView() {
        // When collapsing is disabled, the dummy view is taken out of its parent and not
        // recreated.
        if (!isCollapseEnabled() && dummyView != null) {
            ViewParent parent = dummyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dummyView);
            }
            return;
        }
        if (!isCollapseEnabled()) {
            return;
        }
        if (getVToolbar()==null){
            return;
        }
        // The dummy copies the toolbar's layout width, so it cannot be sized until the toolbar has
        // layout params.
        if (toolbar.getLayoutParams() == null)
            return;
        if (dummyView == null) {
            // The dummy is found again by its fixed id, so a view already added by an earlier call
            // is reused rather than duplicated.
            dummyView = findViewById(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        if (dummyView == null) {
            dummyView = new View(getContext());
            dummyView.setId(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
        }
        // The dummy gets the toolbar's layout width and its measured height and is resized on
        // every call, so its rect in this layout tracks the toolbar's area used for text bounds.
        final int[] param = new int[] { toolbar.getLayoutParams().width, toolbar.getVToolbarMeasureHeight()};
        if (dummyView.getParent() == null) {
            addView(dummyView, param[0], param[1]);
        }
        ViewCompatUtils.setLayoutSize(dummyView, param[0], param[1]);
    }

    /**
     * Set expanded Insets of titles
     */
    private void setExpandedInsets(boolean isRtl, Rect rect, Rect titleRect, Rect expandedRect) {
        // Builds the expanded text rect from the margins: unset start and end fall back to the
        // toolbar's title margins and swap in right-to-left layouts. With a width of 1080 and
        // start and end of 48, left is 48 and right is 1032. Top is the dummy top plus the top
        // margin, or plus the title's top inset when unset, and bottom is the height minus the
        // bottom margin, or minus the title's bottom inset.
        Rect expandedBounds = new Rect();

        int[] titleMarginDimenPx = VToolbarUtils.getTitleMarginDimenPx(toolbar);

        int expandedMarginStartValue = expandedMarginStart == Integer.MAX_VALUE ? titleMarginDimenPx[0] : expandedMarginStart;
        int expandedMarginEndValue = expandedMarginEnd == Integer.MAX_VALUE ? titleMarginDimenPx[1] : expandedMarginEnd;
        int expandedMarginLeft = isRtl ? expandedMarginEndValue : expandedMarginStartValue;
        int expandedMarginRight = rect.width() - (isRtl ? expandedMarginStartValue: expandedMarginEndValue);
        int expandedMarginTop;
        if (this.expandedMarginTop != Integer.MAX_VALUE) {
            expandedMarginTop = expandedRect.top + this.expandedMarginTop;
        } else{
            expandedMarginTop = expandedRect.top + titleRect.top;
        }
        int expandedMarginBottom;
        if (this.expandedMarginBottom != Integer.MAX_VALUE) {
            expandedMarginBottom = (rect.height() - this.expandedMarginBottom);
        } else {
            expandedMarginBottom = (rect.height() - titleRect.bottom);
        }
        expandedBounds.set(
                expandedMarginLeft,
                expandedMarginTop,
                expandedMarginRight,
                expandedMarginBottom);
        collapsingTextHelper.setExpandedRect(expandedBounds);
    }

    /**
     * Lays the search action view out so its content is centred on the toolbar's search menu view,
     * then adds the collapsing offset; it returns early when any of the views is absent or
     * VToolbarUtils says no layout is needed.
     */
    private void layoutSearchMenu() {
        View searchMenuActionView = findViewById(searchMenuActionViewId);
        if (searchMenuActionView == null || getVToolbar()==null || toolbar==null || getVToolbar().getSearchMenuView() == null){
            LogUtils2.debug(TAG, ColorResUtils.getResourceName(mContext, searchMenuActionViewId) + " not found ");
            return ;

        }
        if (!VToolbarUtils.shouldLayout(this, searchMenuActionView)) return;
        Rect commonRect = new Rect();
        ViewCompatUtils.getDescendantRect(this, toolbar.getSearchMenuView(), commonRect);

        if (searchContentHeight == 0) {
            searchMenuContentView = searchMenuActionView.findViewById(ColorResUtils.getIdentifier(mContext, "vigour_search_content", "id"));
            if (searchMenuContentView == null){
                LogUtils2.error(TAG, "updateSearchMenuActionViewTop: mSearchViewContent is null");
                return ;
            }
            searchContentHeight = searchMenuContentView.getMeasuredHeight();
        }

        Rect searchContentRect = new Rect();
        ViewCompatUtils.getDescendantRect((ViewGroup) searchMenuActionView, this.searchMenuContentView, searchContentRect);

        // Center the search content on the toolbar's search menu view
        float searchTop = commonRect.top + (commonRect.height() / 2f) - (searchContentRect.height() / 2f) - searchContentRect.top; 
        searchTop += getSearchMenuOffset();

        int searchBottom = searchMenuActionView.getMeasuredHeight();
        float searchBottomF = searchTop + searchBottom;
        searchMenuActionView.layout(0, Math.round(searchTop), searchMenuActionView.getMeasuredWidth(), Math.round(searchBottomF));
    }

    /**
     * Recomputes collapsed bounds, expanded bounds and expanded insets from the dummy view and the
     * toolbar's text views, then lets the helper recalculate. Without force it does so only while
     * the dummy is attached and visible.
     */
    private void updateTextBounds(Rect rect, boolean force) {
        if (!isCollapseEnabled()){
            return;
        }
        if (dummyView==null){
            return;
        }
        dummyViewVisible = ViewCompat.isAttachedToWindow(dummyView) && dummyView.getVisibility() == VISIBLE;

        if (!dummyViewVisible && !force) {
            return;
        }
        boolean isRtl = RtlUtils.isRtl(getContext());

        final Rect dummyRect = new Rect();

        ViewGroupUtils.offsetDescendantRect(this, dummyView, dummyRect);
        // The title result is copied because getSubtitleBounds reuses the same Rect from
        // computeToolbarRect and would overwrite it.
        Rect boundsTitle = new Rect(getTitleBounds(toolbar));
        Rect boundsSubTitle = getSubtitleBounds(toolbar);
        

        setCollapsingBounds(isRtl, boundsTitle, dummyRect);
        setExpandedBounds(isRtl, boundsSubTitle, dummyRect);
        setExpandedInsets(isRtl, rect, boundsTitle, dummyRect);
        // The expanded size depends on the title's line count, so it is chosen before the helper
        // recalculates positions.
        updateTitleText(collapsingTextHelper.getTitleText());
        collapsingTextHelper.recalculate(force);

    }

    /**
     * Chooses the one-line or two-line expanded size for a new title. The title is not recorded
     * while collapsed bounds have no width yet, so the measurement is retried on a later layout.
     */
    private void updateTitleText(CharSequence text) {
        if (toolbar == null) {
            return;
        }
        if(StringUtils.isEmpty(text+"")){
            return;
        }
        // Text is compared as a string, so the same title set again keeps the current size without
        // measuring again.
        if(lastTitle==null ||!lastTitle.equals(text+"")) {
            Rect collapsedBounds = collapsingTextHelper.getCollapsedBounds();
            if (collapsedBounds == null || collapsedBounds.width() <= 0) {
                return;
            }
            lastTitle = text+"";
            int lineCount = collapsingTextHelper.measureLineCount(text ,expandedTextSize);
            collapsingTextHelper.setExpandedTextSize(lineCount>=2? expandedTextSize2Lines : expandedTextSize);
        }
    }

    /**
     * Copies the toolbar's title and subtitle text, typeface, size and colours into the helper; in
     * edit mode the centre title is used and there is no subtitle. Nothing happens when collapsing
     * is off, toolbar updates are disabled or there is no toolbar.
     */
    private void updateTitlesFromToolbar() {
        if (!isCollapseEnabled()){
            return ;
        }
        if(!needUpdateFromToolbar){
            return ;
        }
        if (getVToolbar()==null){
            return;
        }
        
        CharSequence titleText;
        CharSequence subTitleText;
        Typeface typeface;
        ColorStateList colorStateList;
        float textSize;
        TextView appTitle, appSubtitle;

        if (toolbar.isEditMode()){
            appTitle = toolbar.getCenterTitleView();
            appSubtitle = null;
        } else {
            appTitle = toolbar.getTitleTextView();
            appSubtitle = toolbar.getSubtitleTextView();
        }

        //title
        titleText = appTitle == null ? null : appTitle.getText();
        // The text is always copied, even when empty, while styling is copied only for non-empty
        // text.
        setTitle(titleText);
        if (!StringUtils.isEmpty(titleText+"")) {
            typeface = appTitle.getTypeface();
            collapsingTextHelper.setCollapsedTypeface(typeface);
            collapsingTextHelper.setExpandedTypeface(typeface);

            // Only the collapsed size follows the toolbar; the expanded size stays as set from
            // attributes or by line count.
            textSize = appTitle.getTextSize();
            collapsingTextHelper.setCollapsedTextSize(textSize);

            colorStateList = appTitle.getTextColors();
            collapsingTextHelper.setCollapsedTextColor(colorStateList);
            collapsingTextHelper.setExpandedTextColor(colorStateList);
        }
        //subTitle
        subTitleText = appSubtitle == null ? null : appSubtitle.getText();
        setSubtitle(subTitleText);
        if (!StringUtils.isEmpty(subTitleText+"")) {
            typeface = appSubtitle.getTypeface();
            collapsingTextHelper.setCollapsedSubtitleTypeface(typeface);

            textSize = appSubtitle.getTextSize();
            collapsingTextHelper.setCollapsedSubtitleTextSize(textSize);

            colorStateList = appSubtitle.getTextColors();
            collapsingTextHelper.setCollapsedSubtitleTextColor(colorStateList);
            collapsingTextHelper.setExpandedSubtitleTextColor(colorStateList);
        }
        // The toolbar's own text views and their children are hidden from accessibility, since
        // this layout draws the title and exposes it through its content description.
        ViewCompatUtils.setAccessibilityImportance(toolbar.getTitleTextView(), View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompatUtils.setAccessibilityImportance(toolbar.getSubtitleTextView(), View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompatUtils.setAccessibilityImportance(toolbar.getCenterTitleView(), View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * Takes the title from the VToolbar when no title has been set on this layout yet.
     */
    private void updateTitleFromToolbar() {
        // Takes the toolbar's title only when collapsing is on and no title is set yet, so a title
        // set directly on this layout takes priority.
        if(getVToolbar()==null){
            return;
        }
        if (isCollapseEnabled() && TextUtils.isEmpty(collapsingTextHelper.getTitleText())) {
            setTitle(getToolbarTitle(toolbar));
        }

    }

    /**
     * Fades the collapsing title out with the offset when the text collapse mode is 1.
     */
    private void updateScrimAlphaFromOffset(){
        // Outside mode 1 the text stays opaque. In mode 1 alpha equals 1 + percent clamped to [0,
        // 1]: a percent of -0.25 gives 0.75, or 191 out of 255, and full collapse gives 0.
        float alpha = 1;
        if (mTextCollapseMode==1){
            alpha = Math.min(Math.max(0,collapsedState -  currentOffsetPercent * (expandedState - collapsedState)),1);
        }
        collapsingTextHelper.setTextAlpha((int)(alpha * 255));
    }

    private void setCollapsingBounds(boolean isRtl, Rect boundsRect, Rect dummyRect) {
        // The pin offset shifts the dummy rect down to where the pinned child ends up when
        // collapsed, so the collapsed title lines up with the collapsed toolbar.
        final int pinHeight = getPinOffset(pinChild == null ? toolbar : pinChild);
        int collapsedLeft = dummyRect.left + boundsRect.left;
        int collapsedTop = dummyRect.top + pinHeight + boundsRect.top;
        int collapsedRight = dummyRect.right - boundsRect.right;
        int collapsedBottom = dummyRect.bottom + pinHeight - boundsRect.bottom;
        Rect collapsedBounds = new Rect();
        collapsedBounds.set(collapsedLeft, collapsedTop, collapsedRight, collapsedBottom);
        collapsingTextHelper.setCollapsedBounds(collapsedBounds);
    }

    /**
     * The expanded bounds use the subtitle insets with left and right swapped in right-to-left
     * layouts, and the same pin offset vertically as the collapsed bounds.
     */
    private void setExpandedBounds(boolean isRtl, Rect boundsRect, Rect dummyRect) {
        final int pinHeight = getPinOffset(pinChild == null ? toolbar : pinChild);
        int expandedBoundsLeft = isRtl ? boundsRect.right : boundsRect.left;
        int expandedBoundsRight = isRtl ? boundsRect.left : boundsRect.right;
        int expandedBoundsTop = dummyRect.top + pinHeight + boundsRect.top;

        int expandedBoundsBottom = dummyRect.bottom + pinHeight - boundsRect.bottom;
        collapsingTextHelper.setExpandedBounds(
                dummyRect.left + expandedBoundsLeft,
                expandedBoundsTop,
                dummyRect.right - expandedBoundsRight,
                expandedBoundsBottom);
    }

    /**
     * set contenDescription by CollapsingToolbarLayout setTitle
     */
    private void updateContentDescription() {
        // The content description follows the title, which getTitle reports as null while
        // collapsing is disabled.
        setContentDescription(getTitle());
    }

    private void setScrimBounds(Drawable drawable, int w, int h) {
        setDrawableBounds(drawable, getVToolbar(), w, h);

    }

    /**
     * In mode 1 with collapsing on and a view given, the scrim ends at that view's bottom;
     * otherwise it covers the full given height.
     */
    private void setDrawableBounds(Drawable drawable, View toolbar, int w, int h) {
        int bottom = (mTextCollapseMode==1 && toolbar != null && isCollapseEnabled()) ?
                toolbar.getBottom() : h;
        drawable.setBounds(0, 0, w, bottom);
    }

    /**
     * Enables or disables the collapsing title of this VCollapsingToolbarLayout.
     */
    public void setCollapseEnabled(boolean enabled) {
        // Enabling or disabling adds or removes the dummy view and changes the content
        // description, so an unchanged value is ignored.
        if (enabled == collapseEnabled) {
            return;
        }
        collapseEnabled = enabled;
        updateContentDescription();
        updateDummyView();
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        collapsingTextHelper.setSubtitleText(text);
        updateContentDescription();
    }

    public void setTitleMaxLines(int maxLines) {
        collapsingTextHelper.setTitleMaxLines(maxLines);
    }

    public void setTitleHyphenationFrequency(int frequency) {
        collapsingTextHelper.setHyphenationFrequency(frequency);
    }

    public void setLineSpacingAdd(float spacingAdd) {
        collapsingTextHelper.setLineSpacingAdd(spacingAdd);
    }

    public float getLineSpacingAdd() {
        return collapsingTextHelper.getLineSpacingAdd();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        collapsingTextHelper.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public float getLineSpacingMultiplier() {
        return collapsingTextHelper.getLineSpacingMultiplier();
    }

    public int getTitleMaxLines() {
        return collapsingTextHelper.getTitleMaxLines();
    }

    public int getTitleHyphenationFrequency() {
        return collapsingTextHelper.getHyphenationFrequency();
    }

    /**
     * Sets the color of the expanded subtitle.
     * @param color The new expanded subtitle color.
     */
    public void setExpandedSubTitleTextColor(@NonNull ColorStateList color) {
        collapsingTextHelper.setExpandedSubtitleTextColor(color);
    }

    /**
     * Sets the color of the collapsed subtitle.
     * @param color The new collapsed subtitle color.
     */
    public void setCollapsedSubTitleTextColor(@NonNull ColorStateList color) {
        collapsingTextHelper.setCollapsedSubtitleTextColor(color);
    }

    public void setCollapsedSubtitleTextSize(int textSizeUnit) {
        collapsingTextHelper.setCollapsedSubtitleTextSize(textSizeUnit);
    }


    public void setExpandedSubtitleTextSize(int textSizeUnit) {
        collapsingTextHelper.setExpandedSubtitleTextSize(textSizeUnit);
    }

    /**
     * Sets the color of the expanded title.
     * @param color The new expanded title color.
     */
    public void setExpandedTitleColor(@ColorInt int color) {
        setExpandedTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Sets the color of the expanded title.
     * @param textColor The new expanded title color.
     */
    public void setExpandedTitleTextColor(@NonNull ColorStateList textColor) {
        collapsingTextHelper.setExpandedTextColor(textColor);
    }

    /**
     * Sets the color of the collapsed title.
     * @param textColor The new collapsed title color.
     */
    public void setCollapsedTitleTextColor(@NonNull ColorStateList textColor) {
        collapsingTextHelper.setCollapsedTextColor(textColor);
    }

    /**
     * Sets the gravity of the expanded title.
     * @see TextView#setGravity(int)
     *
     */
    public void setExpandedTextGravity(int gravity) {
        collapsingTextHelper.setExpandedTextGravity(gravity);
    }

    /**
     * Returns the gravity of the expanded title. See {@link #setExpandedTextGravity(int)}.
     */
    public int getExpandedTextGravity() {
        return collapsingTextHelper.getExpandedTextGravity();
    }

    /**
     * Sets the gravity of the collapsed title.
     *
     * @see #setExpandedTextGravity(int)
     *
     */
    public void setCollapsedTextGravity(int gravity) {
        collapsingTextHelper.setCollapsedTextGravity(gravity);
    }

    /**
     * Returns the gravity of the collapsed title.
     *
     * @see #setCollapsedTextGravity(int)
     */
    public int getCollapsedTextGravity() {
        return collapsingTextHelper.getCollapsedTextGravity();
    }

    /**
     * Sets the Typeface of the collapsed title.
     *
     * @see #setExpandedTitleTypeface(Typeface)
     */
    public void setCollapsedTitleTypeface(@Nullable Typeface typeface) {
        collapsingTextHelper.setCollapsedTypeface(typeface);
    }

    /**
     * Returns the Typeface of the collapsed title.
     *
     * @see #setCollapsedTitleTypeface(Typeface)
     */
    @NonNull
    public Typeface getCollapsedTitleTypeface() {
        return collapsingTextHelper.getCollapsedTypeface();
    }

    /**
     * Returns the cached pin child, or the first non-stub child whose collapse mode is pin, and
     * caches it; null when no child pins.
     */
    public View getPinChildView() {
        if (pinChild!=null){
            return pinChild;
        }
        for (int i = 0 ; i< getChildCount(); i++){
            View child = getChildAt(i);
            if (child instanceof ViewStub){
                continue;
            }
            // View stubs are skipped because they may still carry layout params of another type.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.collapseMode== LayoutParams.COLLAPSE_MODE_PIN){
                pinChild = child;
                return child;
            }
        }
        return null;
    }

    /**
     * Sets the Typeface of the expanded title.
     *
     * @see #setCollapsedTitleTypeface(Typeface)
     */
    public void setExpandedTitleTypeface(@Nullable Typeface typeface) {
        collapsingTextHelper.setExpandedTypeface(typeface);
    }

    /**
     * Returns the Typeface of the expanded title.
     *
     * @see #setExpandedTitleTypeface(Typeface)
     */
    @NonNull
    public Typeface getExpandedTitleTypeface() {
        return collapsingTextHelper.getExpandedTypeface();
    }

    /**
     * set the start margin of the expanded title, in px.
     *
     */
    public void setExpandedTitleMarginStart(int margin) {
        expandedMarginStart = margin;
        requestLayout();
    }

    /**
     * Returns the start margin of the expanded title, in px.
     *
     * @see #setExpandedTitleMarginStart(int)
     */
    public int getExpandedTitleMarginStart() {
        return expandedMarginStart;
    }

    /**
     * set the top margin of the expanded title, in px.
     */
    public void setExpandedTitleMarginTop(int margin) {
        expandedMarginTop = margin;
        requestLayout();
    }

    /**
     * Returns the top margin of the expanded title, in px.
     *
     * @see #setExpandedTitleMarginTop(int)
     */
    public int getExpandedTitleMarginTop() {
        return expandedMarginTop;
    }

    /**
     * set the end margin of the expanded title, in px.
     *
     */
    public void setExpandedTitleMarginEnd(int margin) {
        expandedMarginEnd = margin;
        requestLayout();
    }

    /**
     * set the bottom margin of the expanded title, in px.
     */
    public void setExpandedTitleMarginBottom(int margin) {
        expandedMarginBottom = margin;
        requestLayout();
    }


    /**
     * Returns the end margin of the expanded title, in px. See {@link #setExpandedTitleMarginEnd(int)}.
     */
    public int getExpandedTitleMarginEnd() {
        return expandedMarginEnd;
    }


    /**
     * Returns the bottom margin of the expanded title, in px. See {@link #setExpandedTitleMarginBottom(int)}.
     */
    public int getExpandedTitleMarginBottom() {
        return expandedMarginBottom;
    }


    public void setPositionInterpolator(TimeInterpolator positionInterpolator) {
        collapsingTextHelper.setPositionInterpolator(positionInterpolator);
    }

    public void setExpandedSubTitleMarginTop(int expandSubTitleMarginTop){
        collapsingTextHelper.setExpandedSubtitleMarginTop(expandSubTitleMarginTop);
    }

    public void setExtraMultilineHeightEnabled(boolean enabled) {
        extraMultilineHeightEnabled = enabled;
    }

    public void setForceApplySystemWindowInsetTop(boolean forceApply) {
        forceApplyTopInset = forceApply;
    }

    public void setNeedUpdateFromToolbar(boolean needUpdate) {
        needUpdateFromToolbar = needUpdate;
    }

    public int getTextCollapseMode() {
        return mTextCollapseMode;
    }

    /**
     * Mode 1 turns on fade mode, disables the parent app bar's lift-on-scroll and, when no scrim
     * exists, installs one in the elevation overlay colour.
     */
    public void setTextCollapseMode(int textCollapseMode) {
        mTextCollapseMode = textCollapseMode;
        boolean fadeMode = textCollapseMode == 1;
        collapsingTextHelper.setFadeModeEnabled(fadeMode);
        ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            updateLiftOnScroll((VAppBarLayout) parent);
        }
        if (fadeMode && contentScrim == null) {
            setContentScrimColor(themeHelper.getElevationOverlayColor(1.0F));
        }
    }

    /**
     * Scroll flags live in the app bar's layout params, so outside a VAppBarLayout they read as 0
     * and cannot be set.
     */
    public int getScrollFlags() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof VAppBarLayout.LayoutParams)) {
            return 0;
        }
        return ((VAppBarLayout.LayoutParams) lp).getScrollFlags();
    }

    public void setScrollFlags(int flags) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof VAppBarLayout.LayoutParams)) {
            return;
        }
        VAppBarLayout.LayoutParams appBarLayoutParams = (VAppBarLayout.LayoutParams) lp;
        appBarLayoutParams.setScrollFlags(flags);
        // Setting the params again makes the parent re-read the changed flags.
        setLayoutParams(appBarLayoutParams);
    }

    /**
     * Sets the content scrim color to the given {@code color}.
     *
     * <p>When the content scrim was previously set to a non-{@link ColorDrawable}, or was {@code
     * null}, calling this method will set it to be a {@link ColorDrawable}.
     */
    public void setContentScrimColor(@ColorInt int color) {
        setContentScrim(new ColorDrawable(color));
    }

    /**
     * Set a {@link Drawable} to display when the VCollapsingToolbarLayout is at least partially
     * visible.
     */
    public void setContentScrimResource(@DrawableRes int resId) {
        setContentScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public Drawable getContentScrim() {
        return contentScrim;
    }

    /**
     * Set a {@link Drawable} to display behind the status bar when the VCollapsingToolbarLayout is at
     * least partially visible.
     */
    public void setStatusBarScrim(@Nullable Drawable drawable) {
        // The old scrim's callback is removed so it cannot invalidate this view after being
        // replaced.
        if (statusBarScrim != drawable) {
            if (statusBarScrim != null) {
                statusBarScrim.setCallback(null);
            }
            // The drawable is mutated so the alpha set here does not change other users of the
            // same drawable state.
            statusBarScrim = drawable != null ? drawable.mutate() : null;

            if (statusBarScrim != null) {
                if (statusBarScrim.isStateful()) {
                    statusBarScrim.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarScrim, ViewCompat.getLayoutDirection(VCollapsingToolbarLayout.this));
                // The scrim starts with this layout's visibility and current alpha, so it matches
                // whatever state the layout is already in.
                statusBarScrim.setVisible(getVisibility() == VISIBLE, false);
                statusBarScrim.setCallback(VCollapsingToolbarLayout.this);
                statusBarScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(VCollapsingToolbarLayout.this);
        }
    }

    /**
     * Set the color of the status bar scrim.
     *
     * @param color The color of the status bar scrim.
     */
    public void setStatusBarScrimColor(@ColorInt int color) {
        setStatusBarScrim(new ColorDrawable(color));
    }

    /**
     * Set a {@link Drawable} to display behind the status bar when the VCollapsingToolbarLayout is at
     * least partially visible.
     */
    public void setStatusBarScrimResource(@DrawableRes int resId) {
        setStatusBarScrim(ContextCompat.getDrawable(getContext(), resId));
    }

    public Drawable getStatusBarScrim() {
        return statusBarScrim;
    }

    /**
     * Keeps both scrims' visibility in step with this view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        final boolean visible = visibility == VISIBLE;
        if (statusBarScrim != null && statusBarScrim.isVisible() != visible) {
            statusBarScrim.setVisible(visible, false);
        }
        if (contentScrim != null && contentScrim.isVisible() != visible) {
            contentScrim.setVisible(visible, false);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets the scrims' invalidation requests redraw this layout.
        return super.verifyDrawable(who) || who == contentScrim || who == statusBarScrim;
    }

    @Override
    public void c(float titleSpacing) {
        updateTitlesFromToolbar();
    }

    /**
     * With collapsing enabled it only refreshes the titles. Otherwise it drives the cached app
     * bar: true collapses it through setExpandedWithAction, and false expands or collapses it
     * according to isNearExpanded, passing 1 as the last argument only when the bar keeps expanded
     * or collapsed.
     */
    @Override
    public void d(boolean collapsed) {
        if (isCollapseEnabled()) {
            updateTitlesFromToolbar();
            return;
        }
        final VAppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout == null) {
            return;
        }
        if (collapsed) {
            appBarLayout.setExpandedWithAction(false, true, 1);
            return;
        }
        boolean expanded = appBarLayout.isNearExpanded();
        int force = appBarLayout.isKeepExpandedCollapsed() ? 1 : 0;
        appBarLayout.setExpandedWithAction(expanded, true, force);
    }

    /**
     * Drawn after the children: the content scrim here only when there is no toolbar, since
     * drawChild draws it otherwise, then the title, then the status bar scrim on top.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The toolbar lookup can be pending when draw runs, so it is resolved before deciding
        // where the scrim goes.
        findToolbar();
        if (getVToolbar() == null) {
            if (contentScrim != null && scrimAlpha > 0) {
                contentScrim.mutate().setAlpha(scrimAlpha);
                contentScrim.draw(canvas);
            }
        }
        // Text is drawn only while collapsing is enabled and the dummy view was found visible
        // during the last bounds update.
        if (isCollapseEnabled() && dummyViewVisible) {
            if (getVToolbar() != null && contentScrim != null && scrimAlpha > 0 && mTextCollapseMode == 1
                    && collapsingTextHelper.getCollapsedFraction() < collapsingTextHelper.getExpandedFraction()) {
                // Keep the title off the area covered by the content scrim
                int saveCount = canvas.save();
                // While fading in mode 1, the title is clipped out of the scrim area so it does
                // not draw over the scrim.
                canvas.clipRect(contentScrim.getBounds(), Region.Op.DIFFERENCE);
                collapsingTextHelper.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                collapsingTextHelper.draw(canvas);
            }
        }
        if (statusBarScrim != null && scrimAlpha > 0) {
            final int topInset = getTopInset();
            if (topInset > 0) {
                // The status bar scrim is placed at -currentOffset so it stays under the status
                // bar as the layout scrolls: an offset of -100 with an inset of 60 spans 100 to
                // 160.
                statusBarScrim.setBounds(0, -currentOffset, getWidth(), topInset - currentOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean invalidated = false;
        // The scrim is drawn just before the pinned child, so it covers earlier children but lies
        // under the toolbar; the draw counts as invalidating.
        if (contentScrim != null && scrimAlpha > 0 && isPinnedView(child)) {
            setDrawableBounds(contentScrim, child, getWidth(), getHeight());
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
            invalidated = true;
        }
        boolean result = super.drawChild(canvas, child, drawingTime) || invalidated;
        if (drawableChildInvalidate) {
            child.invalidate();
        }
        return result;
    }

    /**
     * Forwards the new drawable state to both scrims and the text helper and redraws only when one
     * of them changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        boolean changed = false;
        int[] state = getDrawableState();

        Drawable statusBar = this.statusBarScrim;
        if (statusBar != null && statusBar.isStateful()) {
            changed |= statusBar.setState(state);
        }
        Drawable contentScrim = this.contentScrim;
        if (contentScrim != null && contentScrim.isStateful()) {
            changed |= contentScrim.setState(state);
        }
        if (collapsingTextHelper != null) {
            changed |= collapsingTextHelper.setState(state);
        }

        if (changed) {
            invalidate();
        }
    }

    /**
     * Sets the content scrim from the specified {@link Drawable}.
     */
    public void setContentScrim(@Nullable Drawable drawable) {
        // Replacing the scrim detaches the old one and sizes the new one for the current size and
        // text collapse mode before it is drawn.
        if (contentScrim != drawable) {
            if (contentScrim != null) {
                contentScrim.setCallback(null);
            }
            contentScrim = drawable != null ? drawable.mutate() : null;

            if (contentScrim != null) {
                setScrimBounds(contentScrim, getWidth(), getHeight());
                contentScrim.setCallback(VCollapsingToolbarLayout.this);
                contentScrim.setAlpha(scrimAlpha);
            }
            ViewCompat.postInvalidateOnAnimation(VCollapsingToolbarLayout.this);
        }
    }

    /**
     * Manually set the title of this VCollapsingToolbarLayout.
     */
    public void setTitle(@Nullable CharSequence title) {
        // The expanded size is chosen before the helper gets the new text, so both apply in the
        // same recalculation.
        updateTitleText(title);
        collapsingTextHelper.setTitleText(title);
        updateContentDescription();
    }

    public CharSequence getTitle() {
        return isCollapseEnabled() ? collapsingTextHelper.getTitleText() : null;
    }

    /**
     * Retrieve the number of lines on the title after layout.
     */
    public int getTitleLineCount() {
        return collapsingTextHelper.getTitleLineCount();
    }

    /**
     * Top of the status bar inset recorded by the insets listener, 0 while none was taken.
     */
    final int getTopInset() {
        return windowStatusInsetRect.top;
    }

    /**
     * Cached after the first lookup: the direct parent when it is a VAppBarLayout, otherwise the
     * view with the configured app bar id searched from the grandparent.
     */
    public VAppBarLayout getVAppBarLayout() {
        if (appBarLayout != null) {
            return appBarLayout;
        }
        ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            appBarLayout = (VAppBarLayout) parent;
            return appBarLayout;
        }
        if (parent instanceof View && parent.getParent() instanceof View) {
            appBarLayout = (VAppBarLayout) ((View) parent.getParent()).findViewById(appBarLayoutId);
        }
        return appBarLayout;
    }

    public VCoordinatorLayout getCoordinatorLayout() {
        if (coordinatorLayout != null) {
            return coordinatorLayout;
        }
        // Look for the coordinator layout among the nearest ancestors
        ViewParent parent = null;
        // Checks up to five ancestors without stopping early, so the outermost VCoordinatorLayout
        // within that range is the one cached.
        for (int i = 0; i < 5; i++) {
            if (parent == null) {
                parent = getParent();
            } else {
                parent = parent.getParent();
            }
            if (parent instanceof VCoordinatorLayout) {
                coordinatorLayout = (VCoordinatorLayout) parent;
            }
        }
        return coordinatorLayout;
    }

    public View getVTabLayout() {
        if (tabLayout == null && tabLayoutId != -1) {
            tabLayout = findViewById(tabLayoutId);
        }
        return tabLayout;
    }

    /**
     * Triggers a lookup while no toolbar is cached, so callers may get null until one exists.
     */
    public VToolbar getVToolbar() {
        if (toolbar == null) {
            findToolbar();
        }
        return toolbar;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int childCount = getChildCount();
        // With a status bar inset, children that do not fit system windows and start above it are
        // moved down by the inset.
        if (!windowStatusInsetRect.isEmpty()) {
            // Move children that don't fit system windows below the status bar
            final int insetTop = getTopInset();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (!child.getFitsSystemWindows() && child.getTop() < insetTop) {
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }
        }
        for (int i = 0; i < childCount; i++) {
            // Each child's offset helper records its laid-out position before any collapse offset
            // is applied again.
            ViewOffsetHelper.forView(getChildAt(i)).onViewLayout();
        }
        // Text bounds are taken after the children's base layout but before the offsets are
        // reapplied below, so they use unshifted positions.
        updateTextBounds(new Rect(left, top, right, bottom), true);
        updateTitleFromToolbar();
        updateScrimVisibility();
        for (int i = 0; i < childCount; i++) {
            ViewOffsetHelper.forView(getChildAt(i)).applyOffsets();
        }
        // The search menu goes last because it depends on the toolbar's final position.
        layoutSearchMenu();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The toolbar must be found before measuring, since the pin child and the dummy view
        // depend on it.
        findToolbar();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a fixed height, measure again with an exact height of at least the expanded minimum height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int topInset = getTopInset();
        // With an unspecified height, the layout measures again with an exact height of at least
        // the expanded minimum, plus the inset when it is forced.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            int offsetTopInset = (forceApplyTopInset && topInset > 0) ? topInset :  0;
            int desiredHeight = Math.max(getMeasuredHeight(), expandedMinHeight);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight + offsetTopInset, MeasureSpec.EXACTLY));
        }

        if (extraMultilineHeightEnabled()) {
            updateTitleFromToolbar();
            updateTextBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), true);
            final int lineCount = collapsingTextHelper.getSubtitleLineCount();
            if (lineCount > 1) {
                // Each subtitle line after the first adds one line height: three lines at 40px add
                // 80px, and the layout measures again with that extra.
                extraMultilineHeight = Math.round(collapsingTextHelper.getSubtitleLineHeight()) * (lineCount - 1);
                //re measureing
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(), expandedMinHeight) + extraMultilineHeight, MeasureSpec.EXACTLY));
            }
        }

        final View pinChild = getPinChildView();
        if (pinChild != null) {
            // The minimum height follows the pinned child's height plus its margins
            final int pinChildMinHeight = getViewHeightWithMargins(pinChild);
            // The minimum height follows the pinned child so the collapsed layout still shows it
            // fully; setting it only on change avoids another layout request.
            if (getMinimumHeight() != pinChildMinHeight) {
                setMinimumHeight(pinChildMinHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update the content scrim bounds
        if (contentScrim != null) {
            // The content scrim is resized with the view so it keeps covering the current area.
            setScrimBounds(contentScrim, w, h);
        }
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new VCollapsingToolbarLayout.LayoutParams(p);
    }

    /** Shows or hides the scrims depending on the current offset. */
    final void updateScrimVisibility() {
        if (contentScrim != null || statusBarScrim != null) {
            // Scrims show once the visible height drops below the trigger: a height of 500 and an
            // offset of -150 give 350, which is below a trigger of 360, so the scrims are shown.
            setScrimsShown(getHeight() + currentOffset < getScrimVisibleHeightTrigger());
        }
    }

    @Override
    public void i(float subtitleSize) {
        updateTitlesFromToolbar();
    }

    @Override
    public void l(float titleSize) {
        updateTitlesFromToolbar();
    }

    @Override
    public void j(CharSequence text) {
        updateTitlesFromToolbar();
    }

    @Override
    public void f(CharSequence text) {
        updateTitlesFromToolbar();
    }

    @Override
    public View k() {
        return null;
    }

    @Override
    public void g(ColorStateList textColor) {
        updateTitlesFromToolbar();
    }

    @Override
    public void e(int width, int height) {
        updateDummyView();
    }

    @Override
    public void n(View directTargetChild, float scrollPercent) {
    }

    @Override
    public void h(ColorStateList colorStateList) {
        updateTitlesFromToolbar();
    }

    /**
     * Moves the given background onto the parent VAppBarLayout and clears it from this layout and
     * from every sibling with scroll flags, or sets it on this layout when the parent is another
     * type. It returns true when it handled the drawable and false when toolbar updates, the OS
     * background, an own background or a keeping-state app bar prevent it.
     */
    @Override
    public boolean m(Drawable drawable) {
        if (needUpdateFromToolbar
                && getVToolbar()!=null
                && getVToolbar().isUseVToolbarOSBackground()
                && !hasAndroidBackground
                && getVAppBarLayout()!=null
                && !getVAppBarLayout().isKeepingState()) {

            ViewParent wrapViewParent = getParent();
            if (wrapViewParent instanceof VAppBarLayout) {
                if (((VAppBarLayout) wrapViewParent).isKeepingState()) {
                    return true;
                }
                ViewCompatUtils.setBackgroundCompat((VAppBarLayout) wrapViewParent, ensureDrawable(drawable));
                ViewCompatUtils.setBackgroundCompat(this, null);
                for (int i = 0; i < ((VAppBarLayout) wrapViewParent).getChildCount(); i++) {
                    View child = ((VAppBarLayout) wrapViewParent).getChildAt(i);
                    if (VAppBarLayout.hasScrollFlags(child)) {
                        ViewCompatUtils.setBackgroundCompat(child, null);
                    }
                }
            } else {
                ViewCompatUtils.setBackgroundCompat(this, ensureDrawable(drawable));
            }
            return true;
        }
        return false;
    }

    /**
     * Passes each tag on to all children as well; for the clear-material key, ClearMaterialUtils
     * is run on every child whose tag parses as true.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            ViewCompatUtils.setTagCompat(child, key, tag);
            if (key == com.torviria.core.R.id.tag_child_view_clear_material && StringUtils.parseBoolean(ViewCompatUtils.getTagCompat(child, com.torviria.core.R.id.tag_child_view_clear_material), false)) {
                ClearMaterialUtils.clear(child);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findToolbar();
        // The listener is bound right after inflation with force, so the title state is dispatched
        // even before the first scroll.
        setAppBarListener(true,true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAppBarListener(true,true);
        // fitsSystemWindows follows forceApplyTopInset, which decides whether the insets listener
        // records the status bar inset; insets are requested again so the listener runs.
        ViewCompat.setFitsSystemWindows(this, forceApplyTopInset);
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The offset listener is removed before detaching so the app bar stops calling into a
        // detached view.
        setAppBarListener(false,false);
        super.onDetachedFromWindow();
    }

    /** LayoutParams that allows you to control how the child view will be collapsed. */
    public static class LayoutParams extends VCollapsingToolbarLayoutBase.LayoutParams {

        /**
         * The view will act as normal with no collapsing behavior.
         *
         */
        public static final int COLLAPSE_MODE_OFF = 0;

        /**
         * The view will pin in place until it reaches the equivalent of vToolbar bottom area of the
         * VCollapsingToolbarLayout.
         *
         */
        public static final int COLLAPSE_MODE_PIN = 1;

        /**
         * The view will scroll in a parallax fashion. See {@link #setParallaxMultiplier(float)} to
         * change the multiplier used.
         *
         */
        public static final int COLLAPSE_MODE_PARALLAX = 2;

        /**
         * Parallax children move at half the scroll distance unless an XML attribute or
         * setParallaxMultiplier sets another factor.
         */
        private static final float DEFAULT_PARALLAX_MULTIPLIER = 0.5f;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout_Layout);
            // XML values give the collapse mode (off by default) and the parallax multiplier read
            // by the scroll listener.
            collapseMode =
                    a.getInt(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseMode, COLLAPSE_MODE_OFF);
            setParallaxMultiplier(a.getFloat(R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseParallaxMultiplier,
                            DEFAULT_PARALLAX_MULTIPLIER));
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Read in onOffsetChanged and getPinChildView; only pin and parallax change a child's
         * offset, and any other value leaves it in place.
         */
        int collapseMode = COLLAPSE_MODE_OFF;
        float parallaxMultiplier = DEFAULT_PARALLAX_MULTIPLIER;

        /**
         * Set the collapse mode.
         * @param collapseMode one of {@link #COLLAPSE_MODE_OFF}, {@link #COLLAPSE_MODE_PIN} or {@link
         *     #COLLAPSE_MODE_PARALLAX}.
         */

        public void setCollapseMode(int collapseMode) {
            this.collapseMode = collapseMode;
        }

        /**
         * Returns the requested collapse mode.
         *
         * @return the current mode. One of {@link #COLLAPSE_MODE_OFF}, {@link #COLLAPSE_MODE_PIN} or
         *     {@link #COLLAPSE_MODE_PARALLAX}.
         * @see #setCollapseMode(int)
         */
        public int getCollapseMode() {
            return collapseMode;
        }

        /**
         * Set the parallax scroll multiplier used in conjunction with {@link #COLLAPSE_MODE_PARALLAX}.
         *
         */
        public void setParallaxMultiplier(float multiplier) {
            parallaxMultiplier = multiplier;
        }
    }
}
