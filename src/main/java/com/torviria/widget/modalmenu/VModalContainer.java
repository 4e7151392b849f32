/*
 * A LinearLayout that becomes a rounded, blurred, elevated modal panel once a layout setter turns
 * modal mode on, and goes back to a full-size plain container on resetLayout. The corner radius
 * comes from the system fillet setting, the ROM version and maxFilletLevel. applyCornerRadius
 * pushes that radius to both the outline corner and the blur corner, and it runs again whenever
 * the laid-out size changes. The layout setters rewrite the margin layout params, while onMeasure
 * caps the size to maxWidth and maxHeight only while modal mode is on. Any bounds change triggers
 * shadow setup through the layout change listener.
 */
package com.torviria.widget.modalmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.CornerUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.FilletUtils;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.PixelUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomUtils;

import java.lang.reflect.Method;

import blur.BlurCallback;
import blur.CornerRadii;
import blur.CornerSize;

public class VModalContainer extends LinearLayout {

    /**
     * Radius last applied to the corners and blur. resetLayout sets it to 0, so the next enabling
     * call sees a change unless the computed radius is also 0.
     */
    private int cornerRadius;
    /**
     * Gates both the corner updates in updateCornerRadius and the size caps in onMeasure. The
     * three layout setters set it and resetLayout clears it.
     */
    private boolean modalEnabled;
    private boolean needsUpdate;
    /**
     * Highest system fillet level that computeLevelCornerRadius honours; a higher level steps down
     * one at a time until it fits.
     */
    private int maxFilletLevel = 3;

    // 最近一次布局时自身的宽高
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    private boolean blurEnable = true;
    private boolean blurFlag = false;
    private boolean useAltBlur = false;

    /**
     * Read only by setModalLayout, at its next call: 1 anchors the panel to start and top, and any
     * other value clears gravity.
     */
    private int type = 0;

    private int smallScreenType = 0;

    /**
     * Pixel caps that onMeasure applies while modal; loaded from resources in the constructor and
     * replaceable through the setters.
     */
    private int maxWidth;
    private int maxHeight;

    private int verticalMargin;

    public VModalContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VModalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VModalContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs while modalEnabled is still false, so it computes a radius but applies nothing; the
        // first layout setter does the real update.
        updateCornerRadius();
        VersionUtils.setComponentVersion(this, "6.1.0.2");

        maxWidth = ResUtils.getDimensionPixelSize(context, R.dimen.torviria_modal_max_width_rom14_0);
        maxHeight = ResUtils.getDimensionPixelSize(context, R.dimen.torviria_modal_max_height_rom14_0);
        verticalMargin = ResUtils.getDimensionPixelSize(context, R.dimen.torviria_modal_vertical_margin_rom14_0);

        // Sets up the shadow whenever the view's bounds move or resize.
        addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Priority order: if fillets are disabled, the dialog radius is used. With the system fillet
     * on, ROM 14 and above use the level table, and ROM 13 uses the system radius only at level 0.
     * Every other case keeps the dialog default.
     */
    private int computeCornerRadius(Context context, int MaxFilletLevel) {

        // 默认直接取dialog的值，优先级最低
        int Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);

