/*
 * Builds and drives the rounded search-input container of a search view: a LinearLayout placed
 * inside a RelativeLayout parent, whose width, margins, alignment rules, background, tint, alpha
 * and enabled state it manages. State set before the view exists (background, color, radius, min
 * height, enabled) is kept in fields and pushed onto the view by applyState, while setters after
 * creation write to the view at once. The execute*Anim methods attach the view if needed, store
 * the caller's ValueAnimator in the shared animator field and register listeners that map its 0..1
 * progress onto background alpha, margin end, or width plus margin start. The width animation
 * relies on defaultWidth captured from the laid-out view, and it swaps RelativeLayout end rules at
 * animation start and end so that the explicit width is honored while it animates.
 */
package search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.search.R;

/**
 * 内容区域工具
 */
public class SearchContentHelper extends SearchIconBase {

    /**
     * Tag passed to every LogUtils2 call in this class; most calls are gated by LogUtils2.isDebug.
     */
    private final String logTag = "vsearchview_6.1.0.5_VSearchViewSearchContentHelper";
    /**
     * Content size mode: 1 and 2 pick fixed medium and large widths in updateLayoutParams, any
     * other value gives MATCH_PARENT and enables the end-alignment rules. Changed only through
     * onContentTypeChanged.
     */
    private int sizeType;
    /**
     * Zero means not set; applyState applies it only when positive.
     */
    private int minHeight;
    /**
     * Lazily loaded cache for getDefaultBackgroundColor, with 0 meaning not loaded yet; tint
     * methods overwrite it with the tint's default color.
     */
    private int defaultColor;
    /**
     * Fallback solid color used by applyState only when no theme, system or stored drawable
     * applies; 0 means none.
     */
    private int backgroundColor;
    /**
     * Radius for the themed RoundedCornerDrawable; values of 0 or below make applyState use the
     * default dimension instead.
     */
    private float cornerRadius;
    /**
     * Drawable remembered across view re-creation so applyState can reapply it; also filled from
     * the view after setFallbackBackgroundColor.
     */
    private Drawable background;
    private boolean enabled;
    /**
     * 记录不展开时默认SearchContent宽度<br/>
     */
    private int defaultWidth;
    /**
     * 记录默认SearchContent marginStart<br/>
     */
    private int defaultMarginStart = -1;
    /**
     * 记录当前SearchContent的实际width<br/>
     */
    private int width;
    /**
     * 记录当前SearchContent的实际marginStart<br/>
     * 当其小于0时取值默认SearchContent marginStart<br/>
     * <br/>
     * 当其大于0时取值主动设置的SearchContent实际marginStart<br/>
     */
    private int marginStart = -1;
    /**
     * 记录默认SearchContent marginEnd<br/>
     */
    private int defaultMarginEnd = -1;
    /**
     * 记录当前SearchContent的实际marginEnd<br/>
     * 当其小于0时取值默认SearchContent marginEnd<br/>
     * <br/>
     * 当其大于0时取值主动设置的SearchContent实际marginEnd<br/>
     */
    private int marginEnd = -1;

    /**
     * Enabled defaults to true, so applyState enables the view and sets full alpha unless
     * setContentEnabled(false) was called first.
     */
    public SearchContentHelper(Context context, ViewGroup parent, boolean isRoundedStyle, boolean isLightStyle, boolean isDarkStyle, View.OnClickListener l, SearchIconListener listener) {
        super(context, parent, isRoundedStyle, isLightStyle, isDarkStyle, l, listener);
        enabled = true;
    }

    /**
     * Supplies the base class with the content view, which the rest of the class casts back to
     * LinearLayout through contentView.
     */
    @Override
    protected LinearLayout createView() {
        return createContentLayout();
    }

    /* Start [核心代码的实现] *********************************************************************************************************************************/
    /**
     * The type Search content layout.
     */
    private class SearchContentLayout extends LinearLayout {
        /**
         * Instantiates a new Search content layout.
         *
         * @param context the context
         */
        SearchContentLayout(Context context) {
            super(context);
        }
    }

