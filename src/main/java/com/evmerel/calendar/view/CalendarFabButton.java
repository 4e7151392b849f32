/*
 * A floating action button that animates visibility changes by scale. Hiding shrinks it from 1 to
 * 0 over 200 ms and then sets GONE or INVISIBLE; showing makes it VISIBLE and grows it from 0.3 to
 * 1 over 400 ms. The constructor builds both animators. After releaseAnimators,
 * setVisibilityWithAnimation falls back to plain setVisibility until initAnimators runs again. The
 * remaining control methods pass straight through to View calls.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.widget.button.fab.VFabButton;

public class CalendarFabButton extends VFabButton implements ToolbarButtonControl {
    private ValueAnimator hideAnimator; // 隐藏动画
    private ValueAnimator showAnimator; // 显示动画
    /**
     * Written when a hide is requested and read only when the hide animation ends, so the latest
     * request picks the final state.
     */
    private boolean hideToInvisible = false; // 是否隐藏成INVISIBLE，为false则隐藏成GONE

    public CalendarFabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarFabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarFabButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimators();
    }

    /**
     * 按钮显示状态切换动画
     */
    @Override
    public void setVisibilityWithAnimation(int visibility, boolean animated) {
        // Reached after releaseAnimators has nulled the animators.
        if (showAnimator == null || hideAnimator == null) {
            setVisibility(visibility);
            return;
        }
        if (!animated) {
            setVisibility(visibility);
            return;
        }
        // Showing runs only when the button is not visible or is mid-hide. end() on the hide runs
        // its end listener synchronously, setting GONE or INVISIBLE and scale 1. Show's start
        // listener then sees it hidden and resets the scale to 0.3. A VISIBLE request on an
        // already visible button does nothing.
        if (visibility == View.VISIBLE && (getVisibility() != View.VISIBLE || hideAnimator.isStarted())) {
            if (hideAnimator.isStarted()) {
                hideAnimator.end();
            }
            showAnimator.start();
        } else if ((visibility == View.GONE && getVisibility() != View.GONE)
                || (visibility == View.INVISIBLE && getVisibility() != View.INVISIBLE)) {
            // end() snaps a running show to scale 1 and keeps it visible, so the hide shrinks from
            // full size.
            if (showAnimator.isStarted()) {
                showAnimator.end();
            }
            hideToInvisible = visibility == View.INVISIBLE; // 记录目标隐藏状态
            // A hide already running keeps going; only its end state changes, e.g. a GONE request
            // during an INVISIBLE hide ends as GONE.
            if (!hideAnimator.isStarted()) {
                hideAnimator.start();
            }
        }
    }

    /**
     * 取消并释放显示和隐藏动画
     */
    @Override
    public void releaseAnimators() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
    }

    /**
     * 获取动画显示状态
     */
    @Override
    public int getButtonVisibilit() {
        return getVisibility();
    }

    /**
     * 设置是否可以有动画以及禁用按钮事件
     */
    @Override
    public void setAnimalable(boolean animalable) {
        // The hide animation sets enabled to true when it ends, replacing any value set here.
        setEnabled(animalable);
    }

    /**
     * 设置是否可以点击
     */
    @Override
    public void setButtonClickAble(boolean click) {
        setClickable(click);
    }

    @Override
    public void setButtonVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void clickButton() {
        performClick();
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    /**
     * Creates only missing animators, so it can rebuild them after releaseAnimators without
     * duplicating listeners.
     */
    public void initAnimators() {
        if (hideAnimator == null) {
            // 隐藏动画
            hideAnimator = ValueAnimator.ofFloat();
            hideAnimator.setFloatValues(1.0f, 0.0f);
            hideAnimator.setDuration(200);
            hideAnimator.setInterpolator(
                    new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Disabled while shrinking so clicks are ignored; the end callback re-enables
                    // it.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);
                    if (hideToInvisible) {
                        setVisibility(View.INVISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    // 重置缩放，避免下次显示时状态异常
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            });
        }
        if (showAnimator == null) {
            // 显示动画
            showAnimator = ValueAnimator.ofFloat();
            showAnimator.setDuration(400);
            showAnimator.setFloatValues(0.3f, 1.0f);
            showAnimator.setInterpolator(
                    new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The visibility guard makes a show on an already visible button keep its
                    // state and simply animate from 0.3.
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                        // 重置起始缩放，确保动画从0.3f开始
                        setScaleX(0.3f);
                        setScaleY(0.3f);
                    }
                }
            });
        }
    }
}
