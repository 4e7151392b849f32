/*
 * Sizes and places a scrolling child that sits below a VAppBarLayout header inside a
 * VCoordinatorLayout. onMeasureChild finds the header through the abstract findHeader, caches the
 * parent and header, and measures the child from the available height, adjusted for the header
 * according to one of three modes: translate, blur or plain. layoutChild, called from the base
 * class's onLayoutChild, places the child through computeChildRect, lifts it by the overlap offset
 * and records headerOffset. When blur is enabled on the coordinator, the child extends under the
 * header instead of starting at its bottom. The nested-scroll overrides pass through to the base
 * class and only add debug logging, except onNestedFling, which always returns false.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.vcoordinatorlayout.R;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;

import java.util.Arrays;
import java.util.List;

import debug.DebugFlags;

/**
 * VScrollingViewBehavior用于实现列表垂直布局与VAppBarLayout 的联动。
 */
@SuppressLint("RestrictedApi")
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    /**
     * childRect holds the frame available to the child, and outRect receives the gravity-placed
     * result that computeChildRect returns. Both are reused on every layout, so a caller must not
     * keep the returned rect.
     */
    protected final Rect childRect = new Rect();
    protected final Rect outRect = new Rect();
    /**
     * Both fields are cached during measure or layout and stay null before the first pass; until
     * then isHeaderBlurEnabled reports false.
     */
    private VAppBarLayout appBarLayout;
    private VCoordinatorLayout coordinatorLayout;

    /**
     * The number of pixels the child is pulled up over the header, taken from the
     * vbehavior_overlapTop attribute or from setOverlapTop.
     */
    private int overlapTop;
    /**
     * The gap between the child's computed top and the header's bottom after the last layout. It
     * is 0 when no VAppBarLayout header was found.
     */
    private int headerOffset = 0;

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overlap attribute defaults to 0 (no overlap), and the TypedArray is recycled once it
        // has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VScrollingViewBehavior_Layout);
        setOverlapTop(a.getDimensionPixelSize(R.styleable.VScrollingViewBehavior_Layout_vbehavior_overlapTop, 0));
        a.recycle();
    }

    private View getBlurTargetScrollView() {
        // Returns null before the coordinator is cached; otherwise it gives the coordinator's
        // current blur target, which onMeasureChild passes on in blur mode.
        if (coordinatorLayout == null) return null;
        return coordinatorLayout.getCurBlurTargetScrollView();
    }

    private Rect computeChildRect(CoordinatorLayout parent, View child, View dependency, int layoutDirection) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)child.getLayoutParams();
        // The cast requires the parent to be a VCoordinatorLayout; any other CoordinatorLayout
        // throws ClassCastException here and in onMeasureChild.
        coordinatorLayout = (VCoordinatorLayout) parent;
        // The horizontal extent is the parent's inner width minus the child's side margins.
        childRect.left = parent.getPaddingLeft() + lp.leftMargin;
        childRect.right = parent.getWidth() - parent.getPaddingRight() - lp.rightMargin;
        // In blur mode the top follows the header's current Y, so the child lies under the header.
        // The bottom is pushed down by the header's bottom, so the frame is roughly the parent
        // height plus the header height.
        if (isHeaderBlurEnabled()) {
            boolean serachView = StringUtils.toBoolean(ViewCompatUtils.getTagValue(parent, R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, false), false);
            if (serachView) {
                childRect.top = parent.getPaddingTop() + lp.topMargin + (int) (dependency.getY());
                childRect.bottom = parent.getHeight() + dependency.getBottom() - parent.getPaddingBottom() - lp.bottomMargin;
            } else {
                childRect.top = parent.getPaddingTop() + lp.topMargin + (int) (dependency.getY());
                childRect.bottom = parent.getHeight() + dependency.getBottom() - parent.getPaddingBottom() - lp.bottomMargin;
            }
        } else {
            // In plain mode the child starts at the header's bottom. Example: header bottom 200,
            // parent height 1000, no padding or margins gives a frame from 200 to 1200, one parent
            // height tall, which matches the height onMeasureChild gives in this mode.
            childRect.top = dependency.getBottom() + lp.topMargin;
            childRect.bottom = dependency.getBottom() + (parent.getHeight() - parent.getPaddingBottom() - lp.bottomMargin);
        }
        WindowInsetsCompat insets = parent.getLastWindowInsets();

        // The side system-window insets shrink the frame only when the parent fits system windows
        // and the child does not.
        if (insets != null && androidx.core.view.ViewCompat.getFitsSystemWindows(parent) && !androidx.core.view.ViewCompat.getFitsSystemWindows(child)) {
            childRect.left += insets.getSystemWindowInsetLeft();
            childRect.right -= insets.getSystemWindowInsetRight();
        }
        // The child's measured size is placed inside childRect by its gravity, with START and END
        // resolved by layoutDirection.
        GravityCompat.apply(resolveGravity(lp.gravity),
                child.getMeasuredWidth(), child.getMeasuredHeight(), childRect, outRect, layoutDirection);
        return outRect;
    }

    private static int resolveGravity(int gravity) {
        // A child with no gravity is placed at start and top.
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Whether the scroll is accepted comes from the base class; the rest of this method is
        // debug logging.
        boolean acceptedScroll = super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        if (DebugFlags.DEBUG) {
            LogUtils2.debug("HeaderScrollingViewBehavior", "0 onStartNestedScroll: sb = " + new StringBuffer()
                    .append("child  = " + StringUtils.describe(child) + ";")
                    .append("directTargetChild  = " + StringUtils.describe(directTargetChild) + ";")
                    .append("target  = " + StringUtils.describe(target) + ";")
                    .append("【topDelt  = " + (coordinatorLayout.getTop() - child.getTop()) + ";")
                    .append("heightDelt1  = " + (coordinatorLayout.getHeight() - child.getHeight()) + ";")
                    .append("heightDelt2  = " + (coordinatorLayout.getHeight() - (child.getHeight() - child.getPaddingTop())) + ";")
                    .append("mAppBarLayout.height  = " + (appBarLayout != null ? "" + appBarLayout.getHeight() : "null") + "】;")
                    .append("axes  = " + nestedScrollAxes + ";")
                    .append("type  = " + type + ";")
                    .append("acceptedScroll  = " + acceptedScroll + ";")
                    .toString());
        }
        return acceptedScroll;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (DebugFlags.DEBUG) {
            LogUtils2.debug("HeaderScrollingViewBehavior", "6 onStopNestedScroll: sb = " + new StringBuffer()
                    .append("child  = " + StringUtils.describe(child) + ";")
                    .append("target  = " + StringUtils.describe(target) + ";")
                    .append("type  = " + type + ";")
                    .toString());
        }
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // getDependencies returns the views this child depends on, and the subclass picks the
        // header from them. Only a VAppBarLayout takes the custom path below.
        final View header = findHeader(parent.getDependencies(child));
        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("header  = " + StringUtils.describe(header) + ";");
            sb.append("child  = " + StringUtils.describe(child) + ";");
            sb.append("child.isLayoutRequested  = " + child.isLayoutRequested() + ";");
            if (header != null) sb.append("header.isLayoutRequested  = " + header.isLayoutRequested() + ";");
            LogUtils2.debug("HeaderScrollingViewBehavior", "layoutChild: sb = " + sb);
        }
        if (header instanceof VAppBarLayout) {
            appBarLayout = (VAppBarLayout) header;
            // This runs from ViewOffsetBehavior.onLayoutChild before its offset helper is created,
            // so the helper records the position set here.
            final Rect rect = computeChildRect(parent, child, header, layoutDirection);
            int offset = getOverlapOffset(appBarLayout);
            // The child is lifted by the overlap offset; e.g. rect.top 200 with overlapTop 40 and
            // ratio 1 puts the child's top at 160.
            child.layout(rect.left, rect.top - offset, rect.right,
                    rect.bottom - offset);
            // This uses rect.top before the overlap is subtracted. With top gravity and no margins
            // or padding it is 0 in plain mode, and about minus the header height in blur mode
            // (header at Y 0 with bottom 200 gives -200).
            headerOffset = rect.top - appBarLayout.getBottom();
            // On the next animation frame the header's layout is requested again, but only if a
            // layout request is still pending. The runnable reads the field, so it acts on
            // whichever header is cached at that moment.
            appBarLayout.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    if (appBarLayout != null && appBarLayout.isLayoutRequested()) {
                        appBarLayout.requestLayout();
                    }
                }
            });
        } else {
            // With no VAppBarLayout header, the default CoordinatorLayout placement is used and no
            // header offset is kept.
            super.layoutChild(parent, child, layoutDirection);
            headerOffset = 0;
        }
    }

    /**
     * Returns the header among the child's dependencies. Any result that is not a VAppBarLayout,
     * including null, makes this behavior fall back to default measuring and layout.
     */
    protected abstract View findHeader(List<View> dependencies);

    /**
     * The offset is the ratio times overlapTop, clamped to 0..overlapTop. Example with overlapTop
     * 40: ratio 0.5 gives 20, and ratio 1.5 gives 60, which is clamped to 40.
     */
    protected final int getOverlapOffset(View dependency) {
        final int overlapTop = getOverlapTop();
        if (overlapTop == 0) return 0;
        int offset = (int) (getOverlapRatio(dependency) * overlapTop);
        return androidx.core.math.MathUtils.clamp(offset, 0, overlapTop);
    }

    /**
     * 获取重叠偏移比例。
     *
     * @return 重叠偏移比例。
     */
    public float getOverlapRatio(View dependency) {
        // The default ratio of 1 applies the full overlap; a subclass can override it to vary the
        // overlap with the header.
        return 1.0f;
    }

    /**
     * @return 重叠偏移量。
     */
    public final int getOverlapTop() {
        return overlapTop;
    }

    public int getHeaderHeight(View header) {
        // This is the height added to the child's measured height. With the default, the later
        // subtraction of the measured height cancels it in plain mode.
        return header.getMeasuredHeight();
    }

    protected final int getHeaderOffset() {
        return headerOffset;
    }

    public boolean isHeaderBlurEnabled() {
        // Blur state is read from the cached coordinator, so it is false until the first measure
        // or layout pass has cached it.
        if (coordinatorLayout == null) return false;
        return coordinatorLayout.isBlurEnabled();
    }

    public final void setOverlapTop(int overlapTop) {
        this.overlapTop = overlapTop;
    }

    protected boolean shouldTranslateChild() {
        // When overridden to return true, onMeasureChild makes the child taller by the header
        // height and translates it up by the header's measured height, instead of shrinking it.
        return false;
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams lp) {
        super.onAttachedToLayoutParams(lp);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Only MATCH_PARENT and WRAP_CONTENT children with a VAppBarLayout header are measured
        // here. For all others false is returned, and CoordinatorLayout measures them the usual
        // way.
        this.coordinatorLayout = (VCoordinatorLayout) parent;
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 寻找dependency。
            final View dependency = findHeader(parent.getDependencies(child));
            if (dependency instanceof VAppBarLayout) {
                final VAppBarLayout abl = (VAppBarLayout) dependency;
                this.appBarLayout = abl;
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A height spec with size 0 falls back to the parent's current height. When the
                // spec has a size and the header fits system windows, the top and bottom insets
                // are added back.
                if (availableHeight > 0) {
                    WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
                    if (parentInsets != null && androidx.core.view.ViewCompat.getFitsSystemWindows(abl)) {
                        availableHeight += parentInsets.getSystemWindowInsetBottom() + parentInsets.getSystemWindowInsetTop();
                    }
                } else {
                    availableHeight = parent.getHeight();
                }
                // Example with available height 1000 and header measured height 200. Plain mode:
                // 1000 + 200 - 200 = 1000. Translate mode: 1200, translated by -200. Blur mode:
                // 1200 plus the header's compat increase.
                int height = availableHeight;
                int dependencyHeight  = getHeaderHeight(abl);
                height += dependencyHeight;
                int dependencyMeasureHeight = abl.getMeasuredHeight();
                if (shouldTranslateChild()) {
                    // Account for the expanded header height
                    child.setTranslationY(-dependencyMeasureHeight);
                }else if (isHeaderBlurEnabled()) {
                    // Blur mode also applies the coordinator's blur scroll setting to the child
                    // and to the current blur target scroll view.
                    height += abl.getIncreaseHeightCompatOffset(coordinatorLayout);
                    ViewCompatUtils.applyBlurScrollSetting(child, coordinatorLayout.getBlurScrollSetting());
                    ViewCompatUtils.applyBlurScrollSetting(getBlurTargetScrollView(), coordinatorLayout.getBlurScrollSetting());
                }else{
                    height -= dependencyMeasureHeight;
                }
                if (DebugFlags.DEBUG) LogUtils2.debug("HeaderScrollingViewBehavior", "onMeasureChild: sb = " + new StringBuffer()
                        .append("header  = " + StringUtils.describe(abl) + ";")
                        .append("child  = " + StringUtils.describe(child) + ";")
                        .append("childHeight  = " + height + ";")
                        .append("headerHeight  = " + dependencyMeasureHeight + ";")
                        .toString());
                // Now measure the scrolling view with the correct height
                parent.onMeasureChild(
                        child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        View.MeasureSpec.makeMeasureSpec(
                                height,
                                childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                        ? View.MeasureSpec.EXACTLY
                                        : View.MeasureSpec.AT_MOST),
                        heightUsed);

                // Returning true tells CoordinatorLayout that the child has already been measured.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        // The base result is only logged; false is always returned, so the fling is reported as
        // not consumed.
        boolean hadConsumed = super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        if(DebugFlags.DEBUG)LogUtils2.debug("HeaderScrollingViewBehavior", "5 onNestedFling: sb = " + new StringBuffer()
                .append("child  = " + StringUtils.describe(child) + ";")
                .append("target  = " + StringUtils.describe(target) + ";")
                .append("velocityX  = " + velocityX + ";")
                .append("velocityY  = " + velocityY + ";")
                .append("consumed  = " + consumed + ";")
                .append("hadConsumed  = " + hadConsumed + ";")
                .toString());
        return false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        boolean hadConsumed = super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        if(DebugFlags.DEBUG)LogUtils2.debug("HeaderScrollingViewBehavior", "4 onNestedPreFling: sb = " + new StringBuffer()
                .append("child  = " + StringUtils.describe(child) + ";")
                .append("target  = " + StringUtils.describe(target) + ";")
                .append("velocityX  = " + velocityX + ";")
                .append("velocityY  = " + velocityY + ";")
                .append("hadConsumed  = " + hadConsumed + ";")
                .toString());
        // Unlike onNestedFling, the pre-fling result from the base class is passed through
        // unchanged.
        return hadConsumed;
    }

    /**
     * A running total of pre-scroll dy that is updated only when debug logging is on and is used
     * only in the log; it is never reset.
     */
    private int accumulatedDy = 0;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // Any consumption comes from the base class; this override only logs the child and parent
        // geometry.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if(DebugFlags.DEBUG) {
            accumulatedDy += dy;
            LogUtils2.debug("HeaderScrollingViewBehavior", "2 onNestedPreScroll: sb = " + new StringBuffer()
            .append("child  = " + StringUtils.describe(child) + ";")
            .append("target  = " + StringUtils.describe(target) + ";")
            .append("【topDelt  = " + (coordinatorLayout.getTop() - child.getTop()) + ";")
            .append("coorRect  = " + new Rect(coordinatorLayout.getLeft(), coordinatorLayout.getTop(), coordinatorLayout.getRight(), coordinatorLayout.getBottom()) + ";")
            .append("childRect  = " + new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()) + ";")
            .append("childRect2  = " + new Rect(child.getLeft(), child.getTop() + child.getPaddingTop(), child.getRight(), child.getBottom()) + ";")
            .append("childPaddingRect  = " + new Rect(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom()) + ";")
            .append("heightDelt1  = " + (coordinatorLayout.getHeight() - child.getHeight()) + ";")
            .append("heightDelt1  = " + (coordinatorLayout.getHeight() - child.getHeight()) + ";")
            .append("heightDelt2  = " + (coordinatorLayout.getHeight() - (child.getHeight() - child.getPaddingTop())) + ";")
            .append("mAppBarLayout.height  = " + (appBarLayout != null ? "" + appBarLayout.getHeight() : "null") + "】;")
            .append("dx  = " + dx + ";")
            .append("dy  = " + dy + ";")
            .append("scrollDy  = " + accumulatedDy + ";")
            .append("consumed  = " + Arrays.toString(consumed) + ";")
            .append("type  = " + type + ";")
            .toString());
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // The base class handles the scroll; the logging after it reads the consumed array that
        // the base call may have filled.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        if(DebugFlags.DEBUG) {
            LogUtils2.debug("HeaderScrollingViewBehavior", "3  onNestedScroll: sb = " + new StringBuffer()
                    .append("child  = " + StringUtils.describe(child) + ";")
                    .append("target  = " + StringUtils.describe(target) + ";")
                    .append("【topDelt  = " + (coordinatorLayout.getTop() - child.getTop()) + ";")
                    .append("coorRect  = " + new Rect(coordinatorLayout.getLeft(), coordinatorLayout.getTop(), coordinatorLayout.getRight(), coordinatorLayout.getBottom()) + ";")
                    .append("childRect  = " + new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()) + ";")
                    .append("childRect2  = " + new Rect(child.getLeft(), child.getTop() + child.getPaddingTop(), child.getRight(), child.getBottom()) + ";")
                    .append("childPaddingRect  = " + new Rect(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom()) + ";")
                    .append("heightDelt1  = " + (coordinatorLayout.getHeight() - child.getHeight()) + ";")
                    .append("heightDelt2  = " + (coordinatorLayout.getHeight() - (child.getHeight() - child.getPaddingTop())) + ";")
                    .append("mAppBarLayout.height  = " + (appBarLayout != null ? "" + appBarLayout.getHeight() : "null") + "】;")
                    .append("dxConsumed  = " + dxConsumed + ";")
                    .append("dyConsumed  = " + dyConsumed + ";")
                    .append("dxUnconsumed  = " + dxUnconsumed + ";")
                    .append("dyUnconsumed  = " + dyUnconsumed + ";")
                    .append("type  = " + type + ";")
                    .append("consumed  = " + Arrays.toString(consumed) + ";")
                    .toString());
        }
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Acceptance bookkeeping is left to the base class; this override only adds a debug log.
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        if(DebugFlags.DEBUG) {
            LogUtils2.debug("HeaderScrollingViewBehavior", "1 onNestedScrollAccepted: sb = " + new StringBuffer()
                    .append("child  = " + StringUtils.describe(child) + ";")
                    .append("directTargetChild  = " + StringUtils.describe(directTargetChild) + ";")
                    .append("target  = " + StringUtils.describe(target) + ";")
                    .append("【topDelt  = " + (coordinatorLayout.getTop() - child.getTop()) + ";")
                    .append("heightDelt1  = " + (coordinatorLayout.getHeight() - child.getHeight()) + ";")
                    .append("heightDelt2  = " + (coordinatorLayout.getHeight() - (child.getHeight() - child.getPaddingTop())) + ";")
                    .append("mAppBarLayout.height  = " + (appBarLayout != null ? "" + appBarLayout.getHeight() : "null") + "】;")
                    .append("axes  = " + nestedScrollAxes + ";")
                    .append("type  = " + type + ";")
                    .toString());
        }
    }
}
