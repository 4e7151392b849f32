package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The bar alphas of a RecyclerView, from its scroll offset and range.
 */
public class RecyclerScrollHandler extends ScrollHelper {
    /**
     * The blur paddings a coordinator gives its scroll view unless its attributes set others.
     */
    public static int defaultBlurPaddingTop = 0;
    public static int defaultBlurPaddingBottom = 0;

    @Override
    protected int scrolled(View scrollView) {
        return ((RecyclerView) scrollView).computeVerticalScrollOffset();
    }

    @Override
    protected int hidden(View scrollView, int scrolled) {
        RecyclerView recyclerView = (RecyclerView) scrollView;
        return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - scrolled;
    }
}
