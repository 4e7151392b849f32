/*
 * Shows the detail page of a countdown event. onCreateView inflates its layout, fills it from the
 * host activity's event cursor, then sets permission flags from the calendars and event cursors.
 * bindDaysmatterData compares the day of eventActivity.startMillis with the day before
 * eventActivity.endMillis and shows one of three states: passed, today, or a highlighted count of
 * days left plus the target date. It also stores all-day, timezone and recurrence values on
 * eventActivity, and page views and events go to the application's tracker.
 */
package com.evmerel.calendar.infos;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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

/**
 * 倒数日详情(类名是DaysmatterInfoFragment)
 */
public class DaysmatterInfoFragment extends BaseInfoFragment {

    /* **** 倒数日的view **** */
    private LinearLayout descriptionLayout;
    private TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before binding, because the target_day lookups below read from it
        // directly.
        rootView = inflater.inflate(R.layout.event_info_daysmatter, null);
        descriptionLayout = rootView.findViewById(R.id.description_layout);
        descriptionView = rootView.findViewById(R.id.description);
        descriptionView.setTextIsSelectable(true);

        bindDaysmatterData(eventActivity.eventCursor);

        // As on the birthday page, the calendars cursor fills cEvent and the event cursor fills
        // cSettings.
        onEventLoaded(eventActivity.calendarsCursor, eventActivity.eventCursor);

