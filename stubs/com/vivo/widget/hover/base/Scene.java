package com.vivo.widget.hover.base;

import android.graphics.Rect;

import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// A hover scene: how the hover shadow follows the pointer over its target views. This base keeps the shadow on the
// target (follow factors d and e), with the scene's defaults for time, scale and bounds.
public class Scene {
    protected float d = 0.1f;
    protected float e = 0.1f;
    private final List<TargetView> targets = new ArrayList<>();

    // How long the shadow takes to move onto the target, in milliseconds.
    public long a(TargetView targetView) {
        return g();
    }

    // The scene that handles the target.
    public Scene b(TargetView targetView) {
        return this;
    }

    // The scale of the shadow in x and y.
    public float[] c(TargetView targetView) {
        return new float[] {h(), i()};
    }

    // The bounds of the scene's targets.
    public List d() {
        List<Rect> bounds = new ArrayList<>();
        for (TargetView target : targets) {
            bounds.add(target.getHotSpot());
        }
        return bounds;
    }

    public float e() {
        return d;
    }

    public float f() {
        return e;
    }

    public long g() {
        return 150;
    }

    public float h() {
        return 1f;
    }

    public float i() {
        return 1f;
    }

    // Whether the pointer at x, y is over one of the scene's targets.
    public boolean j(int x, int y, Scene blocker) {
        for (TargetView target : targets) {
            if (target.getHotSpot().contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    // The pointer moved by the deltas: the shadow follows by the factors.
    public void k(int dx, int dy, int x, int y, Rect rect, TargetView activeView, AbsHoverView hoverView) {
        hoverView.setTranslationX(hoverView.getTranslationX() + dx * d);
        hoverView.setTranslationY(hoverView.getTranslationY() + dy * e);
    }

    public void l(List list) {
        targets.clear();
        for (Object target : list) {
            if (target instanceof TargetView) {
                targets.add((TargetView) target);
            }
        }
    }

    public void m(Map map) {
    }
}
