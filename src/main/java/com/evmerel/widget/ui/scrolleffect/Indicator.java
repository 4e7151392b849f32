/*
 * Draws a page indicator over the bottom of a paged view, either as a row of dot images or as a
 * "current/total" text label, and lets the scrolling view drive it. setPageCount and
 * setIndicatorType both rebuild the visible form through refreshViews, which keeps the dots list
 * and the dot container's children in step. onPageScrolled then turns a pixel offset and a page
 * width into a page number and a fraction, cross-fading the two neighbouring dots or rewriting the
 * label. A short ARGB animator recolors whichever form is active while it runs.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget2.WidgetLog;

import com.evmerel.widget.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

public class Indicator extends FrameLayout {
    private static final String TAG = "Indicator";
    public int currentPage;
    public ValueAnimator colorAnimator;
    public ColorAnimationListener colorListener;
    public TextView numberView;
    public int lastIndex;
    /**
     * Dot ImageViews in page order; each one is also a child of dotContainer, so every add or
     * remove has to touch both.
     */
    public ArrayList dots;
    public LinearLayout dotContainer;
    public IndicatorType indicatorType;
    /**
     * Picks between two alpha ranges in onPageScrolled: true fades dots between 0.2 and 0.55,
     * false between 0.65 and 1.0.
     */
    public boolean alphaReversed;
    public int pageCount;

    public enum IndicatorPosition {
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * A POINT indicator with more than five pages is switched to NUMBER by refreshViews.
     */
    public static enum IndicatorType {
        POINT,
        NUMBER,
        NONE;

        private IndicatorType() {
        }
    }

    public Indicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Indicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        lastIndex = -1;
        alphaReversed = true;
        initViews();
    }

    /**
     * Builds both forms once, hidden behind type NONE with zero pages; later calls only show, hide
     * or resize them.
     */
    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.indicator_bottom_margin);
        layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.indicator_left_and_right_margin);
        layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.indicator_left_and_right_margin);
        // Has to come before setIndicatorPosition below, which reads these params back and casts
        // them to FrameLayout params.
        setLayoutParams(layoutParams);
        numberView = new TextView(getContext());
        numberView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        numberView.setText("00/00");
        numberView.setGravity(Gravity.CENTER);
        numberView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        numberView.setTextColor(Color.WHITE);
        numberView.setAlpha(0.65f);
        numberView.setTypeface(Typeface.DEFAULT_BOLD);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.indicator_text_size));
        addView(numberView);
        dotContainer = new LinearLayout(getContext());
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.bottomMargin = (int) (getResources().getDimension(R.dimen.indicator_dot_margin_bottom));
        dotParams.leftMargin = (int) (getResources().getDimension(R.dimen.indicator_dot_margin_right));
        dotParams.rightMargin = (int) (getResources().getDimension(R.dimen.indicator_dot_margin_right));
        dotContainer.setLayoutParams(dotParams);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotContainer);
        dots = new ArrayList();
        indicatorType = IndicatorType.NONE;
        pageCount = 0;
        currentPage = 0;
        // Runs while the type is still NONE, so only this view's gravity changes and numberView
        // keeps the CENTER gravity set above.
        setIndicatorPosition(IndicatorPosition.BOTTOM_CENTER);
        // Both ends are white, so running it unchanged leaves colors as they are; each frame goes
        // to colorListener, which tints the label or every dot.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, Color.WHITE);
        colorListener = new ColorAnimationListener();
        colorAnimator.addUpdateListener(colorListener);
        colorAnimator.setDuration(100);
    }

    /**
     * Brings the views in line with pageCount and indicatorType: zero pages hides both forms,
     * POINT resizes the dot row to exactly pageCount dots, NUMBER shows only the label and NONE
     * hides both.
     */
    private void refreshViews() {
        if (pageCount > 5 && indicatorType == IndicatorType.POINT) {
            // setIndicatorType runs refreshViews again with NUMBER, and the outer call then also
            // takes the NUMBER branch, so the result is the same; with pageCount 6 and POINT, the
            // label shows instead of six dots.
            setIndicatorType(IndicatorType.NUMBER);
        }
        if (pageCount == 0) {
            numberView.setVisibility(GONE);
            dotContainer.setVisibility(GONE);
            return;
        }
        int dotsSize = dots.size();
        switch (indicatorType) {
            case POINT:
                int newIndex;
                // Extra dots are removed from the end so the remaining ones keep their page
                // positions; for example 5 dots and pageCount 3 removes indexes 4 and then 3.
                if (pageCount < dotsSize) {
                    for (newIndex = dotsSize - 1; newIndex >= pageCount; --newIndex) {
                        ImageView imageView =  (ImageView) dots.get(newIndex);
                        dots.remove(imageView);
                        dotContainer.removeView(imageView);
                    }
                } else {
                    ImageView imageView;
                    // Missing dots are appended dimmed at 0.2 alpha, the same value the reversed
                    // range in onPageScrolled uses for an inactive dot.
                    while (dotsSize < pageCount) {
                        imageView = new ImageView(getContext());
                        LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        imageViewParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.indicator_dot_between_margin));
                        imageView.setLayoutParams(imageViewParams);
                        imageView.setImageResource(R.drawable.indicator_normal_point);
                        imageView.setAlpha(0.2f);
                        dots.add(imageView);
                        dotContainer.addView(imageView);
                        ++dotsSize;
                    }
                }
                // Every dot gets the between-dot margin again and only the last gets none, because
                // a dot that was last before the row grew would otherwise keep its zero end
                // margin. The cast holds because LinearLayout converts other params types, margins
                // included, when a child is added.
                if (dots.size() > 0) {
                    for (Object dot : dots) {
                        ((LinearLayout.LayoutParams) ((ImageView) dot).getLayoutParams()).setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.indicator_dot_between_margin));
                    }
                    LinearLayout.LayoutParams newImageViewParams = (LinearLayout.LayoutParams) ((ImageView)dots.get(dots.size() - 1)).getLayoutParams();
                    newImageViewParams.setMarginEnd(0);
                }
                numberView.setVisibility(GONE);
                dotContainer.setVisibility(VISIBLE);
                break;
            case NUMBER:
                numberView.setVisibility(VISIBLE);
                dotContainer.setVisibility(GONE);
                break;
            case NONE:
            default:
                numberView.setVisibility(GONE);
                dotContainer.setVisibility(GONE);
        }

    }

    /**
     * Called with the scroller's horizontal offset and page width; width has to be non-zero since
     * both page and fraction come from integer division and remainder.
     */
    public void onPageScrolled(int offsetX, int width) {
        // Example: offsetX 1500 and width 1000 give currentPage 1 and offsetPercent 0.5.
        currentPage = offsetX / width;
        float offsetPercent = (float) (offsetX % width) / width;
        switch (indicatorType) {
            case POINT:
                ImageView firstPointerView = (ImageView) dots.get(currentPage);
                // The current dot fades from its active value toward the inactive one as the
                // fraction grows while the next dot does the reverse, so their alphas sum to 0.75
                // (reversed) or 1.65; at 0.5 both sit at 0.375 or 0.825. Other dots keep whatever
                // alpha they had.
                firstPointerView.setAlpha(alphaReversed ? 0.55f - (0.55f - 0.2f) * offsetPercent : 1.0f - (1.0f - 0.65f) * offsetPercent);
                // The last page has no next dot, so only the current one is faded.
                if (dots.size() > currentPage + 1) {
                    ImageView nextPointerView = (ImageView) dots.get(currentPage + 1);
                    nextPointerView.setAlpha(alphaReversed ? 0.2f + (0.55f - 0.2f) * offsetPercent : 0.65f + (1.0f - 0.65f) * offsetPercent);
                    WidgetLog.error(TAG, "firstPointerView.getAlpha() " + firstPointerView.getAlpha() + " nextPointerView.getAlpha() " + nextPointerView.getAlpha());
                }
                break;
            case NUMBER:
                // Pages are shown 1-based: offset 1500, width 1000 and five pages give "2/5".
                String numberText = (currentPage + 1) + "/" + pageCount;
                // Compared first so the label is only reset when the page changes, not on every
                // scroll frame.
                if (!numberText.contentEquals(numberView.getText())) {
                    numberView.setText(numberText);
                }
            case NONE:
            default:
                break;
        }
    }

    /**
     * Sets where this view sits inside its FrameLayout parent; the label's own gravity follows
     * only when the type is already NUMBER at call time.
     */
    public void setIndicatorPosition(IndicatorPosition indicatorPosition) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        switch (indicatorPosition) {
            case BOTTOM_RIGHT:
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                if (indicatorType == IndicatorType.NUMBER) {
                    numberView.setGravity(Gravity.END);
                }
                break;
            case BOTTOM_CENTER:
            default:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                if (indicatorType == IndicatorType.NUMBER) {
                    numberView.setGravity(Gravity.CENTER);
                }
        }
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Each setter rebuilds at once, so calling setPageCount and setIndicatorType in either order
     * ends with the same views.
     */
    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        refreshViews();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        refreshViews();
    }

    /**
     * Applies the color animator's frames to whichever form the current type shows; color holds
     * the value applied at the end.
     */
    private class ColorAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public int color;
        private ColorAnimationListener() {
        }

        /**
         * ArgbEvaluator yields packed int colors, unboxed here; in POINT mode every dot's drawable
         * is tinted, not only the current one.
         */
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int colorValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            if (Indicator.this.indicatorType == IndicatorType.NUMBER) {
                Indicator.this.numberView.setTextColor(colorValue);
            } else if (Indicator.this.indicatorType == IndicatorType.POINT) {
                Iterator ite = Indicator.this.dots.iterator();

                ImageView imageView;
                while(ite.hasNext()) {
                    imageView = (ImageView)ite.next();
                    imageView.getDrawable().setTint(colorValue);
                }
            }
        }

        /**
         * When called, replaces the last frame's color with the stored color, using the same type
         * switch as onAnimationUpdate.
         */
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (Indicator.this.indicatorType == IndicatorType.NUMBER) {
                Indicator.this.numberView.setTextColor(color);
            } else if (Indicator.this.indicatorType == IndicatorType.POINT) {
                Iterator ite = Indicator.this.dots.iterator();

                ImageView imageView;
                while(ite.hasNext()) {
                    imageView = (ImageView)ite.next();
                    imageView.getDrawable().setTint(color);
                }
            }
        }
    }
}
