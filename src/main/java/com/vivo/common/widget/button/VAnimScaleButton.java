/*
 * A Button that plays a press animation on touch down and a reverse animation on release, choosing
 * which properties move from the bit mask in animType: view scale, a background tint, view alpha,
 * and the width of an outline it draws itself in onDraw. Settings come from AnimLayout XML
 * attributes read once in the constructor and from public setters. onTouchEvent hands each event
 * to doAnim, which builds a fresh AnimatorSet for each gesture phase. The press set's update
 * listeners record the current scale, alpha, tint and stroke width in fields so the release set
 * can start from wherever the press stopped. Starting either set first cancels whichever set is
 * still running.
 */
package com.vivo.common.widget.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.vivo.common.core.utils.DeviceUtils;
import com.vivo.common.core.utils.LogUtils;

public class VAnimScaleButton extends Button {

    /**
     * Last scale and alpha written by the press set's update listeners, read by createReleaseAnim
     * as its start values; they keep their default 0 until a press animation has updated them.
     */
    private float currentScaleX;
    private float currentScaleY;
    private float currentAlpha;
    private AnimatorSet downAnimator;
    private AnimatorSet upAnimator;
    /**
     * Elapsed play time of the press set at release, used as the release duration when positive so
     * a short tap reverses about as quickly as it went down.
     */
    private long savedPlayTime;
    /**
     * Width the outline is stroked with; starts at strokeWidth, moves toward strokeEndWidth on
     * press and back on release.
     */
    private float currentStrokeWidth;
    /**
     * Tint colour last applied by a tint animator; the release tint animation runs from it back to
     * white.
     */
    private int currentTint;

    private int durationDown;
    private int durationUp;
    private Interpolator interpolatorDown;
    private Interpolator interpolatorUp;
    private boolean animEnabled;
    /**
     * Target scale factors and alpha reached at the end of the press animation; XML attributes can
     * override them.
     */
    private float pressScaleX = 0.95f;
    private float pressScaleY = 0.95f;
    private float pressAlpha = 0.2f;
    /**
     * Tint colour reached at the end of a press; because the tint is applied with MULTIPLY,
     * starting from white leaves the background unchanged and the press darkens it toward this
     * colour.
     */
    private int shadowColorEnd;

    private boolean strokeEnabled = false;
    private boolean strokeAnimEnabled = false;
    private static final int WHITE = Color.parseColor("#FFFFFF");
    /**
     * Outline defaults, replaced in the constructor by the colour and dimension attributes when
     * present.
     */
    private int strokeColor = 0xFF579CF8;
    private int strokeWidth = 0x9;
    private int strokeEndWidth = 0x3;
    private int cornerRadius = 0;
    private boolean filletEnabled = false;
    private int cornerFillet = 0;
    private Paint strokePaint;
    // Bit flags: 1 = scale, 2 = background color, 4 = alpha, 8 = stroke
    private int animType = 0x0;

