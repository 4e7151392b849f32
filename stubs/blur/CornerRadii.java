package blur;

// Stand-in for the outside blur library's corner radii (blur.CornerRadii), which no registry serves: the corner size a
// blurred background is rounded with.
public class CornerRadii {
    private CornerSize cornerSize;

    public void setCornerSize(CornerSize cornerSize) {
        this.cornerSize = cornerSize;
    }

    public CornerSize getCornerSize() {
        return cornerSize;
    }
}
