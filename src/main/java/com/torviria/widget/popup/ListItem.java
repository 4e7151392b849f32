package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;

/**
 * One row of a popup list: id, title, icons on either side, and its checked, enabled and divider
 * states. setIcon sets the left icon.
 */
public class ListItem {
    private int id;
    private int index;
    private String title;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private boolean checked;
    private boolean enabled = true;
    private boolean dividerVisible;
    private int uiMode;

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
}
