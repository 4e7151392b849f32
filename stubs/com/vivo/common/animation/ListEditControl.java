package com.vivo.common.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the phone maker's list edit animation (com.vivo.common.animation), which no registry serves: only the
// members callers use. The edit state of one row: the views that move with it and its visibility.
public class ListEditControl {
    private final List<View> animateViews = new ArrayList<>();
    private int visible = View.GONE;

    public void addAnimateChildView(View view) {
        if (view != null) {
            animateViews.add(view);
        }
    }

    public void setVisible(int visibility) {
        visible = visibility;
        for (View view : animateViews) {
            view.setVisibility(visibility);
        }
    }

    public int getVisible() {
        return visible;
    }
}
