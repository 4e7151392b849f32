/*
 * Shows a days-matter event as a card: the title, the last day of the event in solar or lunar
 * form, and how many days have passed from the original start to that day. onCreateView inflates
 * the layout and, when a host EventDetailFragment is set, runs onReminderCursorLoaded and then
 * onEventCursorsLoaded on the host's cursors. The reminder callback takes the span from the host's
 * originalStartMillis and endMillis rather than from the cursor, so both must be set first. The
 * cursor supplies the title, zone, lunar flag and description, and it feeds allDay and the account
 * fields back into the host. onEventCursorsLoaded sets the owner and edit flags the same way the
 * anniversary card does.
 */
package eventinfo;

import android.content.res.Resources;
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

public class DaysMatterInfoFragment extends ReminderBaseFragment {
    private LinearLayout infoLayout;
    private TextView infoText;

    private TextView countText;
    /**
     * Card container that gets the background, night mode and horizontal margins.
     */
    private View rootView4;

    public DaysMatterInfoFragment() {
    }

    /**
     * Keeps the host whose cursors and span fields the callbacks read and whose state fields they
     * overwrite.
     */
    public DaysMatterInfoFragment(EventDetailFragment s) {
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
        if (Utils.isActivityAlive(getActivity())) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                    .reportPageButtonClick024("DaysmatterInfoFragment", s, "2", "2", "1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_remider_info5, null);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.info_group);
        infoText = (TextView) rootView.findViewById(R.id.info_text);
        infoText.setTextIsSelectable(true);
        // tv_value_date shows the displayed last day, while the day count goes into the title
        // view.
        countText = (TextView)rootView.findViewById(R.id.tv_value_date);

        if (null != eventFragment) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
        }

        //application card bg
        rootView4 = rootView.findViewById(R.id.calendar_birthday_layout);
        CardBackgroundUtils.applyCardBackgroundSimple(rootView4,true,true,false);
        //夜间模式
        ScreenUtils.setViewNightMode(rootView4.findViewById(R.id.view), 0);
        applyPaddingAndMargins(rootView4);
        applyHorizontalMargins(rootView4);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker()
                .reportScheduleClick024("DaysmatterInfoFragment", "2", viewStyle, "2", "1");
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
            // As in the anniversary card, the owner "Birthday" blocks editing even with write
            // access.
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
        String rrrule = reminder.getString(26);
        // 值为2表示农历日程
        int islunar = (reminder.getInt(22) != 2) ? 0
                : 1;

        // Requires an attached host, since getActivity() is used directly.
        Resources resources = getActivity().getResources();
        int day = 0;
        long displayj;
        String digit = "";
        int startJulianDay;

        CalendarTime vt = new CalendarTime(tz);
        // Both Julian days use offsets from a CalendarTime in tz, so the count is taken in the event's
        // zone.
        startJulianDay = CalendarTime.julianDayOffset(eventFragment.originalStartMillis, vt.getGmtOffset());

        // Subtracting DAY_IN_MILLIS makes an end at 00:00 on 11 May display as 10 May.
        long time = eventFragment.endMillis;
        displayj = time - DateUtils.DAY_IN_MILLIS;// -1day

        // vt is moved only after its offset has been used for startJulianDay, so the lunar
        // conversion and the day count below use the offset at displayj.
        vt.setMillis(displayj);

        setTextViewText(R.id.tv_reminder_title_content, title);

        if (islunar != 0) {
            // Gives the lunar form of the displayed day with its year, or leaves digit empty if
            // the conversion fails.
            LunarDate li = CalendarManager.getInstance(getActivity()).toLunar(vt);
            if (li != null) {
                digit = CalendarManager.getInstance(getActivity()).formatLunarDateWithYear(li, false);
            }
        } else {
            // The flags ask for year, date and abbreviated month in UTC, and the result is then
            // passed through Utils.localizeDate.
            String showString = Utils.formatDateTime(getActivity(), displayj,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_UTC | DateUtils.FORMAT_ABBREV_MONTH);

            digit = Utils.localizeDate(getActivity(), showString);
        }

        countText.setText(digit);

        // day counts Julian days from the original start to the displayed day; for example, start
        // day 2460000 and displayed day 2460010 give 10. Zero or less, either the same day or a
        // displayed day before the start, shows the around-today text instead.
        day = CalendarTime.julianDayOffset(displayj, vt.getGmtOffset()) - startJulianDay;
        if (day <= 0) {
            setTextViewText(R.id.title, getActivity().getString(R.string.around_today));
        }else{
            // day serves both as the plural quantity and as the number inserted into the text.
            setTextViewText(R.id.title, resources.getQuantityString(
                    R.plurals.days_pass, day, Integer.valueOf(day)));
        }
        // A null or empty description hides both the group and the text; otherwise the group's
        // content description is the label followed by the text.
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
