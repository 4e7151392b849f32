package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class c_2 {

    public static void A(android.view.View a0, int a1) {
    }

    public static void v(android.graphics.Outline a0, int a1, int a2, int a3, int a4, int a5, android.view.View a6) {
    }

    public static void e(android.graphics.Canvas a0, android.graphics.RectF a1, float a2, float a3, android.graphics.Paint a4) {
    }

    public static void a(android.graphics.Canvas a0, android.graphics.Path a1, android.view.View a2) {
    }

    public static void z(android.view.View a0, int a1, boolean a2, boolean a3, boolean a4, boolean a5) {
    }
}
