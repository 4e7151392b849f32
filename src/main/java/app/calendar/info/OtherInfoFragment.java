/*
 * Fills an event-detail page with an event's title, time range and description, and works out
 * ownership and edit permissions for the host EventDetailFragment. The host supplies the event and
 * reminder cursors and receives every derived value, and these views only show them. onCreateView
 * first loads two parallel string arrays. It then passes the host's cursors through
 * onReminderCursorLoaded and then onEventCursorsLoaded. The VCD tracker is told about screen
 * resumes and button clicks.
 */
package app.calendar.info;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.connect.R;

import app.util.DrawableUtils;
import app.util.TimeZoneUtils;

import java.util.ArrayList;

public class OtherInfoFragment extends ReminderBaseFragment {

    private View headerView;
    private TextView descriptionView;
    private LinearLayout detailsContainer;
    /**
     * valueNames and keyNames are parallel lists: the key at index i maps to the label at the same
     * index i.
     */
    private ArrayList valueNames;
    private ArrayList keyNames;

    public OtherInfoFragment() {
    }

    public OtherInfoFragment(EventDetailFragment eventDetailFragment) {
        this.eventFragment = eventDetailFragment;
    }

    // Returns the label stored at the same position as the key
    private String lookupValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // indexOf returns the first match, so with a duplicate key the earlier label wins. The
        // size check returns null rather than throwing when there are fewer values than keys.
        int index = keyNames.indexOf(key);
        if (index >= 0 && index < valueNames.size()) {
            return (String) valueNames.get(index);
        }
        return null;
    }

    @Override
    public void reportReminderEvent(String infoId) {
        ((CalendarApplication) requireContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024("OtherInfoFragment", infoId, "2", "2", "2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.other_info_details, null);
        detailsContainer = (LinearLayout) rootView.findViewById(R.id.details_container);
        descriptionView = (TextView) rootView.findViewById(R.id.event_description);
        descriptionView.setTextIsSelectable(true);
        // Both lists must be loaded before the cursor callbacks below, because
        // onReminderCursorLoaded calls lookupValue, which reads them.
        valueNames = DrawableUtils.getStringArrayList(requireContext().getResources(), R.array.original_if_not_on_hkrecorddb_values_public);
        this.keyNames = DrawableUtils.getStringArrayList(requireContext().getResources(), R.array.original_if_not_on_hkrecorddb_keys_public);
        // With the no-argument constructor there is no host, so no field is filled. Reminder data
        // goes first so the title, time range and type label are set before permissions are worked
        // out.
        if (this.eventFragment != null) {
            onReminderCursorLoaded(this.eventFragment.reminderCursor);
            onEventCursorsLoaded(this.eventFragment.eventCursor, this.eventFragment.reminderCursor);
        }
        headerView = rootView.findViewById(R.id.header);
        ScreenUtils.setViewNightMode(headerView.findViewById(R.id.title_content), 0);
        // The detail header is hidden in edit mode and shown otherwise.
        rootView.findViewById(R.id.details_header_view).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        applyPaddingAndMargins(headerView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) requireContext().getApplicationContext()).getLazyHelper().getVcdTracker().reportScheduleClick024("OtherInfoFragment", "2", viewStyle, "2", "2");
    }

    @Override
    public void onEventCursorsLoaded(Cursor eventCursor, Cursor reminderCursor) {
        // The owner account is cleared before the null check, so it stays empty when either cursor
        // is missing.
        eventFragment.calendarOwnerAccount = "";
        if (!(eventCursor == null || reminderCursor == null)) {
            // Reads column 2 of the first event row. A null value becomes "" so the
            // equalsIgnoreCase call below has a non-null receiver.
            eventCursor.moveToFirst();
            String str = eventCursor.getString(2);
            if (str == null) {
                str = "";
            }
            this.eventFragment.calendarOwnerAccount = str;
            this.eventFragment.organizer = reminderCursor.getString(13);
            EventDetailFragment eventDetailFragment = this.eventFragment;
            // The match ignores case. If the organizer column is null, equalsIgnoreCase returns
            // false and the user is not the organizer.
            eventDetailFragment.isOrganizer = eventDetailFragment.calendarOwnerAccount.equalsIgnoreCase(this.eventFragment.organizer);
            // A value of 500 or more in column 10 of the reminder row counts as a modifiable
            // calendar. For example, 200 gives false.
            this.eventFragment.canModifyCalendar = reminderCursor.getInt(10) >= 500;
            EventDetailFragment eventDetailFragment2 = this.eventFragment;
            // Editing is allowed only when all three hold: the calendar is modifiable, the user is
            // the organizer, and the owner account is not exactly "Birthday". The match is
            // case-sensitive, so "birthday" still allows editing.
            eventDetailFragment2.canModifyEvent = !eventDetailFragment2.canModifyCalendar || !this.eventFragment.isOrganizer || TextUtils.equals(this.eventFragment.calendarOwnerAccount, "Birthday") ? false : true;
        }
    }

    @Override
    public void onReminderCursorLoaded(Cursor reminderCursor) {
        String title;
        if (reminderCursor != null) {
            // Reads the row at the cursor's current position, since nothing here moves it. A null
            // or empty title falls back to the no-title label.
            title = reminderCursor.getString(1);
            if (title == null || title.length() == 0) {
                title = getString(R.string.no_title_label);
            }
            EventDetailFragment eventDetailFragment = this.eventFragment;
            boolean allDay = false;
            // Any nonzero value in column 3 marks the event as all-day.
            if (reminderCursor.getInt(3) != 0) {
                allDay = true;
            }
            eventDetailFragment.allDay = allDay;
            this.eventFragment.extraInfo = reminderCursor.getString(6);
            this.eventFragment.typeKey = reminderCursor.getString(2);
            String description = reminderCursor.getString(8);
            String localTimezone = reminderCursor.getString(7);
            setTextViewText(R.id.title, title);
            // The range is built from the host's start and end millis, the current time, the zone
            // in column 7, the value in column 26 and the device time zone. The host keeps the
            // text, and it is also shown below the title.
            this.eventFragment.timeRangeText = Utils.formatEventRange(this.eventFragment.startMillis, this.eventFragment.endMillis, System.currentTimeMillis(), localTimezone, reminderCursor.getString(26), TimeZoneUtils.getTimeZone(this.eventFragment.requireContext(), null), this.eventFragment.allDay, this.eventFragment.requireContext());
            setTextViewText(R.id.description_text_view, this.eventFragment.timeRangeText);
            // The type label is null when the type key is empty or not in keyNames.
            this.eventFragment.typeLabel = lookupValue(this.eventFragment.typeKey);
            // A description is shown with the label prefix and used as the container's
            // accessibility text, and the return skips the hiding below. A null or empty
            // description hides both views.
            if (description != null && !description.isEmpty()) {
                this.descriptionView.setText(getString(R.string.event_info_description_label) + description);
                detailsContainer.setContentDescription(getString(R.string.event_info_description_label) + description);
                detailsContainer.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                return;
            }
            detailsContainer.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        }
    }
}
