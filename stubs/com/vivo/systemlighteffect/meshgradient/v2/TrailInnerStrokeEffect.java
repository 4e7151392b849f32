package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class TrailInnerStrokeEffect extends gc.LightEffect {
    public TrailInnerStrokeEffect(Context context) {
    }

    public void setVisible(boolean a0) {
    }

    public void setEnvironment(boolean a0, boolean a1, int a2) {
    }

    public void M0(int a0, int a1) {
    }

    public void setInnerColor(int a0, int a1) {
    }

    public void setShape(int a0, int a1, int a2, int a3) {
    }

    public void setG2Enabled(boolean a0) {
    }

    public void setG2Style(int a0) {
    }

    public void setRectRadius(float a0) {
    }

    public void setVibrancy(android.view.View a0, int a1, int a2) {
    }
}
