/*
 * Builds a tips card: an inner wrap layout holding a title, content text, a close icon and a
 * container that receives a main and a secondary button, each created on first use. When
 * isVersionSupported is false (FoldableUtils.isOverseas() is true and the ROM version is 6 or
 * lower), the constructor creates a LegacyDelegate and returns, the inflated views stay null, and
 * each public method that checks the flag forwards to the delegate. Otherwise the constructor
 * reads attributes and inflates one of three layouts. The first attach replays the stored text,
 * colour, size and orientation values through the public setters, and each change to VISIBLE
 * repaints the rounded HelpGuideBgDrawable background. Theme colours are resolved again on
 * configuration changes and through a system colour listener, and breakpoint callbacks from the
 * grid rule set the wrap layout's start and end margins.
 */
package com.torviria.widget.tipscard;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.AccessibilityUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.HelpGuideBgDrawable;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;

import symbol.SymbolIconHelper;

import tokens.ColorTokens;
import tokens.PaddingTokens;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;

import responsive.BreakPointObserver;
import responsive.GridRule;

/**
 * 提示卡片：标题、正文、关闭按钮以及最多两个底部按钮。
 */
public class TipsCard extends FrameLayout implements BreakPointObserver, BreakPointListener {
    private final String TAG = "vtipscard_6.1.0.1_TipsCard";
    /**
     * Set once applyInitialValues has run in onAttachedToWindow, so detaching and reattaching does
     * not replay the stored values over later changes.
     */
    protected boolean isInitialized = false;
    /**
     * Read once in the constructor; while true, applyBackground and updateCloseButtonColor switch
     * to global theme resources and setBottomColor ignores custom button colours.
     */
    protected boolean isGlobalTheme;

    /**
     * The title fields are written by readAttributes and by the public setters, so
     * applyInitialValues and the default-colour theme callback can apply them again.
     */
    private float titleTextSize;
    private int titleTextSizeUnit;
    private int titleTextColor;
    private String titleText;

    private float contentTextSize;
    private int contentTextSizeUnit;
    private int contentTextColor;
    private String contentText;

    /**
     * LinearLayout.HORIZONTAL or VERTICAL; bindButton reads it only when it creates a button, so a
     * later setOrientation changes the container's direction but not the margins of buttons that
     * already exist.
     */
    private int buttonOrientation;

    /**
     * Counts buttons created by bindButton, not rebinds; it reaches at most 2 because each caller
     * stores the created button and passes it back on later calls.
     */
    private int buttonCount;

    private int cardBackgroundRes; // 初始的默认背景图

    /**
     * A value of 0 makes applyCloseButton do nothing; setCloseButton overwrites it.
     */
    private int closeButtonRes; // 初始的默认关闭按钮Res

    /**
     * Holds a colour resource id, not a colour; ColorResUtils.getColor resolves it, and
     * applyBackground and applyThemeColors replace it.
     */
    private int cardBackgroundColor; // 初始默认背景色

    /**
     * Also a colour resource id, rebuilt on every updateCloseButtonColor call.
     */
    private int closeButtonColor; // 初始默认关闭按钮颜色

    /**
     * True when the ROM version is 15 or newer or the new design applies; only then does
     * applyPadding replace the wrap padding with token sizes.
     */
    private boolean useCustomPadding = false;

    /**
     * A value of 0 means no custom colour, and setBottomColor then uses the theme colour it is
     * given.
     */
    private int secondaryButtonColor;
    private int mainButtonColor;

    /**
     * The resource-mapped context built in the constructor; views are inflated and the grid
     * delegate is built with the caller's unmapped context instead.
     */
    private final Context context;
    private RelativeLayout wrapLayout;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout containerView;
    private VButton mainButton;
    private VButton secondaryButton;
    private ImageView closeView;
    /**
     * Created on the first applyBackground run and reused afterwards; later runs change only its
     * stroke, fill and corner radius.
     */
    private HelpGuideBgDrawable helpGuideBgUtils;
    /**
     * Selects the horizontal layout and the older colour, drawable and margin resources throughout
     * the class.
     */
    private boolean isHorizontal;
    private boolean isPad;
    private LegacyDelegate legacyDelegate;
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    private boolean isGridComponent;
    private int cornerRadius = DensityUtils.dp2Px(12.0f);
    /**
     * The object returned by SymbolIconHelper.apply for the symbol close icon; it stays null until
     * applyCloseButton takes the ROM 16, non-global-theme path.
     */
    private Object closeAnimation;

    private boolean isIconLayoutEnabled = VThemeIconUtils.isIconLayoutStyleEnabled();
    /**
     * Overwritten from the isUseGrid attribute in readAttributes before the constructor checks it;
     * when false no GridDelegate is created.
     */
    private boolean useGrid = true;
    private GridDelegate gridContainer;

