/*
 * A bottom dialog that holds a lunar date-time picker and an all-day picker, only one of them
 * visible at a time, plus a switch row for lunar mode. Every read and write goes to whichever
 * picker is visible, so setPickerValues or setPickerValuesWithBoundaries must run first: they
 * choose the picker, show or hide the switch row, set the range and set the initial value. The
 * done and cancel buttons both pass year, month, day, hour, minute and the lunar flag from the
 * visible picker to the DateSetListener. Picker changes come back through onTimeChanged, which
 * shows the date string as the title, and both switch callbacks lead to onLunarChanged.
 */
package com.evmerel.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.dialog.CompatDialog;

import app.accessibility.AccessibilityDelegateUtils;
import widget.ClickListenerWrapper;
import app.util.CommonUtils;
import app.listener.SwitchListener;

public class DateTimePickerDialog extends CompatDialog implements AbstractDateTimePicker.OnTimeChangedListener {
   /**
    * May be null; both button handlers check it before calling it.
    */
   private final DateSetListener listener;
   private final CalendarLunarDatePicker lunarPicker;
   private final CalendarLunarDatePickerAllday allDayPicker;
   private final CalendarListContent listContent;
   private final VLoadingMoveBoolButton lunarSwitch;
   /**
    * Kept so onTimeChanged can check that the Activity is still alive and so show() can size the
    * window.
    */
   private Context context;

   public DateTimePickerDialog(Context context, DateSetListener listener) {
      this(context, R.style.Theme_VToolbarColor_BottomDialog, listener);
   }

