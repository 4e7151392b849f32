/*
 * Creates a platform ChooserAction.Builder for a custom chooser action from an icon, a label and
 * the PendingIntent it fires.
 */
package app.util;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.service.chooser.ChooserAction;

public abstract class ChooserActionFactory {
    public static ChooserAction.Builder createChooserActionBuilder(Icon icon, CharSequence charSequence, PendingIntent pendingIntent) {
        return new ChooserAction.Builder(icon, charSequence, pendingIntent);
    }
}
