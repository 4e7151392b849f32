/*
 * Lists device contacts that have a birthday entry and lets the user pick some to turn into yearly
 * all-day events in a local birthday calendar. Once contacts permission is held,
 * BirthdayQueryHandler queries contact event rows, then existing calendar events, and marks the
 * contacts already imported. Only then does it call initListView, which creates the selection
 * list. Taps, select-all and the bottom menu keep selectedContacts and each contact's selected
 * flag in step, and updateView refreshes the buttons. A single pick is handed back through an
 * EventBus result; several are written in batches of ten, with SaveDoneCallback and a final
 * callback sharing counters to choose the toast.
 */
package calendar.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.AlertTypeFragment;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.contacts.CalendarContact;
import com.evmerel.calendar.util.ScreenUtils;
import org.apache.commons.collections4.CollectionUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.torviria.widget.vlinearmenu.LinearMenuItem;

import app.controller.BasePermissionFragment;
import widget.ClickListenerWrapper;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TimeZoneUtils;

import calendar.permission.PermissionProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

public class ContactsListFragment extends BasePermissionFragment {

    private static final String TAG = "ContactsListFragment";

    /**
     * Columns are read by position in BirthdayQueryHandler: 0 becomes the data id, 1 the phone id,
     * 2 the name, 3 the birthday text and 5 the type, so reordering this array shifts all of them.
     */
    private static final String[] CONTACT_DATA_PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            "raw_contact_id",
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Event.DATA1,
            "vivo_data1",
            ContactsContract.CommonDataKinds.Event.TYPE
    };
    /**
     * Fills the three placeholders of the selection in onPermissionCheck, in order: the event
     * mimetype, then the two TYPE values a row may have, the birthday type and "1003".
     */
    private static final String[] BIRTHDAY_SELECTION_ARGS = new String[] {
            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY),
            "1003"
    };
    /**
     * Both lower bounds are zero, so the event query keeps only rows whose Bir_dataid and
     * Bir_phoneid are positive.
     */
    private static final String[] EVENT_QUERY_ARGS = {"0","0"};
    /**
     * Read by position: index 0 is matched against each contact's phone id, and index 2, the
     * title, is compared with the contact's name.
     */
    private static final String[] EVENT_PROJECTION  = new String[]{
            "Bir_phoneid", "Bir_dataid", Events.TITLE
    };
    /**
     * importSelectedContacts reads index 0 as the calendar id and index 1 as the owner account,
     * which it also uses as the organizer.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            Calendars._ID, Calendars.OWNER_ACCOUNT, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.CALENDAR_DISPLAY_NAME
    };

    /**
     * Created anew in each onCreateView and released in onDetach; after that, any late query
     * result is dropped.
     */
    private BirthdayQueryHandler queryHandler;
    private VFastListView listView;
    private VBlankView blankView;
    private View loadingView, footerView2;
    private VProgressBar progressBar;
    private VLinearMenuView menuView;
    private LinearMenuItem menuItem;

    /**
     * Raw list of CalendarContact built by the contact query, then flagged by the event query
     * before it reaches the adapter.
     */
    private ArrayList contacts;
    private ContactListAdapter adapter;
    /**
     * Package-visible so SaveDoneCallback can compare batch sizes with it. It stays null until
     * initListView runs after both queries, which is why the toolbar and menu listeners check it
     * for null.
     */
    List selectedContacts;

    @Override
    protected void onFitModeChanged() {
        // Only card style changes anything here; in dialog mode the list loses its grid indent and
        // card look and gets horizontal padding instead.
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            listView.setGridIndent(!isDialogMode);
            listView.setGridIndent(!isDialogMode);
            listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(listView);
            }
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setDividerHeight(0);
            super.applyFullColumn(listView);
        }
    }

    /**
     * Runs once both queries are done, so the adapter receives contacts whose imported flags are
     * already set; it also starts a fresh, empty selection.
     */
    private void initListView() {
        selectedContacts = new ArrayList<>();
        adapter.setContacts(contacts);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof CalendarContact) {
                    CalendarContact contact = (CalendarContact) item;
                    CalLog.debug(TAG, "onItemClick: " +  contact.getName());
                    // Imported contacts ignore taps. For the others a tap flips the selected flag
                    // and the list is made to match, so a contact is in selectedContacts at most
                    // once and only while selected.
                    if (!contact.isImported()) {
                        contact.setSelected(!contact.isSelected());
                        if (contact.isSelected() && !selectedContacts.contains(contact)) {
                            selectedContacts.add(contact);
                        }
                        if (!contact.isSelected() && selectedContacts.contains(contact)) {
                            selectedContacts.remove(contact);
                        }
                        adapter.notifyDataSetChanged();
                        updateView();
                    }
                }
            }
        });
        updateView();
    }

    @Override
    public void onPermissionCheck() {
        // Starts the async contact query only when contacts permission is held; without it nothing
        // is queried and the loading footer stays on screen. Results arrive in
        // BirthdayQueryHandler under TOKEN_CONTACT_DATA, matching Data rows of the event mimetype
        // whose TYPE is either value in BIRTHDAY_SELECTION_ARGS.
        final Uri uri = ContactsContract.Data.CONTENT_URI;
        if (PermissionProxy.hasContactsPermission(hostActivity)) {
            queryHandler.startQuery(BirthdayQueryHandler.TOKEN_CONTACT_DATA,
                    null, uri, CONTACT_DATA_PROJECTION,
                    ContactsContract.Data.MIMETYPE + "=? AND ("
                            + ContactsContract.CommonDataKinds.Event.TYPE + "=? OR "
                            + ContactsContract.CommonDataKinds.Event.TYPE + "=?)",
                    BIRTHDAY_SELECTION_ARGS, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The handler is made before the early return, so a reused content view still gets a live
        // handler for the queries started later.
        queryHandler = new BirthdayQueryHandler(this);
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.calendar_contact_calendar_layout, null);
        navBarView = contentView.findViewById(R.id.nav_bar_view);
        toolbar = contentView.findViewById(R.id.header_toolbar);
        if (toolbar != null) {
            toolbar.measure(0,0);
        }
        toolbar.setEditMode(true);
        toolbar.setCenterTitleText(getResources().getString(
                R.string.vip_date_entry_title));
        toolbar.setLeftButtonText(getString(R.string.action_select_all));
        toolbar.setRightButtonText(getString(R.string.action_finished));
        // The finish button leaves without importing anything.
        toolbar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        toolbar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle: when the selection size equals the adapter's normal count it
                // clears the selection, and when it is smaller it selects all. While
                // selectedContacts is still null, neither branch runs.
                if (selectedContacts != null && selectedContacts.size() == adapter.getNormalCount()) {
                    selectNone();
                } else if (selectedContacts != null && selectedContacts.size() < adapter.getNormalCount()) {
                    selectAll();
                }
            }
        });

        listView = contentView.findViewById(R.id.contact_calendar_listview);
        listView.setOnScrollChangeListener(this);
        listView.setOnScrollListener(this);
        if (CommonUtils.isCardStyleEnabled()) {
            listView.setPadding(listView.getPaddingLeft(),
                    getResources().getDimensionPixelSize(R.dimen.torviria_list_contentpadding_top_rom13_0),
                    listView.getPaddingRight(), 0);
        }
        setupContentPadding(listView);
        menuView = contentView.findViewById(R.id.listview_select_menubar);
        // This footer holds both the loading spinner and the blank view. It shows loading until
        // the contact query answers, which then either reveals the blank view or swaps the footer
        // out.
        footerView2 = LayoutInflater.from(hostActivity).inflate(R.layout.no_data_view, null);

        // Posted so the sizes are read after layout. The top padding is a third of the height left
        // after the list's top padding and the footer, e.g. (2000 - 100 - 400) / 3 = 500 pixels.
        footerView2.post(new Runnable() {
            @Override
            public void run() {
                int footviewPadding = (contentView.getHeight() - listView.getPaddingTop() - footerView2.getMeasuredHeight())/3;
                footerView2.setPadding(0, footviewPadding, 0, 0);
            }
        });

        blankView = footerView2.findViewById(R.id.no_data_view);
        loadingView = footerView2.findViewById(R.id.progress_view);
        progressBar = contentView.findViewById(R.id.vprogress_bar);
        blankView.dismiss();
        loadingView.setVisibility(View.VISIBLE);
        adapter = new ContactListAdapter(hostActivity);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView2);
        ScreenUtils.setViewNightMode(footerView2, 0);
        // initMenu must run before updateView, which enables or disables menuItem.
        initMenu();
        updateView();
        return contentView;
    }

    private void initMenu() {
        menuItem = new LinearMenuItem(getResources().getDrawable(R.drawable.vigour_im_ok_icon_light, null), getResources()
                .getString(R.string.done), 0);
        // The single menu item starts disabled; updateView enables it once at least one contact is
        // selected.
        menuItem.setEnabled(false);
        menuView.setShowPopItemIcon(true);
        menuView.addMenuItem(menuItem);
        menuView.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemOrderChanged(int i) {
                // With several contacts selected the import goes through confirmImport. With
                // exactly one, the contact itself is posted as a Parcelable in an
                // ActivityResultHolder on EventBus and the screen closes; with none, nothing
                // happens.
                if (selectedContacts != null && selectedContacts.size() > 1) {
                    confirmImport();
                } else if (selectedContacts != null && selectedContacts.size() == 1){
                    Intent eventIntent = new Intent();
                    eventIntent.putExtra("calendar_contact", (Parcelable) selectedContacts.get(0));
                    EventBus.getDefault().post(new ActivityResultHolder(8, Activity.RESULT_OK, eventIntent));
                    hostActivity.onBackPressed();
                }
            }
        });
        menuView.setLinearMenuType(0);
        menuView.setMode(3);
        menuView.setSeletedState(false);
        menuView.rebuildMenus();
        menuView.setMaxItems(1);
    }

    private void confirmImport() {
        final SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(hostActivity);
        // The prompt preference defaults to true, so the dialog appears until the user ticks the
        // box once.
        final boolean shouldAlert = prefs.getBoolean("preferences_update_contact_prompt", true);
        if (shouldAlert) {
            final View checkView = getLayoutInflater().inflate(R.layout.alertdialog_checkbox_layout, null);
            TextView textView = checkView.findViewById(R.id.vigour_nfc_checkbox_tips);
            textView.setText(R.string.update_contact_no_prompt);
            VCheckBox checkBox = checkView.findViewById(R.id.vigour_nfc_checkbox);
            checkBox.setChecked(false);
            new AlertDialogBuilder(hostActivity, -1)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .setTitle(R.string.update_contact)
                    .setView(checkView)
                    .setPositiveButton(R.string.update_contact_ok,
                            new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The preference is written only after a confirmed import with
                                    // the box ticked, so later imports skip the dialog. Cancelling
                                    // leaves everything as it was.
                                    dialog.dismiss();
                                    importSelectedContacts();
                                    if (checkBox.isChecked()) {
                                        prefs.edit().putBoolean("preferences_update_contact_prompt", false).apply();
                                    }
                                }
                            }))
                    .create().show();
        } else {
            importSelectedContacts();
        }
    }

    private void importSelectedContacts() {
        Cursor calendarCursor = null;
        try {
            // Looks up the calendar whose account type is "LOCAL" and account name is "Birthday"
            // and uses its first row; if none exists, the import fails with a toast.
            calendarCursor = hostActivity.getContentResolver()
                    .query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                            Calendars.ACCOUNT_TYPE + " = ? and " + Calendars.ACCOUNT_NAME + " = ?",
                            new String[] { "LOCAL", "Birthday" },
                            null);
            if (calendarCursor == null || !calendarCursor.moveToFirst()) {
                CalLog.debug(TAG, "saveAllSelectContacts  calendarCursor is null!!!");
                Toast.makeText(hostActivity.getApplicationContext(),
                        getString(R.string.import_bir_fail_prompt),
                        Toast.LENGTH_SHORT).show();
                // Returning here still runs the finally block, so the result is posted and the
                // screen is closed even when nothing was imported.
                return;
            }
            String calendarId = calendarCursor.getString(0);
            final String mOwnerAccount = calendarCursor.getString(1);
            final String mOrganizer = calendarCursor.getString(1);
            if (TextUtils.isEmpty(calendarId)) {
                CalLog.debug(TAG, "saveAllSelectContacts  calendarId is null!!!");
                Toast.makeText(hostActivity.getApplicationContext(),
                        getString(R.string.import_bir_fail_prompt),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Single-element arrays let the lambda and the batch callbacks share and update these
            // counts.
            final int[] savedCount = {0};
            final int[] importFailedCount = {0};
            String timezone = TimeZoneUtils.getTimeZone(hostActivity, null);
            CalendarTime calendarTime = new CalendarTime(timezone);
            // Every event gets the same alert type and one reminder built from the all-day default
            // reminder preference; the same reminder list object goes into every model.
            int alertType = AlertTypeFragment.normalizeAlertType(hostActivity, -1);
            int defReminderR = CalendarSettingsFragment2.getPreferences(hostActivity).getInt("preferences_default_reminder_allday", 2340);
            ArrayList<CalendarEventModel.ReminderEntry> defReminders = new ArrayList<>();
            defReminders.add(CalendarEventModel.ReminderEntry.valueOf(defReminderR, 1));
            final EventOperationBuilder builder = new EventOperationBuilder(hostActivity);
            final List<CalendarEventModel> calendarEventModelList = new ArrayList<>();
            // saveBirthdayBatch adds one model per contact and sends the list each time it reaches
            // ten entries, clearing it afterwards, so only the remainder is left here. For 23
            // contacts, two batches of ten go out from saveBirthdayBatch and three are sent below.
            selectedContacts.forEach((Consumer<CalendarContact>) calendarContact -> saveBirthdayBatch(calendarTime, mOwnerAccount, mOrganizer, calendarId, alertType, defReminders, calendarEventModelList, savedCount, importFailedCount, builder, calendarContact));
            // When the count is an exact multiple of ten the list is empty here and this final
            // callback is never made, so only SaveDoneCallback reports.
            if (!calendarEventModelList.isEmpty()) {
                CalLog.debug(TAG, "saveAllSelectContacts last : " + calendarEventModelList.size());
                AsyncQueryServiceHelper.BatchOperation op = new AsyncQueryServiceHelper.BatchOperation();
                op.callback = new AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback() {
                    @Override
                    public void onBatchDone() {
                        if (!Utils.isActivityAlive(hostActivity)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(op.errorMessage)) {
                            // On error, if the whole selection fit in this one final batch, a
                            // plain failure toast is shown. Otherwise earlier failures plus this
                            // whole batch are counted, e.g. 2 earlier + 3 here = 5.
                            if (selectedContacts.size() == calendarEventModelList.size()) {
                                Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.import_bir_fail_prompt), Toast.LENGTH_SHORT).show();
                            } else {
                                Object[] objArr = new Object[1];
                                int failed = importFailedCount[0] + calendarEventModelList.size();
                                objArr[0] = failed;
                                Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getResources().getQuantityString(R.plurals.contact_import_failed_toast, failed, objArr), Toast.LENGTH_SHORT).show();
                            }
                        } else if (importFailedCount[0] != 0) {
                            // No error in this batch, but earlier batches failed, so only those
                            // are reported.
                            CalLog.debug(TAG, "saveAllSelectContacts importFailedCount = " + importFailedCount[0]);
                            Object[] objArr = new Object[1];
                            int failed = importFailedCount[0];
                            objArr[0] = failed;
                            Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getResources().getQuantityString(R.plurals.contact_import_failed_toast, failed, objArr), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.import_bir_success_prompt), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                builder.executeBatch(calendarEventModelList, 3, op);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "restoreBirthdayEventError", e);
            Toast.makeText(hostActivity.getApplicationContext(),hostActivity.getString(R.string.import_bir_fail_prompt),Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on every path, including the early returns and exceptions above: the cursor is
            // closed, an import_multi_contact result is posted and the screen closes while batches
            // may still be running, which is why the callbacks check that the activity is alive.
            closeCursor(calendarCursor);
            Intent eventIntent = new Intent();
            eventIntent.putExtra("import_multi_contact", true);
            EventBus.getDefault().post(new ActivityResultHolder(8, Activity.RESULT_OK, eventIntent));
            hostActivity.onBackPressed();
        }
    }

    /**
     * Turns one contact into an all-day yearly event at midnight UTC of its birthday and adds it
     * to the shared list. A failure for one contact shows a toast and does not stop the others.
     */
    private void saveBirthdayBatch(CalendarTime calendarTime, String mOwnerAccount, String mOrganizer, String calendarId, int alertType, ArrayList<CalendarEventModel.ReminderEntry> defReminders, List<CalendarEventModel> calendarEventModelList, int[] savedCount, int[] importFailedCount, EventOperationBuilder builder, CalendarContact calendarContact) {
        try {
            CalendarEventModel calendarEventModel = new CalendarEventModel();
            long birthdayMillis = calendarContact.getBirthdayMillis();
            // birthdayMillis holds the contact's date in UTC (CalendarContact.setBirthday), so
            // every contact is read in UTC, not in the zone the shared time was built with.
            calendarTime.setTimeZoneById(CalendarTime.UTC_ID);
            calendarTime.setMillis(birthdayMillis);
            calendarEventModel.mRrule = "FREQ=YEARLY;WKST=SU";
            String title = calendarContact.getName();
            if (!TextUtils.isEmpty(title)) {
                calendarEventModel.mTitle = title;
            }
            calendarEventModel.mAllDay = true;
            calendarEventModel.mOwnerAccount = mOwnerAccount;
            calendarEventModel.mOrganizer = mOrganizer;
            calendarEventModel.mCalendarId = Long.parseLong(calendarId);
            boolean isLunar = calendarContact.isLunar();
            calendarEventModel.mLunarEvent = isLunar;
            // Clearing the time part puts start and end on midnight of the birthday in UTC.
            calendarTime.setHour(0);
            calendarTime.setMinute(0);
            calendarTime.setSecond(0);
            String utc = CalendarTime.UTC_ID;
            calendarTime.setTimeZoneById(utc);
            int day = calendarTime.getDayOfMonth();
            // Solar birthdays on a day above 28 in month 1 are stored on day 28, with the surplus
            // kept in mBirthFebaddDays: day 30 becomes day 28 with 2 extra days. Lunar birthdays
            // keep their day and do not set mBirthdayState.
            if (!isLunar) {
                calendarEventModel.mBirthdayState = 1;
                if (calendarTime.getMonth() == 1 && day > 28) {
                    calendarEventModel.mBirthFebaddDays = day - 28;
                    calendarTime.setDay(28);
                }
            }
            calendarEventModel.mBirPhoneId = calendarContact.getPhoneId();
            calendarEventModel.mBirDataId = calendarContact.getDataId();
            long millis = calendarTime.getMillis(true);
            calendarEventModel.mEnd = millis;
            calendarEventModel.mStart = millis;
            calendarEventModel.mTimezone = utc;
            calendarEventModel.mAccessLevel = 0;
            calendarEventModel.mAvailability = 0;
            calendarEventModel.mAlertType = alertType;
            calendarEventModel.mReminders = defReminders;
            calendarEventModel.mHasAlarm = true;
            // 1 marks a birthday that has no year.
            calendarEventModel.mIsBirthdaySpecialYear = !calendarContact.hasYear() ? 1 : 0;
            calendarEventModelList.add(calendarEventModel);
            // Flush at ten: savedCount grows by the batch size before it is sent, and the list is
            // cleared right after executeBatch, so the same list object goes on to collect the
            // next batch.
            if (calendarEventModelList.size() >= 10) {
                CalLog.debug(TAG, "saveAllSelectContacts by part: " + calendarEventModelList.size());
                savedCount[0] = savedCount[0] + calendarEventModelList.size();
                AsyncQueryServiceHelper.BatchOperation op = new AsyncQueryServiceHelper.BatchOperation();
                // The callback receives this same list object, not a copy.
                op.callback = new SaveDoneCallback(this, op, calendarEventModelList, importFailedCount, savedCount);
                builder.executeBatch(calendarEventModelList, 3, op);
                calendarEventModelList.clear();
            }
        } catch (Exception e) {
            CalLog.error(TAG, "backUpEventError", e);
            Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getString(R.string.import_bir_fail_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing the handler clears its weak reference, so query results that arrive after
        // detach are ignored.
        if (queryHandler != null){
            queryHandler.release();
            queryHandler = null;
        }
    }

    /**
     * Runs the two queries in sequence and writes their results into the fragment, which it holds
     * only through a WeakReference that release() clears.
     */
    private static class BirthdayQueryHandler extends CalendarQueryHandler {
        private static final int TOKEN_CONTACT_DATA = 1;
        private static final int TOKEN_EVENT_DATA = 2;

        private WeakReference activityRef = null;

        BirthdayQueryHandler(ContactsListFragment activity) {
            super(activity.getActivity());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Results are dropped once release() has run, the fragment is gone, or its activity is
            // no longer alive.
            if (null == activityRef) {
                return;
            }
            ContactsListFragment activity = (ContactsListFragment) activityRef.get();
            if (null == activity || !Utils.isActivityAlive(activity.hostActivity)) {
                return;
            }
            if (null == cursor) {
                return;
            }

            try {
                if (token == TOKEN_CONTACT_DATA) {
                    // With no birthday rows, the spinner is hidden, the blank view is shown, and
                    // the handler stops. The event query and initListView never run, so the
                    // selection stays null; finally still closes the cursor.
                    if (cursor.getCount() == 0) {
                        CalLog.error(TAG, "TOKEN_CONTACT_DATA return no contacts with birthday");
                        activity.loadingView.setVisibility(View.GONE);
                        activity.blankView.showWithAnimation();
                        return;
                    } else {
                        if (!cursor.moveToFirst()) {
                            return;
                        }
                        // Swaps the loading/blank footer for the options footer before the list is
                        // filled.
                        activity.listView.removeFooterView(activity.footerView2);
                        View advanceOptionsView = LayoutInflater.from(activity.hostActivity)
                                .inflate(R.layout.advance_options_layout, null);
                        activity.listView.addFooterView(advanceOptionsView);
                        activity.contacts = new ArrayList<>(cursor.getCount());
                        do {
                            String birthdayStr = cursor.getString(3);
                            // Rows without birthday text are skipped. In a do-while, continue
                            // jumps to the loop test, so moveToNext still advances.
                            if (TextUtils.isEmpty(birthdayStr)) {
                                continue;
                            }
                            String birType = cursor.getString(5);
                            CalendarContact contact = new CalendarContact();
                            contact.setPhoneId(cursor.getLong(1));
                            contact.setDataId(cursor.getLong(0));
                            String name = cursor.getString(2);
                            if (TextUtils.isEmpty(name)) {
                                name = activity.getString(R.string.no_name_prompt);
                            }
                            contact.setName(name);
                            // The data id comes from _ID and the phone id from raw_contact_id; the
                            // last argument is false only for rows whose type is "1003".
                            contact.setBirthday(activity.hostActivity, birthdayStr, !"1003".equals(birType));
                            activity.contacts.add(contact);
                        } while (cursor.moveToNext());
                        String selections = "Bir_dataid>? and Bir_phoneid>? and deleted<>1";
                        // Only after the contacts are built does the query for existing birthday
                        // events start, under TOKEN_EVENT_DATA.
                        startQuery(TOKEN_EVENT_DATA, null, Events.CONTENT_URI,
                                EVENT_PROJECTION, selections, EVENT_QUERY_ARGS, null);
                    }
                } else if (token == TOKEN_EVENT_DATA) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each event row is matched by phone id, and only the first contact
                            // with that id is marked imported. If the event title differs from the
                            // name, it is appended, e.g. "Ann" with title "Ann B" becomes "Ann(Ann
                            // B)".
                            long phoneId = cursor.getLong(0);
                            String phoneName = cursor.getString(2);
                            for (int i = 0; i < activity.contacts.size(); i++) {
                                CalendarContact contact = (CalendarContact) activity.contacts.get(i);
                                boolean isExist = phoneId == contact.getPhoneId();
                                if (isExist) {
                                    if (!TextUtils.equals(phoneName, contact.getName())) {
                                        contact.setName(contact.getName() + "(" + phoneName + ")");
                                    }
                                    contact.setImported(isExist);
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    // Runs even when no events exist, so the list is always filled after the
                    // second query.
                    activity.initListView();
                }
            } catch (Exception e) {
                // Any exception while filling the list is only logged, and the cursor is still
                // closed.
                CalLog.error(TAG, "onQueryComplete catch exception");
            } finally {
                cursor.close();
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
        }

        public void release() {
            if (null != activityRef) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    private static boolean isUnselected(CalendarContact c) {
        return !c.isSelected();
    }

    private void selectContact(final CalendarContact contact) {
        contact.setSelected(true);
        // Keeps selectedContacts free of duplicates.
        if (!selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
        }
    }

    private static void deselectContact(final CalendarContact contact) {
        // Only clears the flag; selectNone empties the list itself afterwards.
        contact.setSelected(false);
    }

    private void selectAll() {
        CalLog.debug(TAG, "selectAll...");
        if (adapter.getNormalContacts()!= null) {
            ((List<CalendarContact>) adapter.getNormalContacts()).stream().filter(contact -> isUnselected(contact)).forEach(this::selectContact);
            adapter.notifyDataSetChanged();
        }
        updateView();
    }

    private void selectNone() {
        CalLog.debug(TAG, "selectNone...");
        // Iterates selectedContacts before clearing it, so every listed contact has its flag
        // reset.
        selectedContacts.forEach((Consumer<CalendarContact>) ContactsListFragment::deselectContact);
        selectedContacts.clear();
        adapter.notifyDataSetChanged();
        updateView();
    }

    private void updateView() {
        // With no normal contacts, both controls are disabled. Otherwise the left button reads
        // select-none only when the selection size equals the normal count, and the menu item is
        // enabled whenever something is selected.
        if (adapter.getNormalCount() == 0) {
            toolbar.setLeftButtonEnable(false);
            menuItem.setEnabled(false);
        } else {
            CalLog.debug(TAG, "updateView: mSelectedContacts.size() = " + selectedContacts.size());
            toolbar.setLeftButtonEnable(true);
            if (CollectionUtils.isEmpty(selectedContacts) || selectedContacts.size() != adapter.getNormalCount()) {
                toolbar.setLeftButtonText(getString(R.string.action_select_all));
            } else {
                toolbar.setLeftButtonText(getString(R.string.action_select_none));
            }
            if (selectedContacts != null && !selectedContacts.isEmpty()) {
                menuItem.setEnabled(true);
            } else {
                menuItem.setEnabled(false);
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        // Accepts null or already-closed cursors and logs instead of throwing, so it can run from
        // a finally block.
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            CalLog.error(TAG, "closeCursorError", e);
        }
    }
}
