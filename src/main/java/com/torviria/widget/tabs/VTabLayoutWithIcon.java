/*
 * Combines a VTabLayout with a horizontal row of up to three optional action icons at its end
 * edge, and paints one shared background and bottom divider behind both. initView builds the tab
 * layout and the icon row, which starts hidden. The constructor calls it only when attrs is
 * non-null, and every other method dereferences the child views it creates, so it must run first.
 * The visibility setters show or hide single icons and the row, and the blur, background-color and
 * card-style calls recolor one gradient layer of a LayerDrawable background. Collapse offsets from
 * the coordinator drive the tabs' collapse progress and scale the icons between their collapsed
 * and expanded widths. Accessibility delegates share a timestamp so the tab layout can react when
 * focus moves from an icon to a tab within 20 ms, and hover targets are registered for the icons
 * only on pads.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VectorDrawableColorUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.PreferenceHelper;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.WeekEvent;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VTabLayoutWithIcon extends RelativeLayout implements coordinator.CoordinatorChild, collapsing.CollapsingListener {
    private final StringBuilder textBuilder;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    /**
     * Drawable resource ids of the three icons. onConfigurationChanged re-decodes and recolors an
     * icon only when its id is non-zero and the icon is visible.
     */
    private int firstIconDrawableResId;
    private int secondIconDrawableResId;
    private int thirdIconDrawableResId;
    private LinearLayout rightLinearLayout;
    private int firstIconPaddingEnd;
    private int firstIconPaddingEndLandscape;
    private float expandIconWidth;
    private boolean isVos;
    private Context context;
    private boolean isPad;
    private int iconFillColor;
    private VTabLayout tabLayout;
    /**
     * Per-icon maps from color-string keys to colors. setIconDrawableWithColors overwrites every
     * value with the current fill color before recoloring, so only the keys matter between calls.
     */
    private HashMap firstIconColorMap;
    private HashMap secondIconColorMap;
    private HashMap thirdIconColorMap;
    private boolean embedToolBar;
    private int backgroundColorResId;
    private boolean cardStyle;
    /**
     * Read back from the tab layout in initView. The value 10 selects wrap-content tab width, the
     * expand/collapse icon widths instead of the single sub-icon width, and, under isRom16Style, a
     * fixed icon height.
     */
    protected int tabLayoutType = 10;
    private int titleTabPadding;
    private int iconPaddingLandscape;
    private int iconPaddingStartEnd;
    private int titlePaddingStartEnd;
    private int backgroundDrawableResId;
    private float collapseIconWidth;
    private int uiMode;
    private int lastOrientation;
    /**
     * elapsedRealtime stamp taken when an icon loses accessibility focus, or 0. The icon delegates
     * write it and the tab layout's delegate reads it and resets it.
     */
    private long accessibilityEventTime;
    /**
     * Requested blur state. It starts true only when system blur is enabled and blur is supported,
     * and it is re-applied whenever uiMode changes.
     */
    private boolean blurEnabled;
    private final Paint dividerPaint;
    /**
     * The same CollapsingItem instance is configured and returned on every updateCollapsingItem
     * call.
     */
    collapsing.CollapsingItem offsetBehavior;

    /**
     * Divider thickness in pixels, chosen per style in initView. onDraw skips the divider when
     * this is 0 or less, or taller than the view.
     */
    private float dividerHeight = 0;
    /**
     * 默认情况是显示分割线
     */
    private boolean showDivider = true;
    /**
     * Resolved to a color again on every alpha change, so the divider follows the current theme.
     */
    private int dividerColorResId;
    private HoverEffect hoverEffect;
    /**
     * Captured once in initView. While false, setCoordinatorOffsetChanged ignores every offset.
     */
    private boolean isCollapsingTabLayout;

    public VTabLayoutWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.accessibilityEventTime = 0;
        this.isPad = false;
        // Blur starts enabled only if both the system setting and device support allow it;
        // setBlurEnable applies this value at the end of initView.
        this.blurEnabled = (PreferenceHelper.isSystemBlurEnabled(this.getContext()) && PreferenceHelper.isBlurSupported());
        this.firstIconColorMap = new HashMap();
        this.secondIconColorMap = new HashMap();
        this.thirdIconColorMap = new HashMap();
        this.textBuilder = new StringBuilder();
        this.embedToolBar = false;
        this.cardStyle = false;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.offsetBehavior = new collapsing.CollapsingItem();
        // All later resource lookups use this wrapped context rather than the one passed in.
        this.context = ResMapManager.byRomVer(context);
        this.isPad = DeviceUtils.isApplyGlobalTheme(this.context);
        this.isVos = DensityUtils2.isVosStyle();
        // With null attrs, initView is skipped and the tab layout, icons and icon row stay null.
        // Otherwise the plain "style" attribute picks the tab style, and the title style is used
        // when that attribute is absent.
        if (attrs != null) {
            int attr = attrs.getAttributeResourceValue((String) null, "style", R.style.Vigour_Widget_VTabLayout_Title);
            this.initView(attr);
        }
    }

    public void initView(int titleTabLayoutStyle) {
        // The orientation is stored first because getTabMinHeight, called further down, is given
        // it.
        this.lastOrientation = this.context.getResources().getConfiguration().orientation;
        this.tabLayout = new VTabLayout(this.context, null, 0, titleTabLayoutStyle);
        this.tabLayout.setId(R.id.vigour_tabLayout);
        // The container is hidden from accessibility while the tab layout is exposed, so services
        // walk the tabs and icons rather than announcing the wrapper.
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.tabLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompatUtils.attachToParent(this.tabLayout, this);
        this.isCollapsingTabLayout = this.tabLayout.isCollapsingTabLayout();
        // tabLayoutType must be known before the layout params and updateIconSizes below, because
        // both branch on it.
        this.tabLayoutType = this.tabLayout.getTabLayoutType();
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("VTabLayoutWithIcon", "initView isCollapsingTabLayout:" + this.isCollapsingTabLayout + ", mTabLayoutType:" + this.tabLayoutType);
        }
        RelativeLayout.LayoutParams linearLayoutParam;
        // For type 10 the tabs wrap their content (-2 is WRAP_CONTENT). For any other type they
        // take the full width (-1 is MATCH_PARENT) up to the icon row.
        if (this.tabLayoutType == 10) {
            linearLayoutParam = new RelativeLayout.LayoutParams(-2, -2);
        } else {
            linearLayoutParam = new RelativeLayout.LayoutParams(-1, -2);
        }
        linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        // The tab layout's own color, blur and background are cleared so that the container's
        // background and blur are the only surface; this container recolors it through
        // updateBackgroundColor.
        this.tabLayout.setBackgroundColorResId(0);
        this.tabLayout.setFollowSystemBackgroundColor(false);
        this.tabLayout.setBlurEnable(false);
        this.tabLayout.setBackground(null);
        this.backgroundDrawableResId = DensityUtils2.isVos5Style() ? R.drawable.torviria_vtablayout_background_solid_vos5_0 : R.drawable.torviria_vtablayout_background_solid_rom13_0;
        // Divider height is picked from three dimensions: the vos style one first, else the pad
        // one, else the default. It is stored as a float for onDraw.
        this.dividerHeight = (float) (DensityUtils2.isVosStyle() ? ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_vos5_0) : (WeekEvent.isPad() ? ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_pad_rom15_0) : ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_divider_height_rom13_5)));
        this.dividerColorResId = DeviceUtils.getThemeResId(this.context, R.color.torviria_vtablayout_divider_color_rom13_0, this.isPad, "vigour_tmbsel_text_color_light", "color", "vivo");
        this.addView(this.tabLayout, linearLayoutParam);
        this.uiMode = this.context.getResources().getConfiguration().uiMode;
        // The assignment inside the condition keeps cardStyle in step with the tab layout and
        // picks the matching background color resource.
        if (this.cardStyle = this.tabLayout.isCardStyle()) {
            this.backgroundColorResId = R.color.torviria_vtablayout_bg_card_color_rom13_0;
        } else {
            this.backgroundColorResId = R.color.torviria_vtablayout_bg_color_rom13_0;
        }
        // Example: a tab minimum height of 40 dp at density 3 gives 120 px, and with 6 px top and
        // bottom padding the icon row is 132 px tall.
        int iconMinHeight = DensityUtils.dp2px(this.tabLayout.getTabMinHeight(this.lastOrientation));
        int rightLinearLayoutHeight = this.tabLayout.getPaddingTop() + iconMinHeight + this.tabLayout.getPaddingBottom();
        // The chained assignments give titleTabPadding and titlePaddingStartEnd the same value,
        // and likewise iconPaddingLandscape and iconPaddingStartEnd.
        this.titleTabPadding = this.titlePaddingStartEnd = ColorResUtils.getDimensionPixelSize(this.context, DensityUtils2.isVosStyle() ? R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0 : R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        this.iconPaddingLandscape = this.iconPaddingStartEnd = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        // Must run after tabLayoutType is read and before the icon layout params are built,
        // because they take their width from expandIconWidth.
        updateIconSizes();
        this.firstIconPaddingEnd = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_first_icon_padding_end);
        this.firstIconPaddingEndLandscape = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);
        this.rightLinearLayout = new LinearLayout(this.context);
        this.rightLinearLayout.setVisibility(View.GONE);
        this.rightLinearLayout.setId(R.id.right_linear_layout);
        this.rightLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rightLinearLayoutParam = new RelativeLayout.LayoutParams(-2, rightLinearLayoutHeight);
        // The end margin subtracts the title padding from the icon padding, for example 16 - 12 =
        // 4 px. It is negative if the title padding is larger.
        rightLinearLayoutParam.rightMargin = (WeekEvent.isPad() ? this.firstIconPaddingEndLandscape : this.firstIconPaddingEnd) - this.titlePaddingStartEnd;
        this.rightLinearLayout.setGravity(DensityUtils2.isRom16Style(this.context) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        // The rule is added to the same params object passed to addView above, so the tabs end
        // where the icon row starts instead of running under it.
        linearLayoutParam.addRule(RelativeLayout.START_OF, R.id.right_linear_layout);
        this.iconFillColor = ColorResUtils.getColor(this.context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
        RelativeLayout.LayoutParams firstIconLayoutParam;
        this.firstIcon = new ImageView(this.context);
        ViewCompatUtils.applyIconDefaults(this.firstIcon);
        this.firstIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.firstIcon.setId(R.id.vigour_first_icon);
        this.firstIcon.setVisibility(GONE);
        // iconMinHeight is reused here as the icon height: the row height by default, or a fixed
        // dimension for type 10 under isRom16Style.
        iconMinHeight = rightLinearLayoutHeight;
        if (DensityUtils2.isRom16Style(this.context) && this.tabLayoutType == 10) {
            iconMinHeight = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }
        // The icon width is expandIconWidth truncated to int. Collapsing shrinks icons through
        // view scale, never through this width.
        firstIconLayoutParam = new RelativeLayout.LayoutParams((int) this.expandIconWidth, iconMinHeight);
        this.firstIcon.setMaxWidth(iconMinHeight);
        this.secondIcon = new ImageView(this.context);
        ViewCompatUtils.applyIconDefaults(this.secondIcon);
        this.secondIcon.setId(R.id.vigour_second_icon);
        this.secondIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.secondIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams secondIconLayoutParam = new RelativeLayout.LayoutParams((int) this.expandIconWidth, iconMinHeight);
        this.thirdIcon = new ImageView(this.context);
        ViewCompatUtils.applyIconDefaults(this.thirdIcon);
        this.thirdIcon.setId(R.id.vigour_third_icon);
        this.thirdIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.thirdIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams thirdIconLayoutParam = new RelativeLayout.LayoutParams((int) this.expandIconWidth, iconMinHeight);
        // Icons are added third, second, first into a horizontal row, so the first icon sits at
        // the row's end, next to the parent's end edge.
        this.rightLinearLayout.addView(this.thirdIcon, thirdIconLayoutParam);
        this.rightLinearLayout.addView(this.secondIcon, secondIconLayoutParam);
        this.rightLinearLayout.addView(this.firstIcon, firstIconLayoutParam);
        ViewCompatUtils.attachToParent(rightLinearLayout, this);
        this.firstIcon.setFocusable(true);
        this.secondIcon.setFocusable(true);
        this.thirdIcon.setFocusable(true);
        rightLinearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        // Aligning the row's bottom to the tab layout's bottom keeps the icons level with the tabs
        // when the tab layout is taller.
        rightLinearLayoutParam.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM, R.id.vigour_tabLayout);
        this.addView(this.rightLinearLayout, rightLinearLayoutParam);
        // Each icon stamps the shared time when it loses accessibility focus, and the tab layout's
        // delegate reads that stamp to detect a focus handoff.
        this.trackAccessibilityTime(this.firstIcon);
        this.trackAccessibilityTime(this.secondIcon);
        this.trackAccessibilityTime(this.thirdIcon);
        this.setupAccessibilityDelegate(this.tabLayout);
        this.tabLayout.setHoverEffect(this.hoverEffect);
        // Applies the initial background. When blur is not in effect on a non-pad device, this
        // paints the solid color chosen above.
        this.setBlurEnable(this.blurEnabled);
    }

    private void updateIconSizes() {
        // For types other than 10, both widths come from the same dimension. updateIconScale's
        // ratio is then always target/expand = 1, so icons do not shrink.
        if (this.tabLayoutType != 10) {
            this.expandIconWidth = ColorResUtils.getDimension(this.context, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
            this.collapseIconWidth = ColorResUtils.getDimension(this.context, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
        } else {
            this.expandIconWidth = ColorResUtils.getDimension(this.context, isVos ? R.dimen.torviria_vtablayout_expand_icon_width_vos7_0 : R.dimen.torviria_vtablayout_expand_icon_width_rom16_0);
            this.collapseIconWidth = ColorResUtils.getDimension(this.context, isVos ? R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0 : R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0);
        }
    }

    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Converts using the system display density, not the view's context. For example, 96 px at
     * density 3.0 gives 32 dp, and Math.round sends 1.5 dp up to 2.
     */
    private int pxToDp(int pxValue) {
        float d = Resources.getSystem().getDisplayMetrics().density;
        return Math.round((float) pxValue / d);
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the stored orientation is updated here; the sizes computed from orientation in
        // initView are not rebuilt.
        if (this.lastOrientation != newConfig.orientation) {
            this.lastOrientation = newConfig.orientation;
        }

        // A uiMode change, such as switching night mode, re-resolves theme colors. uiMode is
        // stored last, so a later configuration change with the same uiMode skips all of this.
        if (this.uiMode != newConfig.uiMode) {
            // Re-running the blur setup repaints the solid background from backgroundColorResId
            // under the new theme when blur is not in effect.
            this.setBlurEnable(this.blurEnabled);
            this.iconFillColor = ColorResUtils.getColor(this.context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            if (this.firstIcon != null && this.firstIcon.getVisibility() == View.VISIBLE && this.firstIconDrawableResId != 0) {
                this.setIconDrawableWithColors(this.firstIconDrawableResId, this.firstIconColorMap, this.iconFillColor, this.firstIcon);
            }

            if (this.secondIcon != null && this.secondIcon.getVisibility() == View.VISIBLE && this.secondIconDrawableResId != 0) {
                this.setIconDrawableWithColors(this.secondIconDrawableResId, this.secondIconColorMap, this.iconFillColor, this.secondIcon);
            }

            if (this.thirdIcon != null && this.thirdIcon.getVisibility() == View.VISIBLE && this.thirdIconDrawableResId != 0) {
                this.setIconDrawableWithColors(this.thirdIconDrawableResId, this.thirdIconColorMap, this.iconFillColor, this.thirdIcon);
            }

            // setBlurEnable above may have painted a background again, so an embedded toolbar's
            // cleared background and zero margin are restored.
            if (this.embedToolBar) {
                this.setEmbedToolBar(true);
            }

            this.uiMode = newConfig.uiMode;
        }

    }

    public VTabLayout getVTabLayout() {
        return this.tabLayout;
    }

    @Deprecated
    public View getMaskView() {
        return null;
    }

    /**
     * Takes a View visibility constant and compares it with the current one. The early return
     * skips redundant hover and row updates when nothing changes.
     */
    public void setFirstIconVisible(int isVisible) {
        if (this.firstIcon.getVisibility() == isVisible) {
            return;
        }
        ViewCompatUtils.setVisibility(this.firstIcon, isVisible);
        this.updateHoverTarget(this.firstIcon);
        this.updateIconsVisibility();
    }

    public void setSecondIconVisible(int isVisible) {
        if (this.secondIcon.getVisibility() == isVisible) {
            return;
        }
        ViewCompatUtils.setVisibility(this.secondIcon, isVisible);
        this.updateHoverTarget(this.secondIcon);
        this.updateIconsVisibility();
    }

    public void setThirdIconVisible(int isVisible) {
        if (this.thirdIcon.getVisibility() == isVisible) {
            return;
        }
        ViewCompatUtils.setVisibility(this.thirdIcon, isVisible);
        this.updateHoverTarget(this.thirdIcon);
        this.updateIconsVisibility();
    }

    /**
     * 三个图标都不可见时隐藏右侧图标容器，否则显示。
     */
    private void updateIconsVisibility() {
        boolean isFirstIconVisible = ViewCompatUtils.isVisible(this.firstIcon);
        boolean isSecondIconVisible = ViewCompatUtils.isVisible(this.secondIcon);
        boolean isThirdIconVisible = ViewCompatUtils.isVisible(this.thirdIcon);
        if (!isFirstIconVisible && !isSecondIconVisible && !isThirdIconVisible) {
            ViewCompatUtils.setVisibility(this.rightLinearLayout, GONE);
        } else {
            ViewCompatUtils.setVisibility(this.rightLinearLayout, View.VISIBLE);
        }
    }

    public void setBlurEnable(boolean isBlur) {
        this.blurEnabled = isBlur;

        // The helper reports through the callback whether blur actually took effect. Only on
        // non-pad devices, and only when it did not, is a solid color painted from
        // backgroundColorResId.
        PreferenceHelper.applyBlur(this, 2, false, isBlur, this.isPad, false, 1, isEnableBlur -> {
            if (!isPad) {
                if (!isEnableBlur) {
                    updateBackgroundColor(ColorResUtils.getColor(this.context, backgroundColorResId));
                }
            }
        });
    }

    public void setBlurEnabled(boolean isBlur) {
        this.setBlurEnable(isBlur);
    }

    /**
     * One alpha drives both the blur layer and the divider, so they fade together.
     */
    public void setBlurAlpha(float alpha) {
        PreferenceHelper.setBlurAlpha(this, alpha);
        this.setDividerAlpha(alpha);
    }

    /**
     * Linear interpolation clamped to [start, end]. With start 20, end 24: lerp 0.5 gives 22, lerp
     * 1.5 gives 26 clamped to 24, and lerp -1 gives 16 clamped to 20.
     */
    private float interpolate(float start, float end, double lerp) {
        double LERP_addition = end - start;
        float res = (float) (LERP_addition * lerp) + start;
        if (res < start) {
            return start;
        }
        if (res > end) {
            return end;
        }
        return res;
    }

    /**
     * The id is always stored so later blur callbacks use it. It is painted right away only on
     * non-pad devices with blur disabled.
     */
    public void setBackgroundColorResId(int colorResId) {
        this.backgroundColorResId = colorResId;
        if (!isPad && !blurEnabled) {
            int color = ColorResUtils.getColor(this.context, colorResId);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("VTabLayoutWithIcon", "setBackgroundColorResId color: #" + Integer.toHexString(color));
            }
            updateBackgroundColor(color);
        }
    }

    /**
     * Reuses the current LayerDrawable background, or inflates the template from
     * backgroundDrawableResId. That drawable must be a LayerDrawable whose
     * vtablayout_background_drawable layer is a GradientDrawable, or the casts fail.
     */
    private void updateBackgroundColor(int color) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("VTabLayoutWithIcon", "updateBackgroundDrawableColor: #" + Integer.toHexString(color));
        }
        Drawable drawable = this.getBackground();
        LayerDrawable originalDrawable;
        if (drawable instanceof LayerDrawable) {
            originalDrawable = (LayerDrawable) drawable;
        } else {
            originalDrawable = (LayerDrawable) ColorResUtils.getDrawable(this.context, backgroundDrawableResId);
        }
        GradientDrawable gradientDrawable = (GradientDrawable) originalDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        // Only the gradient layer's fill changes; the other layers are kept.
        gradientDrawable.setColor(color);
        this.setBackground(originalDrawable);
    }

    public void setCardStyle(boolean isCardStyle) {
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("VTabLayoutWithIcon", "setCardStyle:" + isCardStyle);
        }
        // The resolved style is read back from the tab layout rather than taken from the argument,
        // so cardStyle and the background color match what the tab layout accepted.
        this.tabLayout.setCardStyle(isCardStyle);
        this.backgroundColorResId = (cardStyle = this.tabLayout.isCardStyle()) ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        this.setBackgroundColorResId(backgroundColorResId);
    }

    public ImageView getFirstIconView() {
        return this.firstIcon;
    }

    public ImageView getSecondIconView() {
        return this.secondIcon;
    }

    public ImageView getThirdIconView() {
        return this.thirdIcon;
    }

    public void setSecondIconListener(OnClickListener listener) {
        this.secondIcon.setOnClickListener(listener);
    }

    public void setFirstIconListener(OnClickListener listener) {
        this.firstIcon.setOnClickListener(listener);
    }

    public void setThirdIconIconListener(OnClickListener listener) {
        this.thirdIcon.setOnClickListener(listener);
    }

    public void setOnTabButtonClickListener(TabButtonClickListener listener) {
    }

    /**
     * Appends the view, then its on-screen x and y converted from px to dp, so the three lists
     * stay index-aligned.
     */
    private void addIconViewToLists(View view, List tempCoordinateViews, List xs, List ys) {
        ArrayUtils.safeAdd(tempCoordinateViews, view);
        int[] loc = ViewCompatUtils.getLocationOnScreen(view);
        int x = DensityUtils.px2dp(this.context, loc[0]);
        int y = DensityUtils.px2dp(this.context, loc[1]);
        ArrayUtils.safeAdd(xs, x);
        ArrayUtils.safeAdd(ys, y);
    }

    @Override
    public void collectCoordinateViews(List list, List list2, List list3, View view) {
        // The passed view is cast to this class, so the coordinator must hand in a
        // VTabLayoutWithIcon.
        VTabLayoutWithIcon coordinatorView = (VTabLayoutWithIcon) view;
        // Tabs are recorded first in tab order and skipped when they have no view. The three icons
        // follow whatever their visibility, so a hidden icon still has an entry.
        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            VTabLayoutInternal.TabView tabView = this.tabLayout.getTabAt(i).view;
            if (tabView != null) {
                this.addIconViewToLists(tabView, list, list2, list3);
            }
        }

        this.addIconViewToLists(this.firstIcon, list, list2, list3);
        this.addIconViewToLists(this.secondIcon, list, list2, list3);
        this.addIconViewToLists(this.thirdIcon, list, list2, list3);
        coordinator.CoordinatorChild.ViewRecorder.record(list, list2, list3, coordinatorView);
    }

    @Override
    public void onAttachCoordinator(View view) {
    }

    /**
     * Decodes a fresh drawable for each call. Colors are replaced only under isRom16Style and when
     * the map has keys; otherwise the drawable is shown as decoded.
     */
    private void setIconDrawableWithColors(int drawableResId, HashMap colorMap, int iconFillColor, ImageView imageView) {
        Drawable drawable = this.context.getResources().getDrawable(drawableResId);
        if (DensityUtils2.isRom16Style(this.context) && colorMap.size() > 0) {
            // Each key's value is overwritten with the fill color, so every listed color in the
            // vector maps to the single icon fill color. The map is changed in place.
            for (String color : (Set<String>) colorMap.keySet()) {
                colorMap.put(color, iconFillColor);
            }
            drawable = VectorDrawableColorUtils.replaceColors(drawable, colorMap);
        }
        imageView.setImageDrawable(drawable);
    }

    private void updateDividerPaint(float alpha) {
        // Applies the alpha to the resolved divider color and invalidates so onDraw repaints the
        // bar.
        if (this.context != null) {
            this.dividerPaint.setColor(ViewCompatUtils.applyAlpha(
                    ColorResUtils.getColor(this.context, this.dividerColorResId), alpha));
            invalidate();
        }
    }

    public void setDividerAlpha(float alpha) {
        // The resource is resolved to a color here. updateDivider receives an already resolved
        // color despite its parameter name.
        int dividerColor = ColorResUtils.getColor(this.context, dividerColorResId);
        this.updateDivider(alpha, dividerColor);
    }

    private void updateDivider(float alpha, int dividerColorResId) {
        // When the divider is hidden, neither the background nor the paint is touched.
        if (!this.showDivider) {
            LogUtils2.debug("VTabLayoutWithIcon", "isShowDivider is false");
            return;
        }
        Drawable drawable = this.getBackground();
        LayerDrawable originalDrawable;
        if (drawable instanceof LayerDrawable) {
            originalDrawable = (LayerDrawable) drawable;
        } else {
            originalDrawable = (LayerDrawable) ColorResUtils.getDrawable(this.context, backgroundDrawableResId);
        }
        // Making sure a background is set also keeps onDraw running, since a ViewGroup with no
        // background skips its own drawing by default.
        this.setBackground(originalDrawable);

        if (LogUtils2.DEBUG) {
            LogUtils2.debug("VTabLayoutWithIcon", "setDividerAlpha:" + alpha
                    + " dividerColor:" + Integer.toHexString(ViewCompatUtils.applyAlpha(dividerColorResId, alpha))
                    + " mDividerHeight:" + dividerHeight);
        }
        updateDividerPaint(alpha);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider is a filled bar along the bottom edge. With height 100 and dividerHeight 1,
        // it covers y from 99 to 100 across the full width.
        if (this.showDivider && !(this.dividerHeight <= 0) && this.dividerHeight <= this.getHeight()) {
            canvas.drawRect(0.0F, (float) this.getHeight() - this.dividerHeight, (float) this.getWidth(), (float) this.getHeight(), this.dividerPaint);
        }
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public collapsing.CollapsingItem updateCollapsingItem(float h, int orientation) {
        this.offsetBehavior.setCollapsingEnabled(true);
        this.offsetBehavior.setView(this);
        return this.offsetBehavior;
    }

    @Override
    public void onCollapsingChanged(float offset, int offsetThreshold) {
        this.setCoordinatorOffsetChanged(offset);
    }

    private void updateIconScale(double percentage) {
        // The first icon's drawable and size are the reference for all three icons, so scaling
        // stops when it is missing.
        if (this.firstIcon == null) {
            LogUtils2.error("IconAnimation", "ImageView is null. Aborting update.");
            return;
        }
        // Example with collapse 20 and expand 24: percentage 0.4 gives 21.6, truncated to 21, so
        // the scale is 21 / 24 = 0.875.
        int targetWidth = (int) this.interpolate(this.collapseIconWidth, this.expandIconWidth, percentage);
        Drawable drawable = this.firstIcon.getDrawable();
        if (drawable != null) {
            // The base size only checks that there is something to measure, and is logged. The
            // ratio itself uses the target and expanded widths.
            int baseBitmapWidth = drawable.getIntrinsicWidth();
            int baseBitmapHeight = drawable.getIntrinsicHeight();
            float scaleRatio;
            if (baseBitmapWidth <= 0 || baseBitmapHeight <= 0) {
                // 2. 如果不可靠，尝试使用 ImageView 本身的尺寸
                baseBitmapWidth = this.firstIcon.getWidth();
                baseBitmapHeight = this.firstIcon.getHeight();
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("VTabLayoutWithIcon", "Intrinsic dimensions invalid, using view dimensions: " + baseBitmapWidth + "x" + baseBitmapHeight);
                }
            }

            // 3. 最终检查：确保我们有一个有效的基准尺寸
            if (baseBitmapWidth <= 0 || baseBitmapHeight <= 0) {
                LogUtils2.error("VTabLayoutWithIcon", "Both intrinsic and view dimensions are invalid. Aborting update.");
                return;
            }

            // 4. 计算缩放比例
            scaleRatio = (float) targetWidth / this.expandIconWidth;
            // 5. 计算 Pivot 点 (使用视图的中心)
            float pivotX = this.firstIcon.getWidth() / 2.0f;
            float pivotY = this.firstIcon.getHeight() / 2.0f;
            // 6. 应用缩放和 Pivot 到 View 属性
            this.setIconScale(this.firstIcon, pivotX, pivotY, scaleRatio);
            this.setIconScale(this.secondIcon, pivotX, pivotY, scaleRatio);
            this.setIconScale(this.thirdIcon, pivotX, pivotY, scaleRatio);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("VTabLayoutWithIcon", "Scaling: BaseW=" + baseBitmapWidth + ", TargetW=" + targetWidth + ", Scale=" + scaleRatio);
            }
        } else {
            LogUtils2.warn("VTabLayoutWithIcon", "Drawable is null. Cannot update icon.");
        }
    }

    private void setIconScale(ImageView iconView, float pivotX, float pivotY, float scaleXY) {
        if (iconView != null) {
            iconView.setPivotX(pivotX);
            iconView.setPivotY(pivotY);
            iconView.setScaleX(scaleXY);
            iconView.setScaleY(scaleXY);
        }
    }

    public void setCoordinatorOffsetChanged(float percentage) {
        // Non-collapsing layouts ignore offsets, so neither the tabs nor the icons scale.
        if (!this.isCollapsingTabLayout) {
            LogUtils2.debug("VTabLayoutWithIcon", "setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }
        if (this.tabLayout != null) {
            // The tab layout updates its collapse progress before the icons rescale, so the tabs
            // and icons follow the same percentage.
            this.tabLayout.updateCollapseProgress(percentage, false);
            this.updateIconScale(percentage);
        }
    }

    private void trackAccessibilityTime(View v) {
        // The delegate forwards the event first, then updates the shared stamp. Every icon gets
        // the same delegate logic, so whichever icon lost focus last sets the time.
        v.setAccessibilityDelegate(new AccessibilityDelegate() {
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                // When an icon just lost focus, its time is stamped. When an icon gained focus,
                // the stamp is dropped and the tab delegate sees no recent handoff.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    VTabLayoutWithIcon.this.accessibilityEventTime = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    VTabLayoutWithIcon.this.accessibilityEventTime = 0;
                }

            }
        });
    }

    private void setupAccessibilityDelegate(final VTabLayout target) {
        target.setAccessibilityDelegate(new AccessibilityDelegate() {
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                // Only events with raw type 32768 coming up from the tab layout's children are
                // examined. Every other event passes through unchanged.
                boolean result = super.onRequestSendAccessibilityEvent(host, child, event);
                if (32768 == event.getEventType()) {
                    // Example: an icon clears focus at 1000 ms and a tab reports at 1012 ms, so
                    // the gap is 12 < 20 and handleAccessibilityFocusChange runs. The stamp is
                    // reset to 0 so it is used only once.
                    long timeGap = SystemClock.elapsedRealtime() - VTabLayoutWithIcon.this.accessibilityEventTime;
                    VTabLayoutWithIcon.this.accessibilityEventTime = 0;
                    if (timeGap < 20L) {
                        target.handleAccessibilityFocusChange();
                    }

                    if (LogUtils2.DEBUG) {
                        LogUtils2.info("VTabLayoutWithIcon", "onRequestSendAccessibilityEvent(), time gap:" + timeGap);
                    }
                }

                return result;
            }
        });
    }

    public interface TabButtonClickListener {
    }

    public void setHoverEffect(HoverEffect mHoverEffect) {
        // The effect is stored for later icon visibility changes and passed to the tabs, and then
        // each icon's hover target is added or cleared to match its current visibility.
        this.hoverEffect = mHoverEffect;
        if (this.tabLayout != null) {
            this.tabLayout.setHoverEffect(mHoverEffect);
        }

        this.updateHoverTarget(this.firstIcon);
        this.updateHoverTarget(this.secondIcon);
        this.updateHoverTarget(this.thirdIcon);
    }

    private void updateHoverTarget(View view) {
        // Hover targets are managed only on pads and only once an effect is set.
        if (WeekEvent.isPad() && this.hoverEffect != null && view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int vWidth = view.getWidth();
                // Before layout, the view's width and height are 0, so the fixed sizes from the
                // layout params are used instead. For example, lp.width 72 px at density 3 gives
                // 24 dp.
                if (vWidth < 1 && lp.width > 0) {
                    vWidth = lp.width;
                }

                int vHeight = view.getHeight();

                if (vHeight < 1 && lp.height > 0) {
                    vHeight = lp.height;
                }

                int dpWidth = this.pxToDp(vWidth);
                int dpHeight = this.pxToDp(vHeight);
                // Views still sized below 1 dp are left unregistered. A later visibility change
                // calls this again.
                if (dpWidth < 1 || dpHeight < 1) {
                    return;
                }

                // The radius is the smaller side in dp; for example, 48 x 40 dp gives 40. It is
                // passed as both of the two size arguments, followed by 8.
                int radius = Math.min(dpWidth, dpHeight);
                this.hoverEffect.addHoverTarget(view, new SingleScene(), radius, radius, 8);
            } else {
                // Hidden icons lose their hover targets. Positions are refreshed in both cases.
                this.hoverEffect.clearTargetsByParent(view);
            }

            this.hoverEffect.updateTargetsPosition(view);
        }
    }

    /**
     * Embedding turns blur off, removes the background and zeroes the icon row's end margin.
     * Passing false only forwards to the tab layout and does not restore these.
     */
    public void setEmbedToolBar(boolean embedToolBar) {
        this.embedToolBar = embedToolBar;
        if (embedToolBar) {
            this.setBlurEnable(false);
            this.setBackground((Drawable) null);
            if (this.rightLinearLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this.rightLinearLayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMarginEnd(0);
                    this.rightLinearLayout.setLayoutParams(layoutParams);
                }
            }
        }

        if (this.tabLayout != null) {
            this.tabLayout.setEmbedToolBar(embedToolBar);
            // The tab layout's own divider is always hidden, whether embedding is turned on or
            // off.
            this.tabLayout.setDividerAlpha(0.0F);
        }
    }

    public void setTabLayoutPaddingBottom(int padding) {
        // Only the bottom padding changes. The icon row's height was fixed from the padding in
        // initView, so it is not resized here.
        this.tabLayout.setPadding(this.tabLayout.getPaddingStart(), this.tabLayout.getPaddingTop(), this.tabLayout.getPaddingEnd(), padding);
    }

    public void setTabLayoutPaddingTop(int padding) {
        this.tabLayout.setPadding(this.tabLayout.getPaddingStart(), padding, this.tabLayout.getPaddingEnd(), this.tabLayout.getPaddingBottom());
    }

    public void setMaterialGroupId(int groupId) {
        // Material is turned off on this view before the group id is assigned.
        PreferenceHelper.setMaterialEnabled(this, false);
        PreferenceHelper.setMaterialGroupId(this, groupId);
    }
}
