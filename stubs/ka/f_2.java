package ka;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import refresh.RefreshLayout;

// Stand-in for the outside pull-to-refresh library's header type (short name ka.f_2), which no registry serves: the
// view above the content that follows the pull and is told each change of the refresh state.
public interface f_2 {
    void w1(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