        if (FilletUtils.isFilletDisabled()) {
            Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
        } else if (VThemeIconUtils.isSystemFilletEnabled()) {
            // 若ROM版本不低于 ROM14.0, 按系统圆角等级取值
            if (RomUtils.getRomVersion(context) >= 14) {
                int level = VThemeIconUtils.getSystemFilletLevel();
                // A level of -1 means no level is reported, so the level-2 size is used.
                if (level != -1) {
                    Radius = computeLevelCornerRadius(context, level, MaxFilletLevel);
                } else {
                    Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
                }
            } else if (RomUtils.getRomVersion(context) >= 13) {
                int level = VThemeIconUtils.getSystemFilletLevel();
                // A nonzero level keeps the dialog radius; at level 0 the system radius is used
                // unless it reports -1.
                if (level != 0) {
                    Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
                } else {
                    int systemRadius = VThemeIconUtils.getSystemFilletRadius();
                    if (systemRadius != -1) {
                        Radius = systemRadius;
                    }
                }
            }
        }
        return Radius;
    }

    /**
     * Maps levels 0 to 3 onto the level_1 to level_4 sizes and any other level onto level_2. A
     * level above MaxFilletLevel recurses one level down; for example, level 3 with a max of 1
     * goes 3, 2, 1 and returns the level_2 size. Level 0 is never clamped.
     */
    private int computeLevelCornerRadius(Context context, int level, int MaxFilletLevel) {
        int Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
        switch (level) {
            case 0:
                Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_1_rom14_0);
                break;
            case 1:
                Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
                if (level > MaxFilletLevel) {
                    Radius = computeLevelCornerRadius(context, level - 1, MaxFilletLevel);
                }
                break;
            case 2:
                Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_3_rom14_0);
                if (level > MaxFilletLevel) {
                    Radius = computeLevelCornerRadius(context, level - 1, MaxFilletLevel);
                }
                break;
            case 3:
                Radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_4_rom14_0);
                if (level > MaxFilletLevel) {
                    Radius = computeLevelCornerRadius(context, level - 1, MaxFilletLevel);
                }
                break;
            default:
                break;
        }
        return Radius;
    }

    private void applyCornerRadius() {
        // Keeps the view corners and the blur layer on the same radius; the blur layer is only
        // touched while blur is enabled.
        CornerUtils.applyCorner(this, cornerRadius);
        if (blurEnable) {
            BlurUtils.updateBlurCorner(this, this.cornerRadius);
        }
    }

    private void updateCornerRadius() {
        int newRadius = computeCornerRadius(getContext(), maxFilletLevel);
        // Reapplies only when modal and when the radius actually changed, so repeated calls cost
        // just a resource lookup.
        if (modalEnabled && cornerRadius != newRadius) {
            cornerRadius = newRadius;
            applyCornerRadius();
        }
    }

    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skips layout passes where all four edges are unchanged.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                applyElevation();
                needsUpdate = true;
            }
        }
    };

    private void applyElevation() {
        try {
            // 通过反射设置光源参数
            if (RomUtils.getSystemRomVersion() >= 14) {
                Method mLightSourceGeometry = View.class.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method mLightSourceAlpha = View.class.getMethod("setLightSourceAlpha", float.class, float.class);
                setElevation(208.0f);
                mLightSourceGeometry.setAccessible(true);
                mLightSourceGeometry.invoke(this, 0.0f, 0.0f, 10000.0f, 2650.0f);
                mLightSourceAlpha.setAccessible(true);
                mLightSourceAlpha.invoke(this, 0.0f, 0.13f);
                invalidate();
            } else {
                setElevation(PixelUtils.dpToPx(12));
                setOutlineSpotShadowColor(Color.parseColor("#80000000"));
            }
        } catch (Exception e) {
            setElevation(PixelUtils.dpToPx(12));
            setOutlineSpotShadowColor(Color.parseColor("#80000000"));
            LogUtils2.error("VModalMenu/VModalContainer", "setLightSourceGeometry error = " + e.toString());
        }
    }

    /**
     * Requires MarginLayoutParams, like every layout setter here; any other params type makes the
     * cast throw. Only the height changes.
     */
    public void setLayoutHeight(int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Sets radius 0 and applies it directly, because updateCornerRadius would skip once modal mode
     * is off. The view then fills the parent with no margins, and the onMeasure caps stop
     * applying.
     */
    public void resetLayout() {
        modalEnabled = false;
        cornerRadius = 0;
        applyCornerRadius();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Turns modal mode on and adds the resource vertical margin at top and bottom, keeping the
     * current width, height and side margins.
     */
    public void setMarginLayout() {
        modalEnabled = true;
        updateCornerRadius();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = verticalMargin;
        layoutParams.bottomMargin = verticalMargin;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Places the panel by size plus left and top margins; right and bottom margins are zeroed so
     * they cannot shift it. Gravity is set only when the params are LinearLayout params, and it
     * reads type at this moment.
     */
    public void setModalLayout(int width, int height, int leftMargin, int topMargin) {
        modalEnabled = true;
        updateCornerRadius();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            if (type == 1) {
                ((LayoutParams) getLayoutParams()).gravity = Gravity.START | Gravity.TOP;
            } else {
                ((LayoutParams) getLayoutParams()).gravity = Gravity.NO_GRAVITY;
            }
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Docks the panel at the bottom at full width with a fixed 1000-pixel height. Margins keep
     * their previous values, and the onMeasure height cap still applies.
     */
    public void setBottomSheetLayout() {
        modalEnabled = true;
        updateCornerRadius();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            ((LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 1000;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.debug("VModalMenu/VModalContainer", "onConfigurationChanged newConfig = " + newConfig);
        // Recomputes the radius for the new configuration, then rebuilds the blur with the current
        // blurEnable value.
        updateCornerRadius();
        setBlurEnable(blurEnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the cached size makes the first layout after reattaching reapply the corners,
        // even if the size is unchanged.
        layoutWidth = 0;
        layoutHeight = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 判断自身尺寸是否变化
        if (layoutHeight != (b - t) || layoutWidth != (r - l)) {
            layoutHeight = (b - t);
            layoutWidth = r - l;
            applyCornerRadius();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While modal, a spec size at or above the cap becomes an EXACTLY spec of the cap. A width
        // of 1200 with maxWidth 900 measures at exactly 900, while 800 passes through with its
        // original mode.
        if (modalEnabled) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width >= maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }
            if (height >= maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBlurEnable(boolean enabled) {
        // Clears the old blur and creates a new one using the cornerRadius at call time; later
        // radius changes reach the blur through applyCornerRadius.
        blurEnable = enabled;
        CornerSize mCornerSizeTopStart = new CornerSize(cornerRadius);
        CornerRadii cornersRadius = new CornerRadii();
        cornersRadius.setCornerSize(mCornerSizeTopStart);
        BlurUtils.clearBlur(this);
        if (useAltBlur) {
            BlurUtils.setBlurWithMode(this, 6, cornersRadius, true, blurEnable, NightModeUtils.isNightMode(getContext()), blurFlag, false, 1, new BlurCallback() {
                @Override
                public void onResult(boolean isDarkMode) {
                    // In light mode a solid resource background color is set; in dark mode the
                    // background is left unchanged.
                    if (!isDarkMode) {
                        setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
                    }
                }
            });
        } else {
            BlurUtils.setBlur(this, 6, cornersRadius, true, blurEnable, NightModeUtils.isNightMode(getContext()), false, new BlurCallback() {
                @Override
                public void onResult(boolean isDarkMode) {
                    if (!isDarkMode) {
                        setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
                    }
                }
            });
        }
    }

    public void setMaxFilletLevel(int maxFilletLevel) {
        // Recomputes only when the level changes, and the new radius still applies only while
        // modal mode is on.
        if (this.maxFilletLevel != maxFilletLevel) {
            this.maxFilletLevel = maxFilletLevel;
            updateCornerRadius();
        }
    }

    /**
     * Takes effect at the next measure pass; no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSmallScreenType(int smallScreenType) {
        this.smallScreenType = smallScreenType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
