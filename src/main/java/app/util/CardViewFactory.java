package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Backgrounds of cards: a rounded rectangle of one colour. */
public class CardViewFactory {
    public static Drawable createDrawable(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
