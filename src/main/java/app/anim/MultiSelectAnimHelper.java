package app.anim;

import android.view.View;

import java.util.ArrayList;

/**
 * Fades the multi-select marks of list rows in when the list enters multi-select and out when it
 * leaves it. Rows add their mark as they are bound or when the switch starts.
 */
public class MultiSelectAnimHelper {
    private static final long DURATION = 250L;
    private final ArrayList<View> targets = new ArrayList<>();

    public void addTarget(View view) {
        if (!targets.contains(view)) {
            targets.add(view);
        }
    }

    public void clearTargets() {
        targets.clear();
    }

    public void animateIn() {
        for (View view : targets) {
            view.animate().cancel();
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION).start();
        }
    }

    /**
     * Shows the marks fully before they fade out.
     */
    public void prepareOut() {
        for (View view : targets) {
            view.animate().cancel();
            view.setAlpha(1f);
        }
    }

    public void setVisibility(int visibility) {
        for (View view : targets) {
            view.setVisibility(visibility);
        }
    }

    public void animateOut() {
        for (View view : targets) {
            view.animate().alpha(0f).setDuration(DURATION).start();
        }
    }
}
