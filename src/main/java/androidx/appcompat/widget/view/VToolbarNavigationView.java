/*
 * The toolbar navigation control, built on the check-box frame with a VToolbarNavigationBackView
 * as its default child. Icons are loaded by resource id, preferring the toolbar's symbol drawable
 * and otherwise using the plain resource. Tint comes either from an explicit ColorStateList or
 * from a theme color resource resolved from style attributes. Every theme callback from the base
 * frame rebuilds that tint and applies it through setIconTint. Minimum sizes for the normal and
 * landscape styles are read once at construction and applied through applyLayoutSize.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

import symbol.SymbolIconHelper;

/**
 * @Description: 导航按钮控件
 */
public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox<VToolbarNavigationBackView> {
    private int navigationIconResId = 0;
    /**
     * Set after the base constructor returns, so they are still null while the base constructor
     * builds the child view through createChildView.
     */
    private Context context2;
    private int minWidth = 0;
    private int minHeight = 0;
    private int landMinWidth = 0;
    private int landMinHeight = 0;

    /**
     * It is still null when the base constructor calls createChildView, so a scale type takes
     * effect only through setNavigationIconScaleType afterwards.
     */
    private ImageView.ScaleType navigationIconScaleType;

    private ColorStateList dynamicIconTint;
    /**
     * A color resource id, resolved later into a ColorStateList by each theme callback.
     */
    private int iconColor;
    private ColorStateList iconTintList;
    private Drawable navigationIconDrawable; /*图标*/
    private final VToolbar toolbar2;

    public VToolbarNavigationView(Context context, VToolbar toolbar) {
        super(context, toolbar, R.attr.vToolbarNavigationButtonStyle, 0);
        this.context2 = context;
        this.toolbar2 = toolbar;
        this.setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        initView();
    }

    private void initView() {
        // applyStyleAttributes does not recycle an array it is given, so this method recycles it
        // after reading the sizes.
        TypedArray a = context2.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        applyStyleAttributes(a, false);
        int[] navigationMinWidthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar2);
        minWidth = navigationMinWidthHeight[0];
        minHeight = navigationMinWidthHeight[1];
        a.recycle();
        int[] navigationMinWidthHeightLand = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar2);
        landMinWidth = navigationMinWidthHeightLand[0];
        landMinHeight = navigationMinWidthHeightLand[1];
    }

    /**
     * An explicit tint from setNavigationIconTint always wins. The theme tint is used only when
     * the current icon maps to a valid internal resource, so other custom icons keep their own
     * colors.
     */
    private void setIconTint(@ColorInt final ColorStateList iconTint) {
        final int navigationIconResource = VToolBarDefaultIcon.getInternalResource(navigationIconResId, context2, toolbar2.getRomVersion());
        if (iconTintList != null) {
            applyIconTintMode(iconTintList, PorterDuff.Mode.SRC_IN);
        } else if (ColorResUtils.isValidResId(navigationIconResource) && iconTint != null) {
            applyIconTintMode(iconTint, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams(final View child) {
        // The child fills the frame, so applyLayoutSize's minimum size decides the touch area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public VToolbarNavigationBackView createChildView() {
        VToolbarNavigationBackView vToolbarNavigationBackView = new VToolbarNavigationBackView(getContext(), null, R.attr.vToolbarNavigationButtonStyle, 0);
        vToolbarNavigationBackView.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        // Clears any tint from the style, so only applyIconTintMode sets the icon's tint.
        vToolbarNavigationBackView.setImageTintList(null);
        if (navigationIconScaleType != null) {
            vToolbarNavigationBackView.setScaleType(navigationIconScaleType);
        }
        return vToolbarNavigationBackView;
    }

    @Nullable
    public Drawable getNavigationIcon() {
        if (childView == null) {
            return null;
        }
        return ((VToolbarNavigationBackView) childView).getDrawable();
    }

    public void refreshNavigationIcon() {
        if (childView == null) {
            return;
        }
        FoldableUtils.setViewMode(childView, 0);
        setNavigationIcon(navigationIconResId);
    }

    /**
     * With a null array it obtains and recycles its own array; a caller's array is left for the
     * caller to recycle. notifyChange controls whether the new color is pushed right away or waits
     * for the next theme callback.
     */
    public void applyStyleAttributes(final TypedArray a, final boolean notifyChange) {
        boolean typedArrayIsNull = a == null;
        TypedArray a2 = typedArrayIsNull ? context2.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0) : a;
        int tintResId = a2.getResourceId(R.styleable.VNavigationView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        tintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(toolbar2, tintResId);
        iconColor = DeviceUtils.getGlobalIdentifier(context2, tintResId, toolbar2.isApplyGlobalTheme(),
                "window_Title_Color_light", "color", "vivo");
        if (typedArrayIsNull) {
            a2.recycle();
        }
        if (notifyChange) {
            VToolbarUtils.refreshSystemColor(context2, toolbar2, this);
        }
    }

    public void setNavigationIconTint(@Nullable ColorStateList tint, PorterDuff.Mode mode) {
        this.iconTintList = tint;
        applyIconTintMode(iconTintList, mode);
    }

    public void applyIconTintMode(ColorStateList tint, PorterDuff.Mode mode) {
        if (childView == null) {
            return;
        }
        // Symbol drawables are tinted directly and given the button's current drawable state so
        // the right state color shows. Other drawables use the ImageView tint, which is reassigned
        // only when the value differs by reference.
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(navigationIconDrawable)) {
            SymbolIconHelper.getInstance().setTint(navigationIconDrawable, 0, tint);
            navigationIconDrawable.setState(((VToolbarNavigationBackView) childView).getDrawableState());
            navigationIconDrawable.invalidateSelf();
        } else {
            if (((VToolbarNavigationBackView) childView).getImageTintList() != tint) {
                ((VToolbarNavigationBackView) childView).setImageTintList(tint);
            }
            if (((VToolbarNavigationBackView) childView).getImageTintMode() != mode) {
                ((VToolbarNavigationBackView) childView).setImageTintMode(mode);

            }
        }
    }

    /**
     * The chosen minimum size is also copied as an exact width and height onto both cached
     * children, including a check box that is not currently shown.
     */
    public void applyLayoutSize(final boolean landStyle) {
        ViewCompatUtils.setMinimumSize(this, landStyle ? landMinWidth : minWidth, landStyle ? landMinHeight : minHeight);
        ViewCompatUtils.setWidthHeight(checkBoxView, getMinimumWidth(), getMinimumHeight());
        ViewCompatUtils.setWidthHeight(childView, getMinimumWidth(), getMinimumHeight());
    }

    @Override
    public void setMyDynamicColor() {
        ColorStateList myDynamicColor = ColorStateList.valueOf(VThemeIconUtils.getThemeColor(
                context2, VThemeIconUtils.themeMainColorKey, VThemeIconUtils.themeMainColorDefault));
        setIconTint(myDynamicColor);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        dynamicIconTint = ViewCompatUtils.getColorStateList(context2, iconColor);
        setIconTint(dynamicIconTint);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        // The previous drawable is dropped first, so an invalid id or a missing child leaves no
        // stale drawable for tinting.
        navigationIconDrawable = null;
        this.navigationIconResId = resId;
        if (childView == null) {
            return;
        }
        // An invalid id clears the image but keeps the id. refreshNavigationIcon will try it again
        // later.
        if (!ColorResUtils.isValidResId(resId)) {
            ((VToolbarNavigationBackView) childView).setImageDrawable(null);
            return;
        }
        navigationIconDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context2, resId);
        if (!VToolbarSymbolBaseUtils.isSymbolDrawable(navigationIconDrawable)) {
            navigationIconDrawable = ColorResUtils.getDrawable(context2, resId);
        }
        ((VToolbarNavigationBackView) childView).setImageDrawable(navigationIconDrawable);
        // Colors are refreshed only when the icon maps to an internal resource, which matches the
        // condition setIconTint uses for theme tints.
        final int navigationIconResource = VToolBarDefaultIcon.getInternalResource(navigationIconResId, context2, toolbar2.getRomVersion());
        if (navigationIconResource != 0) {
            VToolbarUtils.refreshSystemColor(context2, toolbar2, this);
        }
    }

    public void setNavigationIconScaleType(final ImageView.ScaleType scaleType) {
        this.navigationIconScaleType = scaleType;
        if (childView == null) {
            return;
        }
        ((VToolbarNavigationBackView) childView).setScaleType(navigationIconScaleType);
    }

    @Override
    public void setSystemColorByDayModeRom14(@ColorInt final int[] vTitleColor) {
        dynamicIconTint = ViewCompatUtils.getColorStateList(context2, iconColor);
        setIconTint(dynamicIconTint);
    }

    @Override
    public void setSystemColorNightModeRom14(@ColorInt final int[] vTitleColor) {
        dynamicIconTint = ViewCompatUtils.getColorStateList(context2, iconColor);
        setIconTint(dynamicIconTint);
    }

    @Override
    public void setSystemColorRom13AndLess(@ColorInt float colorPrimaryIndex) {
        dynamicIconTint = ViewCompatUtils.getColorStateList(context2, iconColor);
        setIconTint(dynamicIconTint);
    }

    @Override
    public void setViewDefaultColor() {
        dynamicIconTint = ViewCompatUtils.getColorStateList(context2, iconColor);
        setIconTint(dynamicIconTint);
    }
}
