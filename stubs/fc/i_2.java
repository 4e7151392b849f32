package fc;

// Stand-in for the phone maker's light-effect frame controller (short name fc.i_2, of com.vivo.systemlighteffect),
// which no registry serves: the frame rate that the effects sharing it are drawn at (s).
public class i_2 {
    private int fps;

    public void s(int fps) {
        this.fps = fps;
    }
}