    /**
     * Gives the container a fixed id and centers its children vertically; the SearchContentLayout
     * subclass adds no behavior of its own.
     */
    private LinearLayout createContentLayout() {
        SearchContentLayout contentLayout = new SearchContentLayout(context);
        contentLayout.setId(R.id.vigour_search_content);
        contentLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        return contentLayout;
    }

    /**
     * Re-reads the measured width first, so the delta is added to the current width rather than to
     * a stale value; e.g. a measured 800 px with deltaWidth 120 and isToSearch true leaves
     * defaultWidth at 920. With isToSearch false only the re-read happens.
     */
    public void addDefaultWidth(boolean isToSearch, int deltaWidth) {
        recordDefaultWidth();
        if (isToSearch) {
            defaultWidth += deltaWidth;
            if (LogUtils2.isDebug) {
                LogUtils2.d(logTag, "recordSearchContentDefaultWidth.isToSearch:" + isToSearch
                        + ",mDefaultSearchContentWidth:" + defaultWidth);
            }
        }
    }

    /**
     * This and the next three rule helpers act only when the view exists and its params are
     * RelativeLayout params; otherwise they silently do nothing.
     */
    public void addAlignParentEnd() {
        if (isViewCreated()) {
            if (null != ((LinearLayout) contentView).getLayoutParams() && ((LinearLayout) contentView).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) contentView).getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }
    }

    public void addLeftOfRule(int rightId) {
        if (isViewCreated()) {
            if (null != ((LinearLayout) contentView).getLayoutParams() && ((LinearLayout) contentView).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) contentView).getLayoutParams();
                layoutParams.addRule(RelativeLayout.START_OF, rightId);
            }
        }
    }

    public void removeAlignParentEnd() {
        if (isViewCreated()) {
            if (null != ((LinearLayout) contentView).getLayoutParams() && ((LinearLayout) contentView).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) contentView).getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            }
        }
    }

    public void removeLeftOfRule() {
        if (isViewCreated()) {
            if (null != ((LinearLayout) contentView).getLayoutParams() && ((LinearLayout) contentView).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) contentView).getLayoutParams();
                layoutParams.removeRule(RelativeLayout.START_OF);
            }
        }
    }

    /**
     * Copies the view's measured width into defaultWidth only when the view is attached and the
     * width is non-zero, so a call before the first layout keeps the previous value. Returns true
     * only when the stored width actually changed.
     */
    public boolean recordDefaultWidth() {
        boolean isChanged = false;
        if (isViewAttached()) {
            int searchContentWidth = ((LinearLayout) contentView).getWidth();
            if (0 != searchContentWidth) {
                isChanged = defaultWidth != searchContentWidth;
                defaultWidth = searchContentWidth;
                if (LogUtils2.isDebug) {
                    LogUtils2.d(logTag, "recordSearchContentDefaultWidth" +
                            ".mDefaultSearchContentWidth:" + defaultWidth);
                }
            }
        }
        return isChanged;
    }

    /* End [核心代码的实现] ***********************************************************************************************************************************/

    /* Start [方法扩展] ***************************************************************************************************************************************/
    public void attachContentView() {
        // initView comes from the base class and is expected to create contentView before it is
        // cast below. The view is added only when it has no parent yet and the container is a
        // RelativeLayout; any other container leaves it detached.
        initView();
        if (((LinearLayout) contentView).getParent() == null && null != container) {
            if (container instanceof RelativeLayout) {
                // Starts as full width, aligned to the parent start and centered vertically;
                // updateLayoutParams with state 0 then replaces the width by sizeType and, for
                // size mode 0, adds ALIGN_PARENT_END.
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                updateLayoutParams(contentParams, 0);
                // Margins are applied only when a non-negative value is known; getMarginStart and
                // getMarginEnd fall back to the defaults, which start at -1 and then leave the
                // margin untouched.
                if (getMarginStart() >= 0) {
                    contentParams.setMarginStart(getMarginStart());
                }
                if (getMarginEnd() >= 0) {
                    contentParams.setMarginEnd(getMarginEnd());
                }
                container.addView((LinearLayout) contentView, contentParams);
            }
        }
    }

    /**
     * Convenience overload without caller listeners; like the other execute* methods it only wires
     * listeners and never starts the animator.
     */
    public void executeBackgroundAlphaAnim(ValueAnimator anim, final boolean isToSearch) {
        executeBackgroundAlphaAnimWithListeners(anim, isToSearch, null, null);
    }

    /**
     * Convenience overload without caller listeners for the margin-end animation.
     */
    public void executeMarginEndAnim(ValueAnimator anim, final int marginEndRange, final boolean isToSearch) {
        executeMarginEndAnimWithListeners(anim, marginEndRange, isToSearch, null, null);
    }

    /**
     * Animates both the start and end areas without caller listeners; see
     * updateWidthAndMarginStart for how they are interpolated.
     */
    public void executeWidthAndMarginRangeAnim(ValueAnimator anim, final int searchContentStartArea,
                                               final int searchContentEndArea, final boolean isToSearch) {
        executeSearchContentWidthAndMarginAnim(anim, searchContentStartArea, searchContentEndArea, isToSearch, null, null);
    }

    /**
     * Passes a start area of 0, so only the width changes by deltaWidth and the margin start is
     * pinned to 0 throughout.
     */
    public void executeWidthAndMarginAnim(ValueAnimator anim, final int deltaWidth, final boolean isToSearch) {
        executeSearchContentWidthAndMarginAnim(anim, 0, deltaWidth, isToSearch, null, null);
    }

    /**
     * Each call adds new listeners to the given animator, so passing the same animator twice makes
     * every frame apply the alpha twice. The animator must produce Float values, since the update
     * listener casts getAnimatedValue to float.
     */
    public void executeBackgroundAlphaAnimWithListeners(ValueAnimator anim, final boolean isToSearch, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener) {
        if (!isViewAttached()) {
            attachContentView();
        }
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "executeSearchContentBackgroundAlphaAnim：isToSearch=" + isToSearch);
        }
        animator = anim;
        if (null != anim) {
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentBackgroundAlphaAnim：progress=" + progress);
                    }
                    updateBackgroundAlpha(isToSearch, progress);
                    if (null != animatorUpdateListener) {
                        animatorUpdateListener.onAnimationUpdate(animation);
                    }
                }
            });
            // The caller's start listener is notified before the alpha is reset to the progress-0
            // value, while the end listener runs after the final alpha is applied.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator p1) {
                    super.onAnimationStart(p1);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentBackgroundAlphaAnim onAnimationStart");
                    }
                    if (null != animatorListener) {
                        animatorListener.onAnimationStart(p1);
                    }
                    //动画前置属性置为保持与动画开始前一致
                    updateBackgroundAlpha(isToSearch, 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentBackgroundAlphaAnim onAnimationEnd");
                    }
                    //动画后置属性置为保持与动画结束一致
                    updateBackgroundAlpha(isToSearch, 1.0f);
                    if (null != animatorListener) {
                        animatorListener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }

    /**
     * Same wiring pattern as the alpha animation, but each frame writes a margin end interpolated
     * from marginEndRange via updateMarginEnd.
     */
    public void executeMarginEndAnimWithListeners(ValueAnimator anim, final int marginEndRange,
                                                  final boolean isToSearch, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener) {
        if (!isViewAttached()) {
            attachContentView();
        }
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "executeSearchContentMarginEndAnim：isToSearch=" + isToSearch + ",marginEndRange=" + marginEndRange);
        }
        animator = anim;
        if (null != anim) {
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentMarginEndAnim：progress=" + progress);
                    }
                    updateMarginEnd(isToSearch, marginEndRange, progress);
                    if (null != animatorUpdateListener) {
                        animatorUpdateListener.onAnimationUpdate(animation);
                    }
                }
            });
            // Here the margin is reset before the caller's start listener runs, unlike the alpha
            // animation, so the listener sees the progress-0 margin.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator p1) {
                    super.onAnimationStart(p1);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentMarginEndAnim onAnimationStart");
                    }
                    //动画前置属性置为保持与动画开始前一致
                    updateMarginEnd(isToSearch, marginEndRange, 0);
                    if (null != animatorListener) {
                        animatorListener.onAnimationStart(p1);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentMarginEndAnim onAnimationEnd");
                    }
                    //动画后置属性置为保持与动画结束一致
                    updateMarginEnd(true, marginEndRange, 0);
                    if (null != animatorListener) {
                        animatorListener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }

    /**
     * Same as executeWidthAndMarginAnim but forwards the caller's listeners; the start area is
     * again fixed at 0.
     */
    public void executeWidthAndMarginAnimWithListeners(ValueAnimator anim, final int deltaWidth,
                                                       final boolean isToSearch, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener) {
        executeSearchContentWidthAndMarginAnim(anim, 0, deltaWidth, isToSearch, animatorUpdateListener, animatorListener);
    }

    /**
     * Core width animation: attaches the view if needed, and when entering search first records
     * the current measured width as defaultWidth, which every frame subtracts from. Without a
     * prior layout that width may be 0 or stale.
     */
    public void executeSearchContentWidthAndMarginAnim(ValueAnimator anim,
                                                       final int searchContentStartArea, final int searchContentEndArea, final boolean isToSearch,
                                                       ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener) {
        if (!isViewAttached()) {
            attachContentView();
        }
        if (isToSearch) {//缓存SearchContent初始宽度
            recordDefaultWidth();
        }
        animator = anim;
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "executeSearchContentWidthAndMarginAnim：isToSearch=" + isToSearch + ",searchContentStartArea=" + searchContentStartArea + ",searchContentEndArea=" + searchContentEndArea);
        }
        if (null != anim) {
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentWidthAndMarginAnim：progress=" + progress);
                    }
                    updateWidthAndMarginStart(isToSearch, searchContentStartArea, searchContentEndArea, progress);
                    if (null != animatorUpdateListener) {
                        animatorUpdateListener.onAnimationUpdate(animation);
                    }
                }
            });
            // Start clears the conflicting end rule and snaps to the progress-0 geometry; end
            // snaps to progress 1, sets the final search state and rules, notifies the caller, and
            // when leaving search restores defaultWidth.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator p1) {
                    super.onAnimationStart(p1);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentWidthAndMarginAnim onAnimationStart");
                    }
                    //动画前置属性置为保持与动画开始前一致
                    startSearchAnimation(isToSearch, searchContentStartArea, searchContentEndArea);
                    if (null != animatorListener) {
                        animatorListener.onAnimationStart(p1);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(logTag, "executeSearchContentWidthAndMarginAnim onAnimationEnd");
                    }
                    finishSearchAnimation(isToSearch, searchContentStartArea, searchContentEndArea);
                    if (null != animatorListener) {
                        animatorListener.onAnimationEnd(animation);
                    }
                    // Runs after the caller's end listener, so a listener reading getContentWidth
                    // during onAnimationEnd still sees the interpolated final width rather than
                    // defaultWidth.
                    if (!isToSearch) {
                        restoreDefaultWidth();
                    }
                }
            });
        }
    }

    /* End [方法扩展] *****************************************************************************************************************************************/

    /* Start [IMPL] ****************************************************************************************************************************************/
    @Override
    protected void applyState() {
        // Reapplies every cached property after the base class state. The background is chosen by
        // priority: global theme uses the stored drawable or a new RoundedCornerDrawable with the
        // default color; otherwise a system drawable looked up by name; otherwise the stored
        // drawable; otherwise the nonzero fallback color.
        super.applyState();
        if (null != contentView) {
            if (minHeight > 0) {
                applyMinHeight(minHeight);
            }
            if (isGlobalTheme) {
                Drawable background = this.background;
                if (background != null) {
                    setContentBackground(background);
                } else {
                    // A radius of 0 or less falls back to the default corner dimension, so
                    // setCornerRadius(0) never yields square corners under the global theme.
                    float color = cornerRadius > 0.0f ? cornerRadius : ColorResUtils.getDimension(context, R.dimen.torviria_search2_content_corner_radius_default_rom13_0);
                    setContentBackground(new RoundedCornerDrawable(color, getDefaultBackgroundColor()));
                }
            } else if (useSystemBackground) {
                setContentBackground(ColorResUtils.getDrawable(context, DeviceUtils.getIdentifier(context, "vigour_list_search_bg_normal_light", "drawable", "vivo")));
            } else if (background != null) {
                setContentBackground(background);
            } else if (backgroundColor != 0) {
                setFallbackBackgroundColor(backgroundColor);
            }
            // Called last so enabled state and its alpha apply on top of whichever background was
            // just set.
            setContentEnabled(enabled);
        }
    }

    @Override
    public void onStateChanged(int stateType, boolean isAnim) {
        // Layout params are rebuilt for the new state only when attached; the background alpha is
        // reset to fully opaque in every case, which cancels a partial alpha left by an
        // interrupted animation.
        if (isViewAttached() && null != ((LinearLayout) contentView).getLayoutParams()) {
            ViewGroup.LayoutParams params = ((LinearLayout) contentView).getLayoutParams();
            updateLayoutParams(params, stateType);
            ((LinearLayout) contentView).setLayoutParams(params);
        }
        updateBackgroundAlpha(true, 1.0f);
    }

    @Override
    public void onContentTypeChanged(int mode) {
        // Ignores repeated calls with the same mode; a real change reapplies currentState through
        // setSearchState so width and rules are recomputed.
        if (sizeType != mode) {
            sizeType = mode;
            setSearchState(currentState);
        }
    }

    /**
     * Resets both end rules before re-adding at most one, so repeated calls never stack START_OF
     * and ALIGN_PARENT_END. In size mode 0, state 1 ends the content at the right button and any
     * other state aligns it to the parent end; modes 1 and 2 keep a fixed width and get no end
     * rule.
     */
    private void updateLayoutParams(ViewGroup.LayoutParams params, int stateType) {
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.width = 1 == sizeType ? ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search_view_edit_text_width_medium_rom16_0) : 2 == sizeType ? ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search_view_edit_text_width_large_rom16_0) : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            if (1 == stateType) {
                if (sizeType == 0) {
                    layoutParams.addRule(RelativeLayout.START_OF, R.id.vigour_search_right_btn);
                }
            } else {
                if (sizeType == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
            }
        }
    }

    /* End [IMPL] ******************************************************************************************************************************************/

    /* Start [内部方法] **************************************************************************************************************************************/
    public void updateBackgroundAlpha(boolean isToSearch, float progress) {
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "updateSearchContentBackgroundAlpha"
                    + " isToSearch=" + isToSearch
                    + ",progress=" + progress);
        }
        // Entering search fades in with progress, leaving search uses 1 - progress; e.g. progress
        // 0.25 gives alpha 0.25 when entering and 0.75 when leaving.
        applyBackgroundAlpha(isToSearch ? progress : 1 - progress);
    }

    public void updateMarginEnd(boolean isToSearch, int marginEndRange, float progress) {
        // The cast truncates toward zero; e.g. a range of 60 while leaving at progress 0.25 gives
        // (int)(60 * 0.75) = 45. The value is stored as the current, not the default, margin end.
        int deltaMarginEnd = (int) (marginEndRange * (isToSearch ? progress : (1 - progress)));
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "updateSearchContentMarginEnd"
                    + ", isToSearch=" + isToSearch
                    + ", marginRange=" + marginEndRange
                    + ", progress=" + progress
                    + ", marginEnd=" + deltaMarginEnd);
        }
        setMarginEnd(deltaMarginEnd, false);
    }

    public void updateWidthAndMarginStart(boolean isToSearch, int startArea, int endArea, float progress) {
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "updateSearchContentWidthAndMarginStart(), isToSearch="
                    + isToSearch + ", searchContentStartArea=" + startArea + ", searchContentEndArea="
                    + endArea + ", progress=" + progress);
        }
        // A positive start area shrinks toward 0 when entering search and grows when leaving; a
        // start area of 0 or below is used unchanged every frame.
        int searchContentStartArea;
        if (startArea > 0) {
            searchContentStartArea = (int) (startArea * (isToSearch ? (1 - progress) : progress));
        } else {
            searchContentStartArea = startArea;
        }
        // Example entering search with defaultWidth 1000, start area 100, end area 200 at progress
        // 0.25: start = (int)(100 * 0.75) = 75, end = (int)(200 * 0.25) = 50, so width 875 with
        // margin start 75; at progress 1 this reaches width 800 and margin start 0.
        int searchContentEndArea = (int) (endArea * (isToSearch ? progress : (1 - progress)));
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "updateSearchContentWidthAndMarginStart()"
                    + ", searchContentStartArea=" + searchContentStartArea
                    + ",searchContentEndArea=" + searchContentEndArea
                    + ",mDefaultSearchContentWidth=" + defaultWidth);
        }
        // A negative start area is added back into the width here, but setWidthAndMarginStart then
        // ignores it as a margin.
        setWidthAndMarginStart(defaultWidth - searchContentStartArea - searchContentEndArea, searchContentStartArea);
    }

    private void finishSearchAnimation(boolean isToSearch, int startArea, int endArea) {
        // Forces the exact end geometry in case the last update frame fell short of progress 1.
        updateWidthAndMarginStart(isToSearch, startArea, endArea, 1.0f);
        if (isToSearch) {
            // Entering search always ends the content at the right button, in every size mode;
            // leaving search re-adds parent-end alignment only for size mode 0, matching
            // updateLayoutParams.
            setSearchState(2);
            addLeftOfRule(R.id.vigour_search_right_btn);
        } else {
            setSearchState(1);
            if (sizeType == 0) {
                addAlignParentEnd();
            }
        }
    }

    private void startSearchAnimation(boolean isToSearch, int startArea, int endArea) {
        // With ALIGN_PARENT_START and an end rule both set, RelativeLayout stretches the view
        // between them and ignores the explicit width, so the end rule is removed before any width
        // is animated.
        if (!isToSearch && sizeType == 0) {
            removeLeftOfRule();
        } else {
            removeAlignParentEnd();
        }
        updateWidthAndMarginStart(isToSearch, startArea, endArea, 0);
    }

    /**
     * Only acts when attached and a positive width was recorded. While defaultMarginStart is still
     * -1 the margin start is reset to 0.
     */
    public void restoreDefaultWidth() {
        if (isViewAttached()) {
            if (defaultWidth > 0) {
                setWidthAndMarginStart(defaultWidth, Math.max(defaultMarginStart, 0));
            }
        }
    }

    /**
     * 获取默认背景颜色
     */
    public int getDefaultBackgroundColor() {
        // A resource color of exactly 0 cannot be cached and is reloaded on every call.
        if (0 == defaultColor) {
            defaultColor = ColorResUtils.getColor(context, R.color.torviria_vsearchview_2_content_background_color_rom13_0);
        }
        return defaultColor;
    }
    /* End [内部方法] ****************************************************************************************************************************************/

    /* Start [公开方法] ***************************************************************************************************************************************/

    /**
     * 获取搜索内容下边框位置
     */
    public float getContentBottom() {
        // Attaches the view if needed so a value can be read; positions come from the last layout
        // pass and are 0 before the view has been laid out. The same holds for the left and right
        // getters below.
        if (!isViewAttached()) {
            attachContentView();
        }
        return ((LinearLayout) contentView).getBottom();
    }

    /**
     * 获取搜索内容左边框位置
     */
    public float getContentLeft() {
        if (!isViewAttached()) {
            attachContentView();
        }
        return ((LinearLayout) contentView).getLeft();
    }

    /**
     * 获取搜索内容右边框位置
     */
    public float getContentRight() {
        if (!isViewAttached()) {
            attachContentView();
        }
        return ((LinearLayout) contentView).getRight();
    }

    /**
     * 获取搜索内容宽度
     */
    public int getContentWidth() {
        // Returns the layout-param width, not the measured width, so it can be MATCH_PARENT (-1)
        // rather than pixels; 0 when not attached.
        return isViewAttached() ? ((LinearLayout) contentView).getLayoutParams().width : 0;
    }

    /**
     * 获取搜索内容marginStart
     */
    public int getMarginStart() {
        // Falls back to the default and caches it; the result can still be -1 while no default has
        // been set, which callers treat as unset.
        if (marginStart < 0) {
            marginStart = defaultMarginStart;
        }
        return marginStart;
    }

    /**
     * 设置默认FallbackBackgroundColor色值
     */
    public void setFallbackBackgroundColor(int color) {
        // 全局圆角不生效使用fallback 色值
        if (!isGlobalTheme) {
            // Ignored entirely under the global theme. The view's resulting background drawable is
            // kept in background, so applyState later restores it as a drawable rather than
            // through the color branch.
            backgroundColor = color;
            if (isViewCreated()) {
                ((LinearLayout) contentView).setBackgroundColor(backgroundColor);
                background = ((LinearLayout) contentView).getBackground();
            }
        }
    }

    /**
     * 设置内容背景
     *
     * @param background
     */
    public void setContentBackground(Drawable background) {
        // Stored even before the view exists so applyState can apply it once the view is created.
        this.background = background;
        if (isViewCreated()) {
            ((LinearLayout) contentView).setBackground(this.background);
        }
    }

    /**
     * 设置内容圆角
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // Updates a live RoundedCornerDrawable only; any other background keeps its shape and the
        // value waits for the next themed applyState.
        if (isViewCreated() && null != ((LinearLayout) contentView).getBackground() && ((LinearLayout) contentView).getBackground() instanceof RoundedCornerDrawable) {
            ((RoundedCornerDrawable) ((LinearLayout) contentView).getBackground()).setRadius(radius);
        }
    }

    /**
     * 设置内容使能
     */
    public void setContentEnabled(boolean enabled) {
        // The value is kept for applyState; when the view exists, enabled state and its alpha are
        // applied now.
        this.enabled = enabled;
        if (isViewCreated()) {
            ((LinearLayout) contentView).setEnabled(enabled);
            setContentAlpha(enabled);
        }
    }

    private void setContentAlpha(boolean enabled) {
        if (isViewCreated()) {
            // Disabled content is dimmed to 0.4 in night mode and 0.3 otherwise; enabled always
            // uses full opacity.
            if (VThemeIconUtils.isNightMode(context)) {
                ((LinearLayout) contentView).setAlpha(enabled ? 1f : 0.4f);
            } else {
                ((LinearLayout) contentView).setAlpha(enabled ? 1f : 0.3f);
            }
        }
    }

    /**
     * 设置内容marginEnd
     */
    public void setMarginEnd(int marginEnd, boolean isDefault) {
        // With isDefault true the value also becomes the fallback returned by getMarginEnd after a
        // negative margin is set. The params are cast to MarginLayoutParams unchecked.
        this.marginEnd = marginEnd;
        if (isDefault) {
            defaultMarginEnd = marginEnd;
        }
        if (isViewCreated() && null != ((LinearLayout) contentView).getLayoutParams()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((LinearLayout) contentView).getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            ((LinearLayout) contentView).setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取搜索内容marginEnd
     */
    public int getMarginEnd() {
        // Same fallback-and-cache rule as getMarginStart; -1 means no margin end is known.
        if (marginEnd < 0) {
            marginEnd = defaultMarginEnd;
        }
        return marginEnd;
    }

    /**
     * Clearing the cache forces the default color to be reloaded from resources before it is
     * applied with SRC mode.
     */
    public void resetBackgroundTint() {
        defaultColor = 0;
        applyBackgroundTint(ColorStateList.valueOf(getDefaultBackgroundColor()), PorterDuff.Mode.SRC);
    }

    public void setBackgroundTint(ColorStateList defaultSearchContentBackgroundColor, PorterDuff.Mode tintMode) {
        // Skips the work when the new tint's default color already equals the cached color; a null
        // tint passes this check but applyBackgroundTint then ignores it.
        if (!((null != defaultSearchContentBackgroundColor) && (defaultSearchContentBackgroundColor.getDefaultColor() == defaultColor))) {
            applyBackgroundTint(defaultSearchContentBackgroundColor, tintMode);
        }
    }

    /**
     * Caches the tint color even if the view does not exist yet or has no background, so later
     * themed backgrounds use it. A themed rounded background is recolored in place; other
     * backgrounds are tinted through ViewCompatUtils and set on the view without updating the
     * stored background field.
     */
    private void applyBackgroundTint(ColorStateList defaultSearchContentBackgroundColor, PorterDuff.Mode tintMode) {
        if (null != defaultSearchContentBackgroundColor) {
            defaultColor = defaultSearchContentBackgroundColor.getDefaultColor();
            if (isViewCreated()) {
                Drawable contentBackground = ((LinearLayout) contentView).getBackground();
                if (null != contentBackground) {
                    if (isGlobalTheme && contentBackground instanceof RoundedCornerDrawable) {
                        RoundedCornerDrawable contentDrawable = ((RoundedCornerDrawable) contentBackground);
                        contentDrawable.setColor(defaultColor);
                        setContentBackground(contentDrawable);
                    } else {
                        Drawable backgroundDrawable = ViewCompatUtils.tintDrawable(contentBackground, defaultSearchContentBackgroundColor, tintMode);
                        ((LinearLayout) contentView).setBackground(backgroundDrawable);
                    }
                }
            }
        }
    }

    /**
     * 按比例设置圆角背景的透明度
     */
    public void applyBackgroundAlpha(float alpha) {
        // Acts only under the global theme with a RoundedCornerDrawable background; otherwise it
        // just logs. The fraction passed scales the default color's own alpha, e.g. alpha 0.5 on a
        // color with alpha 204 gives 0.5 * 204 / 255 = 0.4.
        if (isViewCreated() && isGlobalTheme && null != ((LinearLayout) contentView).getBackground() && ((LinearLayout) contentView).getBackground() instanceof RoundedCornerDrawable) {
            int backgroundColor = getDefaultBackgroundColor();
            RoundedCornerDrawable drawable = (RoundedCornerDrawable) ((LinearLayout) contentView).getBackground();
            drawable.setColor(ViewCompatUtils.getColorWithAlpha(backgroundColor, alpha * Color.alpha(backgroundColor) / 255));
            ((LinearLayout) contentView).setBackground(drawable);
        } else {
            LogUtils2.d(logTag, "SearchContent.value == null || null == value.background || VRoundedCornerDrawable != value.background");
        }
    }

    /**
     * Honored only before the view is created, so it is picked up by applyState; afterwards the
     * call is dropped with a debug log.
     */
    public void setMinHeight(int minHeight) {
        if (null != contentView) {
            if (LogUtils2.isDebug) {
                LogUtils2.d(logTag, "当前按钮已完成初始化，请调用setXXX()设置");
            }
            return;
        }
        applyMinHeight(minHeight);
    }

    /**
     * Stores the height so applyState can reapply it, and applies it immediately if the view
     * already exists.
     */
    private void applyMinHeight(int minHeight) {
        this.minHeight = minHeight;
        if (isViewCreated()) {
            ((LinearLayout) contentView).setMinimumHeight(this.minHeight);
        }
    }

    /**
     * The width is always recorded; a negative margin start is neither stored nor applied, leaving
     * the current margin as is. Params other than RelativeLayout params are left untouched, so the
     * width is then not applied to the view.
     */
    private void setWidthAndMarginStart(int width, int marginStart) {
        if (LogUtils2.isDebug) {
            LogUtils2.d(logTag, "setSearchContentWidthAndMarginStart"
                    + ":width=" + width
                    + ",marginStart=" + marginStart);
        }
        this.width = width;
        if (-1 < marginStart) {
            this.marginStart = marginStart;
        }
        if (isViewCreated()) {
            if (null != ((LinearLayout) contentView).getLayoutParams() && ((LinearLayout) contentView).getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) contentView).getLayoutParams();
                layoutParams.width = width;
                if (marginStart > -1) {
                    layoutParams.setMarginStart(marginStart);
                }
                ((LinearLayout) contentView).setLayoutParams(layoutParams);
            }
        }
    }
    /* End [公开方法] ***************************************************************************************************************************************/

}
