package blur;

// Stand-in for the outside blur library's corner size (blur.CornerSize), which no registry serves: one corner radius.
public class CornerSize {
    public final float radius;

    public CornerSize(float radius) {
        this.radius = radius;
    }
}
