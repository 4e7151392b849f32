package themes;

import android.content.Context;

// Stand-in for the outside UI toolkit's theme checks (themes), which no registry serves: only the members callers
// use. This plain phone runs none of the maker's special themes.
public class ThemeUtils {
    public static boolean isTimeChooserTheme() {
        return false;
    }

    public static boolean isVosTheme(Context context) {
        return false;
    }

    public static boolean isFos15Theme(Context context) {
        return false;
    }
}
