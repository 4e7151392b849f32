// Stand-in for the system's expand-state store (expand.ExpandStateStore), which no registry
// serves: it keeps the month page's expanded state in the app's own preferences.
package expand;

import android.content.Context;

public class ExpandStateStore {
    public static void saveExpanded(boolean expanded, Context context) {
        context.getSharedPreferences("expand_state", Context.MODE_PRIVATE).edit()
                .putBoolean("month_expanded", expanded).apply();
    }
}
