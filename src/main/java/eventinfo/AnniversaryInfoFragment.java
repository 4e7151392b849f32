/*
 * Shows an anniversary event as a detail card: the title, the start date in solar or lunar form,
 * the number of years when today is the anniversary, and an optional description. onCreateView
 * inflates the card and, when a host EventDetailFragment is set, runs onReminderCursorLoaded and
 * then onEventCursorsLoaded on the host's cursors before styling the card. onReminderCursorLoaded
 * writes allDay and the account fields back into the host. onEventCursorsLoaded writes the owner
 * and the permission flags that decide whether the event can be edited. Both callbacks dereference
 * eventFragment, so the fragment must be built with the one-argument constructor before they are
 * called directly.
 */
package eventinfo;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.util.CardBackgroundUtils;

public class AnniversaryInfoFragment extends ReminderBaseFragment {
    private LinearLayout infoLayout;
    private TextView infoText;
    private TextView countText;
    /**
     * Card container inside rootView that gets the background, night mode and horizontal margins,
     * while rootView itself is what onCreateView returns.
     */
    private View rootView2;

    /**
     * Sets no host, so if eventFragment stays null, onCreateView skips loading the cursors and the
     * views keep their layout defaults.
     */
    public AnniversaryInfoFragment() {
    }

    /**
     * Keeps the host whose cursors the callbacks read and whose state fields they overwrite.
     */
    public AnniversaryInfoFragment(EventDetailFragment s) {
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

    /**
     * Reports the click with the given label s under this card's name, and drops it when the
     * activity is no longer alive.
     */
    @Override
    public void reportReminderEvent(String s) {
        if (Utils.isActivityAlive(getActivity())) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                    .reportPageButtonClick024("AnniversaryInfoFragment", s, "2", "2", "1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout parameters are not
        // resolved against container.
        rootView = inflater.inflate(R.layout.event_remider_info3_rommupgrade, null);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.info_group);
        infoText = (TextView) rootView.findViewById(R.id.info_text);
        infoText.setTextIsSelectable(true);
        countText = (TextView) rootView.findViewById(R.id.count_down_days_value);
        if (null != eventFragment) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
        }

        //application card bg
        rootView2 = rootView.findViewById(R.id.calendar_birthday_layout);
        CardBackgroundUtils.applyCardBackgroundSimple(rootView2,true,true,false);
        //夜间模式
        ScreenUtils.setViewNightMode(rootView2.findViewById(R.id.view), 0);
        // applyPaddingAndMargins is a no-op in this class, so only applyHorizontalMargins changes
        // the card's spacing.
        applyPaddingAndMargins(rootView2);
        applyHorizontalMargins(rootView2);

        return rootView;
    }

    @Override
    public void onResume() {
        // Each resume reports a view of this card together with viewStyle from the base class.
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                .reportScheduleClick024("AnniversaryInfoFragment", "2", viewStyle, "2", "1");
    }


    @Override
    public void onEventCursorsLoaded(Cursor eventResult, Cursor refineEventResult) {
        // The owner is reset first, so it stays empty when either cursor is null, and the
        // permission flags then keep whatever values they already had.
        eventFragment.calendarOwner = "";
        if (null != eventResult && null != refineEventResult) {
            eventResult.moveToFirst();
            String owner = eventResult.getString(2);
            eventFragment.calendarOwner = owner != null ? owner : "";
            eventFragment.ownerAccount = refineEventResult.getString(13);
            // The user counts as organizer when owner and owner account match ignoring case, and a
            // null owner account never matches.
            eventFragment.isOrganizer = eventFragment.calendarOwner.equalsIgnoreCase(eventFragment.ownerAccount);
            int accRType = refineEventResult.getInt(10);
            // 500 及以上的访问级别可修改
            eventFragment.canModifyCalendar = (accRType >= 500);
            // Editing needs write access, organizer status and an owner other than the literal
            // "Birthday"; for example, owner "Birthday" with access 700 still gives false.
            eventFragment.canModifyEvent = (eventFragment.canModifyCalendar && eventFragment.isOrganizer && !TextUtils
                    .equals(eventFragment.calendarOwner, "Birthday"));
        }
    }


