/*
 * Lays out a date picker of day, month and year wheels where one wheel can be hidden, and picks a
 * date pattern to match. Once the layout is inflated into this view, findAndSortPickers binds the
 * wheels and their parent layouts, reorders them for non-Chinese locales, saves each wheel's
 * padding and applies the layout. setHideWhichPicker later recomputes the pattern and reapplies
 * the layout. The saved paddings are what the show-all case restores, so they must be captured
 * before any hiding case changes them.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torviria.core.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VDatePicker2 extends VDatePicker {
    /**
     * Which wheel to hide: 0 day, 1 month, 2 year; 3 or any other value shows all three. This
     * initializer runs only after the super constructor returns.
     */
    private int hideWhichPicker = 3;
    /**
     * These fields have no initializer, so values stored in them while the super constructor runs
     * are kept.
     */
    private LinearLayout dayParentLayout;
    private LinearLayout monthParentLayout;
    private LinearLayout yearParentLayout;
    /**
     * Each wheel's padding in start, top, end, bottom order, restored when all wheels are shown.
     */
    private int[] dayPadding;
    private int[] monthPadding;
    private int[] yearPadding;
    public VDatePicker2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDatePicker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The super constructor laid the wheels out before hideWhichPicker took its value.
        if (!calendarStyle) {
            updatePickerLayout();
        }
        // Chosen once at construction from hideWhichPicker and the default locale.
        datePattern = getDatePattern(hideWhichPicker);
    }

    private void updatePickerLayout() {
        // With a wheel hidden, one visible wheel gets twice this margin at its start and the other
        // at its end, e.g. 12 px gives 24 px; their other sides take this view's own padding, not
        // the wheel's.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.time_picker_padding_start);
        int doubleMargin = margin * 2;
        switch (hideWhichPicker) {
            case 0:
                // 隐藏日选择器
                dayParentLayout.setVisibility(View.GONE);
                mDayPicker.setVisibility(View.GONE);
                monthParentLayout.setVisibility(View.VISIBLE);
                mMonthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.VISIBLE);
                mYearPicker.setVisibility(View.VISIBLE);
                // With whole unit text, the year and month wheels keep their current padding here.
                if (!useWholeUnitText) {
                    mYearPicker.setPaddingRelative(doubleMargin, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                    mMonthPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), doubleMargin, getPaddingBottom());
                }
                mYearPicker.setItemAlign(3);
                mMonthPicker.setItemAlign(3);
                break;
            case 1:
                // 隐藏月选择器
                dayParentLayout.setVisibility(View.VISIBLE);
                mDayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.GONE);
                mMonthPicker.setVisibility(View.GONE);
                yearParentLayout.setVisibility(View.VISIBLE);
                mYearPicker.setVisibility(View.VISIBLE);
                mYearPicker.setPaddingRelative(doubleMargin, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                mDayPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), doubleMargin, getPaddingBottom());
                mYearPicker.setItemAlign(3);
                mDayPicker.setItemAlign(3);
                break;
            case 2:
                // 隐藏年选择器
                dayParentLayout.setVisibility(View.VISIBLE);
                mDayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.VISIBLE);
                mMonthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.GONE);
                mYearPicker.setVisibility(View.GONE);
                mMonthPicker.setPaddingRelative(doubleMargin, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                mDayPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), doubleMargin, getPaddingBottom());
                mMonthPicker.setItemAlign(3);
                mDayPicker.setItemAlign(3);
                break;
            // Falls through to default, so 3 and any unknown value show every wheel and undo
            // earlier padding changes from the saved arrays.
            case 3:
                // 全部展示
            default:
                dayParentLayout.setVisibility(View.VISIBLE);
                mDayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.VISIBLE);
                mMonthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.VISIBLE);
                mYearPicker.setVisibility(View.VISIBLE);
                mYearPicker.setItemAlign(3);
                mMonthPicker.setItemAlign(3);
                mDayPicker.setItemAlign(3);
                restorePadding(mYearPicker, yearPadding);
                restorePadding(mMonthPicker, monthPadding);
                restorePadding(mDayPicker, dayPadding);
                break;
        }
    }

    /**
     * Same relative order that restorePadding passes to setPaddingRelative, so start and end are
     * kept rather than left and right.
     */
    private static int[] paddingOf(View view) {
        return new int[]{view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom()};
    }

    private static void restorePadding(View view, int[] padding) {
        view.setPaddingRelative(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * Uses the default locale's language, not the locale field that decides wheel order. Hiding
     * the day gives yyyy年M月 in Chinese and M, yyyy elsewhere; show-all casts the medium date
     * format to SimpleDateFormat, which throws ClassCastException if it is another type.
     */
    public static String getDatePattern(int hideWhichPicker) {
        boolean isZh = StringUtils.isEqual("zh", Locale.getDefault().getLanguage());
        String pattern;
        if (isZh) {
            if (hideWhichPicker == 0) {
                pattern = "yyyy年M月";
            } else if (hideWhichPicker == 1) {
                pattern = "yyyy年d日";
            } else if (hideWhichPicker == 2) {
                pattern = "M月d日";
            } else {
                pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
            }
        } else {
            if (hideWhichPicker == 0) {
                pattern = "M, yyyy";
            } else if (hideWhichPicker == 1) {
                pattern = "d, yyyy";
            } else if (hideWhichPicker == 2) {
                pattern = "d, M";
            } else {
                pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
            }
        }
        return pattern;
    }

    public void setHideWhichPicker(int hideWhichPicker) {
        // Calendar style ignores the call, leaving the value and the pattern unchanged.
        if(calendarStyle){
            return;
        }
        // An equal value does nothing, so repeat calls do not reset padding; the pattern is set
        // before the layout.
        if (this.hideWhichPicker != hideWhichPicker) {
            this.hideWhichPicker = hideWhichPicker;
            datePattern = getDatePattern(hideWhichPicker);
            updatePickerLayout();
        }
    }

    @Override
    protected void findAndSortPickers() {
        mDayPicker = findViewById(R.id.bbk_day);
        mMonthPicker = findViewById(R.id.bbk_month);
        mYearPicker = findViewById(R.id.bbk_year);
        dayParentLayout = findViewById(R.id.day_parent);
        monthParentLayout = findViewById(R.id.month_parent);
        yearParentLayout = findViewById(R.id.year_parent);
        // Set before the reorder below, so each number stays with its view id rather than its
        // role: after the swap, mMonthPicker on bbk_year keeps 101.
        mYearPicker.setVibrateNumber(101);
        mMonthPicker.setVibrateNumber(102);
        mDayPicker.setVibrateNumber(103);
        // For non-Chinese locales the roles rotate with their parent layouts: day moves to
        // bbk_month, month to bbk_year, year to bbk_day.
        if (!StringUtils.isEqual(locale.getLanguage(), "zh")) {//如为非中文语言，需要调整年、月、日的位置
            dayParentLayout = findViewById(R.id.month_parent);
            monthParentLayout = findViewById(R.id.year_parent);
            yearParentLayout = findViewById(R.id.day_parent);
            mDayPicker = findViewById(R.id.bbk_month);
            mMonthPicker = findViewById(R.id.bbk_year);
            mYearPicker = findViewById(R.id.bbk_day);
            ViewGroup.LayoutParams params1 = mMonthPicker.getLayoutParams();
            ViewGroup.LayoutParams params2 = mYearPicker.getLayoutParams();
            // Swaps the widths of bbk_year and bbk_day, so the year role keeps the width bbk_year
            // had.
            int tempWidth = params1.width;
            params1.width = params2.width;
            params2.width = tempWidth;
            mMonthPicker.setLayoutParams(params1);
            mYearPicker.setLayoutParams(params2);
        }
        // Taken after the reorder and before updatePickerLayout, so each array holds the
        // unmodified padding of the view now in that role.
        dayPadding = paddingOf(mDayPicker);
        monthPadding = paddingOf(mMonthPicker);
        yearPadding = paddingOf(mYearPicker);
        updatePickerLayout();
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches to this view, so findAndSortPickers' findViewById calls search the inflated
        // children.
        inflater.inflate(R.layout.torviria_timepicker_date_picker2_rom13_5, this, true);
    }
}
