package debug;

import collapsing.CollapsingItem;

/**
 * The debug switch of the layout and collapsing code: its extra logs are off in this build.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;

    private DebugFlags() {
    }

    /**
     * Whether two floats differ by less than a thousandth.
     */
    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < 0.001f;
    }

    /**
     * Sets the collapsing item's scale pivot to the given point. Mode 1 (right to left) mirrors x
     * across the view's width, so a point 12 px from the start stays 12 px from the start.
     */
    public static void applyPivot(CollapsingItem item, float[] pivotX0Y0, int mode) {
        float x = pivotX0Y0[0];
        if (mode == 1 && item.getView() != null) {
            x = item.getView().getWidth() - x;
        }
        item.setPivot(x, pivotX0Y0[1]);
    }
}
