/*
 * Lays out a loading bar followed by one of two text views, centers that group in its width, and
 * animates the switch between the texts. onFinishInflate binds the three children by id; reset,
 * toggleState and onLayout all depend on it. onMeasure flags a width change, and the next onLayout
 * recenters the group and fixes both texts' x positions. Later layouts only move the bar to
 * currentX, which toggleState animates while cross-fading and blurring the texts.
 */
package com.torviria.widget.searchcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.components.progress.VProgressBar;

import animation2.AnimListener;
import animation2.AnimatedFloat;
import animation2.DynamicAnimation;
import animation.Animations;

/**
 * @Description : VSearchingLayout是出现于搜索发起到匹配结果出来的前半段
 */
public class VSearchingLayout extends RelativeLayout {

    private boolean showingSearching = true; //是否展示搜索状态

    /**
     * Computed only when needsLayout is set and reused by later layouts, so the texts stay still
     * while the bar slides.
     */
    private int matchingViewX;
    private int searchingViewX;

    private View searchingView; //搜索进行中的文字提示

    private View matchingView; //匹配结果的文字提示

    private VProgressBar loadingProgress;
    private final int largeSpacing; //进度条大小，16dp
    private final int smallSpacing; //间距4dp
    private int matchingWidth; //matchingView的宽度
    private int searchingWidth; //searchingView的宽度
    private boolean needsLayout = true; //是否需要重新布局
    private int currentX; //进度条当前的X坐标
    private DynamicAnimation motion; //用于执行视图移动动画的对象

    private AnimatorSet animatorSet = null; //用于管理所有动画

    private int savedStartX;// 用于保留起始的X坐标

    /**
     * Zero means no width has been seen yet, so the next measure at any nonzero width forces
     * recentering. reset sets it back to zero for that purpose.
     */
    private int lastMeasuredWidth = 0;

