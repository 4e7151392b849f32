package ka;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's header type (ka.RefreshHeader), which no registry serves: the
// view above the content that follows the pull and is told each change of the refresh state.
public interface RefreshHeader {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
