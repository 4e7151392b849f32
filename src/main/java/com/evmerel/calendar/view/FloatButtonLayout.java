/*
 * Animates a LinearLayout in and out around its visibility. setVisibilityAnimated picks one of two
 * ValueAnimators built in initAnimators. showAnimator shrinks the layout to half scale over 150 ms
 * and then sets it GONE or INVISIBLE, while hideAnimator grows it from 0.3 to full scale over 400
 * ms and leaves it VISIBLE. Alpha is animated only when CommonUtils.isEnabledByDefault() is false.
 * Both animators act on the same scale and hideAsInvisible, so starting one first ends the other.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import app.util.CommonUtils;

public class FloatButtonLayout extends LinearLayout {

    private Context context;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Set by the last animated GONE or INVISIBLE request and read when showAnimator ends, to
     * choose INVISIBLE over GONE.
     */
    private boolean hideAsInvisible = false;
    /**
     * When true, only scale animates and alpha is left untouched.
     */
    private boolean alphaSupported;

    public FloatButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }

    /**
     * Maps play time linearly onto 0..1 over the first 150 ms and clamps outside that range. For
     * example, 75 ms gives 0.5 and 300 ms gives 1, so alpha is full well before the 400 ms scale
     * run ends.
     */
    private float progressForTime(long startTime) {
        long currentTime = startTime;
        float progress;
        if (currentTime >= 0 && currentTime <= 150) {
            progress = (float) currentTime / 150f;
        } else if (currentTime > 150) {
            progress = 1;
        } else {
            progress = 0;
        }
        return progress;
    }

    /**
     * Each animator is built only while null, so repeated calls keep the existing ones, but
     * alphaSupported is re-read on every call.
     */
    private void initAnimators() {
        alphaSupported = CommonUtils.isEnabledByDefault();
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat();
            showAnimator.setFloatValues(1, 0);
            showAnimator.setDuration(150);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // Maps the 1..0 value onto a scale of 1..0.5. For example, v = 0.5 gives 0.75,
                    // so the layout never shrinks below half size.
                    float v1 = (v * 0.5f) + 0.5f;
                    setScaleX(v1);
                    setScaleY(v1);
                    if (!alphaSupported) {
                        setAlpha(v);
                    }
                }
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The layout is disabled for the whole run and enabled again in the end
                    // listener.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);
                    if (hideAsInvisible) {
                        setVisibility(INVISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                    // Scale and alpha are restored after hiding, so a later plain
                    // setVisibility(VISIBLE) shows the layout at full size.
                    setScaleX(1f);
                    setScaleY(1f);
                    if (!alphaSupported) {
                        setAlpha(1f);
                    }
                }
            });
        }

        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat();
            hideAnimator.setDuration(400);
            hideAnimator.setFloatValues(0.3f, 1f);
            hideAnimator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f));
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // Alpha follows progressForTime of the play time, not the interpolated value
                    // that drives scale.
                    float progress = progressForTime(animation.getCurrentPlayTime());
                    setScaleX(v);
                    setScaleY(v);
                    if (!alphaSupported) {
                        setAlpha(progress);
                    }
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Only a layout that is not yet VISIBLE is snapped to the 0.3 starting scale,
                    // which is why setVisibilityAnimated forces GONE first.
                    if (getVisibility() != VISIBLE) {
                        setVisibility(VISIBLE);
                        setScaleX(0.3f);
                        setScaleY(0.3f);
                        if (!alphaSupported) {
                            setAlpha(0f);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    if (!alphaSupported) {
                        setAlpha(1f);
                    }
                    setVisibility(VISIBLE);
                }
            });
        }
    }

    public void initContext(Context context) {
        this.context = context;
        initAnimators();
    }

    /**
     * Cancels and drops both animators. The animated paths of setVisibilityAnimated need
     * initContext to build them again afterwards.
     */
    public void cancelAnimators() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    /**
     * With animated false, the visibility is set directly and any running animator keeps going.
     */
    public void setVisibilityAnimated(int visibilityInt, boolean animated) {
        if (!animated) {
            setVisibility(visibilityInt);
        } else if (visibilityInt == VISIBLE) {
            // A visible layout is set GONE first so hideAnimator's start listener resets it to 0.3
            // scale, and the grow replays from small.
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
            if (showAnimator.isStarted()) {
                // Calling end rather than cancel runs showAnimator's end listener, which sets GONE
                // or INVISIBLE and restores the scale before the grow starts.
                showAnimator.end();
            }
            hideAnimator.start();
        } else if (visibilityInt == GONE && getVisibility() != GONE || visibilityInt == INVISIBLE && getVisibility() != INVISIBLE) {
            if (hideAnimator.isStarted()) {
                hideAnimator.end();
            }
            hideAsInvisible = visibilityInt == INVISIBLE;
            // A shrink that is already running is not restarted, but the hideAsInvisible value set
            // above still decides its final state.
            if (!showAnimator.isStarted()) {
                showAnimator.start();
            }
        }
    }
}
