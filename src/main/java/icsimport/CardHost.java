/*
 * Reads a calendar file into EventRow values when the fragment is created, builds the page and its
 * child list when the view is created, and writes the chosen rows when the import button is
 * tapped. eventRows and selectedRows are public fields, and IcsEventInfoFragment works on them as
 * the list. Reading happens in onCreate so the rows exist before the list is attached. Each row is
 * stored as Events columns by toValues, then turned into a CalendarEventModel by toModel just
 * before one batch write. The batch callback reports the outcome and finishes the activity.
 */
package icsimport;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.ics.IcsEventInfoFragment;
import com.torviria.widget.toolbar.VToolbar;

import app.util.CalLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimeZone;

import icsmodel.EventRow;
import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;

/**
 * The calendar-file import page: reads the events of the file the "uri" argument names, lists them
 * in IcsEventInfoFragment with every row selected, and saves the selected rows into the local
 * calendar (id 1, as the app's other importers) through the bottom menu's first item.
 */
public class CardHost extends Fragment {
    /** The selected rows by list position; IcsEventInfoFragment keeps it. */
    public final SparseArray<EventRow> selectedRows = new SparseArray<>();
    /**
     * This list is never null; it stays empty when there is no "uri" argument or the file cannot
     * be read.
     */
    public ArrayList<EventRow> eventRows = new ArrayList<>();
    /** No card is highlighted. */
    public int highlightIndex = -1;
    /**
     * Null until onCreateView has run.
     */
    public BottomMenu bottomMenu;
    private VToolbar toolbar;

    public VToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getArguments() == null ? null : getArguments().getParcelable("uri");
        if (uri != null) {
            // The rows are read again each time the fragment is created; savedInstanceState plays
            // no part.
            eventRows = readRows(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ics_card_host, container, false);
        toolbar = root.findViewById(R.id.ics_toolbar);
        bottomMenu = root.findViewById(R.id.ics_bottom_menu);
        root.findViewById(R.id.ics_import_button).setOnClickListener(v -> importSelected());
        // The page is still built when no rows were read, so the user sees the empty list after
        // the notice.
        if (eventRows.isEmpty()) {
            Toast.makeText(requireContext(), R.string.ics_import_empty, Toast.LENGTH_SHORT).show();
        }
        // After the page is recreated, the child manager already holds the restored list;
        // replacing it would lose that list's state.
        if (getChildFragmentManager().findFragmentById(R.id.ics_list_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.ics_list_container, new IcsEventInfoFragment()).commit();
        }
        return root;
    }

    private ArrayList<EventRow> readRows(Uri uri) {
        ArrayList<EventRow> rows = new ArrayList<>();
        // try-with-resources closes the stream on every path, including a parse failure.
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            Calendar calendar = new CalendarBuilder().build(in);
            // Only VEVENT components are read; other component types in the file are skipped.
            for (Object component : calendar.getComponents(Component.VEVENT)) {
                VEvent event = (VEvent) component;
                // An event without a start has no place in the calendar.
                if (event.getStartDate() != null) {
                    rows.add(new EventRow(toValues(event)));
                }
            }
        } catch (IOException | ParserException | RuntimeException e) {
            // A failure inside the loop keeps the rows read before it, so the page may list part
            // of the file.
            CalLog.error("CardHost", "readRows failed: " + uri, e);
        }
        return rows;
    }

    /**
     * The event's Events columns. A date without a time makes an all-day event in UTC; a time
     * keeps its zone, or the device's when it has none. Without an end the DURATION is kept.
     */
    static ContentValues toValues(VEvent event) {
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, event.getSummary() == null ? null : event.getSummary().getValue());
        values.put(Events.DESCRIPTION, event.getDescription() == null ? null : event.getDescription().getValue());
        values.put(Events.EVENT_LOCATION, event.getLocation() == null ? null : event.getLocation().getValue());
        DtStart start = event.getStartDate();
        // A start given as a date alone is not a DateTime, which is what marks the event as
        // all-day.
        boolean allDay = !(start.getDate() instanceof DateTime);
        values.put(Events.ALL_DAY, allDay ? 1 : 0);
        values.put(Events.DTSTART, start.getDate().getTime());
        // The zone is UTC for an all-day or UTC-flagged start; otherwise the start's own zone id
        // is used; a floating time with no zone takes the device zone.
        values.put(Events.EVENT_TIMEZONE, allDay || start.isUtc() ? "UTC"
                : start.getTimeZone() != null ? start.getTimeZone().getID() : TimeZone.getDefault().getID());
        // Passing false stops ical4j from working out an end from DURATION, so DTEND is set only
        // when the file wrote one.
        DtEnd end = event.getEndDate(false);
        if (end != null) {
            values.put(Events.DTEND, end.getDate().getTime());
        } else if (event.getDuration() != null) {
            values.put(Events.DURATION, event.getDuration().getValue());
        }
        // The rule text is copied as written, without checking.
        Property rrule = event.getProperty(Property.RRULE);
        if (rrule != null) {
            values.put(Events.RRULE, rrule.getValue());
        }
        return values;
    }

    static CalendarEventModel toModel(ContentValues values) {
        CalendarEventModel model = new CalendarEventModel();
        // Every import goes into calendar 1, whichever calendar the user uses.
        model.mCalendarId = 1L;
        model.mTitle = values.getAsString(Events.TITLE);
        model.mDescription = values.getAsString(Events.DESCRIPTION);
        model.mLocation = values.getAsString(Events.EVENT_LOCATION);
        // Comparing through Integer.valueOf also handles a missing ALL_DAY as not all-day.
        model.mAllDay = Integer.valueOf(1).equals(values.getAsInteger(Events.ALL_DAY));
        model.mTimezone = values.getAsString(Events.EVENT_TIMEZONE);
        model.mRrule = values.getAsString(Events.RRULE);
        // The unboxing is safe here because readRows keeps only events that have a start.
        model.mStart = values.getAsLong(Events.DTSTART);
        Long end = values.getAsLong(Events.DTEND);
        String duration = values.getAsString(Events.DURATION);
        // The end comes from DTEND if present, else from start plus the parsed DURATION, else
        // equals the start, which gives a zero-length event.
        model.mEnd = end != null ? end
                : duration != null ? model.mStart + EventOperationBuilder.parseDuration(duration) : model.mStart;
        return model;
    }

    private void importSelected() {
        ArrayList<CalendarEventModel> models = new ArrayList<>();
        // SparseArray values come in ascending key order, so the models follow list position, not
        // the order in which rows were ticked.
        for (int i = 0; i < selectedRows.size(); i++) {
            models.add(toModel(selectedRows.valueAt(i).values));
        }
        // The activity is captured now so the later callback does not call requireActivity, which
        // throws once the fragment has been detached.
        FragmentActivity activity = requireActivity();
        AsyncQueryServiceHelper.BatchOperation batch = new AsyncQueryServiceHelper.BatchOperation();
        batch.callback = () -> {
            // A null errorMessage on the batch counts as success. The application context keeps
            // the toast visible after finish.
            Toast.makeText(activity.getApplicationContext(), batch.errorMessage == null
                    ? R.string.ics_import_done : R.string.ics_import_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
        };
        new EventOperationBuilder(activity).executeBatch(models, EventOperationBuilder.MODIFY_ALL, batch);
    }
}
