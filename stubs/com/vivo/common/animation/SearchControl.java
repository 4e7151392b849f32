package com.vivo.common.animation;

// Stand-in for an outside view library (com.vivo.common.animation), which no registry serves: only the members callers use.
public class SearchControl {

    public static class AnimationListener {
    }

    public void setSearchList(android.widget.ListView a0) {
    }

    public Object getSearchState() {
        return null;
    }

    public void setSearchBarType(int a0) {
    }

    public void setShadowAlpha(int a0) {
    }

    public void setFakeTitleView(com.vivo.common.animation.FakeView a0) {
    }

    public static int OUT_OF_CONTENTVIEW;

    public void setTitleView(android.view.View a0) {
    }

    public void setMovingContainer(android.view.View a0) {
    }
}
