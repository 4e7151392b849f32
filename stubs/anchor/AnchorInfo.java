package anchor;

import android.graphics.Rect;

// Stand-in for the outside UI toolkit's anchor record (anchor), which no registry serves: only the members callers
// use. The screen rectangle a popup page opens from.
public class AnchorInfo {
    private Rect rect;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