    public VAnimScaleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every setting from the AnimLayout styleable, keeping the field default wherever an
     * attribute is absent; the TypedArray may be recycled only after the last read.
     */
    public VAnimScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, 0);
        this.durationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 250);
        this.durationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 250);
        // Interpolators are loaded from resources only on Lollipop and later; older devices get
        // linear ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any interpolator resource may be used for the down and up animations.
            this.interpolatorDown = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator));
            this.interpolatorUp = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator));
        } else {
            this.interpolatorDown = new LinearInterpolator();
            this.interpolatorUp = new LinearInterpolator();
        }
        this.pressScaleX = typedArray.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        this.pressScaleY = typedArray.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        this.animEnabled = typedArray.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        this.pressAlpha = typedArray.getFloat(R.styleable.AnimLayout_alpahEnd, pressAlpha);
        this.shadowColorEnd = typedArray.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#B2B2B2"));
        this.animType = typedArray.getInt(R.styleable.AnimLayout_animType,animType);

        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);
        strokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);
        strokeEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnabled);
        strokeAnimEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnabled);
        // The animated outline width starts at its resting width.
        currentStrokeWidth = strokeWidth;

        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, cornerRadius);
        filletEnabled = typedArray.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnabled);
        cornerFillet = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);

        strokeColor = typedArray.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);

        typedArray.recycle();

        checkVivoRom();
    }

    private float getRomVersion() {
        float romVersion = 0;
        return romVersion;
    }

    private void doAnim(MotionEvent motionEvent) {
        LogUtils.d("doAnim event:" + motionEvent + " isEnabled():" + isEnabled() + " mAnimEnable:" + this.animEnabled + " (mAnimType & ANIM_ALL) != 0):" + ((this.animType & 0xF) != 0));
        // Animation runs only when the view is enabled, animEnabled is set and at least one of the
        // four type bits is on. MOVE does nothing.
        if (isEnabled() && this.animEnabled && (this.animType & 0xF) != 0) {
            // DOWN starts the press set; UP, CANCEL and OUTSIDE all start the release set, so an
            // aborted gesture also returns the button to its resting look.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startPressAnim();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startReleaseAnim();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels any running set first so two sets never drive scale, alpha or tint at the same time,
     * then builds and starts a new press set.
     */
    private void startPressAnim() {
        cancelAnims();
        AnimatorSet createPressAnim = createPressAnim();
        this.downAnimator = createPressAnim;
        if (createPressAnim != null) {
            this.downAnimator.start();
        }
    }

    /**
     * The press set's play time is captured before cancelAnims ends that set.
     * AnimatorSet.getCurrentPlayTime exists only from API 26 (O), so earlier versions store 0,
     * which selects durationUp. For example, a tap released 80 ms into a 250 ms press plays an 80
     * ms release.
     */
    private void startReleaseAnim() {
        if (this.downAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.savedPlayTime = this.downAnimator.getCurrentPlayTime();
            } else {
                this.savedPlayTime = 0;
            }
        } else {
            this.savedPlayTime = 0;
        }
        cancelAnims();
        AnimatorSet createReleaseAnim = createReleaseAnim();
        this.upAnimator = createReleaseAnim;
        if (createReleaseAnim != null) {
            this.upAnimator.start();
        }
    }

    /**
     * Tints the background with MULTIPLY mode; does nothing before Lollipop, where the background
     * tint API does not exist.
     */
    public void applyTint(int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundTintList(ColorStateList.valueOf(i));
            setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    private void checkVivoRom() {
        if (DeviceUtils.isVivoPhone()) {
            getRomVersion();
        }
    }

    private void cancelAnims() {
        if (this.downAnimator != null && this.downAnimator.isRunning()) {
            this.downAnimator.cancel();
        }
        if (this.upAnimator != null && this.upAnimator.isRunning()) {
            this.upAnimator.cancel();
        }
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn after the button's own content so it lies on top of it.
        drawStroke(canvas);
    }

    private void drawStroke(Canvas canvas) {
        if (strokeEnabled) {
            // The Paint is created on first use and reused for later draws.
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled button draws its outline at 30 % of the colour's alpha.
            strokePaint.setColor(isEnabled() ? strokeColor : withAlpha(strokeColor, 0.3f));
            strokePaint.setStrokeWidth(currentStrokeWidth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A stroke is centred on its path, so the rectangle is inset by half of
                // strokeWidth (integer division: 9 px gives 4) to keep the resting outline inside
                // the view. The inset uses strokeWidth rather than the animated width, so the
                // rectangle stays put while only the line thins.
                canvas.drawRoundRect(strokeWidth / 2,
                        strokeWidth / 2,
                        getWidth() - strokeWidth / 2,
                        getHeight() - strokeWidth / 2, cornerRadius, cornerRadius, strokePaint);
            } else {
                canvas.drawRect(strokeWidth / 2,
                        strokeWidth / 2,
                        getWidth() - strokeWidth / 2,
                        getHeight() - strokeWidth / 2, strokePaint);
            }
        }
    }

    /**
     * Scales only the alpha byte and keeps RGB: 0xFF579CF8 at 0.3 gives alpha (int)(255 * 0.3) =
     * 76, so the result is 0x4C579CF8.
     */
    private int withAlpha(int color, float alpha) {
        return (((int) (Color.alpha(color) * alpha)) << 24) | (0xFFFFFF & color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The animation starts before the base class handles the event, and the base result is
        // returned unchanged, so click handling is not affected.
        doAnim(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Builds the press set. Every animator is created, but only those whose animType bit is set
     * are added, and each playTogether call adds to the same set, so all chosen animators start at
     * once. The set's duration and interpolator override those of its children. Scale and alpha
     * run from 1 to the press targets, tint from white to shadowColorEnd, and stroke width from
     * strokeWidth to strokeEndWidth.
     */
    protected AnimatorSet createPressAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator = ValueAnimator.ofArgb(WHITE, shadowColorEnd);
        }
        ValueAnimator valueAnimatorStroke = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0f, pressScaleX});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0f, pressScaleY});
        ObjectAnimator alpahAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, pressAlpha});


        if ((animType & 1) != 0) {
            animatorSet.playTogether(new Animator[]{scaleXAnimator});
            animatorSet.playTogether(new Animator[]{scaleYAnimator});
        }
        if ((animType & 4) != 0) {
            animatorSet.playTogether(new Animator[]{alpahAnimator});
        }
        if ((animType & 2) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animatorSet.playTogether(new Animator[]{valueAnimator});
            }
        }
        // The stroke bit has effect only when both the outline and its animation are enabled.
        if ((animType & 8) != 0) {
            if (strokeEnabled && strokeAnimEnabled) {
                animatorSet.playTogether(new Animator[]{valueAnimatorStroke});
            }
        }

        animatorSet.setDuration((long) this.durationDown);
        animatorSet.setInterpolator(this.interpolatorDown);
        // valueAnimator is null before Lollipop, so its listener is attached under the same
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    VAnimScaleButton.this.currentTint = (Integer) valueAnimator.getAnimatedValue();
                    VAnimScaleButton.this.applyTint(VAnimScaleButton.this.currentTint);
                }
            });
        }

        // The stroke listener invalidates because the outline is drawn in onDraw; the scale and
        // alpha listeners need no invalidate since the view properties themselves are animated.
        // Listeners on animators left out of the set never fire.
        valueAnimatorStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VAnimScaleButton.this.currentStrokeWidth = (Float) valueAnimator.getAnimatedValue();
                VAnimScaleButton.this.invalidate();
            }
        });

        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VAnimScaleButton.this.currentScaleX = (Float) valueAnimator.getAnimatedValue();
            }
        });
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VAnimScaleButton.this.currentScaleY = (Float) valueAnimator.getAnimatedValue();
            }
        });
        alpahAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VAnimScaleButton.this.currentAlpha = (Float) valueAnimator.getAnimatedValue();
            }
        });
        return animatorSet;
    }

    /**
     * Mirrors createPressAnim in reverse, starting from the values the press listeners left
     * behind, so a release mid-press animates from the point reached instead of jumping. Its scale
     * and alpha animators have no listeners, so those fields keep the press's last values.
     */
    protected AnimatorSet createReleaseAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator = ValueAnimator.ofArgb(this.currentTint, WHITE);
        }
        ValueAnimator valueAnimatorStroke = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidth);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{this.currentScaleX, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{this.currentScaleY, 1.0f});
        ObjectAnimator alpahAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{this.currentAlpha, 1.0f});

        if ((animType & 1) != 0) {
            animatorSet.playTogether(new Animator[]{scaleXAnimator});
            animatorSet.playTogether(new Animator[]{scaleYAnimator});
        }
        if ((animType & 4) != 0) {
            animatorSet.playTogether(new Animator[]{alpahAnimator});
        }
        if ((animType & 2) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animatorSet.playTogether(new Animator[]{valueAnimator});
            }
        }
        if ((animType & 8) != 0) {
            if (strokeEnabled && strokeAnimEnabled) {
                animatorSet.playTogether(new Animator[]{valueAnimatorStroke});
            }
        }

        // A positive saved press time replaces durationUp; 0 means no press time was available.
        if (this.savedPlayTime > 0) {
            animatorSet.setDuration(this.savedPlayTime);
        } else {
            animatorSet.setDuration((long) this.durationUp);
        }
        animatorSet.setInterpolator(this.interpolatorUp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    VAnimScaleButton.this.currentTint = (Integer) valueAnimator.getAnimatedValue();
                    VAnimScaleButton.this.applyTint(VAnimScaleButton.this.currentTint);
                }
            });
        }
        valueAnimatorStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VAnimScaleButton.this.currentStrokeWidth = (Float) valueAnimator.getAnimatedValue();
                VAnimScaleButton.this.invalidate();
            }
        });
        return animatorSet;
    }


    /**
     * These setters are read on the next touch event; a set that is already running is not
     * changed.
     */
    public void setAnimEnable(boolean enable){
        this.animEnabled = enable;
    }

    public void setAnimType(int animType){
        this.animType = animType;
    }

    /**
     * Any GradientDrawable background turns animation on and sets animType to 1 (scale only),
     * replacing whatever type was set before; a disabled button then also gets alpha 0.3.
     */
    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        if (drawable != null) {
            if(drawable instanceof GradientDrawable){
                GradientDrawable gd = (GradientDrawable) drawable;

                setAnimEnable(true);
                setAnimType(1);
                if (!isEnabled()) {
                    super.setAlpha(0.3F);
                }
            }
        }

    }

    /**
     * Takes effect on the next press, since the animation sets are rebuilt each time.
     */
    public void setStrokeAnimEnable(boolean enable) {
        this.strokeAnimEnabled = enable;

    }

    /**
     * The colour is read when the outline is next drawn.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeEnable(boolean enable) {
        this.strokeEnabled = enable;
    }

}
