package com.vivo.common.animation;

// Stand-in for an outside view library (com.vivo.common.animation), which no registry serves: only the members callers use.
public class ListAnimatorManager {

    public Object getListState() {
        return null;
    }

    public static boolean STATE_IN_NORMAL;

    public void endCurrentAnimate() {
    }

    public void switchToEditModel() {
    }

    public void setListView(Object a0) {
    }

    public void setCheckTopPadding(int a0) {
    }

    public static class IListControlHook {
    }
}
