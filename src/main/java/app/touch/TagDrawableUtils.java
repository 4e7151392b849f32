package app.touch;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Backgrounds and colours of the search-history tags.
 */
public final class TagDrawableUtils {

    private TagDrawableUtils() {
    }

    /** The colour with its alpha replaced: 0.4 of 255 gives 102. */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Gives the view its own copy of the tag background, tinted with color; an alpha above 0
     * replaces the colour's own alpha.
     */
    public static void setTagBackground(View view, int drawableRes, int color, float alpha) {
        if (view == null) {
            return;
        }
        Drawable background = view.getContext().getDrawable(drawableRes);
        if (background == null) {
            return;
        }
        background = background.mutate();
        background.setTint(alpha > 0 ? withAlpha(color, alpha) : color);
        view.setBackground(background);
    }
}
