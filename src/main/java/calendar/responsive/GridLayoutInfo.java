package calendar.responsive;

import android.content.res.Resources;

/**
 * The grid of a window, in dp: its width, level, columns, gutter and margins. A column is what is
 * left of the width after both margins and the gutters, shared out evenly.
 */
public class GridLayoutInfo {
    private final int windowWidth;
    private final int level;
    private final int maxWindowWidth;
    private int columnCount;
    private final float gutter;
    private float margin;
    private final float cardMargin;
    private int minColumnCount;
    private int maxColumnCount;
    private int indentCount;
    private boolean cardStyle;

    public GridLayoutInfo(int windowWidth, int level, int maxWindowWidth, int columnCount, float gutter, float margin, float cardMargin) {
        this.windowWidth = windowWidth;
        this.level = level;
        this.maxWindowWidth = maxWindowWidth;
        this.columnCount = columnCount;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
        this.minColumnCount = columnCount;
        this.maxColumnCount = columnCount;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWidth() {
        return windowWidth;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The level of the width: 2 compact, 4 medium, 8 expanded.
     */
    public int getLayout() {
        return level;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getLayoutColumns() {
        return columnCount;
    }

    public void setMinColumnCount(int minColumnCount) {
        this.minColumnCount = minColumnCount;
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
    }

    public int getMinColumnCount() {
        return minColumnCount;
    }

    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    public float getGutter() {
        return gutter;
    }

    /**
     * The side margin; in card style the card margin.
     */
    public float getMargin() {
        return cardStyle ? cardMargin : margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    public float getColumnWidth() {
        return columnWidthDp(windowWidth);
    }

    /**
     * The width in px of one column of a window width dp wide.
     */
    public int getColumnWidth(int width) {
        return Math.round(columnWidthDp(width) * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The width in px of one column of this grid.
     */
    public int getGridWidth() {
        return getColumnWidth(windowWidth);
    }

    private float columnWidthDp(int width) {
        return (width - 2 * getMargin() - (columnCount - 1) * gutter) / columnCount;
    }

    /**
     * The width of the indent columns (and the gutters after them) for a window this wide.
     */
    public int getIndentWidth(int width) {
        return Math.round(indentCount * (columnWidthDp(width) + gutter));
    }
}
