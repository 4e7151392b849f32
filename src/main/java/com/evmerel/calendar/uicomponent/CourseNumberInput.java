/*
 * Expandable row holding two scroll pickers side by side, each with its own unit label. Both
 * pickers report to onSelectChanged, which reads their current texts together and announces the
 * combined text for accessibility. The caller supplies the row's click handling through
 * setDisplayRowClickListener, and expansion is only recorded as a flag. getPicker1Number turns the
 * first picker's position into a number through numberMapper.
 */
package com.evmerel.calendar.uicomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.dialog.ScrollNumberPicker;
import com.evmerel.calendar.dialog.RangePickerAdapter;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.listitem.VListContent;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.PickerTextUtils;

/**
 * 带两个滚动选择器的可展开输入行
 */
public class CourseNumberInput extends RelativeLayout implements ScrollNumberPicker.OnSelectChangedListener {
    private VListContent displayRow;
    private RelativeLayout pickerContainer;
    private boolean expanded = false;
    private RangePickerAdapter numberMapper;
    private ScrollNumberPicker firstPicker, secondPicker;
    private View bottomDivider;
    private ImageView arrowIcon;
    private final int maxHideHeight;

    @SuppressLint("CustomViewStyleable")
    public CourseNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.EventTimeInput);
        String titleText = attributes.getString(R.styleable.EventTimeInput_entTimeTitle);
        attributes.recycle();
        maxHideHeight = context.getResources().getDimensionPixelSize(R.dimen.bounday_num_intut_layout_maxheight);
        initView(context, titleText);
    }

    private void initView(Context context, String titleText) {
        LayoutInflater.from(getContext()).inflate(R.layout.course_number_input, this, true);
        this.displayRow = this.findViewById(R.id.time_display_row);
        this.pickerContainer = this.findViewById(R.id.number_picker_container);
        if (!CommonUtils.isCardStyleEnabled()) {
            displayRow.applyListStyle();
        }
        // The click label tells accessibility users that the row expands.
        AccessibilityDelegateUtils.setClickActionLabel(this.displayRow, context.getString(R.string.text_expandable));
        this.displayRow.setTitle(titleText);
        this.firstPicker = this.findViewById(R.id.course_left_picker);
        this.secondPicker = this.findViewById(R.id.course_right_picker);
        this.bottomDivider = this.findViewById(R.id.divider);
        arrowIcon = displayRow.findViewById(R.id.arrow_preference);
        arrowIcon.setImageResource(R.drawable.selector_boundary_list_item_arrow);
        ScreenUtils.setNightMode(arrowIcon, 0);
        ScreenUtils.setNightMode(bottomDivider, 0);
        this.firstPicker.setPickText(context.getString(R.string.multiple_date_settings_course));
        // Chinese text shows the unit as the pick text itself; other languages clear the pick text
        // and pass the unit as a description instead.
        if (LocaleUtils.isChineseLanguage()) {
            this.secondPicker.setPickText(context.getString(R.string.unit_reminders));
        } else {
            this.secondPicker.setPickText("");
            this.secondPicker.setUnitDescription(context.getString(R.string.unit_reminders));
        }
        // Converts 18 dp to pixels for both pickers, for example 54 px at density 3.0.
        this.firstPicker.setUnitTextGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        this.secondPicker.setUnitTextGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        this.firstPicker.setOnSelectChangedListener(this);
        this.secondPicker.setOnSelectChangedListener(this);
        this.firstPicker.setVibrateNumber(103);
        secondPicker.setVibrateNumber(103);
        // Card style adds a card background and updates the margins; otherwise the list style
        // applied earlier stays in place.
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardBackgroundSimple(displayRow, true, false, true);
            updateMargins();
        }
    }

    /**
     * Only called from initView when card style is on, so in practice the divider is set to GONE
     * here.
     */
    private void updateMargins() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.default_rect_margin);
        displayRow.setMarginStartAndEnd(margin);
        boolean isCardMode = CommonUtils.isCardStyleEnabled();
        bottomDivider.setVisibility(isCardMode ? GONE : VISIBLE);
    }


    private void setArrowRotate(float rotateDegree) {
        arrowIcon.setRotation(rotateDegree);
    }

    /**
     * The cast requires the container's parent in course_number_input to be a LinearLayout; any
     * other parent type throws ClassCastException.
     */
    private void setHideLayoutHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.pickerContainer.getLayoutParams();
        params.height = height;
        this.pickerContainer.setLayoutParams(params);
    }

    /**
     * Ignores the values passed in and builds the announcement from both pickers' current state,
     * so a change in either picker reads out the full pair.
     */
    @Override
    public void onSelectChanged(ScrollNumberPicker view, String oldVal, String newVal, int position) {
        CharSequence text = PickerTextUtils.joinPickerText(this.firstPicker, this.secondPicker);
        this.announceForAccessibility(text);
    }


    /**
     * The container is looked up in initView, so this returns its laid-out height, which is 0
     * before layout.
     */
    public int getCurrentHideHeight() {
        return this.pickerContainer.getHeight();
    }

    /**
     * Returns numberMapper.valueAt for the first picker's position, so the number depends on how
     * the mapper was built, not on the displayed text.
     */
    public int getPicker1Number() {
        return this.numberMapper.valueAt(this.firstPicker.getCurrentItemPosition());
    }

    public interface CourseInputListener {
    }

    public void setDisplayRowClickListener(OnClickListener onClickListener) {
        displayRow.setOnClickListener(onClickListener);
    }

    /**
     * Only records the flag; no height, arrow or divider changes happen here.
     */
    public void setExpandStatus(boolean expandStatus) {
        this.expanded = expandStatus;
    }

    public void setListener(CourseInputListener valueListener) {
    }
}