   public DateTimePickerDialog(Context context, int theme, DateSetListener listener) {
      super(context, theme);
      this.listener = listener;
      this.context = context;
      this.setButtonStyle(0);
      // -1 is DialogInterface.BUTTON_POSITIVE and -2 below is BUTTON_NEGATIVE.
      this.setButton(-1, context.getText(R.string.date_time_done), new ClickListenerWrapper(new android.content.DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Focus is cleared first so the values are read after any focus-loss handling in the
            // visible picker.
            DateTimePickerDialog.this.currentPicker().clearFocus();
            if (DateTimePickerDialog.this.listener != null) {
               DateTimePickerDialog.this.listener.onDateSet(
                  DateTimePickerDialog.this.currentPicker().getYear(),
                  DateTimePickerDialog.this.currentPicker().getMonth(),
                  DateTimePickerDialog.this.currentPicker().getMonthDay(),
                  DateTimePickerDialog.this.currentPicker().getHour(),
                  DateTimePickerDialog.this.currentPicker().getMinute(),
                  DateTimePickerDialog.this.isLunarLeap()
               );
            }
         }
      }));
      // Cancel also reports the values shown when the dialog was dismissed, even though they were
      // not accepted.
      this.setButton(-2, context.getText(R.string.date_time_cancel), new ClickListenerWrapper(new android.content.DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            if (DateTimePickerDialog.this.listener != null) {
               DateTimePickerDialog.this.listener.onCancel(
                  DateTimePickerDialog.this.currentPicker().getYear(),
                  DateTimePickerDialog.this.currentPicker().getMonth(),
                  DateTimePickerDialog.this.currentPicker().getMonthDay(),
                  DateTimePickerDialog.this.currentPicker().getHour(),
                  DateTimePickerDialog.this.currentPicker().getMinute(),
                  DateTimePickerDialog.this.isLunarLeap()
               );
            }
         }
      }));
      // Inflated with no parent; setView attaches it to the dialog.
      View view = LayoutInflater.from(context).inflate(R.layout.lunar_date_time_dialog, null);
      this.setView(view);
      this.lunarPicker = (CalendarLunarDatePicker)view.findViewById(R.id.calendar_lunar_date_picker);
      this.lunarPicker.setOnTimeChangedListener(this);
      this.allDayPicker = (CalendarLunarDatePickerAllday)view.findViewById(R.id.calendar_lunar_date_picker_allday);
      this.allDayPicker.setOnTimeChangedListener(this);
      this.listContent = (CalendarListContent)view.findViewById(R.id.dlg_list_separate_content);
      // The lunar switch is taken from inside the list row, so its checked state and the row's
      // visibility are managed separately.
      this.lunarSwitch = Utils.getLoadingMoveBoolButton(this.listContent);
      // Both this callback and the accessibility callback below call onLunarChanged, and its guard
      // keeps a repeated "on" from applying twice.
      this.lunarSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
         @Override
         public void V(VLoadingMoveBoolButton compatButton, boolean isChecked) {
            DateTimePickerDialog.this.onLunarChanged(isChecked);
         }
      });
      // Only the completed change is acted on; onCheckedChanging does nothing.
      AccessibilityDelegateUtils.setupSwitchAccessibility(this.context, this.listContent, this.lunarSwitch, new SwitchListener() {
         @Override
         public void onCheckedChanging(boolean isChecked) {
         }

         @Override
         public void onCheckedChanged(boolean isChecked) {
            DateTimePickerDialog.this.onLunarChanged(isChecked);
         }
      });
   }

   /**
    * Chooses by visibility: the lunar picker only when it is VISIBLE, otherwise the all-day
    * picker, so switchPicker decides where every read and write goes.
    */
   private AbstractDateTimePicker currentPicker() {
      return this.lunarPicker.getVisibility() == View.VISIBLE ? this.lunarPicker : this.allDayPicker;
   }

   /**
    * Returns the visible picker's isLunar() value, which is sent as the last listener argument and
    * checked by onLunarChanged.
    */
   private boolean isLunarLeap() {
      return currentPicker().isLunar();
   }

   /**
    * The row's content description is always set to the lunar label, whatever the checked state.
    */
   private void updateLunarSwitch(boolean checked) {
      this.lunarSwitch.setChecked(checked);
      this.listContent.setContentDescription(this.getContext().getString(R.string.calendar_lunar));
   }

   /**
    * Leaves exactly one picker VISIBLE, which currentPicker() depends on.
    */
   private void switchPicker(boolean isAllDay) {
      if (isAllDay) {
         this.lunarPicker.setVisibility(View.GONE);
         this.allDayPicker.setVisibility(View.VISIBLE);
      } else {
         this.lunarPicker.setVisibility(View.VISIBLE);
         this.allDayPicker.setVisibility(View.GONE);
      }

   }

   /**
    * When the option is hidden, the switch is not touched and keeps its earlier state.
    */
   private void updateListVisibility(boolean showLunarOption, boolean isLunar) {
      if (showLunarOption) {
         this.listContent.setVisibility(View.VISIBLE);
         this.updateLunarSwitch(isLunar);
      } else {
         this.listContent.setVisibility(View.GONE);
      }

   }

   /**
    * Turning lunar off always applies, but turning it on applies only when the visible picker is
    * not already lunar; e.g. isLunar true with the picker already lunar does nothing, not even a
    * label update.
    */
   public void onLunarChanged(boolean isLunar) {
      if (!isLunar || !this.isLunarLeap()) {
         this.setLunarMode(isLunar);
         AccessibilityDelegateUtils.setClickActionLabel(this.lunarSwitch, this.getContext().getString(isLunar ? R.string.talks_switch_mode_lunar : R.string.talks_switch_mode_solar));
      }

   }

   /**
    * Uses the fixed Boundary pair DATE19010101 and DATE20991231 as the allowed range.
    */
   public void setPickerValues(int year, int month, int day, int hour, int minute, boolean isLunar, boolean isAllDay, boolean showLunarOption, boolean lunarOptionState) {
      this.setPickerValuesWithBoundaries(
         year,
         month,
         day,
         hour,
         minute,
         isLunar,
         isAllDay,
         showLunarOption,
         lunarOptionState,
         AbstractDateTimePicker.Boundary.DATE19010101,
         AbstractDateTimePicker.Boundary.DATE20991231
      );
   }

   public void setPickerValuesWithBoundaries(int year, int month, int day, int hour, int minute, boolean isLunar,
         boolean isAllDay, boolean showLunarOption, boolean lunarOptionState,
         AbstractDateTimePicker.Boundary startBoundary, AbstractDateTimePicker.Boundary endBoundary) {
      // switchPicker must run first because currentPicker() reads visibility; reversing the order
      // would set up the previously visible picker.
      this.switchPicker(isAllDay);
      this.updateListVisibility(showLunarOption, lunarOptionState);
      // Only the visible picker receives the boundaries and values, and the hidden one keeps
      // whatever it had before.
      this.currentPicker().setBoundaries(startBoundary, endBoundary);
      // lunarOptionState is passed to the picker as well as used for the switch, separately from
      // isLunar.
      this.currentPicker().initialize(year, month, day, hour, minute, lunarOptionState, isLunar, true);
   }

   /**
    * Changes only the visible picker and keeps the switch in step with it.
    */
   public void setLunarMode(boolean isLunar) {
      this.currentPicker().setLunar(isLunar);
      this.updateLunarSwitch(isLunar);
   }

   /**
    * The title is updated only when the context is an Activity that CommonUtils reports alive, so
    * a non-Activity context never changes it.
    */
   @Override
   public void onTimeChanged(AbstractDateTimePicker picker, String dateString) {
      if (this.context != null) {
         if (this.context instanceof Activity) {
            if (CommonUtils.isActivityAlive((Activity)this.context)) {
               this.setTitle(dateString);
            }
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void show() {
      // The size is applied after super.show(), once the dialog window has been shown.
      super.show();
      CommonUtils.applyDialogSize(this.context, this, -1);
   }

   /**
    * Both callbacks receive the same six values, read from whichever picker is visible when the
    * button is pressed.
    */
   public interface DateSetListener {
      void onCancel(int year, int month, int day, int hour, int minute, boolean lunar);

      void onDateSet(int year, int month, int day, int hour, int minute, boolean lunar);
   }
}
