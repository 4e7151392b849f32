package breakpoint;

import calendar.responsive.GridLayoutInfo;
import calendar.responsive.ResponsiveConfig;
import column.ColumnStyle;

/**
 * One band of window widths in dp, from startWidth (exclusive) to endWidth (inclusive), with the
 * column style used inside it. When a rule picks it for a window, the window's width is kept.
 */
public class BreakPoint {
    private ColumnStyle columnStyle;
    private final int startWidth;
    private final int endWidth;
    private final String tag;
    private int screenWidth;
    private GridLayoutInfo componentInfo;
    private ResponsiveConfig config;

    public BreakPoint(ColumnStyle columnStyle, int startWidth, int endWidth, String tag) {
        this.columnStyle = columnStyle;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.tag = tag;
    }

    public boolean contains(int widthDp) {
        return widthDp > startWidth && widthDp <= endWidth;
    }

    public ColumnStyle getColumnStyle() {
        return columnStyle;
    }

    public void setColumnStyle(ColumnStyle columnStyle) {
        this.columnStyle = columnStyle;
    }

    public int getStartWidth() {
        return startWidth;
    }

    public int getEndWidth() {
        return endWidth;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The window width, in px, this breakpoint was chosen for.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * The grid of the width this breakpoint was chosen for.
     */
    public GridLayoutInfo getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(GridLayoutInfo componentInfo) {
        this.componentInfo = componentInfo;
    }

    /**
     * The responsive state of the window when this breakpoint was chosen.
     */
    public ResponsiveConfig getConfig() {
        return config;
    }

    public void setConfig(ResponsiveConfig config) {
        this.config = config;
    }
}
