package oa;

import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's refresh listener (oa.OnRefreshListener), which no registry serves:
// onRefresh runs when a pull is released past the header and the refresh starts.
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
