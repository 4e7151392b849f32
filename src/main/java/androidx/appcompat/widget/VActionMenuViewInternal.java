/*
 * Lays out toolbar menu item views and expandable action views in one horizontal row, and moves
 * items that do not fit into a popup list. addMenuItem and addActionViewItem both pass each new
 * item through handleOverflowItem. Once the child count would pass the toolbar's maximum, that
 * method parks items in storeViews and makes sure an item with id 65521 sits at the end; otherwise
 * addViewSorted inserts the view by order. refreshStoreMenus later rebalances children against
 * storeViews, and clicking the 65521 item opens a VListPopupWindow built from storePopupItems
 * followed by storeViews. Expanded action views carry viewType 2 and push overflow-flagged
 * siblings into hiddenViews until removed. Presenter calls run between lockLayout and unlockLayout
 * so updateMenu requests made meanwhile are deferred.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.ToolbarMenuItem;

import actionview.ExpandableActionView;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.OfficeVersionUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.popup.ListItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarDefaultIconBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.ActionViewUIMode;
import com.torviria.widget.toolbar.listener.onMenuAnimationListener;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import calendar.responsive.ResponsiveConfig;
import sizing.ViewSizeUtils;
import toolbar.ActionViewHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The ActionViewHost overrides addItem, removeItem, addView2, removeView2 and getHiddenViews are
 * how expanded action views enter and leave this row.
 */
