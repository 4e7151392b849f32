/*
 * Hosts caller content inside a modal container whose dimming and animation depend on the window
 * width. onCreate inflates a fixed shell layout and moves any content passed to setContentView
 * earlier into modalContainer. It then picks a width tier: above 920dp the window is dimmed, the
 * container gets margins and it enters with a fade plus a scale spring, while narrower windows
 * clear the dim and play a view enter animation. finish() plays the matching exit before actually
 * closing. The responsive and configuration callbacks re-run the dim and translucency choices when
 * the width changes.
 */
package com.torviria.widget.modalmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import animation.Animations;
import animation2.AnimListener;
import animation2.AnimatedFloat;
import animation2.DynamicAnimation;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.PreferenceHelper;
import com.vivo.widget.hover.app.HoverFragmentActivity;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;
import calendar.responsive.ThemeManagerFactory;

public class VModalActivity extends HoverFragmentActivity implements ResponsiveListener {
    private static final String TAG = "VModalActivity";
    /**
     * Holds the caller's content; the setContentView overloads write into it once onCreate has
     * found it.
     */
    protected VModalContainer modalContainer;
    protected LinearLayout rootLayout;
    /**
     * Subclasses set this to pad the container by system bar insets on non-compact screens; false
     * leaves padding untouched.
     */
    protected boolean applyInsetPadding = false;
    private ResponsiveLayoutHelper layoutHelper;
    private ResponsiveConfig responsiveHandle;
    /**
     * True while an exit animation runs; a finish() call that sees it closes at once instead of
     * starting another animation.
     */
    private boolean isExitAnimating = false;
    protected boolean skipFinishAnimation = false; // 跳过退出动画
    /**
     * Shared spring value for enter and exit scaling; createScaleAnimator resets it to the start
     * value on each run, and onDestroy cancels it.
     */
    private AnimatedFloat springController = new AnimatedFloat();
    /**
     * Starts true, so a first updateTranslucent(true) call makes no change.
     */
    private boolean isTranslucent = true;
    /**
     * Content passed to setContentView before modalContainer exists; only the latest call is kept,
     * and onCreate attaches it with pendingLayoutParams when those are set.
     */
    private View pendingContent;
    private ViewGroup.LayoutParams pendingLayoutParams;


    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent drops the root's layout_ attributes, so the container gives
        // the view its default layout params.
        View v = LayoutInflater.from(this).inflate(layoutResId, null);
        if (modalContainer != null) {
            // Clearing first makes each call replace the content rather than stack views.
            modalContainer.removeAllViews();
            modalContainer.addView(v);
        } else {
            pendingContent = v;
        }
    }

    @Override
    public void setContentView(@SuppressLint({"UnknownNullness", "MissingNullability"}) View view) {
        if (modalContainer != null) {
            modalContainer.removeAllViews();
            modalContainer.addView(view);
        } else {
            pendingContent = view;
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (modalContainer != null) {
            modalContainer.removeAllViews();
            modalContainer.addView(view, params);
        } else {
            pendingContent = view;
            pendingLayoutParams = params;
        }
    }

    private void updateWindowDim() {
        // Large screens dim the window behind at 0.4, the level finish() fades down from, and give
        // the container margins; narrower screens clear the dim and reset the layout.
        // modalContainer must already be found, so this cannot run before onCreate looks it up.
        if (isLargeScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.4f);
            modalContainer.setMarginLayout();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.0f);
            modalContainer.resetLayout();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.log(TAG, "onCreate");
        setTheme(R.style.Theme_VModalActivity);
        // Calls super directly so the shell layout becomes the window content instead of being
        // routed into modalContainer by the override.
        super.setContentView(R.layout.activity_modal);

        FoldableUtils.invokeMethod(getWindow(), "setDimEnterDuration", new Class[]{long.class}, new Object[]{350});

        layoutHelper = new ResponsiveLayoutHelper();
        layoutHelper.register(this);
        responsiveHandle = ThemeManagerFactory.getResponsiveState(getResponsiveSubject());

        rootLayout = findViewById(R.id.root);
        modalContainer = findViewById(R.id.modal_container);
        modalContainer.setBlurEnable(true);

        // 应用待设置的内容
        if (pendingContent != null) {
            // Content set before the container existed is attached here, with its saved layout
            // params when the two-argument overload supplied them.
            if (pendingLayoutParams != null) {
                modalContainer.addView(pendingContent, pendingLayoutParams);
            } else {
                modalContainer.addView(pendingContent);
            }
        }

        // Taps that reach the root outside the container close the activity unless a subclass
        // makes isOutsideClickDisabled return true.
        rootLayout.setOnClickListener(v -> {
            if (!isOutsideClickDisabled()) {
                finish();
            }
        });
        // The listener makes the container clickable, so taps inside it are consumed there and
        // never reach the root's closing listener.
        modalContainer.setOnClickListener(v -> {
            // 空点击
        });

        rootLayout.setBackground(null);
        modalContainer.setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
        updateWindowDim();

        // Narrow screens animate the whole root with the XML enter animation; large screens use
        // the fade and spring in startEnterAnimation.
        if (!isLargeScreen()) {
            rootLayout.startAnimation(createEnterAnimation());
        } else {
            startEnterAnimation();
        }
        updateTranslucent(isLargeScreen());
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout.getRootView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Acts only when a subclass sets applyInsetPadding; widths above 920dp pad the
                // container by the system bar insets, and narrower ones reset the padding to zero.
                if (applyInsetPadding) {
                    if (!isCompactScreen()) {
                        modalContainer.setPadding(
                                systemBarsInsets.left,
                                systemBarsInsets.top,
                                systemBarsInsets.right,
                                systemBarsInsets.bottom);
                    } else {
                        modalContainer.setPadding(0, 0, 0, 0);
                    }
                }
                // Insets are returned unconsumed, so views below still receive them.
                return insets;
            }
        });
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveConfig responsiveConfig, boolean dpChanged) {
        // Stores the new config and re-applies the dim and container layout, since a width change
        // can cross the large-screen threshold.
        responsiveHandle = responsiveConfig;
        updateWindowDim();
    }

    @Override
    public Activity getResponsiveSubject() {
        return this;
    }

    @Override
    public void onBindResponsive(ResponsiveConfig config) {
        this.responsiveHandle = config;
    }

    // 创建入场/退出动画
    protected AnimationSet createEnterAnimation() {
        // Passing false lets each added animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.torviria_modal_full_enter));
        return animationSet;
    }

    protected AnimationSet createExitAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.torviria_modal_full_exit);
        animationSet.addAnimation(animation);
        return animationSet;
    }

    // 屏幕大小检测
    protected boolean isLargeScreen() {
        // True only for tier 8, meaning a width above 920dp; tier 4 still counts as not large.
        return getScreenTier() > 4;
    }

    private int getScreenTier() {
        // Both sides are compared in pixels: screenWidthDp is converted here and the thresholds
        // through DensityUtils.dp2px. For example, a 600dp window exceeds 524dp but not 920dp, so
        // it gets tier 4 and is not large but is compact.
        float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getConfiguration().screenWidthDp, getResources().getDisplayMetrics());

        if (pxWidth > DensityUtils.dp2px(this, 920f)) {
            return 8;
        } else if (pxWidth > DensityUtils.dp2px(this, 524f)) {
            return 4;
        } else {
            return 2;
        }
    }

    // 禁用外部点击
    protected boolean isOutsideClickDisabled() {
        // Subclasses override this to return true to keep the modal open when the root outside the
        // container is tapped.
        return false;
    }

    private DynamicAnimation createScaleAnimator(boolean isEnter) {
        // Enter runs 0.7 to 1.0 with a start velocity of 0.3, and exit runs 1.0 to 0.7 from rest.
        // Resetting springController to from makes each run begin at that scale even if an earlier
        // spring left it elsewhere.
        float from = isEnter ? 0.7f : 1.0f;
        float to = isEnter ? 1.0f : 0.7f;
        float velocity = isEnter ? 0.3f : 0.0f;
        springController.setValue(from);

        return Animations.of(springController)
                .animateToFinalPosition(null, to, 0.6f, velocity)
                .addUpdateListener(null, new AnimListener.UpdateCallback() {
                    @Override
                    public void onAnimationUpdate(AnimListener listener, float value, float velocity) {
                        // Each spring update scales the root equally on both axes.
                        rootLayout.setScaleX(value);
                        rootLayout.setScaleY(value);
                    }
                });
    }

    private boolean isCompactScreen() {
        // The opposite of isLargeScreen: true for tiers 2 and 4, that is, widths up to 920dp.
        return getScreenTier() < 8;
    }

    private void updateTranslucent(boolean large) {
        // Acts only when the state changes and only on API 30 or newer. On older versions the
        // field is never updated, so every call there does nothing.
        if (isTranslucent != large) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                isTranslucent = large;
                setTranslucent(large);
            }
        }
    }

    private void startEnterAnimation() {
        // 1. 透明度动画：0.25秒完成 0% → 100%
        ValueAnimator opacityAnimator = ValueAnimator.ofFloat(0f, 1f);
        opacityAnimator.setDuration(250);
        opacityAnimator.setInterpolator(new PathInterpolator(0.36f, 0f, 0.65f, 0.5f));
        opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the container's alpha directly and also passes the same value to
                // PreferenceHelper.applyAlpha.
                float alpha = (float) animation.getAnimatedValue();
                modalContainer.setAlpha(alpha);
                PreferenceHelper.applyAlpha(modalContainer, alpha);
            }
        });
        // 2. 位移动画：160 → 0，总时长0.4s（数值未被使用，也未启动）
        ValueAnimator translateAnimator = ValueAnimator.ofInt(160, 0);
        translateAnimator.setDuration(400);
        translateAnimator.setInterpolator(new PathInterpolator(0.67f, 0f, 0.33f, 1f));
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationY = (int) animation.getAnimatedValue();
            }
        });
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        // 3. 透明度动画交给动画集执行，缩放弹簧动画同时单独启动
        AnimatorSet animatorSet = new AnimatorSet();
        // Creating the scale animator resets the spring to 0.7, and updateValues is then called on
        // it; only the 250 ms opacity animator is in the set.
        DynamicAnimation animator = createScaleAnimator(true);

        animatorSet.playTogether(opacityAnimator);
        animator.updateValues();
        animatorSet.start();
    }

    @Override
    public void finish() {
        // finish() calls made after the activity is already finishing are ignored.
        if (isFinishing()) return;

        // Closes immediately when a subclass skips the animation, an exit animation is already
        // running, or the root layout was never found.
        if (skipFinishAnimation || isExitAnimating || rootLayout == null) {
            super.finish();
            return;
        }

        if (!isLargeScreen()) {
            Animation animation = createExitAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set when the view animation starts, so a finish() call during it closes at
                    // once.
                    isExitAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real close happens only at the animation end; calling super bypasses
                    // this override's own guards.
                    VModalActivity.super.finish();
                    isExitAnimating = false;  // 在activity关闭后重置状态
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootLayout.startAnimation(animation);
        } else {
            // Set before the start, so a finish() call that arrives before the set's start
            // callback also closes immediately.
            isExitAnimating=true;
            ValueAnimator opacityAnimator = ValueAnimator.ofFloat(1f, 0f);
            opacityAnimator.setRepeatCount(0);
            opacityAnimator.setDuration(300);
            opacityAnimator.setInterpolator(new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
            opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The dim is scaled to the 0.4 level set for large screens: at a value of 0.5
                    // the dim is 0.2, and it reaches 0 as the container fades out.
                    float dim = (float) animation.getAnimatedValue() * 0.4f;
                    VModalActivity.this.getWindow().setDimAmount(dim);

                    float value = (float) animation.getAnimatedValue();
                    modalContainer.setAlpha(value);
                    PreferenceHelper.applyAlpha(modalContainer, value);
                }
            });
            ValueAnimator translateAnimator = ValueAnimator.ofInt(0, 160);
            translateAnimator.setDuration(400);
            translateAnimator.setInterpolator(new PathInterpolator(0.3f, 0.2f, 0.6f, 1f));
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (int) animation.getAnimatedValue();
                }
            });
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(opacityAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isExitAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils2.log(TAG, "finish = onAnimationEnd");
                    isExitAnimating = false;
                    VModalActivity.super.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade still closes the activity, so it is not left half faded.
                    super.onAnimationCancel(animation);
                    isExitAnimating = false;
                    VModalActivity.super.finish();
                }
            });

            // The exit spring begins at scale 1.0 toward 0.7 just before the 300 ms fade starts.
            createScaleAnimator(false).updateValues();
            animatorSet.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any animation on the shared spring value once the activity is destroyed.
        Animations.cancel(springController);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.log(TAG, "onConfigurationChanged");
        // Passes the new configuration to the responsive helper, then re-evaluates translucency
        // for the new width.
        layoutHelper.onConfigurationChanged(newConfig);
        updateTranslucent(isLargeScreen());
    }
}
