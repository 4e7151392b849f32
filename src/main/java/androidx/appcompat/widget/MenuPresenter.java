package androidx.appcompat.widget;

import android.view.View;

import androidx.appcompat.widget.view.ToolbarMenuItem;

/**
 * The presenter that expands and collapses the action views of a VActionMenuViewInternal: one
 * expanded menu item and one standalone view at a time.
 */
public interface MenuPresenter {
    ToolbarMenuItem getExpandedItem();

    void updateMenuView(boolean cleared);

    View setExpandedView(View view);

    boolean collapseActionView(VActionMenuViewInternal menuView);

    View getExpandedView();

    int getShowAsAction();

    void setMenuView(VActionMenuViewInternal menuView);

    boolean expandActionView(VActionMenuViewInternal menuView);

    int getMaxWidth();

    boolean expandItemActionView(VActionMenuViewInternal menuView, ToolbarMenuItem item);

    void setMaxWidth(int width);

    boolean collapseItemActionView(VActionMenuViewInternal menuView, ToolbarMenuItem expandedItem);

    void setShowAsAction(int mode);

    boolean isActionViewExpanded();
}
