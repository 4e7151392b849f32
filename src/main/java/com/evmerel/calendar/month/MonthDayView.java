/*
 * Draws a highlight drawable that pulses around a stored box. Bounds grow by up to highlightRadius
 * over the first half of a 300 ms animation and shrink back over the second. Each animation frame
 * triggers a redraw, and the end listener clears isAnimating so the highlight disappears.
 */
package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

public class MonthDayView extends RtlAdaptedView implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Static, shared by all instances; refreshed from CalendarViewStyle at construction and on
     * configuration changes.
     */
    private static int highlightRadius;
    private Drawable highlightDrawable;
    private ValueAnimator animator2 = null;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    /**
     * Box the highlight grows from, in pixels.
     */
    private int bottom = 0;
    private boolean isHighlighted = false;
    private boolean isAnimating = false;

    public MonthDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScreenUtils.setViewNightMode(this, 0);
        // Inside MainActivity the style's drawable is used; in any other context a resource
        // drawable is used.
        if (context instanceof MainActivity) {
            this.highlightDrawable = ((MainActivity) context).getCalendarViewStyle().getNormalDrawable();
        } else {
            this.highlightDrawable = context.getResources().getDrawable(R.drawable.bg_month_day_selected);
        }
        highlightRadius = CalendarViewStyle.highlightRadius;
        // Runs the fraction from 0 to 1; each update only invalidates, and onDraw reads the
        // fraction.
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300L);
        this.animator2 = anim;
        anim.addUpdateListener(this);
        this.animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the flag before invalidate makes the final redraw draw no highlight.
                MonthDayView.this.isAnimating = false;
                MonthDayView.this.invalidate();
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        highlightRadius = CalendarViewStyle.highlightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.layoutHelper.setCanvas(canvas);
        float animatedProgress = this.animator2.getAnimatedFraction();
        if (this.isAnimating && this.isHighlighted) {
            // grow during the first half of the animation, shrink back during the second
            if (animatedProgress < 0.5f) {
                // With highlightRadius 10, fraction 0.3 expands each edge by 3 px. Fraction 0.8
                // uses 0.2 and expands each edge by 2 px, and the peak of 5 px comes at 0.5.
                this.highlightDrawable.setBounds(this.left - ((int) (highlightRadius * animatedProgress)), this.top - ((int) (highlightRadius * animatedProgress)), this.right + ((int) (highlightRadius * animatedProgress)), this.bottom + ((int) (highlightRadius * animatedProgress)));
                this.layoutHelper.drawDrawable(this.highlightDrawable);
            } else {
                float progress2 = 1.0f - animatedProgress;
                this.highlightDrawable.setBounds(this.left - ((int) (highlightRadius * progress2)), this.top - ((int) (highlightRadius * progress2)), this.right + ((int) (highlightRadius * progress2)), this.bottom + ((int) (highlightRadius * progress2)));
                this.layoutHelper.drawDrawable(this.highlightDrawable);
            }
        }
        this.layoutHelper.setCanvas(null);
    }
}
