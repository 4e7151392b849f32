package blur;

// Stand-in for the outside blur library's corner radii (blur.BlurCornerRadius, also named t8.b_2), which no registry
// serves: only the members callers use. One radius for every corner, or one per corner (top-left, top-right,
// bottom-right, bottom-left).
public class BlurCornerRadius {
    public final float topLeft;
    public final float topRight;
    public final float bottomRight;
    public final float bottomLeft;

    public BlurCornerRadius(float radius) {
        this(radius, radius, radius, radius);
    }

    public BlurCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
