/*
 * Implements a vertical app bar for a CoordinatorLayout that moves with the nested scrolling of a
 * sibling content view, snaps to expanded or collapsed, and can be locked in place by device and
 * toolbar rules. The nested Behavior receives the coordinator's nested-scroll, fling, layout and
 * save/restore callbacks. It turns scroll deltas into a header offset through
 * setHeaderTopBottomOffset and reports each change to the bar, which fans it out to
 * OffsetChangedListener instances. Scroll ranges come from the children's LayoutParams scroll
 * flags and are cached until the next measure or layout. Expand and collapse requests are stored
 * as pending-action bits and applied by Behavior.onLayoutChild on the next layout pass, while
 * keep-state flags stop the Behavior from scrolling.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.NestedScrollingChild;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MessageHandler;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorlayout.behavior.VScrollingViewBehavior;
import com.torviria.widget.vcoordinatorlayout.info.VAppbarLayoutSavedState;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;
import com.torviria.widget.vcoordinatorlayout.resources.ElevationHelper;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.Animations;
import animation2.AnimListener;
import animation2.AnimatedFloat;
import animation2.DynamicAnimation;
import breakpoint.BreakPoint;
import debug.DebugFlags;
import androidx.core.math.MathUtils;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ThemeManagerFactory;
import support.ViewTypeChecker;

/**
 * Besides being the header, the bar handles message 101 from its own MessageHandler to set the
 * keep-state flag. As a layout-change listener it reacts only when the changed view is the
 * coordinator's current blur target scroll view.
 */
public class VAppBarLayout extends VBlurLinearLayout implements CoordinatorLayout.AttachedBehavior, View.OnLayoutChangeListener, MessageHandler.Callback {
    private static final int DEF_STYLE_RES = R.style.Torviria_VCoordinatorLayout_VAppBarLayout;
    private AppBarOverscrollImpl appBarOverscroll;
    private Behavior appBarBehavior;
    /**
     * Last offset reported by the behavior. Integer.MIN_VALUE means nothing has been reported yet,
     * so the first invokeOnOffsetChanged call always goes down the onOffsetChanged path rather
     * than onOffsetSet.
     */
    private int currentOffset = Integer.MIN_VALUE;
    /**
     * -1 marks a range as not computed. Computed ranges are clamped to at least 0, so -1 never
     * collides with a real value. resetCachedRanges, called from both onMeasure and onLayout,
     * drops all three so they are rebuilt from fresh child sizes.
     */
    private int cachedTotalScrollRange = -1;
    private int cachedDownNestedPreScrollRange = -1;
    private int cachedDownScrollRange = -1;
    /**
     * Bit set written by setExpandedState and read and then cleared by Behavior.onLayoutChild. 0
     * means no expand or collapse is waiting for layout.
     */
    private int pendingAction = 0;
    /**
     * Status-bar insets captured by the insets listener. Its top is the inset used when measuring,
     * laying out, snapping and drawing the status-bar foreground. It is emptied when the bar does
     * not fit system windows, which makes that inset 0.
     */
    private Rect windowStatusInsetRect = new Rect();

    /**
     * lifted is recomputed on each layout from liftOnScroll or child scroll flags, and
     * liftedByBehavior follows scrolling. onCreateDrawableState turns the pair into the four extra
     * drawable states.
     */
    private boolean lifted;
    private boolean liftOnScroll;
    private boolean liftedByBehavior;
    /**
     * When true, onLayout stops updating lifted and setLiftedByScroll passes fromBehavior=false,
     * so scrolling no longer changes liftedByBehavior.
     */
    private boolean liftableOverrideEnabled;
    private int liftOnScrollTargetViewId;
    /**
     * Weak cache of the view found for liftOnScrollTargetViewId. It is filled lazily by
     * findScrollTargetView and dropped when the id changes or the bar is detached.
     */
    private WeakReference liftOnScrollTargetView;
    private final List listeners = new ArrayList<>();
    private int[] drawableStateExtras;
    private Drawable statusBarForeground;
    private int collapsingToolbarLayoutId = -1;
    /**
     * When false, refreshLandCollapsing returns at once, so the device-state keep rule is never
     * recomputed.
     */
    private boolean useLandCollapsingWhenLand = true;
    private int vSearchViewId;
    private int vDividerId;
    private VCollapsingToolbarLayout collapsingToolbarLayout;
    private VCoordinatorLayout coordinatorLayout;
    private boolean scrollTwiceExpanded;
    private boolean hasScrollInterpolator;
    /**
     * Device width and height seen at the last responsive refresh. The height lets
     * refreshLandCollapsing notice a change on device type 2 even when window type and status stay
     * the same.
     */
    private int[] deviceSize = {Integer.MAX_VALUE, Integer.MAX_VALUE};
    private float density;
    private ResponsiveConfig responsiveState;
    private List offsetListeners;
    private List scrollRangeListeners;

    /**
     * onOffsetChanged fires when the reported offset differs from the last one and onOffsetSet
     * when the same offset is reported again. onOffsetChangedStart comes from every
     * onStartNestedScroll, with whether the scroll was accepted. onOffsetChangedEnd comes after a
     * stop that passed the lock check, or when an offset animation finishes or is skipped.
     */
    public interface OffsetChangedListener
    {

        default void onAttached(VAppBarLayout appBarLayout) {}

        void onOffsetSet(VAppBarLayout appBarLayout, int offset);

        void onOffsetChanged(VAppBarLayout appBarLayout, int offset);

        void onOffsetChangedEnd(VAppBarLayout appBarLayout);

        void onOffsetChangedStart(VAppBarLayout appBarLayout, boolean started);
    }

    /**
     * Per-child effect that Behavior.setHeaderTopBottomOffset applies after each real offset
     * change, and only to children whose scroll flags include bit 1. verticalOffset is the
     * behavior's top/bottom offset, 0 when expanded and negative as the bar scrolls up.
     */
    public static abstract class ScrollEffect
    {

        public abstract void applyEffect(VAppBarLayout appBarLayout, View child, float verticalOffset);
    }

    /**
     * Slows a child down and clips it once the bar has scrolled past the child's top, so the child
     * slides up more slowly than the bar and is cut off at its original place.
     */
    public static class CollapseParallaxEffect extends ScrollEffect {
        private final Rect appBarRect = new Rect();
        private final Rect drawingRect = new Rect();
        @Override
        public void applyEffect(VAppBarLayout appBarLayout, View child, float verticalOffset) {
            getRelativeRect(appBarRect, appBarLayout, child);
            // offset is how far the child's top has gone above the visible top. Example: height
            // 300, top 0, verticalOffset -150 gives offset -150 and ratio 0.5. translationY is
            // then 150 - 300*0.3*(1-0.25) = 82.5, so the child moves up only 67.5 px while the bar
            // moves 150. The clip rect is shifted back by the int-truncated 82 so only the part
            // still inside the child's laid-out slot is drawn.
            float offset = appBarRect.top - Math.abs(verticalOffset);
            if (offset <= 0) {
                float ratio = 1 - MathUtils.clamp(Math.abs(offset / appBarRect.height()), 0, 1);
                final float translationY = -offset - appBarRect.height() * 0.3f * (1 - ratio * ratio);
                child.setTranslationY(translationY);
                child.getDrawingRect(drawingRect);
                drawingRect.offset(0, (int) -translationY);
                ViewCompat.setClipBounds(child, drawingRect);
            } else {
                ViewCompat.setClipBounds(child, null);
                child.setTranslationY(0);
            }
        }

        /**
         * Child drawing rect in the bar's coordinates, shifted up by the status-bar inset so that
         * top 0 means directly under the inset.
         */
        private static void getRelativeRect(Rect rect, VAppBarLayout vAppBarLayout, View child) {
            child.getDrawingRect(rect);
            vAppBarLayout.offsetDescendantRectToMyCoords(child, rect);
            rect.offset(0, -vAppBarLayout.getStatusBarInsetTop());
        }
    }

    public static class LayoutParams extends VBlurLinearLayout.LayoutParams
    {

