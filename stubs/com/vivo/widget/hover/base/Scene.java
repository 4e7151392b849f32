package com.vivo.widget.hover.base;

// Stand-in for an outside view library (com.vivo.widget.hover.base), which no registry serves: only the members callers use.
public class Scene {

    public Object g() {
        return null;
    }

    public void h() {
    }

    public void i() {
    }

    public boolean j(int a0, int a1, com.vivo.widget.hover.base.Scene a2) {
        return false;
    }

    public int e() {
        return 0;
    }

    public int f() {
        return 0;
    }

    public void l(java.util.List a0) {
    }

    public int d() {
        return 0;
    }
}
