/*
 * Keeps a clip rectangle for one item view and decides from it whether that view needs drawing at
 * all.
 */
package com.evmerel.calendar.holiday;

import android.graphics.Rect;
import android.view.View;

public class ItemClipper {
    private final Rect clipRect = new Rect();
    private boolean clipped = false;
    private final View view;

    public ItemClipper(View itemView) {
        this.view = itemView;
    }

    public void clearClip() {
        // The clipped flag stops clearClip from resetting the view's clip bounds when nothing was
        // clipped.
        if (clipped) {
            clipRect.setEmpty();
            view.setClipBounds(null);
            clipped = false;
        }
    }

    public boolean shouldSkipDraw() {
        // Drawing is skipped when the rect is empty or lies fully outside the view vertically. For
        // example, a top of 120 on a view 100 px tall skips it.
        return clipRect.isEmpty() || clipRect.top >= view.getHeight() || clipRect.bottom <= 0;
    }

    public String toString() {
        return "ItemClipper(clipRect=" + clipRect.toString() + ", " +
                "skipDraw=" + shouldSkipDraw() + ")";
    }
}
