/*
 * A start-and-end time picker made of six scroll columns: hour, minute and AM/PM for the start and
 * for the end. The chosen times are kept in four ints in 24-hour form. onItemSelected turns each
 * column pick into those fields, moves the end to one minute after the start when it would not be
 * later, and reports all four values to the TimeChangeListener. setTime clamps the values,
 * rebuilds the column data through updateAdapters so the end columns begin after the start, then
 * scrolls every column to match. updateTextSizes sets the divider margins for split screen and,
 * after layout, shrinks the text when two hour labels do not fit the hour column.
 */
package com.evmerel.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.CacheList;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import app.util.CalLog;

import java.text.DateFormatSymbols;

public class SessionStartTimePicker extends LinearLayout implements VScrollNumberPicker.OnItemSelectedListener {
   private VScrollNumberPicker hourPicker;
   private VScrollNumberPicker minutePicker;
   private VScrollNumberPicker amPmPicker;
   private VScrollNumberPicker endHourPicker;
   private VScrollNumberPicker endMinutePicker;
   private VScrollNumberPicker endAmPmPicker;
   private ImageView divider;
   /**
    * Locale AM/PM names from DateFormatSymbols: index 0 is AM, index 1 is PM.
    */
   private String[] amPmStrings;
   /**
    * These four adapters are replaced with new ones on every updateAdapters call, and
    * updateTextSizes reads hourFormat's first label.
    */
   private RangeListAdapter hourFormat;
   private RangeListAdapter minuteFormat;
   private RangeListAdapter endHourFormat;
   private RangeListAdapter endMinuteFormat;
   private SessionStartTimePicker.TimeChangeListener listener;
   /**
    * startHour and endHour are in 24-hour form (0-23), whatever columns are shown.
    */
   private int startHour;
   private int startMinute;
   private int endHour;
   private int endMinute;
   /**
    * Set again in initViews and read by updateAdapters, onItemSelected and setTime.
    */
   private boolean is24Hour = true;
   private int itemTextSize;
   private int unitTextSize;
   private Paint itemPaint;
   private Paint unitPaint;

   public SessionStartTimePicker(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(this.getContext()).inflate(R.layout.session_start_time_picker, this, true);
      this.initViews();
   }

