package fc;

// Stand-in for the phone maker's light-effect frame controller (fc.FrameRateController, of com.vivo.systemlighteffect),
// which no registry serves: the frame rate that the effects sharing it are drawn at (setFrameRate).
public class FrameRateController {
    private int fps;

    public void setFrameRate(int fps) {
        this.fps = fps;
    }
}
