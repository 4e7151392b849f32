package v9;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the outside UI toolkit's desktop-mode check: a desktop-mode window is one whose
 * configuration says it is a desk dock.
 */
public class DesktopModeHelper {

    public static boolean isCustomDesktopMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }
}
