/*
 * Builds sized, optionally tinted and mirrored icon drawables from drawable resources, and turns
 * array resources into lists. Every public icon method ends in icon, mostly through
 * iconWithColorRes, which turns a colour resource into a tint. The many same-signature methods
 * delegate to a few base methods, so changing a base changes all of its aliases. The glyph,
 * followTheme, weight, grade, shape, pressed and selected arguments are taken but never read, so
 * only the resource, mirroring, size and colour decide the result. applyThemedIcon takes its tint
 * from a palette string that parsePaletteColor reads.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Icons and resource lists. An icon is given by its glyph in the system's symbol font, the
 * drawable resource that stands for the glyph, its size in dp and font weight; this build draws
 * the drawable resource at that size, mirrored in right-to-left layouts when asked and tinted
 * with the given colour.
 */
public class DrawableUtils {
    /**
     * Colour resource value meaning no tint; iconWithColorRes treats it and 0 alike and keeps the
     * drawable's own colours.
     */
    private static final int NO_COLOR = -1;

    /**
     * Loads resId, gives it square bounds of sizeDp converted to pixels, and tints it only when
     * tint is set; returns null when the resource yields no drawable.
     */
    private static Drawable icon(Context context, int resId, boolean autoMirrored, int sizeDp, int color, boolean tint) {
        Drawable drawable = context.getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the bounds, mirroring and tint set below do
        // not carry over to other drawables loaded from the same resource.
        drawable = drawable.mutate();
        drawable.setAutoMirrored(autoMirrored);
        // Pixels are dp times the display density, rounded: 24 dp at density 2.75 gives 66 px, so
        // the drawable is 66 by 66.
        int px = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, px, px);
        // Without tint the drawable keeps the colours of its resource, and color is ignored.
        if (tint) {
            drawable.setTint(color);
        }
        return drawable;
    }

    private static Drawable iconWithColorRes(Context context, int resId, boolean autoMirrored, int sizeDp, int colorRes) {
        // 0 and NO_COLOR both mean no tint, so getColor is called only with a real resource id.
        // The overloads without colorRes pass 0 and keep the drawable's colours.
        boolean tint = colorRes != 0 && colorRes != NO_COLOR;
        return icon(context, resId, autoMirrored, sizeDp, tint ? context.getColor(colorRes) : 0, tint);
    }

    // (context, glyph, drawable, mirrored, followTheme, size, weight): the drawable's own colours.

    public static Drawable getIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return iconWithColorRes(context, resId, autoMirrored, sizeDp, 0);
    }

    /**
     * Gives the same result as the seven-argument getIconDrawable; the overloads down to
     * getDrawable differ only in name.
     */
    public static Drawable createDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight);
    }

    public static Drawable getTintedDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight);
    }

    public static Drawable createIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight);
    }

    public static Drawable createStyledDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight);
    }

    public static Drawable getDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight);
    }

    // The same with a colour resource to tint with.

    public static Drawable getIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        // Tints with colorRes unless it is 0 or NO_COLOR; the overloads after this one differ only
        // in name.
        return iconWithColorRes(context, resId, autoMirrored, sizeDp, colorRes);
    }

    public static Drawable createDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    public static Drawable createTintedDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    public static Drawable getThemedDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    public static Drawable getTintedDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    public static Drawable getTintedIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    public static Drawable createIcon(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight, int colorRes) {
        return getIconDrawable(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, colorRes);
    }

    /** An icon on a filled shape: the shape takes backgroundColorRes (the glyph colour is the drawable's). */
    public static Drawable createIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, boolean filled,
                                              int sizeDp, int weight, int grade, int glyphColorRes, int backgroundColorRes) {
        // With filled set, the whole drawable is tinted with backgroundColorRes, otherwise with
        // glyphColorRes; either way one colour covers the whole drawable.
        return iconWithColorRes(context, resId, autoMirrored, sizeDp, filled ? backgroundColorRes : glyphColorRes);
    }

    public static Drawable createBackground(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight,
                                            int shape, boolean pressed, boolean selected, int colorRes) {
        // shape, pressed and selected do not change the result: this is the same colorRes-tinted
        // icon as getIconDrawable.
        return iconWithColorRes(context, resId, autoMirrored, sizeDp, colorRes);
    }

    public static Drawable createIconDrawable(Context context, int glyph, int resId, boolean autoMirrored, boolean followTheme, int sizeDp, int weight,
                                              int shape, boolean pressed, boolean selected, int colorRes) {
        return createBackground(context, glyph, resId, autoMirrored, followTheme, sizeDp, weight, shape, pressed, selected, colorRes);
    }

    // Icons set into an ImageView: (context, view, glyph, drawable, size, weight, grade, mirrored, colour).

    public static void setIconDrawable(Context context, ImageView view, int glyph, int resId, int sizeDp, int weight, int grade, boolean autoMirrored, int colorRes) {
        // A null view is skipped, and the drawable is built only when there is a view to take it.
        if (view != null) {
            view.setImageDrawable(iconWithColorRes(context, resId, autoMirrored, sizeDp, colorRes));
        }
    }

    public static void applyArrowIcon(Context context, ImageView view, int glyph, int resId, int sizeDp, int weight, int grade, boolean autoMirrored, int colorRes) {
        setIconDrawable(context, view, glyph, resId, sizeDp, weight, grade, autoMirrored, colorRes);
    }

    public static void applyAnimatedIcon(Context context, ImageView view, int glyph, int resId, int sizeDp, int weight, int grade, boolean autoMirrored, int colorRes) {
        setIconDrawable(context, view, glyph, resId, sizeDp, weight, grade, autoMirrored, colorRes);
    }

    /** Like applyAnimatedIcon with a colour value instead of a colour resource. */
    public static void applyAnimatedIconWithColor(Context context, ImageView view, int glyph, int resId, int sizeDp, int weight, int grade, boolean autoMirrored, int color) {
        if (view != null) {
            // color is an ARGB value used as the tint as it is; unlike the colorRes methods, no
            // value turns tinting off.
            view.setImageDrawable(icon(context, resId, autoMirrored, sizeDp, color, true));
        }
    }

    /**
     * palette is "palette/" and the glyph colour, then the shape colours, split by '_'; a colour
     * is "#aarrggbb", or a colour name with an opacity such as "white#8%".
     */
    public static void applyThemedIcon(Context context, View view, int glyph, int resId, int sizeDp, int weight, int shape,
                                       String palette, boolean autoMirrored, int grade) {
        // The text after the first '/' is split on '_': "palette/white#8%_#ff000000" gives
        // ["white#8%", "#ff000000"]. Without a '/', indexOf returns -1, so the whole string is
        // split.
        String[] colors = palette.substring(palette.indexOf('/') + 1).split("_");
        // Only the first entry, the glyph colour, is read, and it tints the whole drawable.
        Drawable drawable = icon(context, resId, autoMirrored, sizeDp, parsePaletteColor(colors[0]), true);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            // Views other than ImageView get the icon as their background.
            view.setBackground(drawable);
        }
    }

    static int parsePaletteColor(String entry) {
        // An entry starting with '#' is a full colour string passed straight to Color.parseColor,
        // which throws IllegalArgumentException for text it cannot read.
        if (entry.startsWith("#")) {
            return Color.parseColor(entry);
        }
        int hash = entry.indexOf('#');
        // The part before '#' is a colour name such as "white"; with no '#', the whole entry is
        // the name.
        int color = Color.parseColor(hash < 0 ? entry : entry.substring(0, hash));
        // Only a suffix ending in '%' changes the alpha; a name with '#' but no trailing '%' keeps
        // the name's own alpha.
        if (hash >= 0 && entry.endsWith("%")) {
            int percent = Integer.parseInt(entry.substring(hash + 1, entry.length() - 1));
            // The percentage becomes an alpha of 0..255 and replaces the top byte: "white#8%"
            // gives 8 * 2.55 = 20.4, rounded to 20 (0x14), so 0xFFFFFFFF becomes 0x14FFFFFF.
            color = (color & 0x00FFFFFF) | (Math.round(percent * 2.55f) << 24);
        }
        return color;
    }

    // Array resources as lists.

    public static ArrayList<String> getStringArrayList(Resources resources, int arrayId) {
        // Builds a new mutable list on each call, copying the array in resource order.
        ArrayList<String> list = new ArrayList<>();
        for (String s : resources.getStringArray(arrayId)) {
            list.add(s);
        }
        return list;
    }

    public static ArrayList<Integer> getIntArrayList(Resources resources, int arrayId) {
        ArrayList<Integer> list = new ArrayList<>();
        // Each int is boxed into the list in array order.
        for (int i : resources.getIntArray(arrayId)) {
            list.add(i);
        }
        return list;
    }

    /**
     * Same as getStringArrayList; the aliases after it delegate likewise to one of the two copying
     * methods.
     */
    public static ArrayList<String> getStringList(Resources resources, int arrayId) {
        return getStringArrayList(resources, arrayId);
    }

    public static ArrayList<String> loadStringList(Resources resources, int arrayId) {
        return getStringArrayList(resources, arrayId);
    }

    public static ArrayList<String> loadStringArray(Resources resources, int arrayId) {
        return getStringArrayList(resources, arrayId);
    }

    public static ArrayList<Integer> getIntegerList(Resources resources, int arrayId) {
        return getIntArrayList(resources, arrayId);
    }

    public static ArrayList<Integer> loadIntArray(Resources resources, int arrayId) {
        return getIntArrayList(resources, arrayId);
    }
}
