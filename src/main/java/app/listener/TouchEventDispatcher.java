/*
 * Hands a MotionEvent to an implementer for dispatch and returns its boolean result.
 */
package app.listener;

import android.view.MotionEvent;

public interface TouchEventDispatcher {
    boolean dispatchTouchEvent(MotionEvent ev);
}
