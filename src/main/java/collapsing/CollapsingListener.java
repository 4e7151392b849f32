package collapsing;

import android.view.View;

/**
 * A toolbar piece that follows the collapsing of its bar. On each offset change the bar asks the
 * piece for its item, updated with the percent (0 expanded, -1 collapsed, above 0 stretched) and
 * the state or offset range, then tells it the percent so it can redraw.
 */
public interface CollapsingListener {
    CollapsingItem updateCollapsingItem(float percent, int state);

    void onCollapsingChanged(float percent, int state);

    /**
     * Marks the given view's collapsing text layout for a rebuild. Pieces without text keep the
     * default.
     */
    default void markLayoutDirty(View view) {
    }
}
