/*
 * Gives a RelativeLayout a press effect: touches are seen in dispatchTouchEvent, a press builds
 * and starts a down AnimatorSet, and a release or cancel builds an up AnimatorSet that plays back
 * toward rest. The animType bits choose which of scale, alpha, background tint and outline-stroke
 * width are animated. The down set's listeners record the values reached in shared fields
 * (scaleXValue, alphaValue, tintColor, currentStrokeWidth), and createUpAnim starts from those
 * values. onDraw paints the optional outline using currentStrokeWidth, which the stroke animators
 * update.
 */
package com.vivo.common.widget.button;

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
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.vivo.common.core.utils.DeviceUtils;

/**
 * Press and release use separate AnimatorSets that are rebuilt on every touch, so attribute or
 * setter changes take effect on the next press.
 */
public class VAnimRelativeLayout extends RelativeLayout {

    private AnimatorSet downAnimSet;
    private AnimatorSet upAnimSet;
    private Interpolator downInterpolator;
    private Interpolator upInterpolator;

    /**
     * Last scale and alpha values written by the down set's listeners; createUpAnim uses them as
     * start values so a release begins from where the press stopped.
     */
    private float scaleXValue, scaleYValue, alphaValue;
    private int durationDown, durationUp;
    private float scaleXEnd = 0.95f;
    private float scaleYEnd = 0.95f;
    private boolean animEnable;
    private float alphaEnd = 0.2f;
    /**
     * Tint the background is multiplied toward while pressed; the read default is a mid grey.
     */
    private int shadowColorEnd;
    private boolean strokeEnable = false;
    private boolean strokeAnimEnable = false;
    private int strokeColor = 0xff579cf8;
    private int strokeWidth = 9;
    private int strokeEndWidth = 3;
    private Paint strokePaint;
    private int cornerRadius = 0;
    private boolean filletEnable = false;
    private int cornerFillet = 0;
    /**
     * Elapsed time of the down set when the finger lifts; 0 means the up set uses durationUp
     * instead.
     */
    private long savedPlayTime;

    /**
     * Stroke width drawStroke paints with; it starts at strokeWidth and moves toward
     * strokeEndWidth while pressed.
     */
    private float currentStrokeWidth;
    /**
     * Colour last produced by a tint animator; the up tint animation starts from it.
     */
    private int tintColor;
    /**
     * Bit set built from the TYPE_* flags below, e.g. 0x05 scales and fades the layout while 0x0A
     * tints the background and thins the stroke.
     */
    private int animType = 0;

    private static final int WHITE_COLOR = Color.parseColor("#ffffff");
    private static final int TYPE_SCALE_LAYOUT = 0x01;
    private static final int TYPE_BACKGROUND_COLOR = 0x02;
    private static final int TYPE_SCALE_LAYOUT_ALPHA = 0x04;
    private static final int TYPE_BACKGROUND_STROKE = 0x08;
    /**
     * handleTouch starts animations only when animType shares a bit with this mask; 0x0F is 0x01 |
     * 0x02 | 0x04 | 0x08.
     */
    private static final int TYPE_ALL_MASK = 0x0F;

