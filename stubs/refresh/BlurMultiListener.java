package refresh;

import android.view.View;

import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.vcoordinatorlayout.resources.AppBarOverscroll;

import app.blur.scroll.BlurMergeScroll;
import ka.RefreshHeader;
import ka.RefreshFooter;
import oa.OnMultiListener;
import scroll.BlurHelper;
import scroll.NestedScrollDelegate;

// Stand-in for the outside UI toolkit's pull-to-refresh blur listener (refresh), which no registry serves: only the
// members callers use. While enabled, a pulled header moves the content: the bars' blur follows the offset and the
// app bar's over-scroll takes it.
public class BlurMultiListener implements OnMultiListener {
    private final BlurMergeScroll mergeScroll;
    private final NestedScrollDelegate scrollDelegate;
    private final BlurHelper blurHelper;
    private final View topBlurView;
    private final View bottomBlurView;
    private final View scrollView;
    private boolean enabled = true;
    private AppBarOverscroll overscroll;
    private float overscrollOffset;

    public BlurMultiListener(BlurMergeScroll mergeScroll, NestedScrollDelegate scrollDelegate, BlurHelper blurHelper, View topBlurView,
                             View bottomBlurView, View scrollView, View nestScrollView) {
        this.mergeScroll = mergeScroll;
        this.scrollDelegate = scrollDelegate;
        this.blurHelper = blurHelper;
        this.topBlurView = topBlurView;
        this.bottomBlurView = bottomBlurView;
        this.scrollView = scrollView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // How far the header was last pulled.
    public float getOverscrollOffset() {
        return overscrollOffset;
    }

    public void setAppBarOverscroll(AppBarOverscroll overscroll) {
        this.overscroll = overscroll;
    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean dragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (!enabled) {
            return;
        }
        overscrollOffset = offset;
        if (scrollDelegate != null) {
            scrollDelegate.handleOffset(scrollView, mergeScroll.getBlurPaddingTop(), mergeScroll.getBlurPaddingBottom(), topBlurView, bottomBlurView,
                    offset, blurHelper);
        }
        if (overscroll != null) {
            overscroll.applyOffset(offset);
        }
    }

    @Override
    public void z0(RefreshHeader header, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void M0(RefreshHeader header, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean dragging, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void q1(RefreshFooter footer, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void j1(RefreshFooter footer, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }
}
