/*
 * Computes public dimensions for laying out twelve items in a grid from the screen width, a layout
 * type and the font scale. All work happens in the constructor. It picks an edge inset from the
 * fontScaleLevel argument, then runs the method for type 4, type 8, or any other value. Each of
 * those first derives itemGap and sideMargin by interpolating between two reference widths, reads
 * paddings and sizes from dimension resources (larger variants when the device font scale level is
 * above 5), and finishes with computeItemSlot and computeColumns. Callers read the public fields
 * afterwards; nothing recomputes them.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import com.evmerel.calendar.R;

public class LayoutMetrics {

    private Context context;
    private final Resources resources;

    public float leftPadding;
    public float rightPadding;
    public float topMargin;
    public float bottomMargin;
    public float itemGap;
    public float sideMargin;
    public float columnGap;
    public float rowGap;
    public float iconSize;
    public float labelSize;
    public float rowSpacing;
    public float cellWidth;
    public float contentBottom;

    public int iconPixelSize;
    public int textPixelSize;


    public float contentOffset;

    /** 计算单项宽度需要的偏移量之一 **/
    private float firstOffset;

    /** 计算单项宽度需要的偏移量之一 **/
    private float secondOffset;

    /** 计算单项宽度需要的偏移量之一 **/
    private float thirdOffset;

    // 计算后的确定布局属性
    public int rowCount;
    /**
     * Never below 1; rowCount is 12 divided by it in integer division, so 5 columns gives 2 rows
     * and 7 columns gives 1.
     */
    public int columnCount;

    /**
     * Set by computeItemSlot from the three offsets and the three spacing values each layout
     * passes in.
     */
    public float itemSlotWidth;
    /**
     * Set in computeColumns as seven cellWidths plus six rowGaps; it is the width each column
     * needs.
     */
    public float itemWidth;
    /**
     * Truncated to whole pixels before being stored in the float.
     */
    public float totalWidth;

     /* 布局类型 */
    private final int layoutType;

    /* 屏幕宽 */
    private final int screenWidth;

     /* 屏幕字体缩放 */
    private final int screenLevel;

    /**
     * Edge inset in dp (20, 24 or 30). It must be set before applyLayoutForType runs, because
     * every computeSpacing method reads it.
     */
    private int edgeInset;

    public LayoutMetrics(Context context, int layoutType, int screenWidth, int fontScaleLevel) {
        this.context = context;
        this.resources = context.getResources();
        this.layoutType = layoutType;
        this.screenWidth = screenWidth;
        // screenLevel comes from the context's font scale, not from the fontScaleLevel argument;
        // that argument only selects the edge inset.
        this.screenLevel = CommonUtils.getFontScaleLevel(context);
        setEdgeInsetByType(fontScaleLevel);
        applyLayoutForType();
    }

    /**
     * Adds firstOffset, paddingLeft, secondOffset and paddingRight, plus six thirdOffsets and five
     * of the last argument. Every caller passes (iconSpacing, rightMargin, bottomPadding) into the
     * last three parameters. As a result, bottomPadding is the value counted five times.
     */
    private void computeItemSlot(float firstOffset, float secondOffset,
                                 float thirdOffset, float paddingLeft,
                                 float paddingRight, float iconSpacing) {
        itemSlotWidth = firstOffset + paddingLeft + secondOffset + paddingRight +
                thirdOffset * 6 + iconSpacing * 5;
    }

    private void computeColumns() {
        // Fits as many items of width itemWidth, spaced by itemGap, as the available width allows,
        // then shares out leftover space.
        float oneItemWidth = cellWidth * 7;
        itemWidth = oneItemWidth + rowGap * 6;
        // One extra itemGap is added, so n items need exactly n × (itemWidth + itemGap). For
        // example, a contentWidth of 1000 with itemWidth + itemGap of 300 gives 3 columns and 12 /
        // 3 = 4 rows.
        float contentWidth = screenWidth + resources.getDimension(R.dimen.layout_metrics_content_width) - sideMargin * 2 + itemGap;
        columnCount = Math.max(1, (int) (contentWidth / (itemWidth + itemGap)));
        // If not even one item fits, columnCount is still 1, so this integer division never
        // divides by zero.
        rowCount = 12 / columnCount;
        // Spans rowCount item slots with rowCount − 1 column gaps between them, plus the left and
        // right paddings.
        totalWidth = (int) (leftPadding + itemSlotWidth * rowCount + columnGap  * (rowCount - 1) + rightPadding);
        // This is the width left after placing the columns, the gaps between them and both side
        // margins. It is split into columnCount + 1 equal parts and truncated to whole pixels, so
        // 90 px left over with 2 columns gives 30 px per part.
        float surplusHorizontal = screenWidth - 2 * sideMargin - (columnCount - 1) * itemGap - columnCount * itemWidth;
        float surplusSpace = (int) (surplusHorizontal / (columnCount + 1));
        float miniScreenWidth = resources.getDimension(R.dimen.layout_metrics_content_width);
        // Only when each part exceeds the content-width dimension is it added to the side margin.
        // With more than one column it is also added to the gap between items; otherwise both stay
        // as the computeSpacing method set them.
        if (surplusSpace > miniScreenWidth) {
            sideMargin += surplusSpace;
            if (columnCount > 1) {
                itemGap += surplusSpace;
            }
        }
    }

    // 按平板类型选择边缘内距
    private void setEdgeInsetByType(int fontScaleLevel) {
        // Maps fontScaleLevel 2 to 30, 8 to 24 and every other value to 20; the computeSpacing
        // methods treat the result as dp.
        if (fontScaleLevel == 2) {
            edgeInset = 30;
        } else if (fontScaleLevel == 8) {
            edgeInset = 24;
        } else {
            edgeInset = 20;
        }
    }

    /**
     * TYPE_8 布局配置：按屏幕宽度和字体等级计算布局尺寸
     */
    private void applyLayoutType8() {
        // Sets itemGap and sideMargin first; nothing else in this method changes them before
        // computeColumns reads them.
        computeSpacingLarge();

        // Paddings and gaps grow linearly with screen width minus a fixed dimension. rowGap is
        // clamped at 0 so that a narrow screen cannot give a negative gap.
        leftPadding = (float) (screenWidth * 0.11 - resources.getDimension(R.dimen.layout_metrics_left_padding));
        rightPadding = (float) (screenWidth * 0.175 - resources.getDimension(R.dimen.layout_metrics_right_padding));
        columnGap = (float) (screenWidth * 0.05 - resources.getDimension(R.dimen.layout_metrics_column_gap));
        rowGap = (float) Math.max(0, screenWidth * 0.024167 - resources.getDimension(R.dimen.layout_metrics_row_gap));
        topMargin = resources.getDimension(R.dimen.layout_metrics_top_margin);
        iconPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_icon_pixel_size);
        textPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_text_pixel_size);
        // Font scale levels above 5 read the larger size, spacing and offset resources.
        if (screenLevel > 5) {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing_2);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin_2);
            contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_4);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset_2);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset_2);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset_2);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width_2);
        } else {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size_3);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size_3);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin);
            contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_3);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width);
        }
        float iconSpacing = resources.getDimension(R.dimen.layout_metrics_icon_spacing_2);
        float rightMargin = resources.getDimension(R.dimen.layout_metrics_right_margin);
        float bottomPadding = resources.getDimension(R.dimen.layout_metrics_bottom_padding_2);

        // computeItemSlot needs the offsets chosen above, so it runs after the font-level branch.
        computeItemSlot(firstOffset, secondOffset, thirdOffset, iconSpacing, rightMargin, bottomPadding);
        contentOffset = contentOffset + rightMargin - resources.getDimension(R.dimen.layout_metrics_content_offset_5);
        // computeColumns runs last because it reads cellWidth, rowGap, itemSlotWidth, the paddings
        // and the spacing set earlier in this method.
        contentBottom = thirdOffset + bottomPadding;
        computeColumns();
    }

    private void applyLayoutForType() {
        // Types 4 and 8 have their own rules; every other value falls through to the default
        // layout.
        switch (layoutType) {
            case 4:
                applyLayoutType4();
                break;
            case 8:
                applyLayoutType8();
                break;
            default:
                applyLayoutDefault();
        }
    }

    private void applyLayoutType4() {
        computeSpacingSmall();
        leftPadding = (float) (screenWidth * 0.046632 - resources.getDimension(R.dimen.layout_metrics_left_padding_2));
        // Unlike type 8, the right padding and column gap here add their dimension to the
        // width-scaled part instead of subtracting it.
        rightPadding = (float) (screenWidth * 0.023316 + resources.getDimension(R.dimen.layout_metrics_right_padding_2));
        columnGap = (float) (screenWidth * 0.033678 + resources.getDimension(R.dimen.layout_metrics_column_gap_2));
        rowGap = (float) Math.max(0, screenWidth * 0.02352 - resources.getDimension(R.dimen.layout_metrics_row_gap_2));
        topMargin = resources.getDimension(R.dimen.layout_metrics_top_margin_2);
        iconPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_icon_pixel_size_2);
        textPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_text_pixel_size_2);
        if (screenLevel > 5) {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing_4);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin_4);
            contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_2);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset_4);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset_2);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset_2);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width_2);
        } else {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size_2);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size_2);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing_3);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin_3);
            // This branch reads contentOffset as a rounded integer pixel size rather than a float
            // dimension.
            contentOffset = resources.getDimensionPixelSize(R.dimen.layout_metrics_content_offset);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset_3);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset_3);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset_3);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width_3);
        }
        float iconSpacing = resources.getDimension(R.dimen.layout_metrics_icon_spacing_3);
        // Here rightMargin and bottomPadding scale with screen width, unlike the fixed dimensions
        // used by the other two layouts.
        float rightMargin = (float) (screenWidth * 0.01036 + resources.getDimension(R.dimen.layout_metrics_right_margin_2));
        float bottomPadding = (float) (screenWidth * 0.01295 + resources.getDimension(R.dimen.layout_metrics_bottom_padding_3));
        computeItemSlot(firstOffset, secondOffset, thirdOffset, iconSpacing, rightMargin, bottomPadding);
        // Type 4 keeps contentOffset as read from resources, without the rightMargin adjustment
        // the other layouts make.
        contentBottom = thirdOffset + bottomPadding;
        computeColumns();
    }

    private void applyLayoutDefault() {
        computeSpacingMedium();
        // The paddings and column gap are fixed dimensions here; among these only rowGap scales
        // with screen width.
        leftPadding = resources.getDimension(R.dimen.layout_metrics_left_padding_3);
        rightPadding = resources.getDimension(R.dimen.layout_metrics_right_padding_3);
        columnGap = resources.getDimension(R.dimen.layout_metrics_column_gap_3);
        rowGap = (float) Math.max(0, screenWidth * 0.0395625 - resources.getDimension(R.dimen.layout_metrics_row_gap_3));
        topMargin = resources.getDimension(R.dimen.layout_metrics_top_margin_2);
        // Both branches below reassign bottomMargin and contentOffset, so these first values do
        // not survive.
        bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin);
        contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_3);
        iconPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_icon_pixel_size_2);
        textPixelSize = resources.getDimensionPixelSize(R.dimen.layout_metrics_text_pixel_size_3);
        if (screenLevel > 5) {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing_2);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin_2);
            contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_4);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset_2);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset_2);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset_2);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width_2);
        } else {
            iconSize = resources.getDimension(R.dimen.layout_metrics_icon_size_3);
            labelSize = resources.getDimension(R.dimen.layout_metrics_label_size_3);
            rowSpacing = resources.getDimension(R.dimen.layout_metrics_row_spacing);
            bottomMargin = resources.getDimension(R.dimen.layout_metrics_bottom_margin);
            contentOffset = resources.getDimension(R.dimen.layout_metrics_content_offset_3);
            firstOffset = resources.getDimension(R.dimen.layout_metrics_first_offset);
            secondOffset = resources.getDimension(R.dimen.layout_metrics_second_offset);
            thirdOffset = resources.getDimension(R.dimen.layout_metrics_third_offset);
            cellWidth = resources.getDimension(R.dimen.layout_metrics_cell_width);
        }

        float iconSpacing = resources.getDimension(R.dimen.layout_metrics_icon_spacing);
        float rightMargin = resources.getDimension(R.dimen.layout_metrics_content_offset_5);
        float bottomPadding = resources.getDimension(R.dimen.layout_metrics_bottom_padding);
        computeItemSlot(firstOffset, secondOffset, thirdOffset, iconSpacing, rightMargin, bottomPadding);
        contentOffset = contentOffset + rightMargin - resources.getDimension(R.dimen.layout_metrics_content_offset_5);
        contentBottom = thirdOffset + bottomPadding;
        computeColumns();
    }

    /** 以 1080 与 1280 两个参考宽度按屏幕宽度插值计算 itemGap 与 sideMargin */
    private void computeSpacingLarge() {
        int widthDp = 1080;
        // These are worked values with edgeInset 20: sideMarginValue = (1080 − 636 − 40) / 5 =
        // 80.8 and itemGapValue = (1280 − 752 − 40) / 5 = 97.6.
        float sideMarginValue = (widthDp - 212 * 3 - edgeInset * 2) / 5f;
        float itemGapValue = (1280 - 376 * 2 - edgeInset * 2) / 5f;
        // This is the slope across the 200 units between the reference widths. With the values
        // above it is (97.6 − 80.8) / 200 = 0.084.
        float gapStep = (itemGapValue - sideMarginValue) / 200;
        // screenWidth is in pixels, while the constant term is converted from dp, so itemGap grows
        // by gapStep pixels per pixel of screen width.
        itemGap = screenWidth * gapStep - com.torviria.core.utils.DensityUtils.dp2Px(gapStep * widthDp - sideMarginValue);
        float marginBase = edgeInset + sideMarginValue;
        // The start and end values differ by the same amount as in gapStep, so marginStep equals
        // gapStep. sideMargin is then roughly itemGap plus edgeInset converted to pixels.
        float marginStep = (edgeInset + itemGapValue - marginBase) / 200;
        sideMargin = screenWidth * marginStep - com.torviria.core.utils.DensityUtils.dp2Px(widthDp * marginStep - marginBase);
    }

    /**
     * 以 360 与 520 两个参考宽度按屏幕宽度计算 itemGap 与 sideMargin
     * */
    private void computeSpacingMedium() {
        int widthDp = 360;
        // With edgeInset 20, sideMarginValue = (360 − 276 − 40) / 2 = 22.
        float sideMarginValue = (widthDp - 92 * 3 - edgeInset * 2) / 2f;
        float miniScreenWidth = resources.getDimension(R.dimen.layout_metrics_mini_screen_width);
        // Screens narrower than the mini-screen-width dimension get a sideMargin of just edgeInset
        // in pixels. On both paths, itemGap is never below the item-gap dimension.
        if (screenWidth < miniScreenWidth) {
            // With edgeInset 20, the divisor is 360 − (276 + 40 + 24) = 20, so gapStep = (22 − 12)
            // / 20 = 0.5.
            float gapStep = (sideMarginValue - 12) / (360 - (276 + edgeInset * 2 + 24));
            sideMargin = com.torviria.core.utils.DensityUtils.dp2Px(context, edgeInset);
            itemGap = Math.max(resources.getDimension(R.dimen.layout_metrics_item_gap), screenWidth * gapStep - com.torviria.core.utils.DensityUtils.dp2Px(widthDp * gapStep - sideMarginValue));
        } else {
            int largeWidthDp = 520;
            // With edgeInset 20, itemGapValue = (520 − 390 − 60) / 2 = 35, so gapStep = (35 − 22)
            // / 160 ≈ 0.081.
            float itemGapValue = (largeWidthDp - 390 - (edgeInset + 10) * 2) / 2f;
            float gapStep = (itemGapValue - sideMarginValue) / 160;
            itemGap = Math.max(resources.getDimension(R.dimen.layout_metrics_item_gap), screenWidth * gapStep - com.torviria.core.utils.DensityUtils.dp2Px(largeWidthDp * gapStep - itemGapValue));
            // Adds 6.25% of the screen width beyond the side-margin dimension, clamped at 0, so
            // the margin is never less than edgeInset in pixels.
            sideMargin = (float) (com.torviria.core.utils.DensityUtils.dp2Px(context, edgeInset) + Math.max(0, screenWidth * 0.0625 - resources.getDimension(R.dimen.layout_metrics_side_margin)));
        }
    }

    /**
     * 以 524 与 910 两个参考宽度按屏幕宽度插值计算 itemGap 与 sideMargin
     * */
    private void computeSpacingSmall() {
        int widthDp = 524;
        // With edgeInset 20, sideMarginValue = (524 − 392 − 40) / 3 ≈ 30.67 and itemGapValue =
        // (910 − 610 − 40) / 4 = 65, so gapStep ≈ (65 − 30.67) / 386 ≈ 0.089.
        float sideMarginValue = (widthDp - 196 * 2 - edgeInset * 2) / 3f;
        float itemGapValue = (910 - 305 * 2 - edgeInset * 2) / 4f;
        float gapStep = (itemGapValue - sideMarginValue) / 386;
        itemGap = screenWidth * gapStep - com.torviria.core.utils.DensityUtils.dp2Px(gapStep * widthDp - sideMarginValue);
        // The margin line starts at edgeInset for a 524 dp screen and rises by itemGapValue / 2
        // over 386 dp. With edgeInset 20 that means 20 at 524 and 52.5 at 910.
        float marginBase = edgeInset;
        float marginStep = (itemGapValue / 2f + edgeInset - marginBase) / 386;
        sideMargin = screenWidth * marginStep - com.torviria.core.utils.DensityUtils.dp2Px(widthDp * marginStep - marginBase);
    }
}
