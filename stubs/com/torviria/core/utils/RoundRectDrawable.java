/*
 * Stores the fill and stroke colours, the stroke width, a hide flag and two alpha factors, and
 * each setter re-applies them to the GradientDrawable. A colour's alpha is scaled by its factor,
 * so alpha 200 at factor 0.5 gives 100, and a nonzero hide flag passes a stroke width of 0.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// A filled rounded rectangle with an optional stroke; the stroke can be hidden and both can be faded.
public class RoundRectDrawable extends GradientDrawable {
    private int solidColor;
    private int strokeWidth;
    private int strokeColor;
    private int hideStrokeFlag;
    private float strokeAlpha = 1f;
    private float solidAlpha = 1f;

    public RoundRectDrawable() {
    }

    public RoundRectDrawable(float radius, int color) {
        setCornerRadius(radius);
        setColor(color);
    }

    @Override
    public void setColor(int color) {
        solidColor = color;
        super.setColor(fade(color, solidAlpha));
    }

    @Override
    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        super.setStroke(hideStrokeFlag != 0 ? 0 : width, fade(color, strokeAlpha));
    }

    private static int fade(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setColorList(ColorStateList colors) {
        solidColor = colors.getDefaultColor();
        super.setColor(colors);
    }

    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    public ColorStateList getSolidColor() {
        return ColorStateList.valueOf(solidColor);
    }

    public ColorStateList getStrokeColor() {
        return ColorStateList.valueOf(strokeColor);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getHideStrokeFlag() {
        return hideStrokeFlag;
    }

    public void setHideStrokeFlag(int flag) {
        hideStrokeFlag = flag;
        setStroke(strokeWidth, strokeColor);
    }

    public int getStrokeAlpha() {
        return Math.round(strokeAlpha * 255);
    }

    public void setStrokeAlpha(float alpha) {
        strokeAlpha = alpha;
        setStroke(strokeWidth, strokeColor);
    }

    public void setSolidAlpha(float alpha) {
        solidAlpha = alpha;
        setColor(solidColor);
    }
}
