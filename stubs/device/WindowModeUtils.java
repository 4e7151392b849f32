package device;

import android.content.Context;

// Stand-in for the outside device SDK's window-mode helper (device), which no registry serves: only the members
// callers use. A large window is one at least 600dp wide, the width at which pages centre their dialogs.
public class WindowModeUtils {
    public static boolean isLargeWindow(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }
}
