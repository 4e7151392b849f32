package widget;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/** Passes a dialog's clicks to a listener held weakly, so that a kept dialog does not keep its activity. */
public class WeakDialogClickListener implements DialogInterface.OnClickListener {
    private final WeakReference<DialogInterface.OnClickListener> listener;

    public WeakDialogClickListener(DialogInterface.OnClickListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener target = listener.get();
        if (target != null) {
            target.onClick(dialog, which);
        }
    }
}
