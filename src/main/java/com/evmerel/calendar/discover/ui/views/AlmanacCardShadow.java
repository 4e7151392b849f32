/*
 * Draws a rounded-rectangle drop shadow into a bitmap the size of the view and sets it as the
 * view's background. onSizeChanged calls updateShadow once the view has a positive size;
 * updateShadow settles the corner radius and calls createShadowBitmap, which insets a rectangle
 * and paints it with a shadow layer.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * 阴影
 */
public class AlmanacCardShadow extends FestivalShadowLayout {
    public AlmanacCardShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlmanacCardShadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateShadow(int width, int height) {
        // The corner radius is taken from the fraction of the width only while it is still zero,
        // so it is set once; for example, a fraction of 0.1 and a width of 300 give 30.
        if (cornerFraction != 0.0f && cornerRadius == 0.0f) {
            cornerRadius = cornerFraction * getWidth();
        }
        Bitmap shadow = createShadowBitmap(width, height, shadowLimit, shadowDx, shadowDy, shadowColor, Color.TRANSPARENT);
        // A null bitmap leaves the old background in place.
        if (shadow != null) {
            setBackground(new BitmapDrawable(shadow));
        }
    }

    private Bitmap createShadowBitmap(int width, int height, float radius, float dx, float dy, int shadowColor, int color) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas1 = new Canvas(shadow);
        // The rectangle is inset by the blur radius on every side so the blur fits; for example, a
        // width of 200 with a radius of 10 gives left 10 and right 190.
        RectF rect1 = new RectF(radius, radius, width - radius, height  - radius);
        // Shrink the rect symmetrically by the offsets so the shadow stays inside the bitmap
        if (dy > 0) {
            rect1.top += dy;
            rect1.bottom -= dy;
        } else if (dy < 0) {
            rect1.top += Math.abs(dy);
            rect1.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            rect1.left += dx;
            rect1.right -= dx;
        } else if (dx < 0) {
            rect1.left += Math.abs(dx);
            rect1.right -= Math.abs(dx);
        }
        // The fill colour passed in is transparent, so only the shadow shows.
        shadowPaint.setColor(color);
        // In edit mode no shadow layer is set, so layout previews draw nothing visible.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);
        }
        float c = cornerRadius;
        canvas1.drawRoundRect(rect1, c, c, shadowPaint);

        return shadow;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            updateShadow(w, h);
        }
    }
}