    public VSearchingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smallSpacing = DensityUtils.dp2Px(context, 4f);
        largeSpacing = DensityUtils.dp2Px(context, 16f);
    }

    /**
     * Restores the searching state: the searching text is opaque, visible and unblurred, and the
     * matching text is transparent and gone.
     */
    public void reset() {
        lastMeasuredWidth = 0;
        showingSearching = true;
        searchingView.setAlpha(1f);
        searchingView.setVisibility(View.VISIBLE);
        SearchCardUtils.applyBlur(searchingView, 0f, 0f, Shader.TileMode.CLAMP);
        matchingView.setAlpha(0f);
        matchingView.setVisibility(View.GONE);
    }

    public void toggleState() {
        // 切换显示状态
        showingSearching = !showingSearching;

        final View hideView;
        if (!showingSearching) {
            hideView = searchingView;
        } else {
            hideView = matchingView;
        }
        final View showView;
        if (showingSearching) {
            showView = searchingView;
        } else {
            showView = matchingView;
        }

        /*
         * 动画 Start
         **/
        if (animatorSet != null) {
            // Cancelling the running set fires the old hide animator's callbacks, so the
            // previously fading view becomes GONE at once. If that view is shown again now, the
            // new set's start listener makes it visible.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        // 1. 隐藏旧View的透明度动画
        ObjectAnimator hideAlphaAnim = ObjectAnimator.ofFloat(hideView, "alpha", new float[]{1f, 0f});
        // The old text fades over 500 ms and blurs from 0 to 20 in its first 250 ms. The new text
        // fades in and unblurs from 50 to 0 between 180 ms and 610 ms.
        hideAlphaAnim.setDuration(500);
        hideAlphaAnim.setInterpolator(AnimationConstants.standardInterpolator);
        hideAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Handling cancel as well as end means an interrupted fade never leaves the old
                // text half visible.
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.GONE);
            }
        });

        // 2. 隐藏旧View的模糊动画
        ValueAnimator blurAnim = ValueAnimator.ofFloat(0f, 20f);
        blurAnim.setDuration(250);
        blurAnim.setInterpolator(AnimationConstants.emphasizedInterpolator);
        blurAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                SearchCardUtils.applyBlur(hideView, value, value, Shader.TileMode.CLAMP);
            }
        });

        // 3. 显示新View的透明度动画
        ValueAnimator showAlphaAnim = ObjectAnimator.ofFloat(showView, "alpha", new float[]{0f, 1f});
        showAlphaAnim.setDuration(430);
        showAlphaAnim.setStartDelay(180);
        showAlphaAnim.setInterpolator(AnimationConstants.standardInterpolator);

        // 4. 显示新View的去模糊动画
        ValueAnimator unblurAnim = ValueAnimator.ofFloat(50f, 0f);
        unblurAnim.setDuration(430);
        unblurAnim.setStartDelay(180);
        unblurAnim.setInterpolator(AnimationConstants.standardInterpolator);
        unblurAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                SearchCardUtils.applyBlur(showView, value, value, Shader.TileMode.CLAMP);
            }
        });
        animatorSet.removeAllListeners();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Runs when the set starts, so the new text is visible but fully transparent
                // through the 180 ms delay of its fade-in.
                showView.setAlpha(0f);
                showView.setVisibility(View.VISIBLE);
            }
        });
        // 播放动画
        animatorSet.playTogether(blurAnim, hideAlphaAnim, showAlphaAnim, unblurAnim);
        animatorSet.start();

        // The bar moves by half the width difference, the same offset used between the two text
        // positions. For example, with searching 100 px and matching 160 px wide, switching to
        // matching gives targetX = currentX - 30.
        final int targetX = currentX - (showingSearching ? (searchingWidth - matchingWidth) / 2 : (matchingWidth - searchingWidth) / 2);
        final int startX = currentX;

        AnimatedFloat afloat = new AnimatedFloat();
        afloat.setValue(startX);
        motion = Animations.of(afloat)
                .animateToFinalPosition(null, targetX, 0.6f, 0f)
                .addUpdateListener(null, new AnimListener.UpdateCallback() {
                    @Override
                    public void onAnimationUpdate(AnimListener animListener, float val, float vel) {
                        // Each value is truncated to whole pixels, and a layout is requested to
                        // show it. With needsLayout false, that layout moves only the bar.
                        currentX = (int) val;
                        requestLayout(); // 触发布局更新以反映动画位置
                    }
                }).addEndListener(null, new AnimListener.AnimCallback() {
                    @Override
                    public void onAnimationEnd(AnimListener animListener, boolean b, float v, float vel) {
                        // Stores the exact target even if the last update was truncated; the new
                        // value appears at the next layout.
                        currentX = targetX; // 动画结束后设置为最终位置
                    }
                });
        animatorSet.start();
        motion.updateValues();
    }

    @Override
    protected void onFinishInflate() {
        LogUtils2.i("VSearchingLayout", "onFinishInflate");
        super.onFinishInflate();

        // 绑定 XML 中声明的子 View
        loadingProgress = findViewById(R.id.searching_loading);
        searchingView = findViewById(R.id.searching_view);
        matchingView = findViewById(R.id.matching_view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils2.i("VSearchingLayout", "child count=" + getChildCount());
        // 1. let children measure themselves
        searchingView.measure(0, 0);
        matchingView.measure(0, 0);
        matchingWidth = matchingView.getMeasuredWidth();
        searchingWidth = searchingView.getMeasuredWidth();
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        // 2. choose the visible view
        int activeWidth;
        int activeHeight;
        if (showingSearching) {
            // Group width is bar size plus text width plus the gap, which sits between bar and
            // text.
            activeWidth = largeSpacing + searchingWidth + smallSpacing;
            activeHeight = searchingView.getMeasuredHeight();
        } else {
            activeWidth = largeSpacing + matchingWidth + smallSpacing;
            activeHeight = matchingView.getMeasuredHeight();
        }
        int progressWH = largeSpacing;
        int progressTop = (parentHeight - progressWH) / 2;
        // Both texts get the visible text's height and the same vertical centering.
        int viewTop = (parentHeight - activeHeight) / 2;

        // 计算整个起始X坐标
        int startX = (parentWidth - activeWidth) / 2;

        // 如果需要重新布局，则保存起始X坐标
        if (needsLayout) {
            savedStartX = startX;
            currentX = startX;
        }

        // 3. 布局左侧 progress 进度条
        loadingProgress.layout(currentX, progressTop, currentX + progressWH, progressTop + progressWH);

        // 4. 根据当前动画/状态布局右侧视图
        if (needsLayout) {
            if (!showingSearching) {
                // The shown text sits after the bar and the gap. The other text is offset by half the
                // width difference, the same way the bar moves; for widths 200 and 120 that is 40 px.
                matchingViewX = savedStartX + largeSpacing + smallSpacing;
                searchingViewX = matchingViewX + (matchingWidth - searchingWidth) / 2;
            } else {
                searchingViewX = savedStartX + largeSpacing + smallSpacing;
                matchingViewX = searchingViewX + (searchingWidth - matchingWidth) / 2;
            }
        }

        searchingView.layout(searchingViewX, viewTop, searchingViewX + searchingWidth, viewTop + activeHeight);
        matchingView.layout(matchingViewX, viewTop, matchingViewX + matchingWidth, viewTop + activeHeight);
        // 重置布局标志
        needsLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 如果当前宽度与最后测量的宽度不同，则标记强制布局
        if (lastMeasuredWidth != getMeasuredWidth()) {
            lastMeasuredWidth = getMeasuredWidth();
            needsLayout = true;
        }
    }
}
