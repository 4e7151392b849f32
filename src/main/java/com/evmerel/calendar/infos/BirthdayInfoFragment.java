/*
 * Shows the detail page of a birthday event. onCreateView inflates the layout, fills it from the
 * host activity's event cursor, then sets permission flags from the calendars and event cursors.
 * bindBirthdayData reads fixed column indexes and writes the all-day, timezone and recurrence
 * values onto eventActivity. It then picks a sentence from two numbers: the day gap diff to the
 * shown occurrence, and the age yearsOld. highlightCount styles the day count inside that
 * sentence, and page views and events go to the application's tracker.
 */
package com.evmerel.calendar.infos;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.dialog.DateDialogHelper;
import com.evmerel.calendar.util.LogUtil;

/**
 * 生日详情(类名是BirthdayInfoFragment)
 */
public class BirthdayInfoFragment extends BaseInfoFragment {

    /* **** 描述的view **** */
    private LinearLayout descriptionLayout;
    /**
     * Both description views are hidden together when the event has no description.
     */
    private TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be assigned before bindBirthdayData runs, because that method looks up
        // child views in it directly.
        rootView = inflater.inflate(R.layout.event_info_birthday, null);
        descriptionLayout = rootView.findViewById(R.id.description_layout);
        descriptionView = rootView.findViewById(R.id.description);
        descriptionView.setTextIsSelectable(true);

        // Binding runs before onEventLoaded, and both read cursors the host activity already
        // holds; a null event cursor leaves the views unfilled.
        bindBirthdayData(eventActivity.eventCursor);

        // The calendars cursor fills the cEvent parameter and the event cursor fills cSettings. So
        // the owner account comes from the calendars cursor, and the organizer and access level
        // come from the event cursor.
        onEventLoaded(eventActivity.calendarsCursor, eventActivity.eventCursor);

