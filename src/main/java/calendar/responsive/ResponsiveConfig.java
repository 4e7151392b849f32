package calendar.responsive;

import android.content.res.Configuration;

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

    public GridLayoutInfo getGridLayout() {
        return gridLayout;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
