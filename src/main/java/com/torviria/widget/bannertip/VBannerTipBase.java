/*
 * Builds a one-row banner tip as an abstract ViewGroup with an optional leading icon, a scrolling
 * title, and one trailing control picked by widgetType: nothing (1), an arrow (2), a close button
 * (3) or a caller-supplied view (4). The child views are created lazily by the ensure methods and
 * added with default layout params. Subclasses supply initSubclassViews and the layout pass, and
 * can use the protected measuring helpers and getWidgetWidth. The four-argument constructor
 * resolves a themed context, reads the card-style and blur attributes, then sets margins, builds
 * the subclass views and computes colors and drawables, in that order. Resource lookups,
 * global-theme lookups and system-color callbacks all write backgroundColor, which the blur
 * callback applies whenever blur is not in use. Clicks go either to a full-width overlay view or
 * to the trailing control, depending on widgetType, and applyWidgetType re-routes a stored
 * listener after each switch.
 */
package com.torviria.widget.bannertip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontConfigUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VBlurCompat;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VectorDrawableUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import blur.BlurStateCallback;
import calendar.responsive.GridIndentUtils;
import symbol.SymbolIconHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VBannerTipBase extends ViewGroup {
    private static final String TAG = "VBannerTipBase";
    /**
     * Reflective handle to a non-public Paint method, shared by every instance. It is looked up
     * once, on first use in measureTextWidth, and only on API levels above 33.
     */
    private static Method measureTextMethod;
    protected ImageView arrowView;
    private Drawable arrowDrawable;
    /**
     * The solid color painted when blur is not used. It is written by refreshBackgroundColor and
     * by the system-color callbacks, and refreshCustomWidgetColor compares against it.
     */
    private int backgroundColor;
    protected VBannerTipText bannerTextView;
    private View.OnClickListener bannerButtonClickListener;
    protected OnlyScrollScrollView bannerView;
    protected int bannerHeight;
    /**
     * Context used for every resource lookup and for inflating child views. When a global theme
     * applies, it is swapped for a context that also loads the isolated global-theme color xml.
     */
    protected Context themeContext;
    private Drawable closeDrawable;
    private VClickDrawable clickDrawable;
    protected ImageView closeView;
    private int clickDrawableColor;
    /**
     * Tint applied to iconView when the global theme is on. refreshCustomWidgetColor sets it,
     * either from a resource or from a theme lookup.
     */
    private int mGlobalThemeIconColor;
    /**
     * End margin used for the close button. It is 14dp smaller than the item margin, the same 14dp
     * that ensureCloseView uses as the close view's inner padding.
     */
    protected int closeItemMargin;
    /**
     * Blank overlay view that carries the click listener and the pressed drawable for types 1 and
     * 2. It also supplies the combined accessibility text.
     */
    protected View clickableView;
    protected View customWidget;
    private int customWidgetColor;
    private final Runnable restoreScrollbarRunnable;
    protected ImageView iconView;
    protected int itemMarginEnd;
    protected int itemMarginStart;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the view must be
     * constructed on a thread that has a Looper.
     */
    private final Handler handler;
    protected boolean mIsGlobalThemeEnabled;
    private boolean mIsBlurEnable;
    private boolean mIsCardStyle;
    private boolean mIsFollowSystemColor;
    /**
     * A value of 1 selects blur material 12 and the default widget color; any other value selects
     * material 18 and the material18 widget color.
     */
    private int mBlurMaterialType;
    /**
     * 1 means no trailing control, 2 the arrow, 3 the close button and 4 a custom view; the field
     * starts at 1.
     */
    protected int widgetType;

    /**
     * Inflates the layout and installs it as the custom widget, switching to type 4.
     */
    public void setCustomWidgetView(int layoutId) {
        setCustomWidgetLayout(4, layoutId);
    }

    /**
     * Switches to type 4 with the given view. A null view makes applyWidgetType throw
     * IllegalArgumentException.
     */
    public void setCustomWidgetView(View customWidget) {
        applyWidgetType(4, customWidget);
    }

    /**
     * Sets only the field defaults and the scrollbar-restore runnable; themed resources and
     * attributes are not read here.
     */
    public VBannerTipBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.widgetType = 1;
        this.mIsGlobalThemeEnabled = false;
        this.mIsBlurEnable = VBlurCompat.isOpenBlurAndAlphaWindows(getContext()) && VBlurCompat.isAndroidS();
        this.mIsCardStyle = false;
        this.mBlurMaterialType = 1;
        this.handler = new Handler();
        // Posted by the scroll listener in ensureTitleViews, 2000 ms after the last scroll, to let
        // the scrollbar fade again.
        this.restoreScrollbarRunnable = new Runnable() {
            @Override
            public void run() {
                VBannerTipBase.this.bannerView.setScrollbarFadingEnabled(true);
                VBannerTipBase.this.bannerView.invalidate();
            }
        };
    }

    public VBannerTipBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.widgetType = 1;
        this.mIsGlobalThemeEnabled = false;
        this.mIsBlurEnable = VBlurCompat.isOpenBlurAndAlphaWindows(getContext()) && VBlurCompat.isAndroidS();
        this.mIsCardStyle = false;
        this.mBlurMaterialType = 1;
        this.handler = new Handler();
        this.restoreScrollbarRunnable = new Runnable() {
            @Override
            public void run() {
                VBannerTipBase.this.bannerView.setScrollbarFadingEnabled(true);
                VBannerTipBase.this.bannerView.invalidate();
            }
        };
    }

    public VBannerTipBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        boolean isCardStyle = false;
        this.widgetType = 1;
        this.mIsGlobalThemeEnabled = false;
        this.mIsBlurEnable = VBlurCompat.isOpenBlurAndAlphaWindows(getContext()) && VBlurCompat.isAndroidS();
        this.mIsCardStyle = false;
        this.mBlurMaterialType = 1;
        this.handler = new Handler();
        this.restoreScrollbarRunnable = new Runnable() {
            @Override
            public void run() {
                VBannerTipBase.this.bannerView.setScrollbarFadingEnabled(true);
                VBannerTipBase.this.bannerView.invalidate();
            }
        };
        LogUtils2.d(TAG, "VBannerTipBase, VGlobalThemeUtils.isApplyGlobalTheme(context) =" + DeviceUtils.isApplyGlobalTheme(context));
        boolean isApplyGlobalTheme = DeviceUtils.isApplyGlobalTheme(context);
        // Color lookups made later through themeContext resolve against whichever context is
        // chosen here.
        ContextBridge byRomVer = ResMapManager.byRomVer(context);
        this.themeContext = byRomVer;
        if (isApplyGlobalTheme) {
            this.themeContext = byRomVer.loadIsolateResourceXml(R.xml.vbanner_tip_global_theme_color);
        }
        // The attributes are read through the themed context, and the array is recycled as soon as
        // the two values are taken.
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.themeContext, attrs, R.styleable.VBannerTipView, defStyleAttr, 0);
        // The card-style attribute only counts when it is present. For example, vIsCardStyle=true
        // on a ROM reporting 14.5 leaves isCardStyle false, so mIsCardStyle ends up false.
        if (typedArray.hasValue(R.styleable.VBannerTipView_vIsCardStyle)) {
            this.mIsCardStyle = typedArray.getBoolean(R.styleable.VBannerTipView_vIsCardStyle, false);
            // card style needs ROM version 15 or later
            if (this.mIsCardStyle && DensityUtils2.getRomVersion(this.themeContext) >= 15.0f) {
                isCardStyle = true;
            }
            this.mIsCardStyle = isCardStyle;
        }
        if (typedArray.hasValue(R.styleable.VBannerTipView_bannertip_blurMaterialType)) {
            this.mBlurMaterialType = typedArray.getInt(R.styleable.VBannerTipView_bannertip_blurMaterialType, 1);
        }
        typedArray.recycle();
        this.mIsFollowSystemColor = VThemeIconUtils.isFollowSystemColor();
        this.bannerHeight = this.themeContext.getResources().getDimensionPixelSize(BannerTipResources.getBannerHeightDimenId());
        // initColorsAndDrawables reads mIsCardStyle and mBlurMaterialType, so both must be parsed
        // first. Subclass views are built before the arrow and close drawables are loaded.
        initMargins();
        initSubclassViews();
        initColorsAndDrawables();
        LogUtils2.d(TAG, "vbannertip_6.1.0.1 mIsCardStyle=" + this.mIsCardStyle + " mBlurMaterialType=" + this.mBlurMaterialType);
    }

    /**
     * Creates the hidden icon view once. Its square size is the icon dimension, scaled up and
     * rounded up when the font scale is above 1, so 24px at scale 1.1 becomes ceil(26.4)=27.
     * Scales at or below 1 keep the base size.
     */
    private void ensureIconView() {
        if (this.iconView == null) {
            ImageView imageView = new ImageView(this.themeContext);
            this.iconView = imageView;
            imageView.setId(R.id.torviria_vbannertip_iconview_rom14_0);
            this.iconView.setVisibility(View.GONE);
            LayoutParams generateDefaultLayoutParams = generateDefaultLayoutParams();
            int dimensionPixelSize = this.themeContext.getResources().getDimensionPixelSize(BannerTipResources.getIconSizeDimenId());
            float fontScale = FontScaleUtils.getFontScale(this.themeContext, FontScaleUtils.getFontLevel(this.themeContext));
            if (fontScale > 1.0f) {
                dimensionPixelSize = (int) Math.ceil(dimensionPixelSize * fontScale);
            }
            generateDefaultLayoutParams.width = dimensionPixelSize;
            generateDefaultLayoutParams.height = dimensionPixelSize;
            addView(this.iconView, generateDefaultLayoutParams);
        }
    }

    /**
     * Creates the overlay, the scroll view and the title text view, each only if still null. The
     * scroll view must exist before the text view is added into it.
     */
    private void ensureTitleViews() {
        if (this.clickableView == null) {
            View view = new View(this.themeContext);
            this.clickableView = view;
            view.setVisibility(View.GONE);
            ViewCompat.setAccessibilityDelegate(this.clickableView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Reads bannerTextView only when accessibility info is requested, by which
                    // time this method has created it.
                    String text = VBannerTipBase.this.bannerTextView.getText().toString();
                    CharSequence description = info.getText();
                    // If getText() yields an empty value, only the title goes to setText. Otherwise the two
                    // are joined with one space.
                    if (TextUtils.isEmpty(description)) {
                        info.setText(text);
                    } else {
                        info.setText(new StringBuilder().append(description).append(' ').append((CharSequence) text));
                    }
                    // With a close button or custom widget, only that control takes clicks, so the
                    // overlay is dropped from accessibility.
                    if (VBannerTipBase.this.widgetType == 3 || VBannerTipBase.this.widgetType == 4) {
                        host.setClickable(false);
                        host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
            });
            addView(this.clickableView);
        }
        if (this.bannerView == null) {
            this.bannerView = (OnlyScrollScrollView) LayoutInflater.from(this.themeContext).inflate(R.layout.torviria_vbannertip_scrollview_rom16_0, null);
            this.bannerView.setVisibility(View.GONE);
            addView(this.bannerView, generateDefaultLayoutParams());
            ViewCompat.setAccessibilityDelegate(this.bannerView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // For types 1 and 2 the scroll view is hidden from accessibility, so the
                    // overlay carries the title text instead.
                    if (VBannerTipBase.this.widgetType == 1 || VBannerTipBase.this.widgetType == 2) {
                        VBannerTipBase.this.bannerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
            });
        }
        if (this.bannerTextView == null) {
            VBannerTipText vBannerTipText = new VBannerTipText(this.themeContext);
            this.bannerTextView = vBannerTipText;
            vBannerTipText.setId(R.id.torviria_vbannertip_titleview_rom14_0);
            this.bannerTextView.setVisibility(View.GONE);
            int textSizeRes = BannerTipResources.getTitleTextSizeDimenId();
            // Uses weight 500 when medium weight is enabled, 400 on ROM 14 and above, and
            // otherwise the default weight.
            if (FontConfigUtils.isMediumWeightEnabled()) {
                FontWeightUtils.setFontWeight(this.bannerTextView, 500);
            } else if (DensityUtils2.isRom14Plus()) {
                FontWeightUtils.setFontWeight(this.bannerTextView, 400);
            } else {
                FontWeightUtils.setDefaultFontWeight(this.bannerTextView);
            }
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
            this.bannerTextView.setTextSize(0, this.themeContext.getResources().getDimensionPixelSize(textSizeRes));
            this.bannerTextView.setGravity(8388627);
            this.bannerTextView.setIncludeFontPadding(false);
            ViewCompat.setAccessibilityDelegate(this.bannerTextView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // For types 1 and 2, links and the movement method are removed and the text
                    // leaves the accessibility tree, so taps and focus fall to the overlay.
                    if (VBannerTipBase.this.widgetType == 1 || VBannerTipBase.this.widgetType == 2) {
                        VBannerTipBase.this.bannerTextView.setMovementMethod(null);
                        VBannerTipBase.this.bannerTextView.setLinksClickable(false);
                        VBannerTipBase.this.bannerTextView.setImportantForAccessibility(2);
                    }
                }
            });
            this.bannerView.addView(this.bannerTextView, generateDefaultLayoutParams());
            // Background and blur are first applied here, once the title views exist.
            setBackgroundColor(this.backgroundColor);
            setBlurEnable(this.mIsBlurEnable);
            // keep the scrollbar visible while scrolling, let it fade again 2s after the last scroll
            this.bannerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    VBannerTipBase.this.bannerView.setScrollbarFadingEnabled(false);
                    // Removing the pending runnable before reposting means continuous scrolling
                    // keeps pushing the fade-restore another 2000 ms out.
                    VBannerTipBase.this.handler.removeCallbacks(VBannerTipBase.this.restoreScrollbarRunnable);
                    VBannerTipBase.this.handler.postDelayed(VBannerTipBase.this.restoreScrollbarRunnable, 2000L);
                }
            });
        }
    }

    /**
     * Start and end margins both come from the grid item margin in dp. If that were 24dp at
     * density 3, this gives 72px, and the close margin 72-42=30px.
     */
    private void initMargins() {
        int margin = DensityUtils.dp2px(this.themeContext, GridIndentUtils.Margins.itemMargin);
        this.itemMarginStart = margin;
        this.itemMarginEnd = margin;
        this.closeItemMargin = margin - DensityUtils.dp2px(this.themeContext, 14.0f);
    }

    /**
     * The background is resolved first because refreshCustomWidgetColor compares against it.
     * Drawables must be loaded before setDrawableColors recolors them.
     */
    private void initColorsAndDrawables() {
        refreshBackgroundColor();
        if (!this.mIsGlobalThemeEnabled) {
            applyFollowSystemColor();
        }
        this.arrowDrawable = this.themeContext.getResources().getDrawable(R.drawable.torviria_vbannertip_arrow_rom14_0, null);
        this.closeDrawable = this.themeContext.getResources().getDrawable(R.drawable.torviria_vbannertip_close_rom14_0, null);
        refreshCustomWidgetColor();
        setDrawableColors(this.customWidgetColor);
    }

    /**
     * Shows the plain arrow drawable when symbol icons are off or a global theme applies.
     * Otherwise it uses a symbol icon whose code depends on RTL, with the arrow resource as
     * fallback.
     */
    private void updateArrowView() {
        if (this.arrowView != null) {
            if (!DensityUtils2.isSymbolIconEnabled(this.themeContext)) {
                this.arrowView.setImageDrawable(this.arrowDrawable);
            } else if (DeviceUtils.isApplyGlobalTheme(this.themeContext)) {
                this.arrowView.setImageDrawable(this.arrowDrawable);
            } else {
                SymbolIconHelper.getInstance().apply(this.arrowView, new SymbolIconHelper.Builder().setCode(LayoutDirectionUtils.isRtl(this.themeContext) ? 1060959 : 1062184).setSymbolType(SymbolType.VBANNERTIP_ARROW).setColorType(ColorType.ICON_G6).setFollowTheme(true).setFallback(ColorResUtils.getDrawable(this.themeContext, R.drawable.torviria_vbannertip_arrow_rom14_0)));
            }
        }
    }

    /**
     * Takes the card or plain background resource first. With the global theme on, a non-zero
     * global resource color replaces it. A zero resource color means a theme color lookup is tried
     * instead, with the resource color as default.
     */
    private void refreshBackgroundColor() {
        int color;
        if (this.mIsCardStyle) {
            color = this.themeContext.getResources().getColor(R.color.torviria_vbannertip_background_color_card_rom14_0);
        } else {
            color = this.themeContext.getResources().getColor(R.color.torviria_vbannertip_background_color);
        }
        this.backgroundColor = color;
        if (this.mIsGlobalThemeEnabled) {
            int globalColor = ColorResUtils.getColor(this.themeContext, R.color.torviria_vbannertip_background_color_rom14_0);
            if (globalColor == 0) {
                Context context = this.themeContext;
                int themeColor = BannerTipResources.getThemeColor(context, DeviceUtils.getIdentifier(context, "vigour_searchview_search_line", "color", "vivo"), this.backgroundColor);
                // The theme color is kept only when it is fully opaque. For example, 0xFF202020
                // has alpha 255 and is used, while 0x80202020 has alpha 128, so the resource color
                // stays.
                if (((themeColor >> 24) & 255) == 255) {
                    this.backgroundColor = themeColor;
                    if (LogUtils2.isDebug) {
                        LogUtils2.d(TAG, "refreshBackgroundColor: alpha is fully opaque");
                        return;
                    }
                    return;
                }
                return;
            }
            this.backgroundColor = globalColor;
        }
    }

    /**
     * Works like updateArrowView, but for the close icon, and also passes a font-size limit to the
     * symbol icon.
     */
    private void updateCloseView() {
        if (this.closeView != null) {
            if (!DensityUtils2.isSymbolIconEnabled(this.themeContext)) {
                this.closeView.setImageDrawable(this.closeDrawable);
            } else if (DeviceUtils.isApplyGlobalTheme(this.themeContext)) {
                this.closeView.setImageDrawable(this.closeDrawable);
            } else {
                SymbolIconHelper.getInstance().apply(this.closeView, new SymbolIconHelper.Builder().setCode(1060978).setSymbolType(SymbolType.VBANNERTIP_CLOSE).setColorType(ColorType.ICON_G6).setFollowTheme(true).setFontLimit(getFontLimit()).setFallback(ColorResUtils.getDrawable(this.themeContext, R.drawable.torviria_vbannertip_close_rom14_0)));
            }
        }
    }

    /**
     * Picks the widget color by blur material type. Under the global theme, a zero background
     * resource means the line color is looked up, or the menu color if the line color equals the
     * background. Otherwise the global resource color is used. Afterwards the icon is tinted.
     */
    private void refreshCustomWidgetColor() {
        int color;
        if (this.mBlurMaterialType == 1) {
            color = this.themeContext.getResources().getColor(R.color.torviria_vbannertip_customwidget_color_rom14_0);
        } else {
            color = this.themeContext.getResources().getColor(R.color.torviria_vbannertip_customwidget_color_material18_rom14_0);
        }
        this.customWidgetColor = color;
        this.mGlobalThemeIconColor = ColorResUtils.getColor(this.themeContext, R.color.torviria_vbannertip_customwidget_color_rom14_0);
        if (this.mIsGlobalThemeEnabled) {
            if (ColorResUtils.getColor(this.themeContext, R.color.torviria_vbannertip_background_color_rom14_0) == 0) {
                Context context = this.themeContext;
                int lineColor = BannerTipResources.getThemeColor(context, DeviceUtils.getIdentifier(context, "vigour_title_horizontal_line_color_light", "color", "vivo"), this.customWidgetColor);
                Context context2 = this.themeContext;
                int menuColor = BannerTipResources.getThemeColor(context2, DeviceUtils.getIdentifier(context2, "text_menu_color", "color", "vivo"), this.mGlobalThemeIconColor);
                this.mGlobalThemeIconColor = menuColor;
                // avoid a widget color identical to the background
                if (this.backgroundColor == lineColor) {
                    lineColor = menuColor;
                }
                this.customWidgetColor = lineColor;
            } else {
                this.customWidgetColor = ColorResUtils.getColor(this.themeContext, R.color.torviria_vbannertip_customwidget_color_rom14_0);
            }
            applyGlobalThemeIcon();
        }
    }

    /**
     * Tints the icon only while it exists, is visible and the global theme is on.
     */
    private void applyGlobalThemeIcon() {
        ImageView imageView = this.iconView;
        if (imageView != null && imageView.getVisibility() == View.VISIBLE && this.mIsGlobalThemeEnabled) {
            this.iconView.setColorFilter(this.mGlobalThemeIconColor);
            LogUtils2.d(TAG, "setGlobalThemeIcon, mGlobalThemeIconColor= " + Integer.toHexString(this.mGlobalThemeIconColor));
        }
    }

    /**
     * Enabled views get full alpha. Disabled views get 0.4 in night mode and 0.3 otherwise.
     */
    private void setViewEnabledAlpha(View view, boolean enabled) {
        float fAlpha = 1.0f;
        if (VThemeIconUtils.isNightMode(this.themeContext)) {
            if (!enabled) {
                fAlpha = 0.4f;
            }
            view.setAlpha(fAlpha);
        } else {
            if (!enabled) {
                fAlpha = 0.3f;
            }
            view.setAlpha(fAlpha);
        }
    }

    /**
     * Returns the 1-based position of the scale equal to 1.0, within 0.01. For scales {0.9, 1.0,
     * 1.1} it returns 2; if no scale matches, it returns 3.
     */
    private int getFontLimit() {
        float[] fontScales = FontScaleUtils.getFontScales();
        for (int i = 0; i < fontScales.length; i++) {
            if (Math.abs(fontScales[i] - 1.0f) < 0.01f) {
                return i + 1;
            }
        }
        return 3;
    }

    /**
     * Recolors the named vector paths and replaces the stored drawables with the results. Arrow
     * and close views created afterwards receive the recolored drawables through updateArrowView
     * and updateCloseView.
     */
    private void setDrawableColors(int color) {
        LogUtils2.d(TAG, "setDrawableColors, color =" + Integer.toHexString(color));
        if (this.arrowDrawable != null) {
            HashMap map = new HashMap();
            map.put("TORVIRIA_BANNERTIP_ARROWVIEW_ROM15_0", Integer.valueOf(color));
            this.arrowDrawable = VectorDrawableUtils.setPathColors(this.arrowDrawable, map);
        }
        if (this.closeDrawable != null) {
            HashMap map2 = new HashMap();
            map2.put("TORVIRIA_BANNERTIP_CLOSEVIEW_INNER_ROM15_0", Integer.valueOf(color));
            map2.put("TORVIRIA_BANNERTIP_CLOSEVIEW_OUTER_ROM15_0", Integer.valueOf(color));
            this.closeDrawable = VectorDrawableUtils.setPathColors(this.closeDrawable, map2);
        }
    }

    /**
     * Creates the arrow view once, hidden, with its icon already set.
     */
    private void ensureArrowView() {
        if (this.arrowView == null) {
            ImageView imageView = new ImageView(this.themeContext);
            this.arrowView = imageView;
            imageView.setId(R.id.torviria_vbannertip_arrowview_rom14_0);
            this.arrowView.setVisibility(View.GONE);
            updateArrowView();
            addView(this.arrowView, generateDefaultLayoutParams());
        }
    }

    /**
     * Creates the close view once as a 46dp square with 14dp padding on each side, which leaves
     * 18dp for the glyph. Its content description comes from the platform string resource
     * close_button_text.
     */
    private void ensureCloseView() {
        if (this.closeView == null) {
            ImageView imageView = new ImageView(this.themeContext);
            this.closeView = imageView;
            imageView.setId(R.id.torviria_vbannertip_closeview_rom14_0);
            this.closeView.setVisibility(View.GONE);
            updateCloseView();
            Context context = this.themeContext;
            this.closeView.setContentDescription(ColorResUtils.getString(context, ColorResUtils.getIdentifier(context, "close_button_text", "string", "android")));
            int padding = DensityUtils.dp2px(this.themeContext, 14.0f);
            this.closeView.setPadding(padding, padding, padding, padding);
            LayoutParams generateDefaultLayoutParams = generateDefaultLayoutParams();
            generateDefaultLayoutParams.width = DensityUtils.dp2px(this.themeContext, 46.0f);
            generateDefaultLayoutParams.height = DensityUtils.dp2px(this.themeContext, 46.0f);
            addView(this.closeView, generateDefaultLayoutParams);
        }
    }

    /**
     * Detaches the view from any current parent first, because a view can have only one parent. It
     * keeps the view's own layout params if it has any.
     */
    private void addCustomWidget(int viewId) {
        if (this.customWidget == null) {
            return;
        }
        if (this.customWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.customWidget.getParent()).removeView(this.customWidget);
        }
        this.customWidget.setId(viewId);
        LayoutParams generateDefaultLayoutParams = this.customWidget.getLayoutParams() != null ? this.customWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(this.customWidget, generateDefaultLayoutParams);
    }

    /**
     * Does nothing below ROM 14. Dynamic color sets the theme color as background, and night-mode
     * dynamic color resets it to the card or plain resource. The other callbacks leave the colors
     * alone.
     */
    protected void applyFollowSystemColor() {
        if (!DensityUtils2.isRom14Plus()) {
            return;
        }
        VThemeIconUtils.applySystemColors(this.themeContext, this.mIsFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
            }

            @Override
            public void setMyDynamicColor() {
                VBannerTipBase.this.backgroundColor = VThemeIconUtils.getThemeColor(VBannerTipBase.this.themeContext, VThemeIconUtils.THEME_COLOR_ID, VThemeIconUtils.THEME_COLOR_LEVEL);
                VBannerTipBase vBannerTipBase = VBannerTipBase.this;
                vBannerTipBase.setBackgroundColor(vBannerTipBase.backgroundColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (VBannerTipBase.this.mIsCardStyle) {
                    VBannerTipBase vBannerTipBase = VBannerTipBase.this;
                    vBannerTipBase.backgroundColor = vBannerTipBase.themeContext.getResources().getColor(R.color.torviria_vbannertip_background_color_card_rom14_0);
                } else {
                    VBannerTipBase vBannerTipBase2 = VBannerTipBase.this;
                    vBannerTipBase2.backgroundColor = vBannerTipBase2.themeContext.getResources().getColor(R.color.torviria_vbannertip_background_color);
                }
                VBannerTipBase vBannerTipBase3 = VBannerTipBase.this;
                vBannerTipBase3.setBackgroundColor(vBannerTipBase3.backgroundColor);
            }

            @Override
            public void setSystemColorRom13AndLess(float radius) {
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColorArrByDayMode) {
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColorArrByNightMode) {
            }
        });
    }

    /**
     * MATCH_PARENT children get an exact size equal to this view's measured size minus padding,
     * floored at 0. For example, a width of 1080 with 24px padding on each side gives exactly
     * 1032. This view's own measured size must therefore be set before calling. Other sizes go
     * through getChildMeasureSpec.
     */
    protected void measureChildView(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams layoutParams = child.getLayoutParams();
        child.measure(layoutParams.width == -1 ? View.MeasureSpec.makeMeasureSpec(Math.max(0, (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight()), View.MeasureSpec.EXACTLY) : ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width), layoutParams.height == -1 ? View.MeasureSpec.makeMeasureSpec(Math.max(0, (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom()), View.MeasureSpec.EXACTLY) : ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height));
    }

    /**
     * Called by the four-argument constructor after margins and bannerHeight are set and before
     * colors and drawables are computed.
     */
    protected abstract void initSubclassViews();

    /**
     * Width is unbounded. A maxHeight of -1 leaves the height unbounded; any other value caps it
     * with AT_MOST.
     */
    protected void measureScrollView(ScrollView scrollView, int maxHeight) {
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), -1 == maxHeight ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }

    protected void measureTextView(TextView textView, int maxWidth) {
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Adds the widths of the left and right compound drawables, each with the drawable padding, to
     * the text width. For example, text 200 with a 24px left drawable and 8px padding gives 232,
     * or 264 with a matching right drawable. Top and bottom drawables are ignored.
     */
    protected float measureTextWidth(TextView textView) {
        float fMeasureText;
        Paint paint = textView.getPaint();
        String string = textView.getText().toString();
        if (Build.VERSION.SDK_INT > 33) {
            // newer systems offer a hidden Paint method, reached by reflection
            try {
                if (measureTextMethod == null) {
                    Method declaredMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                    measureTextMethod = declaredMethod;
                    declaredMethod.setAccessible(true);
                }
                // The reflective result is converted with toString and parsed. Any exception,
                // including a missing method, falls back to measureText.
                fMeasureText = Float.parseFloat(measureTextMethod.invoke(paint, string).toString());
            } catch (Exception ex) {
                fMeasureText = paint.measureText(string);
                if (LogUtils2.isDebug) {
                    LogUtils2.e(TAG, "measureTextUseFLayout error:" + ex.getMessage());
                }
            }
        } else {
            fMeasureText = paint.measureText(string);
        }
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        int compoundDrawablePadding = textView.getCompoundDrawablePadding();
        Drawable leftDrawable = compoundDrawables[0];
        if (leftDrawable != null) {
            fMeasureText += leftDrawable.getIntrinsicWidth() + compoundDrawablePadding;
        }
        Drawable rightDrawable = compoundDrawables[2];
        return rightDrawable != null ? fMeasureText + rightDrawable.getIntrinsicWidth() + compoundDrawablePadding : fMeasureText;
    }

    /**
     * Inflating with a null parent leaves the root without layout params, so addCustomWidget falls
     * back to default params. A null inflation result leaves everything unchanged.
     */
    public void setCustomWidgetLayout(int type, int layoutId) {
        View viewInflate = LayoutInflater.from(this.themeContext).inflate(layoutId, null);
        if (viewInflate == null) {
            return;
        }
        applyWidgetType(type, viewInflate);
    }

    /**
     * Does nothing when the type is unchanged, except type 4, which is always re-applied so that a
     * new custom view replaces the old one. Only the control for the new type is made visible; the
     * others become GONE (8).
     */
    public void applyWidgetType(int type, View view) {
        if (type == 4 && view == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        if (this.widgetType != type || type == 4) {
            this.widgetType = type;
            // The overlay's accessibility delegate marks it not important for types 3 and 4, so
            // switching back to 1 or 2 restores AUTO.
            if ((type == 1 || type == 2) && this.clickableView != null) {
                this.clickableView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            int arrowVisibility = 8;
            int closeVisibility = 8;
            int customVisibility = 8;
            if (type == 2) {
                ensureArrowView();
                arrowVisibility = 0;
            } else if (type == 3) {
                ensureCloseView();
                closeVisibility = 0;
            } else if (type == 4) {
                View view2 = this.customWidget;
                if (view2 != null && (view2.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) this.customWidget.getParent()).removeView(this.customWidget);
                }
                this.customWidget = view;
                customVisibility = 0;
                // The view keeps its own id if it has one; otherwise it gets the default
                // custom-widget id.
                addCustomWidget(view.getId() != -1 ? this.customWidget.getId() : R.id.torviria_vbannertip_customwidget_rom14_0);
            }
            // Re-routes the stored listener so click handling matches the new type.
            if (this.bannerButtonClickListener != null) {
                setBannerButtonClickListener(this.bannerButtonClickListener);
            }
            ImageView imageView = this.arrowView;
            if (imageView != null) {
                imageView.setVisibility(arrowVisibility);
            }
            ImageView imageView2 = this.closeView;
            if (imageView2 != null) {
                imageView2.setVisibility(closeVisibility);
            }
            View view3 = this.customWidget;
            if (view3 != null) {
                view3.setVisibility(customVisibility);
            }
        }
    }

    public ImageView getArrowView() {
        return this.arrowView;
    }

    public ImageView getCloseView() {
        return this.closeView;
    }

    public View getCustomWidget() {
        return this.customWidget;
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    /**
     * Returns the measured width of the visible trailing control plus its end margin, or 0 for
     * type 1 or when that control is missing or GONE. It is only meaningful after that control has
     * been measured.
     */
    protected int getWidgetWidth() {
        int width;
        int i = this.widgetType;
        if (i == 2) {
            width = (this.arrowView == null || this.arrowView.getVisibility() == View.GONE) ? 0 : this.arrowView.getMeasuredWidth() + this.itemMarginEnd;
        } else if (i == 3) {
            width = (this.closeView == null || this.closeView.getVisibility() == View.GONE) ? 0 : this.closeView.getMeasuredWidth() + this.closeItemMargin;
        } else if (i == 4) {
            width = (this.customWidget == null || this.customWidget.getVisibility() == View.GONE) ? 0 : this.customWidget.getMeasuredWidth() + this.itemMarginEnd;
        } else {
            width = 0;
        }
        return width;
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Drops any pending scrollbar restore so it cannot run after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacks(this.restoreScrollbarRunnable);
    }

    /**
     * For types 3 and 4 the listener goes to the close or custom control and the overlay is
     * cleared. For types 1 and 2 the overlay gets the listener and the pressed drawable. The code
     * expects the title views, and for types 2, 3 and 4 the matching control, to already exist.
     */
    public void setBannerButtonClickListener(View.OnClickListener listener) {
        this.bannerButtonClickListener = listener;
        if (this.clickDrawable == null) {
            // The pressed-state drawable and its color are built once and reused on later calls.
            this.clickDrawableColor = this.themeContext.getResources().getColor(R.color.torviria_vbannertip_clickable_drawable_color_rom14_0);
            this.clickDrawable = new VClickDrawable(this.themeContext, this.clickDrawableColor);
        }
        int i = this.widgetType;
        if (i != 2) {
            if (i == 3) {
                this.clickableView.setOnClickListener(null);
                this.closeView.setOnClickListener(listener);
                ViewCompatUtils.enableClickAnim(this.closeView);
                this.clickableView.setBackground(null);
                View view = this.customWidget;
                if (view != null) {
                    ViewCompatUtils.disableClickAnim(view);
                }
                this.bannerTextView.setClickAnimator(true);
                return;
            }
            if (i == 4) {
                this.clickableView.setOnClickListener(null);
                this.customWidget.setOnClickListener(listener);
                ViewCompatUtils.enableClickAnim(this.customWidget);
                this.clickableView.setBackground(null);
                ImageView imageView = this.closeView;
                if (imageView != null) {
                    ViewCompatUtils.disableClickAnim(imageView);
                }
                this.bannerTextView.setClickAnimator(true);
                return;
            }
            this.clickableView.setOnClickListener(listener);
            this.clickableView.setBackground(this.clickDrawable);
            ImageView imageView2 = this.closeView;
            if (imageView2 != null) {
                ViewCompatUtils.disableClickAnim(imageView2);
            } else {
                View view2 = this.customWidget;
                if (view2 != null) {
                    ViewCompatUtils.disableClickAnim(view2);
                }
            }
            this.bannerTextView.setClickAnimator(false);
            return;
        }
        this.clickableView.setOnClickListener(listener);
        // The arrow does not take clicks itself; the listener is on the overlay.
        this.arrowView.setClickable(false);
        this.clickableView.setBackground(this.clickDrawable);
        ImageView imageView3 = this.closeView;
        if (imageView3 != null) {
            ViewCompatUtils.disableClickAnim(imageView3);
        } else {
            View view3 = this.customWidget;
            if (view3 != null) {
                ViewCompatUtils.disableClickAnim(view3);
            }
        }
        this.bannerTextView.setClickAnimator(false);
    }

    /**
     * Material 12 is used for type 1 and 18 otherwise. When blur is active, the callback clears
     * the background to 0 so the blur shows; otherwise it paints backgroundColor.
     */
    public void setBlurEnable(boolean isBlurEnable) {
        this.mIsBlurEnable = isBlurEnable;
        int i = this.mBlurMaterialType == 1 ? 12 : 18;
        if (LogUtils2.isDebug) {
            LogUtils2.d(TAG, "setBlurEnable: mIsBlurEnable=" + this.mIsBlurEnable + " blurMaterialType=" + i);
        }
        VBlurCompat.setBlurBackground(this, i, false, this.mIsBlurEnable, this.mIsGlobalThemeEnabled, false, 1, new BlurStateCallback() {
            @Override
            public void onBlurStateChanged(boolean isBlurUsed) {
                if (LogUtils2.isDebug) {
                    LogUtils2.d(VBannerTipBase.TAG, "setBlurEnable: result=" + isBlurUsed);
                }
                if (!isBlurUsed) {
                    VBannerTipBase vBannerTipBase = VBannerTipBase.this;
                    vBannerTipBase.setBackgroundColor(vBannerTipBase.backgroundColor);
                } else {
                    VBannerTipBase.this.setBackgroundColor(0);
                }
            }
        });
    }

    /**
     * Replaces any current icon view with the given one, shown with default layout params and
     * given the default id if it has none. The global-theme tint is reapplied.
     */
    public void setCustomIconView(ImageView iconView) {
        if (this.iconView == null) {
            this.iconView = new ImageView(this.themeContext);
        }
        if (this.iconView != null) {
            removeView(this.iconView);
            this.iconView = iconView;
            iconView.setId(iconView.getId() == -1 ? R.id.torviria_vbannertip_iconview_rom14_0 : iconView.getId());
            this.iconView.setVisibility(View.VISIBLE);
            addView(this.iconView, generateDefaultLayoutParams());
            applyGlobalThemeIcon();
        }
    }

    /**
     * Passes the enabled state and its alpha to every child control that has been created.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        VBannerTipText vBannerTipText = this.bannerTextView;
        if (vBannerTipText != null) {
            setViewEnabledAlpha(vBannerTipText, enabled);
            this.bannerTextView.setEnabled(enabled);
        }
        ImageView imageView = this.iconView;
        if (imageView != null) {
            setViewEnabledAlpha(imageView, enabled);
            this.iconView.setEnabled(enabled);
        }
        ImageView imageView2 = this.arrowView;
        if (imageView2 != null) {
            setViewEnabledAlpha(imageView2, enabled);
            this.arrowView.setEnabled(enabled);
        }
        ImageView imageView3 = this.closeView;
        if (imageView3 != null) {
            setViewEnabledAlpha(imageView3, enabled);
            this.closeView.setEnabled(enabled);
        }
        View view = this.customWidget;
        if (view != null) {
            setViewEnabledAlpha(view, enabled);
            this.customWidget.setEnabled(enabled);
        }
    }

    /**
     * Stores the flag and immediately re-runs the system-color logic.
     */
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        this.mIsFollowSystemColor = isFollowSystemColor;
        applyFollowSystemColor();
    }

    /**
     * A null drawable hides the icon view; any other drawable shows it.
     */
    public void setIcon(Drawable drawable) {
        ensureIconView();
        this.iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        this.iconView.setImageDrawable(drawable);
        applyGlobalThemeIcon();
    }

    /**
     * Converts dp to pixels and sets both dimensions, replacing the font-scaled size from
     * ensureIconView.
     */
    public void setIconSize(int dp) {
        ensureIconView();
        if (this.iconView != null) {
            LayoutParams layoutParams = this.iconView.getLayoutParams();
            int size = DensityUtils.dp2px(this.themeContext, dp);
            layoutParams.height = size;
            layoutParams.width = size;
            this.iconView.setLayoutParams(layoutParams);
            this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Gives the close button the same end margin as the other controls, dropping the 14dp offset
     * set up in initMargins.
     */
    public void setItemMarginEnd(int end) {
        this.itemMarginEnd = end;
        this.closeItemMargin = end;
        requestLayout();
    }

    public void setItemMarginStart(int start) {
        this.itemMarginStart = start;
        requestLayout();
    }

    /**
     * A non-empty title creates the views and shows all three. An empty title hides any views that
     * already exist, and does nothing if none have been created yet. A null title changes nothing.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            ensureTitleViews();
        }
        if (title != null && this.bannerView != null) {
            this.bannerView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            this.bannerTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            this.clickableView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            this.bannerTextView.setText(title);
        }
    }

    /**
     * Accepts only types without a view; custom views go through setCustomWidgetView.
     */
    public void setWidgetType(int type) {
        if (type == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        applyWidgetType(type, null);
    }
}
