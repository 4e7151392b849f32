/*
 * A collapsible number row: a display row shows a title and a formatted summary, and a picker area
 * below it is inflated on demand from a ViewStub. setConfig and setRange store range, value,
 * suffix and summary resource; inflateHideLayout later builds the picker from these stored fields,
 * so configuration can come before or after inflation. A picker selection updates the value,
 * notifies the listener and rewrites and announces the summary. setExpandProgress scales the
 * hidden area's height and rotates the arrow, while the expanded flag is kept apart through
 * toggleExpanded and setExpandStatus.
 */
package com.evmerel.calendar.uicomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import widget.Initializable;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.ProductUtils;

public class NumberInput extends RelativeLayout implements Initializable, VScrollNumberPicker.OnItemSelectedListener {
    /**
     * Full height in pixels of the hidden area at progress 1, read once in the constructor.
     */
    private int hideHeight;

    private VListContent displayRow;
    private VDivider topDivider;    // 卡片样式上面的分割线
    private VDivider bottomDivider;
    private RelativeLayout hideLayout;
    private VScrollNumberPicker picker;

    private Context context;


    private ImageView arrowView;
    /**
     * Read as a plurals resource when usePlural is true, otherwise as a format string that takes
     * the value as its one argument.
     */
    private int summaryResId;
    private boolean usePlural;
    private String pickText;
    private int minValue;
    private int maxValue;

    private boolean expanded = false;   // 初始状态为收缩状态
    private OnValueChangeListener listener;
    private int value;

    public interface OnValueChangeListener {
        void onValueChanged(int newValue);
    }


