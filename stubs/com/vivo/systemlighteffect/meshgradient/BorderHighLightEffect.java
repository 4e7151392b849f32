package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;

// Stand-in for the phone maker's system light effects (com.vivo.systemlighteffect), which no registry serves: only the
// members callers use. The effects draw nothing here: they take their settings and show no light.
public class BorderHighLightEffect extends gc.LightEffect {
    public BorderHighLightEffect(Context context) {
    }

    public void u(boolean a0) {
    }

    public void K(boolean a0, boolean a1, int a2) {
    }

    public void q0(int a0) {
    }

    public void r0(android.graphics.MaskFilter a0) {
    }

    public void s0(int a0) {
    }

    public void v0(boolean a0) {
    }

    public void y0(int a0, int a1, int a2, int a3) {
    }

    public void o0(boolean a0) {
    }

    public void E(int a0) {
    }

    public void D0(int a0) {
    }

    public void w0(float a0) {
    }

    public void A0(android.view.View a0, boolean a1, int a2, int a3) {
    }
}