        return rootView;
    }

    @Override
    public void onResume() {
        // A page view is reported on every resume, not only when the view is created.
        super.onResume();
        ((CalendarApplication) eventActivity.getApplicationContext()).getReporter().getTracker()
                .trackPage("BirthdayInfoFragment");
    }

    /**
     * 绑定生日数据
     */
    public void bindBirthdayData(Cursor cursor) {
        // With a null cursor the layout stays as inflated, with no title, date or description set.
        if (cursor == null) {
            return;
        }
        final String curTitle;
        final Resources resources = eventActivity.getResources();
        final String unknow = getString(R.string.unKnow);
        String birthyDayLabel;
        // A null or empty label falls back to the unKnow string, and curTitle keeps that same
        // value for the sentences built below.
        if ((birthyDayLabel = cursor.getString(1)) == null
                || birthyDayLabel.length() == 0) {
            birthyDayLabel = unknow;
        }

        curTitle = birthyDayLabel;
        final boolean allDay = cursor.getInt(3) != 0;
        // All-day, timezone and recurrence values are stored on the shared eventActivity rather
        // than in locals.
        eventActivity.allDay = allDay;
        eventActivity.eventTimezone = cursor
                .getString(6);
        final String description = cursor.getString(8);
        eventActivity.rrule = cursor.getString(2);
        final long startMillis = cursor.getLong(5);
        final String eventTimezoneDtStart = cursor.getString(7);

        final String rRule = cursor.getString(26);
        // A value of 2 in column 22 marks a lunar birthday, which switches both date formatting
        // and the birth-year lookup to DateDialogHelper.
        final boolean isLunar = (cursor.getInt(22) == 2);
        final int yearorage = cursor.getInt(23);

        setTextById(R.id.title, eventActivity.getString(
                R.string.format_birthday_with_name, birthyDayLabel));

        String formatBirthDay = "";
        int birthYear = -1;

        // birthDayNumber is the day number of the instant the new CalendarTime holds. The same
        // object is then moved to eventActivity.startMillis, and birthYear is that occurrence's
        // year.
        CalendarTime birthDay = new CalendarTime(eventTimezoneDtStart);
        int birthDayNumber = CalendarTime.dayNumber(
                birthDay.getMillis(), birthDay.getTimezone());
        birthDay.setMillis(eventActivity.startMillis);
        int blankDayNumber = CalendarTime.dayNumber(
                eventActivity.startMillis, birthDay.getTimezone());
        birthYear = birthDay.getYear();
        // diff is the day gap from birthDayNumber to the occurrence. 0 hides the date line, 1
        // picks the tomorrow text, negatives pick the passed text and anything above 1 the future
        // text. For example, day numbers 500 and 503 give diff 3.
        int diff = blankDayNumber - birthDayNumber;
        if (diff == 0) {
            View rdate = rootView.findViewById(R.id.birth_day_date);
            rdate.setVisibility(View.GONE);
        } else {
            // A lunar date is rendered by DateDialogHelper from the occurrence's year, month and
            // day; a null result leaves the date line empty.
            if (isLunar) {
                DateDialogHelper.FormattedDate formatted = new DateDialogHelper(
                        eventActivity).format(birthDay.getYear(),
                        birthDay.getMonth(), birthDay.getDay());
                if (formatted != null) {
                    formatBirthDay = formatted.text;
                }

            } else {
                // A solar date shows the occurrence's weekday, month and year, with weekday and
                // month abbreviated.
                formatBirthDay = DateUtils.formatDateTime(eventActivity,
                        eventActivity.startMillis, DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_WEEKDAY
                                | DateUtils.FORMAT_ABBREV_WEEKDAY
                                | DateUtils.FORMAT_ABBREV_MONTH);
            }
            setTextById(R.id.birth_day_date, formatBirthDay);

        }
        // birthDay is reused once more, now for dtstart, to get the birth year. This has to come
        // after birthYear is read, since setMillis replaces the fields.
        birthDay.setMillis(startMillis);
        int bornyear = birthDay.getYear();

        LogUtil.d("BirthdayInfoFragment", "bornyear: "
                + birthDay.toString());
        LogUtil.d("BirthdayInfoFragment", "birthyear: " + birthYear
                + ", bornyear: " + bornyear + ", dtStart: "
                + startMillis);

        // For lunar events the birth year becomes the year of the date getDate returns for
        // dtstart's fields, with the month passed as getMonth() + 1. A null result keeps the solar
        // year.
        if (isLunar) {
            CalendarTime date = DateDialogHelper.getDate(birthDay.getYear(),
                    birthDay.getMonth() + 1, birthDay.getDay());
            if (date != null) {
                bornyear = date.getYear();
            }
        }
        // The age is the occurrence year minus the birth year, so an occurrence year five above
        // the birth year gives 5. A negative gap is clamped to 0, which selects the sentences
        // without an age.
        int yearsOld = birthYear - bornyear;
        if (yearsOld < 0)
            yearsOld = 0;
        CharSequence format = null;
        // Today and tomorrow share the when word in the plural sentence. Without an age they use
        // different strings, and only the today string takes when.
        if (diff == 0 || diff == 1) {
            int string = diff == 0 ? R.string.today : R.string.tomorrow;
            String when = resources.getString(string);
            if (yearsOld == 0) {
                if (diff == 0) {// 今天
                    format = resources.getString(
                            R.string.format_bornday_tot, when, curTitle);
                } else {
                    format = resources.getString(
                            R.string.format_bornday_with_name, curTitle);
                }
            } else {
                format = resources.getQuantityString(
                        R.plurals.format_birthday_tot, yearsOld, when,
                        curTitle, yearsOld);
            }
            setTextById(R.id.birth_day_desc, format);
        } else if (diff < 0) {
            if (yearsOld == 0) {
                format = resources.getString(R.string.format_bornday_with_name,
                        curTitle);
            } else {
                format = resources.getQuantityString(
                        R.plurals.format_birthday_passed, yearsOld, curTitle,
                        yearsOld);
            }
            setTextById(R.id.birth_day_desc, format);

        } else {// diff>1
            if (yearsOld == 0) {
                format = resources.getString(R.string.format_bornday_with_name,
                        curTitle);
            } else {
                // The arguments are diff, title and age, in that order. The diff digits are then
                // found in the result and enlarged, bolded and coloured.
                format = resources.getQuantityString(
                        R.plurals.format_birthday_future, yearsOld, diff,
                        curTitle, yearsOld);
                // 高亮天数这一数字
                format = highlightCount(format.toString(),
                        createNumberFormat().format(diff));
            }
            setTextById(R.id.birth_day_desc, format);
        }

        LogUtil.d("BirthdayInfoFragment", "yearsOld: " + yearsOld + ", format: " + format);

        // A null or empty description hides the section; otherwise the text stays selectable, as
        // set in onCreateView.
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }

    }

    @Override
    public void onEventLoaded(Cursor cEvent, Cursor cSettings) {
        // The owner account is cleared first, so a null cursor leaves it empty instead of keeping
        // a value from an earlier load.
        eventActivity.calendarOwnerAccount = "";
        if (cEvent == null || cSettings == null) {
            return;
        }
        // Only cEvent is moved to its first row; cSettings is read at whatever position it already
        // has.
        cEvent.moveToFirst();
        String eventTitle = cEvent.getString(2);
        eventActivity.calendarOwnerAccount = eventTitle == null ? "" : eventTitle;
        eventActivity.eventOrganizer = cSettings.getString(13);
        // Organizer status is a case-insensitive match of owner account and organizer; a null
        // organizer gives false.
        eventActivity.isOrganizer = eventActivity.calendarOwnerAccount.equalsIgnoreCase(eventActivity.eventOrganizer);
        // Editing the event needs both an access level of at least 500 in column 10 and organizer
        // status.
        eventActivity.canModifyCalendar = cSettings.getInt(10) >= 500;
        eventActivity.canModifyEvent = eventActivity.canModifyCalendar && eventActivity.isOrganizer;
    }

    /**
     * Events are tagged with this fragment's name, the given item and an empty label.
     */
    @Override
    public void logEvent(String item) {
        ((CalendarApplication) eventActivity.getApplicationContext()).getReporter().getTracker()
                .trackEvent("BirthdayInfoFragment", item, "");
    }

    /**
     * 高亮数字，设置字符串中的 高亮数字颜色为R.color.daysmatter_count_number
     */
    protected CharSequence highlightCount(String text, String number) {
        // number must occur in text, and only its first occurrence from indexOf is styled. For
        // example, text "in 12 days" with number "12" gives start 3 and end 5. All three spans are
        // INCLUSIVE_EXCLUSIVE.
        final Resources resources = eventActivity.getResources();
        SpannableString s = new SpannableString(text);
        final int start = text.indexOf(number);
        final int end = start + number.length();

        s.setSpan(
                new AbsoluteSizeSpan(resources
                        .getDimensionPixelSize(R.dimen.daysmatter_title_textsize_l)),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(
                        resources.getColor(R.color.daysmatter_count_number, null)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }
}
