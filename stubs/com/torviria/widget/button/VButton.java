package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import breakpoint.BreakPointListener;
import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;
import responsive.BreakPointObserver;

// Stand-in for the outside UI toolkit's button (com.torviria.widget.button), which no registry serves: only
// the members callers use. See VBaseButton; the settings below only change how the text is fitted.
public class VButton extends VBaseButton implements BreakPointObserver {
    private boolean followColor;
    private boolean followFillet;
    private boolean autoAdjustRow;
    private int animType;
    private int limitFontSize;
    private GridDelegate gridContainer;

    public VButton(Context context) {
        super(context);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFollowColor(boolean follow) {
        followColor = follow;
    }

    public void setFollowFillet(boolean follow) {
        followFillet = follow;
    }

    public void setAnimType(int type) {
        animType = type;
    }

    public void setLimitFontSize(int size) {
        limitFontSize = size;
    }

    public void setAutoAdjustRow(boolean adjust) {
        autoAdjustRow = adjust;
        textView.setSingleLine(!adjust);
    }

    public void setAutoAdjustMultiLine(boolean adjust) {
        textView.setMaxLines(adjust ? 2 : 1);
    }

    public boolean needsUpdate() {
        return isLayoutRequested();
    }

    public void update() {
        refreshColors();
        requestLayout();
    }

    @Override
    public GridContainer getGridContainer() {
        if (gridContainer == null) {
            gridContainer = new GridDelegate(this, true, getContext(), null, 0, 0);
        }
        return gridContainer;
    }

    /**
     * Takes the width the bound rule gives for the band in use, if it gives one.
     */
    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return breakPoint -> {
            int width = getGridRule() == null ? -1 : getGridRule().getComponentWidth();
            ViewGroup.LayoutParams params = getLayoutParams();
            if (width > 0 && params != null) {
                params.width = width;
                setLayoutParams(params);
            }
        };
    }
}
