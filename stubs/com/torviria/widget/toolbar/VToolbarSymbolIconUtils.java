package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

// Stand-in for the outside UI toolkit's toolbar symbol icons (com.torviria.widget.toolbar), which no registry serves:
// only the members callers use. The toolkit draws some icons from a symbol font; here every icon is its drawable.
public class VToolbarSymbolIconUtils {
    private static final VToolbarSymbolIconUtils INSTANCE = new VToolbarSymbolIconUtils();

    public static VToolbarSymbolIconUtils get() {
        return INSTANCE;
    }

    public Drawable getDrawableForId(Context context, int resId, boolean tint) {
        return resId == 0 || resId == -1 ? null : context.getDrawable(resId);
    }

    public Drawable getSymbolDrawable(Context context, int resId) {
        return getDrawableForId(context, resId, true);
    }
}
