/*
 * Fills the anniversary detail page from the event cursor held by the host activity. It reads the
 * title, all-day flag, time zone, location, start time, recurrence string, lunar flag and
 * description by fixed column index, and copies several of them onto the activity. It then shows
 * how far the displayed occurrence is from the recurrence-derived date, together with the number
 * of years since the first start. onCreateView calls showAnniversary and onEventLoaded before
 * returning, so the activity fields that the base class reads in setupViews are filled before
 * onActivityCreated runs.
 */
package com.evmerel.calendar.infos;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.evmerel.calendar.util.LogUtil;

public class AnniversaryInfoFragment extends BaseInfoFragment {
    private LinearLayout descriptionLayout;
    private TextView descriptionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base-class field that setTextById and setVisibilityById search, so it
        // must be assigned before showAnniversary runs or those helpers do nothing.
        rootView = inflater.inflate(R.layout.event_info_anniversary, null);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.description_layout);
        descriptionText = (TextView) rootView.findViewById(R.id.description);
        descriptionText.setTextIsSelectable(true);
        showAnniversary(eventActivity.eventCursor);
        onEventLoaded(eventActivity.calendarCursor, eventActivity.eventCursor);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) eventActivity.getApplicationContext()).getReportManager().getReporter()
                .reportPage("AnniversaryInfoFragment");
    }

    public void showAnniversary(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        // Column 1 is used as the title; a null or empty value falls back to the localized
        // no-title label.
        String title = cursor.getString(1);
        if (title == null || title.length() == 0) {
            title = getString(R.string.no_title_label);
        }

        // The all-day flag is stored on the activity because the base class chooses its reminder
        // lists and labels from eventActivity.allDay.
        boolean allDay = cursor.getInt(3) != 0;
        eventActivity.allDay = allDay;
        eventActivity.timeZone = cursor.getString(6);
        String description = cursor.getString(8);
        eventActivity.eventLocation = cursor.getString(2);
        long startTime = cursor.getLong(5);
        String mRrule = cursor.getString(7);
        String cancelledInstances = cursor.getString(26);
        // Only the value 2 in column 22 marks a lunar anniversary; every other value takes the
        // solar path.
        boolean isLunar = cursor.getInt(22) == 2;
        int reminderType = cursor.getInt(23);

        setTextById(R.id.title, title);

        CharSequence text = "";
        String formatText = "" ;
        CalendarTime cd = new CalendarTime(mRrule);
        // d1 is the Julian day of the date CalendarTime derives from mRrule.
        int d1 = CalendarTime.getJulianDay(cd.toMillis(), cd.getGmtOffset());
        // cd is reused: from here it holds the occurrence being displayed, so y1 is that
        // occurrence's year and d2 its Julian day in the same GMT offset.
        cd.set(eventActivity.startMillis);
        int d2 = CalendarTime.getJulianDay(eventActivity.startMillis, cd.getGmtOffset());
        int y1 = cd.getYear();
        // day is the signed day distance from the recurrence-derived date to the shown occurrence;
        // for example d1 = 2460000 and d2 = 2460003 give day = 3.
        int day = d2 - d1;
        // The date line is shown only when day is non-zero; on the derived date itself it is
        // hidden.
        if (day != 0) {
            if (isLunar) {
                // Lunar dates are formatted from cd's fields; if formatLunarDate returns null,
                // formatText stays empty and an empty date line is shown.
                DateDialogHelper dateDialogHelper = new DateDialogHelper(eventActivity);
                DateDialogHelper.FormattedDate formattedDate =
                        dateDialogHelper.formatLunarDate(cd.getYear(), cd.getMonth(), cd.getMonthDay());
                if (null != formattedDate) {
                    formatText = formattedDate.text;
                }
            } else {
                formatText = DateUtils.formatDateTime(eventActivity, eventActivity.startMillis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
            }

            setTextById(R.id.anniversary_day_date, formatText);
        } else {
            rootView.findViewById(R.id.anniversary_day_date).setVisibility(View.GONE);
        }

        // cd is moved to the event's first start, so y2 starts as that year; for lunar events
        // those fields are passed to lunarToSolar (month plus one), and y2 is replaced only when
        // the conversion returns a result.
        cd.set(startTime);
        int y2 = cd.getYear();

        if (isLunar) {
            CalendarTime c = DateDialogHelper.lunarToSolar(cd.getYear(), cd.getMonth() + 1, cd.getMonthDay());
            if (c != null)
                y2 = c.getYear();
        }

        // Example: an occurrence in 2024 and a first start in 2019 give 5; a negative result is
        // clamped to 0, and 0 years leaves text empty in every branch.
        int years = y1 - y2;

        if (years < 0) {
            years = 0;
        }

        // Days 0 and 1 share one format with a today or tomorrow word; negative days use the
        // passed format with years only; days above 1 pass both the day count and the years.
        switch (day) {
            case 0:// today
            case 1:// tomorrow
                String dayStr = "";
                if (day == 0)
                    dayStr = eventActivity.getString(R.string.today);
                else
                    dayStr = eventActivity.getString(R.string.tomorrow);
                if (years > 0) {
                    text = highlightCount(eventActivity.getString(R.string.format_anniversary_tot, dayStr,
                            years), createNumberFormat().format(years));
                } else {
                    LogUtil.log("AnniversaryInfoFragment", (Object) "anniversary years is not valid, do not display");
                }
                break;
            default:
                if (day < 0) {
                    if (years > 0) {
                        text = highlightCount(eventActivity.getString(R.string.format_anniversary_passed, years),
                                createNumberFormat().format(years));
                    } else {
                        LogUtil.log("AnniversaryInfoFragment", (Object) "anniversary years is not valid, do not display");
                    }
                } else {
                    if (years > 0) {
                        text = highlightCount(eventActivity.getString(R.string.format_anniversary_future, day, years),
                                createNumberFormat().format(years));
                    } else {
                        LogUtil.log("AnniversaryInfoFragment", (Object) "anniversary years is not valid, do not display");
                    }
                }
                break;

        }
        // text is still empty here when years is 0, so the description line is cleared rather than
        // left stale.
        setTextById(R.id.anniversary_day_desc, text);
        // An empty description hides both the description container and its text view.
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(description);
        }
    }

    @Override
    public void onEventLoaded(Cursor event, Cursor calendar) {
        eventActivity.calendarName = "";
        if (event != null && calendar != null) {
            event.moveToFirst();
            String title = event.getString(2);
            if (null == title) {
                title = "";
            }
            eventActivity.calendarName = title;
            eventActivity.ownerAccount = calendar.getString(13);
            eventActivity.isOwnerAccount = eventActivity.calendarName.equalsIgnoreCase(eventActivity.ownerAccount);

            // Editing needs contributor access or higher, a calendar name equal to the owner
            // account ignoring case, and a calendar not named Birthday; bindViews disables the
            // reminder row when canModifyEvent is false.
            eventActivity.canModifyCalendar = calendar.getInt(10) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
            eventActivity.canModifyEvent = eventActivity.canModifyCalendar && eventActivity.isOwnerAccount
                    && !TextUtils.equals(eventActivity.calendarName, "Birthday");
        }
    }

    @Override
    public void logEvent(String path) {
        ((CalendarApplication) eventActivity.getApplicationContext()).getReportManager().getReporter()
                .reportEvent("AnniversaryInfoFragment", path, "");
    }

    /**
     * Styles the count inside an already formatted sentence by finding the last occurrence of
     * number in text, so if the same digits appear earlier only the final match is enlarged,
     * bolded and coloured. The three spans cover the same range.
     */
    private CharSequence highlightCount(String text, String number) {
        Resources resources = eventActivity.getResources();
        SpannableString result = new SpannableString(text);
        int number_start = text.lastIndexOf(number);
        int number_end = number_start + number.length();
        result.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.daysmatter_title_textsize_l)), number_start,
                number_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new StyleSpan(Typeface.BOLD), number_start, number_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(
                new ForegroundColorSpan(resources.getColor(R.color.daysmatter_count_number, null)),
                number_start, number_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }
}
