package calendar.responsive;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import breakpoint.BreakPoint;
import responsive.GridRule;

/**
 * The responsive state of a window: its size in dp and orientation, the level of its width
 * (deviceType for the device's smallest width, windowStatus for the window's width: 2 compact,
 * 4 medium, 8 expanded) and the grid that goes with it.
 */
public class ResponsiveConfig {
    public int width;
    public int height;
    public int orientation;
    public int deviceType;
    public int windowStatus;
    public int layoutState;
    public int mixedState;
    /**
     * Android's windowing mode of the window (1 full screen, 2 picture-in-picture, 5 free-form, ...).
     */
    public int rawWindowType;
    private int deviceWidth;
    private int deviceHeight;
    private GridLayoutInfo gridLayout;

    /**
     * The widths in dp where the compact and medium bands end.
     */
    public static class Breakpoints {
        public static final int SMALL_WIDTH = 524;
        public static final int LARGE_WIDTH = 920;
    }

    public static ResponsiveConfig from(Configuration configuration) {
        ResponsiveConfig config = new ResponsiveConfig();
        config.width = configuration.screenWidthDp;
        config.height = configuration.screenHeightDp;
        config.orientation = configuration.orientation;
        config.rawWindowType = configuration.windowConfiguration.getWindowingMode();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        config.deviceWidth = metrics.widthPixels;
        config.deviceHeight = metrics.heightPixels;
        GridRule rule = new GridRule.GridRuleBuilder().build();
        config.deviceType = rule.findBreakPoint(configuration.smallestScreenWidthDp).getColumnStyle().getLevel();
        BreakPoint breakPoint = rule.findBreakPoint(configuration.screenWidthDp);
        config.windowStatus = breakPoint.getColumnStyle().getLevel();
        config.gridLayout = new GridLayoutInfo(configuration.screenWidthDp, config.windowStatus,
                breakPoint.getColumnStyle().getMaxWindowWidth(), breakPoint.getColumnStyle().getColumn(),
                breakPoint.getColumnStyle().getGutter(), breakPoint.getColumnStyle().getMargin(),
                breakPoint.getColumnStyle().getCardMargin());
        return config;
    }

    /**
     * The screen mode: the orientation (1 portrait, 2 landscape).
     */
    public int getScreenMode() {
        return orientation;
    }

    /**
     * The fold state: 0, as this device does not fold.
     */
    public int getFoldState() {
        return 0;
    }

    public GridLayoutInfo getGridLayout() {
        return gridLayout;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    /**
     * The window type: 1 full screen, 2 picture-in-picture, 4 split screen, 256 free-form.
     */
    public int getWindowType() {
        return ThemeManagerFactory.toWindowType(rawWindowType);
    }

    public int getWindowHeight() {
        return height;
    }

    /**
     * The size of the device's screen in px.
     */
    public int getDeviceWidth() {
        return deviceWidth;
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