    /**
     * Returns null when useGrid is false or when the constructor took the legacy path.
     */
    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public TipsCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The steps run in a fixed order: the mapped context must exist before isVersionSupported and
     * readAttributes use it, and readAttributes must set isHorizontal and useGrid before initViews
     * picks a layout and the grid check runs.
     */
    public TipsCard(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        // Under a global theme the mapped context also loads an isolated colour XML, so colour
        // lookups through this.context can return theme-specific values.
        this.context = DeviceUtils.isApplyGlobalTheme(context) ? ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.vtips_card_global_theme_color) : ResMapManager.byRomVer(context);
        if (!isVersionSupported(context)) {
            legacyDelegate = new LegacyDelegate(context, attributeSet, i2, this);
            return;
        }
        LogUtils2.i(TAG, "init");
        useCustomPadding = DensityUtils2.getRomVersion(this.context) >= 15 ||
                DensityUtils2.isNewDesign(this.context);
        isGlobalTheme = DeviceUtils.isApplyGlobalTheme(this.context);
        readAttributes(this.context, attributeSet, i2);
        // Inflation uses the constructor's raw context parameter, not the mapped field.
        initViews(context);
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.1");
        if (useGrid) {
            // The rule is built with the type "component", the value bindGridRule compares against
            // when it decides whether the card is a grid component.
            gridContainer = new GridDelegate(this, true, context, attributeSet, i2, 0);
            initGridRule(new GridRule.GridRuleBuilder()
                    .setType("component")
                    .build());
        }
    }

    /**
     * Inflates with this card as root and attaches the children, so the returned view is the card
     * itself and the finds search the new children. A horizontal card gets the horizontal layout;
     * otherwise pads and phones get their own ROM 15 layouts.
     */
    private void initViews(Context context) {
        View inflate;
        if (isHorizontal) {
            inflate = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal, this);
        } else {
            if (PadUtils.isPad()) {
                inflate = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_pad_rom_15_0, this);
            } else {
                inflate = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_rom_15_0, this);
            }
        }
        wrapLayout = inflate.findViewById(R.id.rl_wrap);
        titleView = inflate.findViewById(R.id.tv_title);
        contentView = (TextView) inflate.findViewById(R.id.tv_content);
        closeView = (ImageView) inflate.findViewById(R.id.iv_close);
        containerView = (LinearLayout) inflate.findViewById(R.id.ll_container);

    }

    /**
     * Rebuilds the close icon params from scratch, so rules from an earlier call never pile up.
     * With true (CENTER_VERTICAL and ALIGN_PARENT_END) the icon is centred vertically at the end.
     * With false (ALIGN_PARENT_TOP and ALIGN_PARENT_END) it sits at the top with a small top
     * margin. updateContentLayout passes true only when there is no title and the button
     * container is GONE.
     */
    private void setCloseRule(boolean belowTitle) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(-2, -2);
        // The end margin depends on the layout mode: horizontal layouts use the paddingend
        // dimension, pads use the paddingstart dimension, and phones use the PaddingTokens margin
        // end.
        int closeEnd = R.dimen.torviria_tip_card_horizontal_paddingend;
        if (!isHorizontal) {
            if (PadUtils.isPad()) {
                closeEnd = R.dimen.torviria_tip_card_horizontal_paddingstart;
            } else {
                closeEnd = PaddingTokens.getMarginEndRes();
            }
        }
        int closeWidthPx = context.getResources().getDimensionPixelSize(closeEnd);

        if (belowTitle) {
            layoutParams18.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams18.topMargin = 0;
            layoutParams18.setMarginEnd(closeWidthPx);
        } else {
            layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams18.topMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_margin_2dp);
            layoutParams18.setMarginEnd(closeWidthPx);
        }
        closeView.setLayoutParams(layoutParams18);
    }

    /**
     * Runs once, from the first onAttachedToWindow. It pushes the title, content, orientation and
     * background values gathered by readAttributes, or by setters called before attach, back
     * through the public setters so the views match the stored fields. Padding and the theme
     * listener come last, after the texts, sizes and background are in place.
     */
    private void applyInitialValues() {
        // ROM 14 and later take weight 500 through setFontWeight; older ROMs go through
        // setFontWeightCompat with the value 50.
        if (DensityUtils2.isRom14OrLater()) {
            FontWeightUtils.setFontWeight(titleView, 500);
        } else {
            FontWeightUtils.setFontWeightCompat(titleView, 50);
        }
        if (DensityUtils2.isRom14OrLater()) {
            FontWeightUtils.setFontWeight(contentView, 500);
        } else {
            FontWeightUtils.setFontWeightCompat(contentView, 50);
        }
        FoldableUtils.setNightMode(closeView,0);
        // The description comes from the framework string close_button_text. If getIdentifier
        // finds no such string it returns 0, getString then throws NotFoundException, and the icon
        // keeps no content description.
        try {
            String closeDescription = getContext().getString(getContext().getResources().getIdentifier("close_button_text", "string", "android"));
            closeView.setContentDescription(closeDescription);
        } catch (Resources.NotFoundException e) {
            LogUtils2.e(TAG, "closeDescription: NotFoundException");
        }
        // setTitleText also sets the title's visibility and runs updateContentLayout, so the
        // content and close icon rules are settled before padding is applied.
        setTitleText(titleText);
        setTitleTextColor(titleTextColor);
        // The stored unit is px, because readAttributes stores pixel
        // sizes.
        setTitleTextSizeWithUnit(titleTextSizeUnit, titleTextSize);
        setContentText(contentText);
        setContentTextColor(contentTextColor);
        setContentTextSizeWithUnit(contentTextSizeUnit, contentTextSize);
        setOrientation(buttonOrientation);
        // Does nothing for 0, so without a cardBackgroundRes attribute the background is left to
        // applyBackground.
        setCardBackgroundRes(cardBackgroundRes);

        applyPadding();
        registerThemeListener();
    }

    /**
     * Below ROM 14 no listener is registered, and colours change only through configuration and
     * visibility callbacks. The method is called again from setFollowSystemColor,
     * onConfigurationChanged and onVisibilityChanged, so the current followSystemColor flag is
     * passed each time.
     */
    protected void registerThemeListener() {
        if (!DensityUtils2.isRom14OrLater()) {
            return;
        }
        VThemeIconUtils.setSystemColorListener(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            // This callback and the next two apply no colours to the card.
            @Override
            public void setSystemColorRom13AndLess(float v2) {
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] ints) {
            }

            @Override
            public void setSystemColorNightModeRom14(int[] ints) {
            }

            // Writes the views directly instead of calling setTitleTextColor, so the stored
            // titleTextColor and contentTextColor survive and setViewDefaultColor can restore
            // them. The fill changes only while the background is still a HelpGuideBgDrawable; a
            // resource or drawable set by the app is left unchanged.
            @Override
            public void setMyDynamicColor() {
                int i2 = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_MAP, VThemeIconUtils.TITLE_TEXT_COLOR);
                int j2 = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_MAP, VThemeIconUtils.CONTENT_TEXT_COLOR);
                int k = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_MAP, VThemeIconUtils.CARD_BG_COLOR);
                titleView.setTextColor(i2);
                contentView.setTextColor(j2);
                Drawable background = wrapLayout.getBackground();
                if (background instanceof HelpGuideBgDrawable) {
                    HelpGuideBgDrawable helpGuideBgUtil = (HelpGuideBgDrawable) background;
                    helpGuideBgUtil.setSolidColor(k);
                    wrapLayout.setBackground(helpGuideBgUtil);
                }
                updateCloseButtonColor();
            }

            // Night mode sets text colours the same way, then reapplies the app's background
            // resource if one is set; with 0, setCardBackgroundRes does nothing.
            @Override
            public void setMyDynamicColorNightMode() {
                int i2 = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_MAP, VThemeIconUtils.TITLE_TEXT_COLOR_NIGHT);
                int j2 = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_MAP, VThemeIconUtils.CONTENT_TEXT_COLOR_NIGHT);
                titleView.setTextColor(i2);
                contentView.setTextColor(j2);
                setCardBackgroundRes(cardBackgroundRes);
                updateCloseButtonColor();
            }

            // Restores the stored text colours and background resource, then recolours the close
            // icon.
            @Override
            public void setViewDefaultColor() {
                setTitleTextColor(titleTextColor);
                setContentTextColor(contentTextColor);
                setCardBackgroundRes(cardBackgroundRes);
                updateCloseButtonColor();
            }
        });
    }

    /**
     * Fades the card out in 150 ms while it shrinks to 90% over 350 ms; all animators start
     * together, so the set ends after 350 ms. With a targetView, that view slides up by the card's
     * measured height over the same 350 ms, for example from 0 to -200 for a 200 px card. Nothing
     * here hides or removes the card, which stays at alpha 0 and scale 0.9; callers do that from
     * the listener.
     */
    public void animateDismiss(@Nullable View targetView, Animator.AnimatorListener animatorListener) {
        if (!isVersionSupported(context)) {
            legacyDelegate.animateDismiss(targetView, animatorListener);
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet(); // 创建一个AnimatorSet来管理多个动画

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f); // 渐变动画
        alphaAnim.setInterpolator(PathInterpolatorCompat.create(0.15f, 0.22f, 0.57f, 1f)); // 设置贝塞尔曲线插值器
        alphaAnim.setDuration(150); //  设置动画持续时间

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f); // 缩小动画
        scaleXAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1)); // 设置贝塞尔曲线插值器
        scaleXAnim.setDuration(350); //  设置动画持续时间

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f); // 缩小动画
        scaleYAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1)); // 设置贝塞尔曲线插值器
        scaleYAnim.setDuration(350); //  设置动画持续时间

        if (targetView != null) {
            // The height is read when the animator is built, so an unmeasured card gives 0 and the
            // target does not move.
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(targetView, "translationY", 0, -getMeasuredHeight());
            translationYAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1));
            translationYAnim.setDuration(350);

            animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim, translationYAnim);
        } else {
            animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        }
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener); // 添加动画监听器
        }
        animatorSet.start(); // 启动动画
    }

    /**
     * Picks a colour resource in three steps, each able to replace the one before: a default by
     * layout mode and ROM, an accessibility colour on ROM 14 and later with the new design, then a
     * global theme colour. It tints the ImageView with SRC_IN and any existing symbol icon, and
     * finally calls applyCloseButton, which may install a new symbol icon.
     */
    private void updateCloseButtonColor() {
        closeButtonColor = isHorizontal ? R.color.torviria_vtipscard_close_button_color : DensityUtils2.isRom16OrLater(context) ? R.color.torviria_vtipscard_close_button_color_rom16_0 : R.color.torviria_vtipscard_close_button_color_rom15_0;
        if(AccessibilityUtils.isAccessibilityEnabled(context)&&DensityUtils2.isRom14OrLater()&&DensityUtils2.isNewDesign(context)){
            closeButtonColor = R.color.torviria_vtipscard_close_button_accessibility_color_rom16_0;
        }
        if (isGlobalTheme) {
            // 如果是全局主题，则调整关闭按钮颜色
            if (ColorResUtils.getColor(context, cardBackgroundColor) == 0) {
                closeButtonColor = DeviceUtils.getGlobalThemeId(context, closeButtonColor, isGlobalTheme, "vigour_title_horizontal_line_color_light");
            } else {
                closeButtonColor = R.color.torviria_vtipscard_close_button_color_rom_15_0;
            }
        }

        int fetchClose = ColorResUtils.getColor(context, closeButtonColor);
        if (closeView != null) {
            closeView.clearColorFilter();
            closeView.setColorFilter(fetchClose, PorterDuff.Mode.SRC_IN);
        }

        if (closeAnimation != null) {
            if (SymbolIconHelper.getInstance().isSymbolDrawable(closeAnimation) || SymbolIconHelper.getVersion() <= 1) {
                SymbolIconHelper.getInstance().setTint(closeAnimation, 0, fetchClose);
            }
        }

        applyCloseButton();
    }

    /**
     * Skipped when closeButtonRes is 0. On ROM 16 and later without a global theme, the close icon
     * becomes a symbol icon with closeButtonRes as its fallback, and the returned object is kept
     * in closeAnimation for later tinting. Otherwise the plain drawable is set again through
     * setCloseButton.
     */
    private void applyCloseButton() {
        if (closeView != null && closeButtonRes != 0) {
            if (DensityUtils2.isRom16OrLater(context) && !isGlobalTheme) {
                ViewCompatUtils.resetImageView(closeView);
                closeAnimation = SymbolIconHelper.getInstance().apply(closeView, new SymbolIconHelper.Builder().setSymbolType(SymbolType.VBANNERTIP_CLOSE).setCode(0x103072).setColorType(ColorType.ICON_G6).setTintEnable(true).setAnimated(false).setIconType(3).setFallback(closeButtonRes));
            } else {
                setCloseButton(closeButtonRes);
            }
        }
    }

    /**
     * The grid delegate is notified first, even on the legacy path. Colours are then resolved
     * again because a new configuration, such as a night-mode switch, can select different colour
     * resources; global themes keep the colours that applyBackground chose.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getGridRule() != null) {
            gridContainer.onConfigurationChanged(newConfig);
        }
        if (!isVersionSupported(context)) {
            legacyDelegate.onConfigurationChanged(newConfig);
            return;
        }
        if (!isGlobalTheme) {
            applyThemeColors();
        }
        registerThemeListener();
        updateCloseButtonColor();
    }

    /**
     * Resolves the title, content, fill, stroke and button colours from resources and stores them
     * in the fields, so later default-colour callbacks use these values. Colours set earlier
     * through setTitleTextColor or setContentTextColor are replaced. The background changes only
     * while it is still a HelpGuideBgDrawable.
     */
    private void applyThemeColors() {
        // 应用文本颜色
        int i2;
        int j2;
        int k;
        if (isPad) {
            i2 = R.color.torviria_vtipscard_title_color_pad_vos7_0;
        } else {
            i2 = R.color.torviria_vtipscard_title_color;
        }
        setTitleTextColor(titleTextColor = ColorResUtils.getColor(context, i2));
        j2 = R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
        setContentTextColor(contentTextColor = ColorResUtils.getColor(context, j2));

        cardBackgroundColor = isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
        int bgColor = ColorResUtils.getColor(context, cardBackgroundColor);
        k = isHorizontal ? R.color.torviria_vtipscard_bg_stroke_color : R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
        int width = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_tip_card_bg_stroke_width);
        Drawable background = wrapLayout.getBackground();
        if (background instanceof HelpGuideBgDrawable) {
            HelpGuideBgDrawable helpGuideBgUtil = (HelpGuideBgDrawable) background;
            helpGuideBgUtil.setStroke(width, ColorResUtils.getColor(context, k));
            helpGuideBgUtil.setSolidColor(bgColor);
            wrapLayout.setBackground(helpGuideBgUtil);
        }
        int l = isHorizontal ? R.color.torviria_vtipscard_learn_more_color : R.color.torviria_vtipscard_learn_more_color_rom_15_0;
        setBottomColor(ColorResUtils.getColor(context, l));
        if (closeAnimation != null) {
            SymbolIconHelper.getInstance().updateColor(closeAnimation, ColorType.ICON_G6, context);
        }

    }

    /**
     * 应用背景
     */
    private void applyBackground() {
        // Overseas builds below ROM 7 ignore the icon layout style and use a 12 dp radius.
        boolean needCompatible = FoldableUtils.isOverseas() && DensityUtils2.getRomVersion(context) < 7.0f;
        if (isIconLayoutEnabled && !needCompatible) {
            // Style to radius: 0 gives 4 dp, 2 gives 17 dp, 3 gives 24 dp, and 1 or any other
            // value gives 12 dp.
            switch (VThemeIconUtils.getIconLayoutStyle()) {
                case 0:
                    cornerRadius = DensityUtils.dp2Px(4.0f);
                    break;
                case 1:
                default:
                    cornerRadius = DensityUtils.dp2Px(12.0f);
                    break;
                case 2:
                    cornerRadius = DensityUtils.dp2Px(17.0f);
                    break;
                case 3:
                    cornerRadius = DensityUtils.dp2Px(24.0f);
                    break;
            }
        } else {
            cornerRadius = DensityUtils.dp2Px(12.0f);
        }
        if (wrapLayout != null) {
            int k = isHorizontal ? R.color.torviria_vtipscard_bg_stroke_color : R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
            int width = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_tip_card_bg_stroke_width);

            int defaultTextColor = isHorizontal ? R.color.torviria_vtipscard_horizontal_content_color : R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
            //初始化颜色
            int bottomColor = isHorizontal ? R.color.torviria_vtipscard_learn_more_color : R.color.torviria_vtipscard_learn_more_color_rom_15_0;
            // The constructor colours matter little, because the branches below set stroke and
            // fill again in the same call.
            if (helpGuideBgUtils == null) {
                //初始化
                helpGuideBgUtils = new HelpGuideBgDrawable(cornerRadius, ColorResUtils.getColor(context, cardBackgroundColor), ColorResUtils.getColor(context, k), width);
            }
            // Under a global theme, a transparent fill (0) makes the fill come from the theme's
            // primary text colour through ColorTokens, and that fill is also used as the stroke.
            // Any other fill switches to the global close drawable and the standard title, content
            // and stroke colours.
            if (isGlobalTheme) {
                cardBackgroundColor = R.color.torviria_vtipscard_global_theme_bg_color;
                int bgColor = ColorResUtils.getColor(context, cardBackgroundColor);
                if (bgColor == 0) { // 背景色为透明
                    if (LogUtils2.DEBUG) {
                        LogUtils2.d(TAG, "OS4.0 theme");
                    }
                    // 获取文本颜色
                    int i2 = DeviceUtils.getIdentifier(context, "vigour_text_color_primary_light", "color", "vivo");
                    int titleTextColor = ColorResUtils.getColor(context, i2);
                    bgColor = ColorTokens.getBackgroundColor(context, titleTextColor);
                    this.titleTextColor = titleTextColor;
                    setTitleTextColor(titleTextColor);
                    int j2 = DeviceUtils.getGlobalThemeId(context, defaultTextColor, isGlobalTheme, "preference_summary_text_color");
                    contentTextColor = ColorResUtils.getColor(context, j2);
                    setContentTextColor(contentTextColor);
                    bottomColor = DeviceUtils.getGlobalThemeId(context, bottomColor, isGlobalTheme, "title_btn_text_defualt_normal_light");
                    helpGuideBgUtils.setStroke(width, bgColor);

                } else {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.d(TAG, "OS5.0 theme");
                    }
                    // 应用关闭按钮图标
                    this.setCloseButton(R.drawable.torviria_vtipscard_apply_global_help_guide_close);
                    // 获取文本颜色
                    int i2;
                    if (isPad) {
                        i2 = R.color.torviria_vtipscard_title_color_pad_vos7_0;
                    } else {
                        i2 = R.color.torviria_vtipscard_title_color;
                    }
                    titleTextColor = ColorResUtils.getColor(context, i2);
                    setTitleTextColor(titleTextColor);
                    int j2 = R.color.torviria_vtipscard_horizontal_content_color;
                    contentTextColor = ColorResUtils.getColor(context, j2);
                    setContentTextColor(contentTextColor);

                    bottomColor = R.color.torviria_vtipscard_learn_more_color_rom_15_0;
                    k = R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
                    helpGuideBgUtils.setStroke(width, ColorResUtils.getColor(context, k));
                }

                // 应用卡片背景颜色
                helpGuideBgUtils.setSolidColor(bgColor);

            } else {
                cardBackgroundColor = isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
                helpGuideBgUtils.setStroke(width, ColorResUtils.getColor(context, k));
                helpGuideBgUtils.setSolidColor(ColorResUtils.getColor(context, cardBackgroundColor));
            }

            // Custom button colours win over this colour unless a global theme is active; see
            // setBottomColor.
            setBottomColor(ColorResUtils.getColor(context, bottomColor));

            helpGuideBgUtils.setCornerRadius(cornerRadius);
            // Replaces whatever background the wrap layout has, including one from
            // setCardBackgroundRes or setCardBackgroundDrawable, each time the card becomes
            // visible.
            wrapLayout.setBackground(helpGuideBgUtils);
            updateCloseButtonColor();
        }
    }

    /**
     * Resolves defaults from the layout mode and the pad flag, then lets XML attributes override
     * colours, sizes, texts, orientation, background, close icon and grid use. isHorizontal and
     * isPad are set here and later read by initViews and the colour methods, so this must run
     * before initViews.
     */
    private void readAttributes(Context context, AttributeSet attributeSet, int egr) {
        // True only on legacy ROM versions when FoldableUtils.isOverseas() is false.
        isHorizontal = DensityUtils2.isLegacyRomVersion(DensityUtils2.getRomVersion(context)) && !FoldableUtils.isOverseas();

        // 初始化 isPad
        isPad = PadUtils.isPad();
        //初始化颜色
        int i2;
        if (isPad) {
            i2 = R.color.torviria_vtipscard_title_color_pad_vos7_0;
        } else {
            i2 = R.color.torviria_vtipscard_title_color;
        }
        int j2 = isHorizontal ? R.color.torviria_vtipscard_horizontal_content_color : R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attributeSet, R.styleable.TipsCard, egr, 0);

        // Colours are read as plain ints, with resolved resource colours as defaults.
        titleTextColor = typedArray.getInt(R.styleable.TipsCard_titleTextColor, ContextCompat.getColor(context, i2));
        contentTextColor = typedArray.getInt(R.styleable.TipsCard_contentTextColor, ContextCompat.getColor(context, j2));

        //初始化背景
        cardBackgroundRes = typedArray.getResourceId(R.styleable.TipsCard_cardBackgroundRes, 0);

        cardBackgroundColor = isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;

        useGrid = typedArray.getBoolean(R.styleable.TipsCard_isUseGrid, true);
        // Sizes are read as pixels, so the matching units are set to px.
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.TipsCard_titleTextSize, context.getResources().getDimensionPixelSize(isPad ? R.dimen.torviria_tip_card_horizontal_title_textsize_pad_vos7_0 : R.dimen.torviria_tip_card_horizontal_title_textsize_rom16_0));
        titleTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;

        contentTextSize = typedArray.getDimensionPixelSize(R.styleable.TipsCard_contentTextSize, context.getResources().getDimensionPixelSize(isPad ? R.dimen.torviria_tip_card_horizontal_content_textsize_pad_vos7_0 : R.dimen.torviria_tip_card_horizontal_content_textsize_rom16_0));
        contentTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;

        // Null when absent; setTitleText then hides the title, and the content lines up beside the
        // close icon.
        titleText = typedArray.getString(R.styleable.TipsCard_titleText);
        contentText = typedArray.getString(R.styleable.TipsCard_contentText);
        buttonOrientation = typedArray.getInt(R.styleable.TipsCard_buttonOrientation, LinearLayout.HORIZONTAL); //init

        int k;
        k = isHorizontal ? R.drawable.torviria_vtipscard_help_guide_close : R.drawable.torviria_vtipscard_help_guide_close_rom15_0;
        // When the attribute is absent, the default close drawable follows the layout mode.
        closeButtonRes = typedArray.getResourceId(R.styleable.TipsCard_closeButton, k);
        typedArray.recycle();
    }

    /**
     * 设置底部按钮
     */
    private VButton bindButton(VButton button, String
            text, View.OnClickListener onClickListener) {
        // An existing button only gets new text, auto-adjust flags and a new listener. Otherwise a
        // styled VButton is built, counted, added to the container and the container is made
        // visible. The button is returned so the caller can store it in mainButton or
        // secondaryButton.
        if (button != null) {
            button.setText(text);
            button.setAutoAdjustRow(true);
            button.setAutoAdjustMultiLine(true);
            button.setOnClickListener(onClickListener);
        } else {
            buttonCount = buttonCount + 1;
            button = new VButton(context);
            button.setAutoAdjustRow(true);
            button.setAutoAdjustMultiLine(true);
            button.setFontSize(0, this.context.getResources().getDimensionPixelSize(isPad ? R.dimen.torviria_tip_card_learn_more_size_pad_vos7_0 : R.dimen.torviria_tip_card_learn_more_size_rom16_0));
            if (FoldableUtils.isOverseas()) {
                FontWeightUtils.setFontWeight(button.getButtonTextView(), 600);
            } else {
                FontWeightUtils.setDefaultFontWeight(button.getButtonTextView());
            }

            button.setAnimType(2);
            button.setDrawType(1);
            button.setFollowColor(this.followSystemColor);
            button.setText(text);
            button.setMaxLines(2);

            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            if (buttonOrientation == LinearLayout.HORIZONTAL) {
                // The main button gets an end gap only if it already exists when the second button
                // is created, as after setMainButtonText followed by setSecondaryButtonText; in
                // the reverse order mainButton is still null here and this step is skipped.
                if (buttonCount == 2 && (this.mainButton != null)
                        && mainButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams mainButtonLayoutParams =
                            (LinearLayout.LayoutParams) mainButton.getLayoutParams();
                    mainButtonLayoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginend));
                }
                // Each button created in horizontal mode gets this end margin, including the last
                // one in the row.
                layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_horizontal_padding_rom_15_0));
            } else {
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginbottom);
            }
            // Weight 1 on both buttons lets them share the row's spare width.
            layoutParams.weight = 1;
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(onClickListener);

            LinearLayout buttonContainer = this.containerView;
            if (buttonContainer != null) {
                buttonContainer.addView(button);
                buttonContainer.setVisibility(View.VISIBLE);
            }
        }
        return button;
    }


    /**
     * False only when FoldableUtils.isOverseas() is true and the ROM version is 6 or lower. For
     * example, an overseas ROM 6 returns false and the legacy delegate is used, while an overseas
     * ROM 7 or any non-overseas build returns true.
     */
    public boolean isVersionSupported(Context context) {
        return !FoldableUtils.isOverseas() || (FoldableUtils.isOverseas() && DensityUtils2.getRomVersion(context) > 6);
    }

    /**
     * Like the other getters below, this returns the delegate's view on the legacy path and the
     * card's inflated view otherwise.
     */
    public TextView getContentView() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getContentView();
        }
        return contentView;
    }

    /**
     * Returns null outside the legacy path, since the layouts inflated here have no left icon.
     */
    @Deprecated(since = "仅在外销版本6.0以下返回view，高版本返回null")
    public ImageView getLeftIconView() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getLeftIconView();
        }
        return null;
    }

    public LinearLayout getContainerView() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getContainerView();
        }
        return containerView;
    }

    public ImageView getCloseView() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getCloseView();
        }
        return closeView;
    }

    public TextView getTitleView() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getTitleView();
        }
        return titleView;
    }

    /**
     * Null until setMainButtonText creates the button.
     */
    public VButton getMainButton() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getMainButton();
        }
        return mainButton;
    }

    public VButton getSecondaryButton() {
        if (!isVersionSupported(context)) {
            return legacyDelegate.getSecondaryButton();
        }
        return secondaryButton;
    }

    /**
     * updateContentLayout then runs so that, without a title, the close icon is centred when the
     * container is GONE and moves to the top when it is visible.
     */
    public void setBottomButtonVisible(boolean isVisible) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setBottomButtonVisible(isVisible);
            return;
        }
        if (containerView == null) return;
        if (LogUtils2.DEBUG) {
            LogUtils2.d(TAG, "setBottomButtonVisible " + isVisible);
        }
        containerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        updateContentLayout();
    }

    /**
     * 左侧旧版icon 仅在外销6.0以下版本生效，在6.0版本之后的版本传入的icon无效
     */
    @Deprecated(since = "仅在外销版本6.0以下生效，高于6.0版本设置无效")
    public void setLeftIcon(@DrawableRes int resId) {
        // Has no effect outside the legacy path.
        if (!isVersionSupported(context)) {
            legacyDelegate.setLeftIcon(resId);
        }
    }


    /**
     * The id is stored before the version check so the night and default theme callbacks can apply
     * it again; 0 is stored but not applied.
     */
    public void setCardBackgroundRes(@DrawableRes int drawableResId) {
        this.cardBackgroundRes = drawableResId;
        if (!isVersionSupported(context)) {
            legacyDelegate.setCardBackgroundRes(drawableResId);
            return;
        }
        if (wrapLayout != null && (drawableResId != 0)) {
            cardBackgroundRes = drawableResId;
            wrapLayout.setBackgroundResource(cardBackgroundRes);
        } else if (LogUtils2.DEBUG) {
            LogUtils2.i(TAG, "setCardBackgroundRes resid is null");
        }

    }


    /**
     * The drawable is not stored, so a theme callback that reapplies a non-zero cardBackgroundRes,
     * or the next applyBackground, replaces it.
     */
    public void setCardBackgroundDrawable(Drawable cardBackgroundDrawable) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setCardBackgroundDrawable(cardBackgroundDrawable);
            return;
        }
        if (wrapLayout != null) {
            wrapLayout.setBackground(cardBackgroundDrawable);
        }
    }

    /**
     * Has no effect outside the legacy path.
     */
    @Deprecated(since = "仅在外销版本6.0以下生效，高于6.0版本设置无效")
    public void setCardType(boolean isSecondLevel) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setCardType(isSecondLevel);
        }
    }

    /**
     * 设置关闭按钮图标
     */

    public void setCloseButton(@DrawableRes int drawableResId) {
        // Stores the id so applyCloseButton can reuse it, on ROM 16 and later as the symbol icon's
        // fallback.
        if (!isVersionSupported(context)) {
            legacyDelegate.setCloseButton(drawableResId);
            return;
        }
        if (closeView != null) {
            closeButtonRes = drawableResId;
            closeView.setImageResource(drawableResId);
            ViewCompatUtils.resetImageView(closeView);
        }
    }


    /**
     * The drawable is not stored; a later applyCloseButton with a non-zero closeButtonRes sets the
     * resource or symbol icon again, replacing it.
     */
    public void setCloseButtonDrawable(Drawable closeButtonDrawable) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setCloseButtonDrawable(closeButtonDrawable);
            return;
        }
        if (closeView != null) {
            closeView.setImageDrawable(closeButtonDrawable);
        }
    }

    public void setCloseButtonClick(View.OnClickListener onClickListener) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setCloseButtonClick(onClickListener);
            return;
        }
        if (closeView != null) {
            closeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 正文文本大小（sp）
     */
    public void setContentTextSize(float layoutUnit) {
        // TextView.setTextSize(float) treats the value as sp. The stored size and unit stay as
        // they were, so a call made before the first attach is replaced by the px size that
        // applyInitialValues replays.
        if (!isVersionSupported(context)) {
            legacyDelegate.setContentTextSize(layoutUnit);
            return;
        }
        if (contentView != null) {
            contentView.setTextSize(layoutUnit);
        }
    }

    /**
     * Unit and size are stored before the version check so applyInitialValues can replay them; the
     * unit is a TypedValue COMPLEX_UNIT constant.
     */
    public void setContentTextSizeWithUnit(int layoutUnit, float size) {
        contentTextSizeUnit = layoutUnit;
        contentTextSize = size;
        if (!isVersionSupported(context)) {
            legacyDelegate.setContentTextSizeWithUnit(layoutUnit, size);
            return;
        }
        if (contentView != null) {
            contentView.setTextSize(layoutUnit, size);
        }
    }

    /**
     * Stored first so the default-colour theme callback can restore it after dynamic colours.
     */
    public void setContentTextColor(@ColorInt int textColor) {
        contentTextColor = textColor;
        if (!isVersionSupported(context)) {
            legacyDelegate.setContentTextColor(textColor);
            return;
        }
        if (contentView != null) {
            contentView.setTextColor(textColor);
        }
    }

    /**
     * Resolves the string through the view's resources, stores it, and runs updateContentLayout
     * again.
     */
    public void setContentText(@StringRes int resId) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setContentText(resId);
            return;
        }
        if (contentView == null) return;
        contentText = getResources().getString(resId);
        contentView.setText(contentText);
        updateContentLayout();
    }

    /**
     * Stored before the version check so applyInitialValues and the button setters can apply it
     * again.
     */
    public void setContentText(String contentText) {
        this.contentText = contentText;
        if (!isVersionSupported(context)) {
            legacyDelegate.setContentText(contentText);
            return;
        }
        if (this.contentView == null) return;
        this.contentText = contentText;
        contentView.setText(contentText);
        updateContentLayout();
    }

    /**
     * Existing buttons are updated here, buttons created later read followSystemColor in
     * bindButton, and the theme listener is registered again with the new flag.
     */
    public void setFollowSystemColor(boolean follow) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setFollowSystemColor(follow);
            return;
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.d(TAG, "follow = " + follow);
        }
        followSystemColor = follow;
        if (mainButton != null) {
            mainButton.setFollowColor(followSystemColor);
        }
        if (secondaryButton != null) {
            secondaryButton.setFollowColor(followSystemColor);
        }
        registerThemeListener();
    }

    /**
     * Sets equal start and end margins on the wrap layout from the breakpoint level: level 2 uses
     * the margin, 4 adds one column width and one gutter, 8 adds two of each, and any other level
     * gives 0. Margin and gutter go through dp2Px, while the grid width is added as given. For
     * example, at level 4 with a 48 px margin, a 100 px column and a 24 px gutter, the card is
     * inset 172 px on each side.
     */
    @Override
    public void onBreakPointChange(@NonNull BreakPoint breakPoint) {
        int number = breakPoint.getColumnStyle().getLevel();
        int breakPointMarginDp = breakPoint.getColumnStyle().getMargin();
        int componentGridWidth = breakPoint.getComponentInfo().getGridWidth();
        int breakPointGutterDp = breakPoint.getColumnStyle().getGutter();
        int marginWidthPx = DensityUtils.dp2Px(breakPointMarginDp);
        int gutterGridWidthPx = DensityUtils.dp2Px(breakPointGutterDp);
        int marginSet = 0;
        if (number == 2) {
            marginSet = marginWidthPx;
        }
        if (number == 4) {
            marginSet = marginWidthPx + componentGridWidth + gutterGridWidthPx;
        }
        if (number == 8) {
            marginSet = marginWidthPx + componentGridWidth * 2 + gutterGridWidthPx * 2;
        }
        if (LogUtils2.DEBUG) {
            LogUtils2.d(TAG,
                    "level=" + number + ",cardMargin=" + marginWidthPx + ",cardGridWidth=" +
                            componentGridWidth + ",gutter=" + gutterGridWidthPx +
                            ",wrapViewMarginStartEnd=" + marginSet);
        }
        ViewGroup.MarginLayoutParams wrapLayoutMargin = (ViewGroup.MarginLayoutParams) this.wrapLayout.getLayoutParams();
        wrapLayoutMargin.setMarginStart(marginSet);
        wrapLayoutMargin.setMarginEnd(marginSet);
        this.wrapLayout.setLayoutParams(wrapLayoutMargin);
    }

    /**
     * Ignored until the main button exists, and only then is the colour stored; outside global
     * themes setBottomColor keeps preferring it over theme colours.
     */
    public void setMainButton(int color) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setMainButton(color);
            return;
        }
        if (mainButton != null) {
            mainButtonColor = color;
            mainButton.setTextColor(color);
        }
    }

    /**
     * Shows the container for non-empty text and calls setContentText again so updateContentLayout
     * sees that visibility, then binds or creates the button. A newly created button makes the
     * container visible even when its text is empty.
     */
    public void setMainButtonText(String number, View.OnClickListener
            onClickListener) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setMainButtonText(number, onClickListener);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
        setContentText(contentText);
        this.mainButton = bindButton(mainButton, number, onClickListener);
    }

    /**
     * Stored before the version check so applyInitialValues can replay it on the first attach.
     */
    public void setOrientation(int orientation) {
        this.buttonOrientation = orientation;
        if (!isVersionSupported(context)) {
            legacyDelegate.setOrientation(orientation);
            return;
        }
        if (containerView != null) {
            containerView.setOrientation(orientation);
        }
    }

    /**
     * Pads the inner wrap layout instead of this FrameLayout, so this call leaves the card's own
     * padding untouched.
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setPaddingRelative(start, top, end, bottom);
            return;
        }
        if (wrapLayout != null) {
            wrapLayout.setPaddingRelative(start, top, end, bottom);
        }
    }

    /**
     * Runs only with useCustomPadding. Start, top and bottom padding come from PaddingTokens, the
     * layout's end padding is kept, and the button container's top margin is written into its
     * existing RelativeLayout params.
     */
    private void applyPadding() {
        if (useCustomPadding) {
            int begin = context.getResources().getDimensionPixelOffset(PaddingTokens.getPaddingStartRes());
            int top = context.getResources().getDimensionPixelOffset(PaddingTokens.getPaddingTopRes());
            int end = context.getResources().getDimensionPixelSize(PaddingTokens.getPaddingBottomRes());
            wrapLayout.setPaddingRelative(begin, top, wrapLayout.getPaddingEnd(), end);

            int topBottomButton = context.getResources().getDimensionPixelSize(PaddingTokens.getButtonMarginTopRes());
            ((RelativeLayout.LayoutParams) (containerView.getLayoutParams())).topMargin = topBottomButton;
        }
    }

    /**
     * Ignored until the secondary button exists; setBottomColor keeps preferring the stored colour
     * outside global themes.
     */
    public void setSecondaryButton(int color) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setSecondaryButton(color);
            return;
        }
        if (secondaryButton != null) {
            secondaryButtonColor = color;
            secondaryButton.setTextColor(color);
        }
    }

    /**
     * Same flow as setMainButtonText, for the secondary button.
     */
    public void setSecondaryButtonText(String number, View.OnClickListener
            onClickListener) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setSecondaryButtonText(number, onClickListener);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
        setContentText(contentText);
        secondaryButton = bindButton(secondaryButton, number, onClickListener);
    }

    /**
     * Applies num to both buttons unless a button has its own non-zero colour and no global theme
     * is active; 0 counts as unset. color is reset to num before the secondary button so the main
     * button's custom colour does not carry over.
     */
    private void setBottomColor(int num) {
        if (!isVersionSupported(context)) return;
        int color = num;
        if (mainButton != null) {
            if ((mainButtonColor != 0) && !isGlobalTheme) {
                color = mainButtonColor;
            }
            mainButton.setTextColor(color);
        }
        if (secondaryButton != null) {
            color = num;
            if ((secondaryButtonColor != 0) && !isGlobalTheme) {
                color = secondaryButtonColor;
            }
            secondaryButton.setTextColor(color);
        }
    }

    /**
     * Stored before the version check. Visibility is set before updateContentLayout, which reads
     * titleText to decide whether the content sits beside the close icon.
     */
    public void setTitleText(String title) {
        titleText = title;
        if (!isVersionSupported(context)) {
            legacyDelegate.setTitleText(title);
            return;
        }
        if (titleView != null) {
            updateTitleVisibility(title);
            titleView.setText(title);
            this.titleText = title;
            updateContentLayout();
        }
    }

    /**
     * Resolves the string through the mapped context first, so titleText is current when
     * updateContentLayout reads it.
     */
    public void setTitleText(@StringRes int resId) {
        if (!isVersionSupported(context)) {
            legacyDelegate.setTitleText(resId);
            return;
        }
        if (titleView != null) {
            titleText = context.getString(resId);
            updateTitleVisibility(titleText);
            titleView.setText(resId);
            updateContentLayout();
        }
    }

    /**
     * Without a title, the content is placed START_OF the close icon with its own end margin, and
     * the close icon is centred only when the button container is GONE. With a title, that rule is
     * removed, the end margin follows the layout mode, and the close icon goes to the top. For
     * example, a card with no title and no visible buttons ends with a vertically centred close
     * icon beside the text.
     */
    private void updateContentLayout() {
        if (contentView == null) {
            if (LogUtils2.DEBUG) {
                LogUtils2.d(TAG, "mContentView is null");
            }
            return;
        }
        RelativeLayout.LayoutParams contentLayoutParams18 = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (TextUtils.isEmpty(titleText)) {
            contentLayoutParams18.addRule(RelativeLayout.START_OF, R.id.iv_close);
            contentLayoutParams18.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_content_marginend));
            contentView.setLayoutParams(contentLayoutParams18);

            setCloseRule(containerView.getVisibility() == View.GONE);

        } else {
            contentLayoutParams18.removeRule(RelativeLayout.START_OF);
            int closeWidthPx = PaddingTokens.getMarginEndRes();
            if (isHorizontal || PadUtils.isPad()) {
                closeWidthPx = R.dimen.torviria_tip_card_horizontal_paddingstart;
            }
            contentLayoutParams18.setMarginEnd(context.getResources().getDimensionPixelSize(closeWidthPx));
            contentView.setLayoutParams(contentLayoutParams18);

            setCloseRule(false);
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one hides the title.
     */
    private void updateTitleVisibility(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stored first so the default-colour theme callback and applyInitialValues can apply it again.
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        titleTextColor = textColor;
        if (!isVersionSupported(context)) {
            legacyDelegate.setTitleTextColor(textColor);
            return;
        }
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * 标题文本大小（sp）
     */
    public void setTitleTextSize(float layoutUnit) {
        // Also in sp; the stored size is not updated, so applyInitialValues replaces a call made
        // before the first attach.
        if (!isVersionSupported(context)) {
            legacyDelegate.setTitleTextSize(layoutUnit);
            return;
        }
        if (titleView != null) {
            titleView.setTextSize(layoutUnit);
        }
    }

    /**
     * Unit and size are stored even on the legacy path, and applyInitialValues replays them on the
     * first attach.
     */
    public void setTitleTextSizeWithUnit(int layoutUnit, float size) {
        titleTextSizeUnit = layoutUnit;
        titleTextSize = size;
        if (!isVersionSupported(context)) {
            legacyDelegate.setTitleTextSizeWithUnit(layoutUnit, size);
            return;
        }
        if (titleView != null) {
            titleView.setTextSize(layoutUnit, size);
        }
    }


    /**
     * Returns this card, so breakpoint changes arrive at onBreakPointChange.
     */
    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    /**
     * Does nothing without both a grid container and a rule. The card counts as a grid component
     * when the rule's type is "component" and its target id is 0 or this view's id; onLayout reads
     * that flag.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        if (getGridContainer() != null && gridRule != null) {
            /**注册断点变化*/
            gridRule.addBreakPointListener(getBreakPointChangeListener());
            /**子组件传递栅格化布局断点事件*/
            getGridContainer().bindGridRule(gridRule);
            isGridComponent = TextUtils.equals(gridRule.getType(), "component") && (gridRule.getTargetId() == 0 || gridRule.getTargetId() == getId());
        }
    }


    /**
     * Android also calls this when an ancestor's visibility changes. Each change to VISIBLE
     * rebuilds the background and registers the theme listener again; other visibilities change
     * nothing here.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isVersionSupported(context)) {
            legacyDelegate.onVisibilityChanged(changedView, visibility);
            return;
        }
        if (visibility == View.VISIBLE) {
            if (LogUtils2.DEBUG) {
                LogUtils2.d(TAG, "onVisibilityChanged VISIBLE");
            }
            applyBackground();
            registerThemeListener();
        }
    }

    /**
     * filterBreakPoint is called only when the bounds changed and bindGridRule marked the card as
     * a grid component.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && isGridComponent) {
            filterBreakPoint(-2, null, null, null);
        }
    }

    /**
     * The isInitialized guard limits applyInitialValues to the first attach; the legacy path never
     * runs it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInitialized && isVersionSupported(context)) {
            applyInitialValues();
            isInitialized = true;
        }
    }

    public View getView() {
        return this;
    }

}
