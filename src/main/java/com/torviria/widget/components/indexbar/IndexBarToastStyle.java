/*
 * Holds the size, position, radius and colors of the index bar toast, reading dimensions lazily
 * through getScaledDimension and caching them. Colors resolve through fallback chains: the
 * background from the theme background, then the custom color, then the ROM default; the text from
 * the custom color, then the fallback, then the theme text color. In each chain 0 means
 * unresolved. refreshColors reloads colors from resources and resets the resolved background so it
 * is recomputed, and the text color is then chosen against that background. Setters report whether
 * the effective value changed.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;

/**
 * 索引条提示框的尺寸与颜色配置
 */
public class IndexBarToastStyle extends BaseThumbConfiguration {
    private int fallbackTextColor;        // 降级字体颜色
    private int textColor;                // 自定义字体颜色
    private int romBackgroundColor;        // 系统默认背景色
    private int themeTextColor;            // 跟随主题字体颜色
    private int backgroundColor;        // 主题背景颜色
    private int customBackgroundColor;    // 自定义背景颜色
    /**
     * Cached results of the fallback chains; 0 means not yet resolved, so a chain is re-run while
     * its result stays 0.
     */
    private int resolvedBackgroundColor;        // 最终生效背景颜色
    private int resolvedTextColor;                // 最终生效字体颜色

    private int width;
    private int height;
    private int radius;
    private int defaultRadius;
    private int cornerType;
    private boolean darkModeEnabled = true;
    /**
     * Integer.MAX_VALUE marks these as unset, so 0 remains a valid offset, unlike width, height
     * and radius, where 0 triggers a resource read.
     */
    private int showX = Integer.MAX_VALUE;
    private int showY = Integer.MAX_VALUE;

    /**
     * Cached after the first non-zero read; a resource that scales to 0 is read again on every
     * call.
     */
    private int getDefaultRadius() {
        if (this.defaultRadius == 0) {
            this.defaultRadius = (int) this.getScaledDimension(R.dimen.vigour_tmbtoast_default_radius);
        }
        return this.defaultRadius;
    }

    /**
     * Loads the resource background only when custom colors are enabled. A usable system theme
     * color goes into themeTextColor; otherwise the ROM background is chosen. Text color is then
     * recomputed assuming a light (not dark) background.
     */
    private void updateBackgroundColor() {
        if (DeviceUtils.isCustomColorEnabled(context)) {
            this.backgroundColor = ColorResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color);
        }

