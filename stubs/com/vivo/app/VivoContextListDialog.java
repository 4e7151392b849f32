// Stand-in for the phone maker's context-menu dialog (com.vivo.app): Android's Dialog.
package com.vivo.app;

import android.app.Dialog;
import android.content.Context;

public class VivoContextListDialog extends Dialog {
    public VivoContextListDialog(Context context) {
        super(context);
    }
}
