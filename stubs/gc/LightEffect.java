package gc;

import fc.FrameRateController;

// Stand-in for the base of the phone maker's light effects (gc.LightEffect, of com.vivo.systemlighteffect), which
// no registry serves: only the members callers use. An effect has a name (setName), a key it is attached under (A), a frame
// controller (getFrameRateController makes one, setFrameRateController shares another) and a frame rate (setFrameRate); stop stops it. Effects draw nothing here.
public class LightEffect {
    private String name;
    private FrameRateController controller;
    private int fps;
    private boolean running = true;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object A() {
        return this;
    }

    public FrameRateController getFrameRateController() {
        if (controller == null) {
            controller = new FrameRateController();
        }
        return controller;
    }

    public void setFrameRateController(FrameRateController controller) {
        this.controller = controller;
    }

    public void setFrameRate(int fps) {
        this.fps = fps;
        if (controller != null) {
            controller.setFrameRate(fps);
        }
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
