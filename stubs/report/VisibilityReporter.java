package report;

import android.content.Context;

// Stand-in for the outside analytics SDK's reporter (package report), which no registry serves: only the
// members callers use. Its collection server is unreachable here, so a report goes nowhere.
public class VisibilityReporter {
    private static VisibilityReporter instance;

    public static synchronized VisibilityReporter getInstance(Context context) {
        if (instance == null) {
            instance = new VisibilityReporter();
        }
        return instance;
    }

    /**
     * The user's answer to the show-hidden-calendar dialog ("1" cancel, "2" show).
     */
    public void reportVisibleChoice(String choice) {
    }
}