public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener, ActionViewHost {
    private final boolean overflowEnabled = false;

    /**
     * Dereferenced without a null check by updateMenuPresenter, the expand and collapse methods
     * and updateExpandedActionView, so setMenuPresenter must run before any of them.
     */
    private MenuPresenter menuPresenter;

    private OnMenuItemClickListener menuItemClickListener;

    private boolean overflowReserved;

    /**
     * Set by addView2 and cleared by removeView2.
     */
    private View expandedActionView;
    /**
     * Recorded only when expandItemActionView succeeds and cleared only by a successful
     * collapseItemActionView; updateActionViewState prefers it over searching the children.
     */
    private ToolbarMenuItem expandedMenuItem;

    /**
     * 被隐藏的菜单view集合，展开actionview时移入，收起时重新添加
     */
    private final ArrayList<View> hiddenViews = new ArrayList<>();

    /**
     * While true, updateMenu does no work and only raises pendingLayoutUnlock; unlockLayout then
     * replays a single updateMenu(true) however many requests arrived.
     */
    private boolean layoutLocked = false;
    private boolean pendingLayoutUnlock = false;
    private boolean menuChanged;
    private boolean pendingRefresh;
    private final VToolbarInternal toolbarInternal;
    private final VToolbar toolbar;
    /**
     * Receives clicks on popup rows that come from storePopupItems, which always occupy the first
     * positions of the popup list.
     */
    private AdapterView.OnItemClickListener popupItemClickListener;
    /**
     * Created lazily in handleOverflowItem; it stays null until an overflow condition or the 65521
     * item appears, and onClick opens no popup while it is null.
     */
    private VListPopupWindow popupWindow;

    /**
     * Items taken out of the row. refreshStoreMenus inserts at index 0 while walking the row
     * backwards, so the list keeps row order, and it restores items from the front.
     */
    private final List<ToolbarMenuItem> storeViews = new ArrayList<>();
    /**
     * Caller-supplied popup rows set through setPopupMenuItems; they are shown ahead of the stored
     * items.
     */
    private final List<ListItem> storePopupItems = new ArrayList<>();
    /**
     * The list last passed to addVLinearMenu; removeVLinearMenuItem searches it by item id.
     */
    private List<LinearMenuItem> listMenuItems = new ArrayList<>();

    public VActionMenuViewInternal(Context context, VToolbar parent, VToolbarInternal toolbarInternal){
        // Passing -1 for both style arguments leaves default styling; the fixed id set afterwards
        // makes the container findable by id.
        this(context, null, -1, -1, parent, toolbarInternal);
        this.setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar, VToolbarInternal toolbarInternal) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.toolbarInternal = toolbarInternal;
        this.toolbar = vToolbar;
        initLayout();
        // initLayout runs before layout blocking is explicitly turned off.
        ViewCompatUtils.setLayoutBlocked(this, false);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returns the current child index when the item is already in the row; otherwise clamps
     * maxPosition into the range 0 to childCount. With 3 children, Integer.MAX_VALUE becomes 3
     * (append) and -5 becomes 0. indexOfMenuItem reports 0 for an item whose anchor is not a
     * direct child.
     */
    private int findInsertIndex(int itemId, int maxPosition) {
        int menuIndex = indexOfMenuItem(itemId);
        if (menuIndex >= 0) {
            return menuIndex;
        } else {
            final int childCount = this.getChildCount();
            if (childCount <= maxPosition) {
                maxPosition = childCount;
            } else if (maxPosition < 0) {
                maxPosition = 0;
            }

            return maxPosition;
        }
    }

    private void initLayout() {
        this.setGravity(Gravity.CENTER_VERTICAL);
    }


    /**
     * Returns true only when the item was parked in storeViews instead of the row; false tells the
     * caller to add the view normally. Example with a maximum of 4 and 4 children: a storable new
     * item, with a storable last child that is not 65521, causes the last child to be removed and
     * stored, the 65521 item to be requested, and the new item to be stored, so storeViews gains
     * both in that order.
     */
    private boolean handleOverflowItem(ToolbarMenuItem menuItem) {
        if (!OfficeVersionUtils.isOffice60()) {
            LogUtils2.e(TAG, "Not Office_6_0,Storage menu is not supported.");
            return false;
        }
        if (!toolbar.isUseVToolbarMenuPopupWindow()) {
            return false;
        }
        // One more child than allowed triggers overflow: 4 children with a maximum of 4 gives 5 >
        // 4.
        boolean overflowMenu = getChildCount() + 1 > toolbar.getMaxShowMenuCount();
        // 65521为更多菜单项的id
        boolean isSpecialOverflowItem = menuItem.getItemId() == 65521;
        // The popup is created as soon as overflow looms or the 65521 item arrives, even when that
        // item is then placed in the row, so onClick has a window to show.
        if ((overflowMenu ||isSpecialOverflowItem) && popupWindow == null) {
            popupWindow = new VListPopupWindow(getContext());
            popupWindow.setAnimationDirection(0);
            popupWindow.resetDefaultMargins();
        }
        if (!overflowMenu) {
            return false;
        }
        ToolbarMenuItem lastItemTemp = getLastMenu();
        if (lastItemTemp == null) {
            return false;
        }
        // When the 65521 item itself arrives, the last visible item gives up its slot to it;
        // returning false lets the 65521 item be added to the row.
        if (isSpecialOverflowItem && lastItemTemp.getItemId() != 65521) {
            removeMenuItemView(lastItemTemp.getItemId());
            storeViews.add(lastItemTemp);
            return false;
        }
        // Items that isNotStorable rejects are added to the row even beyond the maximum.
        if (isNotStorable(menuItem)) {
            return false;
        }
        if (lastItemTemp.getItemId() != 65521) {
            // A non-storable last item stays in place and the 65521 item is added after it; a
            // storable one is moved to storeViews first.
            if (isNotStorable(lastItemTemp)) {
                toolbar.addMenuItem(3923, 65521, 65535);
            } else {
                removeMenuItemView(lastItemTemp.getItemId());
                storeViews.add(lastItemTemp);
                toolbar.addMenuItem(3923, 65521, 65535);
            }
        }
        storeViews.add(menuItem);
        return true;
    }

    private boolean isSpecialOverflowItem(ToolbarMenuItem menuItem) {
        // Both the id and the icon resource must match; a null item yields false, so getLastMenu's
        // result can be passed directly.
        return menuItem != null && menuItem.getIconRes() == VToolbarDefaultIconBaseUtils.getInternalResourceStatic(3923, mContext, 14f) && menuItem.getItemId() == 65521;
    }

    private boolean isNotStorable(ToolbarMenuItem menuItem) {
        // Ids 65521, 3873 and 3889, and any item whose anchor is not a VMenuItemView, are never
        // moved into storeViews.
        return menuItem.getItemId() == 65521 || menuItem.getItemId() == 3873 || menuItem.getItemId() == 3889 || !(menuItem.getAnchorView() instanceof VMenuItemView);
    }

    public void onMenuItemChanged(ToolbarMenuItem itemData) {
        // Requests a full refresh regardless of which item changed.
        menuChanged = true;
        updateMenu(true);
    }

    public void onItemsChanged(int startOffset, int itemCount) {
        // Rebalances the stored items for any reported range.
        refreshStoreMenus();
    }


    /**
     * Compares visible items, counting both children and hiddenViews, with the toolbar maximum. At
     * zero, it drops the 65521 item once nothing is stored. Below zero it moves stored items back
     * into the row. Above zero it walks the row from the end, parking storable items until the
     * maximum is reached, and then ensures the 65521 item exists.
     */
    private void refreshStoreMenus() {
        // lastMenu and the two flags are snapshots taken before any changes, and the later checks
        // rely on these snapshots rather than fresh values.
        ToolbarMenuItem lastMenu = getLastMenu();

        boolean isStorePopupItmesEmpty = ArrayUtils.isEmpty(storePopupItems);
        boolean isLastMenuItemSpecialOverflow = isSpecialOverflowItem(lastMenu);

        int handlerMenuCount = getVisibleMenuCount().size() - toolbar.getMaxShowMenuCount();
        if (getChildCount() == 0) {
            return;
        }
        if(handlerMenuCount == 0){
            if (ArrayUtils.isEmpty(storeViews) && isStorePopupItmesEmpty && isLastMenuItemSpecialOverflow) {
                removeMenuItemView(lastMenu.getItemId());
            }
        }else {
            LogUtils2.i(TAG, "refreshStoreMenus: MaxShowMenuCount = " + toolbar.getMaxShowMenuCount() + ", VisibleMenuCount = " + getVisibleMenuCount() + ", handlerMenuCount = " + handlerMenuCount);
            // Example: maximum 4 with 3 visible gives -1. The first stored item is re-added by
            // order; if that empties the store, no caller rows exist and the last item was the
            // 65521 item, that item is removed and the loop ends.
            if (handlerMenuCount < 0) {
                Iterator<ToolbarMenuItem> iterator = storeViews.iterator();
                while (iterator.hasNext()) {
                    ToolbarMenuItem item = iterator.next();
                    iterator.remove();
                    boolean isStoreEmpty = ArrayUtils.isEmpty(storeViews);
                    item.setIcon(item.getIcon()); //对menu重新设置一次icon
                    addStoredMenuItem(item);
                    if (isStorePopupItmesEmpty && isStoreEmpty && isLastMenuItemSpecialOverflow) {
                        removeMenuItemView(lastMenu.getItemId());
                        break;
                    }
                    // Keeps restoring while the row is still below the maximum.
                    if (getVisibleMenuCount().size() - toolbar.getMaxShowMenuCount() != 0){
                        continue;
                    }
                    // At the maximum, the loop continues only when exactly one stored item remains
                    // and the 65521 item was last with no caller rows; removing that item then
                    // frees a slot for the final stored item on the next pass.
                    if (!isStorePopupItmesEmpty || !isLastMenuItemSpecialOverflow || storeViews.size() != 1) {
                        break;
                    }
                    removeMenuItemView(lastMenu.getItemId());
                }

            } else if (handlerMenuCount > 0) {
                // Reversed so the walk starts at the last visible item; removing from this copy
                // shrinks its size toward the maximum without touching the row.
                List<ToolbarMenuItem> items = getVisibleMenuCount();
                Collections.reverse(items);
                Iterator<ToolbarMenuItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ToolbarMenuItem item = iterator.next();
                    if (item == null) {
                        continue;
                    }
                    // Example: maximum 4 with 6 visible removes two storable items, and the size
                    // check then fires. If the last child is not the 65521 item, the current item
                    // is parked when that last child is storable, and the 65521 item is requested.
                    if (items.size() == toolbar.getMaxShowMenuCount()) {
                        ToolbarMenuItem lastMenuItem = getLastMenu();
                        if (lastMenuItem.getItemId() != 65521) {
                            if (!isNotStorable(lastMenuItem)) {
                                iterator.remove();
                                removeMenuItemView(item.getItemId());
                                storeViews.add(0, item);
                            }
                            toolbar.addMenuItem(3923, 65521, 65535);
                        }
                        break;
                    }

                    // The 65521 item is never parked.
                    if (item.getItemId() == 65521) {
                        continue;
                    }

                    // A non-storable item stops trimming, so items in front of it stay in the row
                    // even when over the limit.
                    if (isNotStorable(item)) {
                        break;
                    }
                    iterator.remove();
                    removeMenuItemView(item.getItemId());
                    // Inserting at 0 while walking backwards keeps storeViews in row order.
                    storeViews.add(0, item);
                }
            }
        }
    }

    /**
     * Walks backwards so removeViewAt indexes stay valid, moving every overflow-flagged child
     * other than a viewType 2 action view into hiddenViews. The cast assumes every child carries
     * this class's LayoutParams.
     */
    private void hideExpandedChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.viewType != 2) {
                if (lp.overflow) {
                    removeViewAt(i);
                    hiddenViews.add(view);
                }
            }
        }
    }

    /**
     * Fresh viewType 1 params are built so a restored view re-enters at its order position like a
     * newly added menu item.
     */
    private void addStoredMenuItem(ToolbarMenuItem menuItem) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.menuItem = menuItem;
        params.viewType = 1;
        addViewSorted(menuItem.getAnchorView(), menuItem.getOrder(), params);
    }

    public boolean isSubMenuDisplayed() {
        // Always false.
        return false;
    }

    public void applyStyle(TypedArray typedArray, boolean forceColor) {
        // Only VMenuItemView children are restyled; action views and views held in hiddenViews
        // keep their colors.
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof VMenuItemView) {
                ((VMenuItemView) view).loadStyledColors(typedArray, forceColor);
            }
        }
    }


    /**
     * When locked, the show value is not recorded; the replay from unlockLayout always passes
     * true.
     */
    public void updateMenu(boolean show) {
        if (!this.layoutLocked) {
            if (show) {
                this.pendingRefresh = true;
                this.menuChanged = true;
            }
            updateMenuPresenter(show);
        } else {
            this.pendingLayoutUnlock = true;
        }
    }

    public boolean isOverflowVisible() {
        // Always false.
        return false;
    }

    /**
     * Returns -1 for null, for views that are not direct children, and for views with neither tag
     * data nor item params. The tag takes priority over the LayoutParams item.
     */
    public int getItemIdOf(View view) {
        if (view == null) {
            return -1;
        }
        if (view.getParent() != this) {
            return -1;
        }
        Object data = ViewCompatUtils.getTagValue(view, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if (data instanceof ToolbarMenuItem) {
            return ((ToolbarMenuItem) data).getItemId();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if ((lp instanceof LayoutParams)) {
            LayoutParams myParams = (LayoutParams) lp;
            ToolbarMenuItem menuItem = myParams.getMenuItemData();
            return menuItem != null ? menuItem.getItemId() : -1;
        }
        return -1;
    }

    public ToolbarMenuItem findMenuItemById(int itemId) {
        return VToolbarUtils.getMenuItemImpl(this, itemId);
    }

    /**
     * Returns -1 when no item has this id, but 0 when the item exists and its anchor is not a
     * direct child, because indexOfChild then gives -1.
     */
    public int indexOfMenuItem(int itemId) {
        ToolbarMenuItem menuItem = findMenuItemById(itemId);
        if (menuItem == null) {
            return -1;
        }
        View actionView = menuItem.getAnchorView();
        int index = this.indexOfChild(actionView);
        return index < 0 ? 0 : index;
    }

    public boolean hasVisibleChild() {
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            if (ViewCompatUtils.isViewVisible(ViewCompatUtils.getChildAtIndex(this, i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新动作视图的状态。
     *
     * @param offset 用于决定展开或收起actionview，并计算其宽度
     */
    public void updateActionView(int offset){
        if (!OfficeVersionUtils.isOffice60()) {
            return ;
        }
        updateActionViewState(offset);
        updateExpandedActionView(offset);
    }

    /**
     * Strips menuType 1 items, the ones addVLinearMenu creates, from the row, from the given list
     * and from the popup. A copy from getCurrentMenuItems only drives row removal, while
     * storeViews is edited in place.
     */
    private void removeSubMenuItems(List menus){
        if (ArrayUtils.isEmpty(menus)){
            return;
        }
        Iterator iterator = menus.iterator();
        while (iterator.hasNext()){
            ToolbarMenuItem iTemp = (ToolbarMenuItem) iterator.next();
            if (iTemp == null){
                continue;
            }
            if (iTemp.getMenuType() == 1){
                removeMenuItemView(iTemp.getItemId());
                iterator.remove();
                if (popupWindow != null){
                    popupWindow.removeItemById(iTemp.getItemId());
                }
            }
        }
    }

    /**
     * Rebuilds the items mirrored from the linear menu view. A negative offset is a no-op.
     * Otherwise it closes the popup, strips previous mirrored items from the row and the store,
     * rebalances, and then mirrors the linear menu again if there is room.
     */
    public void updateMenuLayout(int offset){
        if (!OfficeVersionUtils.isOffice60()) {
            return;
        }
        if (!toolbar.isUseVToolbarMenuPopupWindow()) {
            return;
        }
        if (offset < 0){
            return;
        }
        //关闭弹窗
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // 清除上一次添加的linear menu item
        removeSubMenuItems(getCurrentMenuItems());
        // 清除上一次store menu item
        removeSubMenuItems(storeViews);
        // 刷新storemenu
        refreshStoreMenus();

        VLinearMenuView vLinearMenuView = toolbar.getVLinearMenuView();
        if (vLinearMenuView == null) {
            return;
        }
        ResponsiveConfig responsiveConfig = toolbar.getResponsiveState();

        boolean isLandFoldOpened = (responsiveConfig.getScreenMode() == 1 || responsiveConfig.getScreenMode() == 4 )&& (responsiveConfig.getFoldState() == 16);
        boolean isFoldOpened = responsiveConfig.getScreenMode() == 2 && (responsiveConfig.getFoldState() == 1 || responsiveConfig.getFoldState() == 16);
        // Example: offset 8 always mirrors the items into the toolbar; offset 7 mirrors them only
        // when one of the two screen mode and fold state combinations holds.
        boolean isShow = (offset >= 8) || isFoldOpened || isLandFoldOpened;
        // The linear menu view and the mirrored toolbar items are shown exclusively: the view is
        // hidden exactly when its items are mirrored.
        vLinearMenuView.setMenuVisibility(isShow ? GONE : VISIBLE);
        if (isShow) {
            addVLinearMenu(vLinearMenuView.getMenuList());
        }
    }

    private static final String TAG = "VActionMenuViewInternal";

    /**
     * Acts only when the presenter reports an expanded view whose showAsAction has both flags 1
     * and 32. Below offset 4 it collapses; from 4 up it expands and, in width-adapting mode, sizes
     * the view from the offset.
     */
    private void updateExpandedActionView(int offset) {
        View expandedActionView = getMenuPresenter().getExpandedView();
        if (expandedActionView == null) {
            return;
        }
        int showAsAction = getMenuPresenter().getShowAsAction();
        if (!StringUtils.hasFlag(showAsAction, 1)) {
            return;
        }
        if (!StringUtils.hasFlag(showAsAction, 32)) {
            return;
        }
        if (offset < 4) {
            getMenuPresenter().collapseActionView(this);
        } else {
            getMenuPresenter().expandActionView(this);
            if (ActionViewUIMode.Mode.actionViewWidthAdapter(showAsAction)) {
                int size = ViewSizeUtils.getSize(offset, mContext);
                ViewCompatUtils.setViewWidth(expandedActionView, size);
                return;
            }
        }
    }

    /**
     * Builds a fresh list in child order, skipping children that carry no menu item.
     */
    public List<ToolbarMenuItem> getCurrentMenuItems() {
        List<ToolbarMenuItem> items = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            ToolbarMenuItem menuItemImpl = VToolbarUtils.getMenuItemImpl(getChildAt(index));
            ArrayUtils.addIfNotNull(items, menuItemImpl);
        }
        return items;
    }

    public List<ToolbarMenuItem> getAllMenuItem(){
        // Row items come first, then items whose views are held in hiddenViews.
        List<ToolbarMenuItem> toolbarMenuItems = new ArrayList<>();
        ArrayUtils.addAll(toolbarMenuItems, getCurrentMenuItems());
        ArrayUtils.addAll(toolbarMenuItems, getHideMenuItem());
        return toolbarMenuItems;
    }

    public List<ToolbarMenuItem> getHideMenuItem() {
        List<ToolbarMenuItem> items = new ArrayList<>();
        for (int index = 0; index < ArrayUtils.size(hiddenViews); index++) {
            ToolbarMenuItem menuItemImpl = VToolbarUtils.getMenuItemImpl(ArrayUtils.get(hiddenViews, index));
            ArrayUtils.addIfNotNull(items, menuItemImpl);
        }
        return items;
    }

    /**
     * Searches from the end and skips invisible items; returns null when the row has no visible
     * menu item.
     */
    private ToolbarMenuItem getLastMenu() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            ToolbarMenuItem iTemp = VToolbarUtils.getMenuItemImpl(view);
            if (iTemp != null && iTemp.isVisible()) {
                return iTemp;
            }
        }
        return null;
    }


    /**
     * Returns a list, not a count; callers use size(). Hidden views are included, so items
     * displaced by an expanded action view still count toward the maximum.
     */
    private List<ToolbarMenuItem> getVisibleMenuCount() {
        List<ToolbarMenuItem> visibleMenuCount = new ArrayList<>();
        List<ToolbarMenuItem> allMenuItemTemp1 = getAllMenuItem();
        for (ToolbarMenuItem menuTemp:allMenuItemTemp1) {
            if (menuTemp != null && !menuTemp.isVisible()){
                continue;
            }
            visibleMenuCount.add(menuTemp);
        }
        return visibleMenuCount;
    }
    /**
     * Uses the recorded expandedMenuItem; otherwise it takes the first row item that has a
     * collapsed action view and both flags 1 and 32. Example: offset 3 collapses that item, while
     * offset 4 expands it and may set its width from the offset.
     */
    private void updateActionViewState(int offset) {
        ToolbarMenuItem newExpandedMenuItem = expandedMenuItem;
        List<ToolbarMenuItem> currentMenuItems = getCurrentMenuItems();
        if (newExpandedMenuItem == null) {
            for (int index = 0; index < ArrayUtils.size(currentMenuItems); index++) {
                ToolbarMenuItem menuItemImpl = ArrayUtils.get(currentMenuItems, index);
                if (menuItemImpl == null || menuItemImpl.getActionView() == null || menuItemImpl.isActionViewExpanded()) {
                    continue;
                }
                int showAsAction = menuItemImpl.getShowAsAction();
                if (StringUtils.hasFlag(showAsAction, 1) && StringUtils.hasFlag(showAsAction, 32)) {
                    newExpandedMenuItem = menuItemImpl;
                    break;
                }
            }
        }
        if (newExpandedMenuItem == null) {
            return;
        }
        if (offset < 4) {
            newExpandedMenuItem.collapseActionView();
        } else {
            newExpandedMenuItem.expandActionView();
            if (ActionViewUIMode.Mode.actionViewWidthAdapter(newExpandedMenuItem.getShowAsAction())) {
                int size = ViewSizeUtils.getSize(offset, mContext);
                ViewCompatUtils.setViewWidth(newExpandedMenuItem.getActionView(), size);
                return;
            }
        }
    }

    /**
     * Returns false when there are neither stored items nor caller rows, which lets onClick fall
     * through to the regular listener. With caller rows, those rows fill the list first and stored
     * items are appended, so positions below storePopupItems.size() map to caller rows and the
     * rest map to storeViews. popupWindow must already exist.
     */
    private boolean showPopupMenu(View anchor) {
        LogUtils2.e(TAG, "KT_test showPopupMenuItemPopwindow: mStoreViews = " + storeViews.size());
        if (ArrayUtils.isEmpty(storeViews) && ArrayUtils.isEmpty(storePopupItems)){
            return false;
        }
        List<ListItem> listItems = new ArrayList<>();
        for (int i = 0;i < storeViews.size();i++){
            ListItem item = new ListItem();
            ToolbarMenuItem toolbarMenuItem = storeViews.get(i);
            if (toolbarMenuItem != null){
                // A row title is set only from a non-empty content description.
                if (!TextUtils.isEmpty(toolbarMenuItem.getContentDescription())) {
                    item.setTitle(toolbarMenuItem.getContentDescription().toString());
                }
                item.setId(toolbarMenuItem.getItemId());
                item.setIcon(toolbarMenuItem.getIcon());
                item.setUiMode(toolbarMenuItem.getUIMode());
                item.setEnabled(toolbarMenuItem.isEnabled());
                listItems.add(item);
            }
        }
        if (!ArrayUtils.isEmpty(storePopupItems)){
            popupWindow.setItemInfoList(storePopupItems);
            popupWindow.addItems(listItems);
        }else {
            popupWindow.setItemInfoList(listItems);
        }
        popupWindow.setAnchorView(anchor);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils2.e(TAG, "onItemClick: id = " + id);

                // Example: with 2 caller rows, position 3 maps to storeViews.get(1).
                int storePopupItemSize = storePopupItems.isEmpty() ? 0 : storePopupItems.size();
                if (position <= storePopupItemSize - 1) {
                    if (popupItemClickListener != null){
                        popupItemClickListener.onItemClick(parent, view, position, id);
                    }
                } else {
                    ToolbarMenuItem menuItem = storeViews.get(position - storePopupItemSize);
                    // Type 0 items go to the click listener; other types are handed to
                    // removeVLinearMenuItem.
                    if (menuItem.getMenuType() == 0){
                        if (menuItemClickListener != null){
                            menuItemClickListener.onMenuItemClick(menuItem);
                        }
                    }else {
                        removeVLinearMenuItem(menuItem);
                    }
                }
                // 移除本次追加到弹窗中的store menu items
                popupWindow.removeLastItems(listItems.size());
                popupWindow.dismissWithAnimation();
            }
        });
        popupWindow.show();
        return true;
    }

    /**
     * Only animMode 1 animates; any other mode, or a missing anchor, reports the end at once with
     * a null animator. values[0] is the horizontal distance. Expanding fades and scales the anchor
     * from 0 to 1 while items to its left slide from that distance to 0; collapsing reverses both.
     */
    private void animateMenuItems(ToolbarMenuItem item, boolean expand, int animMode, int[] values, onMenuAnimationListener animationListener){
        View actionView = item.getAnchorView();
        if (actionView == null) {
            if (animationListener != null) {
                animationListener.onAnimationEnd(null);
            }
            return;
        }
        switch (animMode) {
            case 1:
                float width = values[0];//左侧菜单的translationX距离
                float[] floats = new float[2];
                if (expand) {
                    floats[0] = width;
                    floats[1] = 0f;
                } else {
                    floats[0] = 0f;
                    floats[1] = width;
                }
                float[] alphaValues;
                if (expand) {
                    alphaValues = new float[]{0f, 1f};
                } else {
                    alphaValues = new float[]{1f, 0f};
                }

                ObjectAnimator alphaValueAnimator = ObjectAnimator.ofFloat(actionView, "alpha", alphaValues);
                // The scale animators reuse the alpha values, so size and opacity change in step.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(actionView, "scaleX", alphaValues);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(actionView, "scaleY", alphaValues);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));

                animatorSet.playTogether(alphaValueAnimator, scaleYAnimator, scaleXAnimator);

                List<ToolbarMenuItem> leftMenuItemList = VToolbarUtils.getLeftMenuList(this, item);
                // Each playTogether call adds to the same set, so every slide starts with the fade
                // and shares its 300 ms duration and curve.
                for (ToolbarMenuItem leftMenuItem : leftMenuItemList) {
                    ObjectAnimator ob2 = ObjectAnimator.ofFloat(leftMenuItem.getAnchorView(), "translationX", floats);
                    animatorSet.playTogether(ob2);
                }
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (int i = 0; i < leftMenuItemList.size(); i++) {
                            ToolbarMenuItem iTemp = ArrayUtils.get(leftMenuItemList, i);
                            if (iTemp != null) {
                                View actionViewTemp = iTemp.getAnchorView();
                                if (actionViewTemp != null) {
                                    ViewCompatUtils.setViewAlpha(actionViewTemp, 0.0f);
                                }
                            }
                        }
                        if (animationListener != null) {
                            animationListener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationCancel(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationRepeat(animation);
                        }
                    }
                });
                animatorSet.start();
                break;
            default:
                if (animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
                break;
        }
    }

    /**
     * Re-inserts every hidden view at the same index, then empties the list so no view can be
     * added twice.
     */
    private void addHiddenViews(int index) {
        for (int i = hiddenViews.size() - 1; i >= 0; i--) {
            View view = hiddenViews.get(i);
            addView(view, index);
        }

        hiddenViews.clear();
    }

    /**
     * Scans from the end and inserts after the last child whose order is not greater than
     * itemOrder; children without items are skipped, and order 65535 appends directly. Example:
     * orders [1,3,5] with 4 inserted gives [1,3,4,5]. An equal order goes after existing equals.
     * An empty row, or no smaller order, gives index 0 because getChildAt(-1) returns null.
     */
    private void addViewSorted(View view, int itemOrder, LayoutParams params) {
        int position;
        for (position = this.getChildCount(); position >= 0; --position) {
            View child = this.getChildAt(position - 1);
            if (child == null) {
                position = 0;
                break;
            }

            if (itemOrder == 65535) {
                break;
            }
            ToolbarMenuItem item = VToolbarUtils.getMenuItemImpl(child);
            if (item == null || item.getOrder() > itemOrder) {
                continue;
            }
            break;
        }
        this.addView(view, position, params);
    }

    /**
     * Items already in the row keep their view and have their title cleared. Items found in the
     * popup are skipped. Others are created as menuType 1 with order 65535 minus the maximum, so
     * 65531 for a maximum of 4. Because addMenuItem runs handleOverflowItem, a new item may land
     * in storeViews instead of the row.
     */
    private void addVLinearMenu(List listMenuList){
        for (int i = 0; i < listMenuList.size(); i++) {
            LinearMenuItem listMenuItem = (LinearMenuItem) listMenuList.get(i);
            int id = listMenuItem.getItemId();
            ToolbarMenuItem menuItem = VToolbarUtils.getMenuItemImpl(this, id);
            boolean inStorePopup = false;

            if (popupWindow != null && popupWindow.findItemById(id) != null){
                inStorePopup = true;
            }
            if (menuItem == null && !inStorePopup) {

                menuItem =  addMenuItem(id, 65535 - toolbar.getMaxShowMenuCount(),listMenuItem.getTitle(),0);
                menuItem.setMenuType(1);
            } else if (menuItem == null) {
                continue;
            } else {
                menuItem.setTitle(null);
            }
            if (listMenuItem.getIcon() == null){
                menuItem.setIconRes(listMenuItem.getIconRes(),toolbarInternal.o());
            }else {
                menuItem.setIconDrawable(listMenuItem.getIcon(), toolbarInternal.o());
            }
            // Falls back to the title when the linear item has no default description.
            menuItem.setContentDescriptionValue(TextUtils.isEmpty(listMenuItem.getDefaultDescription()) ? listMenuItem.getTitle() : listMenuItem.getDefaultDescription());
            FoldableUtils.setViewVisibility(menuItem.getAnchorView(), View.VISIBLE);
            LogUtils2.d(TAG, "addVLinearMenu: Vtoolbar menuItemId = " +id+ ", listMenu = " + listMenuItem + ", Title = " + listMenuItem.getTitle() + " ContentDescription = " + menuItem.getContentDescription());
        }
        listMenuItems = listMenuList;
    }

    /**
     * Every linear item with a matching id is forwarded to the linear menu view for removal.
     */
    private void removeVLinearMenuItem(ToolbarMenuItem menuItem){
        List<LinearMenuItem> allListMenuItems = listMenuItems;
        for (LinearMenuItem i : allListMenuItems) {
            if (i.getItemId() == menuItem.getItemId()){
                toolbar.getVLinearMenuView().removeMenuItem(i);
            }
        }

    }


    /**
     * The lock makes any updateMenu call triggered inside the presenter wait and replay once,
     * after the presenter returns.
     */
    private void updateMenuPresenter(boolean cleared) {
        lockLayout();
        getMenuPresenter().updateMenuView(cleared);
        unlockLayout();
    }

    /**
     * A VMenuItemView answers directly; other views fall back to the item stored in their tag,
     * else null.
     */
    public MenuItem getItemDataAt(int index) {
        View view = getChildAt(index);
        if ((view instanceof VMenuItemView)) {
            return ((VMenuItemView) view).getItemData();
        }
        Object data = ViewCompatUtils.getTagValue(view, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if ((data instanceof MenuItem)) {
            return (MenuItem) data;
        } else {
            return null;
        }
    }

    /**
     * Removes only the view; storeViews and the popup are left untouched, and false means no view
     * matched the id.
     */
    public boolean removeMenuItemView(int itemId){
        View actionView=VToolbarUtils.getMenuItemView(this, itemId);
        if(actionView==null){
            return false;
        }
        removeView(actionView);
        return true;
    }

    /**
     * Returns the first child whose params mark it as viewType 2, or null.
     */
    public View getCurActiveActionView(){
        for (int i = 0; i < getChildCount(); i++) {
            View view = ViewCompatUtils.getChildAtIndex(this, i);
            if (view == null) {
                continue;
            }
            if (!(view.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            if (layoutParams.getViewType() == 2) {

                return view;
            }
        }
        return null;
    }

    /**
     * The replayed updateMenu(true) locks and unlocks again through updateMenuPresenter, so a
     * request deferred during that pass is replayed in turn.
     */
    public void unlockLayout() {
        this.layoutLocked = false;
        if (!this.pendingLayoutUnlock) {
            return;
        }
        this.pendingLayoutUnlock = false;
        updateMenu(true);
    }

    @Override
    public void addView2(View v) {
        expandedActionView = v;
        LayoutParams p = getExpandedActionViewLayoutParams();
        p.overflow = true;
        expandedActionView.setLayoutParams(p);
        int index = findInsertIndex(getMenuPresenter().getMaxWidth(), Integer.MAX_VALUE);
        ViewCompatUtils.addViewCompat(this, expandedActionView, index, p);
        this.requestLayout();
    }

    @Override
    public void removeView2(View v) {
        final int index = indexOfChild(v);
        ViewCompatUtils.removeViewCompat(this, v);

        this.requestLayout();
        expandedActionView = null;
    }

    @Override
    public void addItem(ToolbarMenuItem item) {
        View v = item.getActionView();
        LayoutParams p = getExpandedActionViewLayoutParams();
        p.menuItem = item;
        v.setLayoutParams(p);
        ViewCompatUtils.addViewCompat(this, v, ViewCompatUtils.indexOfChildCompat(this, item.getAnchorView()), p);
        hideExpandedChildren();
        this.requestLayout();
    }


    /**
     * animMode -256 or a missing anchor ends immediately. A positive horizontal translation
     * animates now; otherwise measurement is retried after the next layout pass through post,
     * since the value may not be ready yet.
     */
    public void animateActionView(ToolbarMenuItem item, boolean expand, int animMode, onMenuAnimationListener animationListener) {
        View actionView = item.getAnchorView();
        if (actionView == null || animMode == -256) {
            if (animationListener != null) {
                animationListener.onAnimationEnd(null);
            }
            return;
        }

        int[] values = ViewCompatUtils.getTranslationValues(actionView, 0, 0);
        if(values[0] > 0) {
            animateMenuItems(item, expand, animMode, values, animationListener);
        }else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    int[] valuesTemp = ViewCompatUtils.getTranslationValuesOf(actionView);
                    animateMenuItems(item, expand, animMode, valuesTemp, animationListener);
                }
            });
        }
    }

    @Override
    public void removeItem(ToolbarMenuItem item) {
        final View v = item.getActionView();
        final int index = indexOfChild(v);
        ViewCompatUtils.removeViewCompat(this, v);
        addHiddenViews(index);
        this.requestLayout();
    }

    /**
     * The pending request is cleared only on the unlocked-to-locked transition, so a nested lock
     * keeps a request deferred earlier.
     */
    public void lockLayout() {
        if (!this.layoutLocked) {
            this.layoutLocked = true;
            this.pendingLayoutUnlock = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Also the source of viewType 2 params for expanded action views.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        if (getOrientation() == VERTICAL) {
            return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean result = super.drawChild(canvas, child, drawingTime);

        if (toolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return result;
    }

    @Override
    public List<View> getHiddenViews() {
        return hiddenViews;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllViews() {
        storeViews.clear();
        super.removeAllViews();
    }

    /**
     * Acts only for the item recorded as expanded; the record is cleared only when the presenter
     * reports success.
     */
    public boolean collapseItemActionView(ToolbarMenuItem item) {
        if (expandedMenuItem != item) {
            return false;
        }
        lockLayout();
        boolean result = getMenuPresenter().collapseItemActionView(this, item);
        unlockLayout();
        if (result) {
            expandedMenuItem = null;
        }
        return result;
    }

    /**
     * 尝试收起已经显示的actionview
     * @return true表示可以继续处理后续操作
     */
    public boolean tryCollapseActiveView(){
        View view = getCurActiveActionView();
        if (view == null) {
            return true;
        }
        if (!(view instanceof ExpandableActionView)){
            return true;
        }

        ExpandableActionView actionView = (ExpandableActionView) view;
        if (actionView.isBusy()) {
            return false;
        }
        if (!actionView.canCollapse()) {
            return true;
        }
        // A collapse is started and false is returned, so the action that triggered it is
        // consumed.
        actionView.collapse();
        return false;
    }

    public MenuPresenter getMenuPresenter() {
        return menuPresenter;
    }

    public List<ToolbarMenuItem> getStoreViews() {
        return storeViews;
    }

    public void setMenuPresenter(MenuPresenter presenter) {
        menuPresenter = presenter;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOverflowReserved(boolean overflowReserved) {
        this.overflowReserved = overflowReserved;
    }

    public void setPopupWindowItemClickListener(AdapterView.OnItemClickListener listener) {
        popupItemClickListener = listener;
    }

    /**
     * null or an empty list clears the caller rows; otherwise they are replaced.
     */
    public void setPopupMenuItems(List<ListItem> listItems){
        if (listItems == null || listItems.isEmpty()){
            storePopupItems.clear();
            return;
        }
        ArrayUtils.replaceAll(storePopupItems, listItems);
    }

    /**
     * Runs the presenter's collapseActionView under the layout lock.
     */
    public boolean showOverflowMenu() {
        lockLayout();
        boolean result = getMenuPresenter().collapseActionView(this);
        unlockLayout();
        return result;
    }

    /**
     * The item gets showAsAction -1 and viewType 0 params with full height. The host becomes the
     * click listener only when the view has none of its own. handleOverflowItem may park the item,
     * which is returned either way.
     */
    public ToolbarMenuItem addActionViewItem(int id, int order, View view){
        ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.initWithView(id, order, view, null, toolbarInternal);
        item.setTextGravity(Gravity.CENTER);
        item.setShowAsAction(-1);

        if (!view.hasOnClickListeners()) {
            item.setClickListenerAll(this);
        }
        ViewCompatUtils.clearFocusable(view);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.menuItem = item;
        params.viewType = 0;
        if (!handleOverflowItem(item)) {
            addViewSorted(view, order, params);
        }
        return item;
    }

    /**
     * A default content description is applied when one exists for the id. With large fonts,
     * anchors other than id 3873 lose focusability. handleOverflowItem may park the item in
     * storeViews, but it is returned either way.
     */
    public ToolbarMenuItem addMenuItem(int id, int order, CharSequence title, int showAsAction) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.initWithNewView(id, order, title, toolbarInternal);
        item.setTextGravity(Gravity.CENTER);
        item.setShowAsAction(showAsAction);
        String contentDescription = VToolbarUtils.getMenuItemDefaultContentDees(mContext,id);
        if (StringUtils.isNotEmpty(contentDescription)){
            ViewCompatUtils.setContentDescriptionCompat(item.getAnchorView(),contentDescription);
        }
        item.setClickListenerAll(this);
        if (DensityUtils2.isLargeFont(getContext()) && item.getItemId() != 3873) {
            ViewCompatUtils.clearFocusable(item.getAnchorView());
        }


        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.menuItem = item;
        params.viewType = 1;
        if (!handleOverflowItem(item)) {
            addViewSorted(item.getAnchorView(), order, params);
        }
        return item;
    }

    /**
     * Steps run in order. An active action view is collapsed first, and if collapsing starts or
     * the view is busy the click is consumed. The 65521 item then opens the popup, and if the
     * popup has rows nothing else runs. menuType 1 items are removed from the linear menu, and the
     * listener is called last.
     */
    @Override
    public void onClick(View v) {
        ToolbarMenuItem menuItem = VToolbarUtils.getMenuItemImpl(v);
        if (menuItem == null) {
            return;
        }

        if (!tryCollapseActiveView()) {
            return;
        }

        if (menuItem.getItemId() == 65521 && popupWindow != null && toolbar.isUseVToolbarMenuPopupWindow() && showPopupMenu(menuItem.getAnchorView())) {
            return;
        }
        if (menuItem.getMenuType() == 1) {
            removeVLinearMenuItem(menuItem);
        }
        if (menuItemClickListener == null) {
            return;
        }
        menuItemClickListener.onMenuItemClick(menuItem);
    }

    /**
     * The item is recorded as expanded only when the presenter reports success.
     */
    public boolean expandItemActionView(ToolbarMenuItem item){
        lockLayout();
        boolean result = getMenuPresenter().expandItemActionView(this, item);
        unlockLayout();
        if (result) {
            expandedMenuItem = item;
        }
        return result;
    }

    public boolean hideOverflowMenu() {
        lockLayout();
        // Runs the presenter's expandActionView under the layout lock.
        boolean result = getMenuPresenter().expandActionView(this);
        unlockLayout();
        return result;
    }

    public MenuItem getMenuItemAt(int index) {
        return VToolbarUtils.getMenuItemImpl(getChildAt(index));
    }

    /**
     * viewType 0 marks added action-view items, 1 menu items, and 2 expanded action views;
     * overflow marks children that hideExpandedChildren moves out.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public int viewType = 0;
        public boolean overflow = false;
        public ToolbarMenuItem menuItem;
        public int layoutGravity;
        public boolean expanded;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ToolbarMenuItem getMenuItemData() {
            return menuItem;
        }

        public int getViewType() {
            return viewType;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            // Only this constructor sets layoutGravity; params inflated from attributes leave it
            // at 0.
            layoutGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
    }

    private LayoutParams getExpandedActionViewLayoutParams() {
        LayoutParams params = generateDefaultLayoutParams();
        params.viewType = 2;
        return params;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Collects item ids of children after the first viewType 2 child, skipping later viewType 2
     * children and views without this params class. Example: [A, action view, B, C] gives [id of
     * B, id of C]; children without item data contribute -1.
     */
    public List<Integer> getActiveActionViewEndItemIds() {
        int lastActionViewStartIndex = -1;
        List<Integer> lastActionViewEndItemIds = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            View view = ViewCompatUtils.getChildAtIndex(this, index);
            if (view == null) {
                continue;
            }
            if (view.getLayoutParams() instanceof LayoutParams) {
                LayoutParams currentLayoutParams = (LayoutParams) view.getLayoutParams();
                if (currentLayoutParams.getViewType() == 2) {
                    if (lastActionViewStartIndex >= 0) {
                        continue;
                    }
                    lastActionViewStartIndex = index;
                } else {
                    if (lastActionViewStartIndex >= 0) {
                        lastActionViewEndItemIds.add(getItemIdOf(view));
                    }
                }
            }
        }
        return lastActionViewEndItemIds;
    }
}
