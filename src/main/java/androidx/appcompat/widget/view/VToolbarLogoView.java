/*
 * An ImageView logo for the toolbar that scales its image as the toolbar collapses. One
 * CollapsingItem is bound to this view and sized from the toolbar's expanded and collapsed icon
 * dimensions. The collapsing machinery reads that item through updateCollapsingItem and reports
 * progress through onCollapsingChanged. That callback rebuilds the image matrix from the item's
 * current scale and pivot. Clicks are wrapped through ToolbarClickWrapper with the toolbar.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.CollapsingListener;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

import toolbar.ToolbarClickWrapper;

/**
 * @Description:logo的icon拓展框架
 */
public class VToolbarLogoView extends ImageView implements CollapsingListener {
    /**
     * Created once and never replaced, so the null checks on it elsewhere always pass.
     */
    private final CollapsingItem collapsingItem = new CollapsingItem();
    private Matrix scaleMatrix = null;
    /**
     * Re-applied to the item on every updateCollapsingItem call, so this flag is the value that
     * sticks.
     */
    private boolean collapsingScaleEnabled = true;
    private final VToolbar toolbar;

    public VToolbarLogoView(Context context, VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;
        initView();
    }

    private void initView() {
        collapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar, collapsingItem);
        // With a side navigation icon, the width and height are not taken from the toolbar.
        // setExpandCollapseSize supplies the sizes instead.
        if (!toolbar.isSideNavigationIcon()) {
            VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
        }
        collapsingItem.setScaleEnabled(collapsingScaleEnabled);
        collapsingItem.setScrollIndex(0);
    }

    private void updateScaleMatrix() {
        final float[] arrayScale = {1.0f, 1.0f};
        if (collapsingItem != null && collapsingItem.getView() != null) {
            if (scaleMatrix == null) {
                scaleMatrix = new Matrix();
            }
            // Scaling is uniform: both axes take the item's single scale value, applied around the
            // item's pivot point.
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

    @Override
    public void markLayoutDirty(View view) {
        // Only TextView layouts can be marked dirty, so for this ImageView the call from onMeasure
        // has no effect.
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        markLayoutDirty(this);
    }

    /**
     * Applies only with a side navigation icon and an array of exactly two entries. For example
     * {48, 32} gives a 48x48 expanded size and a 32x32 collapsed size.
     */
    public void setExpandCollapseSize(final int[] expandCollapseSize) {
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

    /**
     * 决定logo Icon是否随着CollapsingView缩放逻辑
     */
    public  void setLogoCollapsingScaleEnable(boolean enabled) {
        this.collapsingScaleEnabled = enabled;
        if (collapsingItem == null) {
            return;
        }
        collapsingItem.setScaleEnabled(enabled);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        /*点击事件透传处理*/
        super.setOnClickListener(ToolbarClickWrapper.wrap(toolbar, listener));
    }
}
