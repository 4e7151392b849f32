package oa;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import ka.RefreshHeader;
import ka.RefreshFooter;
import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's listener of every event (short name oa.c_2), which no registry
// serves: header moves (C0 while pulled or released), header start and end (z0, M0, D0), the same for the footer
// (v, q1, j1, J0), refresh and load-more starts (onRefresh, p1) and state changes (w1).
public interface c_2 extends OnRefreshListener {
    void C0(RefreshHeader header, boolean dragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void z0(RefreshHeader header, int headerHeight, int maxDragHeight);

    void M0(RefreshHeader header, int headerHeight, int maxDragHeight);

    void D0(RefreshHeader header, boolean success);

    void v(RefreshFooter footer, boolean dragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void q1(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void j1(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void J0(RefreshFooter footer, boolean success);

    void p1(RefreshLayout refreshLayout);

    void w1(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