        return rootView;
    }

    @Override
    public void onResume() {
        // A page view is reported on every resume.
        super.onResume();
        ((CalendarApplication) eventActivity.getApplicationContext()).getReporter().getTracker()
                .trackPage("DaysmatterInfoFragment");
    }

    /**
     * 绑定倒数日数据
     */
    public void bindDaysmatterData(Cursor cursor) {
        // A null cursor leaves the inflated layout untouched.
        if (cursor == null) {
            return;
        }
        String title;
        // A null or empty title falls back to the no_title_label string.
        if ((title = cursor.getString(1)) == null || title.length() == 0) {
            title = getString(R.string.no_title_label);
        }

        eventActivity.allDay = cursor.getInt(3) != 0;
        eventActivity.eventTimezone = cursor.getString(6);
        final String description = cursor.getString(8);
        eventActivity.rrule = cursor.getString(2);
        final long startMillis = cursor.getLong(5);
        final String timezeoneDtStart = cursor.getString(7);
        final String rRule = cursor.getString(26);
        // A value of 2 in column 22 marks a lunar event, which formats the target date through
        // DateDialogHelper.
        final boolean isLunar = (cursor.getInt(22) == 2);
        final Resources resources = eventActivity.getResources();

        String formatBirthday = "";
        long endMillis;
        // todayNum is the day number of eventActivity.startMillis in the dtstart timezone.
        CalendarTime other = new CalendarTime(timezeoneDtStart);
        other.setMillis(eventActivity.startMillis);
        int todayNum = CalendarTime.dayNumber(eventActivity.startMillis,
                other.getTimezone());
        // The target day is one day before eventActivity.endMillis; an end on day number 201 gives
        // target day 200. other is moved there so its fields describe the target.
        endMillis = eventActivity.endMillis - DateUtils.DAY_IN_MILLIS;
        other.setMillis(endMillis);
        // A null lunar result leaves the target date text empty.
        if (isLunar) {
            DateDialogHelper.FormattedDate formatted = new DateDialogHelper(
                    eventActivity).format(other.getYear(), other.getMonth(),
                    other.getDay());
            if (formatted != null) {
                formatBirthday = formatted.text;
            }
        } else {
            // The solar target date shows the year and an abbreviated month, with no weekday.
            formatBirthday = DateUtils.formatDateTime(eventActivity, endMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_MONTH);
        }
        // 已过期
        int otherNum = CalendarTime.dayNumber(endMillis, other.getTimezone());
        // When the start day is after the target day, the title is enlarged and count_down shows
        // the target date instead of a count.
        if (todayNum > otherNum) {
            SpannableString s = new SpannableString(title);
            s.setSpan(
                    new AbsoluteSizeSpan(resources
                            .getDimensionPixelSize(R.dimen.daysmatter_title_textsize_l)),
                    0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setTextById(R.id.title, s);
            setTextById(R.id.count_down, formatBirthday);
            // 目标日不显示
            rootView.findViewById(R.id.target_day).setVisibility(View.GONE);
        } else {
            // diff is zero or more here; 0 means the target is the start day itself.
            final int diff = otherNum - todayNum;
            // On the target day the title is both enlarged and bold, and count_down shows the
            // today word.
            if (diff == 0) {
                SpannableString s = new SpannableString(title);
                s.setSpan(
                        new AbsoluteSizeSpan(resources
                                .getDimensionPixelSize(R.dimen.daysmatter_title_textsize_l)),
                        0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setTextById(R.id.title, s);
                setTextById(R.id.count_down,
                        eventActivity.getString(R.string.today));
                // 目标日不显示
                rootView.findViewById(R.id.target_day).setVisibility(View.GONE);
            } else {
                // Future targets use the small title size, and the large size goes on the count
                // digits. With todayNum 100 and otherNum 105, diff is 5 and target_day shows the
                // date.
                SpannableString s = new SpannableString(title);
                s.setSpan(
                        new AbsoluteSizeSpan(resources
                                .getDimensionPixelSize(R.dimen.daysmatter_title_textsize_s)),
                        0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setTextById(R.id.title, s);
                String format = resources.getQuantityString(
                        R.plurals.format_countdown_days, diff, diff);
                SpannableString sdiff = new SpannableString(format);
                // 高亮天数
                String strDiff = createNumberFormat().format(diff);
                int index = format.indexOf(strDiff);
                sdiff.setSpan(
                        new AbsoluteSizeSpan(
                                resources.getDimensionPixelSize(R.dimen.daysmatter_title_textsize_l)),
                        index, index + strDiff.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sdiff.setSpan(new StyleSpan(Typeface.BOLD), index,
                        index + strDiff.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sdiff.setSpan(new ForegroundColorSpan(
                                resources.getColor(R.color.daysmatter_count_number, null)),
                        index,
                        index + strDiff.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setTextById(R.id.count_down, sdiff);
                setTextById(R.id.target_day, eventActivity.getString(
                        R.string.format_target_day, formatBirthday));
            }
        }

        // A null or empty description hides the section; otherwise the text is set and stays
        // selectable.
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }
    }

    @Override
    public void onEventLoaded(Cursor cEvent, Cursor cSettings) {
        // The owner account is cleared first, so null cursors leave it empty rather than stale.
        eventActivity.calendarOwnerAccount = "";
        if (cEvent == null || cSettings == null) {
            return;
        }
        // Only cEvent is moved to its first row; cSettings is read at its current position.
        cEvent.moveToFirst();
        String eventTitle = cEvent.getString(2);
        eventActivity.calendarOwnerAccount = eventTitle == null ? "" : eventTitle;
        eventActivity.eventOrganizer = cSettings.getString(13);
        eventActivity.isOrganizer = eventActivity.calendarOwnerAccount.equalsIgnoreCase(eventActivity.eventOrganizer);
        // Calendar edits need an access level of at least 500 in column 10 of the cursor passed as
        // cSettings.
        eventActivity.canModifyCalendar = cSettings.getInt(10) >= 500;
        // Besides access level and organizer status, an owner account exactly equal to "Birthday"
        // also blocks editing, since TextUtils.equals is case-sensitive.
        eventActivity.canModifyEvent = eventActivity.canModifyCalendar && eventActivity.isOrganizer
                && !TextUtils.equals(eventActivity.calendarOwnerAccount, "Birthday");
    }

    /**
     * Events are tagged with this fragment's name, the given item and an empty label.
     */
    @Override
    public void logEvent(String item) {
        ((CalendarApplication) eventActivity.getApplicationContext()).getReporter().getTracker()
                .trackEvent("DaysmatterInfoFragment", item, "");
    }
}
