package refresh;

// Stand-in for the outside pull-to-refresh library's layout type (refresh.RefreshLayout, also named ka.i_2), which no
// registry serves: what listeners are handed. VSmartRefreshLayout is the one implementation.
public interface RefreshLayout {
    // Ends a refresh that is running.
    void finishRefresh();
}
