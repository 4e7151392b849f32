/*
 * Keeps a list of views that share one hover listener, which sets or clears their hovered state.
 * Views join through addHoverView, directly or when updateHover scans the RecyclerView's children,
 * and release detaches the listener and empties the list.
 */
package com.torviria.widget.vlinearmenu;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks a menu's items hovered while a pointer (mouse or stylus) rests on them: the menu items in
 * its list and the extra views added to it. The effect can be switched off.
 */
public class HoverHelper {
    private final View owner;
    private final List<View> hoverViews = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean enabled = true;
    private Object hoverEffect;

    private final View.OnHoverListener hoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent event) {
            int action = event.getActionMasked();
            // Enter and move set the view hovered, while exit and any other action clear it; while
            // the effect is off, every hover event clears it. Returning false leaves the event
            // unconsumed.
            view.setHovered(enabled && (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE));
            return false;
        }
    };

    public HoverHelper(View owner) {
        this.owner = owner;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void initHover() {
        updateHover();
    }

    public void addHoverView(View view) {
        // Skipping views already held keeps one entry per view, so calling updateHover again does
        // not grow the list.
        if (view != null && !hoverViews.contains(view)) {
            hoverViews.add(view);
            view.setOnHoverListener(hoverListener);
        }
    }

    /**
     * Takes in the menu's current item views.
     */
    public void updateHover() {
        if (recyclerView == null) {
            return;
        }
        // Only the list's current children are taken; item views added later join on the next
        // call.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            addHoverView(recyclerView.getChildAt(i));
        }
    }

    public void setHoverEffect(Object hoverEffect) {
        this.hoverEffect = hoverEffect;
    }

    public void setHoverEffectEnable(boolean enable) {
        enabled = enable;
        // Turning the effect off clears hover at once; turning it on sets nothing until the next
        // hover event.
        if (!enable) {
            for (View view : hoverViews) {
                view.setHovered(false);
            }
        }
    }

    public void release() {
        for (View view : hoverViews) {
            view.setOnHoverListener(null);
            view.setHovered(false);
        }
        hoverViews.clear();
    }
}
