package lighteffect;

import android.view.View;

// Stand-in for the system light-effect controller (package lighteffect), which no registry serves:
// only the members callers use. Like the other light-effect stand-ins it takes its settings and
// draws nothing; the chained setters return the controller.
public class ViewEffectController {
    public static ViewEffectController create(View view) {
        return new ViewEffectController();
    }

    public ViewEffectController setEffectDrawOrder(int surfaceOrder, int outerOrder) {
        return this;
    }

    public ViewEffectController setColorMode(int mode) {
        return this;
    }

    public ViewEffectController setFps(int fps) {
        return this;
    }

    public ViewEffectController setSurfaceStyle(int style) {
        return this;
    }

    public ViewEffectController setShapeType(int type) {
        return this;
    }

    public ViewEffectController setEffectParams(int a, int b, int c, int d) {
        return this;
    }

    public ViewEffectController setLoop(boolean loop) {
        return this;
    }

    public ViewEffectController setCornerRadius(float radius) {
        return this;
    }

    public ViewEffectController setup(boolean nightMode, boolean outer, long duration) {
        return this;
    }

    public ViewEffectController setEffectMode(int mode) {
        return this;
    }

    public ViewEffectController setProgress(float progress) {
        return this;
    }

    public ViewEffectController setPosition(int x, int y) {
        return this;
    }

    public ViewEffectController resetEffects() {
        return this;
    }

    public void playEffects(int effect) {
    }

    public void stopEffects() {
    }

    public void removeEffects() {
    }
}
