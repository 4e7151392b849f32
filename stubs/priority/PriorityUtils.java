package priority;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the outside responsive library's priority helpers (priority), which no registry serves: only the
// members callers use. Widths fall in three levels: 2 (compact, below 600dp), 4 (medium, below 840dp) and 8
// (expanded); the split and three-pane layouts start at those widths. Stored widths are kept in dp.
public class PriorityUtils {
    public static final int LOW_PRIORITY = 1;
    private static final int MEDIUM_DP = 600;
    private static final int EXPANDED_DP = 840;

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    public static float totalWidth = MEDIUM_DP * density;
    public static float splitWidth = MEDIUM_DP * density;
    public static float triadWidth = EXPANDED_DP * density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        totalWidth = splitWidth = MEDIUM_DP * density;
        triadWidth = EXPANDED_DP * density;
    }

    public static void initByContext(Context context) {
        init(context);
    }

    public static void refresh(Context context) {
        init(context);
    }

    public static int dp(float dp) {
        return Math.round(dp * density);
    }

    public static float dpToPx(float dp) {
        return dp * density;
    }

    public static int toDp(int px) {
        return Math.round(px / density);
    }

    public static int levelToWidth(int px) {
        return toDp(px);
    }

    public static float toStoredWidth(int px) {
        return px / density;
    }

    public static int fromStoredWidth(float dp) {
        return Math.round(dp * density);
    }

    // The level of a width in dp.
    public static int getPriorityBucket(int widthDp) {
        return widthDp < MEDIUM_DP ? 2 : widthDp < EXPANDED_DP ? 4 : 8;
    }

    // The level of a width in px.
    public static int getWidthLevel(int widthPx) {
        return getPriorityBucket(Math.round(widthPx / density));
    }

    public static int toLevel(int widthPx) {
        return getWidthLevel(widthPx);
    }

    public static int getLayoutType(int widthPx) {
        return getWidthLevel(widthPx);
    }

    // The level of a responsive state (1 compact, 2 medium, 3 expanded).
    public static int getLevel(int responsiveState) {
        return responsiveState <= 1 ? 2 : responsiveState == 2 ? 4 : 8;
    }

    public static int getPriorityLevel(int responsiveState) {
        return getLevel(responsiveState);
    }
}
