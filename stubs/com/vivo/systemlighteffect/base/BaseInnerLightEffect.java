package com.vivo.systemlighteffect.base;

// Stand-in for an outside view library (com.vivo.systemlighteffect.base), which no registry serves: only the members callers use.
public class BaseInnerLightEffect {

    public void M() {
    }

    public Object A() {
        return null;
    }

    public void o0(int a0) {
    }

    public void K(boolean a0, boolean a1, int a2) {
    }

    public void q(int a0) {
    }

    public void h0(int a0) {
    }
}
