/*
 * Shows a birthday event as a card: the title, the birthday date in solar or lunar form, an
 * ordinal age, a relative-day label for birthdays within a week either way, and an optional
 * description. onCreateView inflates the layout and, when a host EventDetailFragment is set, runs
 * onReminderCursorLoaded and then onEventCursorsLoaded on the host's cursors. The reminder
 * callback takes the shown occurrence from the host's startMillis and the birth year from the
 * cursor's start time, so startMillis must be set on the host before it runs. Unlike the
 * anniversary and days-matter cards, the edit flag here does not exclude the "Birthday" owner.
 */
package eventinfo;

import android.content.res.Resources;
import android.database.Cursor;
import android.icu.text.RuleBasedNumberFormat;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase.LunarDate;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.connect.R;

import app.calendar.info.ReminderBaseFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.LocaleUtils;
import app.util.TextPaintUtil;

import java.util.Calendar;
import java.util.Locale;

public class BirthdayInfoFragment extends ReminderBaseFragment {
    private LinearLayout infoLayout;
    private TextView infoText;
    private TextView countText;
    /**
     * Card container that gets the background, night mode and horizontal margins.
     */
    private View rootView3;

    public BirthdayInfoFragment() {
    }

    public BirthdayInfoFragment(EventDetailFragment s) {
        this.eventFragment = s;
    }

    @Override
    protected void applyPaddingAndMargins(View inflatedView) {
        // 日程卡不处理padding和margin
    }

    @Override
    protected void setupViews(View rootView) {
        // 日程卡不需要setupViews
    }

    @Override
    public void reportReminderEvent(String s) {
        // Clicks are reported only when getActivity() is non-null.
        if (getActivity() != null) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                    .reportPageButtonClick024("BirthdayInfoFragment", s, "2", "2", "1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_remider_info4, null);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.info_group);
        infoText = (TextView) rootView.findViewById(R.id.info_text);
        infoText.setTextIsSelectable(true);
        // count_down_date_value holds the date string, while the relative-day label goes to
        // count_down_day_value.
        countText = (TextView) rootView.findViewById(R.id.count_down_date_value);

        if (null != eventFragment) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
        }

        //application card bg
        rootView3 = rootView.findViewById(R.id.calendar_birthday_layout);
        CardBackgroundUtils.applyCardBackgroundSimple(rootView3,true,true,false);
        //夜间模式
        ScreenUtils.setViewNightMode(rootView3.findViewById(R.id.view), 0);
        applyPaddingAndMargins(rootView3);
        applyHorizontalMargins(rootView3);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                .reportScheduleClick024("BirthdayInfoFragment", "2", viewStyle, "2", "1");
    }


    @Override
    public void onEventCursorsLoaded(Cursor eventResult, Cursor refineEventResult) {
        // The owner is reset first, so a null cursor leaves it empty and the permission flags keep
        // their previous values.
        eventFragment.calendarOwner = "";
        if (null != eventResult && null != refineEventResult) {
            eventResult.moveToFirst();
            String owner = eventResult.getString(2);
            eventFragment.calendarOwner = owner != null ? owner : "";
            eventFragment.ownerAccount = refineEventResult.getString(13);
            eventFragment.isOrganizer = eventFragment.calendarOwner.equalsIgnoreCase(eventFragment.ownerAccount);
            int accRType = refineEventResult.getInt(10);
            // 500 及以上的访问级别可修改
            eventFragment.canModifyCalendar = (accRType >= 500);
            // Editing needs only write access and organizer status; the owner name is not checked.
            eventFragment.canModifyEvent = (eventFragment.canModifyCalendar && eventFragment.isOrganizer);
        }
    }


