package androidx.appcompat.widget;

import android.content.Context;
import android.view.MenuItem;
import android.widget.LinearLayout;

// Stand-in for the outside UI toolkit's inner toolbar row (it ships in the toolkit under the appcompat package),
// which no registry serves: only the members callers use. VToolbar holds one and puts its navigation button,
// titles and menu items in it.
public class VToolbarInternal extends LinearLayout {
    // The listener of menu item clicks, under both names callers use.
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface d_2 extends OnMenuItemClickListener {
    }

    private int[] multiNavExpandCollapseSize;
    // Whether menu titles are drawn in the blue text style.
    public boolean menuTextBlueStyle;

    public VToolbarInternal(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
    }

    public float getRomVersion() {
        return getVToolbar() == null ? com.torviria.core.utils.RomUtils.getRomVersion(getContext()) : getVToolbar().getRomVersion();
    }

    public com.torviria.widget.toolbar.VToolbar getVToolbar() {
        return getParent() instanceof com.torviria.widget.toolbar.VToolbar ? (com.torviria.widget.toolbar.VToolbar) getParent() : null;
    }

    public android.view.View getMenuLayout() {
        return getVToolbar() == null ? null : getVToolbar().getMenuLayout();
    }

    // Whether the row has a navigation button showing.
    public boolean o() {
        return getChildCount() > 0 && getChildAt(0).getVisibility() == VISIBLE;
    }

    // The multi navigation button's expanded and collapsed widths.
    public void setMultiNavButtonViewExpandCollapseSize(int... size) {
        multiNavExpandCollapseSize = size;
        requestLayout();
    }
}
