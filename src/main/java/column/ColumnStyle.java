/*
 * Holds the fixed grid values of one breakpoint, plus start and end margins that begin equal to
 * the margin and can be changed on their own. Copies made with clone let a caller adjust those
 * margins without touching the shared style.
 */
package column;

/**
 * The grid of one breakpoint: its level (2 compact, 4 medium, 8 expanded), the widest window it
 * serves, and its columns, gutter and margins in dp.
 */
public class ColumnStyle implements Cloneable {
    private int level;
    private int maxWindowWidth;
    private int column;
    private int gutter;
    private int margin;
    private int cardMargin;
    private float startMargin;
    private float endMargin;

    public ColumnStyle(int level, int maxWindowWidth, int column, int gutter, int margin, int cardMargin) {
        this.level = level;
        this.maxWindowWidth = maxWindowWidth;
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
        // Both side margins start at the symmetric margin; only the setters make them differ.
        this.startMargin = margin;
        this.endMargin = margin;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public int getColumn() {
        return column;
    }

    public int getGutter() {
        return gutter;
    }

    public int getMargin() {
        return margin;
    }

    public int getCardMargin() {
        return cardMargin;
    }

    public float getStartMargin() {
        return startMargin;
    }

    public void setStartMargin(float startMargin) {
        this.startMargin = startMargin;
    }

    public float getEndMargin() {
        return endMargin;
    }

    public void setEndMargin(float endMargin) {
        this.endMargin = endMargin;
    }

    @Override
    public ColumnStyle clone() {
        try {
            // Every field is a primitive, so this field-by-field copy is fully independent of the
            // source.
            return (ColumnStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError(e);
        }
    }
}
