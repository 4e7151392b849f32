package popup;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drop-down of the course weeks: a grid of week numbers under the week title. A fling still
 * running in the grid is stopped when the popup closes.
 */
public class CourseDayPopupWindow extends PopupWindow {
    private RecyclerView contentRecyclerView;

    public CourseDayPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setContentRecyclerView(RecyclerView recyclerView) {
        this.contentRecyclerView = recyclerView;
    }

    @Override
    public void dismiss() {
        if (contentRecyclerView != null) {
            contentRecyclerView.stopScroll();
        }
        super.dismiss();
    }
}
