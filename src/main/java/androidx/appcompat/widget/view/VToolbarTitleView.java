/*
 * Toolbar title text view that can paint a Drawable icon centered behind its text and takes part
 * in collapsing through a CollapsingItem. setIcon caches the icon's size, attaches it as this
 * view's drawable and requests a layout. onMeasure then sizes the view to the icon and centers
 * iconBounds, and draw paints the icon before the text, scaled by iconMatrix while collapsing is
 * enabled. The collapsing machinery calls updateCollapsingItem, wraps the text layout through
 * createWrapperLayout and reports progress to onCollapsingChanged, which rebuilds the icon matrix.
 * Each measure also refreshes the collapsed ellipsized text when its inputs changed.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.CollapsingListener;
import debug.DebugFlags;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

import symbol.SymbolIconHelper;

public class VToolbarTitleView extends VToolbarTextViewMergeLumin implements CollapsingListener {

    /**
     * Painted manually in draw, not as a compound drawable; this view is its callback while held,
     * and releaseIcon clears that link before it is replaced or removed.
     */
    private Drawable icon;

    private int iconHeight;


    /**
     * Starts at -1 until setMaxLines is called; ellipsizeTitle reads this cached value, not
     * TextView's.
     */
    private int maxLines = -1;

    /**
     * Only recorded and reported back by the getters; the setters below do not pass them on to
     * TextView.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private CollapsingItem collapsingItem = new CollapsingItem();
    /**
     * Scratch paint for ellipsizeTitle; its size and typeface, together with lastMeasuredWidth,
     * decide whether the cached ellipsized text is stale.
     */
    private TextPaint titlePaint = new TextPaint();
    private int lastMeasuredWidth = 0;
    private int iconWidth;
    /**
     * Created lazily by updateIconMatrix once a layout and an icon exist; draw applies it only
     * when non-null.
     */
    private Matrix iconMatrix = null;

    /**
     * Icon rectangle in view coordinates, centered by getIcon_canvasRect after measuring and
     * emptied when there is no icon.
     */
    private Rect iconBounds = new Rect();

    public VToolbarTitleView(Context context, VToolbar toolbar) {
        super(context, toolbar);
        this.setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
        ViewCompatUtils.setGravity(this, Gravity.CENTER_VERTICAL);
        ViewCompatUtils.setEllipsize(this, TextUtils.TruncateAt.END);
        // setupTitle runs after super has stored the toolbar, which the text-size merge reads.
        setupTitle();
    }


    private void applyIconAlpha() {

    }

    private void applyIconTint() {
        if (icon == null) {
            return;
        }
        // mutate gives this view its own drawable state, so changing it does not affect other
        // users of the same resource.
        icon = icon.mutate();
        if (icon.isStateful()) {
            icon.setState(getDrawableState());
        }
    }

    /**
     * iconView的bounds；
     */
    @NonNull
    private Rect configureIconBounds(@Nullable Drawable icon) {
        // Bounds start at the origin with the width and height VToolbarUtils reports; draw
        // positions the icon by translating the canvas instead.
        int[] drawableWidthHeight = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect bounds = new Rect();
        bounds.set(0, 0, drawableWidthHeight[0], drawableWidthHeight[1]);
        return bounds;
    }

    private void getIcon_canvasRect() {
        if (icon == null) {
            iconBounds.set(0, 0, 0, 0);
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int iconHeight = this.iconHeight;
        int iconWidth = this.iconWidth;

        // Centers the icon: a 200x100 view with a 40x30 icon gives left 80 and top 35, so bounds
        // (80,35)-(120,65); integer division drops half pixels.
        int left = (measuredWidth - iconWidth) / 2;

        int top = (measuredHeight - iconHeight) / 2;

        iconBounds.set(left, top, iconWidth + left, iconHeight + top);
    }


    private void setupTitle() {
        collapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_TitleView_textSize(toolbar, collapsingItem);
        // Runs after the toolbar merge, so if the merge set expanded or collapsed sizes, these
        // fixed sizes replace them.
        initCollapsingSizes();
        collapsingItem.setItemType(0);
    }

    public static boolean shouldLayoutTitle(VToolbar toolbar) {
        // True only when the toolbar and its internal toolbar exist and VToolbarUtils reports that
        // both the logo view and the subtitle view should be laid out.
        if (toolbar == null) {
            return false;
        }
        VToolbarInternal vtoolbarNew = toolbar.getVToolbarInternal();
        if (vtoolbarNew == null) {
            return false;
        }
        boolean logoLayout = VToolbarUtils.shouldLayout(vtoolbarNew, toolbar.getLogoView());
        boolean titleLayout = VToolbarUtils.shouldLayout(vtoolbarNew, toolbar.getSubtitleTextView());
        return logoLayout && titleLayout;
    }


    /**
     * 返回是否无需再设置新的图标；
     */
    private boolean updateIconBounds(@Nullable Drawable iconNew) {
        int[] widthAndHeightNew = VToolbarUtils.getDrawableWidthHeight(iconNew);
        Rect boundsNew = configureIconBounds(iconNew);
        int[] widthAndHeight = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect bounds = VToolbarUtils.getDrawableBounds(icon);

        // Same drawable with equal size and bounds means nothing changed; a null drawable releases
        // the current icon, and both cases tell setIcon to stop.
        if (iconNew == icon && widthAndHeightNew[0] == widthAndHeight[0]
                && widthAndHeightNew[1] == widthAndHeight[1] && boundsNew.equals(bounds)) {
            // 获取了旧的 icon 的size；做一次相同的判定，就不更新了；
            return true;
        } else {
            if (iconNew == null) {
                // 清空 icon；
                releaseIcon();
                invalidate();
                return true;
            }
            // The size is cached before attachIcon so onMeasure and getIcon_canvasRect see the new
            // dimensions.
            iconNew.setBounds(boundsNew);
            this.iconWidth = boundsNew.width();
            this.iconHeight = boundsNew.height();
        }
        return false;
    }

    private void attachIcon(Drawable iconNew) {
        releaseIcon();
        icon = iconNew;

        // The callback routes the drawable's redraw requests to invalidateDrawable and
        // verifyDrawable below.
        icon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());
        // The drawable's visibility mirrors whether this view is attached and shown, with restart
        // set to true.
        boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        icon.setVisible(visible, true);
        applyIconTint();
        applyIconAlpha();
    }

    private void releaseIcon() {
        if (icon == null) {
            return;
        }
        icon.setCallback(null);
        icon = null;
    }

    private void updateIconMatrix() {
        if (collapsingItem == null || collapsingItem.getLayout() == null || icon == null) {
            return;
        }
        if (iconMatrix == null) {
            this.iconMatrix = new Matrix();
        }
        // The icon scales by the collapsing factor around its vertical middle at the start edge: x
        // 0 in LTR, iconWidth in RTL; e.g. a 40x30 icon in RTL pivots on (40, 15).
        float scaleValue = collapsingItem.getScale();
        float[] scale = {scaleValue, scaleValue};
        float[] dxDy = {0, iconHeight * 1.0F / 2};
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dxDy[0] = iconWidth;
        } else {
            dxDy[0] = 0;
        }

        iconMatrix.setScale(scale[0], scale[1], dxDy[0], dxDy[1]);
        invalidate();
    }

    @Override
    public void onCollapsingChanged(float percent, int zl) {
        // Each progress report only rebuilds the icon matrix and redraws.
        updateIconMatrix();
    }

    @Override
    protected CollapsingLayout createWrapperLayout(Layout wrapperLayout, BoringLayout.Metrics metrics, BoringLayout.Metrics hintMetrics) {
        return new CollapsingLayout(wrapperLayout, this, collapsingItem, metrics, hintMetrics);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the Icon behind the text
        final int translationScrollX = getScrollX();

        // The icon is drawn before super.draw so the text paints over it; a zero width or height
        // skips it.
        if (this.icon != null) {
            if (this.iconWidth != 0 && this.iconHeight != 0) {
                final int saveCount = canvas.save();

                // Adding scrollX cancels the scroll offset already applied to the canvas, so the
                // icon stays put when the text scrolls.
                int left = translationScrollX + iconBounds.left;
                int top = iconBounds.top;
                canvas.translate(left, top);

                if (iconMatrix != null) {
                    // The matrix pivots in icon-local space because the canvas was first
                    // translated to the icon's top-left corner.
                    if (this.collapsingItem.isCollapsingEnabled()) {
                        canvas.concat(iconMatrix);
                    }
                }
                this.icon.draw(canvas);

                canvas.translate(-left, -top);

                canvas.restoreToCount(saveCount);
            }
        }
        super.draw(canvas);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        final Drawable iconLocal = this.icon;
        if (iconLocal != null) {
            iconLocal.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable icon = this.icon;
        // setState returns true only when the new state changes how the icon looks, so the redraw
        // happens only then.
        if (icon != null && icon.isStateful() && icon.setState(getDrawableState())) {
            invalidateDrawable(icon);
        }
    }

    /**
     * Returns the collapsed text size, in pixels.
     *
     * @return the collapsed text size, in pixels.
     */
    public float getCollapsedTitleTextSize() {
        // With collapsing on and collapsed sizes present, ArrayUtils.getOrDefault takes index 0
        // with the paint's size as default; otherwise the view's text size.
        if (this.collapsingItem.isCollapsingEnabled()) {
            if (this.collapsingItem.hasCollapsedSizes()) {
                float[] textSizeArray = this.collapsingItem.getCollapsedSizes();
                float defaultTextSize = this.getPaint().getTextSize();
                return ArrayUtils.getOrDefault(textSizeArray, 0, defaultTextSize);
            }
        }

        return this.getTextSize();
    }

    public CollapsingItem getCollapsingItem() {
        return collapsingItem;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean getIsCollapsingEnable() {
        return this.collapsingItem.isCollapsingEnabled();
    }

    @Override
    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    @Override
    public int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    public void markLayoutDirty(View wrapper) {
        if (wrapper instanceof TextView) {
            Layout layout = ((TextView) wrapper).getLayout();
            if (layout instanceof CollapsingLayout) {
                ((CollapsingLayout) layout).setDirty(true);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // A change to the icon reapplies its drawable state and repaints the whole view, since the
        // icon is drawn by hand.
        if (drawable == this.icon) {
            applyIconTint();
            invalidate();
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable selectorOfDefaultFocusHighlight) {
        // A stateful icon suppresses the default focus highlight; from Android S on, only if it
        // also defines a focused state.
        final boolean iconStateful = icon != null && icon.isStateful();
        boolean needed = !iconStateful;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed = !(iconStateful && icon.hasFocusStateSpecified());
        }

        return super.isDefaultFocusHighlightNeeded(background, selectorOfDefaultFocusHighlight) && needed;
    }

    @Override
    public CollapsingItem updateCollapsingItem(float percent, int zl) {
        // Each update forces collapsing on and resets the toolbar's title max lines from the
        // merged value before storing the layout state.
        collapsingItem.setCollapsingEnabled(true);
        VToolbar vToolbar = toolbar;
        vToolbar.setTitleMaxLines(VToolbarUtils.romMergeExpanded_titleview_maxlines(vToolbar));
        collapsingItem.setLayoutState(zl);
        return collapsingItem;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.icon != null) {
            this.icon.jumpToCurrentState();
        }
    }

    public void refresh() {
        // Rebuilding also resets the item's sizes to the fixed values of initCollapsingSizes.
        setupTitle();
        requestLayout();
    }

    public void updateTextSize(boolean requestAnimator) {
        // With collapsing on, sizes live in the collapsing item, so it is rebuilt; otherwise
        // VToolbarUtils applies the size directly, passing requestAnimator along.
        if (collapsingItem.isCollapsingEnabled()) {
            refresh();
        } else {
            VToolbarUtils.romMergeTextSizeResId_titleView(toolbar, this, requestAnimator);
        }
    }

    public void initCollapsingSizes() {
        // Both entries of each array hold the same value; index 0 of the collapsed sizes is what
        // ellipsizeTitle and getCollapsedTitleTextSize read.
        float[] baseSizes = {300, 285};
        collapsingItem.setExpandedSizes(new float[]{baseSizes[0], baseSizes[0]});
        collapsingItem.setCollapsedSizes(new float[]{baseSizes[1], baseSizes[1]});
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace);

        return drawableState;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Icon
        if (DebugFlags.DEBUG) {
            LogUtils2.debug("VToolbarTitleView", "onMeasure:  widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; ");
        }
        // With an icon, the text-based measurement is replaced by the icon size resolved against
        // the specs: under EXACTLY 500 the width is 500, under AT_MOST 500 a 40px icon gives 40.
        if (icon != null) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            final int iconWidth = this.iconWidth;
            final int iconHeight = this.iconHeight;
            int width = iconWidth;
            int height = iconHeight;

            // The icon's width is resolved against the parent's width spec, like the height.
            int measureWidth = resolveSizeAndState(width, widthMeasureSpec, 0);

            int measureHeight = resolveSizeAndState(height, heightMeasureSpec, 0);
            setMeasuredDimension(measureWidth, measureHeight);
            // Centered only after setMeasuredDimension, so it reads the icon-based measured size.
            getIcon_canvasRect();
        }
        // Runs on every measure, with or without an icon.
        markLayoutDirty(this);
        ellipsizeTitle();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        final Drawable iconLocal = icon;
        if (iconLocal != null) {
            iconLocal.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press that lands in the right compound drawable's strip is consumed before TextView
        // sees it; with width 300 and a 48px icon, any x from 252 on counts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable rightIcon = drawables[2];
            if (rightIcon != null) {
                int rawIconWidth = rightIcon.getBounds().width();
                int width = getWidth();
                if (ev.getX() >= (width - rawIconWidth))
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }
    // 处理 title 的文字超出长度问题；

    public void ellipsizeTitle() {
        if (collapsingItem == null || !collapsingItem.isCollapsingEnabled()) {
            return;
        }
        // Limits of 0 or 1 lines skip ellipsizing; the unset value -1 and limits of 2 or more go
        // on.
        if (getMaxLines() < 2 && getMaxLines() >= 0) {
            return;
        }
        int titleCollapsingModel = collapsingItem.getTextCollapseMode();
        if (titleCollapsingModel == 2) {
            return;
        }
        float titleSize = collapsingItem.getCollapsedSizes()[0];
        // Returns early when collapsed size, text, measured width and typeface all match the last
        // run; text is compared by its string form, so span-only changes do not count.
        if (titlePaint.getTextSize() == titleSize
                && StringUtils.isEqual("" + getText(), "" + collapsingItem.getOriginalText())
                && lastMeasuredWidth == getMeasuredWidth()
                && titlePaint.getTypeface() == getPaint().getTypeface()) {
            return;
        }
        // Cache keys are refreshed first so the next measure with the same inputs returns early.
        lastMeasuredWidth = getMeasuredWidth();
        titlePaint.set(getPaint());
        titlePaint.setTextSize(titleSize);
        titlePaint.setTypeface(getPaint().getTypeface());
        collapsingItem.setOriginalText(getText());
        // Cuts the text to the measured width at the collapsed size, ending it with an ellipsis,
        // and stores it with the current line count.
        CharSequence ellipsized = TextUtils.ellipsize(getText(), titlePaint, getMeasuredWidth(), TextUtils.TruncateAt.END);
        collapsingItem.setEllipsizedText(ellipsized, getLineCount());
    }


    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        Drawable drawable = left;
        // The tinted drawable is the end one: right in LTR, left in RTL.
        if (getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            drawable = right;
        }
        if (drawable != null) {
            // Color resource comes from DeviceUtils using the default color, the toolbar's
            // global-theme flag and a named theme color; symbol drawables are tinted through
            // SymbolIconHelper, others with SRC_IN.
            int newColorId = DeviceUtils.getThemeResId(mContext,
                    R.color.torviria_vtoolbar_text_icon_color_vos6_0,
                    toolbar.isApplyGlobalTheme(),
                    "window_Title_Color_light", "color", "vivo");
            ColorStateList imageColorStateList = ViewCompatUtils.getColorStateList(mContext, newColorId);
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(drawable)) {
                SymbolIconHelper.getInstance().setTint(drawable, 0, imageColorStateList);
                drawable.invalidateSelf();
            } else {
                ViewCompatUtils.setDrawableTint(drawable,
                        imageColorStateList,
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 设置图标；
     *
     * @param icon Drawable
     */
    public void setIcon(@Nullable Drawable icon) {
        // 自适应图标大小；
        if (updateIconBounds(icon)) {
            return;
        }
        // Reached only for a new non-null drawable or a changed size; remeasuring is needed
        // because onMeasure sizes the view from the icon.
        attachIcon(icon);
        requestLayout();  // measure
        invalidate();
    }

    @Override
    public void setMaxHeight(int maxPixels) {
        this.maxHeight = maxPixels;
        if (DebugFlags.DEBUG) {
            // Debug builds log the calling frame of this setter.
            LogUtils2.debug("VToolbarTitleView", "setMaxHeight:  maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Equal values return early so TextView does no redundant relayout; the cached value feeds
        // getMaxLines and ellipsizeTitle.
        if (this.maxLines == maxlines) {
            return;
        }
        this.maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        this.maxWidth = maxPixels;
        if (DebugFlags.DEBUG) {
            LogUtils2.debug("VToolbarTitleView", "setMaxWidth:  maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    public void setOnRightIconClickListener(OnRightIconClickListener onRightIconClickListener) {
    }


    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        if (resid == 0) {
            return;
        }
        super.setTextAppearance(context, resid);
    }


    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        final boolean verified = super.verifyDrawable(who);
        // Accepting the icon lets its invalidations and scheduled animations reach this view.
        if (!verified && this.icon != null) {
            return who == this.icon;
        }
        return verified;
    }
    public interface OnRightIconClickListener {

    }
}
