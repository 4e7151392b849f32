package com.vivo.common.animation;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

// Stand-in for the phone maker's list edit animation (com.vivo.common.animation), which no registry serves: only the
// members callers use. Switches a list between its normal and its edit state at once (no animation): each row gets
// an edit control that the hook sets up, and the hook hears the start and the end of the switch.
public class ListAnimatorManager {
    public static final int STATE_IN_NORMAL = 0;
    public static final int STATE_IN_EDIT = 1;

    public interface IListControlHook {
        void onAnimationStart(boolean toEdit);

        void onAnimationEnd(boolean toEdit);

        void onAmProgress(float progress, boolean toEdit);

        void onInitalListEditControl(ListEditControl editControl, View itemView);
    }

    private ListView listView;
    private IListControlHook hook;
    private int state = STATE_IN_NORMAL;
    private int checkTopPadding;

    public ListAnimatorManager(Context context) {
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListControlHook(IListControlHook hook) {
        this.hook = hook;
    }

    public void setCheckTopPadding(int padding) {
        checkTopPadding = padding;
    }

    public int getListState() {
        return state;
    }

    public void endCurrentAnimate() {
    }

    public void switchToEditModel() {
        switchTo(STATE_IN_EDIT);
    }

    public void switchToNormal() {
        switchTo(STATE_IN_NORMAL);
    }

    private void switchTo(int newState) {
        boolean toEdit = newState == STATE_IN_EDIT;
        if (hook != null) {
            hook.onAnimationStart(toEdit);
        }
        state = newState;
        if (listView != null && hook != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                hook.onInitalListEditControl(new ListEditControl(), listView.getChildAt(i));
            }
        }
        if (hook != null) {
            hook.onAmProgress(1f, toEdit);
            hook.onAnimationEnd(toEdit);
        }
    }
}
