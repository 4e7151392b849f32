package collapsing;

import android.text.Layout;
import android.util.TypedValue;
import android.view.View;

/**
 * The collapsing state of one toolbar piece: its sizes when expanded and collapsed, how far the
 * bar has collapsed, and the scale, pivot and offsets drawn from them.
 */
public class CollapsingItem {
    /** Percent value of an item that no offset has reached yet. */
    public static final float NO_OFFSET = -9999.0f;

    private View view;
    private Layout layout;
    private int itemType;
    private int layoutState;
    private int textMode;
    private int scrollIndex;
    private boolean collapsingEnabled;
    private boolean scaleEnabled = true;
    private boolean translationEnabled = true;
    private boolean needLayout;
    private float[] expandedSizes;
    private float[] collapsedSizes;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
    private int textCollapseMode;
    private float[] pivot;
    private int offset;
    private int targetOffset;
    private int yOffset;
    /** 1 when expanded, 0 when collapsed. */
    private float fraction = 1f;
    private float lastOffsetPercent = NO_OFFSET;
    private CharSequence originalText;
    private CharSequence ellipsizedText;
    private int originalLineCount;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Layout getLayout() {
        return layout;
    }

    void setLayout(Layout layout) {
        this.layout = layout;
    }

    /** 0 title, 2 subtitle. */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutState(int layoutState) {
        this.layoutState = layoutState;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    public void setScrollIndex(int scrollIndex) {
        this.scrollIndex = scrollIndex;
    }

    public boolean isCollapsingEnabled() {
        return collapsingEnabled;
    }

    public void setCollapsingEnabled(boolean collapsingEnabled) {
        this.collapsingEnabled = collapsingEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setTranslationEnabled(boolean translationEnabled) {
        this.translationEnabled = translationEnabled;
    }

    public void setNeedLayout(boolean needLayout) {
        this.needLayout = needLayout;
    }

    public float[] getExpandedSizes() {
        return expandedSizes;
    }

    public void setExpandedSizes(float[] expandedSizes) {
        this.expandedSizes = expandedSizes;
    }

    public float[] getCollapsedSizes() {
        return collapsedSizes;
    }

    public void setCollapsedSizes(float[] collapsedSizes) {
        this.collapsedSizes = collapsedSizes;
    }

    public boolean hasCollapsedSizes() {
        return collapsedSizes != null && collapsedSizes.length > 0;
    }

    public int getTextSizeUnit() {
        return textSizeUnit;
    }

    public int getTextCollapseMode() {
        return textCollapseMode;
    }

    public void setTextCollapseMode(int textCollapseMode) {
        this.textCollapseMode = textCollapseMode;
    }

    /** In mode 2 the text fades out instead of sliding. */
    public boolean isFadeMode() {
        return textCollapseMode == 2;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTargetOffset(int targetOffset) {
        this.targetOffset = targetOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public float getLastOffsetPercent() {
        return lastOffsetPercent;
    }

    /**
     * Takes the bar's percent (0 expanded, -1 collapsed). The fraction follows it, clamped to
     * 0..1, so a stretched bar (percent above 0) counts as expanded.
     */
    public void setOffsetPercent(float percent) {
        lastOffsetPercent = percent;
        fraction = Math.max(0f, Math.min(1f, 1f + percent));
    }

    /**
     * The sizes at the current fraction. For example expanded {48, 48}, collapsed {32, 32} and
     * fraction 0.5 give {40, 40}. Without collapsed sizes the expanded ones are returned.
     */
    public float[] getCurrentSizes() {
        if (expandedSizes == null) {
            return new float[]{0f, 0f};
        }
        float[] sizes = expandedSizes.clone();
        if (hasCollapsedSizes()) {
            for (int i = 0; i < sizes.length && i < collapsedSizes.length; i++) {
                sizes[i] = collapsedSizes[i] + (expandedSizes[i] - collapsedSizes[i]) * fraction;
            }
        }
        return sizes;
    }

    /**
     * The current size over the expanded size, 1 while scaling is off or no size is known.
     */
    public float getScale() {
        if (!scaleEnabled || expandedSizes == null || expandedSizes.length == 0 || expandedSizes[0] == 0f) {
            return 1f;
        }
        return getCurrentSizes()[0] / expandedSizes[0];
    }

    /**
     * The room the shrunk item leaves at its start and end: half the width it lost each. For
     * example 48 expanded and 40 now give {4, 4}.
     */
    public float[] getStartEndPadding() {
        if (expandedSizes == null || expandedSizes.length == 0) {
            return new float[]{0f, 0f};
        }
        float side = (expandedSizes[0] - getCurrentSizes()[0]) / 2f;
        return new float[]{side, side};
    }

    /** The vertical move of the text: none expanded, targetOffset when collapsed. */
    public float getTranslationY() {
        if (!translationEnabled || needLayout) {
            return 0f;
        }
        return targetOffset * (1f - fraction);
    }

    /** The scale pivot: the point set by debug.DebugFlags.applyPivot, or the view's centre. */
    public float[] getPivot() {
        if (pivot != null) {
            return pivot.clone();
        }
        if (view == null) {
            return new float[]{0f, 0f};
        }
        return new float[]{view.getWidth() / 2f, view.getHeight() / 2f};
    }

    public void setPivot(float x, float y) {
        pivot = new float[]{x, y};
    }

    /** 1 for a right-to-left view, whose pivots are mirrored. */
    public int getPivotMode() {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 1 : 0;
    }

    /** The centre of the view's background. */
    public float[] getBgPivotX0Y0() {
        return view == null ? new float[]{0f, 0f} : new float[]{view.getWidth() / 2f, view.getHeight() / 2f};
    }

    /** The start of the text, at the view's vertical centre, counted from the start edge. */
    public float[] getTextPivotX0Y0() {
        return view == null ? new float[]{0f, 0f} : new float[]{view.getPaddingStart(), view.getHeight() / 2f};
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setOriginalText(CharSequence originalText) {
        this.originalText = originalText;
    }

    /** The text ellipsized to one line at the collapsed size, and the original's line count. */
    public void setEllipsizedText(CharSequence ellipsizedText, int originalLineCount) {
        this.ellipsizedText = ellipsizedText;
        this.originalLineCount = originalLineCount;
    }

    /**
     * The text to draw: the one-line ellipsized text once a text of several lines is collapsed,
     * else null for the original.
     */
    CharSequence getCollapsedText() {
        return ellipsizedText != null && originalLineCount > 1 && fraction == 0f ? ellipsizedText : null;
    }
}
