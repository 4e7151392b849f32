package com.torviria.widget.sheet;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit's sheet dialog (com.torviria.widget.sheet), which no registry serves: only the
// members callers use. A bottom sheet (see BottomSheetDialog) whose title can be a custom view.
public class SheetDialog extends BottomSheetDialog {
    public SheetDialog(Context context) {
        super(context);
    }

    public void setTitleView(View view) {
        replaceTitle(view);
    }

    public void setSheetTitle(String title) {
        setTitleText(title);
    }
}
