package gc;

import fc.FrameRateController;

// Stand-in for the base of the phone maker's light effects (short name gc.a_2, of com.vivo.systemlighteffect), which
// no registry serves: only the members callers use. An effect has a name (n), a key it is attached under (A), a frame
// controller (y makes one, I shares another) and a frame rate (q); M stops it. Effects draw nothing here.
public class a_2 {
    private String name;
    private FrameRateController controller;
    private int fps;
    private boolean running = true;

    public void n(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object A() {
        return this;
    }

    public FrameRateController y() {
        if (controller == null) {
            controller = new FrameRateController();
        }
        return controller;
    }

    public void I(FrameRateController controller) {
        this.controller = controller;
    }

    public void q(int fps) {
        this.fps = fps;
        if (controller != null) {
            controller.setFrameRate(fps);
        }
    }

    public void M() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
