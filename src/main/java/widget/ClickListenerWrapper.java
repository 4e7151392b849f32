package widget;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * Hands a dialog button's click to the wrapped listener once: a second tap that arrives within
 * 500 ms of the first (a double tap while the dialog closes) is dropped.
 */
public class ClickListenerWrapper implements DialogInterface.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private final DialogInterface.OnClickListener listener;
    private long lastClickTime = -MIN_INTERVAL_MS;

    public ClickListenerWrapper(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
