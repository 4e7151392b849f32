package com.torviria.widget.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

/**
 * The toolkit's tab bar: the plain tab row of VTabLayoutInternal with a divider along its bottom
 * edge whose alpha follows the content's scroll. Blur, move and animation types, font scale levels
 * and the collapse progress of a large title have no drawing of their own here: the tabs keep one
 * look.
 */
public class VTabLayout extends VTabLayoutInternal {
    private final Paint dividerPaint = new Paint();
    private float dividerAlpha;
    private boolean cardStyle;

    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    /**
     * The alpha (0 to 1) of the divider drawn along the bottom edge.
     */
    public void setDividerAlpha(float alpha) {
        dividerAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerAlpha > 0f) {
            dividerPaint.setAlpha(Math.round(dividerAlpha * 255));
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2;
            canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, dividerPaint);
        }
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public void updateCollapseProgress(float progress, boolean animate) {
    }

    /**
     * The start and end insets of the tab row.
     */
    public void s4(int start, int end) {
        setPaddingRelative(start, getPaddingTop(), end, getPaddingBottom());
    }

    public void N0() {
    }

    public void setMoveType(int moveType) {
    }

    public void setAnimationType(int animationType) {
    }

    public void setBlurEnable(boolean blurEnable) {
    }

    public void setFontScaleLevel(int level) {
    }

    /**
     * Type 10 is the title tab row, whose tabs keep their own widths; this tab bar has no collapsing
     * large-title row.
     */
    public int getTabLayoutType() {
        return 10;
    }

    public boolean isCollapsingTabLayout() {
        return false;
    }

    /**
     * The minimum tab height in dp, in either orientation.
     */
    public int getTabMinHeight(int orientation) {
        return 40;
    }

    /**
     * 0 leaves the tab bar without a background of its own.
     */
    public void setBackgroundColorResId(int colorResId) {
        setBackground(colorResId == 0 ? null : new ColorDrawable(getContext().getColor(colorResId)));
    }

    public void setFollowSystemBackgroundColor(boolean follow) {
    }

    /**
     * Embedded in a toolbar the tab bar shows the toolbar's background instead of its own.
     */
    public void setEmbedToolBar(boolean embedToolBar) {
        if (embedToolBar) {
            setBackground(null);
        }
    }

    /**
     * Registers each tab as a hover target of its own size; null registers nothing.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        for (int i = 0; hoverEffect != null && i < getTabCount(); i++) {
            TabView view = getTabAt(i).view;
            hoverEffect.addHoverTarget(view, new SingleScene(), view.getWidth(), view.getHeight(), 8);
        }
    }

    /**
     * Accessibility focus that enters the tab bar lands on the selected tab.
     */
    public void handleAccessibilityFocusChange() {
        Tab tab = getTabAt(getSelectedTabPosition());
        if (tab != null) {
            tab.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
