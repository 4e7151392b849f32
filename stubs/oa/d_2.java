package oa;

import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's refresh listener (short name oa.d_2), which no registry serves:
// k1 runs when a pull is released past the header and the refresh starts.
public interface d_2 {
    void k1(RefreshLayout refreshLayout);
}
