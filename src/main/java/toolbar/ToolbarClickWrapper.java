/*
 * Wraps a click listener so that a click first asks the toolbar's menu layout to collapse its
 * active action view. The wrapped listener runs only when that call returns true. wrap passes null
 * through and never nests wrappers.
 */
package toolbar;

import android.view.View;

import androidx.appcompat.widget.VActionMenuViewInternal;

import com.torviria.widget.toolbar.VToolbar;

/**
 * 包装Toolbar的OnClickListener
 */
public class ToolbarClickWrapper implements View.OnClickListener {
    private final View.OnClickListener wrappedListener;
    private final VToolbar toolbar;

    private ToolbarClickWrapper(VToolbar toolbar, View.OnClickListener listener) {
        wrappedListener = listener;
        this.toolbar = toolbar;
    }

    public static View.OnClickListener wrap(VToolbar toolbar, View.OnClickListener listener) {
        // An existing wrapper is returned unchanged, so repeated wrap calls do not stack collapse
        // checks.
        if (listener instanceof ToolbarClickWrapper) {
            return listener;
        }
        // A null listener stays null, so no wrapper exists for a view without a click handler.
        if (listener == null) {
            return null;
        }
        return new ToolbarClickWrapper(toolbar, listener);
    }

    @Override
    public void onClick(View v) {
        if (wrappedListener instanceof ToolbarClickWrapper) {
            wrappedListener.onClick(v);
            return;
        }
        // Clicks pass through only when the menu layout has no action view to collapse first. getMenuLayout() must
        // return a VActionMenuViewInternal, or the cast throws.
        if (!((VActionMenuViewInternal) toolbar.getMenuLayout()).tryCollapseActiveView()) {
            return;
        }
        if (wrappedListener == null) {
            return;
        }
        // Reached only after the collapse call returned true, with a non-null listener.
        wrappedListener.onClick(v);
    }

}
