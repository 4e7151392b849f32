/*
 * Callbacks a custom toast view must implement to show text or an image and to restyle its
 * background and content.
 */
package com.torviria.widget.components.indexbar;

import android.graphics.Bitmap;

public interface OnToastShowListener {

    void showImage(Bitmap image, boolean animation, int duration);

    void setBackgroundAlpha(int alpha);

    void showText(CharSequence textValue, int textColor);

    void setContentColor(int color);

    void setBackgroundRadius(float radius);
}