    public VAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    /**
     * Every constructor ends here with R.style.AnimLayout as the default style, so unset
     * attributes fall back to that style and then to the literals passed to each getter.
     */
    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);

        durationDown = a.getInteger(R.styleable.AnimLayout_durationDown, 250);
        durationUp = a.getInteger(R.styleable.AnimLayout_durationUp, 250);
        // Any interpolator resource may be used. Below API 21 both directions fall back to linear
        // timing.
        if (Build.VERSION.SDK_INT >= 21) {
            downInterpolator = AnimationUtils.loadInterpolator(context,
                            a.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator));
            upInterpolator = AnimationUtils.loadInterpolator(context,
                            a.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator));
        } else {
            downInterpolator = new LinearInterpolator();
            upInterpolator = new LinearInterpolator();
        }

        scaleXEnd = a.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        scaleYEnd = a.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        animEnable = a.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        alphaEnd = a.getFloat(R.styleable.AnimLayout_alpahEnd, alphaEnd);
        shadowColorEnd = a.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        animType = a.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);
        strokeEndWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);
        strokeEnable = a.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnable);
        strokeAnimEnable = a.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnable);
        // The stroke starts at full width until a press animates it.
        currentStrokeWidth = strokeWidth;
        cornerRadius = a.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, cornerRadius);
        filletEnable = a.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnable);
        cornerFillet = a.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);
        strokeColor = a.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);

        // The TypedArray must be recycled once all attributes are read; nothing may use it after
        // this.
        a.recycle();

        initVivoPhone();
    }

    private float getRomVersion(){
        return 0.0f;
    }

    /**
     * Animates only while enabled, with animEnable set and at least one type bit present.
     * getAction() still carries pointer-index bits for secondary pointers, so those actions reach
     * the default case.
     */
    private void handleTouch(MotionEvent event) {
        if (this.isEnabled() && animEnable && (animType & TYPE_ALL_MASK) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startDownAnim();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startUpAnim();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops any running set first so two sets never drive the same properties at once.
     */
    private void startDownAnim() {
        cancelAnims();

        downAnimSet = createDownAnim();
        if (downAnimSet != null) {
            downAnimSet.start();
        }
	}

    /**
     * On API 26+ the up set runs for as long as the down set had been running, e.g. a 90 ms tap
     * gets a 90 ms release instead of durationUp; earlier levels lack
     * AnimatorSet.getCurrentPlayTime, so 0 selects durationUp.
     */
    private void startUpAnim() {
        if (downAnimSet != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                savedPlayTime = downAnimSet.getCurrentPlayTime();
            } else {
                savedPlayTime = 0; // use default duration
            }
        } else {
            savedPlayTime = 0; // use default duration
        }

        // The play time is read first, then the down set is stopped before the release set is
        // built from the values it reached.
        cancelAnims();

        upAnimSet = createUpAnim();

        if (upAnimSet != null) {
            upAnimSet.start();
        }
    }

    /**
     * Draws only when strokeEnable is set; the Paint is created on first use and reused
     * afterwards.
     */
    private void drawStroke(Canvas canvas) {
        if (strokeEnable) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // Disabled layouts draw the stroke at 30% of its alpha.
            strokePaint.setColor(this.isEnabled() ? strokeColor : withAlpha(strokeColor, 0.3f));
            strokePaint.setStrokeWidth(currentStrokeWidth);

            if (Build.VERSION.SDK_INT >= 21) {
                // The inset uses the resting strokeWidth with integer division (9 gives 4), so the
                // rectangle stays put while only the line thickness animates.
                canvas.drawRoundRect(strokeWidth / 2,
                        strokeWidth / 2,
                        this.getWidth() - strokeWidth / 2,
                        this.getHeight() - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        strokePaint);
            } else {
                // Float drawRoundRect needs API 21; earlier levels draw square corners.
                canvas.drawRect(strokeWidth / 2,
                        strokeWidth / 2,
                        this.getWidth() - strokeWidth / 2,
                        this.getHeight() - strokeWidth / 2,
                        strokePaint);
            }
        }
    }

    /**
     * Scales the existing alpha byte, e.g. 0xFF with 0.3 gives (int) 76.5 = 76 (0x4C), and keeps
     * the RGB bits.
     */
    private int withAlpha(int color, float colorAlpha) {
        int alpha = (int) (colorAlpha * Color.alpha(color));
        // Clear alpha bits
        color = color & 0x00FFFFFF;
        // Set alpha bits
        color = color | (alpha << 24);
        return color;
    }

    private void initVivoPhone(){
        if (DeviceUtils.isVivoPhone()){
            getRomVersion();
        }
    }

    /**
     * Only running sets are cancelled; finished or never-built sets are left alone.
     */
    private void cancelAnims() {
        if (downAnimSet != null && downAnimSet.isRunning()) {
            downAnimSet.cancel();
        }
        if (upAnimSet != null && upAnimSet.isRunning()) {
            upAnimSet.cancel();
        }
    }

    /**
     * Runs the animation before normal dispatch, so it plays whether or not a child consumes the
     * event; the dispatch result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds every animator but adds only those whose type bit is set to the set; all added ones
     * start together, and the set's duration and interpolator override each child's.
     */
    protected AnimatorSet createDownAnim() {
        AnimatorSet set = new AnimatorSet();

        ValueAnimator tintAnim = null;
        if (Build.VERSION.SDK_INT >= 21) {
            tintAnim = ValueAnimator.ofArgb(WHITE_COLOR, shadowColorEnd);
        }

        // Animates from the resting stroke width to the pressed width, e.g. 9 to 3 px.
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "scaleX", 1.0f, scaleXEnd);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "scaleY", 1.0f, scaleYEnd);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "alpha", 1.0f, alphaEnd);

        // Scaling needs both axes, so both animators are added under one bit.
        if ((animType & TYPE_SCALE_LAYOUT) != 0) {
            set.playTogether(scaleXAnim);
            set.playTogether(scaleYAnim);
        }

        if ((animType & TYPE_SCALE_LAYOUT_ALPHA) != 0) {
            set.playTogether(alphaAnim);
        }

        // The tint animator exists only from API 21, because ValueAnimator.ofArgb starts there.
        if ((animType & TYPE_BACKGROUND_COLOR) != 0
                && Build.VERSION.SDK_INT >= 21) {
            set.playTogether(tintAnim);
        }

        // The stroke is animated only when the outline is drawn and its animation is enabled, on
        // top of the type bit.
        if ((animType & TYPE_BACKGROUND_STROKE) != 0
                && strokeEnable && strokeAnimEnable) {
            set.playTogether(strokeAnim);
        }

        set.setDuration(durationDown);
        set.setInterpolator(downInterpolator);


        tintAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame's colour is kept for the release animation and applied as a multiply
                // tint.
                tintColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(tintColor);
            }
        });

        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The ObjectAnimator already sets the view's scale; this only records the value
                // for createUpAnim.
                scaleXValue = (float) animation.getAnimatedValue();
            }
        });

        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                scaleYValue = (float) animation.getAnimatedValue();
            }
        });

        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                alphaValue = (float) animation.getAnimatedValue();
            }
        });

        return set;
    }

    /**
     * Mirrors createDownAnim with the same type checks, but starts from the values recorded during
     * the press and ends at rest.
     */
    protected AnimatorSet createUpAnim() {
        AnimatorSet set = new AnimatorSet();

        ValueAnimator tintAnim = null;
        if (Build.VERSION.SDK_INT >= 21) {
            // Fades from the last applied tint back to white, which under MULTIPLY leaves the
            // background unchanged.
            tintAnim = ValueAnimator.ofArgb(tintColor, WHITE_COLOR);
        }

        // Returns from whatever width the press reached to the resting width, e.g. 5 back to 9.
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidth);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "scaleX", scaleXValue, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "scaleY", scaleYValue, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(VAnimRelativeLayout.this, "alpha", alphaValue, 1.0f);

        if ((animType & TYPE_SCALE_LAYOUT) != 0) {
            set.playTogether(scaleXAnim);
            set.playTogether(scaleYAnim);
        }

        if ((animType & TYPE_SCALE_LAYOUT_ALPHA) != 0) {
            set.playTogether(alphaAnim);
        }

        if ((animType & TYPE_BACKGROUND_COLOR) != 0
                && Build.VERSION.SDK_INT >= 21) {
            set.playTogether(tintAnim);
        }

        if ((animType & TYPE_BACKGROUND_STROKE) != 0
                && strokeEnable && strokeAnimEnable) {
            set.playTogether(strokeAnim);
        }

        // A positive savedPlayTime makes release last as long as the press did; otherwise
        // durationUp applies.
        if (savedPlayTime > 0) {
            set.setDuration(savedPlayTime);
        } else {
            set.setDuration(durationUp);
        }

        set.setInterpolator(upInterpolator);

        tintAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                tintColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(tintColor);
            }
        });

        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return set;
    }

    /**
     * The stroke is painted after super.onDraw; children are drawn later by dispatchDraw and so
     * sit above it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    /**
     * MULTIPLY scales each background channel by the tint, so white leaves it unchanged and grey
     * darkens it; below API 21 nothing happens.
     */
    public void applyBackgroundTint(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.setBackgroundTintList(ColorStateList.valueOf(color));
            this.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    /**
     * Takes effect at the next press, since sets are built per touch; a value with none of the low
     * four bits disables the animation.
     */
    public void setAnimType(int type) {
        animType = type;
    }

    public void setStrokeAnimEnable(boolean strokeAnimEnable) {
        this.strokeAnimEnable = strokeAnimEnable;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeEnable(boolean strokeEnable) {
        this.strokeEnable = strokeEnable;
    }
}
