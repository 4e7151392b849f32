/*
 * Wraps an animated vector drawable, choosing at runtime between a compat drawable from the widget
 * library and the platform AnimatedVectorDrawable. The create factory looks up the compat class by
 * name and builds the VCustomAnimatable2Compat subclass. It falls back to this base class only
 * when that lookup or construction throws. The constructor fills the drawable field through the
 * overridable createDrawable, so each subclass supplies its own loader. In this class,
 * startAnimation makes the drawable loop by restarting it from its end callback.
 */
package widget.drawable;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.LogUtils2;

public class CustomAnimatable2Compat {
    public Context context;
    public Drawable drawable;


    /**
     * Returns null when both attempts throw. An exception from the VCustomAnimatable2Compat
     * constructor also lands in the first catch, so a compat resource that fails to load still
     * falls back to the platform drawable.
     */
    public static CustomAnimatable2Compat create(Context context, int themeId, int resId) {
        CustomAnimatable2Compat customAnimatable2Compat = null;
        try {
            Class animatedVectorDrawableCompat = Class.forName("com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat");
            if (!TextUtils.isEmpty(animatedVectorDrawableCompat.getName())) {
                customAnimatable2Compat = new VCustomAnimatable2Compat(context, themeId, resId);
            }
        } catch (Exception exception) {
            LogUtils2.logError("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + exception);
            try {
                Class animatableVectorDrawable = Class.forName("android.graphics.drawable.AnimatedVectorDrawable");
                if (!TextUtils.isEmpty(animatableVectorDrawable.getName())) {
                    customAnimatable2Compat = new CustomAnimatable2Compat(context, themeId, resId);
                }
            } catch (Exception e) {
                LogUtils2.logError("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + e);
            }
        }
        return customAnimatable2Compat;
    }

    /**
     * createDrawable is called from the constructor, so an override runs before the subclass's own
     * field initialisers and must not depend on them.
     */
    public CustomAnimatable2Compat(Context context, int themeId, int resId){
        this.context = context;
        this.drawable = createDrawable(context,themeId,resId);
    }

    /**
     * The themed context's theme is passed so theme attributes in the vector resolve against
     * themeId. mutate keeps later colour or animation changes from reaching other users of the
     * same resource. The cast throws if resId is not an animated vector.
     */
    protected Drawable createDrawable(Context context, int themeId, int resId){
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeId);
        return ((AnimatedVectorDrawable)context.getResources().getDrawable(resId, themedContext.getTheme())).mutate();
    }

    public void stopDrawable(Drawable drawable){

    }

    public Drawable getDrawable2() {
        return ((AnimatedVectorDrawable)this.drawable.mutate());
    }

    public void setPathStrokeColor(String pathName, int color) {
    }

    /**
     * Drawables that are not AnimatedVectorDrawable are ignored. Callbacks are cleared before
     * registering, so repeated calls leave one restart callback instead of stacking several.
     */
    public void startAnimation(Drawable drawable) {
        LogUtils2.log("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animationDrawable = (AnimatedVectorDrawable) drawable;
            animationDrawable.start();
            animationDrawable.clearAnimationCallbacks();
            // 注册动画执行状态改变回调
            animationDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Starting again from the end callback makes the animation loop until the
                    // callback is cleared.
                    super.onAnimationEnd(drawable);
                    ((AnimatedVectorDrawable) drawable).start();
                }
            });
        }
    }


}
