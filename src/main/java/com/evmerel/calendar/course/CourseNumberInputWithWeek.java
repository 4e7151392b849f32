/*
 * Collapsible form row where the user picks a weekday and a start and end section, with the choice
 * shown as a summary on a title row. The layout is built only by init, which stores the course
 * settings and a CourseGridLayout and then inflates; the constructor's own call to initView
 * returns early because no settings exist yet. setRange then fills both number pickers with 1..max
 * and selects a week and range. After that, each picker change flows through onItemSelected, which
 * clamps the range, rewrites the summary and reports the week number and section strings to the
 * listener.
 */
package com.evmerel.calendar.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import com.evmerel.calendar.util.DeviceUtils;
import app.util.DrawableUtils;
import app.util.LocaleUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;

public class CourseNumberInputWithWeek extends RelativeLayout implements VScrollNumberPicker.OnItemSelectedListener {
    private CalendarListContent displayRow;
    private VDivider divider1, divider2;
    /**
     * Expansion flag, read and written only through isExpanded, toggleExpand and setExpandStatus;
     * changing it does not resize the panel.
     */
    private boolean expanded = false;
    private Context context;
    private OnWeekSelectedListener listener;
    private LinearLayout hideLayout;
    private ImageView arrowIcon;
    private VScrollNumberPicker weekPicker, numberPicker1, numberPicker2;
    private String title;
    /**
     * Labels shown by the week picker; its positions map to week numbers through mapWeekIndex.
     */
    private ArrayList weekItems;
    private ArrayList numberItems1;
    private ArrayList numberItems2;
    /**
     * Supplies per-section start and end bounds used to clamp the range; it is null until init
     * runs, and while it is null a number-picker change returns before the summary and listener
     * are updated.
     */
    private CourseGridLayout limiter;
    private CourseSettings config;
    /**
     * Full pixel height of the picker panel, scaled by progress in applyHideProgress.
     */
    private final int expandedHeight;
    private int inputMode = 0;

    /**
     * Unscaled picker text sizes, captured on the first adjustLayout call, with zero meaning not
     * captured yet; keeping the originals lets repeated layout passes scale from the base size
     * instead of shrinking an already shrunk value.
     */
    private int weekTextSize;

    private int numberTextSize1;
    private int numberTextSize2;

    /**
     * Converts a 1-based section number to a picker position, clamping at 0: 3 gives 2, while 0 or
     * a negative number gives 0.
     */
    private int toIndex(int n) {
        int index = n - 1;
        if (index < 0) {
            return 0;
        }
        return index;
    }

    /**
     * Rebuilds the start list as the strings "1" to maxNode; a maxNode of 0 or less leaves it
     * empty.
     */
    private void fillNumberItems1(int maxNode) {
        numberItems1.clear();
        for (int i = 0; i < maxNode; i++) {
            numberItems1.add(String.valueOf(i + 1));
        }
    }

    private void fillNumberItems2(int maxSection) {
        numberItems2.clear();
        for (int i = 0; i < maxSection; i++) {
            numberItems2.add(String.valueOf(i + 1));
        }
    }

    /**
     * Bounds-checked read that returns an empty string instead of throwing for a position outside
     * the list, such as -1.
     */
    private String itemAt(ArrayList list, int position) {
        if (position >= 0 && position < list.size()) {
            return (String) list.get(position);
        }
        return "";
    }

    /**
     * Reads the title and mode from the EventTimeInput styleable by index, defaulting to an empty
     * title and mode 0 when there are no attributes; the item lists and expandedHeight are created
     * here because initView and later calls fill and use them.
     */
    @SuppressLint("CustomViewStyleable")
    public CourseNumberInputWithWeek(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray attributes;
        if (attrs != null) {
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.EventTimeInput);
            this.title = attributes.getString(1);
            this.inputMode = attributes.getInteger(0, 0);
            attributes.recycle();
        } else {
            this.title = "";

            this.inputMode = 0;
        }

