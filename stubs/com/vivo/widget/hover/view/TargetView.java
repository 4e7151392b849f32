package com.vivo.widget.hover.view;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// A view the hover shadow can cover, with its scene.
public class TargetView {
    private final View view;
    private final Scene scene;

    public TargetView(View view, Scene scene) {
        this.view = view;
        this.scene = scene;
    }

    public View getView() {
        return view;
    }

    public Scene getScene() {
        return scene;
    }

    // The view's area on the screen.
    public Rect getHotSpot() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
