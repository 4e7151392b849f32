package oa;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import ka.RefreshHeader;
import ka.RefreshFooter;
import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's listener of every event (oa.OnMultiListener), which no registry
// serves: header moves (onHeaderMoving while pulled or released), header start and end (z0, M0, onHeaderFinish), the same for the footer
// (onFooterMoving, q1, j1, onFooterFinish), refresh and load-more starts (onRefresh, onLoadMore) and state changes (onStateChanged).
public interface OnMultiListener extends OnRefreshListener {
    void onHeaderMoving(RefreshHeader header, boolean dragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void z0(RefreshHeader header, int headerHeight, int maxDragHeight);

    void M0(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterMoving(RefreshFooter footer, boolean dragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void q1(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void j1(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onLoadMore(RefreshLayout refreshLayout);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
