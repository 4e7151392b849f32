package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose clickable spans (policy links) respond to taps, without the link highlight.
 */
public class ClickableSpanTextView extends TextView {
    private boolean canTouchBlankArea = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * With false, a touch that lands on no link is left to the views below this one.
     */
    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        this.canTouchBlankArea = canTouchBlankArea;
    }

    /**
     * System accent colours are not available here; the links keep the text view's colours.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouchBlankArea && !isOnLink(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnLink(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return false;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        return ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
