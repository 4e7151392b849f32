/*
 * Base view for date and time pickers. It keeps one selected CalendarTime held between a minimum
 * and a maximum bound, plus lunar, 24-hour and birth-year display flags. Subclasses build their
 * widgets in initViews, which this constructor calls. They change fields through the
 * package-private setters, then call notifyTimeChanged or dispatchTimeChanged; these pass
 * getTitle() to the listener and redraw through refreshViews. initialize sets the whole state in
 * one call and is also how onRestoreInstanceState reapplies a saved state.
 */
package com.evmerel.calendar.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;

public abstract class AbstractDateTimePicker extends FrameLayout {

  /**
   * The booleans are stored as 1/0 ints so every field goes through writeInt; is24HourMode is not
   * saved.
   */
  private static final class SavedState extends BaseSavedState {

    private final int year;
    private final int month;
    private final int monthDay;
    private final int hour;
    private final int minute;
    private final int lunar;
    private final int birthYearShown;

    private SavedState(Parcelable superState, int year, int month,
                       int monthDay, int hour, int minute,
                       boolean lunar, boolean showBirthYear) {
      super(superState);
      this.year = year;
      this.month = month;
      this.monthDay = monthDay;
      this.hour = hour;
      this.minute = minute;
      this.lunar = lunar ? 1 : 0;
      this.birthYearShown = showBirthYear ? 1 : 0;
    }

    private SavedState(Parcel in) {
      super(in);
      // The reads must follow the exact order of the writes in writeToParcel, or the fields shift
      // into each other.
      year = in.readInt();
      month = in.readInt();
      monthDay = in.readInt();
      hour = in.readInt();
      minute = in.readInt();
      lunar = in.readInt();
      birthYearShown = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.year);
      dest.writeInt(this.month);
      dest.writeInt(this.monthDay);
      dest.writeInt(this.hour);
      dest.writeInt(this.minute);
      dest.writeInt(this.lunar);
      dest.writeInt(this.birthYearShown);
    }

