package app.touch;

import android.graphics.drawable.Drawable;

/**
 * One recommended search word: its text, shown as the title, and an optional subtitle and icon
 * (a resource or a drawable).
 */
public class RecommendSearchItem {
    private final String title;
    private String subtitle;
    private int iconResId;
    private Drawable iconDrawable;

    public RecommendSearchItem(String title) {
        this.title = title;
    }

    public String getText() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasIcon() {
        return iconResId != 0 || iconDrawable != null;
    }

    public boolean isIconResource() {
        return iconResId != 0;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }
}
