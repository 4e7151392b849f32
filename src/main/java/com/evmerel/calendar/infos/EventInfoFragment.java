/*
 * Shows the details screen for one calendar event, reading the cursors and fields held by the
 * hosting eventActivity rather than loading data itself. onCreateView inflates the layout and then
 * runs three steps in order: onEventLoaded fills the account and color section, bindEventCursor
 * fills the title, time, repeat, location, description and custom-app button, and saveReminders
 * wires the organizer and attendee rows. Later input arrives through callbacks: onDataChanged
 * fills the attendee summary, onLocationInfo asks the location presenter for a static map that
 * comes back in showStaticMap, and onActivityResult applies a color chosen in the color screen.
 * Several steps write derived values such as allDay, rrule, colorId and the edit permissions back
 * onto eventActivity.
 */
package com.evmerel.calendar.infos;

import com.evmerel.calendar.Utils;
import app.util.TimeZoneUtils;
import app.util.ColorUtils;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.evmerel.calendar.color.ColorRoundView;
import com.evmerel.calendar.event.AttendeesInfoActivity;
import com.evmerel.calendar.event.color.EventColorActivity;
import com.evmerel.calendar.event.repeat.RepeatUtils;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.location.LocationCallback;
import com.evmerel.calendar.location.LocationPresenter;
import app.util.AppUtils;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.StaticMapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

