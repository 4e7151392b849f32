package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * The image of the index bar's toast: a header or footer icon, centred and tinted with the content colour; with
 * animation it fades in over the given duration.
 */
public class VToastImageView extends ImageView {

    public VToastImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void showImage(Bitmap image, boolean animation, int duration) {
        setImageBitmap(image);
        if (animation && duration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(duration).start();
        } else {
            setAlpha(1f);
        }
    }

    public void setContentColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
