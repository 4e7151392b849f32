/*
 * Variant that create uses when the compat class is present; it loads the drawable through
 * AnimatedVectorDrawableCompat.create with a themed context. It overrides the base class's start,
 * stop, getter and stroke-colour calls for the compat drawable type. In stopDrawable,
 * setPathStrokeColor and startAnimation, a drawable of any other type is ignored.
 */
package widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.drawable.animated.Animatable2Compat;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

class VCustomAnimatable2Compat extends CustomAnimatable2Compat {

    public VCustomAnimatable2Compat(Context context, int themeId, int resId) {
        super(context, themeId, resId);
    }

    @Override
    protected Drawable createDrawable(Context context, int themeId, int resId) {
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeId);
        // mutate keeps later stroke-colour changes local to this instance rather than the shared
        // resource state.
        return AnimatedVectorDrawableCompat.create(themedContext, resId).mutate();
    }

    @Override
    public Drawable getDrawable2(){
        return (AnimatedVectorDrawableCompat)drawable.mutate();
    }

    @Override
    public void stopDrawable(Drawable drawable){
        // Stopping and then clearing callbacks removes any callback that startAnimation registered
        // on this drawable.
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat animationDrawable = (AnimatedVectorDrawableCompat) drawable;
            animationDrawable.stop();
            animationDrawable.clearAnimationCallbacks();
        }
    }

    @Override
    public void setPathStrokeColor(String pathName, int color) {
        // Works on the stored drawable field, not on a drawable passed in, so it recolours the one
        // built by createDrawable.
        Drawable mShoreDrawable = drawable;
        if (mShoreDrawable != null) {
            if (mShoreDrawable instanceof AnimatedVectorDrawableCompat) {
                AnimatedVectorDrawableCompat anim = (AnimatedVectorDrawableCompat) mShoreDrawable;
                anim.setAnimatorStrokeColorByPathName(pathName, color);
            }
        }
    }

    @Override
    public void startAnimation(Drawable drawable) {
        LogUtils2.log("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat animationDrawable = (AnimatedVectorDrawableCompat) drawable;
            animationDrawable.start();
            // Clearing before registering leaves exactly one callback, however many times this is
            // called. The anonymous callback overrides nothing.
            animationDrawable.clearAnimationCallbacks();
            Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
            };
            if (drawable != null) {
                ((AnimatedVectorDrawableCompat) drawable).registerAnimationCallback(animationCallback);
            }

        }
    }
}
