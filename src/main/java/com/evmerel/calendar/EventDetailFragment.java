package com.evmerel.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.calendar.info.AnniversaryInfoFragment;
import app.calendar.info.BirthdayInfoFragment;
import app.calendar.info.DaysmatterInfoFragment;
import app.calendar.info.EventInfoFragment;
import app.calendar.info.OtherInfoFragment;
import app.calendar.info.ReminderBaseFragment;
import app.controller.BasePermissionFragment;
import app.util.AccountUriBuilder;
import app.util.EventShareUtil;

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.event.EventOperationBuilder;

/**
 * The details of one event: loads the event's row, its calendar, its reminders, its attendees and
 * the calendars of the device, then shows the card that fits the calendar's owner (birthday,
 * anniversary, days-matter, others or a plain event) in tab_container. The event comes from the
 * arguments (eventId, startMillis, endMillis) or from the host's VIEW intent (an events URI with
 * beginTime and endTime).
 */
public class EventDetailFragment extends BasePermissionFragment {
    /**
     * The event's row, read by position by the cards: 13 organizer, 10 access level, 22 lunar
     * state (2 lunar), 24 and 25 the lunar month and day, 27 the note id, 28 the event state (-1 no
     * alarm), 29 the meeting source text, 30 the status (2 canceled), 32 the meeting title that
     * replaces 29, 33 the birthday's lunar style (1 no year), 34 the packages of the apps that added it.
     */
    public static final String[] EVENT_PROJECTION = {"_id", "title", "rrule", "allDay", "calendar_id", "dtstart",
            "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level", "calendar_color",
            "eventColor", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage",
            "customAppUri", "dtend", "duration", "original_sync_id", "BirthdayState", "Bir_phoneid",
            "BirthLunarLeapMonth", "BirthFebaddDays", "eventEndTimezone", "sync_data9", "GDeventstate", "sync_data10",
            "eventStatus", "lastDate", "sync_data7", "sync_data6", "vivo_insert"};
    /**
     * A calendar's row: 0 id, 1 display name, 2 owner account, 4 account name, 5 account type, 6 colour.
     */
    public static final String[] CALENDAR_PROJECTION = {"_id", "calendar_displayName", "ownerAccount",
            "canOrganizerRespond", "account_name", "account_type", "calendar_color"};
    private static final int TOKEN_EVENT = 1;
    private static final int TOKEN_CALENDAR = 2;
    private static final int TOKEN_ALL_CALENDARS = 4;
    private static final int TOKEN_FAVORITE = 8;
    private static final int TOKEN_REMINDERS = 16;
    private static final int TOKEN_ATTENDEES = 32;
    /**
     * Every query done; showInfoFragment waits for it.
     */
    protected static final int QUERY_COMPLETE = 511;

    protected Context context;
    protected boolean toolbarInitialized;
    protected FrameLayout tabContainer;
    protected ReminderBaseFragment infoFragment;
    protected int queryStatus;
    /** The event's calendar. */
    public Cursor eventCursor;
    /** The event's own row. */
    public Cursor reminderCursor;
    /** All calendars of the device. */
    public Cursor calendarsCursor;
    /** The event's reminders: 1 minutes, 2 method. */
    public Cursor remindersCursor;
    /** The event's attendees: 1 name, 2 email, 3 relationship, 4 status. */
    public Cursor attendeesCursor;
    /** The guests (all but the organizer) by their answer, indexed by attendee status. */
    public final int[] attendeeAnswers = new int[5];
    public Uri eventUri;
    public final StringBuilder detailBuilder = new StringBuilder();

    public long eventId;
    public long startMillis;
    public long endMillis;
    public long originalStartMillis;
    public long referenceMillis;
    public long colorId;
    public boolean allDay;
    public boolean hasAlarm;
    public boolean readOnly;
    public boolean editable;
    public boolean isReadOnly;
    public boolean isOwner;
    public boolean isOrganizer;
    public boolean isSelfOrganizer;
    public boolean ownerEditable;
    public boolean canModifyCalendar;
    public boolean canModifyEvent;
    public boolean canShare;
    public boolean hasMatchingCalendar;
    public boolean viewerIsAttendee;
    public boolean fromAssistant;
    public boolean isAssistantSource;
    public boolean isFold;
    public boolean mainSplitRightShow;
    public boolean reminderDirty;
    public boolean favorite;
    public int maxReminderNum = 5;
    public int alertType;
    public Integer customReminder;
    public String title;
    public String rrule;
    public String syncId;
    public String eventDuration;
    public String extraInfo;
    public String organizer;
    public String organizerName;
    public String organizerEmail;
    public String ownerAccount;
    public String calendarOwner = "";
    public String calendarOwnerAccount = "";
    public String calendarAccount = "";
    public String calendarType = "";
    public String calendarTimeZone;
    public String accountName;
    public String accountType = "";
    public String typeKey;
    public String typeLabel;
    public String source = "";
    public String sourceTag;
    public String timeText;
    public String timeRangeText;
    public String repeatText;