   /**
    * Must run after the layout is inflated, because it looks up every column by id.
    */
   private void initViews() {
      // 2 dp converted to pixels.
      int unitMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.getResources().getDisplayMetrics());
      this.hourPicker = (VScrollNumberPicker)this.findViewById(R.id.hour_scroll_picker);
      this.hourPicker.setPickText(this.getContext().getString(R.string.scroll_hour));
      this.hourPicker.setUnitTextGap(unitMargin);
      this.minutePicker = (VScrollNumberPicker)this.findViewById(R.id.minute_scroll_picker);
      this.minutePicker.setPickText(this.getContext().getString(R.string.scroll_minutes));
      this.minutePicker.setUnitTextGap(unitMargin);
      this.amPmPicker = (VScrollNumberPicker)this.findViewById(R.id.ampm_scroll_picker);
      this.amPmPicker.setItemAlign(3);
      this.endHourPicker = (VScrollNumberPicker)this.findViewById(R.id.end_hour_scroll_picker);
      this.endHourPicker.setPickText(this.getContext().getString(R.string.scroll_hour));
      this.endHourPicker.setUnitTextGap(unitMargin);
      this.endMinutePicker = (VScrollNumberPicker)this.findViewById(R.id.end_minute_scroll_picker);
      this.endMinutePicker.setPickText(this.getContext().getString(R.string.scroll_minutes));
      this.endMinutePicker.setUnitTextGap(unitMargin);
      this.endAmPmPicker = (VScrollNumberPicker)this.findViewById(R.id.end_ampm_scroll_picker);
      this.endAmPmPicker.setItemAlign(3);
      this.is24Hour = true;
      // Read before updateAdapters, which needs them for the end AM/PM column.
      this.amPmStrings = (new DateFormatSymbols()).getAmPmStrings();
      // All times are still 0 here, so the end columns start at 00:01.
      this.updateAdapters();
      this.amPmPicker.setStringData(this.amPmStrings, 5);
      this.amPmPicker.setCyclic(false);
      this.endAmPmPicker.setCyclic(false);
      this.hourPicker.setOnItemSelectedListener(this);
      this.minutePicker.setOnItemSelectedListener(this);
      this.amPmPicker.setOnItemSelectedListener(this);
      this.endHourPicker.setOnItemSelectedListener(this);
      this.endMinutePicker.setOnItemSelectedListener(this);
      this.endAmPmPicker.setOnItemSelectedListener(this);
      this.hourPicker.setVibrateNumber(104);
      this.minutePicker.setVibrateNumber(105);
      this.amPmPicker.setVibrateNumber(107);
      this.endHourPicker.setVibrateNumber(104);
      this.endMinutePicker.setVibrateNumber(105);
      this.endAmPmPicker.setVibrateNumber(107);
      this.divider = (ImageView)this.findViewById(R.id.divider_line);
      this.updateTextSizes();
   }

   /**
    * Equal times count as "before", so the end must be strictly later than the start; e.g. 10:30
    * to 10:30 returns true.
    */
   private boolean isEndBeforeStart() {
      return this.endHour < this.startHour || this.endHour == this.startHour && this.endMinute <= this.startMinute;
   }

   private void updateAdapters() {
      // The earliest allowed end is start plus one minute: 10:15 gives 10:16, and 9:59 rolls over
      // to 10:00.
      int endMinStart = (this.startMinute + 1) % 60;
      int endHourStart = this.startHour + (this.startMinute + 1) / 60;
      // Once the end hour is past that earliest hour, every minute is allowed.
      if (this.endHour > endHourStart) {
         endMinStart = 0;
      }

      // A start of 23:59 would give 24:00, so the earliest end is held at 23:59.
      if (endHourStart >= 24) {
         endHourStart = 23;
         endMinStart = 59;
      }

      int startHourMin;
      int startHourMax;
      int endHourMin;
      if (this.is24Hour) {
         startHourMin = 0;
         startHourMax = 23;
         endHourMin = endHourStart;
         this.amPmPicker.setVisibility(View.GONE);
      } else {
         startHourMin = 1;
         startHourMax = 12;
         // Maps the earliest end hour to 12-hour form: 0 becomes 1, 15 becomes 3, and 1-12 stay
         // the same.
         if (endHourStart == 0) {
            endHourMin = 1;
         } else if (endHourStart > 12) {
            endHourMin = endHourStart - 12;
         } else {
            endHourMin = endHourStart;
         }

         this.amPmPicker.setVisibility(View.VISIBLE);
      }

      // Each call builds fresh two-digit ("%02d") data for all four number columns, replacing what
      // the columns held.
      this.hourFormat = new RangeListAdapter(startHourMin, startHourMax, "%02d");
      CacheList hourList = new CacheList<>(this.hourFormat);
      this.hourPicker.setData(hourList);
      this.hourPicker.setVisibleItemCount(5);
      this.minuteFormat = new RangeListAdapter(0, 59, "%02d");
      CacheList minuteList = new CacheList<>(this.minuteFormat);
      this.minutePicker.setData(minuteList);
      this.minutePicker.setVisibleItemCount(5);
      this.endHourFormat = new RangeListAdapter(endHourMin, startHourMax, "%02d");
      CacheList endHourList = new CacheList<>(this.endHourFormat);
      this.endHourPicker.setData(endHourList);
      this.endHourPicker.setVisibleItemCount(5);
      this.endMinuteFormat = new RangeListAdapter(endMinStart, 59, "%02d");
      CacheList endMinuteList = new CacheList<>(this.endMinuteFormat);
      this.endMinutePicker.setData(endMinuteList);
      this.endMinutePicker.setVisibleItemCount(5);
      // When the earliest end hour is after 12, the end AM/PM column offers only PM.
      if (endHourStart > 12) {
         String[] amPm = new String[]{this.amPmStrings[1]};
         this.endAmPmPicker.setStringData(amPm, 5);
      } else {
         this.endAmPmPicker.setStringData(this.amPmStrings, 5);
      }

   }

   /**
    * The context must be an Activity, since it is cast for the split-screen check.
    */
   private void updateTextSizes() {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)this.divider.getLayoutParams();
      if (ScreenUtils.getScreenStyle((Activity)this.getContext()) == ScreenUtils.ScreenStyle.SplitScreen) {
         lp.setMarginStart(0);
         lp.setMarginEnd(0);
      } else {
         lp.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.divider_margin_2_3_screen));
         lp.setMarginEnd(this.getResources().getDimensionPixelSize(R.dimen.divider_margin_2_3_screen));
      }

      this.divider.setLayoutParams(lp);
      // The base sizes are taken only on the first call, so later calls such as after a
      // configuration change scale from the original sizes, not from already shrunk ones.
      if (this.itemTextSize == 0) {
         this.itemTextSize = this.hourPicker.getItemTextSize();
         this.unitTextSize = this.hourPicker.getUnitTextSize();
      }

      this.hourPicker.setItemTextSize(this.itemTextSize);
      this.minutePicker.setItemTextSize(this.itemTextSize);
      this.endHourPicker.setItemTextSize(this.itemTextSize);
      this.endMinutePicker.setItemTextSize(this.itemTextSize);
      this.hourPicker.setUnitTextSize(this.unitTextSize);
      this.minutePicker.setUnitTextSize(this.unitTextSize);
      this.endHourPicker.setUnitTextSize(this.unitTextSize);
      this.endMinutePicker.setUnitTextSize(this.unitTextSize);
      // Posted so it runs later on the UI thread, when the hour column has a measured width to
      // compare against.
      this.post(new Runnable() {
         @Override
         public void run() {
            if (SessionStartTimePicker.this.itemPaint == null) {
               SessionStartTimePicker.this.itemPaint = new Paint();
            }

            SessionStartTimePicker.this.itemPaint.setTextSize(SessionStartTimePicker.this.itemTextSize);
            if (SessionStartTimePicker.this.unitPaint == null) {
               SessionStartTimePicker.this.unitPaint = new Paint();
            }

            SessionStartTimePicker.this.unitPaint.setTextSize(SessionStartTimePicker.this.unitTextSize);
            // Needed width is (first hour label width + 4 dp) × 2; e.g. 40 px text with an 8 px
            // gap needs 96 px.
            float unitWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, SessionStartTimePicker.this.getResources().getDisplayMetrics());
            float totalWidth = (SessionStartTimePicker.this.itemPaint.measureText(SessionStartTimePicker.this.hourFormat.getItem(0)) + unitWidth) * 2.0F;
            // Shrink the text when two hour digits do not fit the picker width
            if (totalWidth > SessionStartTimePicker.this.hourPicker.getMeasuredWidth()) {
               // In that example an 80 px column gives scale 0.833, so a 48 px item size becomes
               // 39 px.
               float scale = SessionStartTimePicker.this.hourPicker.getMeasuredWidth() / totalWidth;
               SessionStartTimePicker.this.hourPicker.setItemTextSize((int)(SessionStartTimePicker.this.itemTextSize * scale));
               SessionStartTimePicker.this.minutePicker.setItemTextSize((int)(SessionStartTimePicker.this.itemTextSize * scale));
               SessionStartTimePicker.this.endHourPicker.setItemTextSize((int)(SessionStartTimePicker.this.itemTextSize * scale));
               SessionStartTimePicker.this.endMinutePicker.setItemTextSize((int)(SessionStartTimePicker.this.itemTextSize * scale));
               SessionStartTimePicker.this.hourPicker.setUnitTextSize((int)(SessionStartTimePicker.this.unitTextSize * scale));
               SessionStartTimePicker.this.minutePicker.setUnitTextSize((int)(SessionStartTimePicker.this.unitTextSize * scale));
               SessionStartTimePicker.this.endHourPicker.setUnitTextSize((int)(SessionStartTimePicker.this.unitTextSize * scale));
               SessionStartTimePicker.this.endMinutePicker.setUnitTextSize((int)(SessionStartTimePicker.this.unitTextSize * scale));
            }

         }
      });
   }

   @Override
   public void onItemSelected(VScrollNumberPicker scrollPicker, Object content, int position) {
      try {
         String numberString = (String)content;
         if (scrollPicker.getId() == this.hourPicker.getId()) {
            // In 12-hour mode "12" becomes 0, and 12 is added when AM/PM is not at position 0;
            // e.g. "12" AM gives 0, "12" PM gives 12 and "3" PM gives 15.
            int hour = Integer.parseInt(numberString);
            if (!this.is24Hour) {
               if (hour == 12) {
                  hour = 0;
               }

               if (this.amPmPicker.getCurrentItemPosition() != 0) {
                  hour += 12;
               }
            }

            // Nothing happens unless the hour changed; setTime then rebuilds and rescrolls every
            // column.
            if (this.startHour != hour) {
               this.startHour = hour;
               // An end that is not after the start is moved to start plus one minute; e.g. start
               // 10:59 with end 10:30 gives end 11:00.
               if (this.isEndBeforeStart()) {
                  this.setTime(this.startHour, this.startMinute, this.startHour + (this.startMinute + 1) / 60, (this.startMinute + 1) % 60);
               } else {
                  this.setTime(this.startHour, this.startMinute, this.endHour, this.endMinute);
               }
            }
         } else if (scrollPicker.getId() == this.minutePicker.getId()) {
            int minute = Integer.parseInt(numberString);
            if (this.startMinute != minute) {
               this.startMinute = minute;
               if (this.isEndBeforeStart()) {
                  this.setTime(this.startHour, this.startMinute, this.startHour + (this.startMinute + 1) / 60, (this.startMinute + 1) % 60);
               } else {
                  this.setTime(this.startHour, this.startMinute, this.endHour, this.endMinute);
               }
            }
         } else if (scrollPicker.getId() == this.amPmPicker.getId()) {
            // Shifts the start hour by 12 to match the chosen half without calling setTime, so the
            // end columns' range is not rebuilt here.
            int tempHour = this.startHour;
            if (TextUtils.equals(numberString, this.amPmStrings[0])) {
               if (tempHour >= 12) {
                  tempHour -= 12;
               }
            } else if (tempHour < 12) {
               tempHour += 12;
            }

            this.startHour = tempHour;
         } else if (scrollPicker.getId() == this.endHourPicker.getId()) {
            int endhour = Integer.parseInt(numberString);
            if (!this.is24Hour) {
               if (endhour == 12) {
                  endhour = 0;
               }

               if (this.endAmPmPicker.getCurrentItemPosition() != 0) {
                  endhour += 12;
               }
            }

            if (this.endHour != endhour) {
               this.endHour = endhour;
               if (this.isEndBeforeStart()) {
                  this.setTime(this.startHour, this.startMinute, this.startHour + (this.startMinute + 1) / 60, (this.startMinute + 1) % 60);
               } else {
                  this.setTime(this.startHour, this.startMinute, this.endHour, this.endMinute);
               }
            }
         } else if (scrollPicker.getId() == this.endMinutePicker.getId()) {
            // Stored with no ordering check; the end minute column already begins after the start
            // minute when the hours are equal.
            this.endMinute = Integer.parseInt(numberString);
         } else if (scrollPicker.getId() == this.endAmPmPicker.getId()) {
            int tempHour = this.endHour;
            if (TextUtils.equals(numberString, this.amPmStrings[0])) {
               if (tempHour >= 12) {
                  tempHour -= 12;
               }
            } else if (tempHour < 12) {
               tempHour += 12;
            }

            this.endHour = tempHour;
         }

         // Called after every handled selection, even when no field changed; setTime itself never
         // calls the listener.
         if (this.listener != null) {
            this.listener.onTimeChanged(this.startHour, this.startMinute, this.endHour, this.endMinute);
         }
      } catch (NumberFormatException e) {
         CalLog.error("SessionStartTimePicker", "parse number error ", e);
      }

   }

   @Override
   protected void onConfigurationChanged(Configuration config) {
      super.onConfigurationChanged(config);
      this.updateTextSizes();
   }

   /**
    * Fields are assigned before clamping, and updateAdapters then reads those fields, so the
    * adapter ranges follow the clamped times.
    */
   public void setTime(int hour, int minute, int endHour, int endMinute) {
      this.startHour = hour;
      this.startMinute = minute;
      this.endHour = endHour;
      this.endMinute = endMinute;
      // Any time at or past 24:00 is clamped to 23:59; e.g. hour 23 with minute 60 gives 23:59.
      if (minute / 60 + hour >= 24) {
         this.startHour = 23;
         this.startMinute = 59;
         hour = this.startHour;
         minute = 59;
      }

      if (endMinute / 60 + endHour >= 24) {
         this.endHour = 23;
         this.endMinute = 59;
         endHour = this.endHour;
         endMinute = 59;
      }

      // Rebuilds the column data before scrolling, so each column scrolls within its new range.
      this.updateAdapters();
      if (this.is24Hour) {
         this.hourPicker.setScrollItemPositionByRange(hour);
         this.endHourPicker.setScrollItemPositionByRange(endHour);
      } else {
         // In 12-hour mode, hours above 12 are shown minus 12; e.g. 15 shows as 3.
         this.hourPicker.setScrollItemPositionByRange(hour <= 12 ? hour : hour - 12);
         this.endHourPicker.setScrollItemPositionByRange(endHour <= 12 ? endHour : endHour - 12);
      }

      this.minutePicker.setScrollItemPositionByRange(minute);
      // Hours up to 12 select the first AM/PM string, so hour 12 selects AM.
      this.amPmPicker.setScrollItemPositionByRange(hour <= 12 ? this.amPmStrings[0] : this.amPmStrings[1]);
      this.endMinutePicker.setScrollItemPositionByRange(endMinute);
      this.endAmPmPicker.setScrollItemPositionByRange(endHour <= 12 ? this.amPmStrings[0] : this.amPmStrings[1]);
   }

   /**
    * May be null, in which case selections update the fields without reporting them.
    */
   public void setListener(SessionStartTimePicker.TimeChangeListener listener) {
      this.listener = listener;
   }

   public interface TimeChangeListener {
      void onTimeChanged(int startHour, int startMinute, int endHour, int endMinute);
   }
}