    public static final Parcelable.Creator<SavedState> CREATOR =
            new Creator<AbstractDateTimePicker.SavedState>() {

              public AbstractDateTimePicker.SavedState createFromParcel(Parcel in) {
                return new AbstractDateTimePicker.SavedState(in);
              }

              public AbstractDateTimePicker.SavedState[] newArray(int size) {
                return new AbstractDateTimePicker.SavedState[size];
              }

            };

  }

  /**
   * Named bounds resolved by applyBoundary: the start of 1901-01-01, the current moment, or
   * 2099-12-31 23:59:59.
   */
  public enum Boundary {
    DATE19010101, NOW, DATE20991231,
  }

  public interface OnTimeChangedListener {
    /**
     * lunarStr receives the subclass's getTitle() text.
     */
    void onTimeChanged(AbstractDateTimePicker view, String lunarStr);
  }

  private boolean showBirthYear = false;
  protected boolean is24HourMode = false;

  private CalendarTime minDate = new CalendarTime();
  private CalendarTime maxDate = new CalendarTime();

  private CalendarTime selectedTime = new CalendarTime();
  private boolean lunar; //是否阴历
  private OnTimeChangedListener onTimeChangedListener;
  private int pickerMode; //日期模式/时间模式...

  public AbstractDateTimePicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @SuppressLint("CustomViewStyleable")
  public AbstractDateTimePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimePicker);
    // Read before initViews so subclasses can consult isDateMode while building views; 0, the
    // default, means date mode.
    pickerMode = a.getInt(R.styleable.TimePicker_pickerMode, 0);
    a.recycle();

    // initViews runs inside this constructor, before any subclass field initializers have been
    // assigned.
    initViews(context);
  }

  /**
   * Snaps selectedTime onto whichever bound it crosses; for example, with NOW as the maximum, a
   * later year set through setYear comes back to the maximum's time. Only one side is tested per
   * call, which is enough while minDate is not after maxDate.
   */
  private void clampSelectedTime() {
    if (selectedTime.isBefore(minDate)) {
      selectedTime.setMillisExact(minDate.getMillisTruncated());
    } else if (selectedTime.isAfter(maxDate)) {
      selectedTime.setMillisExact(maxDate.getMillisTruncated());
    }
  }

  private void applyBoundary(CalendarTime calendarTime, Boundary boundary) {
    switch (boundary) {
    case NOW:
      // The current time is captured once, so a NOW bound stays fixed until setBoundaries runs
      // again.
      calendarTime.setMillis(System.currentTimeMillis());
      break;
    case DATE20991231:
      // The arguments are second, minute, hour, day, month, year, with zero-based months, so 11 is
      // December.
      calendarTime.setDateTime(59, 59, 23, 31, 11, 2099);
      break;
    case DATE19010101:
      calendarTime.setDateTime(0, 0, 0, 1, 0, 1901);
      break;
    }
  }

  /**
   * 转成调试用的信息.
   */

  public String toDebugString() {
    return "select:" + selectedTime + " min:" + minDate + " max:" + maxDate
        + " is24:" + is24HourMode + " lunar:" + lunar + " isBirthYear:" + showBirthYear;
  }

  protected boolean isDateMode() {
    return pickerMode == 0;
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Returns true without calling super, so only this view's text is added and child widgets add
    // none.
    onPopulateAccessibilityEvent(event);
    return true;
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    // Restores only this view's own state and skips the children's saved states; the selection is
    // reapplied through initialize instead.
    dispatchThawSelfOnly(container);
  }

  public Integer getMinute() {
    return selectedTime.getMinuteOfHour();
  }

  public void setBoundaries(Boundary min, Boundary max) {
    applyBoundary(minDate, min);
    applyBoundary(maxDate, max);
  }

  /**
   * Re-runs initialize with the current values so the selection is clamped to the new bounds and
   * the views are updated.
   */
  public void applyBoundaries(Boundary min, Boundary max) {
    setBoundaries(min, max);
    initialize(getYear(), getMonth(), getMonthDay(), getHour(), getMinute(), isLunar(),
            this.is24HourMode(), isBirthYearShown());
  }

  public void initialize(int year, int month, int monthDay, int hour, int minute,
                         boolean lunar, boolean is24HourMode, boolean isShowBirthYear) {
    // Seconds are always reset to 0, and clamping happens before any flag is applied.
    selectedTime.setDateTime(0, minute, hour, monthDay, month, year);
    clampSelectedTime();
    CalLog.d("AbstractDateTimePicker", "init selected time:" + selectedTime);
    setIs24HourView(is24HourMode);
    this.showBirthYear = isShowBirthYear;
      // Applied last because setLunar notifies the listener, which then sees the 24-hour and
      // birth-year flags already set.
      setLunar(lunar);
  }

  public CalendarTime getMaxDate() {
    return maxDate;
  }

  public int getMaxMonthDay() {
    return this.selectedTime.getActualMaximum(5);
  }

  public long getMills() {
    return selectedTime.getMillisTruncated();
  }

  public CalendarTime getMinDate() {
    return minDate;
  }

  abstract String getTitle();

  public int getJulianDay() {
    long timeWithGmtOffset = this.selectedTime.getMillisTruncated();
    return CalendarTime.julianDayOffset(timeWithGmtOffset, this.selectedTime.getGmtOffset());
  }

  void setJulianDay(int julianDay) {
    // Hour and minute are kept and written back, so moving to another day preserves the time of
    // day; this path applies no clamp.
    final Integer hour = getHour();
    final Integer minute = getMinute();
    selectedTime.setJulianDay(julianDay);
    selectedTime.setHour(hour);
    selectedTime.setMinute(minute);
  }

  public Integer getHour() {
    return selectedTime.getHourOfDay();
  }

  public CalendarTime getSelectedTime() {
    // Returns the live object, so changes made by a caller bypass clamping and notification;
    // getMinDate and getMaxDate behave the same way.
    return selectedTime;
  }

  public int getYear() {
    return selectedTime.getYear();
  }

  public int getMonth() {
    return selectedTime.getMonth();
  }

  public int getMonthDay() {
    return selectedTime.getDayOfMonth();
  }

  /**
   * Day, hour and minute setters do not clamp; only setMonth and setYear do.
   */
  void setDay(int day) {
    selectedTime.setDay(day);
  }

  void setHour(int hour) {
    selectedTime.setHour(hour);
  }

  public boolean is24HourMode() {
    return is24HourMode;
  }

  public boolean isLunar() {
    return lunar;
  }

  public boolean isBirthYearShown() {
    return showBirthYear;
  }

  void notifyTimeChanged() {
    // Without a listener this returns early, so refreshViews is skipped too.
    if (onTimeChangedListener == null) {
      return;
    }
    onTimeChangedListener.onTimeChanged(AbstractDateTimePicker.this, getTitle());
    refreshViews();
  }

  abstract void initViews(Context context);

  abstract void refreshViews();

  public void setIs24HourView(Boolean is24HourMode) {
    // Unboxes the argument, so passing null throws NullPointerException.
    this.is24HourMode = is24HourMode;
    updateLayout();
  }

  abstract void updateLayout();

  public void setLunar(boolean flag) {
    this.lunar = flag;
    notifyTimeChanged();
  }

  void setMinute(int minute) {
    selectedTime.setMinute(minute);
  }

  protected void setLunarValue(boolean isLunar) {
    // Changes the flag without notifying the listener or refreshing views, unlike setLunar.
    this.lunar = isLunar;
  }

  void setMonth(int month) {
    selectedTime.setMonth(month);
    clampSelectedTime();
  }

  public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
    this.onTimeChangedListener = onTimeChangedListener;
  }

  public void setShowBirthYear(boolean show) {
    this.showBirthYear = show;
      notifyTimeChanged();
  }

  void setYear(int year) {
    selectedTime.setYear(year);
    clampSelectedTime();
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.view.View#onPopulateAccessibilityEvent(android.view.accessibility
   * .AccessibilityEvent)
   */
  @Override
  public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
    super.onPopulateAccessibilityEvent(event);

    // The spoken text for the event is the selected moment formatted with its time shown.
    int flags = DateUtils.FORMAT_SHOW_TIME;
    String selectedDateUtterance = Utils.formatDateTime(getContext(),
            selectedTime.getMillisTruncated(), flags);
    event.getText().add(selectedDateUtterance);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from this class's onSaveInstanceState; any other Parcelable
    // throws ClassCastException.
    AbstractDateTimePicker.SavedState ss = (AbstractDateTimePicker.SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // The 24-hour flag is not in the saved state, so the view's current value is kept.
    initialize(ss.year, ss.month, ss.monthDay, ss.hour, ss.minute, ss.lunar == 1,
            is24HourMode(), ss.birthYearShown == 1);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new AbstractDateTimePicker.SavedState(superState, this.getYear(),
            this.getMonth(), this.getMonthDay(), getHour(),
            this.getMinute(), isLunar(), isBirthYearShown());

  }

  protected void dispatchTimeChanged(){
    // Does the same as notifyTimeChanged but is protected, so subclasses in other packages can
    // call it.
    if (onTimeChangedListener == null) {
      return;
    }
    onTimeChangedListener.onTimeChanged(AbstractDateTimePicker.this, getTitle());
    refreshViews();
  }
}
