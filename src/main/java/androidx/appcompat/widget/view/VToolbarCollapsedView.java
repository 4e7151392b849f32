/*
 * An ImageButton used as a toolbar's collapse button, whose minimum size follows the toolbar's
 * style. Portrait and land-style minimum width and height are read once from VToolbarUtils when
 * the button is built, and the pair matching toolbar.canUseLandStyle() is applied each time the
 * view is attached and each time the configuration changes. An icon set by resource id uses the
 * toolbar's symbol drawable when there is one, and otherwise the plain drawable for that id.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

public class VToolbarCollapsedView extends ImageButton {
    private Drawable collapseIcon;
    private int collapseIconResId;
    /**
     * The owning toolbar; it supplies both size pairs and decides which pair is applied.
     */
    private final VToolbar toolbar;
    /**
     * 竖屏样式的最小宽高
     */
    private int portWidth = 0;
    private int portHeight = 0;

    /**
     * 横屏样式的最小宽高
     */
    private int landWidth = 0;
    private int landHeight = 0;
    private Context context;

    public VToolbarCollapsedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.toolbar = vToolbar;
        initSizes();
    }

    private void initSizes() {
        int[] values = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar);
        portWidth = values[0];
        portHeight = values[1];
        values = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar);
        landWidth = values[0];
        landHeight = values[1];
    }

    /** 刷新宽高 */
    private void applySizes() {
        // The style is asked again on each call, so a configuration change can switch between the
        // portrait and land-style sizes.
        boolean landstyle = toolbar.canUseLandStyle();
        ViewCompatUtils.setMinimumSize(this
                , landstyle ? landWidth : portWidth, landstyle ? landHeight : portHeight);
    }

    /**
     * @return the collapseIconResId set by {@link #setCollapseIconResId(int)}.
     */
    public int getCollapseIconResId() {
        return collapseIconResId;
    }

    public void setCollapseIconResId(int collapseIconResId) {
        this.collapseIconResId = collapseIconResId;

        Drawable symbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context, this.collapseIconResId);
        collapseIcon = symbolDrawable;
        // Falls back to the plain resource drawable when the symbol lookup does not yield a symbol
        // drawable.
        if (!symbol.SymbolIconHelper.getInstance().isSymbolDrawable(symbolDrawable)) {
            collapseIcon = getContext().getDrawable(this.collapseIconResId);
        }
        setImageDrawable(collapseIcon);
    }

    public Drawable getCollapseIcon() {
        return collapseIcon;
    }

    /**
     * A drawable set here replaces the icon directly and leaves collapseIconResId unchanged.
     */
    public void setCollapseIcon(Drawable icon) {
        collapseIcon = icon;
        setImageDrawable(collapseIcon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySizes();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applySizes();
    }
}
