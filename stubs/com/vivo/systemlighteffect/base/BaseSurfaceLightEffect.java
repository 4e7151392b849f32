package com.vivo.systemlighteffect.base;

import android.content.Context;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class BaseSurfaceLightEffect extends gc.LightEffect {
    public BaseSurfaceLightEffect(Context context) {
    }

    public void setPosition(int a0, int a1) {
    }

    public void playAnimation(int a0) {
    }

    public void setEnvironment(boolean a0, boolean a1, int a2) {
    }

    public void setAlpha(float a0) {
    }

    public void setColorMode(int a0) {
    }

    public void setStyle(int a0) {
    }
}