    private QueryHandler queryHandler;
    private int queryGeneration;
    private final EventShareUtil shareUtil = new EventShareUtil();
    private View scrollView;
    private View loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (args != null && args.containsKey("eventId")) {
            eventId = args.getLong("eventId");
            startMillis = args.getLong("startMillis");
            endMillis = args.getLong("endMillis");
            sourceTag = args.getString("from_tag");
        } else if (intent != null && intent.getData() != null) {
            eventId = ContentUris.parseId(intent.getData());
            startMillis = intent.getLongExtra("beginTime", 0);
            endMillis = intent.getLongExtra("endTime", 0);
            sourceTag = intent.getStringExtra("from_tag");
        }
        originalStartMillis = startMillis;
        referenceMillis = startMillis;
        source = sourceTag == null ? "" : sourceTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.event_detail_fragment, container, false);
        toolbar = contentView.findViewById(R.id.toolbar);
        scrollView = contentView.findViewById(R.id.detail_scroll_view);
        loadingView = contentView.findViewById(R.id.loading_view);
        initToolbar();
        initContainer();
        setupGroup((ViewGroup) scrollView, null, null);
        startQuery();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareUtil.onDestroy(getActivity());
        closeCursors();
    }

    protected void initToolbar() {
        toolbarInitialized = true;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDetail();
            }
        });
    }

    protected void initContainer() {
        tabContainer = contentView.findViewById(R.id.tab_container);
    }

    /**
     * Shows the toolbar title and whether the page takes the whole screen; the base page has both.
     */
    protected void updateToolbar(boolean toolbarTitleVisible, boolean nonImmersive) {
        toolbar.setTitle(toolbarTitleVisible ? title : "");
    }

    /**
     * Works out, from the loaded calendars, what the menu offers: a calendar of the same owner as
     * the event's lets it be kept as a favourite and shared; an event of a calendar that may be
     * written (access level 500 or more) can be edited and deleted.
     */
    protected void refreshMenu() {
        if (calendarsCursor != null && calendarsCursor.moveToFirst()) {
            do {
                String owner = calendarsCursor.getString(2);
                if (!TextUtils.isEmpty(calendarOwner) && TextUtils.equals(calendarOwner, owner)) {
                    hasMatchingCalendar = true;
                }
            } while (calendarsCursor.moveToNext());
        }
        canShare = reminderCursor != null;
        canModifyEvent = reminderCursor != null && reminderCursor.moveToFirst() && reminderCursor.getInt(10) >= 500;
        toolbar.clearMenu();
        if (hasMatchingCalendar || canModifyEvent) {
            toolbar.addMenuItem(3857, 0);
            toolbar.setMenuItemContentDescription(0, getString(R.string.favorites));
        }
        if (hasMatchingCalendar || canShare) {
            toolbar.addMenuItem(3868, 1);
            toolbar.setMenuItemContentDescription(1, getString(R.string.share));
        }
        if (canModifyEvent) {
            toolbar.addMenuItem(3874, 2);
            toolbar.setMenuItemContentDescription(2, getString(R.string.edit_label));
            toolbar.addMenuItem(R.drawable.menu_delete, 3);
            toolbar.setMenuItemContentDescription(3, getString(R.string.delete_label));
        }
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    toggleFavorite();
                } else if (item.getItemId() == 1) {
                    shareEvent(true);
                } else if (item.getItemId() == 2) {
                    CalendarController.getInstance(getActivity()).editEvent(eventId, startMillis, endMillis, 1);
                } else {
                    new DeleteEventHelper(getActivity(), getActivity(), false).prepareDelete(startMillis, endMillis, eventId, -1,
                            EventDetailFragment.this::exitDetail, false);
                }
                return true;
            }
        });
    }

    public void reload() {
        startQuery();
    }

    public void refreshDetail() {
        reload();
    }

    /**
     * Fills the page from the loaded cursors: the loading view goes, then the title, the menu and
     * the card.
     */
    protected void updateViews() {
        if (reminderCursor != null && reminderCursor.moveToFirst()) {
            title = reminderCursor.getString(1);
            rrule = reminderCursor.getString(2);
            allDay = reminderCursor.getInt(3) != 0;
            hasAlarm = reminderCursor.getInt(14) != 0;
            maxReminderNum = reminderCursor.getInt(15);
            organizer = reminderCursor.getString(13);
            organizerEmail = organizer;
        } else {
            exitDetail();
            return;
        }
        if (eventCursor != null && eventCursor.moveToFirst()) {
            String owner = eventCursor.getString(2);
            calendarOwner = owner == null ? "" : owner;
            calendarOwnerAccount = calendarOwner;
        }
        organizerName = organizer;
        viewerIsAttendee = false;
        Arrays.fill(attendeeAnswers, 0);
        while (attendeesCursor != null && attendeesCursor.moveToNext()) {
            String email = attendeesCursor.getString(2);
            if (attendeesCursor.getInt(3) == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                organizerName = TextUtils.isEmpty(attendeesCursor.getString(1)) ? email : attendeesCursor.getString(1);
            } else {
                attendeeAnswers[attendeesCursor.getInt(4)]++;
                viewerIsAttendee |= calendarOwner.equalsIgnoreCase(email);
            }
        }
        setLoadingState(false);
        updateToolbar(true, true);
        refreshMenu();
        showInfoFragment();
    }

    /**
     * Puts the card of the calendar's owner in tab_container, once every query is done; a card
     * already there is given the new cursors.
     */
    public void showInfoFragment() {
        if (queryStatus != QUERY_COMPLETE || !isAdded()) {
            return;
        }
        if (infoFragment != null && infoFragment.isAdded()) {
            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
            infoFragment.onReminderCursorLoaded(reminderCursor);
            infoFragment.updateTimeTickLabel();
            onInfoFragmentRefreshed();
            return;
        }
        if ("Birthday".equals(calendarOwner)) {
            infoFragment = new BirthdayInfoFragment(this);
        } else if ("Vivo Anniversary".equals(calendarOwner)) {
            infoFragment = new AnniversaryInfoFragment(this);
        } else if ("Vivo Days Matter".equals(calendarOwner)) {
            infoFragment = new DaysmatterInfoFragment(this);
        } else if ("Vivo Others".equals(calendarOwner)) {
            infoFragment = new OtherInfoFragment(this);
        } else {
            infoFragment = new EventInfoFragment(this);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.tab_container, infoFragment).commitAllowingStateLoss();
    }

    /**
     * Called after a card took new cursors.
     */
    protected void onInfoFragmentRefreshed() {
        refreshDisplay();
    }

    /**
     * Called once the card has its views and cursors: the card also takes the event's reminders,
     * and its organizer and guests' answers (invited or not answered, tentative, accepted, declined).
     */
    public void refreshDisplay() {
        if (infoFragment != null && remindersCursor != null) {
            remindersCursor.moveToPosition(-1);
            infoFragment.initReminders(remindersCursor);
        }
        if (infoFragment != null) {
            infoFragment.onEventUpdated(organizerName, attendeeAnswers[CalendarContract.Attendees.ATTENDEE_STATUS_NONE]
                    + attendeeAnswers[CalendarContract.Attendees.ATTENDEE_STATUS_INVITED], attendeeAnswers[CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE],
                    attendeeAnswers[CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED], attendeeAnswers[CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED]);
        }
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    public void setLoadingState(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setReminderDirty(boolean dirty) {
        reminderDirty = dirty;
    }

    public void setAlertType(int type) {
        alertType = type;
        if (infoFragment != null) {
            infoFragment.onAlertTypeChanged(type);
        }
    }

    /**
     * Gives the event the colour of the calendar colorId (of ownerAccount): the event moves into that
     * calendar.
     */
    public void applyEventColor(long colorId, String ownerAccount) {
        this.colorId = colorId;
        this.calendarOwnerAccount = ownerAccount;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, colorId);
        new CalendarQueryHandler(context).startUpdate(0, null, eventUri, values, null, null, 0L);
        refreshDisplay();
    }

    public void setCalendarVisible(boolean visible) {
        if (tabContainer != null) {
            tabContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks the event as a favourite, or no longer: the choice is kept in the event's "favorite"
     * extended property (one row per event).
     */
    protected void toggleFavorite() {
        favorite = !favorite;
        String[] selectArgs = {Long.toString(eventId), "favorite"};
        Uri extPropUri = AccountUriBuilder.appendLocalAccount(CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()).build();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(2);
        ops.add(ContentProviderOperation.newDelete(extPropUri).withSelection("event_id=? AND name=?", selectArgs).build());
        ops.add(ContentProviderOperation.newInsert(extPropUri).withValue("event_id", eventId).withValue("name", "favorite")
                .withValue("value", favorite ? "1" : "0").build());
        new CalendarQueryHandler(context).startBatch(0, null, CalendarContract.AUTHORITY, ops, 0L);
    }

    /**
     * Shares the event as a picture, as text or as an .ics file, as the user picks.
     */
    protected void shareEvent(boolean asText) {
        shareUtil.showShareDialog(getActivity(), new long[]{eventId}, source);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public View getAnchorView() {
        return toolbar;
    }

    public View getScrollView() {
        return scrollView;
    }

    /**
     * Leaves the details: back in the host's stack, or the host closes when the page is its own.
     */
    public void exitDetail() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void startQuery() {
        if (context == null) {
            return;
        }
        queryStatus = 0;
        queryGeneration++;
        closeCursors();
        setLoadingState(true);
        if (queryHandler == null) {
            queryHandler = new QueryHandler(this);
        }
        eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        queryHandler.startQuery(TOKEN_EVENT, queryGeneration, eventUri, EVENT_PROJECTION, null, null, null);
    }

    private void closeCursors() {
        for (Cursor cursor : new Cursor[]{eventCursor, reminderCursor, calendarsCursor, remindersCursor, attendeesCursor}) {
            if (cursor != null) {
                cursor.close();
            }
        }
        eventCursor = null;
        reminderCursor = null;
        calendarsCursor = null;
        remindersCursor = null;
        attendeesCursor = null;
    }

    /**
     * The event's row first, then its calendar, every calendar, its reminders, its attendees and
     * whether it is a favourite; a missing answer counts as done, so the page still shows.
     */
    private void onQueryComplete(int token, Cursor cursor) {
        if (!isAdded()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        switch (token) {
            case TOKEN_EVENT:
                reminderCursor = cursor;
                long calendarId = cursor != null && cursor.moveToFirst() ? cursor.getLong(4) : -1;
                queryHandler.startQuery(TOKEN_CALENDAR, queryGeneration, CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                        "_id=?", new String[]{Long.toString(calendarId)}, null);
                break;
            case TOKEN_CALENDAR:
                eventCursor = cursor;
                queryHandler.startQuery(TOKEN_ALL_CALENDARS, queryGeneration, CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                        null, null, null);
                break;
            case TOKEN_ALL_CALENDARS:
                calendarsCursor = cursor;
                queryHandler.startQuery(TOKEN_REMINDERS, queryGeneration, CalendarContract.Reminders.CONTENT_URI, EventOperationBuilder.REMINDERS_PROJECTION,
                        "event_id=?", new String[]{Long.toString(eventId)}, null);
                break;
            case TOKEN_REMINDERS:
                remindersCursor = cursor;
                queryHandler.startQuery(TOKEN_ATTENDEES, queryGeneration, CalendarContract.Attendees.CONTENT_URI, EventOperationBuilder.ATTENDEES_PROJECTION,
                        "event_id=?", new String[]{Long.toString(eventId)}, null);
                break;
            case TOKEN_ATTENDEES:
                attendeesCursor = cursor;
                queryHandler.startQuery(TOKEN_FAVORITE, queryGeneration, CalendarContract.ExtendedProperties.CONTENT_URI, new String[]{"value"},
                        "event_id=? AND name=?", new String[]{Long.toString(eventId), "favorite"}, null);
                break;
            default:
                favorite = cursor != null && cursor.moveToFirst() && "1".equals(cursor.getString(0));
                if (cursor != null) {
                    cursor.close();
                }
                queryStatus = QUERY_COMPLETE;
                updateViews();
                break;
        }
    }

    private static class QueryHandler extends AsyncQueryHandler {
        private final EventDetailFragment fragment;

        QueryHandler(EventDetailFragment fragment) {
            super(fragment.context.getContentResolver());
            this.fragment = fragment;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (!Integer.valueOf(fragment.queryGeneration).equals(cookie)) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            fragment.onQueryComplete(token, cursor);
        }
    }

    /**
     * The Julian day of the solar date of a lunar month and day (monthDay's 1-based month and day)
     * in the lunar year of millis; millis is read in UTC for all-day events. -1 when out of the
     * lunar table's range.
     */
    public static int getLunarStartJulianDay(Context context, long millis, int lunarMonth, int lunarDay, boolean allDay) {
        CalendarTime time = allDay ? new CalendarTime(CalendarTime.UTC_ID) : new CalendarTime();
        time.set(millis);
        CalendarManager manager = CalendarManager.getInstance(context);
        LunarCalendarBase.LunarDate lunarDate = manager.toLunar(time);
        if (lunarDate == null) {
            return -1;
        }
        return manager.lunarToDayNumber(lunarDate.year, lunarMonth, lunarDay, false);
    }
}
