package display;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size classes of the window the app runs in. Each query reads the caller's configuration and
 * refreshes the snapshot in the static fields, which the month and week views read while drawing.
 * Levels: 1 small phone (under 360dp wide), 2 phone, 3 large phone (480dp), 4 foldable or small
 * tablet (600dp), 8 tablet (840dp and wider).
 */
public class DensityUtil {
    /** The window's width in dp. */
    public static float windowWidth;
    public static float screenWidthDp;
    public static float screenWidth;
    public static int screenWidthPx;
    public static int sizeLevel;
    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int screenMode;
    /** 3 is the landscape week page of a phone; other layouts are 0 (phone), 1 (split-capable, level 4) and 2 (always split, level 8). */
    public static int mainLayout;
    /** View.LAYOUT_DIRECTION_LTR (0) or RTL (1). */
    public static int layoutDirection;
    /** The width in px that the main view is laid out in. */
    public static int mainViewConfig;

    static {
        refresh(Resources.getSystem().getConfiguration(), Resources.getSystem().getDisplayMetrics());
    }

    private static void refresh(Configuration config, DisplayMetrics metrics) {
        windowWidth = screenWidthDp = screenWidth = config.screenWidthDp;
        screenWidthPx = metrics.widthPixels;
        mainViewConfig = metrics.widthPixels;
        sizeLevel = level(config.screenWidthDp);
        screenMode = config.orientation;
        layoutDirection = config.getLayoutDirection();
        boolean phoneLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600;
        mainLayout = phoneLandscape ? 3 : sizeLevel >= 8 ? 2 : sizeLevel >= 4 ? 1 : 0;
    }

    private static int refresh(Context context) {
        Resources res = context.getResources();
        refresh(res.getConfiguration(), res.getDisplayMetrics());
        return sizeLevel;
    }

    static int level(int widthDp) {
        if (widthDp >= 840) {
            return 8;
        }
        if (widthDp >= 600) {
            return 4;
        }
        if (widthDp >= 480) {
            return 3;
        }
        return widthDp >= 360 ? 2 : 1;
    }

    public static int getSizeLevel(Context context) {
        return refresh(context);
    }

    public static int getScreenLevel(Context context) {
        return refresh(context);
    }

    public static int getDensityLevel(Context context) {
        return refresh(context);
    }

    public static int getDensityBucket(Context context) {
        return refresh(context);
    }

    public static int getScreenSize(Context context) {
        return refresh(context);
    }

    public static int getSpanCount(Context context) {
        return refresh(context);
    }

    public static int getDeviceType(Context context) {
        return refresh(context);
    }

    /** The smallest width's level: it stays when a foldable turns, and changes when it folds. */
    public static int getFoldState(Context context) {
        refresh(context);
        return level(context.getResources().getConfiguration().smallestScreenWidthDp);
    }

    /** Font size levels 1 to 7 in steps of 0.15 of the font scale; level 4 is 1.45 and larger. */
    public static int getFontSizeLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        return Math.max(1, Math.min(7, 1 + Math.round((fontScale - 1f) / 0.15f)));
    }

    /**
     * The height a row may take so that rowCount rows starting at top end above the bottom of the
     * window; rows that already fit keep rowHeight.
     */
    public static float getBottomLimit(Context context, float top, float rowHeight, int rowCount) {
        float available = (context.getResources().getDisplayMetrics().heightPixels - top) / rowCount;
        return Math.min(rowHeight, available);
    }
}
