package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// Stand-in for the outside UI toolkit's list with a fast scroll bar (com.torviria.widget.scrollbar), which no
// registry serves: only the members callers use. A ListView with the platform's scroll bar.
public class VFastListView extends ListView {
    private final ScrollBarSettings settings = new ScrollBarSettings();
    private boolean cardLayoutEnabled;

    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        settings.show(this, show);
    }

    // The space the bars above and below take from the scroll bar.
    public void setScrollBarInsets(int top, int bottom) {
        settings.setInsets(top, bottom);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        setSelectionFromTop(position, offset);
    }

    public void setGridIndent(boolean gridIndent) {
        settings.gridIndent = gridIndent;
    }

    public void setCardStyle(boolean cardStyle) {
        settings.cardStyle = cardStyle;
    }

    public void setCardLayoutEnabled(boolean enabled) {
        cardLayoutEnabled = enabled;
    }

    public Object getVGridDelegate() {
        return null;
    }
}