        weekItems = new ArrayList<>();
        numberItems1 = new ArrayList<>();
        numberItems2 = new ArrayList<>();
        expandedHeight = context.getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_expanded_height);
        initView(context);
    }

    /**
     * Inflates the layout, wires the three pickers and styles the title row: without card style
     * the first divider is hidden and the row gets its default style, and with card style the row
     * gets side margins and a card background.
     */
    private void initView(Context context) {
        if (config == null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.course_number_input_with_week, this, true);

        displayRow = findViewById(R.id.number_input_display_row);
        hideLayout = findViewById(R.id.time_filter_container);
        divider1 = findViewById(R.id.divider_line_0);
        divider2 = findViewById(R.id.divider_line_1);

        if (!CommonUtils.isCardStyleEnabled()) {
            divider1.setVisibility(GONE);
            displayRow.applyDefaultStyle();
        }

        ScreenUtils.setViewNightMode(hideLayout, 0);
        displayRow.setTitle(title);

        weekPicker = findViewById(R.id.week_picker);
        numberPicker1 = findViewById(R.id.number_picker1);
        numberPicker2 = findViewById(R.id.number_picker2);

        arrowIcon = displayRow.findViewById(R.id.v_arrow);
        Drawable drawable = DrawableUtils.createDrawable(this.context, 1062186, R.drawable.icon_spread_up, true, true, 13, 400, R.color.bg_arrow_color);
        arrowIcon.setImageDrawable(drawable);

        ScreenUtils.setViewNightMode(arrowIcon, 0);
        String[] items = context.getResources().getStringArray(R.array.course_week_day_names);

        // Without weekend courses the first and last day names are cut, so a seven-entry array
        // shows five entries; mapWeekIndex mirrors this shift.
        if (!config.hasWeekendCourse()) {
            items = Arrays.copyOfRange(items, 1, items.length - 1);
        }

        weekItems.clear();
        weekItems.addAll(Arrays.asList(items));
        weekPicker.setData(this.weekItems);

        weekPicker.setVisibleItemCount(5);
        numberPicker1.setPickText(context.getString(R.string.to));
        if (LocaleUtils.isChineseLanguage()) {
            numberPicker2.setPickText(context.getString(R.string.session));
        } else {
            numberPicker2.setPickText("");
        }
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        numberPicker1.setUnitTextGap(marginPx);
        numberPicker2.setUnitTextGap(marginPx);

        adjustLayout();

        // This view is the selection listener of all three pickers; onItemSelected tells them
        // apart by view id.
        weekPicker.setOnItemSelectedListener(this);
        numberPicker1.setOnItemSelectedListener(this);
        numberPicker2.setOnItemSelectedListener(this);

        weekPicker.setVibrateNumber(103);
        numberPicker1.setVibrateNumber(103);
        numberPicker2.setVibrateNumber(103);

        AccessibilityDelegateUtils.setClickActionLabel(displayRow, getContext().getString(R.string.change_speak));

        if (CommonUtils.isCardStyleEnabled()) {
            displayRow.setMarginStartAndEnd(context.getResources().getDimensionPixelOffset(R.dimen.search_padding_left));
            CardBackgroundUtils.applyCardBackgroundSimple(displayRow, true, true, true);
        }
    }

    /**
     * Fits the three pickers into the screen width minus 40 dp, and casts the context to Activity,
     * so the view must be hosted with an Activity context. Text sizes are first reset to their
     * captured originals, so a wider screen after a configuration change brings back full size.
     */
    private void adjustLayout() {
        if (weekTextSize == 0) {
            weekTextSize = weekPicker.getItemTextSize();
            numberTextSize1 = numberPicker1.getItemTextSize();
            numberTextSize2 = numberPicker2.getItemTextSize();
        }
        weekPicker.setStringTextSize(weekTextSize);
        numberPicker1.setItemTextSize(numberTextSize1);
        numberPicker2.setItemTextSize(numberTextSize2);

        int availableWidth = ScreenUtils.getScreenWidth((Activity) getContext()) - DensityUtils.dpToPx(getContext(), 40.0f);

        ViewGroup.MarginLayoutParams weekPickerLayoutParams = (ViewGroup.MarginLayoutParams) weekPicker.getLayoutParams();
        ViewGroup.MarginLayoutParams numPickerLayoutParams = (ViewGroup.MarginLayoutParams) numberPicker1.getLayoutParams();
        ViewGroup.LayoutParams numPickerLayoutParams2 = numberPicker2.getLayoutParams();

        int weekPickerWidth = getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_week_picker_width);
        int numberPicker1Width = getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_number_picker1_width);
        int numberPicker2Width = getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_number_picker2_width);
        int weekPickerMarginEnd = getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_week_picker_margin_end);

        int numberPicker1MarginEnd = getResources().getDimensionPixelSize(R.dimen.course_number_input_with_week_number_picker1_margin_end);

        // Scale widths, margins and text sizes down when they do not fit the screen
        float w = weekPickerWidth + numberPicker1Width + numberPicker2Width + weekPickerMarginEnd + numberPicker1MarginEnd;
        // Example: widths and margins summing to 500 px with 400 px available give k = 0.8, so a
        // 200 px week picker becomes 160 px and a 40 px text size becomes 32, each product
        // truncated to an int.
        if (w > availableWidth) {
            float k = availableWidth / w;

            weekPickerWidth = (int)(weekPickerWidth * k);
            numberPicker1Width = (int)(numberPicker1Width * k);
            numberPicker2Width = (int)(numberPicker2Width * k);
            weekPickerMarginEnd = (int)(weekPickerMarginEnd * k);
            numberPicker1MarginEnd = (int)(numberPicker1MarginEnd * k);

            weekPicker.setStringTextSize((int)(weekTextSize * k));
            numberPicker1.setItemTextSize((int)(numberTextSize1 * k));
            numberPicker2.setItemTextSize((int)(numberTextSize2 * k));
        }

        // Layout params are reassigned only when the width differs, and the end margin is updated
        // only together with the width, so a margin change on its own is not applied.
        if (weekPickerWidth != weekPickerLayoutParams.width) {
            weekPickerLayoutParams.width = weekPickerWidth;
            weekPickerLayoutParams.setMarginEnd(weekPickerMarginEnd);
            weekPicker.setLayoutParams(weekPickerLayoutParams);
        }

        if (numberPicker1Width != numPickerLayoutParams.width) {
            numPickerLayoutParams.width = numberPicker1Width;
            numPickerLayoutParams.setMarginEnd(numberPicker1MarginEnd);
            numberPicker1.setLayoutParams(numPickerLayoutParams);
        }

        if (numberPicker2Width != numPickerLayoutParams2.width) {
            numPickerLayoutParams2.width = numberPicker2Width;
            numberPicker2.setLayoutParams(numPickerLayoutParams2);
        }
    }

    /**
     * Uses the single-section format when the start and end strings are equal, such as "3" and
     * "3", and the range format otherwise; announce also reads the new summary aloud through
     * accessibility.
     */
    private void updateSummary(String weekItem, String numberItem1, String numberItem2, boolean announce) {
        if (TextUtils.equals(numberItem1, numberItem2)) {
            String summary = String.format(getContext().getString(R.string.session_range_same_new), weekItem, numberItem1);
            displayRow.setSummary(summary);
            if (announce) announceForAccessibility(summary);
        } else {
            String summary = String.format(getContext().getString(R.string.session_range_new), weekItem, numberItem1, numberItem2);
            displayRow.setSummary(summary);
            if (announce) announceForAccessibility(summary);
        }
    }

    /**
     * Converts between week numbers and week picker positions. With weekend courses it is a plain
     * shift: week 4 becomes position 3, and position 3 maps back to week 4. Without them the list
     * starts one entry later, so week 4 becomes position 2 and position 2 maps back to week 4;
     * weeks 1 and 7 have no entry, and both go to position 0.
     */
    private int mapWeekIndex(int n, boolean isIndexToWeek) {
        if (isIndexToWeek) {
            if (!config.hasWeekendCourse()) {
                if (n == 1 || n == 7) {
                    n = 2;
                }
                n--;
            }
            return n - 1;
        } else {
            if (!config.hasWeekendCourse()) {
                return n + 2;
            }
            return n + 1;
        }
    }

    /**
     *  设置箭头旋转角度（顺时针）
     */
    private void setArrowRotate(float degree) {
        arrowIcon.setRotation(degree);
    }

    /**
     * Sets the panel height directly; the cast requires hideLayout to sit inside a LinearLayout.
     */
    private void setHideLayoutHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hideLayout.getLayoutParams();
        params.height = height;
        hideLayout.setLayoutParams(params);
    }

    @Override
    public void onItemSelected(VScrollNumberPicker picker, Object o, int i) {
        if (picker.getId() != weekPicker.getId()) {
            int numIndex1 = numberPicker1.getCurrentItemPosition();
            int numIndex2 = numberPicker2.getCurrentItemPosition();

            String numStr1 = itemAt(numberItems1, numIndex1);
            String numStr2 = itemAt(numberItems2, numIndex2);

            int n1 = Integer.parseInt(numStr1);
            int n2 = Integer.parseInt(numStr2);

            if (picker.getId() == numberPicker1.getId()) {
                if (limiter == null) {
                    return;
                }
                int selected1 = Integer.parseInt(itemAt(numberItems1, i));
                int limit = limiter.getSectionEnd(selected1);

                // Changing the start pulls the end into the range from start to
                // getSectionEnd(start): with start 5 and end 3 the end becomes 5, and an end past
                // the limit drops to the limit.
                if (n2 < selected1) {
                    n2 = selected1;
                } else if (n2 > limit) {
                    n2 = limit;
                }
            } else if (picker.getId() == numberPicker2.getId()) {
                if (limiter == null) {
                    return;
                }

                int selected2 = Integer.parseInt(itemAt(numberItems2, i));
                int limit = limiter.getSectionStart(selected2);
                // Changing the end pulls the start into the range from getSectionStart(end) to
                // end, the mirror of the case above.
                if (n1 > selected2) {
                    n1 = selected2;
                } else if (n1 < limit) {
                    n1 = limit;
                }
            }

            // Both pickers are scrolled even when only one value changed, converting the 1-based
            // numbers back to positions.
            numberPicker1.setScrollItemPositionByIndex(toIndex(n1));
            numberPicker2.setScrollItemPositionByIndex(toIndex(n2));
        }

        // The summary and listener use the pickers' current positions rather than the local n1 and
        // n2.
        int dayIdx = weekPicker.getCurrentItemPosition();
        int periodIdx1 = numberPicker1.getCurrentItemPosition();
        int periodIdx2 = numberPicker2.getCurrentItemPosition();

        String weekItem = itemAt(weekItems, dayIdx);
        String numberItem1 = itemAt(numberItems1, periodIdx1);
        String numberItem2 = itemAt(numberItems2, periodIdx2);

        updateSummary(weekItem, numberItem1, numberItem2, true);

        if (listener != null) {
            // The week picker position is turned back into a week number, so listeners get the
            // same numbering that setSelectedValues accepts.
            listener.onWeekSelected(mapWeekIndex(dayIdx, false), numberItem1, numberItem2);
        }
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(int i, String num1, String num2);
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    /**
     * Returns the panel's laid-out height, which is 0 before layout.
     */
    public int getCurrentHideHeight() {
        return hideLayout.getHeight();
    }
    
    public VListContent getDisplayRow() {
        return displayRow;
    }

    /**
     * Returns the selected start section as a number, or 0 when the position has no item or
     * parsing fails; failures are logged, not thrown.
     */
    public int getNumber1() {
        try {
            int index = numberPicker1.getCurrentItemPosition();
            String value = itemAt(numberItems1, index);
            return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0;
        } catch (Exception e) {
            CalLog.error("CourseNumberInputWithWeek", e.toString());
            return 0;
        }
    }

    /**
     * Same as getNumber1, for the end section.
     */
    public int getNumber2() {
        try {
            int index = numberPicker2.getCurrentItemPosition();
            String value = itemAt(numberItems2, index);
            return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0;
        } catch (Exception e) {
            CalLog.error("CourseNumberInputWithWeek", e.toString());
            return 0;
        }
    }

    /**
     * Week number of the selected day, using the same mapping that is passed to the listener.
     */
    public int getWeek() {
        return mapWeekIndex(weekPicker.getCurrentItemPosition(), false);
    }

    /**
     * Setting config before calling initView is what lets the layout actually be built, and the
     * limiter is created from the same settings.
     */
    public void init(Context context, CourseSettings courseSettings) {
        config = courseSettings;
        limiter = new CourseGridLayout(context, config);
        initView(context);
    }
    
    /**
     * Sets the panel height and arrow angle for one animation step; duration and delay are not
     * used here. When showing, the height is p times expandedHeight, and when hiding it is (1 - p)
     * times it. For example, hiding at p = 0.25 gives 75% height and a 135 degree arrow.
     */
    public void applyHideProgress(float p, long duration, long delay, boolean show, boolean animate) {

        // With animate set, a fully collapsed panel is left untouched.
        if (animate && CourseNumberInputWithWeek.this.hideLayout.getHeight() == 0) {
            return;
        }

        float progress = show ? p : (1f - p);
        setHideLayoutHeight((int)(expandedHeight * progress));
        setArrowRotate(progress * 180f);
    }

    /**
     * Both pickers receive the same list, such as "1" to "12" for max 12, and the selection is
     * applied only after the data is set, so the positions exist.
     */
    public void setRange(int max, int week, int fromNode, int toNode) {
        fillNumberItems1(max);
        fillNumberItems2(max);

        numberPicker1.setData(numberItems1);
        numberPicker2.setData(numberItems2);

        numberPicker1.setVisibleItemCount(5);
        numberPicker2.setVisibleItemCount(5);

        setSelectedValues(week, fromNode, toNode);
    }
    
    /**
     * Position type 1 marks the row as both top and bottom of a card, 2 as top only and 3 as
     * bottom only; any other value gets neither.
     */
    public void applyCardStyle(int cardPositionType) {
        CardBackgroundUtils.applyCardBackgroundSimple(displayRow, false, false, true);
        
        boolean isCardTop = cardPositionType == 2 || cardPositionType == 1;
        boolean isCardBottom = cardPositionType == 3 || cardPositionType == 1;

        CardBackgroundUtils.applyCardPadding(displayRow, isCardTop, isCardBottom);
    }
    
    public void setDivider1Visible(boolean visible) {
        divider1.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * When expanded, shows the second divider and uses the accent summary color and arrow. When
     * collapsed, uses a list-item summary color that depends on whether the device is a tablet,
     * plus the default arrow. The arrow is redrawn with the same color resource as the summary.
     */
    public void updateExpandStyle(boolean expand) {
        divider2.setVisibility(expand ? View.VISIBLE : View.GONE);

        int textColorResId, arrowResId;
        if(expand) {
            boolean isSystemColor = CommonUtils.isSystemColorModeEnabled();
            textColorResId = isSystemColor ? R.color.theme_primary_color : R.color.scroll_number_show_color;
            arrowResId = isSystemColor ? R.drawable.icon_spread_up_other_mode : R.drawable.icon_spread_up_other;
        } else {
            textColorResId = DeviceUtils.isTabletDevice() ? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            arrowResId = R.drawable.icon_spread_up;
        }

        displayRow.setSummaryColorResId(textColorResId);

        Drawable drawable = DrawableUtils.createDrawable(context, 1062186, arrowResId, true, true, 13, 400, textColorResId);
        arrowIcon.setImageDrawable(drawable);
    }

    /**
     * Flips only the flag; styles and panel height are changed through the other methods.
     */
    public void toggleExpand() {
        expanded = !expanded;
    }
    
    /**
     * Re-fits the pickers, because the screen width can differ after rotation or resizing.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayout();
    }

    /**
     * Scrolls the pickers to the given week and 1-based sections and writes the summary without
     * announcing it. The week picker is scrolled only when the mapped position has a label;
     * otherwise the summary uses an empty week string. The section strings come straight from
     * fromNode and toNode, not from the lists.
     */
    public void setSelectedValues(int week, int fromNode, int toNode) {
        int weekIndex = mapWeekIndex(week, true);
        String weekItem = itemAt(weekItems, weekIndex);

        if (!TextUtils.isEmpty(weekItem)) {
            weekPicker.setScrollItemPositionByIndex(weekIndex);
        }

        int fromIndex = toIndex(fromNode);
        int toIndex = toIndex(toNode);

        numberPicker1.setScrollItemPositionByIndex(fromIndex);
        numberPicker2.setScrollItemPositionByIndex(toIndex);

        String numberItem1 = String.valueOf(fromNode);
        String numberItem2 = String.valueOf(toNode);

        updateSummary(weekItem, numberItem1, numberItem2, false);
    }
    
    public void setDisplayRowClickListener(OnClickListener onClickListener) {
        displayRow.setOnClickListener(onClickListener);
    }

    public void setDisplayRowMarginStartAndEnd(int padding) {
        displayRow.setMarginStartAndEnd(padding);
    }
    
    public void setExpandStatus(boolean expand) {
        this.expanded = expand;
        updateExpandStyle(!expand);
    }

    public void setLabelText(String text) {
        displayRow.setTitle(text);
    }

    public void setListener(OnWeekSelectedListener l) {
        this.listener = l;
    }
}
