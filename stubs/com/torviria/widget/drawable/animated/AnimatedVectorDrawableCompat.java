package com.torviria.widget.drawable.animated;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the outside UI toolkit's animated vector drawable (com.torviria.widget.drawable.animated), which no
// registry serves: only the members callers use. It wraps the platform's animated drawable of the resource and passes
// the animation's start and end to the callbacks.
public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable2Compat {
    private final List<AnimationCallback> callbacks = new ArrayList<>();

    private AnimatedVectorDrawableCompat(Drawable drawable) {
        super(drawable);
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable d) {
                    for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                        callback.onAnimationStart(AnimatedVectorDrawableCompat.this);
                    }
                }

                @Override
                public void onAnimationEnd(Drawable d) {
                    for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                        callback.onAnimationEnd(AnimatedVectorDrawableCompat.this);
                    }
                }
            });
        }
    }

    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        return drawable == null ? null : new AnimatedVectorDrawableCompat(drawable);
    }

    public void start() {
        if (getDrawable() instanceof Animatable2) {
            ((Animatable2) getDrawable()).start();
        }
    }

    public void stop() {
        if (getDrawable() instanceof Animatable2) {
            ((Animatable2) getDrawable()).stop();
        }
    }

    public void registerAnimationCallback(AnimationCallback callback) {
        callbacks.add(callback);
    }

    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    // Colours the stroke of the named path; the platform drawable takes one tint for all its paths.
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
        setTint(color);
    }
}