public class EventInfoFragment extends BaseInfoFragment implements LocationCallback.Listener {
    /**
     * Created in onCreate, before any view exists, and used for the location tap handler and
     * static map requests.
     */
    private LocationPresenter locationPresenter;
    private ViewGroup attendeesLayout, attendeesRow, organizerRow;
    private TextView locationView, descriptionView, organizerName, attendeesNum, attendeesInfoSummary;
    private LinearLayout descriptionLayout;
    private View noteLayout;
    /**
     * Assigned only once showStaticMap receives a non-empty URL, so it can still be null when the
     * view is destroyed.
     */
    private WebView mapWebView;
    private View colorTypeGroup, colorTypeDivider;
    private ColorRoundView colorRound;
    private TextView colorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's LocationCallback.Listener methods;
        // init ties it to the hosting activity.
        locationPresenter = new LocationPresenter(this);
        locationPresenter.init(eventActivity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_info_agenda, null);
        noteLayout = rootView.findViewById(R.id.note_layout);
        locationView = (TextView) rootView.findViewById(R.id.location_view);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.description_layout);
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        descriptionView.setTextIsSelectable(true);
        colorTypeGroup = rootView.findViewById(R.id.color_type_group);
        colorRound = (ColorRoundView) rootView.findViewById(R.id.color_round);
        colorType = (TextView) rootView.findViewById(R.id.color_type);
        colorTypeDivider = rootView.findViewById(R.id.color_type_divider);
        // Opens the color picker with the current colorId; request code 1003 is the one
        // onActivityResult matches to apply the chosen color.
        colorTypeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(eventActivity, EventColorActivity.class);
                intent.putExtra("create_event", false);
                intent.putExtra("color_id", eventActivity.colorId);
                startActivityForResult(intent, 1003);
            }
        });
        // The event cursor is passed as the second cursor, so onEventLoaded reads columns 13, 10
        // and 27 from the event row.
        onEventLoaded(eventActivity.calendarCursor, eventActivity.eventCursor);
        bindEventCursor(eventActivity.eventCursor);
        // Finds the attendee views and attaches the organizer and attendee row handlers;
        // onDataChanged uses attendeesLayout and the text views found here, so it needs this to
        // have run first.
        saveReminders();
        return rootView;
    }

    @Override
    public void onResume() {
        // Reports a page view under this fragment's name to the app's analytics tracker each time
        // the fragment resumes.
        super.onResume();
        ((CalendarApplication) eventActivity.getApplicationContext()).getAnalytics().getTracker().trackPage("EventInfoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map WebView along with the view hierarchy when a map was loaded.
        if (mapWebView != null) {
            mapWebView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the event row by fixed column indexes, stores derived values on eventActivity and
     * fills the views. The cursor must already sit on the event row because no move is made here,
     * and a null cursor leaves the screen unchanged.
     */
    public void bindEventCursor(Cursor cursor) {
        if (cursor == null) return;

        String name = cursor.getString(1);
        if (name == null || name.length() == 0) {
            name = getString(R.string.no_title_label);
        }

        eventActivity.allDay = cursor.getInt(3) != 0;
        eventActivity.syncId = cursor.getString(6);
        String reminders = cursor.getString(9);
        // Guarded by the column count so a cursor with 29 or fewer columns gives null instead of
        // an out-of-range read.
        String description = cursor.getColumnCount() > 29 ?
                cursor.getString(29) : null;
        // Column 29 is checked as a package name and column 8 is the text shown; for example,
        // column 8 "Bring slides" with a package whose app name is found becomes "Bring slides", a
        // newline and the agenda_source line.
        description = appendAgendaSource(description, cursor.getString(8));
        eventActivity.rrule = cursor.getString(2);
        String rRule = cursor.getString(7);
        String eventTimeZone = cursor.getString(26);
        // A value of 2 in column 22 marks the event read-only for the repeat text, and -1 in
        // column 28 is passed to formatEventTime as isRemind.
        boolean isReadOnly = cursor.getInt(22) == 2;
        boolean isRemind = cursor.getInt(28) == -1;
        int isBirthday = cursor.getInt(23);
        String customAppPackage = cursor.getString(17);
        String customAppUri = cursor.getString(18);
        // Any non-zero value in column 23 adds the BirthDay string to the title, so "Team" becomes
        // "Team " followed by that string.
        if (isBirthday != 0) {
            String birthday = getString(R.string.BirthDay);
            String unKnow = getString(R.string.unKnow);
            if (TextUtils.isEmpty(name)) {
                name = unKnow + " " + birthday;
            } else {
                name = name + " " + birthday;
            }
        }
        setTextById(R.id.title, name);
        // The formatted time is stored on eventActivity rather than set on a view here; it uses
        // the event's own time zone from column 26 and the device zone from TimeZoneUtils.
        eventActivity.displayedDateTime = Utils.formatEventTime(eventActivity.startMillis,
                eventActivity.endMillis,
                System.currentTimeMillis(),
                rRule,
                eventTimeZone,
                TimeZoneUtils.getTimeZone(eventActivity, eventActivity.timeZoneUpdater),
                eventActivity.allDay, eventActivity, isRemind);
        eventActivity.repeatString = RepeatUtils.getRepeatString(eventActivity,
                eventActivity.rrule,
                eventActivity.startMillis,
                rRule,
                isReadOnly);
        // Column 9 is shown in locationView by setReminderText, which hides that view for null or
        // blank text.
        setReminderText(reminders);
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }

        // The button appears only when both columns are non-empty and the package can handle the
        // intent.
        updateCustomAppButton(customAppPackage, customAppUri);
    }

    // Appends the name of the app that created the event, except for this app, the assistant and notes
    private String appendAgendaSource(String extNotes, String notes) {
        // If the app name lookup comes back empty, notes is returned unchanged; otherwise the
        // source line is used alone for empty notes or appended after a newline.
        if (!TextUtils.isEmpty(extNotes) && !extNotes.equals(eventActivity.getPackageName()) &&
                !extNotes.equals("com.vivo.assistant") && !extNotes.equals("com.android.notes")) {
            String source = AppUtils.getAppName(eventActivity, extNotes);
            if (!TextUtils.isEmpty(source)) {
                source = eventActivity.getString(R.string.agenda_source, source);
                if (TextUtils.isEmpty(notes)) {
                    notes = source;
                } else {
                    notes = notes + "\n" + source;
                }
            }
        }
        return notes;
    }

    /**
     * Each guard returns early and leaves the launch container at its layout visibility: a missing
     * package or URI, no button view, no package manager, a package that is not installed, or no
     * activity in that package that resolves the intent.
     */
    private void updateCustomAppButton(String customAppPackage, String customAppUri) {
        if (TextUtils.isEmpty(customAppPackage) || TextUtils.isEmpty(customAppUri)) {
            return;
        }

        Button launchCustomAppButton = (Button) rootView.findViewById(R.id.launch_custom_app_button);
        if (launchCustomAppButton == null) {
            return;
        }

        PackageManager pm = eventActivity.getPackageManager();
        if (pm == null) {
            LogUtil.warn("EventInfoFragment", "updateCustomAppButton getPackageManager return null");
            return;
        }

        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(customAppPackage, 0);
            if (applicationInfo == null) {
                LogUtil.warn("EventInfoFragment", "updateCustomAppButton getApplicationInfo return null");
                return;
            }
        } catch (PackageManager.NameNotFoundException ne) {
            LogUtil.warn("EventInfoFragment", "updateCustomAppButton getApplicationInfo not found");
            return;
        }

        // The intent targets the event's content URI, is limited to the custom package, and
        // carries the custom URI and the start time of the instance being shown.
        final Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventActivity.eventId);
        final Intent intent = new Intent("android.provider.calendar.action.HANDLE_CUSTOM_EVENT", uri);
        intent.setPackage(customAppPackage);
        intent.putExtra("customAppUri", customAppUri);
        intent.putExtra("beginTime", eventActivity.startMillis);

        // Resolving before the button is shown means a package without a matching activity never
        // gets a visible button.
        if (pm.resolveActivity(intent, 0) == null) {
            LogUtil.warn("EventInfoFragment", "updateCustomAppButton getApplicationInfo has no taker for the intent");
            return;
        }

        launchCustomAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    // If the activity can no longer be found at tap time, the container is hidden
                    // instead of the exception escaping.
                    setVisibilityById(R.id.launch_custom_app_container, View.GONE);
                }
            }
        });

        setVisibilityById(R.id.launch_custom_app_container, View.VISIBLE);
        // The optional calendar_imgUrl query parameter of the custom URI is loaded into
        // agenda_image through Glide with the StaticMapUtils transform; an exception thrown while
        // setting this up is printed and the button stays visible.
        try {
            String link = Uri.parse(customAppUri).getQueryParameter("calendar_imgUrl");
            LogUtil.debug("EventInfoFragment", (Object) ("calendar_imgUrl: " + link));
            if (!TextUtils.isEmpty(link)) {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.agenda_image);
                Glide.with(this).load(link).transform(new BitmapTransformation[]{new StaticMapUtils(getActivity().getApplicationContext())}).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the account-dependent views and stores the account, organizer and permission values on
     * eventActivity. When either cursor is null, the account title is hidden and accountName stays
     * empty. calendarCursor is moved to its first row here, while attendeesCursor is read at its
     * current position.
     */
    @Override
    public void onEventLoaded(Cursor calendarCursor, Cursor attendeesCursor) {
        int color = 0;

        eventActivity.accountName = "";
        if (calendarCursor == null || attendeesCursor == null) {
            setVisibilityById(R.id.account_title, View.GONE);
        } else {
            calendarCursor.moveToFirst();
            String accountName = calendarCursor.getString(2);
            String accountType = calendarCursor.getString(4);
            String calendarType = calendarCursor.getString(1);
            color = ColorUtils.getDisplayColor(calendarCursor.getInt(6));
            eventActivity.colorId = calendarCursor.getLong(0);
            eventActivity.accountName = (accountName == null ? "" : accountName);

            eventActivity.organizer = attendeesCursor.getString(13);
            // isOrganizer ignores case, so account "acct" matches organizer "ACCT"; with column 10
            // at 700 that gives canModifyCalendar, and canModifyEvent also holds unless the
            // account name is "Birthday".
            eventActivity.isOrganizer = eventActivity.accountName.equalsIgnoreCase(eventActivity.organizer);
            eventActivity.canModifyCalendar = attendeesCursor.getInt(10) >= 500;
            eventActivity.canModifyEvent = eventActivity.canModifyCalendar && eventActivity.isOrganizer &&
                    !TextUtils.equals(eventActivity.accountName, "Birthday");

            String originalId = attendeesCursor.getString(27);
            int noteId = 0;
            // An empty column 27 keeps noteId at 0, which turns the note link off below.
            if (!TextUtils.isEmpty(originalId)) {
                noteId = Integer.valueOf(originalId);
            }
            // Events created from a note link back to that note
            if (TextUtils.equals(accountName, "bbknotes") && noteId > 0) {
                // Copied to an effectively final local so the click listener can capture it.
                int finalNoteId = noteId;
                setTextById(R.id.note_link,
                        String.format(getResources().getString(R.string.event_info_check_link), AppUtils.getAppName(eventActivity, "com.android.notes")));
                noteLayout.setVisibility(View.VISIBLE);
                noteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the note editor in a fresh task with the note id in the "id"
                        // extra; a failed launch is logged and ignored.
                        Intent intentNote = new Intent();
                        intentNote.setClassName("com.android.notes", "com.android.notes.EditWidget");
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", finalNoteId);
                        intentNote.setAction("WIDGET_VIEW_NOTE");
                        intentNote.putExtras(bundle);
                        intentNote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentNote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            startActivity(intentNote);
                        } catch (Exception e) {
                            LogUtil.error("EventInfoFragment", "start notes.EditWidget failed");
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                noteLayout.setVisibility(View.GONE);
            }

            // The color row is shown only for these two account type and name pairs; for the
            // "Local calendar" type the localized local_event_name label replaces the raw type
            // name.
            if (TextUtils.equals(accountType, "Local account") && TextUtils.equals(accountName, "Local account")) {
                colorTypeGroup.setVisibility(View.VISIBLE);
                colorRound.setCircleColor(color);
                if (calendarType.equals("Local calendar")) {
                    colorType.setText(eventActivity.getResources().getString(R.string.local_event_name));
                } else {
                    colorType.setText(calendarType);
                }
                colorTypeDivider.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(accountType, "Vivo custom") && TextUtils.equals(accountName, "Local account")) {
                colorTypeGroup.setVisibility(View.VISIBLE);
                colorRound.setCircleColor(color);
                colorType.setText(calendarType);
                colorTypeDivider.setVisibility(View.VISIBLE);
            } else {
                colorTypeGroup.setVisibility(View.GONE);
                colorTypeDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocationLoaded(int requestId, LocationInfo info) {
    }

    @Override
    public void onLocationLoadedWithAddress(int requestId, String address, LocationInfo info) {

    }

    @Override
    public void onLocationListLoaded(int searchId, ArrayList<LocationInfo> listInfo) {
    }

    @Override
    public void onLocationListUpdated(int searchId, ArrayList<LocationInfo> listInfo) {
    }

    /**
     * A null location shows no map; otherwise a map sized by the agenda_map dimensions and a
     * density integer is requested, and the result arrives in showStaticMap.
     */
    @Override
    public void onLocationInfo(LocationInfo locationInfo) {
        if (locationInfo != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.agenda_map_width);
            int height = getResources().getDimensionPixelSize(R.dimen.agenda_map_height);
            int custom_desity = getResources().getInteger(R.integer.custheme_density);
            locationPresenter.requestStaticMap(locationInfo, width, height, custom_desity);
        }
    }

    private void saveReminders() {
        attendeesLayout = (ViewGroup) rootView.findViewById(R.id.attendees_layout);
        organizerName = (TextView) rootView.findViewById(R.id.organizer_name);
        attendeesNum = (TextView) rootView.findViewById(R.id.attendees_num);
        attendeesInfoSummary = (TextView) rootView.findViewById(R.id.attendees_info_summary);

        organizerRow = (ViewGroup) rootView.findViewById(R.id.organizer_row);
        // Reads eventActivity's organizer fields at tap time, so values set after binding are
        // used.
        organizerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openContactCard(eventActivity, eventActivity.organizerDisplayName, eventActivity.organizer);
            }
        });

        attendeesRow = (ViewGroup) rootView.findViewById(R.id.attendees_row);
        // The attendee screen gets the event id, the viewer-is-attendee flag and the organizer
        // email as they are at tap time.
        attendeesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        eventActivity,
                        AttendeesInfoActivity.class);
                intent.putExtra("eventId", eventActivity.eventId);
                intent.putExtra("viewerIsAttendee",
                        eventActivity.viewerIsAttendee);
                intent.putExtra("eventOrganizerEmail", eventActivity.organizer);
                startActivity(intent);
            }
        });
    }

    /**
     * Gets counts for four response groups; a total of zero or less hides the attendee block. For
     * example, 2, 0, 1, 0 shows a total of 3 and two lines, yes then maybe.
     */
    @Override
    public void onDataChanged(String organizationName,
                              int yesResponse,
                              int noResponse,
                              int maybeResponse,
                              int noResponse2) {
        int attendeesAmount = yesResponse + noResponse + maybeResponse + noResponse2;
        if (attendeesAmount <= 0) {
            attendeesLayout.setVisibility(View.GONE);
        } else {
            attendeesLayout.setVisibility(View.VISIBLE);
            // An empty organizer name leaves whatever text the view already had.
            if (!TextUtils.isEmpty(organizationName)) {
                organizerName.setText(organizationName);
            }
            attendeesNum.setText(String.valueOf(attendeesAmount));

            StringBuilder summary = new StringBuilder();
            Resources res = eventActivity.getResources();
            if (yesResponse > 0) {
                appendLine(summary,
                        res.getQuantityString(R.plurals.event_info_response_yes_summary,
                                yesResponse, yesResponse));
            }
            if (noResponse > 0) {
                appendLine(summary,
                        res.getQuantityString(R.plurals.event_info_response_no_summary,
                                noResponse, noResponse));
            }
            if (maybeResponse > 0) {
                appendLine(summary, res.getQuantityString(
                        R.plurals.event_info_response_maybe_summary,
                        maybeResponse, maybeResponse));
            }
            if (noResponse2 > 0) {
                appendLine(summary, res.getQuantityString(
                        R.plurals.event_info_response_none_summary,
                        noResponse2, noResponse2));
            }
            attendeesInfoSummary.setText(summary);
        }

        // The reminder group is disabled whenever the viewer is an attendee, whatever the counts.
        if (eventActivity.viewerIsAttendee) {
            remindersValueGroup.setEnabled(false);
        } else {
            remindersValueGroup.setEnabled(true);
        }
    }

    /**
     * Adds a newline only between entries, so the summary never starts or ends with one.
     */
    private void appendLine(StringBuilder summary, String appendLine) {
        if (summary.length() > 0) {
            summary.append("\n");
        }
        summary.append(appendLine);
    }

    /**
     * Shows the text in locationView and makes a tap open the location through the presenter; null
     * or blank text hides the view instead.
     */
    private void setReminderText(String reminder) {
        if (reminder == null || reminder.trim().length() == 0) {
            locationView.setVisibility(View.GONE);
        } else {
            if (locationView != null) {
                locationView.setText(reminder);
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        locationPresenter.showLocation(eventActivity, locationView);
                    }
                });
            }
        }
    }

    /**
     * An empty URL leaves the map area unchanged. Otherwise the map block is shown, taps on its
     * mask reuse locationView's click handler, and the URL is loaded with JavaScript, file access
     * and zoom off, a wide viewport and a 100 percent initial scale.
     */
    @Override
    public void showStaticMap(int requestId, String url) {
        LogUtil.debug("EventInfoFragment", (Object) ("onStaticMap: " + url));
        if (TextUtils.isEmpty(url)) {
            return;
        }

        rootView.findViewById(R.id.agenda_map_lay).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.agenda_map_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationView.callOnClick();
            }
        });
        mapWebView = (WebView) rootView.findViewById(R.id.agenda_map_image);
        WebSettings settings = mapWebView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        mapWebView.setInitialScale(100);
        mapWebView.loadUrl(url);
        mapWebView.setVisibility(View.VISIBLE);

    }

    /**
     * Sends the event name to the analytics tracker with this fragment's name as the first
     * argument and an empty last one.
     */
    @Override
    public void logEvent(String event) {
        ((CalendarApplication) eventActivity.getApplicationContext()).getAnalytics().getTracker().trackEvent("EventInfoFragment", event, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the color picker's request code with returned data changes the color; a missing
        // color_id extra falls back to 1.
        if (requestCode == 1003 && data != null) {
            long colorId = data.getLongExtra("color_id", 1L);
            eventActivity.setColorId(colorId);
        }
    }
}
