/*
 * Mutable entry for one share target, identified by the key passed to the constructor; key has no
 * setter, so it stays fixed for the object's life. Title, subtitle, image, summary, checked state,
 * icon and badge count are set afterwards. Only title, subtitle, image, key and checked can be
 * read back through this class.
 */
package com.evmerel.calendar.shareevent;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ShareItem {
    private String title;
    private String subtitle;
    private Bitmap image;
    private String summary;
    private String key;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;
    private Drawable icon;
    private int badgeCount;

    public ShareItem( String key) {
        this.key = key;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
