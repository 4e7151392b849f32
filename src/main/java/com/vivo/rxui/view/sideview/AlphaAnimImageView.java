/*
 * An ImageView that fades its alpha while it is pressed. A press animates alpha from 1 to a
 * configured end value, and a release, cancel or outside touch animates from wherever the fade
 * reached back to 1. dispatchTouchEvent passes every event through handleTouch before normal
 * dispatch, so the animation never consumes touches. Durations, interpolators, end alpha and the
 * enable switch are read once from XML in the constructor. The two animators are then built once
 * and reused, and they share mCurrentAlpha and mPausedPlayTime between press and release.
 */
package com.vivo.rxui.view.sideview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.vivo.libresponsive.R;

@SuppressLint("AppCompatCustomView")
public class AlphaAnimImageView extends ImageView {
    private Context mContext;

    //点击时动画时长，属性值使用，请通过xml或其他方法设置属性；不使用代码设置直接给属性赋值的方法
    private Integer mDurationDown;
    //抬起时动画时长，属性值使用，请通过xml或其他方法设置属性；不使用代码设置直接给属性赋值的方法
    private Integer mDurationUp;

    //点击时的alpha动画插值器，请通过xml或其他方法设置属性；不使用代码设置直接给属性赋值的方法
    private Interpolator mInterpolatorDown;

    //抬起时的alpha动画插值器，请通过xml或其他方法设置属性；不使用代码设置直接给属性赋值的方法
    private Interpolator mInterpolatorUp;

    //启用禁用动画，为true时才会进行alpha动画
    private Boolean mEnableAnim;
    //点击时动画的终值
    private Float mAlphaEnd;
    //点击时动画
    private ObjectAnimator mDownAnimator;
    //抬起时动画
    private ObjectAnimator mUpAnimator;

    //点击时动画模板
    private ObjectAnimator mDownAnimatorTemplate;
    //抬起时动画模板
    private ObjectAnimator mUpAnimatorTemplate;

    //中断动画时的alpha
    private float mCurrentAlpha;
    //点击中断动画的播放时长快照
    private long mPausedPlayTime;

    public AlphaAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlphaAnimImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // The return value is always the ImageView's own dispatch result, so click and long-press
        // handling are unaffected by the animation.
        return super.dispatchTouchEvent(ev);
    }

    private ObjectAnimator createDownAnimator() {
        if (mDownAnimatorTemplate == null) {
            // The template is built only once and reused afterwards, so its end alpha, duration
            // and interpolator are fixed when it is first created in initAttributes; mAlphaEnd and
            // mDurationDown must already be set by then.
            mDownAnimatorTemplate = ObjectAnimator.ofFloat(this, "alpha", 1f, mAlphaEnd);

            mDownAnimatorTemplate.setDuration(mDurationDown);
            mDownAnimatorTemplate.setInterpolator(mInterpolatorDown);
            mDownAnimatorTemplate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This records the latest animated alpha so that a release partway through the
                    // press starts its fade-back from that value, e.g. 0.65, instead of jumping.
                    mCurrentAlpha = (float) animation.getAnimatedValue();
                }
            });

        }
        return mDownAnimatorTemplate;
    }

    private ObjectAnimator createUpAnimator() {
        if (mUpAnimatorTemplate == null) {
            // The duration is chosen only when the template is first built; that happens in
            // initAttributes while mPausedPlayTime is still 0, so the template takes mDurationUp
            // (default 250 ms).
            mUpAnimatorTemplate = ObjectAnimator.ofFloat(this, "alpha", mCurrentAlpha, 1f);

            if (mPausedPlayTime > 0) {
                mUpAnimatorTemplate.setDuration(mPausedPlayTime);
            } else {
                mUpAnimatorTemplate.setDuration(mDurationUp);
            }

            mUpAnimatorTemplate.setInterpolator(mInterpolatorUp);
        }

        // 不能仅在更上层方法设置，该方法调用完后会立即使用mUpAnimatorTemplate.start()，因此在该方法中更新值
        mUpAnimatorTemplate.setFloatValues(mCurrentAlpha, 1f);

        return mUpAnimatorTemplate;
    }

    private void handleTouch(MotionEvent event) {
        // A disabled view or enableAnim=false skips the animation entirely, but the event is still
        // dispatched normally by the caller.
        if (!isEnabled() || !mEnableAnim) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDownAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // An outside touch is treated like a release, so alpha is restored to 1.
            case MotionEvent.ACTION_OUTSIDE:
                startUpAnimation();
                break;
            default:
                break;
        }
    }

    private void startDownAnimation() {
        // A running release fade is cancelled first so that two animators do not write alpha at
        // the same time.
        cancelAnimations();

        mDownAnimator = createDownAnimator();
        mDownAnimator.start();
    }

    private void startUpAnimation() {
        if (mDownAnimator != null) {
            // This snapshots how far the press fade had run, for example 80 of 200 ms, before
            // cancelAnimations stops it; with no press animator yet the value is 0.
            mPausedPlayTime = mDownAnimator.getCurrentPlayTime();
        } else {
            mPausedPlayTime = 0;
        }

        cancelAnimations();

        mUpAnimator = createUpAnimator();
        mUpAnimator.start();
    }

    /**
     * 获取xml里配置的所有属性值
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        mContext = context;
        // Defaults are 200 ms for press, 250 ms for release, the bundled touch-down and touch-up
        // interpolators, animation enabled, and an end alpha of 0.3.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AlphaAnimAttrs, 0, 0);

        mDurationDown = array.getInteger(R.styleable.AlphaAnimAttrs_durationDown, 200);
        mDurationUp = array.getInteger(R.styleable.AlphaAnimAttrs_durationUp, 250);

        mInterpolatorDown = AnimationUtils.loadInterpolator(mContext, array.getResourceId(R.styleable.AlphaAnimAttrs_interpolatorDown, R.anim.alpha_anim_touch_down_interpolator));
        mInterpolatorUp = AnimationUtils.loadInterpolator(mContext, array.getResourceId(R.styleable.AlphaAnimAttrs_interpolatorUp, R.anim.alpha_anim_touch_up_interpolator));

        mEnableAnim = array.getBoolean(R.styleable.AlphaAnimAttrs_enableAnim, true);
        mAlphaEnd = array.getFloat(R.styleable.AlphaAnimAttrs_alphaEnd, 0.3F);

        // Both templates are built eagerly here, which fixes their settings from the attribute
        // values just read.
        createDownAnimator();
        createUpAnimator();

        array.recycle();
    }

    private void cancelAnimations() {
        // Only running animators are cancelled; an animator that has already finished is left
        // alone.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            mDownAnimator.cancel();
        }
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mUpAnimator.cancel();
        }
    }
}