    @Override
    public void onReminderCursorLoaded(Cursor reminder) {
        // Without a reminder cursor nothing is drawn and no host field is touched.
        if (null == reminder) {
            return;
        }
        String title = reminder.getString(1);
        if (title == null || title.length() == 0) {
            title = getString(R.string.untitled);
        }

        eventFragment.allDay = (reminder.getInt(3) != 0);
        eventFragment.accountName = reminder.getString(6);
        eventFragment.accountType = reminder.getString(2);
        String description = reminder.getString(8);
        long dtstart = reminder.getLong(5);
        String tz = reminder.getString(7);
        String rrule = reminder.getString(26);
        // 值为2表示农历日程
        int islunar = (reminder.getInt(22) != 2) ? 0
                : 1;
        int lunaryear = reminder.getInt(23);
        int lunarmonth = reminder.getInt(24);
        int lunarday = reminder.getInt(25);

        String digit = "";
        int startJulianDay;

        // vt holds now and vt1 holds the event start, both in the event's zone tz, so their year,
        // month and day are compared in the same zone.
        CalendarTime vt = new CalendarTime(tz);
        vt.setNow();
        int nowyear = vt.getYear();

        CalendarTime vt1 = new CalendarTime(tz);
        vt1.setMillis(dtstart);
        int allyears = vt1.getYear();
        if (islunar != 0) {
            LunarDate li = CalendarManager.getInstance(getActivity()).toLunar(vt);
            LunarDate startLi = CalendarManager.getInstance(getActivity()).toLunar(vt1);
            // Years are shown only on the anniversary day itself. In the lunar branch, today's
            // lunar month and day are compared with the lunar month and day of the start. Any other
            // day, or a failed lunar lookup, gives 0.
            if (li != null && startLi != null && (li.month == startLi.month) && (li.day == startLi.day)) {
                // allyears holds the solar year of the start here, so for example a start in 2010
                // and a lunar year of 2024 give 14, and a negative difference is clamped to 0.
                allyears = Math.max(li.year - allyears, 0);
            } else {
                allyears = 0;
            }
            // The shown date is rebuilt from the stored lunar month and day through
            // getLunarStartJulianDay, then converted back to a lunar date so it can be formatted
            // with its year.
            startJulianDay = EventDetailFragment.getLunarStartJulianDay(getActivity(), dtstart, lunarmonth, lunarday,
                    /*isHoliday*/true);
            CalendarTime temp = new CalendarTime();
            temp.setJulianDay(startJulianDay);
            LunarDate scheduledli = CalendarManager.getInstance(getActivity()).toLunar(temp);
            // If the lunar conversion fails, digit stays empty and the date view is cleared.
            if (scheduledli != null) {
                digit = CalendarManager.getInstance(getActivity()).formatLunarDateWithYear(scheduledli, false);
            }
        } else {
            int temp = vt.getMonth();
            // In the solar case, years show only when today's month and day equal the start's; for
            // example, a start on 14 Mar 2015 gives 9 on 14 Mar 2024 and 0 on 15 Mar.
            if (temp == vt1.getMonth() && vt.getDayOfMonth() == vt1.getDayOfMonth()) {
                allyears = Math.max(nowyear - allyears, 0);
            } else {
                allyears = 0;
            }

            // The flags ask for year, date and abbreviated month in UTC, and the result is then
            // passed through Utils.localizeDate.
            String timeString = Utils
                    .formatDateTime(getActivity(), dtstart, DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_UTC
                            | DateUtils.FORMAT_ABBREV_MONTH);
            digit = Utils.localizeDate(getActivity(), timeString);
        }
        countText.setText(digit);

        // With zero years the years view is not written, so any text it already holds stays.
        if (allyears != 0) {
            setTextViewText(R.id.anniversary_years_text,
                    getActivity().getResources().getQuantityString(R.plurals.allyearsforever, allyears,
                            Integer.valueOf(allyears)));
        }

        setTextViewText(R.id.title, title);
        // A null or empty description hides both the group and the text; otherwise the group's
        // content description is the description label followed by the text.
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
