package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// Stand-in for the outside UI toolkit's scroll view with a fast scroll bar (com.torviria.widget.scrollbar),
// which no registry serves: only the members callers use. A ScrollView with the platform's scroll bar.
public class VFastScrollView extends ScrollView {
    private final ScrollBarSettings settings = new ScrollBarSettings();

    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        settings.show(this, show);
    }

    public void setScrollBarInsets(int top, int bottom) {
        settings.setInsets(top, bottom);
    }

    // Scrolls to the position, smoothly.
    public void updateScrollOffset(int action, int position) {
        smoothScrollTo(0, position);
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

    public void setContentPaddingEnabled(boolean enabled) {
        settings.contentPadding = enabled;
    }
}
