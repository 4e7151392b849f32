package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class i0_2 {

    public static Object i0(android.view.View a0, android.view.MotionEvent a1) {
        return null;
    }

    public static void E0(android.view.View a0) {
    }

    public static Object n0(android.view.View a0) {
        return null;
    }

    public static void D1(android.view.View a0, Float a1) {
    }

    public static void H1(android.view.View a0, Object a1) {
    }

    public static void K1(android.view.View a0, int a1) {
    }

    public static android.view.View y(android.view.View a0, int a1) {
        return null;
    }

    public static int X(android.view.View a0) {
        return 0;
    }

    public static void P1(android.graphics.drawable.Drawable a0, android.content.res.ColorStateList a1) {
    }

    public static void C0(android.view.View a0, Object a1) {
    }

    public static Object D(android.view.View a0) {
        return null;
    }

    public static void x0(android.view.View a0, boolean a1) {
    }

    public static int L(android.view.View a0) {
        return 0;
    }

    public static void m1(android.view.View a0, int a1) {
    }

    public static void p1(android.view.View a0, int a1) {
    }

    public static int P(android.view.View a0, int a1) {
        return 0;
    }

    public static void f(android.view.View a0) {
    }

    public static void Q0(android.view.View a0, int a1) {
    }

    public static void R1(android.widget.ImageView a0, int a1, int a2, int a3) {
    }

    public static int m(int a0, float a1) {
        return 0;
    }

    public static Object Q1(android.graphics.drawable.Drawable a0, android.content.res.ColorStateList a1, android.graphics.PorterDuff.Mode a2) {
        return null;
    }

    public static Object O() {
        return null;
    }

    public static void o(android.widget.ImageView a0, int a1, int a2, int a3, int a4) {
    }

    public static void U0(android.widget.TextView a0, Integer a1) {
    }
}
