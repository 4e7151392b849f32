/*
 * Reads a progress indicator's styled attributes into public fields that VProgressIndicator and
 * its drawables then read and change. The constructor reads thickness, the indeterminate flag,
 * corner radius and the animation behaviors from one TypedArray. It then hands that same array to
 * helpers for colors, track color, linear direction and sizes before recycling it. The order
 * matters: the track color is derived from indicatorColors, and both the corner radius and the
 * indicator size are bounded by trackThickness.
 */
package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.graphics.ColorUtils;

import com.torviria.widget.components.R;

public class IndicatorSpec {

    /**
     * Starts empty so the field is not null. After construction it holds at least one color,
     * because an empty array resource throws instead of being stored.
     */
    @ColorInt public int[] indicatorColors = new int[0];

    /**
     * Base color for the indicator track.
     */
    @ColorInt public int trackColor;

    @Px public int trackThickness;

    public int indicatorSize;

    public int indicatorInset;

    public int circularDirection;

    public boolean indeterminate = false;

    public int showAnimationBehavior;

    public int hideAnimationBehavior;

    public int linearDirection;

    public boolean linearReversed;

    public int trackCornerRadius;

    protected IndicatorSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Resources resources = context.getResources();
        int linearIndicatorTrackThickness =
                resources.getDimensionPixelSize(
                        R.dimen.torviria_vcomponents_vprogressbar_horizontal_height);

        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.VBaseProgressIndicator, defStyleAttr, defStyleRes);
        // Falls back to the horizontal bar height dimension when the attribute is absent, for
        // circular specs as well as linear ones.
        trackThickness =
                a.getDimensionPixelSize(
                        R.styleable.VBaseProgressIndicator_vtrackThickness, linearIndicatorTrackThickness);
        indeterminate = a.getBoolean(R.styleable.VBaseProgressIndicator_android_indeterminate, false);
        // Capped at half the thickness so the rounded ends fit. For example, a thickness of 4 px
        // with a requested radius of 10 px stores 2.
        trackCornerRadius =
                Math.min(
                        a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vtrackCornerRadius, 0),
                        trackThickness / 2);
        showAnimationBehavior = a.getInt(R.styleable.VBaseProgressIndicator_vshowAnimationBehavior, 0);
        hideAnimationBehavior = a.getInt(R.styleable.VBaseProgressIndicator_vhideAnimationBehavior, 0);

        initIndicatorColors(context, a);

        initTrackColor(context, a);

        initLinearDirection(context, a);

        initIndicatorSize(context, a);

        // Recycled only after every helper has read from it, so the helpers must not keep the
        // array.
        a.recycle();
    }


    private void initIndicatorColors(Context context, TypedArray a) {
        // There are three sources. With no attribute, the single default resource color is used;
        // an inline value gives one color; a value of reference type is loaded as an integer array
        // and must not be empty.
        if (!a.hasValue(R.styleable.VBaseProgressIndicator_vindicatorColor)){
            indicatorColors = new int[]{context.getResources().getColor(R.color.torviria_vprogressbar_horizontal_progress_fos14_0)};
        }else if (a.peekValue(R.styleable.VBaseProgressIndicator_vindicatorColor).type
                != TypedValue.TYPE_REFERENCE){
            indicatorColors =
                    new int[]{a.getColor(R.styleable.VBaseProgressIndicator_vindicatorColor, -1)};
        } else {
            indicatorColors = context.getResources()
                    .getIntArray(a.getResourceId(R.styleable.VBaseProgressIndicator_vindicatorColor, -1));
            if (indicatorColors.length == 0) {
                throw new IllegalArgumentException(
                        "indicatorColors cannot be empty when indicatorColor is not used.");
            }
        }

    }

    private void initTrackColor(Context context, TypedArray a) {
        if (a.hasValue(R.styleable.VBaseProgressIndicator_vtrackColor)) {
            trackColor = a.getColor(R.styleable.VBaseProgressIndicator_vtrackColor, -1);
        } else {
            // Falls back to the first indicator color at the theme's disabled alpha.
            trackColor = indicatorColors[0];
            TypedArray tempA =
                    context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});

            // Defaults to 0.2 when the theme has no disabledAlpha. For example, 0.2 gives alpha
            // 51, and 0.5 gives (int) 127.5 = 127.
            float trackColorAlpha = tempA.getFloat(0, 0.2f);
            tempA.recycle();
            trackColor = ColorUtils.setAlphaComponent(trackColor, (int) (trackColorAlpha * 255));
        }

    }

    /**
     * Any nonzero behavior value counts as having an animation; 0 is also the attribute default.
     */
    public boolean hasHideAnimation(){
        return hideAnimationBehavior != 0;
    }

    public boolean hasShowAnimation(){
        return showAnimationBehavior != 0;
    }


    public void initIndicatorSize(Context context, TypedArray a){
        int defaultIndicatorSize =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.torviria_progress_mtrl_progress_track_thickness);
        int defaultIndicatorInset =
                context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.torviria_progress_mtrl_progress_indicator_inset);
        // Kept at least twice the track thickness. For example, a thickness of 6 px with a
        // requested size of 10 px gives 12.
        indicatorSize =
                Math.max(
                        a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorSize, defaultIndicatorSize),
                        trackThickness * 2);
        indicatorInset =
                a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorInset, defaultIndicatorInset);

        circularDirection =
                a.getInt(
                        R.styleable.VBaseProgressIndicator_vindicatorDirectionCircular,
                        0);

    }

    public void initLinearDirection(Context context, TypedArray a){
        linearDirection =
                a.getInt(
                        R.styleable.VBaseProgressIndicator_vindicatorDirectionLinear,
                        0);
            // Only value 1 reverses here. VProgressIndicator recomputes this flag in onLayout,
            // where layout direction makes values 2 and 3 meaningful.
            linearReversed = linearDirection == 1;
    }
}
