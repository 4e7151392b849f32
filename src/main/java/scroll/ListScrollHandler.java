package scroll;

import android.view.View;
import android.widget.AbsListView;

/**
 * The bar alphas of a list: scrolled while its first row is above the top, content hidden while
 * its last row reaches past the bottom.
 */
public class ListScrollHandler extends ScrollHelper {

    @Override
    protected int scrolled(View scrollView) {
        AbsListView list = (AbsListView) scrollView;
        if (list.getChildCount() == 0) {
            return 0;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() > 0 ? Integer.MAX_VALUE / 2 : list.getPaddingTop() - first.getTop();
    }

    @Override
    protected int hidden(View scrollView, int scrolled) {
        AbsListView list = (AbsListView) scrollView;
        if (list.getChildCount() == 0) {
            return 0;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return Integer.MAX_VALUE / 2;
        }
        return last.getBottom() - (list.getHeight() - list.getPaddingBottom());
    }
}
