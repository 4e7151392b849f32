/*
 * Shows a simpler event details screen from eventActivity's cursors: title, time range, repeat
 * label and description, and it stores the same account and permission values on eventActivity as
 * the agenda view does. onCreateView loads the repeat label and value arrays first because
 * bindEventCursor turns the rule into a label through them, then binds the event and runs
 * onEventLoaded.
 */
package com.evmerel.calendar.infos;

import app.util.TimeZoneUtils;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.R;
import app.util.DrawableUtils;

import java.util.ArrayList;

public class OtherInfoFragment extends BaseInfoFragment {
    private TextView descriptionView;
    private LinearLayout descriptionLayout;
    /**
     * Parallel lists from resources, where the label at an index describes the value at the same
     * index in repeatValues.
     */
    private ArrayList<String> repeatLabels;
    private ArrayList<String> repeatValues;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_info_other, null);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.description_layout);
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        descriptionView.setTextIsSelectable(true);
        repeatLabels = DrawableUtils.getStringArrayList(eventActivity.getResources(), R.array.custom_event_repeats);
        repeatValues = DrawableUtils.getStringArrayList(eventActivity.getResources(), R.array.custom_event_repeats_values);
        bindEventCursor(eventActivity.eventCursor);
        onEventLoaded(eventActivity.calendarCursor, eventActivity.eventCursor);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) eventActivity.getApplicationContext()).getAnalytics().getTracker().trackPage("OtherInfoFragment");
    }

    public void bindEventCursor(Cursor cursor) {
        if (cursor == null) return;

        String name = cursor.getString(1);
        if (name == null || name.length() == 0) {
            name = getString(R.string.no_title_label);
        }

        eventActivity.allDay = cursor.getInt(3) != 0;
        eventActivity.syncId = cursor.getString(6);
        // The description here is column 8 alone, with no source line appended.
        String description = cursor.getString(8);
        eventActivity.rrule = cursor.getString(2);
        cursor.getLong(5);
        String rRule = cursor.getString(7);
        String eventTimeZone = cursor.getString(26);
        cursor.getInt(22);
        cursor.getInt(23);

        setTextById(R.id.title, name);
        // Uses formatEventRange, which takes no reminder flag, and stores the result on
        // eventActivity.
        eventActivity.displayedDateTime = Utils.formatEventRange(eventActivity.startMillis,
                eventActivity.endMillis,
                System.currentTimeMillis(),
                rRule,
                eventTimeZone,
                TimeZoneUtils.getTimeZone(eventActivity, eventActivity.timeZoneUpdater),
                eventActivity.allDay, eventActivity);
        // The repeat text is the label matching rrule, or null when rrule is empty or has no
        // usable match; if rrule equals the third repeat value, the third label is used.
        eventActivity.repeatString = setReminderText(eventActivity.rrule);
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }
    }

    @Override
    public void onEventLoaded(Cursor calendarCursor, Cursor attendeesCursor) {
        eventActivity.accountName = "";
        // With a null cursor the only change is the emptied accountName.
        if (calendarCursor == null || attendeesCursor == null) {
        } else {
            calendarCursor.moveToFirst();
            String accountName = calendarCursor.getString(2);
            eventActivity.accountName = (accountName == null ? "" : accountName);

            eventActivity.organizer = attendeesCursor.getString(13);
            eventActivity.isOrganizer = eventActivity.accountName.equalsIgnoreCase(eventActivity.organizer);
            eventActivity.canModifyCalendar = attendeesCursor.getInt(10) >= 500;
            eventActivity.canModifyEvent = eventActivity.canModifyCalendar && eventActivity.isOrganizer &&
                    !TextUtils.equals(eventActivity.accountName, "Birthday");
        }
    }

    // Maps a repeat value to its display label; index 0 yields no label
    private String setReminderText(String location) {
        // A value missing from repeatValues gives index -1 and returns null, as does an index
        // beyond the label list.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String username = location;
        int index = repeatValues.indexOf(username);
        if (index > 0 && index < repeatLabels.size()) {
            return repeatLabels.get(index);
        } else {
            return null;
        }
    }

    /**
     * Sends the event name to the analytics tracker under this fragment's name.
     */
    @Override
    public void logEvent(String event) {
        ((CalendarApplication) eventActivity.getApplicationContext()).getAnalytics().getTracker().trackEvent("OtherInfoFragment", event, "");
    }
}