        /**
         * Code-built params start with flag 1 (scrolls), but the XML constructor reads 0 when
         * vlayout_scrollFlags is absent, so inflated children do not scroll unless the attribute
         * is set.
         */
        int scrollFlags = 1;
        private ScrollEffect scrollEffect;
        private Interpolator scrollInterpolator;
        private boolean followAppbarLayoutBg = true;
        private boolean followAppbarLayoutBlur = true;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray attributeName = context.obtainStyledAttributes(attrs, R.styleable.VAppBarLayout_Layout);
            this.scrollFlags = attributeName.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollFlags, 0);
            setScrollEffect(createScrollEffect(attributeName.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollEffect, 0)));

            // The interpolator is loaded only when the attribute is present. Otherwise it stays
            // null, and VAppBarLayout.onLayout leaves hasScrollInterpolator false unless another
            // child has one.
            if (attributeName.hasValue(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator)) {
                int resId = attributeName.getResourceId(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator, 0);
                this.scrollInterpolator = AnimationUtils.loadInterpolator(context, resId);
            }

            // followAppbarLayoutBg is the value the static VAppBarLayout.hasScrollFlags(View)
            // returns for children using these params.
            this.followAppbarLayoutBg = attributeName.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBg, true);
            this.followAppbarLayoutBlur = attributeName.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBlur, true);
            attributeName.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public int getScrollFlags() {
            return this.scrollFlags;
        }

        public void setScrollFlags(int flags) {
            this.scrollFlags = flags;
        }

        public ScrollEffect getScrollEffect() {
            return this.scrollEffect;
        }

        public void setScrollEffect(ScrollEffect effect) {
            this.scrollEffect = effect;
        }

        public Interpolator getScrollInterpolator() {
            return scrollInterpolator;
        }

        /**
         * True when bit 1 is set and at least one of bits 2 and 8 (mask 0xa) is set. Flags 3 give
         * true, while 1 or 2 alone give false. hasChildWithScrollFlags uses this to decide lifted
         * during layout.
         */
        boolean hasScrollFlagsSet() {
            int scrollFlag = scrollFlags;
            return (scrollFlag & 1) == 1 && (scrollFlag & 0xa) != 0;
        }

        // Only effect value 1 (collapse parallax) creates an effect.
        private ScrollEffect createScrollEffect(int scrollEffect) {
            if (scrollEffect != 1) {
                return null;
            }
            return new CollapseParallaxEffect();
        }

    }

    /**
     * Drives the bar's offset inside a CoordinatorLayout. Touch scrolls move it through
     * onNestedPreScroll and onNestedScroll, and flings are handed to HeaderBehavior. When a scroll
     * stops or a fling finishes, snapToChildIfNeededByNestScroll animates to a child boundary. The
     * twice-expanded fields gate downward expansion when the bar's isScrollTwiceExpanded mode is
     * on. Every entry point first checks isScrollLocked and does nothing while the bar is keeping
     * its state.
     */
    public static class Behavior<T extends VAppBarLayout> extends HeaderBehavior<T>
    {

        /**
         * Difference between the requested offset and the interpolated offset actually applied.
         * getTopBottomOffsetForScrollingSibling adds it back, so siblings and snapping see the
         * uninterpolated position.
         */
        private int offsetRemainder;
        private VAppbarLayoutSavedState savedState;
        private AnimatedFloat offsetAnimator;
        private DynamicAnimation offsetAnimation;
        /**
         * Set when a nested scroll stops and the lock check passes. canDragView then refuses
         * direct drags while that view is gone, hidden or can still scroll toward its top.
         * onStartNestedScroll clears it.
         */
        private WeakReference lastScrolledChildRef;
        /**
         * Holds the type passed to the last onStartNestedScroll (0 for a touch scroll, 1 for a
         * non-touch scroll such as a fling). getNestedScrollType reports it and
         * shouldSnapAfterStopScroll tests it.
         */
        private int lastNestedScrollAxes = 1;
        /**
         * Twice-expanded mode: upDragByTwiceExpanded records that the last unconsumed scroll
         * pulled downward. dragExpanded, set 60 ms after such a stop, is what lets onNestedScroll
         * expand the bar from unconsumed downward scroll.
         */
        boolean upDragByTwiceExpanded = false;
        boolean dragExpanded = false;
        /**
         * isActiveFlingByTwiceExpanded is raised by any fling in twice-expanded mode and makes the
         * next qualifying onStopNestedScroll return early once. hasFlungOrScrolled makes
         * updateNestedScrollStateFlags run its dragExpanded check once until it is reset.
         */
        private boolean isActiveFlingByTwiceExpanded = false;
        private boolean hasFlungOrScrolled = false;
        /**
         * Integer.MIN_VALUE means unknown. The first touch-type scroll after a reset sets 1 for dy
         * >= 0 (content moving up) or -1 for dy < 0. The value biases the snap target and is reset
         * after each snap decision and each finished animation.
         */
        private int scrollDirection = Integer.MIN_VALUE;
        private int nestedScrollOffsetA = 0;
        private int nestedScrollOffsetB = 0;


        public Behavior() {}

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Picks a snap target from the child under the current offset and animates to it. The
         * candidates are the child's top and bottom edges, adjusted by flags, margins and minimum
         * height. One is chosen from direction and a one-third threshold, then overridden by what
         * the content can still scroll and by keep rules.
         */
        private void snapToChildIfNeededByNestScroll(CoordinatorLayout parent, T child) {
            VCoordinatorLayout coordinatorLayout = (VCoordinatorLayout) parent;
            final int offset = getTopBottomOffsetForScrollingSibling();
            final int offsetChildIndex = getChildIndexOnOffset(coordinatorLayout, child, offset);
            // No child spans the offset, so no snap is possible. finishOffsetAnimation with -1
            // leaves the keep state alone but still resets the direction and notifies
            // onOffsetChangedEnd.
            if (offsetChildIndex < 0) {
                finishOffsetAnimation(-1, child);
                return;
            }


            final View offsetChild =  child.getChildAt(offsetChildIndex);
            LayoutParams lp = (LayoutParams) offsetChild.getLayoutParams();
            final int flags = lp.getScrollFlags();

            // Children whose flags fail hasFlag(flags, 17) return here without snapping, and no
            // end notification is sent on this path.
            if (!StringUtils.hasFlag(flags, 17)) {
                return;
            }

            // Both targets are offsets relative to the inset. For a child from top 24 to bottom
            // 324 with inset 24, snapTop is 0 and snapBottom is -300. The last child also adds the
            // bar's top padding to its bottom target.
            int snapTopStatusbar = -(offsetChild.getTop() - child.getStatusBarInsetTop());
            int snapBottomStatusbar = -(offsetChild.getBottom() - child.getStatusBarInsetTop());
            if (offsetChildIndex == child.getChildCount()-1) {
                snapBottomStatusbar += child.getPaddingTop();
            }

            // With flag 2 the bottom target stops ViewCompat.getMinimumHeight(offsetChild) short of the child's
            // bottom.
            if (StringUtils.hasFlag(flags, 2)) {
                snapBottomStatusbar += ViewCompat.getMinimumHeight(offsetChild);
            } else if (StringUtils.hasFlag(flags, 5)) {
                int seam = ViewCompat.getMinimumHeight(offsetChild) + snapBottomStatusbar;
                if (offset < seam) {
                    snapTopStatusbar = seam;
                } else {
                    snapBottomStatusbar = seam;
                }
            }

            // Flag 32 pulls both targets inward by the child's margins, matching
            // getChildIndexOnOffset, which widens the child's span by the same margins.
            if (StringUtils.hasFlag(flags, 32)) {
                snapTopStatusbar = snapTopStatusbar + lp.topMargin;
                snapBottomStatusbar = snapBottomStatusbar - lp.bottomMargin;
            }
            int newSnapPosStatusBar;
            // For range 300, the threshold is -100. Moving up (direction >= 0) chooses the bottom
            // target once offset < -100. With direction down or unknown, the bottom target needs
            // offset <= -200. Example: offset -120 collapses when scrolling up but expands when
            // scrolling down. A positive (overscrolled) offset always chooses the top target.
            if (offset <= 0) {
                int totalScrollRange = child.getTotalScrollRange() * -1;
                int tripleLen = (int) (totalScrollRange * 0.33333334F);
                if (scrollDirection != Integer.MIN_VALUE && scrollDirection >= 0
                        ? offset < tripleLen
                        : offset <= totalScrollRange - tripleLen) {
                    newSnapPosStatusBar = snapBottomStatusbar;
                } else {
                    newSnapPosStatusBar = snapTopStatusbar;
                }
            } else {
                newSnapPosStatusBar = snapTopStatusbar;
            }

            // Direction is consumed here, so the next scroll records a fresh one.
            resetScrollDirection();

            int snapPos;
            View scrollView = coordinatorLayout.getTargetScrollView();
            if (scrollView != null) {
                if (DebugFlags.DEBUG) {
                    LogUtils2.debug("VAppBarLayout", "Behavior-snapToChildIfNeededByNestScroll: sb = " + new StringBuffer()
                            .append("child  = " + StringUtils.toSimpleString(scrollView) + "-" + describeView(scrollView) + ";")
                            .append("offset  = " + offset + ";")
                            .append("snapBottom  = " + snapBottomStatusbar + ";")
                            .append("snapTop  = " + snapTopStatusbar + ";")
                            .append("newOffset  = " + newSnapPosStatusBar + ";")
                            .append("isMustKeepAppbarStateByVToolbar  = " + child.isMustKeepByToolbar() + ";")
                            .append("isMustKeepAppBarStateByDeviceState  = " + child.hasMustKeepDeviceState() + ";")
                            .append("fingerDown-1 手指向下滑动 = " + scrollView.canScrollVertically(-1)  + ";")
                            .append("fingerUp+1 手指向上滑动 = " + scrollView.canScrollVertically(1)  + ";")
                    );
                }
                // While finger-scroll keeping is on, no snap happens at all, including the end
                // notification.
                if (child.isKeepingByFingerScroll()) {
                    return;
                }
                // With no keep rule: content that cannot scroll either way snaps to the top target
                // if the coordinator asks for it, and otherwise to the direction-based one.
                // Content scrolled to its end (can go back, cannot go on) forces the bottom
                // target. When a keep rule is active, the bottom (collapsed-side) target is
                // forced.
                if (!child.isMustKeepState()) {
                    boolean canScroll = scrollView.canScrollVertically(-1);
                    boolean canScrollNext = scrollView.canScrollVertically(1);
                    if (!canScroll && !canScrollNext) {
                        snapPos = coordinatorLayout.isSnapToTopWhenNotScrollable() ? snapTopStatusbar : newSnapPosStatusBar;
                    } else if (!canScroll || canScrollNext) {
                        snapPos = newSnapPosStatusBar;
                    } else {
                        snapPos = snapBottomStatusbar;
                    }
                } else {
                    snapPos = snapBottomStatusbar;
                }
            } else {
                snapPos = newSnapPosStatusBar;
            }
            // The target is clamped to the bar's travel, e.g. -320 with range 300 becomes -300, so
            // a snap never ends overscrolled.
            int newSnapPos = MathUtils.clamp(snapPos, -child.getTotalScrollRange(), 0);
            // When the content is at its top and an offset animation is already running, that
            // animation is left to finish instead of being replaced.
            if (scrollView != null && !scrollView.canScrollVertically(-1) && isScrollTopBackRunning()) {
                LogUtils2.debug("VAppBarLayout", "Behavior-snapToChildIfNeededByNestScroll: scrollTopBack isRunning return");
                return;
            }

            animateOffsetTo(parent, child, newSnapPos, 0.0F, -1);
        }

        /**
         * Overscroll allowance from the coordinator. It serves as the positive ceiling for the
         * offset and as the extra upward reach in getChildIndexOnOffset.
         */
        private int getScrollOffsetDown(VCoordinatorLayout parent) {
            return parent.getAppbarLayoutOvserScrollOffsetDown();
        }

        /**
         * Debug helper that reads a view tag keyed by an id resolved by name. A null view gives
         * null.
         */
        private String describeView(View view) {
            if (view == null) {
                return null;
            }
            return "" + ViewCompatUtils.getTag(view, ColorResUtils.getIdentifier(view.getContext(), "view_cache_test_tag", "id"));
        }

        /**
         * Both scroll actions are removed first, so stale commands never outlive a state change.
         * They are re-added only when a scrolling child exists, the bar has range, and that
         * child's behavior is VScrollingViewBehavior.
         */
        private void updateNestedScrollState(CoordinatorLayout parent, T child) {
            ViewCompat.removeAccessibilityAction(parent, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD.getId());
            ViewCompat.removeAccessibilityAction(parent, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.getId());
            View target = findScrollingChild(parent);
            if (target != null && child.getTotalScrollRange() != 0) {
                if (!(((CoordinatorLayout.LayoutParams) target.getLayoutParams()).getBehavior() instanceof VScrollingViewBehavior)) {
                    return;
                }
                expandOrCollapseForScrollingChild(parent, child, target);
            }
        }

        private void expandOrCollapseForScrollingChild(final CoordinatorLayout parent, final T
                child, final View target) {
            // ACTION_SCROLL_FORWARD is offered while the bar is not fully collapsed and the content can still
            // scroll forward; it collapses the bar.
            if (getTopBottomOffsetForScrollingSibling() != -child.getTotalScrollRange() && target.canScrollVertically(1)) {
                setExpandedWithNestedScroll(parent, child, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD, false);
            }

            // ACTION_SCROLL_BACKWARD is offered while the bar is not fully expanded. If the content can still
            // scroll back, the action replays a non-touch pre-scroll of -getDownNestedPreScrollRange().
            // That range is captured when the action is set, and if it is 0 no action is added.
            // Otherwise the action expands the bar.
            if (getTopBottomOffsetForScrollingSibling() != 0) {
                if (target.canScrollVertically(-1)) {
                    final int dy = -child.getDownNestedPreScrollRange();
                    if (dy != 0) {
                        ViewCompat.replaceAccessibilityAction(parent, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD,
                                null, new AccessibilityViewCommand() {
                                    @Override
                                    public boolean perform(View view, AccessibilityViewCommand.CommandArguments args) {
                                        onNestedPreScroll(parent, child, target, 0, dy,
                                                new int[]{0, 0}, 1);
                                        return true;
                                    }
                                });
                    }
                } else {
                    setExpandedWithNestedScroll(parent, child, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD, true);
                }
            }
        }

        /**
         * The registered command calls setExpanded on the bar. That queues a pending action for
         * the next layout, animated when the bar is already laid out.
         */
        private void setExpandedWithNestedScroll(CoordinatorLayout b, final T c, AccessibilityNodeInfoCompat.AccessibilityActionCompat d, final boolean e) {
            ViewCompat.replaceAccessibilityAction(b, d, null, new AccessibilityViewCommand() {
                @Override
                public boolean perform(View v, AccessibilityViewCommand.CommandArguments args) {
                    c.setExpanded(e);
                    return true;
                }
            });
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, T child, View directTargetChild, View target, int nestedScrollAxes, int type) {
            super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
            if (DebugFlags.DEBUG) {
                LogUtils2.debugStart("VAppBarLayout", "Behavior-onNestedScrollAccepted: sb-1- = " + new StringBuffer()
                        .append("type " + type  + ";")
                        .append("child  = " + StringUtils.toSimpleString(child) + "-" + ColorResUtils.getIdName(child) + ";")
                        .append("directTargetChild  = " + StringUtils.toSimpleString(directTargetChild) + ";")
                        .append("target  = " + StringUtils.toSimpleString(target) + "-" + ColorResUtils.getIdName(target) + "-" + describeView(target) + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";currentOffset = " + child.getCurrentOffset() + ";】"));
            }
        }

        /**
         * Accepted only for the vertical axis (ViewCompat.SCROLL_AXIS_VERTICAL is 2), when the bar
         * lifts on scroll or canDragAppBar holds, and while no toolbar mode-switch animation runs.
         * onOffsetChangedStart is sent either way with the result.
         */
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, T child, View
                directTargetChild, View target, int nestedScrollAxes, int type) {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
            boolean started = StringUtils.hasFlag(nestedScrollAxes, 2)
                    && (child.isLiftOnScroll() || canDragAppBar(coordinatorLayout, child, directTargetChild))
                    && !child.isSwitchModeAnimationRunning2();

            if (DebugFlags.DEBUG) {
                LogUtils2.debugStart("VAppBarLayout", "Behavior-onStartNestedScroll: sb-0- = " + new StringBuffer()
                        .append("nestedScrollAxes " + nestedScrollAxes + ";")
                        .append("type " + type + ";")
                        .append("child  = " + StringUtils.toSimpleString(child) + "-" + ColorResUtils.getIdName(child) + ";")
                        .append("directTargetChild  = " + StringUtils.toSimpleString(directTargetChild) + ";")
                        .append("target  = " + StringUtils.toSimpleString(target) + "-" + ColorResUtils.getIdName(target) + "-" + describeView(target) + ";")
                        .append("started  = " + started + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";currentOffset = " + child.getCurrentOffset() + ";】"));
            }

            // A new accepted scroll takes over from a running snap or expand animation.
            if (started && offsetAnimator != null) {
                cancelOffsetAnimation();
            }
            // Cleared so canDragView allows direct drags again until this nested scroll stops.
            lastScrolledChildRef = null;
            this.lastNestedScrollAxes = type;

            // Each new nested scroll in twice-expanded mode lets updateNestedScrollStateFlags run
            // its check again.
            if (child.isScrollTwiceExpanded()) {
                hasFlungOrScrolled = false;
            }
            child.invokeOnOffsetChangedStart(started);
            return started;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, T child, View target, int type) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
            VCoordinatorLayout vcl = (VCoordinatorLayout) coordinatorLayout;


            if (DebugFlags.DEBUG) {
                LogUtils2.debug("VAppBarLayout", "Behavior-onStopNestedScroll: sb-7- = " + new StringBuffer()
                        .append("child  = " + StringUtils.toSimpleString(child) + ";")
                        .append("target  = " + StringUtils.toSimpleString(target) + "-" + describeView(target) + ";")
                        .append("type " + type + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + isActiveFlingByTwiceExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";currentOffset = " + child.getCurrentOffset() + ";】"));
            }

            // After an upward drag in twice-expanded mode, downward expansion is enabled 60 ms
            // later. If a fling ran during this gesture, this stop returns before snapping and
            // before the end notification, and the fling flag is cleared so the next stop
            // proceeds.
            if (child.isScrollTwiceExpanded() && upDragByTwiceExpanded) {
                child.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragExpanded = true;
                    }
                }, 60L);
                if (isActiveFlingByTwiceExpanded) {
                    isActiveFlingByTwiceExpanded = false;
                    return;
                }
            }


            // Records whether the content is at its top. resetExpandedState later reads it through
            // canSwitchExpandedState to decide whether to expand.
            View scrollView = vcl.getTargetScrollView();
            if (scrollView != null) {
                boolean canScrollUp = scrollView.canScrollVertically(-1);
                child.setCanSwitchExpandedByStopNestScroll(!canScrollUp);
            }

            // A locked bar returns here, so lastScrolledChildRef stays null and no end
            // notification is sent.
            if (!shouldSnapAfterStopScroll(coordinatorLayout, child, target, type)) {
                return;
            }

            lastScrolledChildRef = new WeakReference<>(target);

            child.invokeOnOffsetChangedEnd();
        }

        /**
         * Returns false only when the bar is locked. A snap is attempted only when the coordinator
         * does not block snapping, snapping is enabled, and either the last started scroll was a
         * touch scroll or this stop is for a non-touch scroll. Otherwise it still returns true
         * without snapping.
         */
        public boolean shouldSnapAfterStopScroll(CoordinatorLayout parent, T abl, View target, int type) {
            if (isScrollLocked(abl)) {
                return false;
            }

            if (!((VCoordinatorLayout) parent).isSnapBlocked() && (lastNestedScrollAxes == 0 || type == 1) && abl.isSnapExpandedCollapsedEnabled()) {
                snapToChildIfNeededByNestScroll(parent, abl);
                if (abl.isLiftOnScroll()) {
                    abl.setLiftedByScroll(abl.canScrollUp(target));
                }
            }
            return true;
        }

        /**
         * Receives what the content left unconsumed. Negative dyUnconsumed means the content hit
         * its top while moving down, so the bar expands within [-downScrollRange, 0]. Overscroll
         * allowance is passed only once the content truly cannot scroll further up. Positive
         * leftovers move the bar only when the coordinator enables over-scroll-up.
         */
        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, T child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            if (child.isScrollTwiceExpanded()) {
                if (dyUnconsumed < 0) {
                    upDragByTwiceExpanded = true;
                } else {
                    upDragByTwiceExpanded = false;
                }
            }

            if (isScrollLocked(child)) {
                return;
            }

            updateNestedScrollStateFlags(child, dyUnconsumed, type);

            VCoordinatorLayout vcl = (VCoordinatorLayout) coordinatorLayout;
            View scrollView = vcl.getTargetScrollView();
            StringBuffer sb = new StringBuffer();
            if (DebugFlags.DEBUG) {
                sb.append("type = " + type  + ";");
                sb.append("child  = " + StringUtils.toSimpleString(child) + ";");
                sb.append("target  = " + StringUtils.toSimpleString(target) + "-" + describeView(target) + ";");
                sb.append("dragExpanded  = " + dragExpanded + ";");
                sb.append("upDragByTwiceExpanded  = " + upDragByTwiceExpanded + ";");
                sb.append("【consumed-pre = （dyConsumed，dyUnconsumed，consumed）  = (" + dyConsumed + ", " + dyUnconsumed + ", " + Arrays.toString(consumed) + ");");
                sb.append(";【isExpanded-pre = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";】");
            }
            final int minOffset = -child.getDownScrollRange();
            // In twice-expanded mode, downward leftovers reach the bar only after dragExpanded has
            // been set by an earlier upward-drag stop.
            if (dyUnconsumed < 0) {
                if (!child.isScrollTwiceExpanded() || dragExpanded) {
                    consumed[1] = scroll(coordinatorLayout, child, dyUnconsumed, minOffset, 0,
                            (scrollView != null && !scrollView.canScrollVertically(-1)) ?
                                    getScrollOffsetDown(vcl) : 0);
                }
            } else if (vcl.isOverScrollUpEnabled()) {
                consumed[1] = scroll(coordinatorLayout, child, dyUnconsumed, minOffset, 0, getScrollOffsetDown(vcl));
            }
            // A fully consumed step refreshes the accessibility actions to match the new position.
            if (dyUnconsumed == 0) {
                updateNestedScrollState(coordinatorLayout, child);
            }

            if (DebugFlags.DEBUG) {
                sb.append(";【consumed-aft = consumed  = " + Arrays.toString(consumed) + ";】");
                sb.append(";【isExpanded-aft = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";】");
                sb.append("minOffset-maxOffset  = (" + minOffset + " , " + 0 + ";");
                if (consumed[1] != 0) {
                    LogUtils2.debug("VAppBarLayout", "Behavior-consumed-onNestedScroll: sb-3- = " + sb);
                } else {
                    LogUtils2.debug("VAppBarLayout", "Behavior-unconsumed-onNestedScroll: sb-3- = " + sb);
                }
            }
        }

        /**
         * Runs before the content scrolls, so the bar takes its share of dy first. dy < 0 reveals
         * the bar: mid-list it can come down only by getDownNestedPreScrollRange, and at the list
         * top it can reach 0 plus overscroll. dy > 0 collapses it toward -totalScrollRange.
         * Overscroll allowance is passed then only while the offset is still positive, so it can
         * come back.
         */
        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, T child, View target, int dx, int dy, int[] consumed, int type) {
            if (isScrollLocked(child)) {
                return;
            }

            VCoordinatorLayout vcl = (VCoordinatorLayout) coordinatorLayout;
            View scrollView = vcl.getTargetScrollView();
            StringBuffer sb = new StringBuffer();
            if (DebugFlags.DEBUG) {
                sb.append("type " + type + ";");
                sb.append("child  = " + StringUtils.toSimpleString(child) + ";");
                sb.append("target  = " + StringUtils.toSimpleString(target) + "-" + describeView(target) + ";");
                sb.append("dragExpanded  = " + dragExpanded + ";");
                sb.append(";【isExpanded-pre = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";】");
                sb.append(";【consumed-pre：dy = " + dy + ",consumed = " + Arrays.toString(consumed) + "）;】");
            }

            int minOffset = 0;
            hasFlungOrScrolled = false;
            updateNestedScrollStateFlags(child, dy, type);

            int maxOffset;
            if (dy != 0) {
                int maxOffsetFooterShouldShowWhenTopBarLayoutOversroll;
                // Example with range 300 and downNestedPre 80: dragging down while the list is
                // mid-scroll limits the bar to [-300, -220], so at most 80 px appear before the
                // list scrolls.
                if (dy < 0) {
                    minOffset = -child.getTotalScrollRange();
                    if (scrollView == null || scrollView.canScrollVertically(-1)) {
                        maxOffset = minOffset + child.getDownNestedPreScrollRange();
                        maxOffsetFooterShouldShowWhenTopBarLayoutOversroll = 0;
                    } else {
                        maxOffsetFooterShouldShowWhenTopBarLayoutOversroll = getScrollOffsetDown(vcl);
                        maxOffset = 0;
                    }
                } else {
                    minOffset = -child.getUpNestedPreScrollRange();
                    if (getTopAndBottomOffset() > 0) {
                        maxOffsetFooterShouldShowWhenTopBarLayoutOversroll = getScrollOffsetDown(vcl);
                        maxOffset = 0;
                    } else {
                        maxOffsetFooterShouldShowWhenTopBarLayoutOversroll = 0;
                        maxOffset = 0;
                    }
                }

                // Equal bounds mean there is nothing to move, e.g. a downNestedPre range of 0
                // mid-list gives [-300, -300]. consumed then stays untouched and the content gets
                // all of dy.
                if (minOffset != maxOffset) {
                    consumed[1] = scroll(coordinatorLayout, child, dy, minOffset, maxOffset, maxOffsetFooterShouldShowWhenTopBarLayoutOversroll);
                }
            } else {
                maxOffset = 0;
            }

            if (child.isLiftOnScroll()) {
                child.setLiftedByScroll(child.canScrollUp(target));
            }

            if (DebugFlags.DEBUG) {
                sb.append(";【isExpanded-aft = (" + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ")】;");
                sb.append(";【consumed-aft：dy = " + dy + ",consumed = " + Arrays.toString(consumed) + ")】;");
                sb.append("minOffset-maxOffset  = (" + minOffset + " , " + maxOffset + ");");
                if (consumed[1] != 0) {
                    LogUtils2.debugResult("VAppBarLayout", "Behavior-consumed-onNestedPreScroll: sb-2- = " + sb);
                } else {
                    LogUtils2.debug("VAppBarLayout", "Behavior-unconsumed-onNestedPreScroll: sb-2- = " + sb);
                }
            }
        }

        /**
         * The bar may drag only if it has range and is at least as tall as the parent height minus
         * the start view's height and vertical paddings. Example: parent 2000, view 1700 with no
         * padding, so the bar must be at least 300 tall.
         */
        private boolean canDragAppBar(CoordinatorLayout parent, T child, View startNestedScrollView) {
            boolean hasRange = child.hasScrollRange();
            int[] paddings = ViewCompatUtils.getVerticalPaddings(startNestedScrollView);
            boolean heightShort = child.getHeight() >= parent.getHeight() - (startNestedScrollView.getHeight() + paddings[0] + paddings[1]);
            return hasRange && heightShort;
        }

        /**
         * Direction is taken from the first touch-type step only. Non-touch steps never set it.
         */
        private void updateNestedScrollStateFlags(T child, int dy, int type) {
            if (scrollDirection == Integer.MIN_VALUE && type == 0) {
                if (dy >= 0) {
                    setScrollDirection(1);
                } else {
                    setScrollDirection(-1);
                }
            }
            if (hasFlungOrScrolled) return;
            if (child.isScrollTwiceExpanded()) {
                hasFlungOrScrolled = true;
                // Once the bar is fully collapsed and the content moves up, dragExpanded is
                // withdrawn, so another upward-drag stop is needed before downward leftovers
                // expand it again.
                if (dragExpanded && Math.abs(getTopAndBottomOffset()) == child.getTotalScrollRange() && dy >= 0) {
                    dragExpanded = false;
                }
            }
        }

        /**
         * Both fling hooks only mark the twice-expanded fling before deferring to HeaderBehavior,
         * and both refuse while the bar is locked.
         */
        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, T child, View target, float velocityX, float velocityY, boolean consumed) {
            if (isScrollLocked(child)) {
                return false;
            }

            if (DebugFlags.DEBUG) {
                LogUtils2.debug("VAppBarLayout", "Behavior-onNestedFling: sb-5- = " + new StringBuffer()
                        .append("child  = " + StringUtils.toSimpleString(child) + ";")
                        .append("target  = " + StringUtils.toSimpleString(target) + "-" + describeView(target) + ";")
                        .append("consumed  = " + consumed + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";】")
                );
            }

            if (child.isScrollTwiceExpanded()) {
                isActiveFlingByTwiceExpanded = true;
            }
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, T child, View target, float velocityX, float velocityY) {
            if (isScrollLocked(child)) {
                return false;
            }

            if (DebugFlags.DEBUG) {
                LogUtils2.debug("VAppBarLayout", "Behavior-onNestedPreFling: sb-4- = " + new StringBuffer()
                        .append("child  = " + StringUtils.toSimpleString(child) + ";")
                        .append("target  = " + StringUtils.toSimpleString(target) + "-" + describeView(target) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";】")
                );
            }

            if (child.isScrollTwiceExpanded()) {
                isActiveFlingByTwiceExpanded = true;
            }
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        /**
         * Saves the first child that straddles the visible top. Example: child 0..300 at offset
         * -120 gives index 0 and visible bottom 180, so the fraction is 0.6. It also saves whether
         * the bar was collapsed, whether the visible bottom sat exactly at minHeight+inset, and
         * the keep flag. Without a straddling child only the super state is saved.
         */
        @Override
        public Parcelable onSaveInstanceState(CoordinatorLayout parent, T child) {
            Parcelable superState = super.onSaveInstanceState(parent, child);
            final int offset = getTopAndBottomOffset();
            for (int i = 0, count = child.getChildCount(); i < count; i++) {
                View view = child.getChildAt(i);
                final int visBottom = view.getBottom() + offset;
                if (view.getTop() + offset <= 0 && visBottom >= 0) {
                    VAppbarLayoutSavedState savedState = new VAppbarLayoutSavedState(superState);
                    savedState.isCollapsed = -getTopAndBottomOffset() >= child.getTotalScrollRange();
                    savedState.childIndex = i;
                    savedState.isAtStatusBarInset = visBottom == ViewCompat.getMinimumHeight(view) + child.getStatusBarInsetTop();
                    savedState.childOffsetFraction = (float) visBottom / view.getHeight();
                    savedState.keepingState = child.isKeepingState();
                    return savedState;
                }
            }
            return superState;
        }

        /**
         * The restored state is held until the next onLayoutChild, which applies it and then
         * clears it.
         */
        @Override
        public void onRestoreInstanceState(CoordinatorLayout parent, T child, Parcelable state) {
            if (state instanceof VAppbarLayoutSavedState) {
                savedState = (VAppbarLayoutSavedState) state;
                super.onRestoreInstanceState(parent, child, savedState.getSuperState());
            } else {
                super.onRestoreInstanceState(parent, child, state);
                savedState = null;
            }
        }

        public void setOffsetRemainder(int offsetRemainder) {
            this.offsetRemainder = offsetRemainder;
        }

        /**
         * Adds back the interpolation remainder. With an applied offset of -176 and a remainder of
         * 66, siblings see -110.
         */
        @Override
        public int getTopBottomOffsetForScrollingSibling() {
            return getTopAndBottomOffset() + getOffsetRemainder();
        }

        public int getOffsetRemainder() {
            return offsetRemainder;
        }

        /**
         * Keep-expanded-collapsed or finger-scroll keeping locks every scroll, fling, snap and
         * stop path in this behavior.
         */
        @Override
        public boolean isScrollLocked(T child) {
            return child.isKeepingState();
        }

        /**
         * HeaderBehavior receives this as the drag limit, so direct drags travel over the down
         * scroll range, which ignores the status-bar inset.
         */
        @Override
        public int getMaxDragOffset(T view) {
            return -view.getDownScrollRange();
        }

        @Override
        public int getScrollRangeForDragFling(T view) {
            return view.getTotalScrollRange();
        }

        protected boolean isScrollTopBackRunning() {
            return offsetAnimation != null && offsetAnimation.isRunning();
        }

        /**
         * After a fling the bar snaps unless locked. Lift is recomputed from the coordinator's
         * first direct scrolling child.
         */
        @Override
        public void onFlingFinished(CoordinatorLayout coordinatorLayout, T abl) {
            if (DebugFlags.DEBUG) {
                LogUtils2.debug("VAppBarLayout", "Behavior-onFlingFinished: sb-6- = " + new StringBuffer()
                        .append("child  = " + StringUtils.toSimpleString(abl) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + isActiveFlingByTwiceExpanded + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange() + ";currentOffset = " + abl.getCurrentOffset() + ";】")
                );
            }

            if (isScrollLocked(abl)) {
                return;
            }
            snapToChildIfNeededByNestScroll(coordinatorLayout, abl);
            if (abl.isLiftOnScroll()) {
                abl.setLiftedByScroll(abl.canScrollUp(findScrollingChild(coordinatorLayout)));
            }
        }

        /**
         * Maps a raw offset through the interpolator of the first child whose span contains
         * |offset|. Example: child 0..300, flags 3, min 80 gives scrollable 220. For offset -110
         * the fraction is 0.5; an interpolator value of 0.8 yields diff 176, so -176 is returned.
         * Without an interpolator or scrollable height, the offset is returned unchanged.
         */
        private int interpolateOffset(VAppBarLayout layout, final int offset) {
            final int absOffset = Math.abs(offset);

            for (int i = 0, z = layout.getChildCount(); i < z; i++) {
                final View child = layout.getChildAt(i);
                final LayoutParams childLp = (LayoutParams) child.getLayoutParams();

                if (absOffset >= child.getTop() && absOffset <= child.getBottom()) {
                    final Interpolator interpolator = childLp.getScrollInterpolator();
                    if (interpolator != null) {
                        int childScrollableHeight = 0;
                        final int flags = childLp.getScrollFlags();
                        if ((flags & 1) != 0) {
                            childScrollableHeight = child.getHeight() + childLp.topMargin + childLp.bottomMargin;

                            if ((flags & 2) != 0) {
                                childScrollableHeight -= ViewCompat.getMinimumHeight(child);
                            }
                        }
                        // A child that fits system windows loses the inset from its scrollable
                        // height, matching how getTotalScrollRange treats the first child.
                        if (child.getFitsSystemWindows()) {
                            childScrollableHeight -= layout.getStatusBarInsetTop();
                        }

                        if (childScrollableHeight > 0) {
                            final int offsetForView = absOffset - child.getTop();
                            final int interpolatedDiff =
                                    Math.round(childScrollableHeight * interpolator.getInterpolation(
                                            (float) offsetForView / childScrollableHeight));
                            return Integer.signum(offset) * (child.getTop() + interpolatedDiff);
                        }
                    }

                    break;
                }
            }
            return offset;
        }

        /**
         * Runs on each coordinator layout. A saved state is restored unless the pending action
         * forces (bit 8), and otherwise a pending expand or collapse is applied. Then pending
         * state is cleared, the offset is clamped to the current range, and drawable state,
         * listeners and accessibility actions are updated in that order.
         */
        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, T abl, int layoutDirection) {
            boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
            int pendingAction = abl.getPendingAction();
            // Restoring inverts onSaveInstanceState. A child bottom of 300 with fraction 0.6 gives
            // -300 + 180 = -120. The keep flag is replayed through finishOffsetAnimation with type
            // 1 or 0.
            if (savedState != null && !StringUtils.hasFlag(pendingAction, 8)) {
                VAppbarLayoutSavedState state = savedState;
                if (state.isCollapsed) {
                    setHeaderTopBottomOffset(parent, abl, -abl.getTotalScrollRange(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {
                    View child = abl.getChildAt(state.childIndex);
                    setHeaderTopBottomOffset(parent, abl,
                            -child.getBottom() + (savedState.isAtStatusBarInset ? ViewCompat.getMinimumHeight(child) + abl.getStatusBarInsetTop()
                                    : Math.round(child.getHeight() * savedState.childOffsetFraction)),
                            Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                finishOffsetAnimation(savedState.keepingState ? 1 : 0, abl);
            } else if (pendingAction != 0) {
                boolean animate = StringUtils.hasFlag(pendingAction, 4);
                int type;
                if (StringUtils.hasFlag(pendingAction, 16)) {
                    type = 1;
                } else {
                    type = StringUtils.hasFlag(pendingAction, 32) ? 0 : -1;
                }
                if (StringUtils.hasFlag(pendingAction, 2)) {
                    int offset = -abl.getUpNestedPreScrollRange();
                    if (animate) {
                        animateOffsetTo(parent, abl, offset, 0.0F, type);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        finishOffsetAnimation(type, abl);
                    }
                } else if (StringUtils.hasFlag(pendingAction, 1)) {
                    if (animate) {
                        animateOffsetTo(parent, abl, 0, 0.0F, type);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        finishOffsetAnimation(type, abl);
                    }
                }
            }
            abl.resetPendingAction();
            savedState = null;
            // Keeps the offset valid after children change size. For example, -300 becomes -200
            // when the range shrinks to 200. Positive offsets are capped by the overscroll
            // allowance.
            setTopAndBottomOffset(MathUtils.clamp(getTopAndBottomOffset(), -abl.getTotalScrollRange(), getScrollOffsetDown((VCoordinatorLayout) parent)));
            // forceJump is true, so drawables jump to their new state instead of animating after a
            // layout.
            updateDrawableState(parent, abl, getTopAndBottomOffset(), 0, true);
            abl.invokeOnOffsetChanged(getTopAndBottomOffset());
            updateNestedScrollState(parent, abl);
            return handled;
        }

        /**
         * A wrap_content bar is measured with an UNSPECIFIED height, so it may grow taller than
         * the coordinator and scroll the excess.
         */
        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, T child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            if (lp.height == CoordinatorLayout.LayoutParams.WRAP_CONTENT) {
                parent.onMeasureChild(
                        child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightUsed);
                return true;
            }

            return super.onMeasureChild(
                    parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec,
                    heightUsed);
        }

        public int getTouchScrollType() {
            return 1;
        }

        /**
         * Reports 0 after a touch-started scroll and 1 otherwise. The bar's
         * getLastStartedNestedScrolltype forwards this.
         */
        public int getNestedScrollType() {
            if (lastNestedScrollAxes == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Direct drags are allowed until a nested scroll has stopped. After that they are allowed
         * only while the recorded content view is visible and already at its top.
         */
        @Override
        public boolean canDragView(T child) {
            boolean canDrag = true;
            if (lastScrolledChildRef != null) {
                View scrollingView = (View) lastScrolledChildRef.get();
                if (scrollingView == null || !scrollingView.isShown() || scrollingView.canScrollVertically(-1)) {
                    canDrag = false;
                }
            }
            return canDrag;
        }

        private void setScrollDirection(int scrollDir) {
            scrollDirection = scrollDir;
        }

        private void resetScrollDirection() {
            setScrollDirection(Integer.MIN_VALUE);
        }

        /**
         * Moves the bar and returns the consumed amount as cur - new. Example: cur -100 and new
         * -150 consume 50, since a positive value means the bar moved up. minOffset 0, or a
         * current offset outside the bounds, changes nothing and zeroes the remainder. Animations
         * and restores pass Integer.MIN_VALUE..MAX_VALUE so they always apply.
         */
        @Override
        public int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, T appBarLayout, int newOffset, int minOffset, int maxOffset) {
            final int curOffset = getTopBottomOffsetForScrollingSibling();
            int consumed = 0;

            if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
                newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);

                if (curOffset != newOffset) {
                    int interpolatedOffset;
                    if (appBarLayout.hasScrollInterpolatorFlag()) {
                        interpolatedOffset = interpolateOffset(appBarLayout, newOffset);
                    } else {
                        interpolatedOffset = newOffset;
                    }

                    final boolean offsetChanged = setTopAndBottomOffset(interpolatedOffset);

                    // Consumption and remainder are based on the uninterpolated newOffset, so the
                    // content scrolls by the requested amount even when the bar's visible motion
                    // is eased.
                    consumed = curOffset - newOffset;
                    setOffsetRemainder(newOffset - interpolatedOffset);

                    // Scroll effects run only when the underlying offset actually changed, and
                    // only for children with scroll bit 1.
                    if (offsetChanged) {
                        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
                            final View child = appBarLayout.getChildAt(i);
                            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
                            final ScrollEffect effect = childLp.getScrollEffect();

                            if (effect != null && (childLp.getScrollFlags() & 1) != 0) {
                                effect.applyEffect(appBarLayout, child, getTopAndBottomOffset());
                            }
                        }
                    }

                    // With an interpolator the applied offset may stay put while the remainder
                    // changes, so dependents are told directly to re-read the sibling offset.
                    if (!offsetChanged && appBarLayout.hasScrollInterpolatorFlag()) {
                        coordinatorLayout.dispatchDependentViewsChanged(appBarLayout);
                    }

                    appBarLayout.invokeOnOffsetChanged(getTopAndBottomOffset());

                    // Direction is -1 when moving up (newOffset < cur) and 1 otherwise.
                    // updateDrawableState uses it to pick the lift rule.
                    updateDrawableState(coordinatorLayout, appBarLayout, newOffset,
                            newOffset < curOffset ? -1 : 1, false);
                }
            } else {
                setOffsetRemainder(0);
                nestedScrollOffsetA = 0;
                nestedScrollOffsetB = 0;
            }
            updateNestedScrollState(coordinatorLayout, appBarLayout);

            return consumed;
        }

        /**
         * Decides the lifted look from the child under |verticalOffset|. Moving down with bits 4
         * or 8 (0xc), or in any direction with bit 2, the bar lifts once scrolled within
         * minHeight+inset of that child's bottom. Example: bottom 324, min 80, inset 24 lifts at
         * -offset >= 220. With liftOnScroll on, the content's canScrollUp decides instead.
         */
        private void updateDrawableState(CoordinatorLayout parent, T child, int verticalOffset, int direction, boolean forceJump) {
            boolean shouldLiftAfterOffset = false;
            View targetView = findChildAtOffset(child, verticalOffset);
            if (targetView != null) {
                final LayoutParams childLp = (LayoutParams) targetView.getLayoutParams();
                final int childScrollFlags = childLp.getScrollFlags();
                if ((childScrollFlags & 1) != 0) {
                    final int minHeight = ViewCompat.getMinimumHeight(targetView);
                    if (direction > 0 && (childScrollFlags & 0xc) != 0
                            ? -verticalOffset >= targetView.getBottom() - minHeight - child.getStatusBarInsetTop()
                            : (childScrollFlags & 2) != 0
                                    && -verticalOffset >= targetView.getBottom() - minHeight - child.getStatusBarInsetTop()) {
                        shouldLiftAfterOffset = true;
                    }
                }
            }
            final boolean changed = child.setLiftedByScroll(
                    child.isLiftOnScroll() ? child.canScrollUp(findScrollingChild(parent)) : shouldLiftAfterOffset);

            // Drawables jump without animation on forced layout passes, or when the lift state
            // changed while the content overlaps the bar.
            if (forceJump || (changed && isScrollingViewScrolled(parent, child))) {
                child.jumpDrawablesToCurrentState();
            }
        }

        /**
         * Only the first dependent with a VScrollingViewBehavior is checked. A non-zero overlap
         * top counts as scrolled.
         */
        private boolean isScrollingViewScrolled(CoordinatorLayout parent, T abl) {
            final List dependencies = parent.getDependents(abl);
            for (int i = 0, size = dependencies.size(); i < size; i++) {
                final CoordinatorLayout.Behavior behavior =
                        ((CoordinatorLayout.LayoutParams) ((View) dependencies.get(i))
                                .getLayoutParams())
                                .getBehavior();
                if (behavior instanceof VScrollingViewBehavior) {
                    return ((VScrollingViewBehavior) behavior).getOverlapTop() != 0;
                }
            }
            return false;
        }

        /**
         * Searches only direct children of the coordinator; the first ListView, ScrollView or NestedScrollingChild
         * wins.
         */
        private View findScrollingChild(CoordinatorLayout parent) {
            for (int i = 0, z = parent.getChildCount(); i < z; i++) {
                final View child = parent.getChildAt(i);
                if (child instanceof NestedScrollingChild ||
                        child instanceof ListView ||
                        child instanceof ScrollView) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Child spans are measured from under the inset and widened by margins under flag 32. The
         * top is also raised by the overscroll allowance, so a positive offset still maps to the
         * first child. The first child for which StringUtils.isInRange accepts -offset wins, and
         * -1 means none.
         */
        private int getChildIndexOnOffset(VCoordinatorLayout coorLayout, VAppBarLayout abl, int offset) {
            for (int i = 0, count = abl.getChildCount(); i < count; i++) {
                View child = abl.getChildAt(i);
                int top = child.getTop() - abl.getStatusBarInsetTop();
                int bottom = child.getBottom() - abl.getStatusBarInsetTop();

                LayoutParams childLp = ((LayoutParams) child.getLayoutParams());
                if (StringUtils.hasFlag(childLp.getScrollFlags(), 32)) {
                    top -= childLp.topMargin;
                    bottom += childLp.bottomMargin;
                }

                if (DebugFlags.DEBUG) {
                    LogUtils2.debug("VAppBarLayout", "Behavior-getChildIndexOnOffset: sb = " + new StringBuffer()
                            .append("child  = " + StringUtils.toSimpleString(child) + ";")
                            .append("offset  = " + offset + ";")
                            .append("top  = " + top + ";")
                            .append("bottom  = " + bottom + ";")
                    );
                }
                // Example: child spanning 0..300 with allowance 50 accepts -offset values from -50
                // to 300 as isInRange bounds them.
                if (StringUtils.isInRange(-offset, top - getScrollOffsetDown(coorLayout), bottom)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Unlike getChildIndexOnOffset, this uses raw child bounds without inset or margins.
         * Bounds are inclusive, so a shared edge belongs to the earlier child.
         */
        private static View findChildAtOffset(VAppBarLayout abl, int offset) {
            int absOffset = Math.abs(offset);
            for (int i = 0, count = abl.getChildCount(); i < count; i++) {
                View child = abl.getChildAt(i);
                if (absOffset >= child.getTop() && absOffset <= child.getBottom()) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Within the normal travel the animation gets a fixed 0.4 duration; outside it
         * (overscrolled) duration stays -1, which selects the velocity-based animation. While the
         * offset is positive, any animation is cancelled. Only a collapse-ward target with type 1
         * is retried 20 ms later, bypassing this check; other requests return without animating or
         * notifying.
         */
        private void animateOffsetTo(final CoordinatorLayout coordinatorLayout, final T child, final int offset, float velocity, final int type) {
            int curTopAndBotOffset = getTopAndBottomOffset();
            float duration = -1.0F;
            if (curTopAndBotOffset <= 0 && getTopAndBottomOffset() >= -child.getTotalScrollRange()) {
                duration = 0.4F;
            }
            if (DebugFlags.DEBUG) {
                LogUtils2.debugWithThrowable("VAppBarLayout", "Behavior-animateOffsetTo：sb" + new StringBuffer()
                        .append("-animateOffsetTo-" + new Exception().getStackTrace()[1].getMethodName() + ";")
                        .append(";child  = " + StringUtils.toSimpleString(child) + ";")
                        .append("upDragByTwiceExpanded  = " + upDragByTwiceExpanded + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + isActiveFlingByTwiceExpanded + ";")
                        .append("durationSec  = " + duration + ";")
                        .append("velocity  = " + velocity + ";")
                        .append(";【isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";currentOffset = " + child.getCurrentOffset() + ";】")
                        .append("->animateOffsetTo: offset = " + offset + ";"), null);
            }

            if (getTopAndBottomOffset() > 0) {
                cancelOffsetAnimation();
                if (offset < 0 && type == 1) {
                    final float delayedDuration = duration;
                    coordinatorLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateOffsetToInternal(coordinatorLayout, child, offset, delayedDuration, type);
                        }
                    }, 20L);
                }
                return;
            }

            animateOffsetToInternal(coordinatorLayout, child, offset, duration, type);
        }

        /**
         * Animates a 0..1 fraction and maps it to offsets, calling setHeaderTopBottomOffset with
         * unbounded limits on each frame. Reaching the target already finishes immediately, so
         * keep-state and end listeners still run.
         */
        private void animateOffsetToInternal(final CoordinatorLayout coordinatorLayout, final T child, final int targetOffset, float duration, final int type) {
            cancelOffsetAnimation();

            final int currentOffset = getTopBottomOffsetForScrollingSibling();
            if (currentOffset == targetOffset) {
                finishOffsetAnimation(type, child);
                return;
            }

            if (offsetAnimator == null) {
                offsetAnimator = new AnimatedFloat(0.0F);
            } else {
                offsetAnimator.setValue(0.0F);
            }

            DynamicAnimation animation = Animations.of(offsetAnimator);
            offsetAnimation = animation;
            if (duration > 0.0F) {
                animation.animateToFinalPosition(null, 1.0F, duration, 0.0F);
            } else {
                animation.animateWithVelocity(null, 1.0F, 176.0F, 26.0F);
            }
            offsetAnimation.addUpdateListener(null, new AnimListener.UpdateCallback() {
                @Override
                public void onAnimationUpdate(AnimListener anim, float fraction, float velocity) {
                    // Example: from -120 to -300 at fraction 0.5 gives round(-120 + 90) = -210.
                    final int newOffset = Math.round(currentOffset - ((currentOffset - targetOffset) * fraction));
                    setHeaderTopBottomOffset(coordinatorLayout, child, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
            }).addEndListener(null, new AnimListener.AnimCallback() {
                // The end callback does not look at canceled, so keep-state handling runs for any
                // end event the animation delivers.
                @Override
                public void onAnimationEnd(AnimListener anim, boolean canceled, float value, float velocity) {
                    finishOffsetAnimation(type, child);
                }
            }).updateValues();
        }

        /**
         * Cancels both the value holder and the running animation, so no further update frames
         * arrive.
         */
        private void cancelOffsetAnimation() {
            StringBuffer sb = new StringBuffer();
            boolean debug = DebugFlags.DEBUG;
            if (debug) {
                sb.append("[0]mHolder.getValue  = " + (this.offsetAnimator == null ? "null" : (Object) Float.valueOf(this.offsetAnimator.getValue())) + ";");
                sb.append("[0]isRunning  = " + isScrollTopBackRunning() + ";");
            }
            if (this.offsetAnimator != null) {
                Animations.cancel(this.offsetAnimator);
            }
            if (isScrollTopBackRunning()) {
                offsetAnimation.cancelAll();
            }
            if (debug) {
                sb.append("[1]mHolder.getValue  = " + (this.offsetAnimator == null ? "null" : (Object) Float.valueOf(this.offsetAnimator.getValue())) + ";");
                sb.append("[1]isRunning  = " + isScrollTopBackRunning() + ";");
            }
        }

        /**
         * Type 1 turns keep-state on through the handler with no delay, type 0 turns it off at
         * once, and other types leave it. Direction is reset and end listeners are notified in
         * every case.
         */
        private void finishOffsetAnimation(int type, T child) {
            resetScrollDirection();
            if (type == 1) {
                child.setKeepStateExpandedCollapsed(true, false);
            } else if (type == 0) {
                child.setKeepStateExpandedCollapsed(false, false);
            }

            child.invokeOnOffsetChangedEnd();
        }
    }

    /**
     * Forwards overscroll offsets to the bar's behavior unless there is no behavior or the
     * coordinator has overscroll locked. One instance is created per bar, bound to the coordinator
     * given on the first getAppBarOverscroll call.
     */
    private static final class AppBarOverscrollImpl implements AppBarOverscroll {
        private VCoordinatorLayout coordinatorLayout;
        private VAppBarLayout appBarLayout;

        private AppBarOverscrollImpl(VCoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout) {
            this.coordinatorLayout = coordinatorLayout;
            this.appBarLayout = appBarLayout;
        }

        @Override
        public void applyOffset(int offset) {
            HeaderBehavior behavior = appBarLayout.getVAppbarBehavior();
            if (behavior == null) {
                return;
            }
            if (coordinatorLayout.isOverScrollLocked()) {
                return;
            }
            behavior.onOverscrollOffset(coordinatorLayout, appBarLayout, offset);
        }
    }

    public VAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Density, responsive state and the twice-expanded flag are set before attributes are read.
     * Attribute parsing can already queue a pending expand and install the insets listener. The
     * outline helper is applied only when the default background outline provider is in use.
     */
    public VAppBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogUtils2.info("VAppBarLayout", "VAppBarLayout: vtoolbar_6.1.0.2-Mon PM 2026-02-02 14:44:38.311 CST +0800");
        final Context context2 = getContext();
        density = DensityUtils2.getDensity(context2);
        responsiveState = ThemeManagerFactory.getResponsiveState(getContext());
        scrollTwiceExpanded = LayoutMathUtils.isScrollTwiceExpanded(getContext(), density);

        setOrientation(LinearLayout.VERTICAL);

        if (getOutlineProvider() == ViewOutlineProvider.BACKGROUND) {
            ElevationHelper.setupOutline(this);
        }

        ElevationHelper.initElevation(this, attrs, defStyle, DEF_STYLE_RES);

        initFromAttributes(context2, attrs, defStyle);

        ComponentVersionUtils.setComponentVersion(this, "6.1.0.3");
    }

    /**
     * Resolution order: the configured id anywhere in the subtree, then the first direct
     * VCollapsingToolbarLayout child. The result is cached once found; if none exists, every later
     * call searches again.
     */
    private void ensureCollapsingToolbarLayout() {
        if (null != this.collapsingToolbarLayout) {
            return;
        }
        View mCollapsingToolbarLayout = null;
        if (-1 != this.collapsingToolbarLayoutId) {
            mCollapsingToolbarLayout = findViewById(this.collapsingToolbarLayoutId);
        }
        if (null == mCollapsingToolbarLayout) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = this.getChildAt(i);
                if (child instanceof VCollapsingToolbarLayout) {
                    mCollapsingToolbarLayout = child;
                    break;
                }
            }
        }
        if (mCollapsingToolbarLayout instanceof VCollapsingToolbarLayout) {
            this.collapsingToolbarLayout = (VCollapsingToolbarLayout) mCollapsingToolbarLayout;
        }
    }

    private boolean hasStatusBarInset() {
        return statusBarForeground != null && getStatusBarInsetTop() > 0;
    }

    /**
     * Resolved lazily, first inside the current scroll view and then in the bar's parent, and
     * cached weakly. With no id set, or before the view is found, null is returned and canScrollUp
     * falls back to the current scroll view.
     */
    private View findScrollTargetView(View curScrollView) {
        if (liftOnScrollTargetView == null && liftOnScrollTargetViewId != View.NO_ID) {
            View scrollTargetView = null;
            if (curScrollView != null) {
                scrollTargetView = curScrollView.findViewById(liftOnScrollTargetViewId);
            }
            if (scrollTargetView == null && getParent() instanceof ViewGroup) {
                scrollTargetView = ((ViewGroup) getParent()).findViewById(liftOnScrollTargetViewId);
            }
            if (scrollTargetView != null) {
                liftOnScrollTargetView = new WeakReference<>(scrollTargetView);
            }
        }
        return liftOnScrollTargetView != null ? (View) liftOnScrollTargetView.get() : null;
    }

    /**
     * Used by onMeasure and onLayout. Only a visible first child that does not itself fit system
     * windows makes the bar add the inset above its children.
     */
    private boolean hasFirstChildWithoutFitsSystemWindows() {
        if (getChildCount() <= 0) return false;
        View firstChild = getChildAt(0);
        return firstChild.getVisibility() != View.GONE && !firstChild.getFitsSystemWindows();
    }

    private void updateWillNotDraw() {
        setWillNotDraw(!hasStatusBarInset());
    }

    private void applyBackgroundDrawable(Drawable background, boolean isLifted) {
    }

    private boolean hasChildWithScrollFlags() {
        for (int i = 0, z = getChildCount(); i < z; i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).hasScrollFlagsSet()) {
                return true;
            }
        }
        return false;
    }

    /**
     * vexpanded queues a non-animated, non-forced pending action with type -1 (bit 0x40), applied
     * on the first layout. A missing attribute leaves pendingAction at 0.
     */
    private void initFromAttributes(Context context2, AttributeSet attrs, int defStyle) {
        final TypedArray a =
                        context2.obtainStyledAttributes(
                                attrs, R.styleable.VAppBarLayout, defStyle, DEF_STYLE_RES);

        ViewCompat.setBackground(this, a.getDrawable(R.styleable.VAppBarLayout_android_background));

        final int attr0 = R.styleable.VAppBarLayout_vexpanded;
        if (a.hasValue(attr0)) {
            setExpandedState(a.getBoolean(attr0, false), false, false, -1);
        }

        final int attr1 = R.styleable.VAppBarLayout_velevation;
        if (a.hasValue(attr1)) {
            ElevationHelper.setElevation(this, a.getDimensionPixelSize(attr1, 0));
        }

        final int attr2 = R.styleable.VAppBarLayout_android_keyboardNavigationCluster;
        if (a.hasValue(attr2)) {
            setKeyboardNavigationCluster(a.getBoolean(attr2, false));
        }

        final int attr3 = R.styleable.VAppBarLayout_android_touchscreenBlocksFocus;
        if (a.hasValue(attr3)) {
            setTouchscreenBlocksFocus(a.getBoolean(attr3, false));
        }

        liftOnScroll = a.getBoolean(R.styleable.VAppBarLayout_vliftOnScroll, false);
        liftOnScrollTargetViewId =
                a.getResourceId(
                        R.styleable.VAppBarLayout_vliftOnScrollTargetViewId, View.NO_ID);
        collapsingToolbarLayoutId = a.getResourceId(R.styleable.VAppBarLayout_vcollapsingToolbarLayoutId, View.NO_ID);
        useLandCollapsingWhenLand = a.getBoolean(R.styleable.VAppBarLayout_isUseLandCollapsingWhenOrientationLand, true);
        vSearchViewId = a.getResourceId(R.styleable.VAppBarLayout_vVSearchViewId, View.NO_ID);
        vDividerId = a.getResourceId(R.styleable.VAppBarLayout_vVDividerId, View.NO_ID);
        setStatusBarForeground(a.getDrawable(R.styleable.VAppBarLayout_vstatusBarForeground));

        a.recycle();

        // Takes the top status-bar inset for the bar and passes on insets whose status-bar top is
        // 0, so children do not apply it again. Layout is requested only when the stored rect
        // actually changed.
        ViewCompat.setOnApplyWindowInsetsListener(
                this,
                new androidx.core.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        StringBuffer sb = new StringBuffer();
                        if (LogUtils2.debugEnabled) {
                            sb.append("v  = " + StringUtils.toDetailString(v) + ";");
                            sb.append("getFitsSystemWindows  = " + ViewCompat.getFitsSystemWindows(VAppBarLayout.this) + ";");
                        }
                        if (!ViewCompat.getFitsSystemWindows(VAppBarLayout.this)) {
                            windowStatusInsetRect.setEmpty();
                            LogUtils2.info("VAppBarLayout", "[s0]mWindowStatusInsetRect: sb = " + sb);
                            return insets;
                        }
                        Insets original = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                        Rect curStatusbarRect = new Rect(original.left, original.top, original.right, original.bottom);
                        WindowInsetsCompat newInsets = new WindowInsetsCompat.Builder(insets).setInsets(WindowInsetsCompat.Type.statusBars(),
                                Insets.of(original.left, 0, original.right, original.bottom)).build();
                        if (LogUtils2.debugEnabled) {
                            LogUtils2.info("VAppBarLayout", "[s1]onApplyWindowInsets: sb = " + sb
                                .append("equal  = " + windowStatusInsetRect.equals(curStatusbarRect) + ";")
                                .append("curStatusbarRect  = " + curStatusbarRect + ";")
                                .append("mWindowStatusInsetRect  = " + windowStatusInsetRect + ";")
                            );
                        }
                        if (windowStatusInsetRect.equals(curStatusbarRect)) {
                            return newInsets;
                        }
                        windowStatusInsetRect.set(curStatusbarRect.left, curStatusbarRect.top, curStatusbarRect.right, curStatusbarRect.bottom);
                        updateWillNotDraw();
                        requestLayout();
                        return newInsets;
                    }
                });
    }

    private void resetCachedRanges() {
        cachedTotalScrollRange = -1;
        cachedDownNestedPreScrollRange = -1;
        cachedDownScrollRange = -1;
    }

    /**
     * Returns followAppbarLayoutBg for views using this bar's LayoutParams. Null views or other
     * params give false.
     */
    public static boolean hasScrollFlags(View view) {
        return view != null
                && view.getLayoutParams() instanceof LayoutParams
                && ((LayoutParams) view.getLayoutParams()).followAppbarLayoutBg;
    }

    public void setIsInterceptVToolbarTouchEvent(boolean isIntercept) {
        if (getVToolbar() != null) {
            getVToolbar().setIsInterceptTouchEvent(isIntercept);
        }
    }

    private boolean canSwitchExpanded = true;
    /**
     * -1 means unset, 0 means no keep, and 1 means keep collapsed. Only
     * setMustKeepAppBarStateByDeviceStateCollapsed assigns 0 or 1.
     */
    private int mustKeepStateByDeviceState = -1;
    private boolean mustKeepStateByFingerScroll = false;
    private boolean snapExpandedCollapsedEnabled = true;
    public void setMustKeepAppBarStateByDeviceStateCollapsed(boolean isCollapsed) {
        if (isCollapsed) {
            mustKeepStateByDeviceState = 1;
        } else {
            mustKeepStateByDeviceState = 0;
        }
    }
    public void setMustKeepAppbarStateByFingerScroll(boolean isKeep) {
        if (mustKeepStateByFingerScroll == isKeep) return;
        mustKeepStateByFingerScroll = isKeep;
    }

    /**
     * Only the value 1 counts, since -1 and 0 both fail the test.
     */
    public boolean hasMustKeepDeviceState() {
        return mustKeepStateByDeviceState >= 0 && mustKeepStateByDeviceState != 0;
    }
    public void setCanSwitchExpandedByStopNestScroll(boolean open) {
        if (canSwitchExpanded == open) return;
        canSwitchExpanded = open;
    }

    public boolean canSwitchExpandedState() {
        return canSwitchExpanded;
    }

    public void setSnapExpandedCollapsedEnable(boolean enable) {
        if (snapExpandedCollapsedEnabled == enable) return;
        snapExpandedCollapsedEnabled = enable;
    }

    public boolean isSnapExpandedCollapsedEnabled() {
        return snapExpandedCollapsedEnabled;
    }


    @Deprecated
    public void setOpenDed(boolean open) {
        setCanSwitchExpandedByStopNestScroll(open);
    }

    public void setLiftOnScroll(boolean liftOnScroll) {
        this.liftOnScroll = liftOnScroll;
    }

    public boolean isLiftOnScroll() {
        return liftOnScroll;
    }

    public void setLiftOnScrollTargetViewId(int id) {
        liftOnScrollTargetViewId = id;
        clearScrollTargetCache();
    }

    public int getLiftOnScrollTargetViewId() {
        return liftOnScrollTargetViewId;
    }

    private void clearScrollTargetCache() {
        if (this.liftOnScrollTargetView != null) {
            this.liftOnScrollTargetView.clear();
        }
        liftOnScrollTargetView = null;
    }

    public View getCurBlurTargetScrollView() {
        VCoordinatorLayout vcl = getVCoordinatorLayout();
        if (vcl == null) {
            return null;
        }
        return vcl.getCurBlurTargetScrollView();
    }

    public void setLiftableOverrideEnabled(boolean enabled) {
        liftableOverrideEnabled = enabled;
    }

    // Pending action bits: 1 expand, 2 collapse, 4 animate, 8 force,
    // 0x20 for type 0, 0x10 for type 1, 0x40 for any other type.
    private void setExpandedState(boolean expanded, boolean animate, boolean forceJump, int type) {
        // Expanding while a device or toolbar keep rule applies queues nothing and only turns
        // keep-state on. Collapse requests are queued regardless.
        if (expanded && isMustKeepState()) {
            setKeepStateAppbarExpandedCollapsed(true);
            return;
        }
        // Example: an animated forced collapse with type 1 gives 2 | 4 | 8 | 0x10 = 0x1e.
        pendingAction = (expanded ? 1 : 2)
                | (animate ? 4 : 0)
                | (forceJump ? 8 : 0);

        if (type == 0) {
            pendingAction |= 0x20;
        } else if (type == 1) {
            pendingAction |= 0x10;
        } else {
            pendingAction |= 0x40;
        }
        requestLayout();
    }

    /**
     * Animates only when the bar has been laid out. Before that the change is applied directly on
     * first layout.
     */
    public void setExpanded(boolean expanded) {
        setExpandedAnimated(expanded, ViewCompat.isLaidOut(this));
    }

    public void setExpandedAnimated(boolean expanded, boolean animate) { setExpandedState(expanded, animate, true, -1); }

    public void setExpandedWithAction(boolean expanded, boolean animate, int type) {
        setExpandedState(expanded, animate, true, type);
    }

    private boolean setLifted(boolean lifted) {
        if (lifted != this.lifted) {
            this.lifted = lifted;
            refreshDrawableState();
            return true;
        }
        return false;
    }

    /**
     * Returns whether liftedByBehavior changed. With the override enabled fromBehavior is false,
     * so it never changes and this returns false.
     */
    public boolean setLiftedByScroll(boolean lifted) {
        return setLiftedWithState(lifted, !liftableOverrideEnabled);
    }

    /**
     * Changing liftedByBehavior refreshes drawable state, which feeds the lifted and collapsed
     * states in onCreateDrawableState.
     */
    boolean setLiftedWithState(boolean lifted, boolean fromBehavior) {
        if (fromBehavior && liftedByBehavior != lifted) {
            liftedByBehavior = lifted;
            refreshDrawableState();

            if (liftOnScroll) {
                applyBackgroundDrawable(getBackground(), liftedByBehavior);
            }

            return true;
        }
        return false;
    }

    /**
     * The configured lift target wins over the passed view. Content counts as scrolled when it can
     * scroll toward its top or its scrollY is above 0, and a null view counts as not scrolled.
     */
    public boolean canScrollUp(View currentScrollView) {
        final View scrollTarget = findScrollTargetView(currentScrollView);
        if (scrollTarget != null) {
            currentScrollView = scrollTarget;
        }
        return currentScrollView != null
                && (currentScrollView.canScrollVertically(-1) || currentScrollView.getScrollY() > 0);
    }

    /**
     * The list is created lazily. Null and already-registered listeners are ignored, so each
     * listener is notified once per event.
     */
    public void addOffsetListener(OffsetChangedListener listener) {
        if (offsetListeners == null) {
            offsetListeners = new ArrayList<>();
        }
        if (listener != null && !offsetListeners.contains(listener)) {
            offsetListeners.add(listener);
        }
    }

    public void removeOffsetListener(OffsetChangedListener listener) {
        if (offsetListeners != null && listener != null) {
            offsetListeners.remove(listener);
        }
    }

    /**
     * Created once and bound to the first layout passed, which later calls return unchanged.
     */
    public AppBarOverscroll getAppBarOverscroll(VCoordinatorLayout layout) {
        if (appBarOverscroll == null) {
            appBarOverscroll = new AppBarOverscrollImpl(layout, this);
        }
        return appBarOverscroll;
    }

    boolean hasScrollInterpolatorFlag() {
        return hasScrollInterpolator;
    }

    public boolean hasScrollRange() {
        return getTotalScrollRange() != 0;
    }

    /**
     * Walks children from the top and stops at the first one without bit 1. Each scrolling child
     * adds height plus margins, and a first child fitting system windows loses the inset. A child
     * with bit 2 subtracts its minimum height and ends the walk. Example: A (200, fits, inset 24)
     * + B (100, flags 3, min 56) = 176 + 44 = 220.
     */
    public final int getTotalScrollRange() {
        if (cachedTotalScrollRange != -1) {
            return cachedTotalScrollRange;
        }

        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            if ((flags & 1) == 0) {
                break;
            }
            range += childHeight + lp.topMargin + lp.bottomMargin;

            if (i == 0 && child.getFitsSystemWindows()) {
                range -= getStatusBarInsetTop();
            }

            if ((flags & 2) != 0) {
                range -= ViewCompat.getMinimumHeight(child);
                break;
            }
        }
        // Listeners hear only recomputations, because cached hits return earlier.
        invokeOnTotalScrollRange(cachedTotalScrollRange = Math.max(0, range));
        return cachedTotalScrollRange;
    }

    /**
     * Walks children from the bottom, summing those that pass hasFlag(flags, 5), and stops at the
     * first failing child once some range exists. Bit 8 contributes only the minimum height;
     * without bit 2 the full height counts, and with bit 2 the height minus the minimum. Example:
     * bottom child with bit 8, min 56, no margins gives 56.
     */
    public int getDownNestedPreScrollRange() {
        if (cachedDownNestedPreScrollRange != -1) {
            return cachedDownNestedPreScrollRange;
        }

        int range = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            if (StringUtils.hasFlag(flags, 5)) {
                int childRange = lp.topMargin + lp.bottomMargin;

                if ((flags & 8) != 0) {
                    childRange += ViewCompat.getMinimumHeight(child);
                } else if ((flags & 2) == 0) {
                    childRange += childHeight;
                } else {
                    childRange += childHeight - ViewCompat.getMinimumHeight(child);
                }

                // A first child fitting system windows cannot contribute more than its height
                // minus the inset, e.g. min(300, 300-24) = 276.
                if (i == 0 && child.getFitsSystemWindows()) {
                    childRange =
                            Math.min(childRange, childHeight - getStatusBarInsetTop());
                }

                range += childRange;
            } else if (range > 0) {
                break;
            }
        }
        invokeOnDownPreScrollRange(cachedDownNestedPreScrollRange = Math.max(0, range));
        return cachedDownNestedPreScrollRange;
    }

    int getUpNestedPreScrollRange() {
        return getTotalScrollRange();
    }

    /**
     * Same walk as getTotalScrollRange but without removing the status-bar inset, so it can exceed
     * the total range by the inset.
     */
    int getDownScrollRange() {
        if (cachedDownScrollRange != -1) {
            return cachedDownScrollRange;
        }

        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            childHeight += lp.topMargin + lp.bottomMargin;
            final int flags = lp.scrollFlags;

            if ((flags & 1) != 0) {
                range += childHeight;

                if ((flags & 2) != 0) {
                    range -= ViewCompat.getMinimumHeight(child);
                    break;
                }
            } else {
                break;
            }
        }
        invokeOnDownNestedScrollRange(cachedDownScrollRange = Math.max(0, range));
        return cachedDownScrollRange;
    }

    public View getCollapsingPinChildView() {
        VCollapsingToolbarLayout collapsingToolbarLayout = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout == null) {
            return null;
        }
        return collapsingToolbarLayout.getPinChildView();
    }

    public VToolbar getVToolbar() {
        VCollapsingToolbarLayout collapsingToolbarLayout = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout == null) {
            return null;
        }
        return collapsingToolbarLayout.getVToolbar();
    }

    /**
     * These toolbar accessors resolve the collapsing layout first and return 0, 0f, null or {0, 0}
     * when it or its toolbar is missing.
     */
    public View getVToolbarMenuLayout() {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getMenuLayout();
        }
        return null;
    }

    public int getMenuItemWidth2(int id) {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getMenuItemWidth(id);
        }
        return 0;
    }

    public float getMenuItemAlpha2(int id) {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getMenuItemAlpha(id);
        }
        return 0.0f;
    }

    public void setMenuItemVisibility2(int id, int visibility) {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            this.collapsingToolbarLayout.getVToolbar().setMenuItemVisibility(id, visibility);
        }
    }

    public void setMenuItemAlpha2(int id, float alpha) {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            this.collapsingToolbarLayout.getVToolbar().setMenuItemAlpha(id, alpha);
        }
    }

    public List<Integer> getActiveActionViewEndItemIds() {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getActiveActionViewEndItemIds();
        }
        return null;
    }

    public boolean isSwitchModeAnimationRunning2() {
        if (getVToolbar() == null) {
            return false;
        }
        return getVToolbar().isSwitchModeAnimationRunning();
    }

    /**
     * A toolbar forces a keep only while it is in edit mode and its collapsing layout has
     * collapsing disabled. A non-null toolbar implies the layout was found, so the second lookup
     * is non-null.
     */
    public boolean isMustKeepByToolbar() {
        if (getVToolbar() == null) {
            return false;
        }

        if (getCollapsingToolbarLayout().isCollapseEnabled()) {
            return false;
        }

        return getVToolbar().isEditMode();
    }

    public boolean isMustKeepState() {
        return hasMustKeepDeviceState() || isMustKeepByToolbar();
    }

    public int getVToolBarMoreIconMenuPadding() {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return VToolbarUtils.romMergeMenuView_PaddingPx(this.collapsingToolbarLayout.getVToolbar()).left;
        }
        return 0;
    }

    @Deprecated
    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    public int getVToolBarSearchIconSize() {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getVToolBarSearchIconSize();
        }
        return 0;
    }

    public int[] getVToolBarSearchIconWidthHeight() {
        ensureCollapsingToolbarLayout();
        if (null != this.collapsingToolbarLayout && null != this.collapsingToolbarLayout.getVToolbar()) {
            return this.collapsingToolbarLayout.getVToolbar().getVToolBarSearchIconWidthHeight();
        }
        return new int[] {0, 0};
    }

    public void setTextCollapseMode(int mode) {
        ensureCollapsingToolbarLayout();
        final VCollapsingToolbarLayout toolbarLayout = collapsingToolbarLayout;
        if (null != toolbarLayout) {
            toolbarLayout.setTextCollapseMode(mode);
        }
        postInvalidate();
    }

    /**
     * The search view and divider keep their alpha only when their ids are valid resources.
     */
    public void setContentLayoutTranslationAlpha(float alpha) {
        ensureCollapsingToolbarLayout();
        for (int i = 0; i < ViewCompatUtils.getChildCount(collapsingToolbarLayout); i++) {
            View view = ViewCompatUtils.getChildAt(collapsingToolbarLayout, i);
            // The search view, the divider and excluded views keep their alpha.
            if ((!ColorResUtils.isValidResId(vSearchViewId) || view.getId() != vSearchViewId)
                    && (!ColorResUtils.isValidResId(vDividerId) || view.getId() != vDividerId)
                    && !ViewTypeChecker.isExcludedView(view)) {
                ViewCompatUtils.setAlpha(view, alpha);
            }
        }
    }

    /**
     * Measured height minus the status-bar inset, minus the search view's vertical location, plus
     * the current (negative or zero) offset.
     */
    public int getCollaspedDistanceForVSearchView() {
        return getMeasuredHeight() - windowStatusInsetRect.top
                - ViewCompatUtils.getLocation(ViewCompatUtils.findViewById(this, vSearchViewId))[1]
                + currentOffset;
    }

    final int getStatusBarInsetTop() {
        return windowStatusInsetRect.top;
    }

    /**
     * Keeps the bar in step with the blur target content when no keep rule applies. Content at its
     * top with the bar not near expanded expands it; scrolled content with the bar near expanded
     * collapses it. Both happen without animation and with type 0, which releases keep-state when
     * applied.
     */
    @Override
    public void onLayoutChange(
            View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view != getCurBlurTargetScrollView()) {
            return;
        }
        if (!isMustKeepState() && !isKeepingByFingerScroll()) {
            boolean g = !ViewCompatUtils.canScrollVertically(getCurBlurTargetScrollView(), -1, false);

            if (isNearExpanded() == g) {
                return;
            }
            setExpandedWithAction(g, false, 0);
        }
    }

    /**
     * Example: bar minHeight 56 with inset 24 gives 136. Otherwise the last child's minimum height
     * is used the same way, and a third of the height is the fallback.
     */
    public final int getMinimumHeightForVisibleOverlappingContent() {
        final int topInset = getStatusBarInsetTop();
        final int minHeight = ViewCompat.getMinimumHeight(this);
        if (minHeight != 0) {
            return (minHeight * 2) + topInset;
        }
        final int childCount = getChildCount();
        final int lastChildMinHeight =
                childCount >= 1 ? ViewCompat.getMinimumHeight(getChildAt(childCount - 1)) : 0;
        if (lastChildMinHeight != 0) {
            return (lastChildMinHeight * 2) + topInset;
        }
        return getHeight() / 3;
    }

    /**
     * Each call builds a new Behavior. getVAppbarBehavior instead reads and caches the one
     * actually installed in the layout params.
     */
    @Override
    public CoordinatorLayout.Behavior<VAppBarLayout> getBehavior() {
        return new Behavior<>();
    }

    /**
     * True when no offset animation runs and the bar rests near either end.
     */
    public boolean isSnappingRequired() {
        boolean isCollapsed = isNearCollapsed();
        boolean isExpanded = isNearExpanded();
        return !isScrollTopBackRunning() && (isCollapsed || isExpanded);
    }

    /**
     * Both checks compare currentOffset within a tolerance of 10 through LayoutMathUtils.isNear.
     * Before any offset has been reported currentOffset is Integer.MIN_VALUE.
     */
    public boolean isNearCollapsed() {
        return LayoutMathUtils.isNear(currentOffset, -getTotalScrollRange(), 10.0F);
    }

    public boolean isNearExpanded() {
        return LayoutMathUtils.isNear(currentOffset, 0.0F, 10.0F);
    }

    public boolean isScrollTopBackRunning() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return false;
        }
        return behavior.isScrollTopBackRunning();
    }

    public boolean isScrollTwiceExpanded() {
        return scrollTwiceExpanded;
    }

    public void setScrollTwiceExpandedTitle(boolean scrollTwiceExpanded) {
        this.scrollTwiceExpanded = scrollTwiceExpanded;
    }

    /**
     * The behavior is cached after the first successful lookup. Before the bar has coordinator
     * layout params this returns null, and the callers then fall back to defaults.
     */
    public Behavior getVAppbarBehavior() {
        if (appBarBehavior != null) {
            return appBarBehavior;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof HeaderBehavior)) {
            return null;
        }
        appBarBehavior = (Behavior) behavior;
        return appBarBehavior;
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    @Deprecated
    public void setTargetElevation(float elevation) {
        ElevationHelper.setElevation(this, elevation);
    }

    @Deprecated
    public float getTargetElevation() {
        return 0.0F;
    }

    @Deprecated
    public void setForceNoScroll(boolean isNoScroll) {
        setKeepStateExpandedCollapsed(isNoScroll, false);
    }

    private MessageHandler stateHandler = MessageHandler.create(true, true, this);
    private boolean hasPendingKeepState = false;

    public void setKeepStateAppbarExpandedCollapsed(boolean keepState) {
        setKeepStateExpandedCollapsed(keepState, false);
    }

    public void setKeepStateExpandedCollapsed(boolean keepState, boolean advance) {
        setKeepStateExpandedCollapsedDelayed(keepState, advance, true);
    }

    /**
     * Both public wrappers pass isFoceSet true. Only a non-forced release is ignored while a
     * device or toolbar rule demands keeping.
     */
    public void setKeepStateExpandedCollapsedDelayed(boolean keepState, boolean advance, boolean isFoceSet) {
        if (!isFoceSet && !keepState && isMustKeepState()) {
            return;
        }

        if (DebugFlags.DEBUG) {
            LogUtils2.infoWithThrowable("VAppBarLayout", "setKeepStateAppbarExpandedCollapsed: sb = " + new StringBuffer()
                            .append("keepExpandedCollapsedState  = " + keepState + ";")
                            .append("needDelay  = " + advance + ";")
                            .append("isFoceSet  = " + isFoceSet + ";")
                    , new Exception());
        }

        // Releasing acts at once and removes a pending keep message, so a delayed keep cannot land
        // after the release.
        if (!keepState) {
            stateHandler.removeMessages(101);
            setKeepStateAppbarExpandedCollapsedInternal(false);
            return;
        }

        // Keeping goes through message 101 with 400 ms delay when advance is set, else 0.
        // isKeepingState stays false until the handler runs.
        stateHandler.sendDelayedMessage(101, Boolean.TRUE, true, advance ? 400L : 0L);
    }

    /**
     * Example: reporting -120 twice calls onOffsetChanged once and then onOffsetSet.
     */
    public void invokeOnOffsetChanged(int offset) {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            sb.append("offset  = " + offset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
                sb.append("3  = " + exception.getStackTrace()[5] + ";");
            }
            LogUtils2.debug("VAppBarLayout", "invokeOnOffsetChanged: sb = " + sb);
        }
        if (currentOffset != Integer.MIN_VALUE && currentOffset == offset) {
            invokeOnOffsetSet(offset);
            return;
        }
        currentOffset = offset;
        // A drawing bar paints the status-bar foreground translated by the offset, so it is
        // invalidated to follow the new offset.
        if (!willNotDraw()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        final int listenersSize = ArrayUtils.size(offsetListeners);
        for (int i = 0; i < listenersSize; i++) {
            final OffsetChangedListener listener = (OffsetChangedListener) ArrayUtils.get(offsetListeners, i);
            if (listener != null) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    void invokeOnOffsetChangedStart(boolean isDragging) {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
            }
            LogUtils2.debugStart("VAppBarLayout", "invokeOnOffsetChangedStart:sb = " + sb);
        }

        final int listenersSize = ArrayUtils.size(offsetListeners);
        for (int i = 0; i < listenersSize; i++) {
            final OffsetChangedListener listener = (OffsetChangedListener) ArrayUtils.get(offsetListeners, i);
            if (listener != null) {
                listener.onOffsetChangedStart(this, isDragging);
            }
        }
    }

    void invokeOnOffsetChangedEnd() {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
            }
            LogUtils2.debugResult("VAppBarLayout", "invokeOnOffsetChangedEnd:sb = " + sb);
        }
        final int listenersSize = ArrayUtils.size(offsetListeners);
        for (int i = 0; i < listenersSize; i++) {
            final OffsetChangedListener listener = (OffsetChangedListener) ArrayUtils.get(offsetListeners, i);
            if (listener != null) {
                listener.onOffsetChangedEnd(this);
            }
        }
    }

    void invokeOnDownNestedScrollRange(int cachedDownNestedPreScrollRange) {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
            }

            LogUtils2.debug("VAppBarLayout", "invokeonDownNestedScrollRange: sb = " + sb);
        }

        final int listenersSize = ArrayUtils.size(scrollRangeListeners);
        for (int i = 0; i < listenersSize; i++) {
        }
    }

    void invokeOnDownPreScrollRange(int downnestedPreScrollRange) {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
            }

            LogUtils2.debug("VAppBarLayout", "invokeonDownPreScrollRange: sb = " + sb);
        }

        final int listenersSize = ArrayUtils.size(scrollRangeListeners);
        for (int i = 0; i < listenersSize; i++) {
        }
    }

    void invokeOnTotalScrollRange(int totalScrollRange) {
        if (LogUtils2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (DebugFlags.DEBUG) {
                Exception exception = new Exception();
                sb.append("1  = " + exception.getStackTrace()[1] + ";");
                sb.append("2  = " + exception.getStackTrace()[2] + ";");
                sb.append("3  = " + exception.getStackTrace()[3] + ";");
                sb.append("3  = " + exception.getStackTrace()[4] + ";");
            }

            LogUtils2.debug("VAppBarLayout", "invokeonTotalScrollRange: sb = " + sb);
        }

        final int listenersSize = ArrayUtils.size(scrollRangeListeners);
        for (int i = 0; i < listenersSize; i++) {
        }
    }

    public int getCurrentOffset()
    {
        return currentOffset;
    }

    public ResponsiveConfig getResponsiveState(){
        return responsiveState;
    }

    /**
     * Pushes the bar's drawable state into the status-bar foreground and redraws only when that
     * changed the drawable.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();

        final Drawable d = statusBarForeground;
        if (d != null && d.isStateful() && d.setState(state)) {
            invalidateDrawable(d);
        }
    }

    /**
     * Drawn after the content and shifted by -currentOffset, so the strip stays at the screen top
     * while the bar scrolls. At offset -120 it is drawn 120 px lower in bar coordinates.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hasStatusBarInset()) {
            int saveCount = canvas.save();
            canvas.translate(0, -currentOffset);
            statusBarForeground.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void setStatusBarForegroundColor(int color) {
        setStatusBarForeground(new ColorDrawable(color));
    }

    public void setStatusBarForegroundResource(int resId) {
        setStatusBarForeground(ColorResUtils.getDrawable(getContext(), resId));
    }

    public Drawable getStatusBarForeground() {
        return statusBarForeground;
    }

    /**
     * The new drawable is mutated before use, its state, direction and visibility are synced, and
     * the bar becomes its callback. The old one is detached first. updateWillNotDraw turns drawing
     * on only when a foreground and an inset both exist.
     */
    public void setStatusBarForeground(Drawable drawable) {
        if (statusBarForeground != drawable) {
            if (statusBarForeground != null) {
                statusBarForeground.setCallback(null);
            }
            statusBarForeground = drawable != null ? drawable.mutate() : null;
            if (statusBarForeground != null) {
                if (statusBarForeground.isStateful()) {
                    statusBarForeground.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(
                        statusBarForeground, ViewCompat.getLayoutDirection(this));
                statusBarForeground.setVisible(getVisibility() == VISIBLE, false);
                statusBarForeground.setCallback(this);
            }
            updateWillNotDraw();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Lets invalidateDrawable and animations on the status-bar foreground reach this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == statusBarForeground;
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation != LinearLayout.VERTICAL) {
            throw new IllegalArgumentException(
                    "AppBarLayout is always vertical and does not support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    /**
     * Integer.MAX_VALUE starting values never match real ones, so the first refresh always
     * recomputes.
     */
    private int lastWindowType = Integer.MAX_VALUE;
    private int lastDeviceType = Integer.MAX_VALUE;
    private int lastWindowStatus = Integer.MAX_VALUE;
    /**
     * Read in refreshLandCollapsing: bit 4 applies to device type 2 and bit 2 to device type 8,
     * each combined with a split-UI toolbar.
     */
    private int uiKeepCollapsed = 0;
    private BreakPoint responsiveTarget = null;
    private int breakPointLevel = 2;

    public void setUseLandCollapsingWhenOrientationLand(boolean useLandCollapsingWhenLand) {
        this.useLandCollapsingWhenLand = useLandCollapsingWhenLand;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        final boolean visible = visibility == VISIBLE;
        if (statusBarForeground != null) {
            statusBarForeground.setVisible(visible, false);
        }
    }

    /**
     * Checks the parent, grandparent and great-grandparent only, and stops at the first
     * CoordinatorLayout. Only a VCoordinatorLayout is cached; a plain one ends the search with
     * null.
     */
    public VCoordinatorLayout getVCoordinatorLayout() {
        if (coordinatorLayout != null) {
            return coordinatorLayout;
        }
        ViewParent parent = getParent();
        int depth = 0;
        while (true) {
            if (parent instanceof CoordinatorLayout) {
                if (parent instanceof VCoordinatorLayout) {
                    coordinatorLayout = (VCoordinatorLayout) parent;
                }
                break;
            }
            parent = parent.getParent();
            if (++depth > 2) {
                break;
            }
        }
        return coordinatorLayout;
    }

    public void refreshLandCollapsing2() {
        refreshLandCollapsing(false);
    }

    /**
     * Recomputes the device keep-collapsed rule from the responsive config, skipping the work when
     * device type, window type, window status and (for device type 2) height are unchanged, unless
     * forced. Afterwards a required keep collapses the bar, and a dropped one restores the earlier
     * state.
     */
    public void refreshLandCollapsing(boolean isForce) {
        LogUtils2.info("VAppBarLayout", "refreshLandCollapsing: forceRefresh = " + isForce);

        if (!useLandCollapsingWhenLand) return;
        if (getResponsiveState() == null) {
            return;
        }
        int resultMode = ThemeManagerFactory.toWindowType(getResponsiveState().rawWindowType);
        boolean hasSameDeviceType = lastDeviceType == getResponsiveState().deviceType;
        boolean hasSameWindowType = lastWindowType == resultMode;
        boolean hasSameWindowStatus = lastWindowStatus == getResponsiveState().getWindowStatus();
        if (!isForce && hasSameDeviceType && hasSameWindowType && hasSameWindowStatus
                && (getResponsiveState().deviceType != 2 || deviceSize[1] == getResponsiveState().getDeviceHeight())) {
            return;
        }
        lastDeviceType = getResponsiveState().deviceType;
        lastWindowType = resultMode;
        lastWindowStatus = getResponsiveState().getWindowStatus();
        deviceSize[0] = getResponsiveState().getDeviceWidth();
        deviceSize[1] = getResponsiveState().getDeviceHeight();
        LogUtils2.debug("VAppBarLayout", "getResponsiveState.mDeviceType == " + getResponsiveState().deviceType + "，"
                        + "getWindowStatus == " + getResponsiveState().getWindowStatus());
        // Window status 256 keeps the bar collapsed for split-UI toolbars with the matching
        // uiKeepCollapsed bit. Otherwise a breakpoint window height below the coordinator's
        // threshold keeps it; without a breakpoint target, a level below 4 keeps it.
        if (getResponsiveState().getWindowStatus() == 256) {
            int implKeepBarCollapsedHeight = getVCoordinatorLayout().getBreakPointHeightKeepCollapsed();
            if (getVToolbar() != null && getVToolbar().isSpliteUI()
                    && (getResponsiveState().deviceType == 2 && StringUtils.hasFlag(uiKeepCollapsed, 4)
                    || getResponsiveState().deviceType == 8 && StringUtils.hasFlag(uiKeepCollapsed, 2))) {
                setMustKeepAppBarStateByDeviceStateCollapsed(true);
            } else {
                BreakPoint target = responsiveTarget;
                if (target != null && implKeepBarCollapsedHeight >= 0) {
                    if (implKeepBarCollapsedHeight != 0) {
                        if (target.getConfig().getWindowHeight() >= implKeepBarCollapsedHeight) {
                            setMustKeepAppBarStateByDeviceStateCollapsed(false);
                        } else {
                            setMustKeepAppBarStateByDeviceStateCollapsed(true);
                        }
                    }
                } else if (breakPointLevel >= 4) {
                    setMustKeepAppBarStateByDeviceStateCollapsed(false);
                } else {
                    setMustKeepAppBarStateByDeviceStateCollapsed(true);
                }
            }
        } else if (getResponsiveState().deviceType == 2) {
            // Device type 2 keeps collapsed only with bit 4 and a split-UI toolbar. Other types
            // outside 4 and 8 keep for window type 2 or a keep-collapsed window status.
            setMustKeepAppBarStateByDeviceStateCollapsed(StringUtils.hasFlag(uiKeepCollapsed, 4) && getVToolbar() != null && getVToolbar().isSpliteUI());
        } else if (getResponsiveState().deviceType != 8 && getResponsiveState().deviceType != 4) {
            setMustKeepAppBarStateByDeviceStateCollapsed(lastWindowType == 2
                    || ThemeManagerFactory.isKeepCollapsedStatus(getResponsiveState().getWindowStatus()));
        } else {
            boolean compatFixTablet = getResponsiveState().deviceType == 4 && (lastWindowType == 2
                    || ThemeManagerFactory.isKeepCollapsedStatus(getResponsiveState().getWindowStatus()));
            boolean needKeepCollapsedInPad;
            if (StringUtils.hasFlag(uiKeepCollapsed, 2)) {
                needKeepCollapsedInPad = getResponsiveState().deviceType == 8
                        && (lastWindowStatus == 8 || lastWindowStatus == 4 || lastWindowStatus == 2
                        || (getVToolbar() != null && getVToolbar().isSpliteUI()));
            } else {
                needKeepCollapsedInPad = getResponsiveState().deviceType == 8
                        && (lastWindowStatus == 8 || lastWindowStatus == 4 || lastWindowStatus == 2);
            }
            setMustKeepAppBarStateByDeviceStateCollapsed(needKeepCollapsedInPad || compatFixTablet);
        }

        // Keeping releases the keep flag first so the collapse can apply. Then it collapses with
        // type 1, which turns keep back on when done, and remembers that a restore is owed.
        if (isMustKeepState()) {
            setKeepStateAppbarExpandedCollapsed(false);
            setExpandedWithAction(false, false, 1);
            hasPendingKeepState = true;
        } else {
            if (!hasPendingKeepState) {
                return;
            }
            resetExpandedState();
            hasPendingKeepState = false;
        }
    }

    /**
     * Expands when the content was at its top at the last stop. Otherwise the bar state is synced
     * to the current blur target content.
     */
    private void resetExpandedState() {
        setKeepStateAppbarExpandedCollapsed(false);
        boolean switchModeExpend = canSwitchExpandedState();
        if (switchModeExpend) {
            setExpandedWithAction(switchModeExpend, false, 0);
            return;
        }
        ViewCompatUtils.syncAppBarState(getCurBlurTargetScrollView(), this);
    }

    public int getScrollFlagsByVCollaspingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        if (null == this.collapsingToolbarLayout) {
            return 0;
        }
        return this.collapsingToolbarLayout.getScrollFlags();
    }

    public void setScrollFlagsToVCollaspingToolbarLayout(int scrollFlag) {
        ensureCollapsingToolbarLayout();
        if (null == this.collapsingToolbarLayout) {
            return;
        }
        this.collapsingToolbarLayout.setScrollFlags(scrollFlag);
    }

    public VCollapsingToolbarLayout getCollapsingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        return this.collapsingToolbarLayout;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public VAppBarLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new VAppBarLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Converts foreign params through the most specific constructor available, so LinearLayout
     * weight and gravity, or margins, survive.
     */
    @Override
    protected VAppBarLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        } else {
            return new LayoutParams(p);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof VAppBarLayout.LayoutParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLandCollapsing2();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        responsiveState = ThemeManagerFactory.getResponsiveState(getContext());
        refreshLandCollapsing2();
    }


    /**
     * Four extra states: negative ids mean the state is off. Liftable and collapsible follow
     * lifted, while lifted and collapsed need both lifted and liftedByBehavior.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (drawableStateExtras == null) {
            drawableStateExtras = new int[4];
        }
        final int[] extraStates = drawableStateExtras;

        final int[] drawableState = super.onCreateDrawableState(extraSpace + extraStates.length);

        extraStates[0] = lifted ? R.attr.vstate_liftable : -R.attr.vstate_liftable;
        extraStates[1] = lifted && liftedByBehavior ? R.attr.vstate_lifted : -R.attr.vstate_lifted;
        extraStates[2] = lifted ? R.attr.vstate_collapsible : -R.attr.vstate_collapsible;
        extraStates[3] =
                lifted && liftedByBehavior ? R.attr.vstate_collapsed : -R.attr.vstate_collapsed;

        return mergeDrawableStates(drawableState, extraStates);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearScrollTargetCache();
    }

    /**
     * If the bar fits system windows but its first child does not, every child is pushed down by
     * the inset, matching the extra height from onMeasure. Caches and the interpolator flag are
     * then rebuilt, the foreground is sized to the inset strip, and lifted is recomputed unless
     * overridden.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getFitsSystemWindows() && hasFirstChildWithoutFitsSystemWindows()) {
            final int insetTop = getStatusBarInsetTop();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                ViewCompat.offsetTopAndBottom(getChildAt(i), insetTop);
            }
        }

        resetCachedRanges();


        hasScrollInterpolator = false;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final Interpolator interpolator = ((LayoutParams) getChildAt(i).getLayoutParams()).getScrollInterpolator();
            if (interpolator != null) {
                hasScrollInterpolator = true;
                break;
            }
        }

        if (statusBarForeground != null) {
            statusBarForeground.setBounds(0, 0, getWidth(), getStatusBarInsetTop());
        }

        if (!liftableOverrideEnabled) {
            setLifted(liftOnScroll || hasChildWithScrollFlags());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Adds room for the inset when the height is not exact. UNSPECIFIED adds it fully, and
        // AT_MOST clamps: 300 measured + 24 inset with limit 310 gives 310.
        if (heightMode != View.MeasureSpec.EXACTLY && getFitsSystemWindows() && hasFirstChildWithoutFitsSystemWindows()) {
            int newHeight = getMeasuredHeight();
            if (heightMode != View.MeasureSpec.AT_MOST) {
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    newHeight += getStatusBarInsetTop();
                }
            } else {
                newHeight = MathUtils.clamp(getMeasuredHeight() + getStatusBarInsetTop(), 0, View.MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), newHeight);
        }
        resetCachedRanges();
    }

    /**
     * Only message 101 is handled. Its object is parsed as the keep flag, with false for anything
     * unparseable.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            setKeepStateAppbarExpandedCollapsedInternal(StringUtils.parseBoolean(msg.obj, false));
        }
    }

    private boolean keepExpandedCollapsedState = false;

    /**
     * Logs only real transitions, but always stores the value.
     */
    private void setKeepStateAppbarExpandedCollapsedInternal(boolean keep) {
        if (keepExpandedCollapsedState != keep) {
            LogUtils2.info("VAppBarLayout", "setKeepStateAppbarExpandedCollapsed : " + keepExpandedCollapsedState
                            + " , to : " + keep
                            + " , " + new Exception().getStackTrace()[3]);
        }
        keepExpandedCollapsedState = keep;
    }

    /**
     * Behavior.isScrollLocked returns this, so either flag stops scrolling, flinging and snapping.
     */
    public boolean isKeepingState() {
        return isKeepExpandedCollapsed() || isKeepingByFingerScroll();
    }

    public boolean isKeepExpandedCollapsed() { return keepExpandedCollapsedState; }

    public boolean isKeepingByFingerScroll() {
        return mustKeepStateByFingerScroll;
    }

    /**
     * Both type getters report 1 when no behavior is installed yet.
     */
    public int getLastStartedNestedScrolltype() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) return 1;
        return behavior.getNestedScrollType();
    }

    public int getLastTouchScrolltype() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) return 1;
        return behavior.getTouchScrollType();
    }

    /**
     * With a non-zero compat tag on the coordinator, returns -(cachedTotalScrollRange +
     * currentOffset), e.g. range 300 at offset -120 gives -180. Otherwise it returns 0.
     */
    public int getIncreaseHeightCompatOffset(VCoordinatorLayout coordinatorLayout) {
        return StringUtils.toInt(ViewCompatUtils.getTag(coordinatorLayout, R.id.torviria_vcoordinatorlayout_increase_height_compat_id), 0) == 0 ? 0 : -(cachedTotalScrollRange + currentOffset);
    }

    public void setUIKeepCollapsed(int flags) {
        uiKeepCollapsed = flags;
    }

    public int getUIKeepCollapsed() {
        return uiKeepCollapsed;
    }

    int getPendingAction() {
        return pendingAction;
    }

    void resetPendingAction() {
        pendingAction = 0;
    }

    /**
     * Stores the offset and notifies onOffsetSet. invokeOnOffsetChanged calls it when the same
     * offset is reported again.
     */
    void invokeOnOffsetSet(int offset) {
        currentOffset = offset;
        final int listenersSize = ArrayUtils.size(offsetListeners);
        for (int i = 0; i < listenersSize; i++) {
            final OffsetChangedListener listener = (OffsetChangedListener) ArrayUtils.get(offsetListeners, i);
            if (listener != null) {
                listener.onOffsetSet(this, offset);
            }
        }
    }

}
