package t8;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside blur library's scroll delegate of a RecyclerView (t8.RecyclerViewScrollDelegate), which no registry
// serves: measured by the list's scroll offset, extent and range.
public class RecyclerViewScrollDelegate extends ScrollDelegate {
    @Override
    protected int scrolled(View view) {
        return view instanceof RecyclerView ? ((RecyclerView) view).computeVerticalScrollOffset() : view.getScrollY();
    }

    @Override
    protected int hidden(View view) {
        if (!(view instanceof RecyclerView)) {
            return 0;
        }
        RecyclerView list = (RecyclerView) view;
        return list.computeVerticalScrollRange() - list.computeVerticalScrollExtent() - list.computeVerticalScrollOffset();
    }
}
