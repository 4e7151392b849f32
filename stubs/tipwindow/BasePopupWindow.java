package tipwindow;

import android.content.Context;
import android.widget.PopupWindow;

// Stand-in for the outside UI toolkit's popup base (tipwindow.BasePopupWindow), which no registry serves: a
// PopupWindow that callers close with dismissWindow.
public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
    }

    public void dismissWindow() {
        if (isShowing()) {
            dismiss();
        }
    }
}
