package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class AmbientLightEffect extends gc.LightEffect {
    public AmbientLightEffect(Context context) {
    }

    public void setLightParams(int a0, float a1, float a2, float a3, float a4, float a5) {
    }

    public void setTransform(int a0, float a1, float a2, float a3, float a4, float a5) {
    }

    public void setAlpha(int a0, float a1) {
    }

    public void setMesh(int a0, int[] a1, float[] a2, float[] a3) {
    }

    public void setSize(int a0, int a1) {
    }

    public void setOption(int a0) {
    }

    public boolean B() {
        return false;
    }

    public Object z() {
        return null;
    }

    public Object T() {
        return null;
    }

    public void U(Object a0) {
    }

    // Plays an animation and runs onEnd after it; with nothing drawn here it ends at once.
    public void U(int animationId, Runnable onEnd) {
        onEnd.run();
    }
}
