/*
 * An ImageButton for the toolbar's multi-navigation icon with two layouts. In the default mode it
 * behaves like the logo view: a CollapsingItem scales the image through an image matrix as the
 * toolbar collapses. In mode 1 scaling is turned off and the button is given a fixed width and
 * height, taken from either the normal or the landscape-style size pair. refreshLayout applies the
 * current mode and runs on attach, on configuration change and whenever the mode changes. The icon
 * can be set as a drawable or as a resource id, which prefers the toolbar's symbol drawable when
 * one exists.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.CollapsingListener;

import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.VToolbarMultiNavUIMode;

import symbol.SymbolIconHelper;
import toolbar.ToolbarClickWrapper;

/**
 * @Description:多重返回箭头的icon
 */
public class VToolbarMultiNavigationView extends ImageButton implements CollapsingListener {
    /**
     * Width and height pairs used in mode 1. The landscape pair is chosen when the toolbar allows
     * its land style.
     */
    private int[] navigationSize;
    private int[] landNavigationSize;
    private final CollapsingItem collapsingItem = new CollapsingItem();
    private boolean collapsingScaleEnabled = true;
    private Matrix scaleMatrix = null;
    /**
     * 1 selects the fixed-size mode in refreshLayout; any other value selects the scaling mode.
     */
    private int navigationUiMode = 0;
    private Drawable multiNavigationIcon;
    private int multiNavigationIconResId;
    private final VToolbar toolbar;
    private Context context;

    public VToolbarMultiNavigationView(Context context, VToolbar toolbar) {
        this(context, null, R.attr.vToolbarNavigationButtonStyle, 0, toolbar);
    }

    public VToolbarMultiNavigationView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Placeholders until initNavigationSize replaces both pairs with the toolbar's values.
        this.navigationSize = new int[]{0, 0};
        this.landNavigationSize = new int[]{0, 0};
        this.toolbar = toolbar;
        this.context = context;
        initNavigationSize();
        initCollapsingView();
    }

    private void initNavigationSize() {
        navigationSize = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar);
        landNavigationSize = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar);
    }

    private void initCollapsingView() {
        collapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar, collapsingItem);
        if (!toolbar.isSideNavigationIcon()) {
            VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
        }
        collapsingItem.setScaleEnabled(collapsingScaleEnabled);
        collapsingItem.setScrollIndex(0);
    }

    private void refreshLayout() {
        if (navigationUiMode == 1) {
            collapsingItem.setScaleEnabled(false);
            // This check is made again on every refresh, so a configuration change can move
            // between the normal and landscape size pairs.
            boolean canUseLandStyle = toolbar.canUseLandStyle();
            ViewCompatUtils.setWidthHeight(this, canUseLandStyle ? landNavigationSize[0] : navigationSize[0],
                    canUseLandStyle ? landNavigationSize[1] : navigationSize[1]);
        } else {
            // Returning from mode 1 restores the caller's scale setting and re-derives icon sizes
            // from the toolbar. Mode 1 turned scaling off directly on the item.
            collapsingItem.setScaleEnabled(collapsingScaleEnabled);
            VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar, collapsingItem);
            if (!toolbar.isSideNavigationIcon()) {
                VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
            }
        }
    }

    private void updateScaleMatrix() {
        final float[] arrayScale = {1.0f, 1.0f};
        if (collapsingItem != null && collapsingItem.getView() != null) {
            if (scaleMatrix == null) {
                scaleMatrix = new Matrix();
            }
            // Uses one uniform scale for both axes, applied around the item's pivot point.
            arrayScale[0] = arrayScale[1] = collapsingItem.getScale();
            final float[] pivotPoint = collapsingItem.getPivot();

            scaleMatrix.setScale(arrayScale[0], arrayScale[1], pivotPoint[0], pivotPoint[1]);
            setImageMatrix(scaleMatrix);
        }
    }

    @Override
    public void onCollapsingChanged(float expandedProportion, int scrollRange) {
        updateScaleMatrix();
    }

    public CollapsingItem getCollapsingItem() {
        return collapsingItem;
    }

    public Drawable getMultiNavigationIcon() {
        return multiNavigationIcon;
    }

    public int getMultiNavigationIconResId() {
        return multiNavigationIconResId;
    }

    @Override
    public void markLayoutDirty(View view) {
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            if (layout instanceof CollapsingLayout) {
                ((CollapsingLayout) layout).setDirty(true);
            }
        }
    }

    @Override
    public CollapsingItem updateCollapsingItem(float currentProportion, int offset) {
        collapsingItem.setOffset(offset);
        collapsingItem.setScaleEnabled(collapsingScaleEnabled);
        return collapsingItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLayout();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        markLayoutDirty(this);
    }

    /**
     * 决定MultiIcon是否随着CollapsingView缩放逻辑
     */
    public void setCollapsingScaleEnable(boolean enabled) {
        this.collapsingScaleEnabled = enabled;
        if (collapsingItem == null) {
            return;
        }
        collapsingItem.setScaleEnabled(enabled);
    }

    public void setExpandCollapseSize(final int[] expandCollapseSize) {
        // Applies only with a side navigation icon and an array of exactly two entries. For
        // example {48, 32} gives a 48x48 expanded size and a 32x32 collapsed size.
        if (!toolbar.isSideNavigationIcon()) {
            return;
        }

        if (expandCollapseSize == null || expandCollapseSize.length != 2) {
            return;
        }
        final float[] expandedIconSize = {expandCollapseSize[0], expandCollapseSize[0]};
        collapsingItem.setExpandedSizes(expandedIconSize);
        final float[] collapsedIconSize = {expandCollapseSize[1], expandCollapseSize[1]};
        collapsingItem.setCollapsedSizes(collapsedIconSize);
    }

    public void setMultiNavigationIcon(Drawable drawable) {
        this.multiNavigationIcon = drawable;
        setImageDrawable(multiNavigationIcon);
    }

    public void setMultiNavigationIconResId(@DrawableRes int resId) {
        this.multiNavigationIconResId = resId;
        // The symbol drawable is preferred. When the lookup does not yield one, the plain resource
        // drawable is loaded from the same id.
        Drawable colorDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context, multiNavigationIconResId);
        if (!SymbolIconHelper.getInstance().isSymbolDrawable(colorDrawable)) {
            multiNavigationIcon = getContext().getDrawable(multiNavigationIconResId);
        } else {
            multiNavigationIcon = colorDrawable;
        }
        setImageDrawable(multiNavigationIcon);
    }

    public void setMultiNavigationUImode(@VToolbarMultiNavUIMode final int uiMode) {
        // Setting the current mode again skips the refresh.
        if (this.navigationUiMode == uiMode) {
            return;
        }
        this.navigationUiMode = uiMode;
        refreshLayout();
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        /*点击事件透传处理*/
        super.setOnClickListener(ToolbarClickWrapper.wrap(toolbar, listener));
    }
}
