package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * The picture of a blank page: a drawable, played when it is animated (start, stop, reset and
 * end callbacks of an Animatable2). Path colouring (svg paths, lottie key paths) and following the
 * system colour are theming, which this build leaves to the drawable's own colours.
 */
public class BlankIconHelper {
    private final Drawable drawable;

    private BlankIconHelper(Drawable drawable) {
        this.drawable = drawable;
    }

    public static BlankIconHelper fromDrawable(Context context, Drawable drawable, boolean tint) {
        return new BlankIconHelper(drawable);
    }

    /**
     * A lottie animation is not played here; only the drawable resource is shown.
     */
    public static BlankIconHelper fromResource(Context context, int resId, String lottieJson) {
        return new BlankIconHelper(resId == 0 ? null : context.getDrawable(resId));
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void reset() {
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).reset();
        }
    }

    public void registerCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void release() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }

    public void setFollowSystemColor(boolean follow) {
    }

    public void setSvgPaths(List<String> paths) {
    }

    public void setSvgPathMap(HashMap<String, Integer> pathMap) {
    }

    public void setLottieKeyPaths(List<String[]> paths) {
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> pathMap) {
    }

    public void setLottieParams(List<Object> params) {
    }
}
