// Stand-in for the outside text-effect engine's text segment: the part of a character range that
// lies on one line of a layout.
package segment;

public class TextSegment {
    private final int start;
    private final int end;
    private final int width;
    private final int[] bounds;

    public TextSegment(int start, int end, int width, int[] bounds) {
        this.start = start;
        this.end = end;
        this.width = width;
        this.bounds = bounds;
    }

    public int getStart() {
        return start;
    }

    /** The last character of the segment (inclusive). */
    public int getEnd() {
        return end;
    }

    public int getWidth() {
        return width;
    }

    /** The segment's left edge and its line's top, in layout pixels. */
    public int[] getBounds() {
        return bounds;
    }
}
