package com.vivo.widget.hover;

// Stand-in for an outside view library (com.vivo.widget.hover), which no registry serves: only the members callers use.
public class HoverEffect {

    public void addHoverTarget(android.view.View a0, com.vivo.widget.hover.scene.SingleScene a1, int a2, int a3, int a4) {
    }

    public void clearTargetsByParent(android.view.View a0) {
    }

    public void updateTargetsPosition(android.view.View a0) {
    }
}
