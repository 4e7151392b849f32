/*
 * Implements the platform MenuItem interface for a custom toolbar. Each item is backed either by a
 * VMenuItemView it creates itself in initWithNewView, or by a caller-supplied view passed to
 * initWithView and kept as fallbackView. Most getters and setters forward to menuItemView when it
 * exists and otherwise to fallbackView, while title, tint, icon resource and animation key are
 * also cached in fields. Changes to visibility, show-as-action flags and action view expansion are
 * reported to the VActionMenuViewInternal taken from the toolbar during init, so an init method
 * must run before those calls. Shortcuts, submenus, action providers, tooltips and the MenuItem
 * click listener are accepted but ignored.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarLottieDrawableUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

public class ToolbarMenuItem implements MenuItem { // NOSONAR
    private final Context context;
    private int itemId;
    private CharSequence title;
    private int order;
    private boolean checkable;
    private boolean checked;
    private Intent intent = null;
    private ColorStateList textColor = null;
    private PorterDuff.Mode iconTintMode;
    private ColorStateList iconTintList = null;
    /**
     * setShowAsAction compares against this value and notifies the menu view only when it actually
     * changes.
     */
    private int showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS; // 显示在orginui工具栏上策略
    private View actionView;
    private MenuItem.OnActionExpandListener mActionExpandListener; // 展开收起时回调
    /**
     * Starts at 0, which equals View.VISIBLE, so the first setVisible(true) sends no
     * onItemsChanged to the menu view.
     */
    private int visibility;// 参照给MenuItem的visibility值
    /**
     * -1 means no resource icon; the drawable and animation setters reset it to -1, and so does
     * switching to text mode.
     */
    private int iconResId = -1;// 用于存储imageResource
    private int position; // 记录menu项原始定义顺序位置
    private CharSequence contentDescription;
    /**
     * Non-null only after setIconAnimation; every other icon setter clears it, and updateLandStyle
     * reads it to decide whether a Lottie refresh is needed.
     */
    private String animationKey = null;
    /**
     * expandActionView and collapseActionView read this to skip repeated calls; only
     * setActionViewExpanded changes it.
     */
    private boolean actionViewExpanded = false;
    private VActionMenuViewInternal menuView;
    private boolean landStyle;
    /**
     * The view passed to initWithView; it supplies enabled, visibility and alpha whenever
     * menuItemView is null, and several setters write to both views.
     */
    private View fallbackView;
    /**
     * Created by initWithNewView; when present it is the source for title, icon, enabled state and
     * visibility.
     */
    private VMenuItemView menuItemView;
    private int menuType; // 1: taken over from the linear menu

    public ToolbarMenuItem(Context context) {
        this.context = context;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public char getAlphabeticShortcut() {
        return '\0';
    }

    @Override
    public CharSequence getContentDescription() {
        // Returns the cached field rather than reading the view, so the value set last through
        // setContentDescriptionValue is returned.
        return getRawContentDescription();
    }

    @Override
    public int getGroupId() {
        // Every item reports the fixed group 1.
        return 1;
    }

    @Override
    public Drawable getIcon() {
        // No field holds the drawable, so without menuItemView this returns null even after
        // setIcon.
        if (menuItemView == null) {
            return null;
        }
        return menuItemView.getIcon();
    }

    @Override
    public ColorStateList getIconTintList() {
        return getRawIconTintList();
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return getRawIconTintMode();
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return '\0';
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // 优先显示视图的值，因为这样才是真实的
        if (menuItemView != null) {
            return menuItemView.getText();
        }
        return title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public CharSequence getTooltipText() {
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return actionViewExpanded;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEnabled() {
        // Reads live view state instead of a field, so a setEnabled call made before any view
        // exists is not remembered.
        if (menuItemView != null) {
            return ViewCompatUtils.isEnabled(menuItemView);
        }
        return ViewCompatUtils.isEnabled(fallbackView);
    }

    @Override
    public boolean isVisible() {
        if (menuItemView != null) {
            return ViewCompatUtils.isVisible(menuItemView);
        }
        return ViewCompatUtils.isVisible(fallbackView);
    }

    @Override
    public MenuItem setActionProvider(ActionProvider provider) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflates against a throwaway LinearLayout so the layout's params are resolved, while
        // attachToRoot false leaves the view unparented.
        View view = LayoutInflater.from(context).inflate(resId, new LinearLayout(context), false);
        setActionView(view);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        actionView = view;
        // Extra bits are ORed in only when the IF_ROOM bit is missing; for example
        // SHOW_AS_ACTION_ALWAYS (2) becomes 2 | 0x21 = 0x23.
        if (!StringUtils.hasFlag(showAsAction, SHOW_AS_ACTION_IF_ROOM)) {
            showAsAction |= 0x21;
        }
        // menuView is assigned only by an init method, so this call needs one of them to have run
        // first.
        menuView.onMenuItemChanged(this);
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public MenuItem setContentDescription(CharSequence contentDescription) {
        return setContentDescriptionValue(contentDescription);
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        ViewCompatUtils.setEnabled(menuItemView, enabled);
        ViewCompatUtils.setEnabled(fallbackView, enabled);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        iconResId = iconRes;
        // Reuses the currently stored landStyle, since MenuItem.setIcon has no parameter for it.
        setIconRes(iconRes, landStyle);
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        setIconDrawable(icon, landStyle);
        return this;
    }

    @Override
    public MenuItem setIconTintList(ColorStateList tint) {
        return setIconTint(tint);
    }

    @Override
    public MenuItem setIconTintMode(PorterDuff.Mode tintMode) {
        return applyIconTintMode(tintMode);
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        mActionExpandListener = listener;
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // Returning early avoids notifying the menu view when the flags are unchanged.
        if (showAsAction == actionEnum) {
            return;
        }
        showAsAction = actionEnum;
        menuView.onMenuItemChanged(this);
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // The mode switch runs first because setUIMode can clear title and the view text;
        // assigning afterwards keeps the new title.
        updateTitleMode(title);
        this.title = title;
        if (menuItemView != null) {
            menuItemView.setText(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        setTitle(ColorResUtils.getString(context, title));
        return this;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Hidden maps to GONE rather than INVISIBLE, so the item gives up its space in the layout.
        setVisibilityValue(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Switches the view to mode 0 when a usable icon arrives, unless it is already in an icon
     * mode; a null icon, an empty key or an invalid resource id leaves the mode untouched.
     */
    private void updateIconMode(Object icon) {
        if (VToolbarUtils.isUIModeIcon(getUIMode())) {
            return;
        }
        if (icon == null) {
            return;
        }
        if (icon instanceof String && StringUtils.isEmpty((String) icon)) {
            return;
        }
        if (icon instanceof Integer && !ColorResUtils.isValidResId(StringUtils.toInt(icon, -1))) {
            return;
        }
        setUIMode(0);
    }

    /**
     * String.valueOf(null) yields "null", which is not empty, so a null title still reaches
     * setUIMode(4).
     */
    private void updateTitleMode(CharSequence charSequence) {
        if (VToolbarUtils.isUIModeTxt(getUIMode())) {
            return;
        }
        if (StringUtils.isEmpty(String.valueOf(charSequence))) {
            return;
        }
        setUIMode(4);
    }

    /**
     * Prefers the parent of menuItemView and falls back to the parent of fallbackView; if neither
     * is attached, nothing is requested.
     */
    private void requestLayoutIfAttached() {
        if (menuItemView != null && menuItemView.getParent() != null) {
            menuItemView.getParent().requestLayout();
        } else {
            if (fallbackView != null && fallbackView.getParent() != null) {
                fallbackView.getParent().requestLayout();
            }
        }
    }

    public MenuItem setTintFollowsSystem(boolean followsSystemEnable) {
        if (menuItemView != null) {
            menuItemView.setCustomMenuTintFolllowSystemColor(followsSystemEnable);
        }
        return this;
    }

    public MenuItem setTextGravity(int gravity) {
        if (menuItemView != null) {
            menuItemView.setGravity(gravity);
        }
        return this;
    }

    /**
     * Clearing animationKey stops updateLandStyle and getAnimationKey from treating the item as
     * animated; without a view only the id and flag are kept, and the drawable is resolved later
     * by nothing here.
     */
    public MenuItem setIconRes(int iconRes, boolean landStyle) {
        this.landStyle = landStyle;
        updateIconMode(iconRes);
        iconResId = iconRes;
        animationKey = null;
        if (menuItemView != null) {
            // Any running animation is stopped first so a previous Lottie icon does not keep
            // playing under the new drawable.
            menuItemView.stopIconAnimation();
            Drawable newDrawable = VToolbarSymbolIconUtils.get().getDrawableForId(context, iconRes, true);
            menuItemView.setIcon(newDrawable);
        }
        return this;
    }

    public MenuItem setIconDrawable(Drawable drawable, boolean landStyle) {
        this.landStyle = landStyle;
        updateIconMode(drawable);
        iconResId = -1;// 由于设置imagedrawable,则不需要保存icon resource
        animationKey = null;
        if (menuItemView != null) {
            menuItemView.stopIconAnimation();
            menuItemView.setIcon(drawable);
        }
        return this;
    }

    /**
     * loopCount is passed straight to the view and not stored, so later refreshes cannot replay
     * it.
     */
    public MenuItem setIconAnimation(String key, int loopCount, boolean landStyle) {
        this.landStyle = landStyle;
        updateIconMode(key);
        iconResId = -1;
        animationKey = key;
        if (menuItemView != null) {
            menuItemView.stopIconAnimation();
            menuItemView.setLottieIcon(animationKey, loopCount, landStyle);
        }
        return this;
    }

    /**
     * 设置图标着色，着色模式未设置时默认使用SRC_IN
     */
    public MenuItem setIconTint(ColorStateList list) {
        iconTintList = list;
        if (iconTintMode == null) {
            iconTintMode = PorterDuff.Mode.SRC_IN;
        }
        // applyIconTint assigns both fields again and then tints the view if one exists.
        applyIconTint(list, iconTintMode);
        return this;
    }

    /**
     * 设置指定的图标着色。
     * 着色没有应用在actionView上！
     *
     * @param tint     着色
     * @param tintMode 着色模式
     */
    public MenuItem applyIconTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        // The tint is cached even when no view exists, but it reaches the icon only through
        // menuItemView.tintIcon.
        iconTintList = tint;
        iconTintMode = tintMode;
        if (menuItemView != null) {
            menuItemView.getIcon();
        }
        if (menuItemView != null) {
            menuItemView.tintIcon(iconTintList, iconTintMode);
        }
        return this;
    }

    /**
     * Keeps the current tint list, which may still be null, and changes only the mode.
     */
    public MenuItem applyIconTintMode(PorterDuff.Mode tintMode) {
        iconTintMode = tintMode;
        applyIconTint(iconTintList, tintMode);
        return this;
    }

    public MenuItem clearIconTint() {
        // The cached tint and text color are reset only when a view exists; without one the fields
        // keep their values.
        if (menuItemView != null) {
            iconTintMode = null;
            iconTintList = null;
            textColor = null;
            menuItemView.refreshSystemColor();
        }
        return this;
    }

    public void setMenuCustomIconSize(int menuCustomIconSize) {
        if (menuItemView != null) {
            menuItemView.stopIconAnimation();
            menuItemView.setMenuCustomIconSize(menuCustomIconSize);
        }
    }

    /**
     * 设置item原始定义顺序号
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Text mode drops the icon resource and animation key, and icon mode drops the title and view
     * text; the mode itself lives only in menuItemView, so getUIMode returns -1 without a view.
     */
    public void setUIMode(int mode) {
        if (VToolbarUtils.isUIModeTxt(mode)) {
            iconResId = -1;
            animationKey = null;
        } else if (VToolbarUtils.isUIModeIcon(mode)) {
            title = null;
            if (menuItemView != null) {
                menuItemView.setText(null);
            }
        }
        if (menuItemView != null)
            menuItemView.setCurMenuViewUIMode(mode);
    }

    /**
     * MenuItem.setOnMenuItemClickListener is ignored, so this is how clicks get handled, on both
     * backing views.
     */
    public MenuItem setClickListenerAll(View.OnClickListener listener) {
        ViewCompatUtils.setOnClickListener(menuItemView, listener);
        ViewCompatUtils.setOnClickListener(fallbackView, listener);
        return this;
    }

    public MenuItem setTextColorList(ColorStateList list) {
        textColor = list;
        if (menuItemView != null) {
            menuItemView.setTextColor(list);
        }
        return this;
    }

    /**
     * Views are updated and a layout is requested on every call, but the menu view hears about it
     * only when the cached visibility changes.
     */
    public MenuItem setVisibilityValue(int val) {
        ViewCompatUtils.setVisibility(menuItemView, val);
        ViewCompatUtils.setVisibility(fallbackView, val);
        requestLayoutIfAttached();

        if (visibility != val) {
            visibility = val;
            if (menuView != null) {
                menuView.onItemsChanged(itemId, val);
            }
        }
        return this;
    }

    /**
     * Starts the icon animation on the view; resetView is its counterpart that stops it.
     */
    public MenuItem invalidateView() {
        if (menuItemView == null) {
            return this;
        }
        menuItemView.startIconAnimation();
        return this;
    }

    public MenuItem resetView() {
        if (menuItemView == null) {
            return this;
        }
        menuItemView.stopIconAnimation();
        return this;
    }

    /**
     * A valid resource icon is refreshed by setting the view's current drawable again; otherwise a
     * non-empty animation key triggers a land-style Lottie update, and a plain drawable is left as
     * it is.
     */
    public void updateLandStyle(boolean landStyle) {
        this.landStyle = landStyle;
        if (menuItemView != null) {
            if (ColorResUtils.isValidResId(getIconRes())) {
                //刷新旧方式icon view
                menuItemView.setIcon(menuItemView.getIcon());
            }else if (!StringUtils.isEmpty(animationKey)) {
                VToolBarLottieDrawableUtils.updateLottieDrawableLandstyle(menuItemView, getAnimationKey(), isLandStyle());
            }
        }
    }

    public float getViewAlpha() {
        if (menuItemView != null) {
            return ViewCompatUtils.getAlpha(menuItemView);
        }
        return ViewCompatUtils.getAlpha(fallbackView);
    }

    public MenuItem setAlphaValue(float alphaVal) {
        // Clamped to the range 0 to 1, so 1.3 becomes 1.0 and -0.2 becomes 0.
        alphaVal = Math.min(Math.max(alphaVal, 0f), 1.0f);
        ViewCompatUtils.setAlpha(menuItemView, alphaVal);
        ViewCompatUtils.setAlpha(fallbackView, alphaVal);
        return this;
    }

    public MenuItem setContentDescriptionValue(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        ViewCompatUtils.setContentDescription(menuItemView, contentDescription);
        ViewCompatUtils.setContentDescription(fallbackView, contentDescription);
        return this;
    }

    @Override
    public boolean collapseActionView() {
        // With no action view there is nothing to collapse, so the method reports success.
        boolean collapse = true;
        if (actionView != null) {
            if (!isActionViewExpanded()) {
                return true;
            }
            // A listener returning false vetoes the collapse before the menu view is asked.
            if (mActionExpandListener != null && !mActionExpandListener.onMenuItemActionCollapse(this)) {
                return false;
            }
            collapse = menuView.collapseItemActionView(this);
        }
        return collapse;
    }

    public CharSequence getRawContentDescription() {
        return contentDescription;
    }

    public int getIconRes() {
        return iconResId;
    }

    @Override
    public boolean expandActionView() {
        // Fails when there is no action view, when it is already expanded, or when the listener
        // vetoes; otherwise the menu view decides the result.
        if (!hasActionView()) {
            return false;
        }

        if (isActionViewExpanded()) {
            return false;
        }

        // Call the listener
        if (mActionExpandListener != null) {
            if (!mActionExpandListener.onMenuItemActionExpand(this)) {
                return false;
            }
        }
        return menuView.expandItemActionView(this);
    }

    public ColorStateList getRawIconTintList() {
        return iconTintList;
    }

    public PorterDuff.Mode getRawIconTintMode() {
        return iconTintMode;
    }

    public String getAnimationKey() {
        return animationKey;
    }

    public int getUIMode() {
        return menuItemView == null ? -1 : menuItemView.getCurMenuViewUIMode();
    }

    /**
     * 1 for an item the toolbar took over from its linear menu, 0 for its own.
     */
    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getShowAsAction() {
        return showAsAction;
    }

    public ColorStateList getTextColorList() {
        return textColor;
    }

    /**
     * Prefers menuItemView, then fallbackView, and returns null when neither exists.
     */
    public View getAnchorView() {
        if (menuItemView != null) {
            return menuItemView;
        }
        return fallbackView != null ? fallbackView : menuItemView;
    }

    public boolean hasActionView() {
        return actionView != null;
    }

    /**
     * Returns at once if an action view has been set. It records the given view as fallbackView,
     * tags it with this item so the item can be found from the view, and gives the view itemId as
     * its id only when it has none and itemId is positive; itemId 0 leaves it at -1.
     */
    public MenuItem initWithView(int itemId, int order, View view, CharSequence title,
            VToolbarInternal toolbar) {
        MenuItem item = this;
        if (actionView != null) {
            return item;
        }
        this.menuView = (VActionMenuViewInternal) toolbar.getMenuLayout();
        fallbackView = view;
        this.order = order;
        this.itemId = itemId;
        item.setTitle(title);
        ViewCompatUtils.setTag(view, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        if (fallbackView != null && fallbackView.getId() == -1) { //补救方案：原生的子view给设置id，其他情况需要业务后续自己设置
            if (this.itemId > 0) {
                fallbackView.setId(this.itemId);
            }
        }
        return item;
    }

    /**
     * Runs once per item, guarded by menuItemView, and hands this item to the new VMenuItemView so
     * the view can call back into it; id assignment follows the same rule as initWithView.
     */
    public MenuItem initWithNewView(int itemId, int order, CharSequence title,
            VToolbarInternal toolbar) {
        MenuItem item = this;
        if (menuItemView != null) {
            return item;
        }
        this.menuView = (VActionMenuViewInternal) toolbar.getMenuLayout();
        menuItemView = new VMenuItemView(context, toolbar, this);
        this.order = order;
        this.itemId = itemId;
        ViewCompatUtils.setTag(menuItemView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        item.setTitle(title);
        if (menuItemView != null && menuItemView.getId() == -1) { //补救方案：原生的子view给设置id，其他情况需要业务后续自己设置
            if (this.itemId > 0) {
                menuItemView.setId(this.itemId);
            }
        }
        return item;
    }

    public boolean isLandStyle() {
        return landStyle;
    }

    public boolean isMenuItemViewActive() {
        if (menuItemView == null) {
            return false;
        }
        // True only while the view's icon animation is running; false without a view.
        return menuItemView.isAnimationRunning();
    }

    public MenuItem refreshMenuView() {
        if (menuItemView != null) {
            menuItemView.refreshSystemColor();
        }
        return this;
    }

    // 记录展开状态并同步到菜单布局参数，随后刷新菜单
    public void setActionViewExpanded(boolean expanded) {
        actionViewExpanded = expanded;
        ViewGroup.LayoutParams layoutParams = getAnchorView().getLayoutParams();
        if (layoutParams instanceof VActionMenuViewInternal.LayoutParams) {
            ((VActionMenuViewInternal.LayoutParams) layoutParams).expanded = expanded;
        }
        menuView.updateMenu(false);
    }
}
