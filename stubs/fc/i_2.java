package fc;

// Stand-in for the frame-rate controller of the phone maker's system light effects (shared by the
// effects of one view), which no registry serves: only the members callers use. It keeps the frame
// rate it is given; the stand-in effects draw nothing, so it drives no frames.
public class i_2 {
    private int fps;

    public void s(int fps) {
        this.fps = fps;
    }
}
