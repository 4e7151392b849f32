package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

// Stand-in for the outside UI toolkit's toolbar helpers (com.torviria.widget.toolbar), which no registry serves: only
// the members callers outside the toolbar's own pieces use.
public class VToolbarUtils {
    // The padding of the toolbar's menu row.
    public static Rect romMergeMenuView_PaddingPx(VToolbar toolbar) {
        View menu = toolbar.getMenuLayout();
        return new Rect(menu.getPaddingLeft(), menu.getPaddingTop(), menu.getPaddingRight(), menu.getPaddingBottom());
    }

    // The space before the title when no navigation button shows: the row's start padding, or none after a button.
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean hasNavigation) {
        return hasNavigation ? 0 : Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    // The title's start and end margins.
    public static int[] getTitleMarginDimenPx(VToolbar toolbar) {
        View title = toolbar.getTitleTextView();
        View titleLayout = (View) title.getParent();
        return new int[] {titleLayout.getPaddingStart(), titleLayout.getPaddingEnd()};
    }

    // Whether the child is shown and so takes part in the layout.
    public static boolean shouldLayout(View parent, View child) {
        return child != null && child.getVisibility() != View.GONE && child.getParent() != null;
    }
}
