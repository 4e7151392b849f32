package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The app bar's shadow: an outline of its bounds, so it casts one without a background, and its
 * elevation from the layout's attributes.
 */
public class ElevationHelper {
    public static void setupOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /** Applies android:elevation from the attributes or the style, when one is given. */
    public static void initElevation(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.elevation}, defStyleAttr, defStyleRes);
        if (a.hasValue(0)) {
            setElevation(view, a.getDimensionPixelSize(0, 0));
        }
        a.recycle();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
