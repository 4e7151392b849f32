package app.util;

import android.graphics.Color;

/**
 * Colours of calendars and events. A stored calendar colour is shown a little more saturated and
 * darker, so that light colours stay readable on the light background; an event is drawn as an
 * opaque border (primary) over a translucent fill (secondary).
 */
public class ColorUtils {
    private static final float SATURATION_ADJUST = 1.3f;
    private static final float INTENSITY_ADJUST = 0.8f;
    /** The fill of an event block: 20 percent of its colour. */
    private static final int SECONDARY_ALPHA = 51;
    /** Past events and declined invitations are drawn at 30 percent of their alpha. */
    private static final float DIMMED_FACTOR = 0.3f;

    public static int getDisplayColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Math.min(hsv[1] * SATURATION_ADJUST, 1.0f);
        hsv[2] = hsv[2] * INTENSITY_ADJUST;
        return Color.HSVToColor(hsv);
    }

    public static int toDisplayColor(int color) {
        return getDisplayColor(color);
    }

    public static int getEventColor(int color) {
        return getDisplayColor(color);
    }

    public static int resolveColor(int color) {
        return getDisplayColor(color);
    }

    public static int getColor(int color) {
        return getDisplayColor(color);
    }

    public static int getColorValue(int color) {
        return getDisplayColor(color);
    }

    public static int normalizeColor(int color) {
        return getDisplayColor(color);
    }

    public static int applyCalendarColor(int color) {
        return getDisplayColor(color);
    }

    public static int getCalendarColor(int color) {
        return getDisplayColor(color);
    }

    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static int withAlpha(int color, int alpha) {
        return setAlphaComponent(color, alpha);
    }

    public static int withDimmedAlpha(int color, int alpha) {
        return setAlphaComponent(color, Math.round(alpha * DIMMED_FACTOR));
    }

    public static int getPrimaryColor(int color) {
        return getDisplayColor(color);
    }

    public static int getSecondaryColor(int color) {
        return setAlphaComponent(getDisplayColor(color), SECONDARY_ALPHA);
    }

    public static int getDimmedPrimaryColor(int color, int alpha) {
        return setAlphaComponent(getDisplayColor(color), alpha);
    }

    public static int getDimmedSecondaryColor(int color, int alpha) {
        return setAlphaComponent(getDisplayColor(color), SECONDARY_ALPHA * alpha / 255);
    }

    /** The highlight of a time range being picked by a long press: the calendar colour at 20 percent. */
    public static int toLongPressColor(int color) {
        return getSecondaryColor(color);
    }
}
