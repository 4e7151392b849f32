package popupoffset;

import android.content.Context;

import com.torviria.widget.vlinearmenu.R;

// Stand-in for the outside UI toolkit's popup placement table (popupoffset), which no registry serves: only the
// members callers use. The dimensions by which a menu's overflow popup is moved from its anchor, as resource ids:
// horizontal, then vertical for the float (0) or immersive (1) menu style.
public class PopupPositionHelper {
    private static final PopupPositionHelper INSTANCE = new PopupPositionHelper();

    public static PopupPositionHelper getInstance() {
        return INSTANCE;
    }

    public int[] getPopupOffsets(Context context, float romVersion, int linearMenuType) {
        return new int[]{R.dimen.torviria_vlinearmenu_popup_offset_horizontal, linearMenuType == 0
                ? R.dimen.torviria_vlinearmenu_popup_offset_vertical_float : R.dimen.torviria_vlinearmenu_popup_offset_vertical_immersive};
    }
}
