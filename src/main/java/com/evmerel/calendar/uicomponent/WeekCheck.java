/*
 * Lets the user pick weeks 1 to N of a course from a grid of numbered check boxes, with radio
 * buttons that select all, odd or even weeks. Each week n maps to view id n and to bit n−1 of an
 * int mask. Each box's change listener keeps checkedMap and currentMask current and checks
 * whichever radio's mask equals the selection. Nothing is inflated until setCourseSettingData
 * supplies the settings, and the grid itself appears only when onBreakPointChange calls buildGrid
 * with a column count taken from the screen width. Dragging a finger across the grid toggles boxes
 * through dispatchTouchEvent.
 */
package com.evmerel.calendar.uicomponent;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.selection.VRadioButton;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;

import responsive.BreakPointObserver;
import responsive.GridRule;

/**
 * Serves as both the breakpoint observer and its own listener, so width changes arrive in
 * onBreakPointChange.
 */
public class WeekCheck extends LinearLayout implements BreakPointObserver, BreakPointListener {
    private GridDelegate gridContainer;
    private Context context;
    private VRadioButton allRadio;
    private VRadioButton oddRadio;
    private VRadioButton evenRadio;
    private LinearLayout gridLayout;
    /**
     * Checked week numbers as Integer keys; its size is the count reported to the listener, and
     * its keys become getWeekNo's result.
     */
    private HashMap checkedMap;
    /**
     * Masks use bit n−1 for week n, so an int tells apart weeks 1 to 32. allMask, oddMask and
     * evenMask cover the selectable weeks, and currentMask covers the checked ones.
     */
    private int allMask;
    private int oddMask;
    private int evenMask;
    private int currentMask;
    private int dayCount;
    private RadioGroup radioGroup;
    private int columnCount;
    /**
     * Raw position of the last accepted move; new positions are compared against it so that moves
     * shorter than a third of a cell are skipped.
     */
    private float lastRawX;
    private float lastRawY;
    private int cellWidth;
    private float rawX;
    private float rawY;
    private CourseSettings courseInfo;
    /**
     * Enabled week numbers last passed to setCheckEnable, applied again after each grid rebuild.
     */
    private List enabledDays;
    private int cellHeight;
    private int[] locationBuf;
    private OnCheckCountListener listener;
    /**
     * Selection carried across a grid rebuild; buildGrid refreshes it from the current boxes
     * before removing them.
     */
    private int[] checkedDays;
    private int itemHeight;
    /**
     * Box under the finger during a drag, so each box toggles only once on entry; cleared on up
     * and cancel.
     */
    private CourseCheckBox pressedBox;

    public WeekCheck(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        checkedMap = new HashMap();
        allMask = 0x0;
        oddMask = 0x0;
        evenMask = 0x0;
        currentMask = 0x0;
        lastRawX = 0.0f;
        lastRawY = 0.0f;
        rawX = 0.0f;
        rawY = 0.0f;
        // Reused by isPointInView so that move events do not allocate a new location array each
        // time.
        locationBuf = new int[2];
        this.context = context;
        // courseInfo is still null here, so this call returns without inflating;
        // setCourseSettingData does the real setup.
        initView();
        gridContainer = new GridDelegate(this);
        GridRule rule = new GridRule.GridRuleBuilder().setType("component").build();
        initGridRule(rule);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds; the strict comparisons
     * exclude the edges, so a point exactly on a border belongs to neither neighbour.
     */
    private boolean isPointInView(float f, float f2, View view) {
        view.getLocationOnScreen(locationBuf);
        int left = locationBuf[0];
        int top = locationBuf[1];
        int width = view.getWidth();
        int height = view.getHeight();
        return f > ((float) left) && f < ((float) (left + width))
                && f2 > ((float) top) && f2 < ((float) (height + top));
    }

    /**
     * Checks every enabled week and leaves disabled boxes as they are. Requires buildGrid to have
     * run, since week i is found by id i.
     */
    private void selectAll(View view) {
        for (int i = 1; i <= dayCount; i++) {
            CourseCheckBox course_checkbox = gridLayout.findViewById(i);
            if (course_checkbox.getCheckBox().isEnabled()) {
                course_checkbox.setChecked(true);
            }
        }
    }

    /**
     * Checks enabled odd weeks and unchecks enabled even ones, so the result replaces the
     * selection instead of adding to it; selectEven mirrors this.
     */
    private void selectOdd(View view) {
        for (int i = 1; i <= dayCount; i++) {
            CourseCheckBox course_checkbox = gridLayout.findViewById(i);
            if (course_checkbox.getCheckBox().isEnabled()) {
                course_checkbox.setChecked(i % 2 == 1);
            }
        }
    }

    private void selectEven(View view) {
        for (int i = 1; i <= dayCount; i++) {
            CourseCheckBox course_checkbox = gridLayout.findViewById(i);
            if (course_checkbox.getCheckBox().isEnabled()) {
                course_checkbox.setChecked(i % 2 == 0);
            }
        }
    }

    /**
     * Applied only in card style, both at init and on configuration change.
     */
    private void setGridBottomMargin() {
        LayoutParams params = (LayoutParams) gridLayout.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.timezone_day_detail_time_going_margin_top);
    }

