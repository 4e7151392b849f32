package app.animation;

import android.graphics.drawable.Drawable;

/**
 * Base of the drawables that apply animation states.
 */
public abstract class DrawableBase extends Drawable {
}
