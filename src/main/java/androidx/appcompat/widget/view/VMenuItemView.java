/*
 * Renders one toolbar menu item as a text view that shows either its title or an icon, optionally
 * over a stroked or solid rounded background chosen by the current UI mode. The icon and the mode
 * background are held in fields rather than as compound drawables. They are registered with this
 * view as callbacks and painted by hand in draw() before the text, each at a rect computed at the
 * end of onMeasure. Each can be scaled by a matrix driven by the shared CollapsingItem while the
 * toolbar collapses. Colors come either from the theme-color callbacks of the implemented
 * interface or from the setDefault* methods, and most entry points reach them by handing this view
 * to VToolbarUtils.refreshSystemColor. Attach, visibility and window-visibility callbacks combine
 * into one flag that starts or stops an Animatable icon once startIconAnimation has been called.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.CollapsingListener;
import debug.DebugFlags;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolBarLottieDrawableUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

import java.util.Arrays;

import symbol.SymbolIconHelper;

public class VMenuItemView extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14, CollapsingListener {
    private final Context context;
    /**
     * Read once from the toolbar in the constructor; used for default-icon lookup and for the
     * no-background text color rules.
     */
    private final float romVersion;
    /**
     * Snapshot of the device night mode, refreshed only in onConfigurationChanged when the night
     * bits change and the toolbar follows configuration changes.
     */
    private boolean nightMode;
    /**
     * Most color and title methods read this; several guard against null, but
     * updateTitleAndDescription, setMenuIconSystemColor and tintIcon dereference it directly, so
     * it must be set before they run.
     */
    private ToolbarMenuItem itemData;
    /**
     * Drawn by draw() itself, not as a compound drawable; attachIcon sets its callback to this
     * view and releaseIcon clears it.
     */
    private Drawable icon;
    /**
     * Lazily built background tint; cleared on a night-mode change so the next
     * setCurMenuViewUIMode or setDefaultBgColor rebuilds it for the new mode.
     */
    private ColorStateList bgTintList;
    /**
     * Created once, the first time a stroke mode is selected, and reused afterwards;
     * updateBgFillet keeps its corner radius in step with the system radius.
     */
    private GradientDrawable strokeBackground;
    /**
     * Same lifecycle as the stroke background, but for the solid-fill modes.
     */
    private GradientDrawable solidBackground;
    /**
     * The three sizes come from one toolbar lookup, in the order default, alternate (landscape)
     * and with-background; getIconSize picks between them.
     */
    private int defaultIconSize;
    private int iconSizeAlt;
    private int iconSizeNeedBg;
    /**
     * Integer.MAX_VALUE is the sentinel for no custom size; isUseCustomIconSize tests exactly that
     * value.
     */
    private int customIconSize = Integer.MAX_VALUE;
    /**
     * Larger of the minimum width and height; setMenuCustomIconSize clamps custom sizes to it.
     */
    private int maxMinSize;
    private int minWidth;
    private int minHeight;
    /**
     * Unscaled icon size from the last applyIconBounds; draw skips the icon while either dimension
     * is 0.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Created on first use by updateIconMatrix and applied in draw only while collapsing is
     * enabled.
     */
    private Matrix iconMatrix = null;
    /**
     * Background counterpart of iconMatrix, built by updateUIModeBgScale.
     */
    private Matrix bgMatrix = null;
    /**
     * Icon position in view coordinates, recomputed at the end of every onMeasure; it stays empty
     * outside icon modes.
     */
    private Rect iconRect = new Rect();
    /**
     * Background position in view coordinates; the background drawable's own bounds start at the
     * origin, and draw translates the canvas to this rect.
     */
    private Rect bgRect = new Rect();
    /**
     * Base padding from the toolbar, widened or narrowed by setMenuCustomIconSize; the view
     * padding is this plus bgPadding in background modes.
     */
    private final Rect paddingRect = new Rect();
    /**
     * Extra space around the content that the background covers; it depends on curUIMode and is
     * reloaded whenever the mode changes.
     */
    private final Rect bgPadding = new Rect();
    private Drawable uiModeBackground;
    /**
     * Starts at 0; setCurMenuViewUIMode ignores repeats of the current value and values that
     * VToolbarUtils reports as unknown.
     */
    private int curUIMode = 0;
    private CollapsingItem collapsingItem = new CollapsingItem();
    /**
     * Last symbol font size applied, so updateIconMatrix can skip repeat frames; -1 forces the
     * next size to be applied.
     */
    private int lastSymbolSize = -1;
    private boolean attachedToWindow = false;
    /**
     * Whichever of setVisibility, onVisibilityChanged or onWindowVisibilityChanged ran last
     * overwrites it; it starts as GONE.
     */
    private int visibility = View.GONE;
    /**
     * Edge-detected combination of attached and VISIBLE; invokeRealVisiableChange acts only when
     * it flips.
     */
    private boolean realVisible = false;
    /**
     * Set by startIconAnimation and cleared by stopIconAnimation; only while true do visibility
     * flips start or stop an Animatable icon.
     */
    private boolean animating = false;
    /**
     * When true, system colors override the item's own text color list in
     * setTextColorByFollowSystemColor.
     */
    private boolean customTintFollowSystemColor;
    /**
     * Color resource ids filled by loadStyledColors and used as fallbacks when a system color is 0
     * or no system color applies.
     */
    private int iconColorSolidResId;
    private int textColorSolidResId;
    private int textColorResId;
    private int iconColorResId;
    private VToolbarInternal toolbarInternal;

    /**
     * Night-mode bits of the configuration last seen, compared in onConfigurationChanged to detect
     * a day/night switch.
     */
    private int configUiMode;
    /**
     * The enclosing VToolbar, resolved and cached by getVToolBar; it stays null until that method
     * first finds one.
     */
    private VToolbar toolbar;

    /**
     * Instantiates a new V menu item view.
     *
     * @param context       the context
     * @param toolbar       the toolbar
     * @param itemData the item data
     */
    public VMenuItemView(Context context, VToolbarInternal toolbar, ToolbarMenuItem itemData) {
        // Uses vActionButtonStyle as the default style attribute and no default style resource.
        this(context, null, R.attr.vActionButtonStyle, 0, toolbar, itemData);
    }

    /**
     * Instantiates a new V menu item view.
     *
     * @param context       the context
     * @param attrs         the attrs
     * @param defStyleAttr  the def style attr
     * @param defStyleRes   the def style res
     * @param toolbar       V的toolbar，不可为空。
     * @param newItemData the new item data
     */
    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal toolbar, ToolbarMenuItem newItemData) {
        super(context, attrs, defStyleAttr, defStyleRes);
        itemData = newItemData;
        this.context = context;
        this.toolbarInternal = toolbar;
        // The toolbar argument is dereferenced here, so it must not be null.
        romVersion = toolbar.getRomVersion();
        nightMode = DeviceUtils.isNightMode(context);
        // Record the current night bits so a later configuration change can be recognized as a
        // day/night switch.
        configUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Attributes load first because initViewState's color refresh needs the color resource ids
        // and sizes read here.
        initFromAttributes(attrs, defStyleAttr, defStyleRes);
        // The collapsing item is prepared before the color refresh, so every member that draws or
        // measures already has its view set.
        initCollapsingItem();
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.2");
        //init
        initViewState();
        // Mode 0 is passed to the foldable helper for this view; draw passes the same mode for its
        // canvas.
        FoldableUtils.applyViewMode(this, 0);
    }


    /**
     * Update title and description.
     */
    private void updateTitleAndDescription() {
        // The title is shown as text only when it is non-empty and the item has no icon; otherwise
        // the text is cleared.
        CharSequence title = itemData.getTitle();
        boolean textAppropriate = !TextUtils.isEmpty(title) & itemData.getIcon() == null;
        setText(textAppropriate ? title : null);

        CharSequence description = itemData.getContentDescription();

        // An explicit description wins. Without one, an icon-only item uses its title so it still
        // has an accessible label, while a text item needs none because its text is read.
        if (TextUtils.isEmpty(description)) {
            setContentDescription(textAppropriate ? null : itemData.getTitle());
        } else {
            setContentDescription(description);
        }

    }

    /**
     * Apply animation ui mode bg scale radio.
     */
    private void updateUIModeBgScale() {
        // Needs both a bound view and a mode background; the matrix is allocated only once those
        // exist.
        if (collapsingItem == null || collapsingItem.getView() == null) return;
        if (uiModeBackground == null) return;
        if (bgMatrix == null) {
            bgMatrix = new Matrix();
        }
        // The ratio is the same collapsing scale in every mode.
        float scaleRatio = collapsingItem.getScale();
        if (VToolbarUtils.isUIModeTxtNeedBg(curUIMode)) {
            scaleRatio = collapsingItem.getScale();
        } else if (VToolbarUtils.isUIModeIconNeedBg(curUIMode)) {
            scaleRatio = collapsingItem.getScale();
        }
        float[] scales = new float[]{1f, 1f};
        scales[0] = scaleRatio;
        scales[1] = scaleRatio;
        float[] pivotXY = collapsingItem.getPivot();
        // In text mode the collapsing pivot is shifted by the scroll offset, because draw adds
        // getScrollX to the background position. In icon modes the pivot sits at the icon's
        // trailing edge: its left side in RTL and its right side in LTR.
        if (VToolbarUtils.isUIModeTxt(curUIMode)) {
            pivotXY[0] = pivotXY[0] - getScrollX();
        } else {
            int layoutDir = getLayoutDirection();
            if (layoutDir == View.LAYOUT_DIRECTION_RTL) {
                pivotXY[0] = iconRect.left;
            } else {
                pivotXY[0] = iconRect.right;
            }
        }
        // Equal x and y scale keep the background's aspect; invalidate so draw picks up the new
        // matrix.
        bgMatrix.setScale(scales[0], scales[1], pivotXY[0], pivotXY[1]);
        invalidate();
    }

    /**
     * Sets bg.
     *
     * @param bg the bg
     */
    private void applyUIModeBackground(Drawable bg) {
        // Detach the old background first so its callback no longer points at this view.
        releaseUIModeBg();

        uiModeBackground = bg;
        // The callback lets the drawable's own invalidations and animations reach
        // invalidateDrawable and verifyDrawable here.
        bg.setCallback(this);
        uiModeBackground.setLayoutDirection(getLayoutDirection());
        // 保存view窗口状态
        boolean isWindowVisibility = (isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown());
        uiModeBackground.setVisible(isWindowVisibility, true);
        // Bring the new drawable's state up to date with the view's current drawable state.
        applyUIModeBgTint();

        applyUIModeBgAlpha();
    }

    /**
     * Apply icon alpha.
     */
    private void applyIconAlpha() {
    }

    /**
     * Apply icon tint.
     */
    private void applyIconTint() {
        Drawable tintedBgDrawable = icon;
        if (tintedBgDrawable == null) return;

        // mutate() keeps state and tint changes from leaking into other drawables sharing the same
        // constant state; the field is reassigned with whatever mutate returns.
        tintedBgDrawable = tintedBgDrawable.mutate();
        icon = tintedBgDrawable;

        // Sync pressed, focused and other states at once instead of waiting for the next
        // drawableStateChanged.
        if (tintedBgDrawable.isStateful()) {
            tintedBgDrawable.setState(this.getDrawableState());
        }
    }

    /**
     * Apply ui mode bg alpha.
     */
    private void applyUIModeBgAlpha() {
    }

    /**
     * Apply ui mode bg tint.
     */
    private void applyUIModeBgTint() {
        Drawable bgDrawable = this.uiModeBackground;
        if (bgDrawable == null) return;

        // Same mutate-and-store step as for the icon, so state changes stay private to this view.
        bgDrawable = bgDrawable.mutate();
        this.uiModeBackground = bgDrawable;

        if (bgDrawable.isStateful()) {
            bgDrawable.setState(this.getDrawableState());
        }


    }

    /**
     * Configure icon bounds rect
     *
     * @param drawable the drawable
     *
     * @return the rect
     */
    private Rect configureIconBounds(Drawable drawable) {
        // 图片的原始宽高
        final int[] wh = VToolbarUtils.getDrawableWidthHeight(drawable);

        // The target size follows getIconSize's priority, so it changes with custom size, UI mode
        // and the collapse animation.
        int iconSize = getIconSize(itemData.isLandStyle());
        Rect rect = new Rect(0, 0, iconSize, iconSize);
        // 如果原始icon为1比1，直接返回，否则设置缩放
        if (wh[0] == wh[1]) {
            return rect;
        }

        // When only one side is unknown, the icon is treated as square at the target size, so both
        // later steps are skipped and the square is returned.
        if (wh[0] <= 0 || wh[1] <= 0) {
            wh[0] = iconSize;
            wh[1] = iconSize;
        }
        //Symbol图标直接使用默认尺寸
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(drawable))
            return rect;

        // The first step fits the width. For a 48x24 icon with target 24 it gives 24x12; the
        // second step then sees height 12, doubles it, and ends at 48x24. The final height always
        // equals the target, and the width follows the aspect ratio.
        if (wh[0] != iconSize || isUseCustomIconSize()) {
            float scale = (float) iconSize / wh[0];
            wh[0] = iconSize;
            wh[1] = (int) (wh[1] * scale);
        }

        // For a 24x48 icon with target 24, the first step is skipped (the width already matches
        // and there is no custom size), and this step halves it to 12x24.
        if (wh[1] != iconSize || isUseCustomIconSize()) {
            float scale = (float) iconSize / wh[1];
            wh[1] = iconSize;
            wh[0] = (int) (wh[0] * scale);
        }

        rect.set(0, 0, wh[0], wh[1]);
        return rect;
    }

    /**
     * Sets the Button's minWidth and maxWidth. If we're showing text.
     *
     * @param newMeasuredWidth the new measured width
     *
     * @return the button width _set max width
     */
    private int getButtonWidth_setMaxWidth(int newMeasuredWidth) {
        // The cap depends on the toolbar's width. getWidth is preferred, and getMeasuredWidth is
        // the fallback before the first layout.
        VToolbar vToolbar = getVToolBar();
        int toolbarWidth = vToolbar != null ? vToolbar.getWidth() : 0;
        int toolbarMeasureWidth = vToolbar != null ? vToolbar.getMeasuredWidth() : 0;
        int realWidth = toolbarWidth > 0 ? toolbarWidth : toolbarMeasureWidth;
        // With no known toolbar width the max width simply equals the content width, so nothing is
        // clipped.
        if (realWidth <= 0) {
            ViewCompatUtils.setMaxWidth(this, newMeasuredWidth);
            return newMeasuredWidth;
        }
        // 最大宽度为Toolbar宽度的0.4倍
        int marginRight = Math.round(realWidth * 0.4f);
        if (getText() != null) {
            // 防止最后一个字，因为比文本测量时大而被……化。
            String text = getText().toString();
            // 最后一个字的宽度
            int lastInsideCharsMinWidth = text.length() > 1 ? (int) (getPaint().measureText(text, text.length() - 1, text.length())) : 0;
            // 平均每个字的宽度
            int perLengthMinWidth = (int) (getPaint().measureText(text) / text.length());
            int lackMaxWidth = Math.max(lastInsideCharsMinWidth, perLengthMinWidth);

            // If the content overshoots the cap by less than one character, the cap grows to the
            // full width so the text is not ellipsized by a sliver. Example: cap 400, content 420,
            // character width 30 gives an overshoot of 20, which is below 30, so the cap becomes
            // 420.
            if (marginRight < newMeasuredWidth) {
                if ((newMeasuredWidth - marginRight) < lackMaxWidth) {
                    marginRight = newMeasuredWidth;
                }
            }
        }

        int cacheLeftRightMaxWidth = marginRight;
        // The view's max width is set to the cap, and the smaller of content and cap is returned
        // as the desired width.
        int curBtnRealMaxWidth = Math.min(newMeasuredWidth, cacheLeftRightMaxWidth);
        ViewCompatUtils.setMaxWidth(this, cacheLeftRightMaxWidth);
        return curBtnRealMaxWidth;
    }

    private void getIcon_canvasRect() {
        // Outside icon modes the rect is emptied. Otherwise the icon is centered, so a 48x48 view
        // with a 24x24 icon gets (12,12,36,36).
        if (!VToolbarUtils.isUIModeIcon(curUIMode)) {
            iconRect.set(0, 0, 0, 0);
            return;
        }
        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        int boundsWidth = iconWidth;
        int boundsHeight = iconHeight;
        int boundsLeft = (canvasWidth - boundsWidth) / 2;
        int boundsTop = (canvasHeight - boundsHeight) / 2;
        iconRect.set(boundsLeft, boundsTop, boundsLeft + boundsWidth, boundsTop + boundsHeight);
    }

    private int getLayoutWidthByEllpsized(Layout layout) {
        // The first-line width is used only when getText() returns null; otherwise the full text
        // width is measured, ignoring ellipsizing and wrapping. getLayout() must already exist
        // when this runs.
        float f = layout.getLineWidth(0) + 0.4999f;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : f);
    }

    /**
     * 当前icon的宽高（未经矩阵缩放）。
     *
     * @return
     */
    private int[] getMatrixIconSizeWH() {
        // These are the bounds before any collapse matrix, so onMeasure reserves the unscaled
        // size.
        return new int[]{iconWidth, iconHeight};
    }

    /**
     * 结合view的宽限制后的实际绘制背景在canvas中的位置。
     */
    private void getUIModeBg_canvasRect() {
        // Modes without a background get an empty rect.
        if (!VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            bgRect.set(0, 0, 0, 0);
            return;
        }
        int totalWidth = getMeasuredWidth();
        int totalHeight = getMeasuredHeight();
        int boundsWidth;
        int boundsHeight;
        int boundsLeft;
        int boundsTop;
        Rect bgCanvasRect;

        // In icon modes the background wraps the icon plus bgPadding, so this must run after
        // getIcon_canvasRect. Example: icon at (12,12) size 24 with padding 8 gives bounds 40x40
        // at (4,4).
        if (VToolbarUtils.isUIModeIcon(curUIMode)) {
            bgCanvasRect = new Rect();
            boundsWidth = iconWidth + bgPadding.left + bgPadding.right;
            boundsHeight = iconHeight + bgPadding.top + bgPadding.bottom;
            bgCanvasRect.set(0, 0, boundsWidth, boundsHeight);
            uiModeBackground.setBounds(bgCanvasRect);

            boundsLeft = iconRect.left - bgPadding.left;
            boundsTop = iconRect.top - bgPadding.top;
        } else {
            bgCanvasRect = new Rect();
            // In text modes the background spans the width inside paddingRect. Its height is the
            // text layout height plus vertical bgPadding, and it is centered vertically on the
            // text.
            boundsWidth = totalWidth - paddingRect.left - paddingRect.right;
            boundsHeight = getLayout().getHeight() + bgPadding.top + bgPadding.bottom;
            bgCanvasRect.set(0, 0, boundsWidth, boundsHeight);
            uiModeBackground.setBounds(bgCanvasRect);

            boundsLeft = paddingRect.left;
            boundsTop = (totalHeight - getLayout().getHeight()) / 2 - bgPadding.top;
        }
        bgRect.set(boundsLeft, boundsTop, boundsLeft + boundsWidth, boundsTop + boundsHeight);
    }

    /**
     * 得到VToolBar
     *
     * @return
     */
    private VToolbar getVToolBar() {
        // Only the direct parent of the internal toolbar is checked; once found, the result is
        // cached for later calls.
        if (toolbar != null) return toolbar;
        if (toolbarInternal != null && toolbarInternal.getParent() instanceof VToolbar) {
            toolbar = (VToolbar) toolbarInternal.getParent();
        }
        return toolbar;
    }

    /**
     * Is used custom icon size boolean.
     *
     * @return the boolean
     */
    private boolean isUseCustomIconSize() {
        return customIconSize != Integer.MAX_VALUE;
    }

    private boolean isUseDefaultIcon() {
        if (itemData == null) return false;
        // A non-zero internal resource means the item's icon resource maps to a built-in toolbar
        // icon, which the system-color methods tint.
        return VToolBarDefaultIcon.getInternalResource(itemData.getIconRes(), context, romVersion) != 0;
    }

    /**
     * Init view state.
     */
    private void initViewState() {
        // The framework will not save or restore this view's state; its state comes from the item
        // data instead.
        setSaveEnabled(false);
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    /**
     * Init from attributes.
     *
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    private void initFromAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The typed array is read through loadStyledColors before it is recycled further down.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, defStyleAttr, defStyleRes);

        // false skips the color refresh here; initViewState performs it once construction is
        // complete.
        loadStyledColors(a, false);
        int[] minWH = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(toolbar, context);
        minWidth = minWH[0];
        minHeight = minWH[1];
        setMinWidth(minWidth);
        setMinHeight(minHeight);
        // Caps custom icon sizes so an icon never exceeds the item's minimum box.
        maxMinSize = Math.max(minWidth, minHeight);

        int[] iconSize = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(toolbar);
        defaultIconSize = iconSize[0];
        iconSizeAlt = iconSize[1];
        iconSizeNeedBg = iconSize[2];

        // curUIMode is still 0 at this point; setCurMenuViewUIMode reloads this padding whenever
        // the mode changes.
        bgPadding.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), curUIMode));
        paddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar()));
        a.recycle();
        setLineSpacing(VToolbarUtils.romMergeMenuView_lineSpace(getVToolBar()), 1f);
        // Without font padding, the layout height used for the text-mode background matches the
        // glyph extent.
        setIncludeFontPadding(false);
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, toolbar);
        VToolbarUtils.romMergeMenuView_canMarqueen(toolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);
        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(toolbar));
        VToolbarUtils.romMergeTextWeight_MenuText(this, toolbar);
        setVerticalScrollBarEnabled(false);
    }

    private void initCollapsingItem() {
        // The view must be set first: updateIconMatrix and updateUIModeBgScale return early while
        // it is null.
        collapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_iconSize(toolbar, collapsingItem);
        // The symbol font size range is merged only on pads in day mode; onConfigurationChanged
        // repeats the same check.
        if (DensityUtils2.isPad(context) && !DeviceUtils.isNightMode(context)) {
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(toolbar, collapsingItem);
        }
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_textSize(toolbar, collapsingItem);

        // Text mode 1 is the starting value; updateCollapsingItem switches between 1 and 4
        // depending on whether a background is shown.
        collapsingItem.setTextMode(1);
    }

    /**
     * Invoke super focus highlight needed.
     *
     * @param change                the change
     * @param previous              the previous
     * @param lackFocusStateIcon    the lack focus state icon
     * @param lackFocusStateUIModeBg the lack focus state bkgd
     *
     * @return the boolean
     */
    private boolean invokeSuperFocusHighlightNeeded(Drawable change, Drawable previous, boolean lackFocusStateIcon, boolean lackFocusStateUIModeBg) {
        // The superclass implementation is reached reflectively through FoldableUtils, with
        // Boolean.TRUE as the final argument; the two lack flags are only logged here.
        boolean superFocusHighlightNeeded = FoldableUtils.invokeSuperMethod(this,
                "isDefaultFocusHighlightNeeded",
                new Class[]{Drawable.class, Drawable.class},
                new Object[]{change, previous},
                Boolean.TRUE);
        LogUtils2.debug("VMenuItemView", "invokeSuperIsFocusHighlightNeeded()"
                + " isFocusHighlightNeeded: " + superFocusHighlightNeeded
                + " lackFocusStateIcon: " + lackFocusStateIcon
                + " lackFocusStateUIModeBg: " + lackFocusStateUIModeBg
        );
        return superFocusHighlightNeeded;
    }

    /**
     * Should follow night mode boolean.
     *
     * @return the boolean
     */
    private boolean shouldFollowNightMode() {
        // Without an enclosing VToolbar, night-mode changes are always followed.
        if (getVToolBar() == null) {
            return true;
        }

        return getVToolBar().isNightModeFollowwConfigurationChange();
    }

    /**
     * Unscheduleicon drawable.
     */
    private void releaseIcon() {
        Drawable tintedIcon = icon;
        if (tintedIcon == null) return;

        // Clear the callback so the old drawable no longer invalidates this view. Reset the symbol
        // size so a new symbol icon gets its font size applied.
        tintedIcon.setCallback(null);
        icon = null;
        lastSymbolSize = -1;
    }

    /**
     * Unschedule bg drawable.
     */
    private void releaseUIModeBg() {
        Drawable tintedBgDrawable = this.uiModeBackground;
        if (tintedBgDrawable == null) return;

        tintedBgDrawable.setCallback(null);
        this.uiModeBackground = null;
    }

    /**
     * Set ic menu.
     *
     * @param prim      原色
     * @param black     黑色模式
     * @param solid     纯色主题色
     * @param transform 透明度
     */
    private void setMenuIconSystemColor(int prim, int black, int solid, int transform) {
        // For an item that does not use a built-in icon, theme colors are not applied. Its icon is
        // only reloaded from its resource through the symbol utilities, and only when it has no
        // tint list and the resource id is valid.
        if (!isUseDefaultIcon()) {
            if (itemData.getIconTintList() == null && ColorResUtils.isValidResId(itemData.getIconRes())) {
                Drawable drawable = VToolbarSymbolIconUtils.get().getDrawableForId(context, itemData.getIconRes(), true);
                setIcon(drawable);
            }
            return;
        }
        // An explicit tint list or tint mode on the item takes priority over any system color.
        if (itemData.getIconTintList() != null || itemData.getIconTintMode() != null) {
            return;
        }

        // Blue-icon mode tints with the primary color, skipped when that is 0. Solid mode uses the
        // solid color, falling back to the solid resource when it is 0. Black mode falls back to
        // the default tint when the color is 0.
        if (VToolbarUtils.isUIModeBlueIcon(curUIMode)) {
            if (prim != 0) {
                ColorStateList stateList = VToolbarUtils.generateStateListColorsByColor(prim, transform);
                tintIcon(stateList, PorterDuff.Mode.SRC_IN);
            }
        } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
            ColorStateList stateList;
            if (solid == 0) {
                stateList = VToolbarUtils.generateStateListColorsByColor(ColorResUtils.getColor(context, iconColorSolidResId), transform);
            } else {
                stateList = VToolbarUtils.generateStateListColorsByColor(solid, transform);
            }
            tintIcon(stateList, PorterDuff.Mode.SRC_IN);
        } else if (VToolbarUtils.isUIModeBlackIcon(curUIMode)) {
            if (black == 0) {
                setDefaultIconTint();
            } else {
                tintIcon(ViewCompatUtils.colorStateListOf(black), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void updateBgFillet() {
        // Only a visible item updates its corners; onVisibilityChanged calls this again when it
        // becomes visible.
        if (visibility != VISIBLE) return;
        if (FoldableUtils.isFilletUnavailable()) return;

        // Corners are set only when the radius differs, to avoid needless updates of the gradient
        // drawables.
        int radius = VThemeIconUtils.getSystemFilletRadius(context, 100, true);
        if (strokeBackground != null && strokeBackground.getCornerRadius() != radius) {
            strokeBackground.setCornerRadius(radius);
        }
        if (solidBackground != null && solidBackground.getCornerRadius() != radius) {
            solidBackground.setCornerRadius(radius);
        }
    }

    /**
     * Update icon bounds.(Icon大小的调整）
     */
    private void updateIconBounds() {
        if (icon == null) return;
        // Bounds matter only in icon modes; text modes ignore the icon size.
        if (!VToolbarUtils.isUIModeIcon(curUIMode)) return;
        applyIconBounds(icon);
    }

    /**
     * 设置icon相关属性。
     *
     * @param icon 上游给的icon
     *
     * @return true 无需 attach icon。
     */
    private boolean applyIconBounds(Drawable icon) {
        // 图片的原始宽高
        final int[] origWH = VToolbarUtils.getDrawableWidthHeight(icon);
        // Bounds are computed for the incoming drawable, while the size and bounds below come from
        // the current one.
        final Rect bounds = configureIconBounds(icon);

        final int[] wh = VToolbarUtils.getDrawableWidthHeight(this.icon);
        final Rect oldBounds = VToolbarUtils.getDrawableBounds(this.icon);


        // Same drawable, same intrinsic size and same bounds means nothing to redo. A changed
        // bound on the same drawable falls through, so setIcon re-attaches it.
        boolean same = icon == this.icon
                && origWH[0] == wh[0]
                && origWH[1] == wh[1]
                && bounds.equals(oldBounds);

        // 同一个icon且尺寸未变化，无需重新attach
        if (same) return true;

        //icon is being removed
        if (icon == null) {
            // A null icon clears the current one; true tells setIcon to skip attaching.
            releaseIcon();
            invalidate();
            return true;
        }
        //change <bounds>
        icon.setBounds(bounds);
        // Record the unscaled size for onMeasure, draw and the size getters.
        iconWidth = bounds.width();
        iconHeight = bounds.height();

        return false;
    }

    /**
     * Scheduleicon drawable.
     *
     * @param newIcon the new icon
     */
    private void attachIcon(Drawable newIcon) {
        // 解除旧icon，直接覆盖新的icon。
        releaseIcon();

        // The field is set before the callback and layout direction so that any immediate
        // invalidation is recognized by verifyDrawable.
        icon = newIcon;
        newIcon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());

        // 保存view窗口状态
        boolean isWindowVisibility = (isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown());
        icon.setVisible(isWindowVisibility, true);
        applyIconTint();

        applyIconAlpha();
    }

    /**
     * Apply animation icon scale radio.
     */
    private void updateIconMatrix() {
        // Matrix scaling needs a bound collapsing view, an icon and an icon mode; otherwise the
        // last matrix is kept.
        if (collapsingItem == null || collapsingItem.getView() == null) return;
        if (icon == null) return;
        if (!VToolbarUtils.isUIModeIcon(curUIMode)) return;
        if (iconMatrix == null) {
            iconMatrix = new Matrix();
        }

        //1. Symbol适配，菜单项有背景色情况下图标不设置动态大小
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon)
                && !VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            float lerpSymbolFontSize = collapsingItem.getCurrentSizes()[0];
            int lerpSymbolFontSizeRound = Math.round(lerpSymbolFontSize);
            if (lastSymbolSize == lerpSymbolFontSizeRound) {
                return;
            }

            // A rounded size of 0 is not applied, and lastSymbolSize keeps its old value.
            if (lerpSymbolFontSizeRound != 0) {
                SymbolIconHelper.getInstance().setSymbolFontSize(icon, lerpSymbolFontSizeRound);
                lastSymbolSize = lerpSymbolFontSizeRound;
            }
        }

        // 2. 非矢量图标的scale适配
        applyIconBounds(icon);
        float scaleRatio = collapsingItem.getScale();
        float[] scales = new float[]{1f, 1f};
        // Symbols keep a unit scale because their size already changes through the font; other
        // icons scale about their own center. Example: width 24 at scale 0.8 gives pivot x 12.
        if (!VToolbarSymbolBaseUtils.isSymbolDrawable(icon)) {
            scales[0] = scaleRatio;
            scales[1] = scaleRatio;
        }
        float pivotX = 1f * iconWidth / 2;
        float pivotY = 1f * iconHeight / 2;
        iconMatrix.setScale(scales[0], scales[1], pivotX, pivotY);
        invalidate();
    }
    @Override
    public void onCollapsingChanged(float percent, int state) {
        // The state dump is built and logged only when the debug flag is on.
        if (DebugFlags.DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("collapseState  = " + state + ";");
            sb.append("view  = " + StringUtils.simpleName(this) + "@" + hashCode() + ";");
            sb.append("curIcon.hashCode  = " + StringUtils.simpleName(getIcon()) + "@id=" + ColorResUtils.getResourceName(context, itemData.getIconRes()) + ";");
            sb.append("percentF0  = " + percent + ";");
            sb.append("getLerpIconWidthHeight  = " + Arrays.toString(collapsingItem.getCurrentSizes()) + ";");
            if (ArrayUtils.getOrDefault(getCompoundDrawablesRelative(), 0, null) != null) {
                Drawable drawable = ArrayUtils.getOrDefault(getCompoundDrawablesRelative(), 0, null);
                sb.append("bounds  = " + drawable.getBounds() + ";");
                sb.append("minimumWH = (" + drawable.getMinimumWidth() + "," + drawable.getMinimumHeight() + ");");
                sb.append("intrinsicWH = (" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight() + ");");
            }
            sb.append("getLerpTextSizeScaleRadio  = " + collapsingItem.getScale() + ";");
            sb.append("getPivotXY  = " + Arrays.toString(collapsingItem.getPivot()) + ";");
            sb.append("getLerpSymbolFontSize  = " + collapsingItem.getCurrentSizes()[0] + ";");

            LogUtils2.debug("VMenuItemView", "collapsingOthers: sb = " + sb);
        }
        // Icon and background transforms are refreshed first, then the text layout is flagged so
        // CollapsingLayout recomputes the text for the new percentage.
        updateIconMatrix();
        updateUIModeBgScale();
        markLayoutDirty(this);
    }

    /**
     * Check real visiable.
     */
    protected void checkRealVisiable() {
        // Visible means both attached and VISIBLE, using whichever visibility value was recorded
        // last.
        invokeRealVisiableChange(attachedToWindow && visibility == VISIBLE);
    }

    @Override
    protected CollapsingLayout createWrapperLayout(Layout layout, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring) {
        // Wraps the text layout so the title scales and moves with the same CollapsingItem as the
        // icon and background.
        return new CollapsingLayout(layout, this, collapsingItem, boring, hintBoring);
    }

    @Override
    public void draw(Canvas canvas) {
        // Background, then icon, then super.draw: the text is painted last and sits on top.
        FoldableUtils.applyCanvasMode(canvas, 0);
        // The canvas passed to draw already carries the scroll offset, so adding getScrollX
        // cancels it and keeps the background and icon fixed while marquee text scrolls.
        int changeX = getScrollX();
        if (uiModeBackground != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            int left = changeX + bgRect.left;
            int top = bgRect.top;
            canvas.translate(left, top);
            // The background matrix is applied only while collapsing is enabled; otherwise the
            // background is drawn at its plain bounds.
            if (bgMatrix != null && collapsingItem.isCollapsingEnabled()) {
                canvas.concat(bgMatrix);
            }
            uiModeBackground.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }
        if (icon != null && iconWidth != 0 && iconHeight != 0) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            int left = changeX + iconRect.left;
            int top = iconRect.top;
            canvas.translate(left, top);

            // Symbol icons are recentered on the middle of their current bounds using their
            // current intrinsic size. Example: bounds (0,0,24,24) and intrinsic 20x20 give
            // (2,2,22,22).
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon)) {
                Rect drawableBounds = icon.getBounds();
                int[] drawableWidthHeight = VToolbarUtils.getDrawableWidthHeight(icon);
                //symbol图标以原区域中心重新定位bounds
                drawableBounds.left = drawableBounds.centerX() - drawableWidthHeight[0] / 2;
                drawableBounds.top = drawableBounds.centerY() - drawableWidthHeight[1] / 2;
                drawableBounds.right = drawableBounds.left + drawableWidthHeight[0];
                drawableBounds.bottom = drawableBounds.top + drawableWidthHeight[1];
                icon.setBounds(drawableBounds);
            } else if (iconMatrix != null && collapsingItem.isCollapsingEnabled()) {
                canvas.concat(iconMatrix);
            }
            icon.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Forward the touch point so ripple-style drawables start from where the finger is.
        if (this.icon != null) {
            this.icon.setHotspot(x, y);
        }
        if (uiModeBackground != null) {
            uiModeBackground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (icon != null && icon.isStateful()) {
            // Invalidate only when setState reports that the drawable's appearance changed.
            if (icon.setState(getDrawableState())) {
                invalidateDrawable(icon);
            }
        }
        if (uiModeBackground != null && uiModeBackground.isStateful()) {
            if (uiModeBackground.setState(getDrawableState())) {
                invalidateDrawable(uiModeBackground);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported to accessibility services as a button.
        return Button.class.getName();
    }

    /**
     * Gets collapsing icon matrix anim.
     *
     * @return the collapsing icon matrix anim
     */
    public CollapsingItem getCollapsingItem() {
        return collapsingItem;
    }

    /**
     * Gets cur menu view ui mode.
     *
     * @return the cur menu view ui mode
     */
    @MenuViewUIMode
    public int getCurMenuViewUIMode() {
        return curUIMode;
    }

    /**
     * Gets icon.
     *
     * @return the icon
     */
    public Drawable getIcon() {
        return icon;
    }

    public ToolbarMenuItem getItemData() {
        return itemData;
    }

    /**
     * 兼容老的获取icon大小。此为有效相对长度，非动画后的绝对长度
     *
     * @return int
     */
    @Deprecated
    public int getRealIconSize() {
        // A symbol without a custom size reports its intrinsic width. values[0] is the x scale, so
        // a 24 px icon at scale 0.75 reports 18.
        int size = iconWidth;
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon) && !isUseCustomIconSize()) {
            int[] wh = VToolbarUtils.getDrawableWidthHeight(icon);
            size = wh[0];
        }
        if (iconMatrix != null && collapsingItem.isCollapsingEnabled()) {
            // 获取当前矩阵中的变换数据
            float[] values = new float[9];
            iconMatrix.getValues(values);
            // 等比
            float scale = values[0];
            size = Math.round(size * scale);
        }
        return size;
    }

    /**
     * 得到真实的icon大小。此为绝对大小。
     *
     * @return int
     */
    public int[] getRealIconWidthHeight() {
        int boundsWidth = iconWidth;
        int boundsHeight = iconHeight;
        // In Matrix value order, values[0] is the x scale and values[4] is the y scale, so each
        // side is scaled separately.
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon) && !isUseCustomIconSize()) {
            int[] wh = VToolbarUtils.getDrawableWidthHeight(icon);
            boundsWidth = wh[0];
            boundsHeight = wh[1];
        }
        if (iconMatrix != null && collapsingItem.isCollapsingEnabled()) {
            // 获取当前矩阵中的变换数据
            float[] values = new float[9];
            iconMatrix.getValues(values);
            boundsWidth = Math.round(boundsWidth * values[0]);
            boundsHeight = Math.round(boundsHeight * values[4]);
        }
        return new int[]{boundsWidth, boundsHeight};
    }

    @Override
    public void markLayoutDirty(View tv) {
        // Only CollapsingLayout supports the dirty flag; any other layout is left alone.
        if (tv instanceof TextView) {
            TextView textView = (TextView) tv;
            Layout layout = textView.getLayout();
            if (layout instanceof CollapsingLayout) {
                CollapsingLayout collapsingLayout = (CollapsingLayout) layout;
                collapsingLayout.setDirty(true);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Whenever the icon or background invalidates itself, its state is re-synced before the
        // redraw.
        super.invalidateDrawable(drawable);
        if (drawable == this.icon) {
            applyIconTint();
            invalidate();
        }
        if (drawable == this.uiModeBackground) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    /**
     * Invoke real visiable change.
     *
     * @param realVisiable the real visiable
     */
    protected synchronized void invokeRealVisiableChange(boolean realVisiable) {
        // Edge-triggered: repeated calls with the same value do nothing.
        if (this.realVisible == realVisiable) {
            return;
        }
        this.realVisible = realVisiable;
        // An Animatable icon follows visibility only after startIconAnimation; it starts only if
        // not running and stops only if running.
        if (animating) {
            if (icon instanceof Animatable) {
                Animatable animatable = (Animatable) icon;
                if (realVisiable) {
                    if (!animatable.isRunning()) {
                        animatable.start();
                    }
                } else {
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                }
            }
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable change, Drawable previous) {
        // A drawable lacks a focus state if it is null or not stateful. On API 31 and later it
        // also lacks one if no focus state is specified, and the short-circuit keeps a null
        // drawable from reaching that call.
        boolean lackFocusStateIcon = this.icon == null || !this.icon.isStateful();
        boolean lackFocusStateUIModeBg = this.uiModeBackground == null || !this.uiModeBackground.isStateful();
        if (Build.VERSION.SDK_INT >= 31) {
            lackFocusStateIcon = lackFocusStateIcon || !this.icon.hasFocusStateSpecified();
            lackFocusStateUIModeBg = lackFocusStateUIModeBg || !this.uiModeBackground.hasFocusStateSpecified();
        }

        boolean superFocusHighlightNeeded = invokeSuperFocusHighlightNeeded(change, previous, lackFocusStateIcon, lackFocusStateUIModeBg);

        // The default highlight is kept only when the superclass wants it and neither drawable can
        // show focus itself.
        if (!superFocusHighlightNeeded) {
            return false;
        }

        if (lackFocusStateIcon && lackFocusStateUIModeBg) {
            return true;
        }
        return false;
    }

    @Override
    public CollapsingItem updateCollapsingItem(float percentage, int collapseState) {
        // The collapsed and expanded sizes depend on the mode, so they are refreshed before each
        // update.
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_widthHeight(toolbar, curUIMode, collapsingItem);
        // Text modes take the pivot of the background or of the text, depending on whether a
        // background is drawn.
        if (VToolbarUtils.isUIModeTxt(curUIMode)) {
            if (VToolbarUtils.isUIModeNeedBg(curUIMode)) {
                float[] pivotX0Y0 = collapsingItem.getBgPivotX0Y0();
                int mode = collapsingItem.getPivotMode();
                DebugFlags.applyPivot(collapsingItem, pivotX0Y0, mode);
            } else {
                float[] pivotX0Y0 = collapsingItem.getTextPivotX0Y0();
                int mode = collapsingItem.getPivotMode();
                DebugFlags.applyPivot(collapsingItem, pivotX0Y0, mode);
            }
        }

        // With a background the item scales in place without translation in text mode 1. Without
        // one it may translate and uses text mode 4.
        if (VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            collapsingItem.setTranslationEnabled(false);
            collapsingItem.setTextMode(1);
        } else {
            collapsingItem.setTranslationEnabled(true);
            collapsingItem.setTextMode(4);
        }
        collapsingItem.setLayoutState(collapseState);
        return collapsingItem;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.icon != null) {
            this.icon.jumpToCurrentState();
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.jumpToCurrentState();
        }
    }

    public int getIconSize(boolean isLand) {
        // Priority: custom size, then the with-background size in icon-with-background modes, then
        // the rounded interpolated collapsing size while collapsing is enabled, then the landscape
        // or default size.
        if (isUseCustomIconSize()) return customIconSize;

        return VToolbarUtils.isUIModeIconNeedBg(curUIMode) ? iconSizeNeedBg
                : collapsingItem.isCollapsingEnabled() ? Math.round(collapsingItem.getCurrentSizes()[0])
                : isLand ? iconSizeAlt : defaultIconSize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before the check so the icon animation can resume on attach.
        attachedToWindow = true;
        checkRealVisiable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title and description are re-applied on every configuration change.
        updateTitleAndDescription();

        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // On a day/night switch, a toolbar that follows it resets nightMode, drops the cached
        // tint, reloads colors from the default style and refreshes. Without a switch only the
        // refresh runs.
        if (configUiMode != newUiMode) {
            configUiMode = newUiMode;
            if (shouldFollowNightMode()) {
                nightMode = DeviceUtils.isNightMode(context);
                bgTintList = null;
                loadStyledColors(null, false);
                VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
            }
        } else {
            VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
        }
        // The pad-only symbol size is merged again, as in initCollapsingItem.
        if (DensityUtils2.isPad(context) && !DeviceUtils.isNightMode(context)) {
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(getVToolBar(), collapsingItem);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before the check so a running icon animation stops once detached.
        attachedToWindow = false;
        checkRealVisiable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getLayout() is available for the text width below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int displayWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int displayHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int displayWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int displayHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (displayWidthMode == View.MeasureSpec.AT_MOST) {
            Math.min(displayWidth, minWidth);
        }
        if (displayHeightMode == View.MeasureSpec.AT_MOST) {
            Math.min(displayHeight, minHeight);
        }
        int realWH[] = getMatrixIconSizeWH();
        int iconWidth = 0;
        int textWidth = 0;

        final int measuredWidth;
        // Desired width is content plus bgPadding in background modes plus paddingRect. Example:
        // icon 24, bgPadding 8 per side, paddingRect 12 per side gives 64.
        if (VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            if (VToolbarUtils.isUIModeIcon(curUIMode)) {
                iconWidth = realWH[0] + (bgPadding.left + bgPadding.right);
            } else {
                textWidth = getLayoutWidthByEllpsized(getLayout()) + (bgPadding.left + bgPadding.right);
            }
        } else {
            if (VToolbarUtils.isUIModeIcon(curUIMode)) {
                iconWidth = realWH[0];
            } else {
                textWidth = getLayoutWidthByEllpsized(getLayout());
            }
        }

        if (VToolbarUtils.isUIModeIcon(curUIMode)) {
            measuredWidth = iconWidth + (paddingRect.left + paddingRect.right);
        } else {
            measuredWidth = textWidth + (paddingRect.left + paddingRect.right);
        }

        // With an AT_MOST spec of exactly the content width, resolveSizeAndState returns the
        // capped width from getButtonWidth_setMaxWidth unchanged. The height takes the size of the
        // incoming height spec.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST);

        setMeasuredDimension(resolveSizeAndState(getButtonWidth_setMaxWidth(measuredWidth), widthMeasureSpec, 0),
                resolveSizeAndState(displayHeight, heightMeasureSpec, 0));


        //onMeasure要重新设置绘制位置
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
        markLayoutDirty(this);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Keep both manual drawables in step with the view's resolved direction.
        if (this.icon != null) {
            this.icon.setLayoutDirection(layoutDirection);
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
        if (this.icon != null) {
            // false keeps the drawable's animation from restarting on each aggregated visibility
            // change.
            this.icon.setVisible(isVisible, false);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so this records ancestor visibility too.
        this.visibility = visibility;
        checkRealVisiable();
        if (visibility == VISIBLE) {
            // A symbol icon is refreshed whenever the view becomes visible again.
            VToolbarSymbolBaseUtils.invalidSymbolDrawable(this.icon);
        }

        updateBgFillet();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility overwrites the same field, so the last reported value decides real
        // visibility.
        this.visibility = visibility;
        checkRealVisiable();
    }

    /**
     * Is animation running boolean.
     *
     * @return the boolean
     */
    public boolean isAnimationRunning() {
        if (!(icon instanceof Animatable)) {
            return false;
        }
        return ((Animatable) icon).isRunning();
    }

    /**
     * Load styled colors.
     *
     * @param styledColor the styled color
     * @param shouldInit  the should init
     */
    public void loadStyledColors(TypedArray styledColor, boolean shouldInit) {
        // 等同于style继承处理。
        final boolean inflaterStyled = styledColor == null;

        // A null array means the colors are read from the default button style; only an array
        // obtained here is recycled, while a caller's array is left to the caller.
        if (inflaterStyled) {
            styledColor = context.obtainStyledAttributes(null, R.styleable.VActionMenuItemView, R.attr.vActionButtonStyle, 0);
        }

        // The icon color first passes through the toolbar's merge rule, then through a named
        // global color override that depends on nightMode.
        iconColorResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(getVToolBar(), styledColor.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        iconColorResId = DeviceUtils.getGlobalColorResId(context, iconColorResId, nightMode, "window_Title_Color_light", "color", "vivo");

        textColorResId = VToolbarUtils.romMergeTextColor_MenuItem_blackcolorResId(getVToolBar(), styledColor.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgNo, R.color.torviria_vtoolbar_menu_text_color_rom13_5));
        textColorSolidResId = styledColor.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        // The solid-mode icon color defaults to the same resource as the solid-mode text color.
        iconColorSolidResId = styledColor.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        if (inflaterStyled) {
            styledColor.recycle();
        }

        // false lets callers load colors without an immediate refresh, as the constructor and
        // onConfigurationChanged do.
        if (shouldInit) {
            VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
        }
    }

    /**
     * Refresh system color.
     */
    public void refreshSystemColor() {
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    public void setBgColorByFollowSystemColor(int primaryColor, int transform) {
        // Modes without a background clear the view's framework background and tint nothing.
        if (!VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            ViewCompatUtils.setBackground(this, null);
            return;
        }
        // Both cached backgrounds are tinted, so a later switch between stroke and solid already
        // has the color.
        ColorStateList bgTintList = VToolbarUtils.generateStateListColorsByColor(primaryColor, transform);
        VToolbarUtils.tintViewModeBg(context, solidBackground, curUIMode, bgTintList);
        VToolbarUtils.tintViewModeBg(context, strokeBackground, curUIMode, bgTintList);
    }

    public void setCurMenuViewUIMode(@MenuViewUIMode int newCurMenuViewUIMode) {
        // Repeats and unknown modes are ignored, so the work below runs only on a real change.
        if (curUIMode == newCurMenuViewUIMode || VToolbarUtils.isUIModeUnKnown(newCurMenuViewUIMode)) return;
        curUIMode = newCurMenuViewUIMode;
        // bgPadding is reloaded first because the padding and background rects below depend on it.
        bgPadding.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), curUIMode));

        // 如果是蓝色风格，那就使用默认的背景色tint
        if (VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            if (bgTintList == null) {
                bgTintList = ViewCompatUtils.colorStateListOf(VToolbarUtils.getMenuTintForBlueMode(context, nightMode));
            }

            Rect padding = this.paddingRect;
            Rect bgPadding = this.bgPadding;
            // In background modes the view padding is base padding plus background padding; 12
            // plus 8 gives 20 per side.
            int left = padding.left + bgPadding.left;
            int top = padding.top + bgPadding.top;
            int right = padding.right + bgPadding.right;
            int bottom = padding.bottom + bgPadding.bottom;
            ViewCompatUtils.setPaddingRelative(this, left, top, right, bottom);
        } else {
            Rect padding = this.paddingRect;
            ViewCompatUtils.setPaddingRelative(this, padding.left, padding.top, padding.right, padding.bottom);
        }

        // The matching cached background is built once and then reused; non-background modes
        // remove the current one.
        if (VToolbarUtils.isUIModeNeedBg_stroke(curUIMode)) {
            if (strokeBackground == null) {
                strokeBackground = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(context, curUIMode, bgTintList);
            }
            setUIModeBackground(strokeBackground);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
            if (solidBackground == null) {
                solidBackground = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(context, curUIMode, bgTintList);
            }
            setUIModeBackground(solidBackground);
        } else {
            setUIModeBackground(null);
        }
        // The icon size can change with the mode, since icon-with-background modes use their own
        // size.
        updateIconBounds();

        // Colors are reapplied because every color rule branches on the mode.
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    public void setCustomMenuTintFolllowSystemColor(boolean isFollow) {
        customTintFollowSystemColor = isFollow;
        // Refresh at once so the new text-color precedence takes effect.
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    /**
     * Set default background color.
     */
    public void setDefaultBgColor() {
        if (!VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            ViewCompatUtils.setBackground(this, null);
            return;
        }

        // Builds the blue-mode tint on first use if setCurMenuViewUIMode has not already built it.
        if (bgTintList == null) {
            bgTintList = ViewCompatUtils.colorStateListOf(VToolbarUtils.getMenuTintForBlueMode(context, nightMode));
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(curUIMode)) {
            VToolbarUtils.tintViewModeBg(context, strokeBackground, curUIMode, bgTintList);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
            VToolbarUtils.tintViewModeBg(context, solidBackground, curUIMode, bgTintList);
        }
    }

    /**
     * 设置VToolBar默认的icon颜色
     */
    public void setDefaultIconTint() {
        if(itemData == null) return;
        // Same rule as in setMenuIconSystemColor: an item without a built-in icon is only reloaded
        // from its resource and gets no default tint.
        if (!isUseDefaultIcon()) {
            if (itemData.getIconTintList() == null && ColorResUtils.isValidResId(itemData.getIconRes())) {
                Drawable drawable = VToolbarSymbolIconUtils.get().getDrawableForId(context, itemData.getIconRes(), true);
                setIcon(drawable);
            }
            return;
        }

        // The item's own tint list wins. Otherwise blue-icon mode uses the blue-mode tint, solid
        // mode the solid resource, and everything else the regular icon resource.
        ColorStateList iconList = itemData.getIconTintList();
        if (iconList == null) {
            if (VToolbarUtils.isUIModeBlueIcon(curUIMode)) {
                iconList = ViewCompatUtils.colorStateListOf(VToolbarUtils.getMenuTintForBlueMode(context, nightMode));
            } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
                iconList = ViewCompatUtils.getColorStateList(context, iconColorSolidResId);
            } else {
                iconList = ViewCompatUtils.getColorStateList(context, iconColorResId);
            }
        }
        tintIcon(iconList, PorterDuff.Mode.SRC_IN);
    }

    public void setDefaultTextColor() {
        if(itemData == null) return;

        // The item's own text colors win over every mode default.
        ColorStateList textColorStateList = itemData.getTextColorList();
        if (textColorStateList != null) {
            ViewCompatUtils.setTextColor(this, textColorStateList);
            return;
        }

        ColorStateList textL = null;
        // In a background mode that is neither stroke nor solid, none of the branches match, and
        // null is passed as the color list.
        if (VToolbarUtils.isUIModeNeedBg_stroke(curUIMode)) {
            textL = ViewCompatUtils.colorStateListOf(VToolbarUtils.getMenuTintForBlueMode(context, nightMode));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
            textL = ViewCompatUtils.colorStateListOf(ColorResUtils.getColor(context, textColorSolidResId));
        } else if (!VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            int colorValue = VToolbarUtils.romMergeTextColorValue_MenuItem_BgNo(context, romVersion, nightMode,
                    toolbarInternal.menuTextBlueStyle, textColorResId);
            textL = ViewCompatUtils.colorStateListOf(colorValue);
        }
        ViewCompatUtils.setTextColor(this, textL);
    }

    /**
     * 设置图标.目前通过onCreateOptionsMenu(android.view.Menu)({@link android.app.Activity#onCreateOptionsMenu onCreateOptionsMenu}中设置
     * <p>
     * example
     * <pre>
     * VToolbar toolbar = findViewById(R.id.toolbar);
     * setSupportActionBar(toolbar);
     * Drawable drawable = getResources().getDrawable(R.drawable.video_cut_selector);
     * <p>
     *  &#064;Override
     * public boolean onOptionsItemSelected(MenuItem item) {
     *  switch (item.getItemId()) {
     *  ...
     *  	//此处的R.id.ok1 是已设置好的menu的id
     * 			case R.id.ok1:
     * 				item.setIcon(xx);
     * 				break;
     * 			}
     * 		return super.onOptionsItemSelected(item);
     * 	}
     * </pre>
     *
     * @param icon the icon
     */
    public void setIcon(Drawable icon) {
        // true means the same icon at the same size, or removal, so no attach or relayout is
        // needed.
        final boolean shouldSkipAttach = applyIconBounds(icon);
        if (shouldSkipAttach) return;

        // attach
        attachIcon(icon);
        // A relayout is required because the measured width comes from the icon width.
        requestLayout();
        invalidate();
    }

    /**
     * Set marquee count.
     *
     * @param marqueeCount the marquee count
     */
    public void setMarqueeCount(int marqueeCount) {
        ViewCompatUtils.setMarqueeRepeatLimit(this, marqueeCount);
    }

    /**
     * 设置icon大小
     *
     * @param iconSize pixels
     */
    public void setMenuCustomIconSize(int iconSize) {
        // Negative sizes are ignored; larger ones are clamped to the item's minimum box.
        if (iconSize < 0) return;
        iconSize = Math.min(iconSize, maxMinSize);
        customIconSize = iconSize;
        // The padding shifts by half the size difference so the item width stays close to the
        // default. Example: default 24 and custom 16 add 4 per side; a custom size above the
        // default gives a negative margin that narrows the padding.
        int hmargin = (defaultIconSize - iconSize) / 2;
        paddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar()));
        paddingRect.left += hmargin;
        paddingRect.right += hmargin;
        // Re-applies the current icon so configureIconBounds picks up the new size.
        setIcon(icon);
    }


    /**
     * 动态取色
     */
    @Override
    public void setMyDynamicColor() {
        int prim = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_N40);
        int black = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_N10);

        // Day theme colors use 0 for the solid color, so the solid-mode fallbacks apply, and 0 as
        // the transform.
        setMenuIconSystemColor(prim, black, 0, 0);
        setTextColorByFollowSystemColor(prim, 0, 0);
        setBgColorByFollowSystemColor(prim, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("neutral_N10  = " + Integer.toHexString(black) + ";");
        sb.append("primary_N40  = " + Integer.toHexString(prim) + ";");
        LogUtils2.info("VMenuItemView", "setMyDynamicColor: sb = " + sb);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int prim = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_NIGHT_PRIMARY);
        int solid = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_NIGHT_SOLID);
        // Night mode passes the solid tone and -1 as the transform, the value the text-color
        // method's parameter docs mark as having no effect.
        setMenuIconSystemColor(prim, 0, solid, -1);
        setTextColorByFollowSystemColor(prim, solid, -1);
        setBgColorByFollowSystemColor(prim, -1);
    }


    /**
     * 系统14取色
     *
     * @param c 十进制的颜色
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] c) {
        // Index 2 holds the primary color; a 0 result aborts with no color change.
        int prim = ArrayUtils.getIntOrDefault(c, 2, 0);
        if (prim == 0) return;
        setMenuIconSystemColor(prim, 0, 0, 0);
        setTextColorByFollowSystemColor(prim, 0, 0);
        setBgColorByFollowSystemColor(prim, 0);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] c) {
        int night_menu = 0;
        int solid = 0;
        // With night colors present, indices 1 and 5 give the menu and solid colors. Otherwise the
        // menu color is derived from index 2 by toNightColor. A zero menu color aborts.
        if (VThemeIconUtils.hasNightColors(c)) {
            night_menu = ArrayUtils.getIntOrDefault(c, 1, 0);
            solid = ArrayUtils.getIntOrDefault(c, 5, 0);
        } else {
            int bold = ArrayUtils.getIntOrDefault(c, 2, 0);
            night_menu = VThemeIconUtils.toNightColor(bold);
        }
        if (night_menu == 0) return;
        setMenuIconSystemColor(night_menu, 0, solid != 0 ? solid : 0, 0);
        setTextColorByFollowSystemColor(night_menu, solid == 0 ? 0 : solid, 0);
        setBgColorByFollowSystemColor(night_menu, 0);
    }

    @Override
    public void setSystemColorRom13AndLess(float roundRate) {
        // A primary color of 0 aborts, leaving the current colors as they are.
        int prim = VThemeIconUtils.getSystemPrimaryColor();
        if (prim == 0) return;
        setMenuIconSystemColor(prim, 0, 0, 0);
        setTextColorByFollowSystemColor(prim, 0, 0);
        setBgColorByFollowSystemColor(prim, 0);
    }

    /**
     * Set text color by system color.
     *
     * @param prim      the prim
     * @param solidBold the solid bold
     * @param transform 透明度 -1无效
     */
    public void setTextColorByFollowSystemColor(int prim, int solidBold, int transform) {
        if (itemData == null) return;
        // The item's own text colors win unless custom tint following is enabled.
        if (!customTintFollowSystemColor && itemData.getTextColorList() != null) {
            ViewCompatUtils.setTextColor(this, itemData.getTextColorList());
            return;
        }

        if (VToolbarUtils.isUIModeNeedBg_stroke(curUIMode)) {
            ColorStateList stateList = VToolbarUtils.generateStateListColorsByColor(prim, transform);
            ViewCompatUtils.setTextColor(this, stateList);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(curUIMode)) {
            ColorStateList stateList;
            if (solidBold == 0) {
                stateList = VToolbarUtils.generateStateListColorsByColor(ColorResUtils.getColor(context, textColorSolidResId), transform);
            } else {
                stateList = VToolbarUtils.generateStateListColorsByColor(solidBold, transform);
            }
            ViewCompatUtils.setTextColor(this, stateList);
        } else if (!VToolbarUtils.isUIModeNeedBg(curUIMode)) {
            // Without a background, the primary color is used only when the blue text style
            // applies for this ROM version; otherwise the regular text resource is used.
            if (VToolbarUtils.isMenuTextColorForBlueMode(romVersion, toolbarInternal.menuTextBlueStyle)) {
                ColorStateList stateList = VToolbarUtils.generateStateListColorsByColor(prim, transform);
                ViewCompatUtils.setTextColor(this, stateList);
            } else {
                ViewCompatUtils.setTextColor(this, ViewCompatUtils.colorStateListOf(ColorResUtils.getColor(context, textColorResId)));
            }
        }
    }

    /**
     * Sets bg.
     *
     * @param bg the bg
     */
    public void setUIModeBackground(Drawable bg) {
        // Passing the current drawable again does nothing.
        if (uiModeBackground == bg) {
            return;
        }
        //清空bg
        if (bg == null) {
            // Removing the background changes no measured size here, so only a redraw is
            // requested.
            releaseUIModeBg();
            invalidate();
            return;
        }
        // 处理非null &差异化的尺寸Drawable
        applyUIModeBackground(bg);
        // A relayout follows because the measured width and background rect depend on the
        // drawable.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewDefaultColor() {
        // Icon, text and background defaults are applied in turn, each by its own mode rules.
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
    }

    /**
     * Sets visibility.
     *
     * @param visibility the visibility
     */
    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Record the value before the check so real visibility follows the new setting.
        this.visibility = visibility;
        checkRealVisiable();
    }

    public void setLottieIcon(String lottieFile, int cache, boolean repeat) {
        VToolBarLottieDrawableUtils.setLottieDrawable(this, lottieFile, cache, repeat);
    }

    /**
     * 染icon颜色
     *
     * @param colorStateList
     * @param mode
     */
    public void tintIcon(ColorStateList colorStateList, PorterDuff.Mode mode) {
        // Tints the item's icon, not the icon field, and then hands it to the view through
        // ViewCompatUtils.setIconDrawable.
        Drawable tintedIcon = itemData.getIcon();
        if (tintedIcon == null) return;

        // On foldable devices the item whose id is 3873 gets a color list without its
        // pressed-state color.
        if (DensityUtils2.isFold(getContext()) && itemData.getItemId() == 3873) {
            ViewCompatUtils.removeStateColor(colorStateList, android.R.attr.state_pressed);
        }

        // Symbol drawables are tinted through the symbol helper at index 0, and a null list is
        // skipped; other drawables use the platform tint with the given mode.
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(tintedIcon)) {
            if (colorStateList != null) {
                SymbolIconHelper.getInstance().setTint(tintedIcon, 0, colorStateList);
                tintedIcon.invalidateSelf();
            }
        } else {
            ViewCompatUtils.tintDrawable(tintedIcon, colorStateList, mode);
        }
        ViewCompatUtils.setIconDrawable(this, tintedIcon);
    }


    public void startIconAnimation() {
        // The flag is set even when the icon is not Animatable, so visibility changes keep driving
        // a later animation. A running animation is stopped instead, so each call toggles it.
        animating = true;
        if (!(icon instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) icon;
        if (animatable.isRunning()) {
            animatable.stop();
        } else {
            animatable.start();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean verifyDrawable = super.verifyDrawable(who);
        // Accept the manual drawables so their invalidations and scheduled frames are not
        // rejected.
        if (!verifyDrawable && this.icon != null && who == this.icon) {
            verifyDrawable = true;
        }
        if (!verifyDrawable && this.uiModeBackground != null && who == this.uiModeBackground) {
            verifyDrawable = true;
        }
        return verifyDrawable;
    }

    public void stopIconAnimation() {
        // Cleared first so visibility changes no longer restart the animation; a stopped one is
        // left as is.
        animating = false;
        if (!(icon instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) icon;
        if (!animatable.isRunning()) {
            return;
        }
        animatable.stop();
    }
}
