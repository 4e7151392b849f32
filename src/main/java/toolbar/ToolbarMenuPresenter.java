/*
 * Tracks two kinds of expansion on a toolbar: a standalone expanded view, held in expandedView
 * with the expanded flag, and a menu item's action view, held in expandedItem. Expanding either
 * one collapses the other first. getHostForMode decides where each goes, the toolbar or the menu
 * view, both ActionViewHosts, using showMode for the view and the item's own show-as-action for
 * the item. ActionViewTrackers record what is expanded and are reset on collapse, and
 * CollapsibleActionView callbacks fire on both expand and collapse.
 */
package toolbar;

import android.view.CollapsibleActionView;
import android.view.View;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.MenuPresenter;
import androidx.appcompat.widget.view.ToolbarMenuItem;

import actionview.ActionViewTracker;

import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.ListUtils;
import com.torviria.widget.toolbar.annotation.ActionViewUIMode;
import com.torviria.widget.vcoordinatorbase.R;

import java.util.List;

/**
 * <p>展开/收起视图管理类</p>
 */
public class ToolbarMenuPresenter implements MenuPresenter {
    private ToolbarMenuItem expandedItem;
    private View expandedView;
    private VActionMenuViewInternal menuView;
    private VToolbarInternal toolbar;
    private ActionViewTracker menuItemTracker = new ActionViewTracker();
    private ActionViewTracker viewTracker = new ActionViewTracker();
    /**
     * Picks the host for expandedView on both add and remove, and is also returned by
     * getShowAsAction.
     */
    private int showMode = 2;
    private int maxWidth = 65521;
    private boolean expanded = false;

    public ToolbarMenuPresenter(VToolbarInternal toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Location 0 means no expanded item and 1 means the item is still found; only other
        // results, such as -1 when it is neither a menu child nor a hidden view, collapse the
        // item.
        int itemLocation = getItemLocation();
        if (itemLocation == 0) {
            return;
        }
        if (itemLocation == 1) {
            return;
        }
        collapseItemActionView(menuView, expandedItem);
    }

    @Override
    public View setExpandedView(View view) {
        // Setting the same view is a no-op. A new view first collapses the current one out of its
        // host, and it is only stored, not shown, until expandActionView.
        if (view == expandedView) {
            return view;
        }
        collapseActionView(menuView);
        expandedView = view;
        return view;
    }

    /**
     * Returns true whether or not anything was collapsed. The view reference is kept, so expandActionView can
     * expand it again later.
     */
    @Override
    public boolean collapseActionView(VActionMenuViewInternal menuView) {
        // The view is removed from the host chosen by the current showMode, then the flag and
        // viewTracker are reset.
        if (expanded && expandedView != null) {
            if (expandedView instanceof CollapsibleActionView) {
                ((CollapsibleActionView) expandedView).onActionViewCollapsed();
            }
            removeExpandedView(expandedView);
            expanded = false;
            viewTracker.reset();
            return true;
        }
        return true;
    }

    @Override
    public View getExpandedView() {
        return expandedView;
    }

    @Override
    public int getShowAsAction() {
        return showMode;
    }

    @Override
    public void setMenuView(VActionMenuViewInternal menuView) {
        // When the menu view is replaced while an item is expanded, s is called on the old menu
        // view with that item before the switch.
        if (this.menuView != null && expandedItem != null) {
            this.menuView.s(expandedItem);
        }
        this.menuView = menuView;
        // The new menu view is given this presenter back.
        menuView.setMenuPresenter(this);
    }

