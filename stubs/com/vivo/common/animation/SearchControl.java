/*
 * Only the listener and the title view take part in a switch, and the listener hears the start
 * before the state changes. The moving container, fake title, bar type and animate flag are stored
 * but never read, and setShadowAlpha maps 0 to 255 onto the search list's alpha.
 */
package com.vivo.common.animation;

import android.view.View;
import android.widget.ListView;

// Stand-in for the phone maker's search animation (com.vivo.common.animation), which no registry serves: only the
// members callers use. It moves the title away when a search starts; here the switch is immediate.
public class SearchControl {
    public static final int IN_CONTENTVIEW = 0;
    public static final int OUT_OF_CONTENTVIEW = 1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SEARCH = 1;

    public interface AnimationListener {
        void onAnimationStart(boolean toSearch);

        void onAnimationEnd(boolean toSearch);
    }

    private AnimationListener listener;
    private ListView searchList;
    private View titleView;
    private View movingContainer;
    private View fakeTitleView;
    private int searchBarType;
    private int state = STATE_NORMAL;
    private boolean switchWithAnimate;

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setSearchList(ListView list) {
        searchList = list;
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setMovingContainer(View view) {
        movingContainer = view;
    }

    public void setFakeTitleView(View view) {
        fakeTitleView = view;
    }

    public void setSearchBarType(int type) {
        searchBarType = type;
    }

    public void setShadowAlpha(int alpha) {
        if (searchList != null) {
            searchList.setAlpha(alpha / 255f);
        }
    }

    public void setSwitchWithAnimate(boolean animate) {
        switchWithAnimate = animate;
    }

    public int getSearchState() {
        return state;
    }

    public void switchToNormal() {
        switchState(false);
    }

    // Enters or leaves the search: the title hides while searching.
    public void switchState(boolean toSearch) {
        if (listener != null) {
            listener.onAnimationStart(toSearch);
        }
        state = toSearch ? STATE_SEARCH : STATE_NORMAL;
        if (titleView != null) {
            titleView.setVisibility(toSearch ? View.GONE : View.VISIBLE);
        }
        if (listener != null) {
            listener.onAnimationEnd(toSearch);
        }
    }
}