        if (VThemeIconUtils.systemColorEnabled && VThemeIconUtils.getThemeColor(context) != -1) {
            this.themeTextColor = VThemeIconUtils.getThemeColor(context);
        } else {
            int romBgTemp = ColorResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color_rom_15_0);
            // On non-foldable devices with the new-style density, the base background is used
            // instead of the ROM 15 resource, after night-mode adaptation.
            if (!FoldableUtils.isFoldable() && DensityUtils2.isNewStyle(density)) {
                romBgTemp = adaptColor(context, ColorResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color));
            }
            this.romBackgroundColor = romBgTemp;
        }
        updateTextColorForBackground(false);
    }

    private void updateTextColor() {
        if (DeviceUtils.isCustomColorEnabled(context)) {
            this.textColor = ColorResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_text_color);
        }

        // The theme text color is always reset to white here, overwriting any system theme color
        // set earlier.
        this.themeTextColor = Color.parseColor("#FFFFFF");
    }

    public void setShowY(int y) {
        this.showY = y;
    }

    /**
     * Example: with backgroundColor 0 and customBackgroundColor non-zero, the custom color is
     * returned and cached until a setter changes it.
     */
    public int getBackgroundColor() {
        if (this.resolvedBackgroundColor == 0) {
            this.resolvedBackgroundColor = this.backgroundColor;
            if (this.resolvedBackgroundColor == 0) {
                this.resolvedBackgroundColor = this.customBackgroundColor;
                if (this.resolvedBackgroundColor == 0) {
                    this.resolvedBackgroundColor = this.romBackgroundColor;
                }
            }
        }
        return this.resolvedBackgroundColor;
    }

    public int getRadius() {
        if (this.radius == 0) {
            this.radius = getDefaultRadius();
        }
        return this.radius;
    }

    /**
     * setTextColorValue writes the resolved value directly, so this chain only applies while no
     * text color has been set.
     */
    public int getTextColor() {
        if (this.resolvedTextColor == 0) {
            this.resolvedTextColor = textColor;
            if (this.resolvedTextColor == 0) {
                this.resolvedTextColor = fallbackTextColor;
                if (this.resolvedTextColor == 0) {
                    this.resolvedTextColor = themeTextColor;
                }
            }
        }
        return this.resolvedTextColor;
    }

    protected int adaptColor(Context context, int color) {
        // Night-mode mapping applies only while dark mode is enabled for this style and the
        // context reports night mode.
        if (darkModeEnabled && VThemeIconUtils.isNightMode(context)) {
            color = VThemeIconUtils.getNightModeColor(color);
        }
        return color;
    }

    public int getHeight() {
        if (this.height == 0) {
            this.height = (int) this.getScaledDimension(R.dimen.vigour_tmbtoast_height);
        }
        return this.height;
    }

    public int getShowX() {
        if (Integer.MAX_VALUE == this.showX) {
            this.showX = (int) this.getScaledDimension(R.dimen.vigour_tmbtoast_show_x_rom16_0);
        }
        return this.showX;
    }

    public int getShowY() {
        if (Integer.MAX_VALUE == this.showY) {
            this.showY = (int) this.getScaledDimension(R.dimen.vigour_tmbtoast_show_y_rom16_0);
        }
        return this.showY;
    }

    public int getWidth() {
        if (this.width == 0) {
            this.width = (int) this.getScaledDimension(R.dimen.vigour_tmbtoast_width);
        }
        return this.width;
    }

    /**
     * 初始化基础配置（TypedArray 未使用）
     */
    public void applyStyle(Context context, TypedArray ta, float fixedOverlaySize) {
        super.init(context, fixedOverlaySize);
    }

    /**
     * 刷新所有颜色配置
     */
    public void refreshColors() {
        updateTextColor();
        updateBackgroundColor();
        // Resetting the resolved background to 0 forces getBackgroundColor to walk the chain
        // again. If it was already 0, nothing changes and the text color is not recomputed here.
        setBackgroundColor(0, false);
    }

    /**
     * 设置暗黑模式
     */
    public boolean setDarkModeEnabled(boolean darkModeEnabled) {
        // Colors are reloaded only on an actual change; refreshColors runs updateBackgroundColor a
        // second time.
        boolean changed = this.darkModeEnabled != darkModeEnabled;
        if (changed) {
            this.darkModeEnabled = darkModeEnabled;
            updateBackgroundColor();
            refreshColors();
        }
        return changed;
    }

    /**
     * Changing the background also re-picks the text color, black when isDark is set.
     */
    public boolean setBackgroundColor(int background, boolean isDark) {
        boolean changed = background != resolvedBackgroundColor;
        if (changed) {
            resolvedBackgroundColor = background;
            updateTextColorForBackground(isDark);
        }
        return changed;
    }

    /**
     * Replaces the resolved background without touching the text color.
     */
    public boolean setBackgroundColorOnly(int background) {
        boolean changed = background != resolvedBackgroundColor;
        if (changed) {
            resolvedBackgroundColor = background;
        }
        return changed;
    }

    public boolean updateRadius(int cornerType, boolean isFloating) {
        boolean changed = false;
        // Only on large screens, and only while the stored corner type or radius is still 0.
        if (isLargeScreen() && (this.cornerType == 0 || radius == 0)) {
            int defRadius = -1;
            if (DensityUtils2.followsSystemRadius(context)) {
                defRadius = VThemeIconUtils.getSystemRadius(context, 100, isFloating);
            } else {
                // Corner types map to 4, 13 or 17 dp scaled by scale. An unchanged type leaves
                // defRadius at -1, so the radius is kept.
                if (cornerType != this.cornerType) {
                    this.cornerType = cornerType;
                    switch (cornerType) {
                        case 0:
                            defRadius = DipUtils.dipToPixel(4f, scale);
                            break;
                        case 1:
                            defRadius = DipUtils.dipToPixel(13f, scale);
                            break;
                        case 2:
                        case 3:
                            defRadius = DipUtils.dipToPixel(17f, scale);
                            break;
                        default:
                            defRadius = DipUtils.dipToPixel(13f, scale);
                            break;
                    }
                }
            }
            // A negative result means no radius was chosen; an equal one reports no change.
            if (defRadius >= 0 && defRadius != radius) {
                radius = defRadius;
                changed = true;
            }
        }
        return changed;
    }

    public boolean setTextColorValue(int color) {
        boolean isChange = color != resolvedTextColor;
        if (isChange) {
            resolvedTextColor = color;
        }
        return isChange;
    }

    public boolean updateTextColorForBackground(boolean isDark) {
        boolean isChange;
        if (isDark) {
            isChange = setTextColorValue(Color.parseColor("#000000"));
        } else {
            // With the new-style density, a background equal to the adapted compare color gets the
            // light text resource; every other case gets white.
            if (DensityUtils2.isNewStyle(density)) {
                int colorCompare = adaptColor(context, ColorResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color_compare));
                if (getBackgroundColor() == colorCompare) {
                    isChange = setTextColorValue(ColorResUtils.getColor(context, R.color.vigour_tmbtoast_text_color_light));
                } else {
                    isChange = setTextColorValue(Color.parseColor("#ffffff"));
                }
            } else {
                isChange = setTextColorValue(Color.parseColor("#ffffff"));
            }
        }
        return isChange;
    }

    /**
     * The custom color is stored and also becomes the resolved background at once, without
     * re-picking the text color.
     */
    public boolean setCustomBackgroundColor(int customBackgroundColor) {
        if (customBackgroundColor != this.customBackgroundColor) {
            this.customBackgroundColor = customBackgroundColor;
        }
        return setBackgroundColorOnly(customBackgroundColor);
    }

    public void setShowX(int x) {
        this.showX = x;
    }
}
