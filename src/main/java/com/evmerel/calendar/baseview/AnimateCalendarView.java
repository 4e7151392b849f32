/*
 * Keeps animation fractions for calendar drawing, with -1 meaning no animation is running.
 * animateSelection drives selectedFraction from the progress holder and posts a redraw on each
 * update; scaleTextSize reads it to interpolate text size while drawing. When the animation ends,
 * the fraction returns to -1 and drawing goes back to the plain paint. Expand and collapse
 * fractions are only stored and returned here.
 */
package com.evmerel.calendar.baseview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import animation2.AnimListener;
import animation2.DynamicAnimation;

import animation.Animations;

import property.FloatProperty;

import util.property.MutableFloat;

public class AnimateCalendarView extends View {
    /**
     * Value holder that the animation library animates for the selection effect.
     */
    MutableFloat progress;
    private float selectedFraction;
    private float expandFraction;
    private float collapseFraction;
    private Paint textPaint;
    private DynamicAnimation animator;

    public AnimateCalendarView(Context context) {
        super(context);
        this.selectedFraction = -1.0f;
        this.expandFraction = -1.0f;
        this.collapseFraction = -1.0f;
        this.progress = new MutableFloat(0.0f);
    }

    public AnimateCalendarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.selectedFraction = -1.0f;
        this.expandFraction = -1.0f;
        this.collapseFraction = -1.0f;
        this.progress = new MutableFloat(0.0f);
    }

    public AnimateCalendarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.selectedFraction = -1.0f;
        this.expandFraction = -1.0f;
        this.collapseFraction = -1.0f;
        this.progress = new MutableFloat(0.0f);
    }

    public AnimateCalendarView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.selectedFraction = -1.0f;
        this.expandFraction = -1.0f;
        this.collapseFraction = -1.0f;
        this.progress = new MutableFloat(0.0f);
    }

    /**
     * Interpolates text size from f to f2 by selectedFraction; with f = 20, f2 = 30 and fraction
     * 0.5 the size is 25. The returned Paint is one shared copy, overwritten on each call.
     */
    public Paint scaleTextSize(Paint paint, float f, float f2) {
        if (this.selectedFraction == -1.0f) {
            return paint;
        }
        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }
        this.textPaint.set(paint);
        this.textPaint.setTextSize(((f2 - f) * this.selectedFraction) + f);
        return this.textPaint;
    }

    public void onAnimationEnd2() {
    }

    public void animateSelection(float f) {
        final FloatProperty floatProperty = new FloatProperty(0.0f, "Progress");
        // An f of 0 is replaced by 0.35. The update callback copies the animated value into
        // selectedFraction and redraws; postInvalidate may be called from any thread.
        this.animator = Animations.of(this.progress).animateToFinalPosition(floatProperty, 1.0f, f == 0.0f ? 0.35f : f, 0.0f).setFinalPositionFor(floatProperty, 0.0f, false).setValue(floatProperty, 1.0E-4f).addUpdateListener(floatProperty, new AnimListener.UpdateCallback() {
            @Override
            public void onAnimationUpdate(AnimListener animListener, float f, float f2) {
                AnimateCalendarView.this.selectedFraction = f;
                AnimateCalendarView.this.postInvalidate();
            }
        }).addEndListener(floatProperty, new AnimListener.AnimCallback() {
            @Override
            public void onAnimationEnd(AnimListener animListener, boolean z, float f, float f2) {
                // The subclass hook runs before the fraction resets to -1, while the last value is
                // still readable.
                AnimateCalendarView.this.onAnimationEnd2();
                AnimateCalendarView.this.selectedFraction = -1.0f;
                AnimateCalendarView.this.postInvalidate();
            }
        });
        this.animator.updateValues();
    }

    /**
     * Only a running animator is cancelled; calling this before any animateSelection is harmless.
     */
    public void cancelAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancelAll();
        }
    }

    public float getCollapseAnimFraction() {
        return this.collapseFraction;
    }

    public float getExpandAnimFraction() {
        return this.expandFraction;
    }

    public float getSelectedAnimFraction() {
        return this.selectedFraction;
    }

    public void setCollapseAnimFraction(float f) {
        this.collapseFraction = f;
    }

    public void setExpandAnimFraction(float f) {
        this.expandFraction = f;
    }
}
