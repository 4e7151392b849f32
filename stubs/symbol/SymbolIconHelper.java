/*
 * The Builder stores every setter, but loadIcon reads only the fallback and the colour. A fallback
 * Drawable is used before a fallback resource id. An explicit setColor is used before the colour
 * type. The layer arguments of setColor and setTint are ignored. The drawable is mutated before it
 * is tinted, so the tint does not reach other drawables loaded from the same resource. apply sets
 * the result on the view even when that result is null, which clears the image.
 */
package symbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

// Stand-in for the outside UI toolkit's symbol icon helper, which no registry serves: only the members callers use.
// Symbol icons are drawn from the system's symbol font, which this device lacks: the helper reports no support,
// loads each request's fallback drawable tinted as asked, and tints plain drawables in place.
public class SymbolIconHelper {
    private static final SymbolIconHelper INSTANCE = new SymbolIconHelper();

    public static SymbolIconHelper getInstance() {
        return INSTANCE;
    }

    // No symbol font to load.
    public static void init() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static int getVersion() {
        return 0;
    }

    // The request's fallback drawable, tinted with its layer colour or else its colour type; null when it has none.
    public Object loadIcon(Context context, Builder builder) {
        Drawable drawable = builder.fallback != null ? builder.fallback
                : builder.fallbackResId != 0 ? context.getDrawable(builder.fallbackResId) : null;
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        if (builder.hasColor) {
            drawable.setTint(builder.color);
        } else if (builder.colorType != null) {
            drawable.setTint(context.getColor(builder.colorType.getColorRes()));
        }
        return drawable;
    }

    public Object apply(ImageView view, Builder builder) {
        Drawable drawable = (Drawable) loadIcon(view.getContext(), builder);
        view.setImageDrawable(drawable);
        return drawable;
    }

    // No drawable here comes from the symbol font.
    public boolean isSymbolDrawable(Object drawable) {
        return false;
    }

    public void setTint(Object drawable, int layer, int color) {
        if (drawable instanceof Drawable) {
            ((Drawable) drawable).setTint(color);
        }
    }

    public void setTint(Object drawable, int layer, ColorStateList tint) {
        if (drawable instanceof Drawable) {
            ((Drawable) drawable).setTintList(tint);
        }
    }

    public void updateColor(Object drawable, ColorType colorType, Context context) {
        setTint(drawable, 0, context.getColor(colorType.getColorRes()));
    }

    // A plain drawable has one colour layer and no font size: nothing to switch.
    public void setColorMode(Object drawable, int mode) {
    }

    public void setSymbolFontSize(Object drawable, int size) {
    }

    public static class Builder {
        private SymbolType symbolType;
        private int code;
        private int size;
        private int weight;
        private int duration;
        private int fontLimit;
        private int iconType;
        private boolean filled;
        private boolean standardize;
        private boolean emphasize;
        private boolean animated;
        private boolean followTheme;
        private boolean tintEnable;
        private String colorPalette;
        private ColorType colorType;
        private boolean hasColor;
        private int color;
        private int fallbackResId;
        private Drawable fallback;

        public Builder setSymbolType(SymbolType symbolType) {
            this.symbolType = symbolType;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setFontLimit(int fontLimit) {
            this.fontLimit = fontLimit;
            return this;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setFilled(boolean filled) {
            this.filled = filled;
            return this;
        }

        public Builder setStandardize(boolean standardize) {
            this.standardize = standardize;
            return this;
        }

        public Builder setEmphasize(boolean emphasize) {
            this.emphasize = emphasize;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setFollowTheme(boolean followTheme) {
            this.followTheme = followTheme;
            return this;
        }

        public Builder setTintEnable(boolean tintEnable) {
            this.tintEnable = tintEnable;
            return this;
        }

        public Builder setColorPalette(String colorPalette) {
            this.colorPalette = colorPalette;
            return this;
        }

        public Builder setColorType(ColorType colorType) {
            this.colorType = colorType;
            return this;
        }

        public Builder setColor(int layer, int color) {
            this.hasColor = true;
            this.color = color;
            return this;
        }

        public Builder setFallback(int resId) {
            this.fallbackResId = resId;
            return this;
        }

        public Builder setFallback(Drawable drawable) {
            this.fallback = drawable;
            return this;
        }
    }
}
