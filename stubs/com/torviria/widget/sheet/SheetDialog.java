package com.torviria.widget.sheet;

// Stand-in for the outside UI toolkit (com.torviria.widget.sheet), which no registry serves: only the members callers use.
public class SheetDialog extends android.app.Dialog {
    public SheetDialog(android.content.Context context) {
        super(context);
    }
}
