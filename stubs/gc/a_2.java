package gc;

import fc.i_2;

// Stand-in for the base of the phone maker's light effects (short name gc.a_2, of com.vivo.systemlighteffect), which
// no registry serves: only the members callers use. An effect has a name (n), a key it is attached under (A), a frame
// controller (y makes one, I shares another) and a frame rate (q); M stops it. Effects draw nothing here.
public class a_2 {
    private String name;
    private i_2 controller;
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

    public i_2 y() {
        if (controller == null) {
            controller = new i_2();
        }
        return controller;
    }

    public void I(i_2 controller) {
        this.controller = controller;
    }

    public void q(int fps) {
        this.fps = fps;
        if (controller != null) {
            controller.s(fps);
        }
    }

    public void M() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
