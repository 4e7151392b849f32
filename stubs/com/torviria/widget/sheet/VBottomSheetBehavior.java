package com.torviria.widget.sheet;

import android.view.View;

// Stand-in for the outside UI toolkit's bottom sheet behaviour (com.torviria.widget.sheet), which no registry serves:
// only the members callers use. It tells its callback of the sheet's states; the sheet here does not drag, so the
// states are shown (3) and hidden (5).
public class VBottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    // The callback: a when dragging is allowed or not, b when the drag view is laid out, onSlide as the sheet slides, d
    // when the sheet is settled and onStateChanged when its state changes.
    public interface Callback {
        default void a(boolean draggable) {
        }

        default void b(View dragView, boolean vertical) {
        }

        default void onSlide(View sheet, float slideOffset, int sheetHeight, int sheetWidth) {
        }

        default void d() {
        }

        default void onStateChanged(View sheet, int newState) {
        }
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    void dispatchState(View sheet, int state) {
        if (callback != null) {
            callback.onStateChanged(sheet, state);
            if (state == STATE_EXPANDED) {
                callback.onSlide(sheet, 1f, sheet.getHeight(), sheet.getWidth());
                callback.d();
            }
        }
    }
}
