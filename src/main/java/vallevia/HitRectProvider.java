package vallevia;

import android.graphics.Rect;

/**
 * Supplies a hit rectangle.
 */
public interface HitRectProvider {

    /**
     * Gets the hit rectangle.
     *
     * @return the hit rectangle
     */
    Rect getHitRect();
}