    @Override
    public boolean expandActionView(VActionMenuViewInternal menuView) {
        // Already expanded returns true with no change; no stored view returns false.
        if (expanded) {
            return true;
        }
        if (expandedView == null) {
            return false;
        }
        // The expanded item is collapsed first, using the stored menuView rather than the
        // argument.
        collapseItemActionView(this.menuView, expandedItem);
        viewTracker.track(null, expandedView);
        // The VToolbar is tagged on the view so it can be found from the view later.
        ViewHelper.setTag(expandedView, R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, toolbar.getVToolbar());
        expanded = true;
        addExpandedView(expandedView);
        if (expandedView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) expandedView).onActionViewExpanded();
        }
        return true;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public boolean expandItemActionView(VActionMenuViewInternal menuView, ToolbarMenuItem item) {
        // The standalone view is collapsed first; item must be non-null, since it is used without
        // a check.
        collapseActionView(menuView);
        expandedItem = item;
        expandedItem.setActionViewExpanded(true);
        // The tracker records the item's anchor view together with its action view.
        menuItemTracker.track(item.getAnchorView(), expandedItem.getActionView());
        ViewHelper.setTag(expandedItem.getActionView(), R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, toolbar.getVToolbar());
        addExpandedItemView(expandedItem);
        if (item.getActionView() instanceof CollapsibleActionView) {
            ((CollapsibleActionView) item.getActionView()).onActionViewExpanded();
        }
        return true;
    }

    @Override
    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    @Override
    public boolean collapseItemActionView(VActionMenuViewInternal menuView, ToolbarMenuItem expandedItem) {
        // The field is cleared before the collapse callback runs, so getExpandedItem() called from that callback
        // already returns null.
        if (expandedItem == null) {
            return true;
        }
        this.expandedItem = null;
        expandedItem.setActionViewExpanded(false);
        if (expandedItem.getActionView() instanceof CollapsibleActionView) {
            ((CollapsibleActionView) expandedItem.getActionView()).onActionViewCollapsed();
        }
        // The item is removed from the host picked by its own show-as-action, then the tracker is
        // reset.
        removeExpandedItemView(expandedItem);
        menuItemTracker.reset();
        return true;
    }

    @Override
    public void setShowAsAction(int mode) {
        showMode = mode;
    }

    @Override
    public boolean isActionViewExpanded() {
        return expanded;
    }

    @Override
    public ToolbarMenuItem getExpandedItem() {
        return expandedItem;
    }

    /**
     * The toolbar test runs first, so a mode that passes both tests goes to the toolbar. Null
     * means neither test matched or menuView is still null before setMenuView(); callers then skip the add
     * or remove.
     */
    public ActionViewHost getHostForMode(int mode) {
        if (ActionViewUIMode.Mode.showInVToolbar(mode)) {
            return toolbar;
        }
        if (ActionViewUIMode.Mode.showInMenuGroup(mode)) {
            return menuView;
        }
        return null;
    }

    public ActionViewHost getHostForItem(ToolbarMenuItem item) {
        // A null item has no host, so adds and removes for it are skipped.
        if (item == null) {
            return null;
        }
        return getHostForMode(item.getShowAsAction());
    }

    public void addExpandedView(View view) {
        // The host comes from the current showMode.
        ActionViewHost host = getHostForMode(showMode);
        if (host == null) {
            return;
        }
        host.addView2(view);
    }

    public void addExpandedItemView(ToolbarMenuItem item) {
        // The host comes from the item's show-as-action, not from showMode.
        ActionViewHost host = getHostForItem(item);
        if (host == null) {
            return;
        }
        host.addItem(item);
    }

    /**
     * The host is looked up from the current showMode. This reaches the host the view was added to
     * only if setShowAsAction() was not called since then.
     */
    public void removeExpandedView(View view) {
        ActionViewHost host = getHostForMode(showMode);
        if (host == null) {
            return;
        }
        host.removeView2(view);
    }

    public void removeExpandedItemView(ToolbarMenuItem item) {
        ActionViewHost host = getHostForItem(item);
        if (host == null) {
            return;
        }
        host.removeItem(item);
    }

    /**
     * 获取展开ActionView的位置
     */
    public int getItemLocation() {
        // Returns 0 with no expanded item, -1 with no menu view or when nothing matches, and 1
        // when the item is found.
        if (expandedItem == null) {
            return 0;
        }
        if (menuView == null) {
            return -1;
        }
        int index = -1;
        // Each child index is passed to menuView.A, and the result is compared by identity with
        // expandedItem.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            if (menuView.A(i) == expandedItem) {
                index = 1;
                break;
            }
        }
        if (index == 1) {
            return index;
        }
        // When the item is not a menu child, the hidden views of its host are searched instead.
        ActionViewHost host = getHostForItem(expandedItem);
        if (host == null) {
            return index;
        }
        List<View> views = host.getHiddenViews();
        for (int i = 0; i < ListUtils.size(views); i++) {
            View v = (View) ListUtils.get(views, i);
            // Hidden views are compared by identity against item.getAnchorView(), and null entries are
            // skipped.
            if (v != null && v == expandedItem.getAnchorView()) {
                return 1;
            }
        }
        return index;
    }
}
