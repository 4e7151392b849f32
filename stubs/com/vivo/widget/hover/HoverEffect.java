package com.vivo.widget.hover;

import android.view.View;
import android.view.ViewParent;

import com.vivo.widget.hover.scene.SingleScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// The hover targets of a screen. A pointer hover shows nothing here; the targets are kept for their scenes.
public class HoverEffect {
    private final List<TargetView> targets = new ArrayList<>();

    public void addHoverTarget(View view, SingleScene scene, int width, int height, int radius) {
        targets.add(new TargetView(view, scene));
    }

    public void clearTargetsByParent(View parent) {
        for (Iterator<TargetView> it = targets.iterator(); it.hasNext(); ) {
            for (ViewParent p = it.next().getView().getParent(); p != null; p = p.getParent()) {
                if (p == parent) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public void updateTargetsPosition(View parent) {
        parent.invalidate();
    }
}
