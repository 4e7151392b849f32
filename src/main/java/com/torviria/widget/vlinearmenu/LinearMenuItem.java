package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of a VLinearMenuView: an icon over a title, with an id handed back on click. Type 1
 * marks the "more" entry that opens the overflow popup. The views it is bound to (bindViews) show
 * its enabled and selected state.
 */
public class LinearMenuItem implements menu.MenuItem {
    private final int itemId;
    private Drawable icon;
    private String title;
    private int order;
    private int type;
    private boolean checked;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean tintEnabled = true;
    private boolean textAdjusted;
    private View itemView;
    private View rootView;
    private ImageView iconView;
    private TextView titleView;

    /**
     * The "more" entry; its id is -1.
     */
    public LinearMenuItem(int itemId) {
        this.itemId = itemId;
        this.type = itemId == -1 ? 1 : 0;
    }

    public LinearMenuItem(Drawable icon, String title, int itemId) {
        this.icon = icon;
        this.title = title;
        this.itemId = itemId;
    }

    public static Drawable getIconDrawable(LinearMenuItem item, Context context) {
        return item.icon;
    }

    public void bindViews(View itemView, View rootView, View anchorView, ImageView iconView, TextView titleView) {
        this.itemView = itemView;
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * Applies the state to the views just bound.
     */
    public void onViewBound() {
        setEnabled(enabled);
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getItemId() {
        return itemId;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Items are built from drawables, so there is no resource id.
     */
    public int getIconRes() {
        return 0;
    }

    public int getIconSize() {
        return icon == null ? 0 : icon.getIntrinsicWidth();
    }

    public String getTitle() {
        return title;
    }

    public String getTooltipText() {
        return title;
    }

    /**
     * Read aloud when the title is empty: the icon's description.
     */
    public String getDefaultDescription() {
        return iconView == null || iconView.getContentDescription() == null ? "" : iconView.getContentDescription().toString();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (View view : new View[]{rootView, itemView, iconView, titleView}) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public void setViewSelected(boolean selected) {
        if (itemView != null) {
            itemView.setSelected(selected);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }

    public boolean isTextAdjusted() {
        return textAdjusted;
    }

    public void setTextAdjusted(boolean textAdjusted) {
        this.textAdjusted = textAdjusted;
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
