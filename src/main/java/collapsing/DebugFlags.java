package collapsing;

/**
 * Debug switch of the collapsing toolbar pieces, and the pivot rule they share.
 */
public class DebugFlags {
    public static final boolean DEBUG = false;

    /**
     * Sets the item's scale pivot to the given point. Mode 1 (right to left) mirrors x across the
     * view's width, so a point 12 px from the start stays 12 px from the start.
     */
    public static void applyPivot(CollapsingItem item, float[] pivotX0Y0, int mode) {
        float x = pivotX0Y0[0];
        if (mode == 1 && item.getView() != null) {
            x = item.getView().getWidth() - x;
        }
        item.setPivot(x, pivotX0Y0[1]);
    }
}
