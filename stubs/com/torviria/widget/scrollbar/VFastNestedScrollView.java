package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

// Stand-in for the outside UI toolkit's scroll view with a fast scroll bar (com.torviria.widget.scrollbar),
// which no registry serves: only the members callers use. A NestedScrollView with the platform's scroll bar.
public class VFastNestedScrollView extends NestedScrollView {
    private final ScrollBarSettings settings = new ScrollBarSettings();

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        settings.show(this, show);
    }

    // The space the bars above and below take from the scroll bar.
    public void O(int top, int bottom) {
        settings.setInsets(top, bottom);
    }

    public void I(boolean gridIndent) {
        settings.gridIndent = gridIndent;
    }

    public void setGridIndent(boolean gridIndent) {
        settings.gridIndent = gridIndent;
    }

    public void setCardStyle(boolean cardStyle) {
        settings.cardStyle = cardStyle;
    }

    public Object getVGridDelegate() {
        return null;
    }
}
