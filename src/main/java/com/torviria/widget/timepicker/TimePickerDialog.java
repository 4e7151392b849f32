/*
 * Bottom or centred alert dialog showing a VTimePicker with OK and Cancel buttons; it keeps the
 * title in step with the chosen time and reports the time to an OnTimeSetListener on OK. On
 * foldable devices whose ROM value is below 7, the constructor instead creates a
 * LegacyTimePickerDialog, and the public overrides forward to it or return early. Otherwise the
 * constructor inflates the picker and sizes its columns with applyPickerLayout. On attach, a
 * DialogChangeListener is added to the dialog panel; as the window is resized it calls back into
 * setOneThirdDocked and setSlidePosition2, which re-apply the column layout and slide state.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.widget.dialog.CompatDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends CompatDialog implements DialogInterface.OnClickListener, VTimePicker.OnTimeChangedListener, TimePickerUtils.TimePickerDialogCallback {
    /**
     * Fixed in the constructor. When true, timePicker, context and the time fields stay unset, so
     * each override here forwards or returns before touching them.
     */
    private boolean useLegacyDialog;
    private LegacyTimePickerDialog legacyDialog;
    private Context context;
    /**
     * From getFontScale; the thresholds 13, 14 and 15 pick the layout, animation and button-font
     * branches.
     */
    private float fontScale;

    /**
     * {@link TimePickerDialog.OnTimeSetListener} Set the callback of the selected event
     */
    public interface OnTimeSetListener {
        /**
         * Event time to select the callback
         * @param view The current selection module
         * @param hourOfDay The hour of the current selection
         * @param minute The minute of the current selection
         */
        void onTimeSet(VTimePicker view, int hourOfDay, int minute);
    }

    private VTimePicker timePicker = null;

    private OnTimeSetListener timeListener = null;
    private Calendar calendar = null;
    private DateFormat timeFormat = null;
    /**
     * Read only in show, where it allows the early create() and button font weights.
     */
    private boolean titleUpdateEnabled = true;
    /**
     * When true, every picker change rewrites the dialog title.
     */
    private boolean timeChangeUpdatesTitle = true;
    private int hourOfDay;
    private int minuteOfHour;
    private boolean is24Hour;

    /**
     * Last docked state that was applied. It starts false, so a first setOneThirdDocked(false)
     * changes nothing.
     */
    private boolean isSlidePositionOpen = false;
    /**
     * Created on the first attach and then kept, so the instance removed on detach is the same one
     * that was added.
     */
    private DialogChangeListener layoutChangeListener = null;

    /**
     * Constructors
     * @param context Context
     * @param listener {@link TimePickerDialog.OnTimeSetListener} Set the callback of the selected event
     * @param hourOfDay The initial hourly display
     * @param minute, the initial minutes shown
     * @param is24HourView true: 24 hours view; false: 12 hour view
     */
    public TimePickerDialog(Context context, OnTimeSetListener listener,
                            int hourOfDay, int minute, boolean is24HourView) {
        // The theme comes from getDialogStyle, which picks the first matching theme check.
        this(context, TimePickerUtils.getDialogStyle(context), listener, hourOfDay, minute, is24HourView);
    }

    /**
     * 构造函数
     * @param context 小部件所在的 Context
     * @param theme 弹框自定义样式
     * @param listener {@link TimePickerDialog.OnTimeSetListener} 选择事件时的回调
     * @param hourOfDay 初始显示的小时
     * @param minute 初始显示的分钟
     * @param is24HourView true：24小时制；false：12小时制  {@link TimePickerDialog.OnTimeSetListener}
     */
    public TimePickerDialog(Context context, int theme, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme);
        // Chosen once per dialog; every later override checks this flag first.
        useLegacyDialog = FoldableUtils.isFoldable() && DensityUtils2.getRomVersion(context) < 7.0f;
        // Both buttons send clicks to this dialog's onClick.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
        setButtonStyle(0);
        if (useLegacyDialog) {
            legacyDialog = new LegacyTimePickerDialog(context, listener, hourOfDay, minute, is24HourView);
            return;
        }
        fontScale = TimePickerUtils.getFontScale(context);
        this.context = context;
        this.timeListener = listener;
        this.hourOfDay = hourOfDay;
        this.minuteOfHour = minute;
        this.is24Hour = is24HourView;
        // The title format follows the device's 12/24-hour setting, not is24HourView.
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        calendar = Calendar.getInstance();
        // calendar and timeFormat must already be set, because updateTitle uses both.
        updateTitle(this.hourOfDay, this.minuteOfHour);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.torviria_timepicker_time_picker_dialog_rom13_5, null);
        setCustomView(view);
        timePicker = view.findViewById(R.id.bbktimePicker);
        // Must come before applyPickerLayout, which passes is24HourView as the flag that hides the
        // AM/PM column.
        timePicker.setIs24HourView(this.is24Hour);
        // Tablet and phone column weights and paddings; setOneThirdDocked reuses the same two sets
        // when undocking.
        if (DeviceUtils.isPad()) {
            applyPickerLayout(timePicker.is24HourView(), 0, 0.507f, 0.493f, DensityUtils.dp2Px(this.context, 15), DensityUtils.dp2Px(this.context, 42), 0.220f, 0.440f, 0.340f, DensityUtils.dp2Px(this.context, 29), DensityUtils.dp2Px(this.context, 39));
        } else {
            applyPickerLayout(timePicker.is24HourView(), 0, 0.485f, 0.515f, DensityUtils.dp2Px(this.context, 27), DensityUtils.dp2Px(this.context, 46), 0.260f, 0.410f, 0.330f, DensityUtils.dp2Px(this.context, 33), DensityUtils.dp2Px(this.context, 44));
        }
        // The listener is added only after the initial time is set, so these two calls cannot
        // reach onTimeChanged on this dialog.
        timePicker.setCurrentHour(this.hourOfDay);
        timePicker.setCurrentMinute(this.minuteOfHour);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Calls only the one-argument base constructor; no buttons, picker, listener or time are set
     * up, and useLegacyDialog stays false.
     */
    protected TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, int unused) {
        super(context);
    }

    /**
     * Lays out the AM/PM, hour and minute columns of the picker.
     * @param isHideAmPm Whether AM/PM is hidden
     * @param hourPaddingStart hour picker paddingStart and minute picker paddingEnd without AM/PM
     * @param hourParamsWeight hour weight without AM/PM
     * @param minuteParamsWeight minute weight without AM/PM
     * @param hourPaddingEnd subtracted from onethirdPaddingStart for the parent paddingEnd without AM/PM
     * @param onethirdPaddingStart parent paddingEnd without AM/PM
     * @param amPmParamsWeight AM / PM weight
     * @param hourAmPmParamsWeight hour weight with AM/PM
     * @param minuteAmPmParamsWeight minute weight with AM/PM
     * @param amPmMinuteInnerPadding subtracted from amPmHourInnerPadding for the parent paddingStart with AM/PM
     * @param amPmHourInnerPadding parent paddingStart with AM/PM
     */
    private void applyPickerLayout(boolean isHideAmPm, int hourPaddingStart, float hourParamsWeight, float minuteParamsWeight, int hourPaddingEnd, int onethirdPaddingStart, float amPmParamsWeight, float hourAmPmParamsWeight, float minuteAmPmParamsWeight, int amPmMinuteInnerPadding, int amPmHourInnerPadding) {
        // This reduces to: foldable, or a getFontScale value of 14 or more with a Chinese default
        // locale. In any other case, such as a non-foldable device at 14 with an English locale,
        // the layout is left as inflated.
        if ((FoldableUtils.isFoldable() || fontScale >= 14) && (FoldableUtils.isFoldable() || StringUtils.isEqual("zh", Locale.getDefault().getLanguage()))) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) timePicker.getLayoutParams();
            // A 26 dp top margin for the picker frame, converted to pixels.
            int topMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
            frameLayoutParams.topMargin = topMargins;
            timePicker.setLayoutParams(frameLayoutParams);
            LinearLayout amPmParent = timePicker.findViewById(R.id.ampm_parent);
            LinearLayout hourParent = timePicker.findViewById(R.id.hour_parent);
            LinearLayout minuteParent = timePicker.findViewById(R.id.minute_parent);
            LinearLayout vTimePickerParent = timePicker.findViewById(R.id.vtimepicker_parent);
            LinearLayout.LayoutParams amPmParams = (LinearLayout.LayoutParams) amPmParent.getLayoutParams();
            LinearLayout.LayoutParams hourParams = (LinearLayout.LayoutParams) hourParent.getLayoutParams();
            LinearLayout.LayoutParams minParams = (LinearLayout.LayoutParams) minuteParent.getLayoutParams();
            int topMargin = 0;
            // Non-foldable at 15 or more: half of the margin becomes top and bottom padding on
            // each column, and the frame margin goes to 0. For example, 26 dp becomes 13 dp above
            // and below each column.
            if (!FoldableUtils.isFoldable() && fontScale >= 15) {
                topMargin = frameLayoutParams.topMargin / 2;
                frameLayoutParams.topMargin = 0;
                timePicker.setLayoutParams(frameLayoutParams);
            }
            // Foldable with a getFontScale value above 6 uses fixed weights and paddings, ignores
            // every parameter except isHideAmPm, and returns. The weights sum to 1:
            // 0.368421+0.368421+0.263158 without AM/PM, and 0.3307+0.301+0.3272+0.0411 with AM/PM.
            if (FoldableUtils.isFoldable() && TimePickerUtils.getFontScale(getContext()) > 6) {
                LinearLayout separateParent = timePicker.findViewById(R.id.separator_parent);
                LinearLayout.LayoutParams separateParams = (LinearLayout.LayoutParams) separateParent.getLayoutParams();
                if (isHideAmPm) {
                    amPmParent.setVisibility(View.GONE);
                    frameLayoutParams.topMargin = DensityUtils.dp2Px(getContext(), 10);
                    frameLayoutParams.bottomMargin = DensityUtils.dp2Px(getContext(), 12);
                    timePicker.setLayoutParams(frameLayoutParams);
                    vTimePickerParent.setPaddingRelative(DensityUtils.dp2Px(getContext(), 54), 0, DensityUtils.dp2Px(getContext(), 54), 0);
                    hourParams.weight = 0.368421f;
                    minParams.weight = 0.368421f;
                    separateParams.weight = 0.263158f;
                } else {
                    amPmParent.setVisibility(View.VISIBLE);
                    frameLayoutParams.topMargin = DensityUtils.dp2Px(getContext(), 11);
                    frameLayoutParams.bottomMargin = DensityUtils.dp2Px(getContext(), 11);
                    timePicker.setLayoutParams(frameLayoutParams);
                    vTimePickerParent.setPaddingRelative(DensityUtils.dp2Px(getContext(), 14), 0, DensityUtils.dp2Px(getContext(), 26), 0);
                    amPmParams.weight = 0.3307f;
                    hourParams.weight = 0.301f;
                    minParams.weight = 0.3272f;
                    separateParams.weight = 0.0411f;
                }
                return;
            }
            // Width 0 lets the weights alone share the row. hourPaddingStart pads the outer side
            // of the hour and minute columns. The parent end padding is a difference: for the
            // phone values, 46 dp - 27 dp = 19 dp.
            if (isHideAmPm) {
                timePicker.getHourPicker().setPaddingRelative(hourPaddingStart, topMargin, 0, topMargin);
                timePicker.getMinutePicker().setPaddingRelative(0, topMargin, hourPaddingStart, topMargin);
                hourParams.width = 0;
                minParams.width = 0;
                hourParams.weight = hourParamsWeight;
                minParams.weight = minuteParamsWeight;
                vTimePickerParent.setPaddingRelative(0, 0, onethirdPaddingStart - hourPaddingEnd, 0);
                hourParent.setLayoutParams(hourParams);
                minuteParent.setLayoutParams(minParams);
            } else {
                // With AM/PM, the parent start padding is amPmHourInnerPadding minus
                // amPmMinuteInnerPadding: 44 - 33 = 11 dp on phones and 39 - 29 = 10 dp on
                // tablets. The three weights sum to 1.0 in both sets.
                timePicker.getAmPmPicker().setPaddingRelative(0, topMargin, 0, topMargin);
                timePicker.getHourPicker().setPaddingRelative(0, topMargin, 0, topMargin);
                timePicker.getMinutePicker().setPaddingRelative(0, topMargin, 0, topMargin);
                amPmParams.width = 0;
                hourParams.width = 0;
                minParams.width = 0;
                amPmParams.weight = amPmParamsWeight;
                hourParams.weight = hourAmPmParamsWeight;
                minParams.weight = minuteAmPmParamsWeight;
                vTimePickerParent.setPaddingRelative(amPmHourInnerPadding - amPmMinuteInnerPadding, 0, 0, 0);
                amPmParent.setLayoutParams(amPmParams);
                hourParent.setLayoutParams(hourParams);
                minuteParent.setLayoutParams(minParams);
            }
        }
    }

    /**
     * Application dialog window attribute Settings
     * @param win window 对象
     * @param context 上下文
     */
    private void applyWindowStyle(Window win, Context context) {
        // The dim is stronger in night mode (0.6 against 0.3).
        win.setDimAmount(NightModeUtils.isNightMode(context) ? 0.6f : 0.3f);
        // Tablets get a centred dialog. Phones get a bottom dialog, and the menu animation is
        // added only from a getFontScale value of 14.
        if (DeviceUtils.isPad()) {
            win.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Center);
            win.setGravity(Gravity.CENTER);
        } else {
            win.setGravity(Gravity.BOTTOM);
            float fontScale = TimePickerUtils.getFontScale(context);
            if (fontScale >= 14) {
                win.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Menu_Rom14);
            }
        }
    }

    /**
     * 更新标题头
     * @param hourOfDay 当前选中的小时
     * @param minuteOfHour 当前选中的分钟
     */
    private void updateTitle(int hourOfDay, int minuteOfHour) {
        // Only hour and minute are replaced; the date and seconds keep whatever the Calendar held
        // when it was created.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        setTitle(timeFormat.format(calendar.getTime()));
        Window window = getWindow();
        // The window's own title is set apart from the dialog title set above.
        window.setTitle(" ");
    }

    /**
     * 设置小时和分钟
     * @param hourOfDay 当前选中的小时
     * @param minuteOfHour 当前选中的分钟
     */
    public void setTime(int hourOfDay, int minuteOfHour) {
        if (useLegacyDialog) {
            legacyDialog.setTime(hourOfDay, minuteOfHour);
            return;
        }
        // The title changes only if the picker reports the change through onTimeChanged.
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minuteOfHour);
    }

    /**
     * Re-applies the picker layout when the one-third docking state changes
     *
     * @param isDock true：Located on the one-third dock；false: on dismount
     */
    @Override
    public void setOneThirdDocked(boolean isDock) {
        if (useLegacyDialog) {
            return;
        }
        // Repeated calls with an unchanged state are ignored, which avoids relaying the columns on
        // every width change.
        if (isSlidePositionOpen == isDock) {
            return;
        }
        isSlidePositionOpen = isDock;
        if (isSlidePositionOpen) {
                // Docked values: equal weights of 1.0, and each pair of paddings cancels (11-11
                // and 6-6), so the parent padding is 0.
                applyPickerLayout(timePicker.is24HourView(), DensityUtils.dp2Px(context, 11), 1.0f, 1.0f,
                        DensityUtils.dp2Px(context, 11), DensityUtils.dp2Px(context, 11),
                        1.0f, 1.0f, 1.0f,
                        DensityUtils.dp2Px(context, 6), DensityUtils.dp2Px(context, 6));
        } else {
            // Undocking restores the same values the constructor applied.
            if (DeviceUtils.isPad()) {
                applyPickerLayout(timePicker.is24HourView(), 0, 0.507f, 0.493f, DensityUtils.dp2Px(context, 15), DensityUtils.dp2Px(context, 42), 0.220f, 0.440f, 0.340f, DensityUtils.dp2Px(context, 29), DensityUtils.dp2Px(context, 39));
            } else {
                applyPickerLayout(timePicker.is24HourView(), 0, 0.485f, 0.515f, DensityUtils.dp2Px(context, 27), DensityUtils.dp2Px(context, 46), 0.260f, 0.410f, 0.330f, DensityUtils.dp2Px(context, 33), DensityUtils.dp2Px(context, 44));
            }
        }
    }

    /**
     * 选中时间发生变化时的回调
     * @param view 当前选择的模块
     * @param hourOfDay 当前选择的小时
     * @param minute 当前选择的分钟
     */
    @Override
    public void onTimeChanged(VTimePicker view, int hourOfDay, int minute) {
        if (useLegacyDialog) {
            legacyDialog.onTimeChanged(view, hourOfDay, minute);
            return;
        }
        // Skipped only when title updates are turned off.
        if (timeChangeUpdatesTitle) {
            updateTitle(hourOfDay, minute);
        }
    }

    /**
     * Passes the slide position to the AM/PM, hour and minute pickers
     *
     * @param isOneThirdDocked true if the scroll view is at least as tall as the picker
     */
    @Override
    public void setSlidePosition2(boolean isOneThirdDocked) {
        if (useLegacyDialog) {
            return;
        }
        // Applied to all three pickers, including the AM/PM picker when it is hidden.
        timePicker.getAmPmPicker().setSlidePosition(isOneThirdDocked);
        timePicker.getHourPicker().setSlidePosition(isOneThirdDocked);
        timePicker.getMinutePicker().setSlidePosition(isOneThirdDocked);
    }

    @Override
    public void onAttachedToWindow() {
        if (useLegacyDialog) {
            legacyDialog.onAttachedToWindow();
            return;
        }
        super.onAttachedToWindow();
        // A reattached dialog reuses its listener instead of adding a second one.
        if (layoutChangeListener == null) {
            layoutChangeListener = new DialogChangeListener(this, timePicker);
        }
        // The helper skips the call if the panel is null.
        TimePickerUtils.addLayoutChangeListener(getDialogPanel(), layoutChangeListener);
        TextView titleView = getTitleView();
        // Limits the title font size when the getFontScale value is 14 or more.
        TimePickerUtils.applyFontWeight(getContext(), titleView);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (useLegacyDialog) {
            legacyDialog.onClick(dialog, which);
            return;
        }
        // Only OK reports the time, and only when a listener was given; Cancel does nothing here.
        if (null != timeListener && DialogInterface.BUTTON_POSITIVE == which) {
            timePicker.clearFocus();
            timeListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (useLegacyDialog) {
            legacyDialog.onDetachedFromWindow();
            return;
        }
        super.onDetachedFromWindow();
        // Removes the same instance that onAttachedToWindow added.
        TimePickerUtils.removeLayoutChangeListener(getDialogPanel(), layoutChangeListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (useLegacyDialog) {
            legacyDialog.onRestoreInstanceState(savedInstanceState);
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match onSaveInstanceState; a missing key reads as 0 or false.
        final int hour = savedInstanceState.getInt("hour");
        final int minute = savedInstanceState.getInt("minute");
        final boolean is24HourView = savedInstanceState.getBoolean("is24hour");
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        if (useLegacyDialog) {
            return legacyDialog.onSaveInstanceState();
        }
        // Extends the base state with the picker's current hour, minute and clock mode.
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt("hour", timePicker.getCurrentHour());
        bundle.putInt("minute", timePicker.getCurrentMinute());
        bundle.putBoolean("is24hour", timePicker.is24HourView());
        return bundle;
    }

    @Override
    public void show() {
        if (useLegacyDialog) {
            legacyDialog.show();
            return;
        }
        // On non-foldable devices getFontScale is never below 13, so this always runs there when
        // title updates are enabled. create() runs first so that getButton has buttons to style.
        if (fontScale >= 13 && titleUpdateEnabled) {
            super.create();
            FontWeightUtils.setFontWeight(getButton(DialogInterface.BUTTON_POSITIVE), 70);
            FontWeightUtils.setFontWeight(getButton(DialogInterface.BUTTON_NEGATIVE), 60);
        }
        // The window style is re-applied on every show, so changes to night mode or font scale
        // take effect.
        applyWindowStyle(getWindow(), context);
        setCanceledOnTouchOutside(true);
        super.show();
    }
}
