package t8;

import android.view.View;
import android.view.ViewGroup;

// Stand-in for the outside blur library's scroll delegate of a ScrollView (t8.ScrollViewScrollDelegate), which no registry
// serves: measures the view's scroll position against its single child.
public class ScrollViewScrollDelegate extends ScrollDelegate {
    @Override
    protected int scrolled(View view) {
        return view.getScrollY();
    }

    @Override
    protected int hidden(View view) {
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return 0;
        }
        View child = ((ViewGroup) view).getChildAt(0);
        return child.getBottom() + view.getPaddingBottom() - view.getScrollY() - view.getHeight();
    }
}
