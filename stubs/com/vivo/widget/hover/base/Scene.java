package com.vivo.widget.hover.base;

import android.graphics.Rect;

import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// A hover scene: how the hover shadow follows the pointer over its target views. This base keeps the shadow on the
// target (follow factors followFactorX and followFactorY), with the scene's defaults for time, scale and bounds.
public class Scene {
    protected float followFactorX = 0.1f;
    protected float followFactorY = 0.1f;
    private final List<TargetView> targets = new ArrayList<>();

    // How long the shadow takes to move onto the target, in milliseconds.
    public long getDurationFor(TargetView targetView) {
        return getDuration();
    }

    // The scene that handles the target.
    public Scene getSceneFor(TargetView targetView) {
        return this;
    }

    // The scale of the shadow in x and y.
    public float[] getScaleFor(TargetView targetView) {
        return new float[] {getScaleX(), getScaleY()};
    }

    // The bounds of the scene's targets.
    public List getTargetBounds() {
        List<Rect> bounds = new ArrayList<>();
        for (TargetView target : targets) {
            bounds.add(target.getHotSpot());
        }
        return bounds;
    }

    public float getFollowFactorX() {
        return followFactorX;
    }

    public float getFollowFactorY() {
        return followFactorY;
    }

    public long getDuration() {
        return 150;
    }

    public float getScaleX() {
        return 1f;
    }

    public float getScaleY() {
        return 1f;
    }

    // Whether the pointer at x, y is over one of the scene's targets.
    public boolean isOverTarget(int x, int y, Scene blocker) {
        for (TargetView target : targets) {
            if (target.getHotSpot().contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    // The pointer moved by the deltas: the shadow follows by the factors.
    public void followPointer(int dx, int dy, int x, int y, Rect rect, TargetView activeView, AbsHoverView hoverView) {
        hoverView.setTranslationX(hoverView.getTranslationX() + dx * followFactorX);
        hoverView.setTranslationY(hoverView.getTranslationY() + dy * followFactorY);
    }

    public void setTargets(List list) {
        targets.clear();
        for (Object target : list) {
            if (target instanceof TargetView) {
                targets.add((TargetView) target);
            }
        }
    }

    public void setTargetGroups(Map map) {
    }
}
