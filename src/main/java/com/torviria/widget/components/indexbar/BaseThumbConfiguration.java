/*
 * Holds the context, scale factor and display density that subclasses use to turn dimension
 * resources into scaled values. init must run before getScaledDimension or isLargeScreen, because
 * both read the stored context. updateScale later replaces only the scale and reports whether it
 * changed.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;

import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.LogUtils2;

public abstract class BaseThumbConfiguration {

    protected Context context;
    protected float scale;
    protected float density;


    /**
     * Multiplies the resource dimension by scale; if the lookup throws, logs the exception and
     * returns 0.
     */
    protected float getScaledDimension(int resId) {
        float res = 0;
        try {
            res = scale * ColorResUtils.getDimension(context, resId);
        } catch (Exception e) {
            LogUtils2.error("vindexbar_6.1.0.1_VBaseThumbConfiguration", "getDimension", e);
        }
        return res;
    }

    public float getDensity() {
        return density;
    }

    public void init(Context context, float scale) {
        this.context = context;
        this.scale = scale;
        this.density = DensityUtils2.getDensity(context);
    }

    public boolean isLargeScreen() {
        return !FoldableUtils.isFoldableDevice() || (FoldableUtils.isFoldableDevice() && DensityUtils2.getDensity(context) > 6.0f);
    }

    public boolean updateScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            return true;
        }
        return false;
    }

}