    /**
     * Rebuilds the grid as ceil(dayCount / columns) rows of numbered boxes. The last row is padded
     * with empty weighted views so every cell keeps the same width: 20 weeks in 6 columns gives 4
     * rows, the last holding weeks 19 and 20 plus four blanks. Before removing the old boxes it
     * saves the selection, then applies the enabled list and that selection to the new boxes.
     */
    private void buildGrid(int number) {
        columnCount = number;
        int startMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources().getDisplayMetrics());
        int endMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources().getDisplayMetrics());
        int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        // Only an existing grid holds a selection to save; on the first build checkedDays keeps
        // whatever setAllCheck stored.
        if (gridLayout.getChildCount() > 0) {
            checkedDays = getWeekNo();
        }
        gridLayout.removeAllViews();
        int count = 0;
        while (count < dayCount) {
            LinearLayout linearLayout = new LinearLayout(context);
            // Cells below use width 0 with weight 1 and WRAP_CONTENT height.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            layoutParams.setMarginStart(startMargin);
            layoutParams.setMarginEnd(endMargin);
            layoutParams.topMargin = layoutParams.bottomMargin = verticalMargin;
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < columnCount; j++) {
                count++;
                LayoutParams layoutParams2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams2.weight = 1.0f;
                if (count > dayCount) {
                    View view = new View(context);
                    view.setLayoutParams(layoutParams2);
                    linearLayout.addView(view);
                } else {
                    CourseCheckBox course_checkbox = new CourseCheckBox(context);
                    // The id equals the week number, which the findViewById(i) lookups elsewhere
                    // and the mask bit id − 1 rely on.
                    course_checkbox.setId(count);
                    course_checkbox.setText(String.valueOf(count));
                    course_checkbox.setLayoutParams(layoutParams2);
                    course_checkbox.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                            int id = course_checkbox.getId();
                            if (z) {
                                currentMask |= 1 << (id - 1);
                                checkedMap.put(id, Boolean.valueOf(true));
                            } else {
                                currentMask &= ~(1 << (id - 1));
                                checkedMap.remove(id);
                            }
                            if (listener != null) {
                                listener.onCheckCountChanged(checkedMap.size());
                            }
                            // With a single week the all and odd masks coincide and the all radio
                            // is disabled, so either match checks the odd radio.
                            if (dayCount <= 1) {
                                if (allMask == currentMask || oddMask == currentMask) {
                                    oddRadio.setChecked(true);
                                    radioGroup.check(oddRadio.getId());
                                }
                            } else if (allMask == currentMask && allRadio.isEnabled()) {
                                allRadio.setChecked(true);
                                radioGroup.check(allRadio.getId());
                            } else if (oddMask == currentMask && oddRadio.isEnabled()) {
                                radioGroup.check(oddRadio.getId());
                            } else if (evenMask == currentMask && evenRadio.isEnabled()) {
                                radioGroup.check(evenRadio.getId());
                            } else {
                                radioGroup.clearCheck();
                            }
                        }
                    });
                    course_checkbox.getCheckBox().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (checkedMap.size() == 1) {
                                return checkedMap.keySet().contains(view.getId());
                            }
                            return false;
                        }
                    });
                    linearLayout.addView(course_checkbox);
                }
            }
            gridLayout.addView(linearLayout);
        }
        // Applied on every rebuild because the boxes are newly created.
        setCheckEnable(enabledDays);
        setAllCheck(checkedDays);
        requestLayout();
    }

    /**
     * Does nothing until courseInfo is set. It then inflates the layout, styles the grid
     * background for card or plain mode, sets a 36dp row height, and builds the masks from the
     * week total: 5 weeks give allMask 11111, oddMask 10101 and evenMask 01010. With at most one
     * week, the all and even radios are disabled.
     */
    public void initView() {
        if (courseInfo == null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.weekcheck_layout, this, true);
        radioGroup = findViewById(R.id.radio_group);
        allRadio = findViewById(R.id.all_radio);
        oddRadio = findViewById(R.id.odd_radio);
        evenRadio = findViewById(R.id.even_radio);
        gridLayout = findViewById(R.id.weekNo_gridLayout);
        int colorId = CommonUtils.isCardStyleEnabled() ? R.color.os_dm_card_board_bg_color
                : R.color.acrivity_windowBackground_dayMode;
        int color = ResourcesCompat.getColor(getResources(), colorId, null);
        gridLayout.setBackground(CardBackgroundUtils.createCardDrawable(
                color, CardBackgroundUtils.getCardRadius(context)));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0f, getResources().getDisplayMetrics());
        ScreenUtils.setViewNightMode(gridLayout, 0);
        ScreenUtils.setViewNightMode(allRadio, 0);
        ScreenUtils.setViewNightMode(oddRadio, 0);
        ScreenUtils.setViewNightMode(evenRadio, 0);
        allRadio.setTypeface(TextPaintUtil.getWeightTypeface(60));
        oddRadio.setTypeface(TextPaintUtil.getWeightTypeface(60));
        evenRadio.setTypeface(TextPaintUtil.getWeightTypeface(60));
        dayCount = courseInfo.getWeekSum();
        for (int i = 1; i <= dayCount; i++) {
            allMask |= 1 << (i - 1);
            if (i % 2 == 0) {
                evenMask |= 1 << (i - 1);
            } else {
                oddMask |= 1 << (i - 1);
            }
        }
        if (dayCount <= 1) {
            allRadio.setEnabled(false);
            evenRadio.setEnabled(false);
        } else {
            allRadio.setEnabled(true);
            evenRadio.setEnabled(true);
        }
        // Radio clicks only change the boxes; the boxes' change listeners then update the masks
        // and the radio state.
        allRadio.setOnClickListener(view -> selectAll(view));
        oddRadio.setOnClickListener(view -> selectOdd(view));
        evenRadio.setOnClickListener(view -> selectEven(view));
        if (CommonUtils.isCardStyleEnabled()) {
            setGridBottomMargin();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Handles drag selection over the grid and then passes every event to the normal dispatch,
        // so taps still reach the boxes.
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting, so an enclosing scroll does not take over a
                // drag across the grid.
                gridLayout.getParent().requestDisallowInterceptTouchEvent(true);
                cellWidth = gridLayout.getWidth() / columnCount;
                // The row estimate rounds dayCount / columnCount, so 20 / 6 = 3.33 gives 3. When
                // it rounds to 0, as with 1 week in 3 columns, no start position is recorded and
                // the event goes straight to normal dispatch.
                int i = Math.round(((float) dayCount) / ((float) columnCount));
                if (i == 0) {
                    return super.dispatchTouchEvent(motionEvent);
                }
                cellHeight = gridLayout.getHeight() / i;
                lastRawX = motionEvent.getRawX();
                lastRawY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedBox = null;
                gridLayout.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                pressedBox = null;
                gridLayout.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                // A move shorter than a third of a cell in both directions is ignored; with
                // 90-pixel cells the threshold is 30 pixels. A longer move becomes the new
                // reference point before the hit test.
                if (Math.abs(lastRawX - rawX) < ((float) (cellWidth / 3)) && Math.abs(lastRawY - rawY) < ((float) (cellHeight / 3))) {
                    break;
                }
                lastRawX = rawX;
                lastRawY = rawY;
                // dragging across the grid toggles each box once as the finger enters it
                int childCount = gridLayout.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    LinearLayout linearLayout = (LinearLayout) gridLayout.getChildAt(i2);
                    for (int i3 = 0; i3 < linearLayout.getChildCount(); i3++) {
                        View childAt = linearLayout.getChildAt(i3);
                        if ((childAt instanceof CourseCheckBox) && ((CourseCheckBox) childAt).getCheckBox().isEnabled()) {
                            CourseCheckBox course_checkbox = (CourseCheckBox) childAt;
                            if (isPointInView(rawX, rawY, course_checkbox)) {
                                // While the finger stays in the same box, nothing toggles again;
                                // the inner break ends only the scan of this row.
                                if (pressedBox == course_checkbox) {
                                    break;
                                }
                                pressedBox = course_checkbox;
                                course_checkbox.setChecked(!course_checkbox.isChecked());
                                break;
                            }
                        }
                    }
                }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    /**
     * Returns the checked weeks in HashMap iteration order, not sorted, and an empty array when
     * nothing is checked.
     */
    public int[] getWeekNo() {
        Set keySet = checkedMap.keySet();
        int i = 0;
        int[] array = new int[keySet.size()];
        for (Object num : keySet) {
            array[i] = (Integer) num;
            i++;
        }
        return array;
    }

    public int getWeekNum() {
        return checkedMap.size();
    }

    @Override
    public void onBreakPointChange(BreakPoint breakPoint) {
        // Chooses the column count from the breakpoint width: under 278 gives 3, under 360 gives
        // 4, under 420 gives 6, and anything larger gives 7, so a width of 375 gives 6. Each call
        // rebuilds the grid and keeps the selection; only the 7-column layout gets horizontal
        // padding.
        int screenWidth = breakPoint.getScreenWidth();
        int columnNum = 3;
        if (screenWidth < 278) {
            columnNum = 3;
        } else if (screenWidth < 360) {
            columnNum = 4;
        } else if (screenWidth < 420) {
            columnNum = 6;
        } else {
            columnNum = 7;
        }
        buildGrid(columnNum);
        if (columnNum == 7) {
            gridLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.common_baseline_height_h4_dp), 0,
                    getResources().getDimensionPixelOffset(R.dimen.common_baseline_height_h4_dp), 0);
        } else {
            gridLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        // Applies the card margin again and forwards the change to the grid delegate.
        super.onConfigurationChanged(configuration);
        if (CommonUtils.isCardStyleEnabled()) {
            setGridBottomMargin();
        }
        gridContainer.onConfigurationChanged(configuration);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // Runs the breakpoint filter after every measure pass.
        super.onMeasure(i, i2);
        filterBreakPoint(-2, null, null, null);
    }

    /**
     * Ignored until initView has inflated the grid. Stores the array for later rebuilds and checks
     * each listed week whose box exists; it never unchecks, and numbers outside 1..dayCount match
     * no box.
     */
    public void setAllCheck(int[] iArr) {
        if (gridLayout == null) {
            return;
        }
        checkedDays = iArr;
        for (int find : iArr) {
            CourseCheckBox course_checkbox = gridLayout.findViewById(find);
            if (course_checkbox != null) {
                course_checkbox.setChecked(true);
            }
        }
    }

    /**
     * A null or empty list changes nothing. Otherwise boxes for unlisted weeks are disabled, and
     * the masks are rebuilt from listed weeks only, so the radios match against the selectable
     * subset. The odd and even radios each need at least one listed week of their parity, and the
     * all radio needs both: a list of 1, 3, 5 gives oddMask 10101 and evenMask 0, leaving only the
     * odd radio enabled.
     */
    public void setCheckEnable(List<Integer> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        enabledDays = list;
        for (int i = 1; i <= dayCount; i++) {
            CourseCheckBox course_checkbox = gridLayout.findViewById(i);
            if (!list.contains(Integer.valueOf(i)) && course_checkbox != null) {
                course_checkbox.getCheckBox().setEnabled(false);
            }
        }
        oddMask = 0x0;
        evenMask = 0x0;
        allMask = 0x0;
        for (int i2 = 1; i2 <= dayCount; i2++) {
            if (list.contains(i2)) {
                allMask = allMask | (1 << (i2 - 1));
                if (i2 % 2 == 0) {
                    evenMask |= 1 << (i2 - 1);
                } else {
                    oddMask |= 1 << (i2 - 1);
                }
            }
        }
        evenRadio.setEnabled(evenMask == 0 ? false : true);
        oddRadio.setEnabled(oddMask == 0 ? false : true);
        allRadio.setEnabled((evenMask == 0 || oddMask == 0) ? false : true);
    }

    /**
     * Needed before the grid can exist: it stores the settings and runs the inflation that the
     * constructor skipped.
     */
    public void setCourseSettingData(CourseSettings courseSettings) {
        courseInfo = courseSettings;
        initView();
    }

    public void setListener(OnCheckCountListener onCheckCountListener) {
        listener = onCheckCountListener;
    }

    public interface OnCheckCountListener {
        void onCheckCountChanged(int i);
    }
}
