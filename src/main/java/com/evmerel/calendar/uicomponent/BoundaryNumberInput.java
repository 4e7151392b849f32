/*
 * Expandable settings row. The display row shows a title, a subtitle and the chosen value as its
 * summary, while a picker in a ViewStub is inflated only when inflateHideLayout is called.
 * setScrollData stores the choices and the current value and updates the summary; if the picker
 * already exists it is refreshed at once, otherwise inflateHideLayout applies the stored data
 * later. Callers drive opening and closing by passing progress to applyExpandProgress, which sizes
 * the hidden container and turns the arrow. A picker selection flows through onItemSelected to the
 * ValueChangeListener, the summary and an accessibility announcement.
 */
package com.evmerel.calendar.uicomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import app.accessibility.AccessibilityDelegateUtils;
import widget.Initializable;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.ProductUtils;

public class BoundaryNumberInput extends RelativeLayout implements Initializable,
        VScrollNumberPicker.OnItemSelectedListener {
    /**
     * Pixel height of the hidden picker area at full progress; it is read from resources before
     * initView, so it is set from construction.
     */
    private final int maxHideHeight;
    private ValueChangeListener valueListener;
    private VListContent displayRow;
    private RelativeLayout hideContainer;
    private VScrollNumberPicker picker;
    /**
     * Only a flag for callers: toggleExpanded and setExpandStatus change it, but nothing here
     * resizes the view from it.
     */
    private boolean expanded = false;
    private int selectedIndex;
    private boolean cyclic;
    /**
     * values and currentValue are kept so that a picker inflated after setScrollData can still be
     * filled.
     */
    private String[] values;
    private String currentValue;
    private VDivider topDivider, bottomDivider;
    private ImageView arrowIcon;
    private Context context;

    @SuppressLint("CustomViewStyleable")
    public BoundaryNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reuses the EventTimeInput styleable: its title attribute becomes the row title and its
        // default-value attribute becomes the subtitle.
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.EventTimeInput);
        String titleText = attributes.getString(R.styleable.EventTimeInput_entTimeTitle);
        String subtitleText = attributes.getString(R.styleable.EventTimeInput_entTimeDefaultValue);
        attributes.recycle();
        maxHideHeight = context.getResources().getDimensionPixelSize(R.dimen.bounday_num_intut_layout_maxheight);
        initView(context, titleText, subtitleText);
    }

    private void initView(Context context, String titleText, String subtitleText) {
        LayoutInflater.from(getContext()).inflate(R.layout.boundary_number_input, this, true);
        this.displayRow = this.findViewById(R.id.time_display_row);
        topDivider = this.findViewById(R.id.top_divider);
        this.displayRow.setTitle(titleText);
        bottomDivider = this.findViewById(R.id.bottom_divider);
        this.setDisplaySubtitle(subtitleText);
        if (!CommonUtils.isCardStyleEnabled()) {
            displayRow.applyListStyle();
        }
        arrowIcon = displayRow.findViewById(R.id.arrow_preference);
        // Tints the arrow with the secondary font colour; setTopDividerVisibility later replaces
        // this drawable and colour.
        Drawable arrowDrawable = DrawableUtils.getTintedDrawable(this.context, 1062186, R.drawable.selector_boundary_list_item_arrow, true, true, 13, 400, R.color.app_common_secondary_font_color);
        arrowIcon.setImageDrawable(arrowDrawable);
        ScreenUtils.setNightMode(arrowIcon, 0);
    }

    private void updateSummary(String summaryText) {
        this.displayRow.setSummary(summaryText);
    }


    private void setArrowRotate(float rotateDegree) {
        arrowIcon.setRotation(rotateDegree);
    }

    private void setHideLayoutHeight(int height) {
        ViewGroup.LayoutParams params = hideContainer.getLayoutParams();
        params.height = height;
        hideContainer.setLayoutParams(params);
    }

    @Override
    public void onItemSelected(VScrollNumberPicker picker, Object content, int position) {
        // The cast holds because the picker is only given String[] data through setStringData.
        String strValue = (String) content;
        if (valueListener != null) {
            valueListener.onValueChanged(strValue);
        }
        // The listener gets the value before the summary changes, and accessibility services then
        // read it aloud.
        this.updateSummary(strValue);
        announceForAccessibility(strValue);
    }

    @Override
    public void inflateHideLayout() {
        ViewStub viewStub = this.findViewById(R.id.reminder_bar);
        // With no stub there is nothing to inflate, so hideContainer stays null;
        // applyExpandProgress and getCurrentHideHeight both handle that case.
        if (viewStub == null) {
            return;
        }
        hideContainer = (RelativeLayout) viewStub.inflate();
        picker = hideContainer.findViewById(R.id.reminder_picker);
        picker.setOnItemSelectedListener(this);
        ScreenUtils.setNightMode(picker, 0);
        // Uses whatever setScrollData stored; if setScrollData has not run yet, the picker gets
        // null values and no current value.
        picker.setStringData(values, 5);
        picker.setScrollItemPositionByRange(currentValue);
        picker.setItemAlign(3);
        // Converts 22 dp to pixels for the current density, for example 66 px at density 3.0.
        picker.setUnitTextGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        picker.setVibrateNumber(105);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setDisplayRowAccessibility() {
        AccessibilityDelegateUtils.setClickActionLabel(displayRow, getContext().getString(R.string.text_expandable));
    }

    /**
     * Turns progress into container height and arrow angle. When closing, the progress is
     * inverted: with maxHideHeight 600 and progress 0.25, the height becomes 450 px and the arrow
     * turns 135 degrees, while opening at the same progress gives 150 px and 45 degrees.
     */
    public void applyExpandProgress(float progress, long start, long duration, boolean animOrToBottom, boolean hasAnima) {
        if (hideContainer == null) {
            return;
        }

        // During an animated update, a container whose current height is 0 is left as it is and
        // the arrow is not turned.
        if (hasAnima && hideContainer.getHeight() == 0) {
            return;
        }
        // 收起时反转进度
        if (!animOrToBottom) {
            progress = 1 - progress;
        }
        // 根据progress设置hidelayout的高度
        setHideLayoutHeight((int) (maxHideHeight * progress));
        setArrowRotate(progress * 180);
    }


    /**
     * The summary is always set to tempValue. An inflated picker gets the new list and scrolls to
     * the entry matching tempValue; otherwise inflateHideLayout does this later from the stored
     * fields.
     */
    public void setScrollData(String[] values, String tempValue, int selectedIndex, boolean cyclic, String longVal) {
        this.selectedIndex = selectedIndex;
        this.cyclic = cyclic;
        this.currentValue = tempValue;
        this.values = values;
        if (picker != null) {
            picker.setStringData(values, 5); // 若initPicker后，调用该设置方法
            picker.setScrollItemPositionByRange(tempValue);
        }
        this.updateSummary(tempValue);
    }

    /**
     * Returns 0 until the picker area has been inflated.
     */
    public int getCurrentHideHeight() {
        return hideContainer == null ? 0 : hideContainer.getHeight();
    }

    public interface ValueChangeListener {
        void onValueChanged(String value);
    }

    public interface SummaryChangedListener {
    }

    public VListContent getDisplayRow() {
        return displayRow;
    }

    /**
     * Flips only the flag; unlike setExpandStatus, it leaves the divider, summary colour and arrow
     * unchanged.
     */
    public void toggleExpanded() {
        this.expanded = !this.expanded;
    }

    public void setDisplayRowClickListener(OnClickListener clickListener) {
        this.displayRow.setOnClickListener(clickListener);
    }

    public void setDisplayRowMarginStartAndEnd(int marginStartAndEnd) {
        this.displayRow.setMarginStartAndEnd(marginStartAndEnd);
    }

    /**
     * Lines the row's value up at its start side.
     */
    public void alignStart() {
        this.displayRow.getSummaryView().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setDisplaySubtitle(String subtitle) {
        this.displayRow.setSubtitle(subtitle);
    }

    public void setDividerVisibility(int visibility) {
        this.bottomDivider.setVisibility(visibility);
    }

    /**
     * Passing true hides the top divider and applies the plain text colour and arrow; passing
     * false shows the divider and applies the system or brand colours chosen in
     * setTopDividerVisibility.
     */
    public void setExpandStatus(boolean expandStatus) {
        this.expanded = expandStatus;
        // 展开或关闭的状态，控制顶端分割线的显隐
        this.setTopDividerVisibility(!expandStatus);
    }


    public void setListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setSummaryChangedListener(SummaryChangedListener summaryChangedListener) {
    }

    /**
     * A visible divider goes with system colours when system colour mode is on, and with brand
     * colours otherwise. A hidden divider uses the secondary text colour on tablets and the
     * primary one elsewhere, with the plain arrow. The summary and arrow are recoloured even when
     * topDivider is null.
     */
    public void setTopDividerVisibility(boolean visibility) {
        if (topDivider != null) {
            topDivider.setVisibility(visibility ? VISIBLE : GONE);
        }
        int colorId;
        int drawableResId;
        if (visibility) {
            boolean unset = CommonUtils.isSystemColorModeEnabled();
            colorId = unset ? R.color.system_type_text_color : R.color.brand_day_and_night;
            drawableResId = unset ? R.drawable.selector_boundary_list_item_arrow_system_color : R.drawable.selector_boundary_list_item_arrow_brand_color;
        } else {
            colorId = ProductUtils.isTabletDevice() ? R.color.dis_material_text_color_secondary : R.color.dis_material_text_color_primary;
            drawableResId = R.drawable.selector_boundary_list_item_arrow;
        }
        displayRow.setSummaryColorResId(colorId);
        displayRow.setSummaryColorResId(colorId);
        Drawable arrowDrawable = DrawableUtils.getTintedDrawable(context, 1062186, drawableResId, true, true, 13, 400, colorId);
        this.arrowIcon.setImageDrawable(arrowDrawable);
    }
}