    @Override
    public void onReminderCursorLoaded(Cursor reminder) {
        if (null == reminder) {
            return;
        }
        String title = reminder.getString(1);
        if (title == null || title.length() == 0) {
            // An empty title falls back to the birthday default title rather than the generic
            // untitled text.
            title = getString(R.string.birthday_default_title);
        }
        eventFragment.allDay = (reminder.getInt(3) != 0);
        eventFragment.accountName = reminder.getString(6);
        eventFragment.accountType = reminder.getString(2);
        String description = reminder.getString(8);
        long dtstart = reminder.getLong(5);
        String tz = reminder.getString(7);
        String rrrule = reminder.getString(26);
        // 值为2表示农历日程
        int islunar = (reminder.getInt(22) != 2) ? 0
                : 1;
        int lunaryear = reminder.getInt(23);
        int lunarmonth = reminder.getInt(24);
        int lunarday = reminder.getInt(25);
        // remindIndex picks the display mode: 1 formats the date without a year, and 0 is the only
        // value that can show the age line.
        int remindIndex = reminder.getInt(33);

        int day;
        String format = "";
        int startJulianDay;

        CalendarTime birthdayTime = new CalendarTime(tz);
        CalendarTime nowTime = new CalendarTime();

        // Today's Julian day is taken with the default zone's offset, while the birthday's is
        // taken with the offset of tz.
        int nowday = CalendarTime.julianDayOffset(nowTime.getMillisTruncated(), nowTime.getGmtOffset());

        // The shown occurrence comes from the host's startMillis, not from the cursor's dtstart;
        // its day of month is read before clearTime, and its year is read after.
        birthdayTime.setMillis(eventFragment.startMillis);
        day = birthdayTime.getDayOfMonth();
        birthdayTime.clearTime(true);

        startJulianDay = CalendarTime.julianDayOffset(eventFragment.startMillis, birthdayTime.getGmtOffset());

        int birthyear = birthdayTime.getYear();

        // 距离生日的天数，负数表示已过
        day = startJulianDay - nowday;

        int bornyear = 0;
        CalendarTime temp = new CalendarTime(tz);
        temp.setMillis(dtstart);
        // bornyear is the year of the original start in tz and is the base of the age.
        bornyear = temp.getYear();

        // Debug logging only, with no effect on what is shown.
        CalLog.debug("BirthdayInfoFragment", "bornyear: " + birthdayTime.toString());
        CalLog.debug("BirthdayInfoFragment", "birthyear: " + birthyear + ", bornyear: " + bornyear + ", dtStart: " + dtstart);

        String timeString = "";
        if (islunar != 0) {
            // The lunar date is rebuilt from the stored lunar month and day, and remindIndex 1
            // drops the year from the formatted result.
            startJulianDay = EventDetailFragment.getLunarStartJulianDay(getActivity(), dtstart, lunarmonth, lunarday,
                    /*isHoliday*/true);
            CalendarTime tempTime = new CalendarTime();
            tempTime.setJulianDay(startJulianDay);

            LunarDate li = CalendarManager.getInstance(getActivity()).toLunar(tempTime);
            // A failed conversion leaves timeString empty, so the date view is cleared.
            if (li != null) {
                if(remindIndex == 1){
                    timeString = CalendarManager.getInstance(getActivity()).formatLunarDate(li, false);
                } else {
                    timeString = CalendarManager.getInstance(getActivity()).formatLunarDateWithYear(li, false);
                }
            }
        } else {
            String showString;
            temp.add(Calendar.DAY_OF_MONTH, lunarday);
            // By default the flags show year, date and abbreviated month in UTC; remindIndex 1
            // replaces them with a no-year form that has no FORMAT_UTC.
            int dateType = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_UTC | DateUtils.FORMAT_ABBREV_MONTH;
            if(remindIndex == 1){
                dateType = DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            }
            showString = Utils.formatDateTime(getActivity(), temp.getMillisChecked(true), dateType);
            timeString = Utils.localizeDate(getActivity(), showString);
        }
        countText.setText(timeString);
        setTextViewText(R.id.title, Utils.getStringWithArg(getActivity(), title));
        ((TextView) rootView.findViewById(R.id.title)).setTypeface(TextPaintUtil.getWeightTypeface(50));

        ((TextView) rootView.findViewById(R.id.birthday_info_text)).setTypeface(TextPaintUtil.getWeightTypeface(40));
        ((TextView) rootView.findViewById(R.id.count_down_day_value)).setTypeface(TextPaintUtil.getWeightTypeface(40));
        // In the lunar case the age is the lunar year of the shown occurrence minus bornyear; in
        // the solar case it is birthyear minus bornyear. Negatives become 0; for example, born
        // 1990 with an occurrence in 2024 gives 34.
        int age = 0;
        if (islunar != 0) {
            LunarDate scheduledli = CalendarManager.getInstance(getContext()).toLunar(birthdayTime);
            if (scheduledli != null) {
                age = (scheduledli.year - bornyear) >= 0 ? scheduledli.year - bornyear : 0;
            }
        } else {
            age = (birthyear - bornyear) >= 0 ? birthyear - bornyear : 0;
        }

        // ICU's ORDINAL rule set formats the age as an ordinal for the default locale, for example
        // 34 as "34th" in English; Chinese uses the plain number instead.
        RuleBasedNumberFormat format1 = new RuleBasedNumberFormat(Locale.getDefault(), RuleBasedNumberFormat.ORDINAL);
        String format2 = format1.format(age);
        // The age line shows only when remindIndex is 0 and age is above 0, so an occurrence in
        // the birth year itself hides it.
        if (remindIndex == 0 && age > 0) {
            setTextViewText(R.id.birthday_info_text, getString(R.string.age_format,
                    LocaleUtils.isChineseLanguage() ? String.valueOf(age) : format2));
            rootView.findViewById(R.id.birthday_info_text).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.birthday_info_text).setVisibility(View.GONE);
        }
        // From −1 to −7 days the past array is indexed by the absolute value, and from 0 to 7 the
        // future array by day, so both arrays need at least 8 entries. For example, 3 days ahead
        // takes future entry 3; any larger distance hides the label.
        if (day < 0 && day > -8) {
            Resources resources = getResources();
            format = resources.getStringArray(R.array.past)[Math.abs(day)];
            setTextViewText(R.id.count_down_day_value, format);
        } else if (day > -1 && day < 8) {
            Resources resources = getResources();
            format = resources.getStringArray(R.array.futer)[day];
            setTextViewText(R.id.count_down_day_value, format);
        } else {
            rootView.findViewById(R.id.count_down_day_value).setVisibility(View.GONE);
        }
        CalLog.debug("BirthdayInfoFragment", "format: " + format);
        // A null or empty description hides both the group and the text, as in the anniversary
        // card.
        if (null != description && description.length() != 0) {
            infoText.setText(description);
            infoLayout.setContentDescription(getString(R.string.description_label) + description);
            infoLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
        }
    }

}
