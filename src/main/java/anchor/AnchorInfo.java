package anchor;

import android.graphics.Rect;

/**
 * Where the view that opened a card-style editor sits, so the card can open from it.
 */
public class AnchorInfo {
    private Rect rect;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
