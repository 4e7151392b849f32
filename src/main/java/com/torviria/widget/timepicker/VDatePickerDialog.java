/*
 * Builds a dialog around a VDatePicker that works in one of two modes, chosen by the picker's
 * getCalendarStyle(). In calendar mode the title comes from the date selector. In wheel mode the
 * title is formatted from the current year, month and day. The constructor wraps the picker in a
 * centered FrameLayout and sets OK and Cancel buttons; in wheel mode it also reshapes the wheels
 * by device and font scale and registers itself as the picker's date listener. Date and
 * empty-status callbacks retitle the dialog, onClick reports the chosen date to the
 * DateSetListener, and the save and restore hooks round-trip year, month and day through the
 * Bundle.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.datepicker.OnSelectionChangedListener;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.widget.dialog.CompatDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vivo.util.VLog;

public class VDatePickerDialog extends CompatDialog implements DialogInterface.OnClickListener, VDatePicker.OnDateChangedListener, VDatePicker.OnEmptyStatusChangedListener, TimePickerUtils.TimePickerDialogCallback {

    /**
     * Generated once per process and given to the picker in createPickerContainer, so the
     * constructor can find the picker again with findViewById inside the container.
     */
    private static final int PICKER_VIEW_ID = View.generateViewId();
    /**
     * Built from the picker's date pattern in the wheel path only; it stays null in calendar mode,
     * so updateTitle must not run there.
     */
    private DateFormat dateFormat;
    private final VDatePicker picker;
    /**
     * Created only in the wheel path; updateTitle reuses this one instance and sets a new year,
     * month and day on each call.
     */
    private Calendar calendar = null;
    // Flag to use bold buttons.
    private boolean useBoldButtons = true;
    /**
     * Gates both onDateChanged and onEmptyStatusChanged; when false the title keeps whatever it
     * last showed.
     */
    private boolean updateTitleOnChange = true;
    /**
     * Initial values, copied only in the wheel path; month is zero-based like Calendar, so 0 is
     * January.
     */
    private int year, month, day;
    /**
     * Holds the value from TimePickerUtils.getFontScale, not a display density; adjustPickerLayout
     * and show compare it against 13, 14 and 15.
     */
    private float density;
    /**
     * Last value passed to setOneThirdDocked, kept so that repeated calls with the same value do
     * nothing.
     */
    private boolean oneThirdDisplay = false;
    /**
     * Created lazily on first attach and then reused, so the same instance is added on attach and
     * removed on detach.
     */
    private DialogChangeListener windowListener = null;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface DateSetListener {
        /**
         * @param view:        The view associated with this listener.
         * @param year:        The year that was set.
         * @param monthOfYear: The month that was set (0-11) for compatibility
         *                     with {@link Calendar}.
         * @param dayOfMonth:  The day of the month that was set.
         */
        void onDateSet(VDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Cleared by clearListener; onClick checks for null before reporting, so a cleared listener
     * silences the positive button.
     */
    private DateSetListener listener;

    /**
     * @param context:     The context the dialog is to run in.
     * @param listener:    How the parent is notified that the date is set.
     * @param year:        The initial year of the dialog.
     * @param monthOfYear: The initial month of the dialog.
     * @param dayOfMonth:  The initial day of the dialog.
     */
    public VDatePickerDialog(@NonNull Context context, @Nullable DateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Uses the theme from TimePickerUtils.getDialogStyle and a fixed picker layout style, and
        // delegates everything else to the full constructor.
        this(context,TimePickerUtils.getDialogStyle(context), R.style.VDatePicker_FOS_SCROLL_VOS_CALENDAR, listener, year,
                monthOfYear, dayOfMonth);
    }

    public VDatePickerDialog(@NonNull Context context, int themeResId, int layoutResId, @Nullable DateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId);

        // Both buttons route to this dialog's onClick, which tells them apart by its which
        // argument.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), this);
        setDialogStyle(0);
        density = TimePickerUtils.getFontScale(context);

        this.listener = listener;
        // The picker is created inside the container before setCustomView, so the lookup by
        // PICKER_VIEW_ID below finds it.
        FrameLayout container = createPickerContainer(context,layoutResId);
        setCustomView(container);

        picker = container.findViewById(PICKER_VIEW_ID);
        // In calendar mode the picker gets no OnDateChangedListener, the selection listener does
        // nothing, and the title is read from the date selector. Returning here leaves calendar,
        // dateFormat and the year, month and day fields unset.
        if (picker.getCalendarStyle()) {
            picker.setDate(year, monthOfYear, dayOfMonth, null);
            picker.addSelectionChangedListener(new OnSelectionChangedListener<Long>() {
                @Override
                public void onSelectionChanged(Long selection) {
                }
            });

            setTitle(getSelectionTitle());
            return;
        }
        // Initialize the remaining variables.
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        calendar = Calendar.getInstance();
        adjustPickerLayout(context);

        picker.setDate(year, monthOfYear, dayOfMonth, this);
        // The pattern comes from the picker for this context, so the title follows its field
        // order; updateTitle on the next line needs this object to exist first.
        dateFormat = new SimpleDateFormat(picker.getDatePattern(context));
        updateTitle(this.year, this.month, this.day);
    }

    @NonNull
    private FrameLayout createPickerContainer(@NonNull Context themeContext, int layoutResId) {
        FrameLayout container = new FrameLayout(themeContext);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(containerParams);

        // Goes through the overridable createPicker; because this runs from the constructor, an
        // override executes before the subclass's own field initializers.
        VDatePicker datePicker = createPicker(themeContext, null, 0, layoutResId);
        FrameLayout.LayoutParams pickerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        datePicker.setLayoutParams(pickerParams);
        datePicker.setId(PICKER_VIEW_ID);

        container.addView(datePicker);
        return container;
    }

    /**
     * Resizes and reweights the three wheels for foldables, pads and large font scales; other
     * devices keep the layout file's values. Within each branch the year, month and day weights
     * add up to 1 (for example 0.436 + 0.278 + 0.286 = 1.0), so the wheels split the parent's
     * spare width in those ratios.
     */
    private void adjustPickerLayout(@NonNull Context context) {
        // Non-foldable devices with a font scale below 14 keep the default layout untouched.
        if (!FoldableUtils.isFoldable() && density < 14f) {
            return;
        }
        LinearLayout yearParent = picker.findViewById(R.id.year_parent);
        LinearLayout monthParent = picker.findViewById(R.id.month_parent);
        LinearLayout dayParent = picker.findViewById(R.id.day_parent);
        LinearLayout mLlParent = picker.findViewById(R.id.vdatepicker_parent);
        LinearLayout.LayoutParams yearParentParam = (LinearLayout.LayoutParams) (yearParent.getLayoutParams());
        LinearLayout.LayoutParams monthParentParam = (LinearLayout.LayoutParams) monthParent.getLayoutParams();
        LinearLayout.LayoutParams dayParentParam = (LinearLayout.LayoutParams) dayParent.getLayoutParams();
        FrameLayout.LayoutParams pickerParams = (FrameLayout.LayoutParams) picker.getLayoutParams();
        if (FoldableUtils.isFoldable()) {
            pickerParams.topMargin = DensityUtils.dpToPx(context, 21f);
            pickerParams.bottomMargin = DensityUtils.dpToPx(context, 8f);
        } else {
            pickerParams.topMargin = DensityUtils.dpToPx(context, 24f);
        }
        picker.setLayoutParams(pickerParams);
        // Move the top margin into the wheels' vertical padding
        if (!FoldableUtils.isFoldable() && density >= 15f) {
            int padding = pickerParams.topMargin / 2;
            pickerParams.topMargin = 0;
            picker.setLayoutParams(pickerParams);
            picker.getYearPicker().setPaddingRelative(0, padding, 0, padding);
            picker.getMonthPicker().setPaddingRelative(0, padding, 0, padding);
            picker.getDayPicker().setPaddingRelative(0, padding, 0, padding);
        }

        // The foldable branch changes the month wheel's text size and item spacing and shows the
        // year spacer. Widths are zeroed only on pads, so on other foldables the weights share
        // only the width left after each wheel's own width.
        if (FoldableUtils.isFoldable()) {
            picker.getMonthPicker().setItemTextSize(TimePickerUtils.getDefaultMargin(context));
            picker.getMonthPicker().setItemSpace(context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap));
            View yearSpace = picker.findViewById(R.id.vdatepicker_year_space);
            yearSpace.setVisibility(View.VISIBLE);
            yearParentParam.weight = 0.365f;
            monthParentParam.weight = 0.203f;
            dayParentParam.weight = 0.432f;
            mLlParent.setPaddingRelative(DensityUtils.dpToPx(context, 16f), 0, DensityUtils.dpToPx(context, 18f), 0);

            if (PadUtils.isPad()) {
                View spaceLeft = picker.findViewById(R.id.vdatepicker_left_space);
                View spaceRight = picker.findViewById(R.id.vdatepicker_right_space);
                LinearLayout.LayoutParams leftlayoutParam = (LinearLayout.LayoutParams) spaceLeft.getLayoutParams();
                LinearLayout.LayoutParams rightlayoutParam = (LinearLayout.LayoutParams) spaceRight.getLayoutParams();
                leftlayoutParam.weight = 0.06f;
                rightlayoutParam.weight = 0.09f;
                // Width 0 lets LinearLayout size these columns purely by weight.
                yearParentParam.width = 0;
                monthParentParam.width = 0;
                dayParentParam.width = 0;
                yearParentParam.weight = 0.419f;
                monthParentParam.weight = 0.341f;
                dayParentParam.weight = 0.240f;
            }
            yearParent.setLayoutParams(yearParentParam);
            monthParent.setLayoutParams(monthParentParam);
            dayParent.setLayoutParams(dayParentParam);
        } else if (picker.getLayoutCase() == 0) {
            View spaceLeft = picker.findViewById(R.id.vdatepicker_left_space);
            View spaceRight = picker.findViewById(R.id.vdatepicker_right_space);
            LinearLayout.LayoutParams leftlayoutParam = (LinearLayout.LayoutParams) spaceLeft.getLayoutParams();
            LinearLayout.LayoutParams rightlayoutParam = (LinearLayout.LayoutParams) spaceRight.getLayoutParams();
            leftlayoutParam.weight = 0.06f;
            rightlayoutParam.weight = 0.09f;
            View yearSpace = picker.findViewById(R.id.vdatepicker_year_space);
            yearSpace.setVisibility(View.VISIBLE);
            yearParentParam.width = 0;
            monthParentParam.width = 0;
            dayParentParam.width = 0;
            yearParentParam.weight = 0.436f;
            monthParentParam.weight = 0.278f;
            dayParentParam.weight = 0.286f;
            // On pads the year spacer is hidden again, and the pad weights replace the ones just
            // set.
            if (PadUtils.isPad()) {
                yearSpace.setVisibility(View.GONE);
                yearParentParam.weight = 0.419f;
                monthParentParam.weight = 0.341f;
                dayParentParam.weight = 0.240f;
            }
            yearParent.setLayoutParams(yearParentParam);
            monthParent.setLayoutParams(monthParentParam);
            dayParent.setLayoutParams(dayParentParam);
        } else if(picker.getLayoutCase() == 5){
            picker.getMonthPicker().setItemTextSize(TimePickerUtils.getDefaultMargin(context));
            picker.getMonthPicker().setItemSpace(context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap));

            View vDatePickerMonthSpace = picker.findViewById(R.id.vdatepicker_month_space);
            vDatePickerMonthSpace.setVisibility(View.VISIBLE);
            yearParentParam.weight = 0.365f;
            monthParentParam.weight = 0.203f;
            dayParentParam.weight = 0.432f;
            mLlParent.setPaddingRelative(DensityUtils.dpToPx(context, 32f), 0, DensityUtils.dpToPx(context, 30f), 0);

            if (PadUtils.isPad()){
                vDatePickerMonthSpace.setVisibility(View.GONE);
                yearParentParam.width = 0;
                monthParentParam.width = 0;
                dayParentParam.width = 0;
                yearParentParam.weight = 0.255f;
                monthParentParam.weight = 0.285f;
                dayParentParam.weight = 0.460f;
                mLlParent.setPaddingRelative(DensityUtils.dpToPx(context, 32f), 0, DensityUtils.dpToPx(context, 15f), 0);
            }
            yearParent.setLayoutParams(yearParentParam);
            monthParent.setLayoutParams(monthParentParam);
            dayParent.setLayoutParams(dayParentParam);
        }
    }

    /**
     * Dims more strongly in night mode (0.6 versus 0.3). Pads get a centered window with the
     * center animation. Other devices get a bottom-anchored window, and get the menu animation
     * only when the font scale is at least 14.
     */
    private void applyDialogWindow(@NonNull Window window, @NonNull Context context) {
        window.setDimAmount(VThemeIconUtils.isNightMode(getContext())? 0.6f : 0.3f);
        if (PadUtils.isPad()){
            window.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Center);
            window.setGravity(Gravity.CENTER);
        }else {
            window.setGravity(Gravity.BOTTOM);
            if (TimePickerUtils.getFontScale(context) >= 14f){
                window.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Menu_Rom14);
            }
        }
    }

    /**
     * Removes the date set listener.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Used as the dialog title in calendar mode; the text comes from the picker's date selector.
     */
    protected String getSelectionTitle() {
        return picker.getDateSelector().getSelectionDisplayString(getContext());
    }

    @NonNull
    protected VDatePicker createPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int layoutResId) {
        return new VDatePicker(context, null, 0, layoutResId);
    }

    @Override
    public void onDateChanged(@NonNull VDatePicker view, int year, int month, int day) {
        if (picker.getCalendarStyle()) {
            return;
        }
        if (updateTitleOnChange) {
            updateTitle(year, month, day);
        }
    }

    @Override
    public void setOneThirdDocked(boolean docked) {
        // Repeated calls with the same value are ignored. The flag is stored before the mode is
        // checked, so on small screens or in wheel mode it changes without the picker being told.
        if (oneThirdDisplay == docked) {
            return;
        }
        oneThirdDisplay = docked;
        if(picker.getCalendarStyle() && DensityUtils2.isLargeScreen(getContext())){
            picker.setIsOneThirdDisplay(docked);
        }
    }

    @Override
    public void setDialogWidth(int dialogWidth) {
        // Only calendar-style pickers on large screens adapt to the dialog width; every other case
        // ignores it.
        if (DensityUtils2.isLargeScreen(getContext()) && picker != null && picker.getCalendarStyle() ) {
            picker.setAdaptiveDialogWidth(dialogWidth);
        }
    }

    @Override
    public void setSlidePosition2(boolean mSlidePosition2) {
        // Applies the same slide-position flag to all three wheels; calendar mode has no wheels to
        // update.
        if (picker.getCalendarStyle()) {
            return;
        }
        picker.getDayPicker().setSlidePosition(mSlidePosition2);
        picker.getMonthPicker().setSlidePosition(mSlidePosition2);
        picker.getYearPicker().setSlidePosition(mSlidePosition2);
    }

    @Override
    public void onEmptyStatusChanged(VDatePicker view, int monthOfYear, int dayOfMonth) {
        if (picker.getCalendarStyle()) {
            return;
        }
        if (updateTitleOnChange) {
            // A fixed year is passed in place of the picker's. While getEmptyStatus() is true,
            // updateTitle switches to a day-and-month pattern, so no year is printed in that
            // title.
            updateTitle(2020, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Formats the title from the shared calendar and dateFormat, so it must only run after the
     * wheel-path constructor has built them. Calendar.set keeps the time of day from getInstance;
     * only the date part reaches the patterns.
     */
    private void updateTitle(int year, int month, int day) {
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        String title = dateFormat.format(date);
        // In empty status a month-and-day pattern replaces the full pattern: one form for a
        // Chinese-language default locale and a day-then-month form for all others.
        if (picker.getEmptyStatus()) {
            String language = Locale.getDefault().getLanguage();
            if (StringUtils.equals("zh", language)) {
                title = new SimpleDateFormat("M月d日").format(date);
            } else {
                title = new SimpleDateFormat("d, M").format(date);
            }
        }
        // Date.getYear returns the year minus 1900, so yea + 1900 is the Gregorian year and yea +
        // 2443 is that year plus 543. The first occurrence of a Gregorian year Y in the title
        // becomes Y + 543.
        int yea = date.getYear();
        if(VDatePicker.isThaiCalendar(getContext())){
            title = title.replaceFirst(Integer.toString(yea+1900),Integer.toString(yea + 2443));
        }
        setTitle(title);
        // The window title is set to a single space, separately from the dialog title shown above.
        getWindow().setTitle(" ");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created once, so the instance added to the dialog panel here is the same one that
        // onDetachedFromWindow removes.
        if (windowListener == null) {
            windowListener = new DialogChangeListener(this, picker);
        }
        TimePickerUtils.addLayoutChangeListener(getDialogPanel(), windowListener);
        TimePickerUtils.applyFontWeight(getContext(), getTitleView());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Calendar mode reports the year and month of the displayed month, with the day taken from
        // the selected timestamp within that month.
        if (picker.getCalendarStyle()) {
            if (listener != null && which == DialogInterface.BUTTON_POSITIVE) {
                Long selection = picker.getDateSelector().getSelection();
                int year = picker.getCurrentMonth().year;
                int mon = picker.getCurrentMonth().month;
                int day = picker.getCurrentMonth().getDayOfMonth(selection);
                listener.onDateSet(picker, year, mon, day);
                VLog.d("VDatePickerDialog", "VDatePickerDialog: onClick-> year=" + year + " month=" + mon + " day=" + day);
            }
            return;
        }
        picker.getEmptyStatus();
        // Only the positive button reports, and only when a listener is set; Cancel and a cleared
        // listener produce no callback here.
        if (listener != null && which == DialogInterface.BUTTON_POSITIVE) {
            picker.clearFocus();
            listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (picker.getCalendarStyle()) {
            return;
        }
        TimePickerUtils.removeLayoutChangeListener(getDialogPanel(), windowListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys written by onSaveInstanceState; a missing key reads as 0. The restored
        // date is pushed back into the picker with this dialog as its listener.
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        picker.setDate(year, month, day, this);
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        // Both branches store the same three keys, so onRestoreInstanceState reads them the same
        // way in either mode. The calendar branch derives the values the same way onClick does.
        if (picker.getCalendarStyle()) {
            Bundle state = super.onSaveInstanceState();
            Long selection = picker.getDateSelector().getSelection();
            int year = picker.getCurrentMonth().year;
            int mon = picker.getCurrentMonth().month;
            int day = picker.getCurrentMonth().getDayOfMonth(selection);
            state.putInt("year", year);
            state.putInt("month", mon);
            state.putInt("day", day);
            return state;
        }

        Bundle state = super.onSaveInstanceState();
        state.putInt("year", picker.getYear());
        state.putInt("month", picker.getMonth());
        state.putInt("day", picker.getDayOfMonth());
        return state;
    }

    @Override
    public void show() {
        // Calendar mode shows the dialog first and only then pads the button panel, and does so
        // only on foldables with a font scale above 6.
        if (picker.getCalendarStyle()) {
            super.show();
            if (FoldableUtils.isFoldable() && TimePickerUtils.getFontScale(getContext()) > 6f) {
                if (getButtonPanel() != null){
                    getButtonPanel().setPaddingRelative(DensityUtils.dpToPx(picker.getContext(), 31f), DensityUtils.dpToPx(picker.getContext(), 35f), DensityUtils.dpToPx(picker.getContext(), 31f), DensityUtils.dpToPx(picker.getContext(), 20f));
                }
            }
            return;
        }
        // create() runs first so that the positive and negative buttons exist before their font
        // weights are set.
        if (density>=13f && useBoldButtons) {
            super.create();
            FontWeightUtils.setFontWeight(getButton(BUTTON_POSITIVE), 70);
            FontWeightUtils.setFontWeight(getButton(BUTTON_NEGATIVE), 60);
        }
        // 设置window
        applyDialogWindow(getWindow(), getContext());
        // Window styling and content setup happen before super.show(), and only in wheel mode; the
        // calendar branch skips them.
        setupDialogContent();
        setCanceledOnTouchOutside(true);
        super.show();
    }

}
