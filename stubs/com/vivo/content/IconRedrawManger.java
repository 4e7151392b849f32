// Stand-in for the system icon redrawer (com.vivo.content.IconRedrawManger, the name its callers
// use): the icon is drawn as it is into a bitmap.
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static IconRedrawManger instance;

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (instance == null) {
            instance = new IconRedrawManger();
        }
        return instance;
    }

    public Bitmap createIconBitmap(Context context, Drawable drawable, String cacheKey, Object style, boolean redraw) {
        return ImageUtil.getInstance(context).createRedrawIconBitmap(drawable, redraw);
    }
}
