/*
 * Holds one popup row's data as plain fields read and written through getters and setters, with no
 * checks on any value. bindViews links it to the row currently showing it: the two icon views are
 * kept for later access and the row view takes the selected flag.
 */
package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a popup list: id, title, icons on either side, and its checked, enabled, selected,
 * dot and divider states. setIcon sets the left icon. While shown, it holds the views of its row.
 */
public class ListItem {
    private int id;
    private int index;
    private String title;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private boolean checked;
    /**
     * Rows start enabled; every other flag starts false and every reference null.
     */
    private boolean enabled = true;
    private boolean dividerVisible;
    private int uiMode;
    private boolean selected;
    private boolean dotVisible;
    /**
     * Null until bindViews runs; binding another item does not clear them, so they keep pointing
     * at the row's views after that row shows something else.
     */
    private ImageView leftIconView;
    private ImageView rightIconView;

    public ListItem() {
    }

    public ListItem(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    /**
     * Same as setLeftIcon; the right icon is left as it was.
     */
    public void setIcon(Drawable icon) {
        setLeftIcon(icon);
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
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
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDotVisible() {
        return dotVisible;
    }

    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }

    /**
     * Called when the row's views show this item: they are kept, and the row takes the selected
     * state.
     */
    public void bindViews(ImageView leftIconView, ImageView rightIconView, TextView titleView, View contentView, View itemView) {
        // Only the two icon views are kept; the title, content and row views are not stored.
        this.leftIconView = leftIconView;
        this.rightIconView = rightIconView;
        // Only the selected flag is applied; the checked, enabled, dot and divider states and the
        // icons are not put on the views here.
        itemView.setSelected(selected);
    }
}
