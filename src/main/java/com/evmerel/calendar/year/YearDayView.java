/*
 * Draws a calendar day cell's "today" highlight as a short pulse: a tintable selector drawable
 * grows and then shrinks around a stored rectangle, with the day text on top in one line or two. A
 * 300 ms animator supplies the fraction, calls for a redraw on every frame and clears the active
 * flag when it ends. onDraw paints only while that flag is set, through the RTL layout helper that
 * it binds to the canvas for the pass.
 */
package com.evmerel.calendar.year;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.ScreenUtils;

public class YearDayView extends RtlAdaptedView implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Runs from 0 to 1 over 300 ms; its fraction sets how far the selector extends beyond its base
     * rectangle.
     */
    private ValueAnimator animator3 = null;

    /**
     * Base rectangle of the selector in pixels; the pulse pushes each of the four edges outward by
     * the same amount.
     */
    private int selectorLeft = 0;
    private int selectorTop = 0;
    private int selectorRight = 0;
    private int selectorBottom = 0;
    /**
     * textX is used in single-line mode, firstTextX and secondTextX in two-line mode, and textY
     * serves both modes.
     */
    private int textX = 0;
    private int firstTextX = 0;
    private int secondTextX = 0;
    private int textY = 0;
    private String text = "";
    private String firstText = "", secondText = "";

    private Drawable todaySelector;
    /**
     * Static, so every instance shares this value and each constructor overwrites it with the same
     * resource value; textSize and textColor work the same way.
     */
    private static int selectorInset;
    /**
     * onDraw paints nothing unless this is true; the animation's end listener sets it back to
     * false.
     */
    private boolean selectorActive = false;

    // 双行标示
    private boolean hasTwoLines = false;
    private static int textSize;
    private static int textColor;
    private Paint paint = new Paint();

    public void setTodaySelector(Drawable selector) {
        // A null selector is ignored, so the current drawable stays in place.
        if (selector != null) {
            this.todaySelector = selector;
        }
    }

    public void setTodaySelector(int color) {
        // -1 leaves the existing tint as it is; any other value tints whichever drawable is
        // current.
        if (color != -1) {
            todaySelector.setTint(color);
        }
    }

    public YearDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        todaySelector = resources.getDrawable(R.drawable.year_select_item_bg);
        selectorInset = context.getResources().getDimensionPixelSize(R.dimen.year_today_selector_inset);
        animator3 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        animator3.addUpdateListener(this);
        animator3.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag and redrawing makes the next pass paint nothing, so the
                // selector and text disappear once the pulse finishes.
                selectorActive = false;
                YearDayView.this.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        textSize = resources.getDimensionPixelSize(R.dimen.month_day_number_text_size);
        textColor = resources.getColor(R.color.month_today_text_color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTypeface(ScreenUtils.getTextTypeface(getContext()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame forces a redraw so onDraw reads the new animated fraction.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The helper draws through this canvas only for this pass and is unbound again at the end
        // of onDraw.
        layoutHelper.setCanvas(canvas);
        float value3 = animator3.getAnimatedFraction();

        if (selectorActive) {
            // The selector grows during the first half of the animation and shrinks back in the second half
            if (value3 < 0.5f) {
                // Growth phase: with selectorInset 20 and fraction 0.25, each edge moves out
                // (int)(20 × 0.25) = 5 px, peaking at 10 px at fraction 0.5.
                todaySelector.setBounds(selectorLeft - (int) (selectorInset * value3),
                        selectorTop - (int) (selectorInset * value3),
                        selectorRight + (int) (selectorInset * value3),
                        selectorBottom + (int) (selectorInset * value3));
                layoutHelper.drawDrawable(todaySelector);
            } else {
                // Shrink phase mirrors the growth phase: fraction 0.75 gives 0.25, so each edge
                // again sits 5 px out, and fraction 1.0 returns to the base rectangle.
                float tempValue = 1.0f - value3;
                todaySelector.setBounds(selectorLeft - (int) (selectorInset * tempValue),
                        selectorTop - (int) (selectorInset * tempValue),
                        selectorRight + (int) (selectorInset * tempValue),
                        selectorBottom + (int) (selectorInset * tempValue));
                layoutHelper.drawDrawable(todaySelector);
            }

            // Both lines share textY and differ only in their x positions.
            if (hasTwoLines) {
                layoutHelper.drawText(firstText, firstTextX, textY, paint);
                layoutHelper.drawText(secondText, secondTextX, textY, paint);
            } else {
                layoutHelper.drawText(text, textX, textY, paint);
            }
        }

        layoutHelper.setCanvas(null);
    }
}
