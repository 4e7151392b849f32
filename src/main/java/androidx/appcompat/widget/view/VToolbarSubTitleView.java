/*
 * Single-line, end-ellipsized subtitle view for a VToolbar that takes part in collapsing through
 * its own CollapsingItem. The collapsing machinery calls updateCollapsingItem to pass the layout
 * state, wraps the text layout in the CollapsingLayout built by createWrapperLayout, and reports
 * progress to onCollapsingChanged. In fade mode that progress shows or hides the view and drives
 * the item fraction. Otherwise it shifts the view vertically, and this shift also depends on the
 * title view's item. Each measure pass flags the wrapping layout dirty.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.CollapsingListener;
import debug.DebugFlags;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

public class VToolbarSubTitleView extends VFontLimitedTextView implements CollapsingListener {
    private boolean useLandStyle;
    /**
     * Shared with the CollapsingLayout made in createWrapperLayout, so state set here is what that
     * layout reads; it is initialized at declaration so setupCollapsing can configure it in the
     * constructor.
     */
    private CollapsingItem collapsingItem = new CollapsingItem();
    private VToolbar toolbar;



    public VToolbarSubTitleView(Context context, VToolbar toolbar) {
        super(context);
        this.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
        this.toolbar = toolbar;
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        // Must follow the toolbar assignment, because the text-size merge reads from the toolbar.
        setupCollapsing();
        setVerticalScrollBarEnabled(false);
    }

    private void setupCollapsing() {
        collapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_subTitleView_textSize(this.toolbar, collapsingItem);
        collapsingItem.setCollapsingEnabled(true);
        collapsingItem.setScaleEnabled(false);
        collapsingItem.setItemType(2);
    }

    @Override
    public void onCollapsingChanged(float percentF, int offset) {
        if (!collapsingItem.isFadeMode()) {
            // The cast requires the toolbar's title view to be a VToolbarTitleView; without a
            // title the subtitle simply rests at zero translation.
            VToolbarTitleView tv = (VToolbarTitleView) toolbar.getTitleTextView();
            if (tv == null) {
                setTranslationY(0);
                return;
            }
            CollapsingItem titleItem = tv.getCollapsingItem();
            if (percentF == -1) {
                setTranslationY(0);
            } else if (percentF == 0) {
                setTranslationY(0);
            } else if (titleItem.getFraction() >= 1) {
                setTranslationY(0);
            } else if (percentF > 0) {
                setTranslationY(0);
            } else if (percentF < 0) {
                // Only a negative progress other than -1 moves the view, linearly: with a y offset
                // of 40 and percentF -0.5 the translation is -20.
                float translationY = collapsingItem.getYOffset() * percentF;
                setTranslationY(translationY);
                if (DebugFlags.DEBUG) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("percentF  = " + percentF + ";");
                    sb.append("getSubTitleTextOffsetY  = " + collapsingItem.getYOffset() + ";");
                    sb.append("translationY  = " + translationY + ";");
                    sb.append("getTranslationY  = " + getTranslationY() + ";");
                    LogUtils2.error("VToolbarSubTitleView", "collapsingOthers: sb = " + sb);
                }
            }
        } else {
            // Fade mode: any progress above -1, or landscape style, keeps the view visible at full
            // alpha; progress of -1 or less removes it from layout.
            if (percentF > -1f || useLandStyle) {
                setVisibility(VISIBLE);
                setAlpha(1f);
            } else {
                setVisibility(GONE);
            }
            if (!useLandStyle) {
                // Maps progress from [-1, 0] onto a fraction in [0, 1], e.g. percentF -0.25 gives
                // 0.75; landscape style leaves the fraction as it is.
                collapsingItem.setFraction(percentF + 1);
            }
        }
    }

    @Override
    protected CollapsingLayout createWrapperLayout(Layout wrapperLayout, BoringLayout.Metrics metrics, BoringLayout.Metrics hintMetrics) {
        return new CollapsingLayout(wrapperLayout, this, collapsingItem, metrics, hintMetrics);
    }

    public CollapsingItem getCollapsingItem() {
        return collapsingItem;
    }

    @Override
    public void markLayoutDirty(View wrapper) {
        // Only a CollapsingLayout is flagged; other layouts and non-TextView wrappers are left
        // alone.
        if (wrapper instanceof TextView) {
            Layout layout = ((TextView) wrapper).getLayout();
            if (layout instanceof CollapsingLayout) {
                ((CollapsingLayout) layout).setDirty(true);
            }
        }
    }

    @Override
    public CollapsingItem updateCollapsingItem(float percent, int cl) {
        // Records the layout state on the shared item and hands that same item back to the caller.
        collapsingItem.setLayoutState(cl);
        return collapsingItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Flags the layout after super has measured, so every measure pass leaves the collapsing
        // layout marked dirty.
        markLayoutDirty(this);
    }


    @Override
    public void setTextAppearance(Context context, int resid) {
        // A resource id of 0 is ignored, so the current text appearance stays in place.
        if (resid == 0) {
            return;
        }
        super.setTextAppearance(context, resid);
    }

    /**
     * Read on the next onCollapsingChanged: in fade mode it keeps the view visible and stops
     * fraction updates.
     */
    public void setUseLandStyle(boolean useLandStyle) {
        this.useLandStyle = useLandStyle;
    }
}
