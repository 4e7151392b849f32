package v9;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.torviria.widget.popup.VListPopupWindow;

/**
 * Stand-in for the outside UI toolkit's item colour adjuster of VListPopupWindow: it keeps the
 * current item colour and redraws the popup's rows when the colour changes.
 */
public class ItemColorAdjusterConcrete {
    private final VListPopupWindow popupWindow;
    private int color;

    public ItemColorAdjusterConcrete(VListPopupWindow popupWindow, android.content.Context context, int color) {
        this.popupWindow = popupWindow;
        this.color = color;
    }

    public void applyColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        ListAdapter adapter = this.popupWindow.getItemAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