    @SuppressLint("CustomViewStyleable")
    public NumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The title and summary come from indices 1 and 2 of the EventTimeInput styleable.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EventTimeInput);
        String title = typedArray.getString(1);
        String summary = typedArray.getString(2);
        typedArray.recycle();   // 回收属性,释放资源
        this.hideHeight  = context.getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_expanded_height);

        initViews(context, title, summary);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context, String title, String summary) {

        inflate(getContext(), R.layout.number_input, this);

        displayRow = findViewById(R.id.number_input_display_row_2);
        topDivider = findViewById(R.id.number_input_top_divider);

        displayRow.setTitle(title);
        if (!TextUtils.isEmpty(summary)) {
            displayRow.setSubtitle(summary);
        }

        bottomDivider = findViewById(R.id.number_input_bottom_divider);

        if (!CommonUtils.isCardStyleEnabled()) {
            displayRow.clearCardMargin();
        }

        bottomDivider = findViewById(R.id.number_input_bottom_divider);
        displayRow.clearCardMargin();

        displayRow.setTitle(title);

        // 设置三角符号
        arrowView = displayRow.findViewById(R.id.arrow);
        Drawable arrowDrawable = DrawableUtils.getThemedDrawable(this.context, 1062186, R.drawable.icon_spread_up, true, true, 13, 400, R.color.bg_arrow_color);
        arrowView.setImageDrawable(arrowDrawable);
        ScreenUtils.setViewNightMode(arrowView, 0);


        // In card mode the display row then gets the search padding as its start and end margin.
        if (CommonUtils.isCardStyleEnabled()) {
            applyMargins();
        }
    }

    private void applyMargins() {
        // 设置左右外边距
        int marginPx = getResources().getDimensionPixelOffset(R.dimen.search_padding_left);
        displayRow.setMarginStartAndEnd(marginPx);
    }

    /**
     * The plural branch passes newValue both to pick the quantity form and as the format argument,
     * so a "%d days" form with 3 gives "3 days". Both branches also announce the text for
     * accessibility, so every summary change is spoken; summaryResId must be set first, which
     * setConfig does before it calls this.
     */
    private void updateSummary(int newValue) {
        if (usePlural) {
            String result = getContext().getResources().getQuantityString(summaryResId, newValue, newValue);
            displayRow.setSummary(result);
            announceForAccessibility(result);
        } else {
            String result = String.format(getContext().getString(summaryResId), newValue);
            displayRow.setSummary(result);
            announceForAccessibility(result);
        }
    }

    /**
     * 设置箭头旋转角度
     * @param rotation 旋转角度（度）
     */
    private void setArrowRotate(float rotation) {
        arrowView.setRotation(rotation);
    }

    /**
     * Needs hideLayout to be inflated; setExpandProgress checks for null before calling this.
     */
    private void setHideLayoutHeight(int height) {
        ViewGroup.LayoutParams layoutParams = hideLayout.getLayoutParams();
        layoutParams.height = height;
        hideLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onItemSelected(VScrollNumberPicker picker, Object value, int position) {
        // Only events from this view's own picker are handled. The selected item is parsed as a
        // decimal integer, so a non-numeric item throws NumberFormatException. The listener is
        // notified before the summary is rewritten.
        if (picker.getId() == this.picker.getId()) {
            this.value = Integer.valueOf((String) value);
            if (listener != null) {
                listener.onValueChanged(this.value);
            }
            updateSummary(this.value);
        }
    }



    @Override
    public void inflateHideLayout() {
        // Inflating a ViewStub takes it out of the view tree, so a later call finds null and
        // returns; the picker is built only once.
        ViewStub viewStub = findViewById(R.id.number_input_view_stub);
        if (viewStub == null) {
            return;
        }
        hideLayout = (RelativeLayout) viewStub.inflate();

        if (CommonUtils.isCardStyleEnabled()) {
            // 应用卡片背景到视图
            CardBackgroundUtils.applyCardBackgroundSimple(hideLayout, false, false, false);
        }

        picker = hideLayout.findViewById(R.id.number_input_picker);
        picker.setOnItemSelectedListener(this);
        picker.setVibrateNumber(105);
        ScreenUtils.setViewNightMode(picker, 0);

        picker.setPickText(pickText);
        // Range and start position come from the fields stored by setConfig, so values set before
        // inflation still reach the picker.
        picker.setNumberRange(minValue, maxValue, 5);
        picker.setScrollItemPositionByRange(value);
        // The gap is 2dp. At density 3 this gives 6 px,
        // and the cast truncates fractions.
        int valueUnitTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
        picker.setUnitTextGap(valueUnitTextGap);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void initAccessibilityRole() {
        AccessibilityDelegateUtils.setAccessibilityText(displayRow, getContext().getString(R.string.change_speak));
    }

    /**
     * 设置展开/收缩进度
     * @param progress 进度值(0-1)
     * @param forceExpand 是否为展开方向，否则反转进度值
     * @param useCurrentHeight 为true且隐藏布局高度为0时不处理
     */
    public void setExpandProgress(float progress, long currentDuration, long totalDuration, boolean forceExpand, boolean useCurrentHeight) {
        // Does nothing until the hidden layout is inflated.
        if (hideLayout == null) {
            return;
        }

        // With useCurrentHeight set, a hidden area that currently has zero height is left as it
        // is; getHeight is also 0 before the first layout pass.
        if (useCurrentHeight && hideLayout.getHeight() == 0) {
            return;
        }

        // 如果不是展开方向，则反转进度值
        float adjustedProgress = forceExpand ? progress : 1 - progress;

        // 设置布局高度和箭头旋转
        setHideLayoutHeight((int) (hideHeight * adjustedProgress));
        setArrowRotate(180 * adjustedProgress);
    }

    /**
     * 设置选择器的范围
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param initialValue 初始值
     * @param summaryResId 摘要资源ID
     * @param isPlural 是否使用复数形式
     * @param suffix 后缀文本
     */
    public void setRange(int minValue, int maxValue, int initialValue,
                         int summaryResId, boolean isPlural, String suffix) {
        setConfig(minValue, maxValue, initialValue, summaryResId, isPlural, suffix, 1);
    }

    public int getCurrentHideHeight() {
        // Returns 0 until the picker area is inflated, then the laid-out height.
        return hideLayout == null ? 0 : hideLayout.getHeight();
    }

    public VListContent getDisplayRow() {
        return displayRow;
    }

    /**
     * 设置配置
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param initialValue 初始值
     * @param summaryResId 摘要资源ID
     * @param isPlural 是否使用复数形式
     * @param suffix 后缀文本
     * @param step 步长（当前未使用）
     */
    public void setConfig(int minValue, int maxValue, int initialValue,
                          int summaryResId, boolean isPlural, String suffix, int step) {
        this.summaryResId = summaryResId;
        this.usePlural = isPlural;
        this.value = initialValue;
        this.pickText = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;

        // If the picker is not inflated yet, the new range and value are applied later by
        // inflateHideLayout; the summary is updated in both cases.
        if (picker != null) {
            picker.setNumberRange(minValue, maxValue, 5);
            picker.setScrollItemPositionByRange(this.value);
        }

        updateSummary(initialValue);
    }

    /**
     * Only flips the flag; height, arrow and dividers are left alone.
     */
    public void toggleExpanded() {
        expanded = !expanded;
    }

    public void setDisplayRowClickListener(View.OnClickListener listener) {
        displayRow.setOnClickListener(listener);
    }

    public void setDisplayRowMarginStartAndEnd(int end) {
        displayRow.setMarginStartAndEnd(end);
    }

    public void setDividerVisibility(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    /**
     * The top divider shows only while collapsed, and through setTopDividerVisibility this also
     * switches the summary colour and arrow.
     */
    public void setExpandStatus(boolean guideShow) {
        expanded = guideShow;
        setTopDividerVisibility(!guideShow);
    }

    /**
     * Shows the row's hint line under its title (the summary its layout gives).
     */
    public void showTip() {
        displayRow.getSubtitleView().setVisibility(View.VISIBLE);
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Colours and arrow change even when the layout has no top divider. The arrow is tinted with
     * the same colour resource as the summary: with the divider shown, system colour mode picks
     * the theme primary colour and its own icon; with it hidden, tablets and phones get different
     * summary colours and the default arrow.
     */
    public void setTopDividerVisibility(boolean isVisible) {
        if(topDivider != null) {
            topDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (isVisible) {
            // 显示上面的分割线时，按系统颜色模式选择摘要颜色和箭头
            int bgColorResid = CommonUtils.isSystemColorModeEnabled() ? R.color.theme_primary_color : R.color.scroll_number_show_color;
            int drawableId = CommonUtils.isSystemColorModeEnabled() ? R.drawable.icon_spread_up_other_mode : R.drawable.icon_spread_up_other;
            displayRow.setSummaryColorResId(bgColorResid);
            Drawable arrowDrawable = DrawableUtils.getThemedDrawable(this.context, 1062186, drawableId, true, true, 13, 400, bgColorResid);
            arrowView.setImageDrawable(arrowDrawable);
        } else {
            // 分割线不显示时，按设备类型选择摘要颜色
            int bgColorResid = ProductUtils.isTabletDevice()? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            int drawableId = R.drawable.icon_spread_up;
            displayRow.setSummaryColorResId(bgColorResid);
            Drawable arrowDrawable = DrawableUtils.getThemedDrawable(this.context, 1062186, drawableId, true, true, 13, 400, bgColorResid);
            arrowView.setImageDrawable(arrowDrawable);
        }
    }
}
