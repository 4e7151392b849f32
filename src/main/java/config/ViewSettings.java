/*
 * Display settings with fixed constructor defaults, read through getters. level is the only value
 * that can change after construction.
 */
package config;

public class ViewSettings {
    /**
     * Shared instance built when the class loads. The public constructor still allows separate
     * instances, and setLevel on one does not affect another.
     */
    public static ViewSettings instance = new ViewSettings();
    private float maxSize;
    private boolean enabled;
    private int spacing;
    private float scale;
    private float ratio;
    private float offset;
    private int level;
    private boolean showBorder;
    private boolean useCache;

    public ViewSettings() {
        this.enabled = true;
        this.spacing = 17;
        this.showBorder = true;
        this.useCache = true;
        this.level = 0;
        this.maxSize = 60.0F;
        this.scale = 0.5F;
        this.offset = 0.5F;
        this.ratio = 0.8F;
    }

    public float getMaxSize() {
        return this.maxSize;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public float getScale() {
        return this.scale;
    }

    public float getRatio() {
        return this.ratio;
    }

    public float getOffset() {
        return this.offset;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isShowBorder() {
        return this.showBorder;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
