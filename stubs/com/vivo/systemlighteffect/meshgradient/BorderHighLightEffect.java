package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class BorderHighLightEffect extends gc.LightEffect {
    public BorderHighLightEffect(Context context) {
    }

    public void setVisible(boolean a0) {
    }

    public void setEnvironment(boolean a0, boolean a1, int a2) {
    }

    public void setAlpha(int a0) {
    }

    public void setInnerBlur(android.graphics.MaskFilter a0) {
    }

    public void setInnerColor(int a0) {
    }

    public void setClipPath(boolean a0) {
    }

    public void setShape(int a0, int a1, int a2, int a3) {
    }

    public void setG2Enabled(boolean a0) {
    }

    public void setG2Style(int a0) {
    }

    public void setMeshNode(int a0) {
    }

    public void setRectRadius(float a0) {
    }

    public void setVibrancy(android.view.View a0, boolean a1, int a2, int a3) {
    }
}
