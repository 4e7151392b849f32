/*
 * Collects the split settings through chained setters that each return the builder, then build
 * turns them into a SplitStrategy. The builder itself is handed to the strategy's
 * initByStrategyParams. The built-in strategy keeps that reference, so it reads the fields at
 * every call and sees later changes. Its updateSplitProportion also writes the drag proportion
 * back into the builder.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.vivo.responsivecore.DeviceInfo;

import api.SplitStrategy;
import app.util.CalLog;

/**
 * The split view's settings from its attributes, and the strategy built from them: the class named
 * by splitStrategyName, or without one a plain strategy that splits in landscape (landscapeSplit)
 * and on tablets (padSplit) with the proportion set for the orientation. The main width is kept in
 * dp as the user's value.
 */
public class SplitStrategyBuilder {
    private boolean landscapeSplit;
    private boolean padSplit;
    /**
     * Both proportions start at 1. getSplitProportion returns the one for the current orientation
     * as set, with no range check.
     */
    private float landscapeSplitProportion = 1;
    private float portraitSplitProportion = 1;
    private String splitStrategyName;
    private boolean splitLineDrag;
    /**
     * The drag proportion stays 0 until set, and getDragProportion treats any value not above 0 as
     * unset.
     */
    private float proportion;
    private float mainWidth;

    public SplitStrategyBuilder landscapeSplit(boolean landscapeSplit) {
        this.landscapeSplit = landscapeSplit;
        return this;
    }

    public SplitStrategyBuilder padSplit(boolean padSplit) {
        this.padSplit = padSplit;
        return this;
    }

    public SplitStrategyBuilder landscapeSplitProportion(float proportion) {
        this.landscapeSplitProportion = proportion;
        return this;
    }

    public SplitStrategyBuilder portraitSplitProportion(float proportion) {
        this.portraitSplitProportion = proportion;
        return this;
    }

    public SplitStrategyBuilder splitStrategyName(String name) {
        this.splitStrategyName = name;
        return this;
    }

    public SplitStrategyBuilder splitLineDrag(boolean splitLineDrag) {
        this.splitLineDrag = splitLineDrag;
        return this;
    }

    public SplitStrategyBuilder splitProportion(float proportion) {
        this.proportion = proportion;
        return this;
    }

    public SplitStrategyBuilder mainWidth(float mainWidth) {
        this.mainWidth = mainWidth;
        return this;
    }

    public float getProportion() {
        return proportion;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public float getUserValue() {
        return mainWidth;
    }

    /**
     * Writes the same field as mainWidth(float), widening the int dp value, so getUserValue
     * returns whichever was called last.
     */
    public void setWidth(int mainWidthDp) {
        this.mainWidth = mainWidthDp;
    }

    public SplitStrategy build() {
        SplitStrategy strategy = null;
        // An empty or null name skips reflection. A named class needs an accessible no-argument
        // constructor and must implement SplitStrategy; a missing class, a failing constructor or
        // a wrong type is logged and falls back.
        if (!TextUtils.isEmpty(splitStrategyName)) {
            try {
                strategy = (SplitStrategy) Class.forName(splitStrategyName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                CalLog.error("SplitStrategyBuilder", "no split strategy " + splitStrategyName + ": " + e);
            }
        }
        if (strategy == null) {
            strategy = new OrientationSplitStrategy();
        }
        return strategy.initByStrategyParams(this);
    }

    private static class OrientationSplitStrategy implements SplitStrategy {
        private SplitStrategyBuilder params;

        @Override
        public SplitStrategy initByStrategyParams(SplitStrategyBuilder strategyParams) {
            params = strategyParams;
            return this;
        }

        @Override
        public boolean checkResponse(DeviceInfo deviceInfo) {
            if (deviceInfo == null) {
                return false;
            }
            boolean landscape = deviceInfo.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
            // && binds before ||, so a portrait tablet with padSplit true splits even when
            // landscapeSplit is false, while a landscape phone splits only if landscapeSplit is
            // set.
            return landscape && params.landscapeSplit || "tablet".equals(deviceInfo.getDeviceType()) && params.padSplit;
        }

        @Override
        public float getDragProportion() {
            // For example, splitLineDrag true with proportion 0.4 gives 0.4, with proportion 0 it
            // gives -1, and dragging off always gives -1.
            return params.splitLineDrag && params.proportion > 0 ? params.proportion : -1F;
        }

        @Override
        public float getSplitProportion(DeviceInfo deviceInfo) {
            // A null device info counts as portrait here, while checkResponse returns false for
            // it.
            boolean landscape = deviceInfo != null && deviceInfo.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
            return landscape ? params.landscapeSplitProportion : params.portraitSplitProportion;
        }

        @Override
        public void updateSplitProportion(float proportion) {
            params.setProportion(proportion);
        }
    }
}
