/*
 * Loads the symbol icons used by the search view and toolbar through SymbolIconHelper, with a
 * resource id as fallback, and decides when the large-icon layout applies. The load methods stop
 * early when the resource id is invalid or the target view is null, and the search and slide
 * loaders also when the icon is editable. The search icon gets a day or night palette and is
 * returned and passed to the listener; the emphasize icon is put straight into the view; the slide
 * icon only goes to the listener, after the view's visibility is set from shouldUseLargeIcon. One
 * lazily created shared instance carries iconMode, which picks the slide icon's symbol type.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import android.util.DisplayMetrics;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ScreenWidthUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import symbol.SymbolIconHelper;

public final class SearchIconLoader {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static SearchIconLoader instance = null;

    /**
     * Fixed at class load: 4 on foldable devices, otherwise 5. It is both the size passed to every
     * icon builder and the width-level threshold in shouldUseLargeIcon.
     */
    public static final int iconSize = FoldableUtils.isFoldable() ? 4 : 5;

    public static int modeNormal = 0, modeSlide = 1;

    /**
     * -1 matches neither mode constant, so until it is set to modeSlide loadSlideIcon uses the
     * search-view symbol type.
     */
    public int iconMode = -1;
    
    public static SearchIconLoader getInstance() {
        if (instance == null) {
            synchronized (SearchIconLoader.class) {
                if (instance == null) {
                    instance = new SearchIconLoader();
                }
            }
        }
        return instance;
    }

    private SearchIconLoader() {
    }

    /**
     * 根据屏幕宽度档位和显示密度判断是否使用大图标
     */
    public static boolean shouldUseLargeIcon(Context context) {

        if (context != null && DensityUtils2.isSupported(context)) {
            int mConfigurationDpWidth = ScreenWidthUtils.getWidthLevel(context);

            float currentDensity = context.getResources().getDisplayMetrics().density;
            float actualDensity = DisplayMetrics.DENSITY_DEVICE_STABLE / 160f;

            // && binds before ||: large icons apply at width level iconSize or above, or one level
            // below when current density is at least 1.1 times the stable one. Example with
            // iconSize 5: level 4 with density 3.5 against a stable 480 dpi (3.0) gives about
            // 1.17, so true; level 4 at 3.0 gives 1.0, so false.
            boolean useLargeIcon = mConfigurationDpWidth >= iconSize || mConfigurationDpWidth >= iconSize - 1 && currentDensity / actualDensity >= 1.1f;

            return useLargeIcon;
        }
        return false;
    }

    public static boolean isValidDrawable(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        // A non-null drawable passes only if the helper recognises it as a symbol drawable.
        return SymbolIconHelper.getInstance().isSymbolDrawable(drawable);
    }

    /**
     * 加载并使用主题色替换搜索图标
     *
     * @param context      上下文
     * @param iconView     图标指向的 ImageView 对象
     * @param iconID       符号图标 ID
     * @param needReplace  是否需要替换颜色
     * @param color        替换后的颜色
     * @param isEditable   是否可编辑
     * @param loadListener 加载监听器
     * @return Drawable 或 null
     */
    public Object loadSearchIcon(Context context, ImageView iconView, int iconID, boolean needReplace, int color, boolean isEditable, IconLoadListener loadListener) {

        if (isEditable) {
            return null;
        }
        if (!ColorResUtils.isResIdValid(iconID)) {
            return null;
        }
        if (iconView == null) {
            return null;
        }

        String localColorStr = "palette/black#40%_black#8%_black#8%";
        // Night mode swaps in the second palette string; otherwise the first one is used.
        if (VThemeIconUtils.isNightMode(context)) {
            localColorStr = "palette/white#50%_white#15%_white#15%";
        }

        SymbolIconHelper.Builder sp = new SymbolIconHelper.Builder().setSymbolType(SymbolType.VSEARCHVIEW_ICON).
                setCode(1061022).
                setColorPalette(localColorStr).
                setFallback(iconID).
                setTintEnable(true).
                setSize(iconSize);

        Drawable drawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(context, sp);
        boolean isIconLoadSuccessful = SearchIconLoader.isValidDrawable(drawable);
        // The optional recolor happens before the listener runs, so it receives the final tint;
        // the drawable is not set on iconView, which is only checked for null.
        if (drawable != null && isIconLoadSuccessful) {
            if (needReplace) {
                SymbolIconHelper.getInstance().setColorMode(drawable, 2);
                SymbolIconHelper.getInstance().setTint(drawable, 0, color);
            }
            if (loadListener != null) {
                loadListener.onIconLoaded(drawable);
            }
            return drawable;
        }

        return null;
    }

    public Drawable loadEmphasizeIcon(Context context, ImageView iconView, int iconID) {

        if (!ColorResUtils.isResIdValid(iconID)) {
            return null;
        }
        if (iconView == null) {
            return null;
        }

        SymbolIconHelper.Builder sp = new SymbolIconHelper.Builder()
                .setSymbolType(SymbolType.VTOOLBAR_EMPHASIZE_ICON).setSize(iconSize).setTintEnable(true)
                .setCode(1073247)
                .setColorType(ColorType.ICON_G2).setFallback(iconID).setEmphasize(true);

        Drawable drawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(context, sp);
        // Unlike the other loaders this one tests only for null, not isValidDrawable, and sets the
        // result on the view itself.
        if (drawable == null) {
            return null;
        }
        iconView.setImageDrawable(drawable);
        return drawable;
    }

    /**
     * 加载搜索图标，并按屏幕情况设置图标的可见性
     *
     * @param context      上下文
     * @param iconView     图标指向的 ImageView 对象
     * @param iconID       符号图标 ID
     * @param needReplace  是否需要替换颜色
     * @param color        替换后的颜色
     * @param isEditable   是否可编辑
     * @param loadListener 加载监听器
     */
    public void loadSlideIcon(Context context, ImageView iconView, int iconID, boolean needReplace, int color, boolean isEditable, IconLoadListener loadListener) {

        if (isEditable) {
            return;
        }

        if (!ColorResUtils.isResIdValid(iconID)) {
            return;
        }
        if (iconView == null) {
            return;
        }

        SymbolType symbolType = (iconMode == modeSlide ? SymbolType.VTOOLBAR_ICON_SLIDE : SymbolType.VSEARCHVIEW_ICON);

        SymbolIconHelper.Builder sp = new SymbolIconHelper.Builder().setSymbolType(symbolType).
                setCode(1060873).
                setFallback(iconID).
                setTintEnable(true).
                setSize(iconSize);

        // The color is fixed in the builder, either the given color at index 0 or the ICON_G5
        // color type, rather than tinted after loading as in loadSearchIcon.
        if (needReplace) {
            sp.setColor(0, color);
        } else {
            sp.setColorType(ColorType.ICON_G5);
        }

        Drawable drawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(context, sp);

        if (!SearchIconLoader.isValidDrawable(drawable)) {
            return;
        }

        // Visibility is set before the listener runs, and the view is hidden whenever the
        // large-icon layout applies; the drawable itself reaches only the listener.
        ViewCompatUtils.setVisibility(iconView, SearchIconLoader.shouldUseLargeIcon(context) ? View.GONE : View.VISIBLE);

        if (loadListener != null) {
            loadListener.onIconLoaded(drawable);
        }
    }

    public interface IconLoadListener {
        void onIconLoaded(Drawable drawable);
    }

}
