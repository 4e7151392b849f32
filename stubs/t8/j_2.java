package t8;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside blur library's scroll delegate of a RecyclerView (short name t8.j_2), which no registry
// serves: measured by the list's scroll offset, extent and range.
public class j_2 extends ScrollDelegate {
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
