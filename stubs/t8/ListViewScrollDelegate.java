package t8;

import android.view.View;
import android.widget.AbsListView;

// Stand-in for the outside blur library's scroll delegate of a ListView (t8.ListViewScrollDelegate), which no registry serves:
// measured by the first and last visible rows. A list's own top padding (setListPaddingTop) is blank space that must scroll away
// before content reaches the top bar.
public class ListViewScrollDelegate extends ScrollDelegate {
    // Far enough to count as a full bar when rows lie beyond the visible ones.
    private static final int BEYOND = 1 << 20;
    private int listPaddingTop;

    public void setListPaddingTop(int paddingTop) {
        listPaddingTop = paddingTop;
    }

    @Override
    protected int scrolled(View view) {
        if (!(view instanceof AbsListView) || ((AbsListView) view).getChildCount() == 0) {
            return 0;
        }
        AbsListView list = (AbsListView) view;
        if (list.getFirstVisiblePosition() > 0) {
            return BEYOND;
        }
        return list.getPaddingTop() - list.getChildAt(0).getTop() - listPaddingTop;
    }

    @Override
    protected int hidden(View view) {
        if (!(view instanceof AbsListView) || ((AbsListView) view).getChildCount() == 0) {
            return 0;
        }
        AbsListView list = (AbsListView) view;
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return BEYOND;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() - (list.getHeight() - list.getPaddingBottom());
    }
}
