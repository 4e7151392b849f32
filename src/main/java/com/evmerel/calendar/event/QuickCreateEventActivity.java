/*
 * Runs a bottom panel for creating a calendar event from one title field, with one tab per
 * calendar account loaded through CalendarTabsLoader. Choosing a tab sets the account and the
 * static isNormalEvent flag, then queries that account's writable calendars. When a special local
 * account has no calendar yet, its color index is looked up and a calendar row is inserted and
 * then queried. The done button checks the date, asks the provider whether the target calendar is
 * visible and offers to show a hidden one. SaveTask then fills the shared model according to the
 * account and hands it to EventOperationBuilder. The panel closes after a save attempt, on touches
 * outside, on night mode or screen changes, and when the keyboard is hidden outside split-screen
 * landscape.
 */
package com.evmerel.calendar.event;

import app.util.ColorUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.AbstractCalendarActivity;
import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsActivity;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import com.evmerel.calendar.color.AccountTypeUtils;
import com.torviria.core.utils.FilletUtils;
import com.torviria.core.utils.FontUtils;
import app.util.CalLog;
import calendar.responsive.ResponsiveUtils;
import app.util.TimeZoneUtils;
import widget.WeakDialogClickListener;
import calendar.permission.PermissionCallback;
import calendar.permission.PermissionProxy;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.event.intellectevent.IntellectModel;
import intellect.QuickEventPresenter;
import app.analytics.FfpmReporter;
import report.VisibilityReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class QuickCreateEventActivity extends AbstractCalendarActivity implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Static, so every instance shares it; applyTabStyle sets it and parseCalendarCursor reads it
     * later, which is why each tab's style is applied before its calendar query starts.
     */
    public static boolean isNormalEvent;
    /**
     * Start and end of the event in epoch milliseconds, taken from the launching intent, or -1
     * when the extra is missing; the fill methods cut beginTime to its day.
     */
    private long beginTime;
    private long endTime;
    private boolean allDay;
    /**
     * Row index of the current tab's calendar in the calendars cursor, written by
     * parseCalendarCursor and read by applyCalendarCursor on the same copied cursor.
     */
    private int calendarPosition;
    private CalendarQueryHandler queryHandler;
    private CalendarTabsLoader tabsLoader;
    private EditText titleEdit;
    private TextView aroundView;
    private TabHost tabHost;
    private Button doneButton;
    private View outsideView;
    /**
     * The single event being built; tab changes clear it instead of replacing it, and every fill
     * and apply method writes into it.
     */
    private CalendarEventModel model;
    private AlertDialog unavailableDialog;
    private QuickEventPresenter recognizer;
    /**
     * Account name of the current tab; it picks the calendar query, the fill method, the reminder
     * defaults and the toast text, and while it is null fillModel fails and the save path just
     * closes the panel.
     */
    private String selectedAccount;
    private InputMethodManager inputMethodManager;
    private EventOperationBuilder editEventHelper;
    private VisibilityReceiver inputMethodReceiver;
    private PermissionProxy permissionHelper;
    private Activity activity;
    private int orientation;
    /**
     * Edit scope passed to saveEvent; queryCalendars and SaveTask both turn the initial 0 into 3.
     */
    private int modifyWhich = 0;
    private boolean filletEnabled = false;
    private final SaveTask saveTask = new SaveTask();
    /**
     * Carries the save listener and a report value between SaveTask and
     * EventOperationBuilder.saveEvent; SaveTask installs a new listener on each run.
     */
    private AsyncQueryServiceHelper.SaveInfo saveInfo = new AsyncQueryServiceHelper.SaveInfo();
    /**
     * Tabs in display order, so a TabHost tab index is also an index into this list; onLoaded
     * refills it before setupTabs rebuilds the tabs.
     */
    private ArrayList<CalendarTab> calendarTabs = new ArrayList<>();
    /**
     * Captured in onCreate together with orientation; onConfigurationChanged closes the panel when
     * either of them differs.
     */
    private boolean largeScreen = false;

    // Closes the panel when the night mode setting changes.
    private final ContentObserver nightModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Any change closes the panel; because deliverSelfNotifications returns false, only
            // changes made elsewhere are passed on.
            QuickCreateEventActivity.this.exitActivity();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }
    };

    // Closes the panel once the input method is hidden.
    private final ContentObserver inputMethodObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                // The setting is read without a default, so a missing key throws
                // SettingNotFoundException. A value of 0 closes the panel, except when
                // isInSplitScreen reports split-screen landscape.
                if (Settings.System.getInt(QuickCreateEventActivity.this.getContentResolver(), "input_method_state") == 0 && !QuickCreateEventActivity.this.isInSplitScreen()) {
                    QuickCreateEventActivity.this.finish();
                    QuickCreateEventActivity.this.overridePendingTransition(50593792, 50593793);
                }
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is only logged and the panel stays open.
                CalLog.error("QuickCreateEventActivity", "setting system no found exception");
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }
    };

    private final CalendarTabsLoader.Listener tabsLoadListener = new CalendarTabsLoader.Listener() {
        @Override
        public void onLoaded(ArrayList<CalendarTab> list) {
            // The list is refilled in place rather than replaced, then setupTabs rebuilds every
            // tab from it.
            QuickCreateEventActivity.this.calendarTabs.clear();
            QuickCreateEventActivity.this.calendarTabs.addAll(list);
            QuickCreateEventActivity.this.setupTabs();
        }
    };

    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onCalendarReady() {
            // The calendar permission requested in onCreate starts the recognizer. A denial
            // changes nothing.
            QuickCreateEventActivity.this.recognizer.startIntellectIfEnabled(QuickCreateEventActivity.this);
        }

        @Override
        public void onStorageReady() {
        }

        @Override
        public void onAudioReady() {
        }

        @Override
        public void onContactsReady() {
        }

        @Override
        public void onLocationReady() {
        }
    };

    /**
     * Performs the save once the done flow has confirmed visibility: it installs a listener that
     * reports and closes the panel, then walks a chain of checks ending in the actual write.
     */
    class SaveTask implements EventOperationBuilder.EditorCallback {

        /**
         * -1 has every bit set, so run also passes the bit-2 test if setFlags was never called.
         * saveEvent sets 2 before running.
         */
        private int token = -1;

        @Override
        public void setFlags(int token) {
            this.token = token;
        }

        @Override
        public void run() {
            // An unset edit scope defaults to 3, the same value queryCalendars leaves behind.
            if (QuickCreateEventActivity.this.modifyWhich == 0) {
                QuickCreateEventActivity.this.modifyWhich = 3;
            }
            // The listener is set before the checks so that the failure branch below can call it
            // directly; on that branch the panel closes without anything being saved.
            QuickCreateEventActivity.this.saveInfo.listener = new AsyncQueryServiceHelper.SaveInfo.OnSaveListener() {
                @Override
                public void onSaved() {
                    // A non-empty reportValue left in saveInfo by the save is sent as the reason
                    // with a fixed report subtype; an empty one sends nothing.
                    if (!TextUtils.isEmpty(QuickCreateEventActivity.this.saveInfo.reportValue)) {
                        FfpmReporter.fromContext(QuickCreateEventActivity.this.activity).reportSubTypeWithReason("10009_11_1", QuickCreateEventActivity.this.saveInfo.reportValue);
                    }
                    final QuickCreateEventActivity quickCreateEventActivity = (QuickCreateEventActivity) QuickCreateEventActivity.this.activity;
                    if (quickCreateEventActivity != null) {
                        // Posting to the main looper runs exitActivity on the UI thread, whichever
                        // thread calls onSaved.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                quickCreateEventActivity.exitActivity();
                            }
                        });
                    }
                }
            };
            // Order matters: bit 2 of the token, a model and write access come first; fillModel
            // must run before isTitleEmpty because it copies the typed or recognized title into
            // the model. normalizeReminders, a calendar row that still exists and a successful
            // saveEvent follow, and the listener travels inside saveInfo. Any false step skips the
            // rest and lands in the else branch.
            if ((this.token & 2) != 0 && QuickCreateEventActivity.this.model != null
                    && (EventOperationBuilder.canModifyCalendar(QuickCreateEventActivity.this.model) || EventOperationBuilder.canModifyEvent(QuickCreateEventActivity.this.model))
                    && QuickCreateEventActivity.this.fillModel() && !QuickCreateEventActivity.this.isTitleEmpty()
                    && QuickCreateEventActivity.this.model.normalizeReminders()
                    && !QuickCreateEventActivity.checkCalendarExists(QuickCreateEventActivity.this.activity.getContentResolver(), QuickCreateEventActivity.this.model.mCalendarId)
                    && QuickCreateEventActivity.this.editEventHelper.saveEvent(QuickCreateEventActivity.this.model, null, QuickCreateEventActivity.this.modifyWhich, QuickCreateEventActivity.this.saveInfo)
                    && QuickCreateEventActivity.this.selectedAccount != null) {
                // The toast text follows the account: each of the four special accounts has its
                // own message, and any other account gets the general event message.
                String string = "Birthday".equals(QuickCreateEventActivity.this.selectedAccount) ? QuickCreateEventActivity.this.activity.getString(R.string.vivo_toast_add_birth) : "Vivo Anniversary".equals(QuickCreateEventActivity.this.selectedAccount) ? QuickCreateEventActivity.this.activity.getString(R.string.vivo_toast_add_anniversary) : "Vivo Days Matter".equals(QuickCreateEventActivity.this.selectedAccount) ? QuickCreateEventActivity.this.activity.getString(R.string.vivo_toast_add_days_matter) : "Vivo Others".equals(QuickCreateEventActivity.this.selectedAccount) ? QuickCreateEventActivity.this.activity.getString(R.string.vivo_toast_add_vivo_others) : QuickCreateEventActivity.this.activity.getString(R.string.vivo_toast_add_event);
                Toast.makeText(QuickCreateEventActivity.this.activity, string, Toast.LENGTH_SHORT).show();
            } else {
                // Every failed check ends here, so the listener reports and closes the panel at
                // once with nothing saved by this run.
                QuickCreateEventActivity.this.saveInfo.listener.onSaved();
            }
        }
    }

    /**
     * Runs the panel's calendar provider work on AsyncQueryHandler's worker and receives results
     * on this handler. Token 4 loads calendars, token 5 reads a color index before creating a
     * local calendar, and token 6 reads the visible flag of the target calendar.
     */
    private class CalendarQueryHandler extends AsyncQueryHandler {
        CalendarQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /** The local account's new calendar is loaded under token 4, as the tab's calendars are. */
        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            // A failed insert gives a null uri and the chain stops there, leaving no calendar
            // loaded for the tab.
            if (token == 4 && uri != null) {
                // The new row's uri is queried directly, so the result holds just that calendar
                // and the special-account branch of parseCalendarCursor takes its first row.
                startQuery(4, null, uri, EventOperationBuilder.CALENDARS_PROJECTION, null, null, null);
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor is only logged, so that step of the load or save flow quietly stops.
            if (cursor == null) {
                CalLog.error("QuickCreateEventActivity", "the cursor is null , token = " + token);
                return;
            }
            if (token == 4) {
                try {
                    // The rows are copied into a MatrixCursor so the provider cursor can be closed
                    // in the finally block while parseCalendarCursor and applyCursor still read
                    // the copy.
                    MatrixCursor matrixCursor = Utils.copyCursorAsMatrix(cursor);
                    CalendarEventModel calendarEventModel = QuickCreateEventActivity.this.parseCalendarCursor(matrixCursor);
                    // Null means a normal tab found no calendar and the unavailable dialog was
                    // shown instead.
                    if (calendarEventModel == null) {
                        return;
                    }
                    // An id of -1 is how parseCalendarCursor marks an empty result for a special
                    // account.
                    if (calendarEventModel.mCalendarId != -1L) {
                        QuickCreateEventActivity.this.applyCursor(matrixCursor);
                        return;
                    } else {
                        // No local calendar of this type yet: look up its color index and create it.
                        QuickCreateEventActivity.this.queryHandler.startQuery(5, null, CalendarContract.Colors.CONTENT_URI, EventOperationBuilder.COLORS_PROJECTION, "account_type='LOCAL' AND account_name=? AND color=?", QuickCreateEventActivity.this.getCalendarSelectionArgs(), null);
                        return;
                    }
                } finally {
                    cursor.close();
                }
            }
            // Token 6 is handled below; tokens other than 4, 5 and 6 just have their cursor
            // closed.
            if (token != 5) {
                if (token == 6) {
                    try {
                        // The second column is the visible flag from the projection built in
                        // checkVisibility; when no row comes back the save is tried directly
                        // without asking.
                        if (cursor.moveToFirst()) {
                            int visible = cursor.getInt(1);
                            QuickCreateEventActivity.this.showSaveConfirm(visible);
                        } else {
                            QuickCreateEventActivity.this.saveEvent();
                        }
                    } catch (Exception e) {
                        CalLog.exception("QuickCreateEventActivity", "attachment fail to Query Handler, exception is ", e);
                    } finally {
                        cursor.close();
                    }
                }
                cursor.close();
            } else {
                // Token 5: creation values exist only for the four special accounts, so for any
                // other account nothing is inserted and the tab stays without a calendar.
                ContentValues builderLocalCalendarValues_values_val = QuickCreateEventActivity.this.buildLocalCalendarValues_values_val();
                if (builderLocalCalendarValues_values_val != null) {
                    // With no matching color row the calendar is inserted without a color index.
                    if (cursor.moveToFirst()) {
                        builderLocalCalendarValues_values_val.put("calendar_color_index", Integer.valueOf(cursor.getInt(0)));
                    }
                    String asString = builderLocalCalendarValues_values_val.getAsString("account_name");
                    // Calendar rows are inserted as a sync adapter, so caller_is_syncadapter is
                    // set together with the account name and LOCAL type. The account name also
                    // serves as the cookie. onInsertComplete loads the new calendar.
                    QuickCreateEventActivity.this.queryHandler.startInsert(4, asString, CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", asString).appendQueryParameter("account_type", "LOCAL").build(), builderLocalCalendarValues_values_val);
                }
                cursor.close();
            }
        }
    }

    /**
     * Used only on API 29, where the input method state arrives as this broadcast instead of a
     * settings change; a status of 0 closes the panel as inputMethodObserver does, with the same
     * split-screen exception.
     */
    private class VisibilityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.vivo.inputmethod.status") && intent.getIntExtra("status", 0) == 0 && !QuickCreateEventActivity.this.isInSplitScreen()) {
                QuickCreateEventActivity.this.finish();
                QuickCreateEventActivity.this.overridePendingTransition(50593792, 50593793);
            }
        }
    }

    /**
     * Returns true when the calendar id is invalid or no such calendar exists.
     */
    public static boolean checkCalendarExists(ContentResolver cr, long calendarId) {
        // Ids below 1 count as missing without querying the provider.
        if (calendarId < 1) {
            return true;
        }
        // Only the _id column is needed, since presence is all that is checked.
        Cursor cursor = cr.query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId), new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return true;
        }
        // Any row for the id counts as present; SaveTask negates the result, so a save goes on
        // only when the row exists.
        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Runs before the visibility query and checks only the days-matter and anniversary accounts
     * against the current moment in the app's time zone. The days-matter account rejects a day
     * before today and the anniversary account a day after today, each with a toast and false;
     * every other account passes.
     */
    private boolean validateDate() {
        if ("Vivo Days Matter".equals(this.selectedAccount) || "Vivo Anniversary".equals(this.selectedAccount)) {
            CalendarTime day = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
            day.setMillis(this.beginTime);
            day.setHour(0);
            day.setMinute(0);
            day.setSecond(0);
            // The day is cut to midnight and given the UTC zone, the form the fill methods store
            // for all-day events.
            day.setTimezone(CalendarTime.UTC);
            CalendarTime today = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
            // day is the chosen day's midnight, so on the current day it is already before now.
            // Comparing the formatted dates lets the current day
            // through while rejecting earlier days.
            if ("Vivo Days Matter".equals(this.selectedAccount) && day.isBefore(today) && !DateUtils.formatDateTime(this.activity, this.beginTime, DateUtils.FORMAT_SHOW_DATE).equals(DateUtils.formatDateTime(this.activity, today.getMillis(), DateUtils.FORMAT_SHOW_DATE))) {
                Activity activity = this.activity;
                Toast.makeText(activity, activity.getResources().getText(R.string.vivo_toast_earlier_than_days_matter), Toast.LENGTH_SHORT).show();
                return false;
            }
            // A future day is rejected only for the anniversary account, matching fillYearlyEvent,
            // which would otherwise pull such a day back to now.
            if (day.isAfter(today) && "Vivo Anniversary".equals(this.selectedAccount)) {
                Activity activity2 = this.activity;
                Toast.makeText(activity2, activity2.getResources().getText(R.string.vivo_toast_later_than_anniversary), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the soft keyboard from the focused view, then finishes with the same transition pair
     * the input method handlers use.
     */
    private void exitActivity() {
        if (this.inputMethodManager.isActive() && getCurrentFocus() != null) {
            this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(50593792, 50593793);
    }

    /**
     * Selection arguments matching buildCalendarSelection: a special account yields only its own
     * name for the single placeholder, and anything else yields all five reserved names for the
     * five != placeholders, so the counts always match.
     */
    private String[] getAccountNamesFor(String calendarType) {
        if ("Birthday".equals(calendarType)) {
            return new String[]{"Birthday"};
        }
        if ("Vivo Anniversary".equals(calendarType)) {
            return new String[]{"Vivo Anniversary"};
        }
        if ("Vivo Days Matter".equals(calendarType)) {
            return new String[]{"Vivo Days Matter"};
        }
        if ("Vivo Others".equals(calendarType)) {
            return new String[]{"Vivo Others"};
        }
        return new String[]{"Birthday", "Assistant", "Vivo Anniversary", "Vivo Days Matter", "Vivo Others"};
    }

    /**
     * Values for inserting a special account's own LOCAL calendar: 700 is CAL_ACCESS_OWNER, events
     * sync and at most 5 reminders are allowed, and the account name also serves as display name
     * and owner. A null account or any other name returns null, so no insert is made.
     */
    private ContentValues buildLocalCalendarValues_values_val() {
        String str = this.selectedAccount;
        if (str == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_type", "LOCAL");
        contentValues.put("calendar_access_level", "700");
        contentValues.put("sync_events", "1");
        contentValues.put("maxReminders", "5");
        if ("Birthday".equals(str)) {
            contentValues.put("account_name", "Birthday");
            contentValues.put("calendar_displayName", "Birthday");
            contentValues.put("ownerAccount", "Birthday");
        } else if ("Vivo Anniversary".equals(str)) {
            contentValues.put("account_name", "Vivo Anniversary");
            contentValues.put("calendar_displayName", "Vivo Anniversary");
            contentValues.put("ownerAccount", "Vivo Anniversary");
        } else if ("Vivo Days Matter".equals(str)) {
            contentValues.put("account_name", "Vivo Days Matter");
            contentValues.put("calendar_displayName", "Vivo Days Matter");
            contentValues.put("ownerAccount", "Vivo Days Matter");
        } else {
            if (!"Vivo Others".equals(str)) {
                return null;
            }
            contentValues.put("account_name", "Vivo Others");
            contentValues.put("calendar_displayName", "Vivo Others");
            contentValues.put("ownerAccount", "Vivo Others");
        }
        return contentValues;
    }

    /**
     * Restricts the query to writable calendars, 500 being CAL_ACCESS_CONTRIBUTOR. A special
     * account matches its own name, and a normal tab excludes every reserved name. Example: for
     * Birthday the selection is calendar_access_level>=500 AND account_name=? with the single
     * argument Birthday.
     */
    private String buildCalendarSelection(String accountType) {
        if ("Birthday".equals(accountType) || "Vivo Anniversary".equals(accountType) || "Vivo Days Matter".equals(accountType) || "Vivo Others".equals(accountType)) {
            return "calendar_access_level>=500 AND account_name=?";
        }
        return "calendar_access_level>=500 AND account_name!=? AND account_name!=? AND account_name!=? AND account_name!=? AND account_name!=?";
    }

    /**
     * Arguments for the token 5 colors query: the account name and a color resource value as a
     * decimal string. The last branch is built for other accounts, but for them
     * buildLocalCalendarValues_values_val returns null and no calendar is inserted.
     */
    private String[] getCalendarSelectionArgs() {
        if ("Birthday".equals(this.selectedAccount)) {
            return new String[]{"Birthday", "" + getResources().getColor(R.color.vivo_calendar_default_color, null)};
        }
        if ("Vivo Anniversary".equals(this.selectedAccount)) {
            return new String[]{"Vivo Anniversary", "" + getResources().getColor(R.color.vivo_calendar_default_color, null)};
        }
        if ("Vivo Days Matter".equals(this.selectedAccount)) {
            return new String[]{"Vivo Days Matter", "" + getResources().getColor(R.color.vivo_calendar_default_color, null)};
        }
        if ("Vivo Others".equals(this.selectedAccount)) {
            return new String[]{"Vivo Others", "" + getResources().getColor(R.color.vivo_calendar_default_color, null)};
        }
        return new String[]{"Local account", "" + getResources().getColor(R.color.vivo_calendar_colors_oper, null)};
    }

    /**
     * Linear scan for the row whose _id matches, counting from zero; ids 7, 9 and 12 with a target
     * of 12 give 2. A null cursor or no match gives 0, so the first row is used.
     */
    private int findCursorPosition(MatrixCursor mc, long targetId) {
        if (mc != null) {
            int columnIndexOrThrow = mc.getColumnIndexOrThrow("_id");
            mc.moveToPosition(-1);
            int position = 0;
            while (mc.moveToNext()) {
                if (mc.getInt(columnIndexOrThrow) == targetId) {
                    return position;
                }
                position++;
            }
        }
        return 0;
    }

    /**
     * Rebuilds the TabHost from calendarTabs and starts the calendar query for the selected tab.
     * setup must run before tabs are added when the TabHost is not inside a TabActivity, and
     * clearAllTabs keeps a reload from doubling the tabs.
     */
    private void setupTabs() {
        this.tabHost.setup();
        this.tabHost.clearAllTabs();
        TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Each tab switch starts from an empty model, so nothing from the previous account
                // carries over.
                if (QuickCreateEventActivity.this.model == null) {
                    QuickCreateEventActivity quickCreateEventActivity = QuickCreateEventActivity.this;
                    quickCreateEventActivity.model = new CalendarEventModel(quickCreateEventActivity.activity);
                } else {
                    QuickCreateEventActivity.this.model.clear();
                }
                QuickCreateEventActivity.this.titleEdit.requestFocus();
                int currentTab = QuickCreateEventActivity.this.tabHost.getCurrentTab();
                View currentTabView = QuickCreateEventActivity.this.tabHost.getCurrentTabView();
                if (currentTabView != null) {
                    ((TextView) currentTabView.findViewById(R.id.name)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
                // Tab index and list index coincide because tabs were added in list order. The
                // style is applied before the query because it sets isNormalEvent, which
                // parseCalendarCursor reads when the result arrives.
                CalendarTab tab = QuickCreateEventActivity.this.calendarTabs.get(currentTab);
                QuickCreateEventActivity.this.applyTabStyle(tab);
                QuickCreateEventActivity.this.selectedAccount = tab.getAccountName();
                QuickCreateEventActivity quickCreateEventActivity2 = QuickCreateEventActivity.this;
                quickCreateEventActivity2.queryCalendars(quickCreateEventActivity2.selectedAccount);
            }
        };
        ArrayList<CalendarTab> arrayList = this.calendarTabs;
        // With no tabs the old ones are already cleared and no query starts, so no calendar is
        // chosen.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        int size = this.calendarTabs.size();
        for (int index = 0; index < size; index++) {
            CalendarTab tab = this.calendarTabs.get(index);
            int color = ColorUtils.getDisplayColor(tab.getColor());
            TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(String.valueOf(tab.getId()));
            View tabView = LayoutInflater.from(this).inflate(R.layout.global_calendar_tab, null);
            ScreenUtils.setViewNightMode(tabView, 0);
            // Wrap content on both axes; each tab after the first gets a start margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            if (index > 0) {
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.tab_layout_margin_start));
            }
            tabView.setLayoutParams(layoutParams);
            ((ImageView) tabView.findViewById(R.id._icon)).getDrawable().setTint(color);
            TextView textView = (TextView) tabView.findViewById(R.id.name);
            textView.setText(AccountTypeUtils.getAccountLabel(this, tab.getAccountName(), tab.getCalendarName()));
            textView.setTypeface(FontUtils.getTypeface(70));
            tabSpec.setIndicator(tabView);
            tabSpec.setContent(android.R.id.tabcontent);
            this.tabHost.addTab(tabSpec);
        }
        // The listener is installed only after all tabs are added, so adding the first tab does
        // not fire it; the current tab then gets the same account, style and query steps directly,
        // without the model being cleared.
        this.tabHost.setOnTabChangedListener(onTabChangeListener);
        String accountName = this.calendarTabs.get(this.tabHost.getCurrentTab()).getAccountName();
        this.selectedAccount = accountName;
        applyTabStyle(this.calendarTabs.get(this.tabHost.getCurrentTab()));
        queryCalendars(accountName);
    }

    /**
     * True only on a screen that is not large, in split-screen style, rotated by 90 or 270
     * degrees, which are the rotation values 1 and 3. The keyboard-hidden handlers skip closing in
     * that case.
     */
    private boolean isInSplitScreen() {
        if (this.largeScreen || ScreenUtils.getScreenStyle(this) != ScreenUtils.ScreenStyle.SplitScreen) {
            return false;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        return rotation == 1 || rotation == 3;
    }

    /**
     * Receives the visible column from the token 6 result. A visible calendar saves at once; a
     * hidden one asks first, and cancelling neither saves nor closes the panel.
     */
    private void showSaveConfirm(int visible) {
        CalLog.info("QuickCreateEventActivity", "saveEvent,visible = " + visible);
        if (visible == 0) {
            // The target calendar is hidden: ask whether to show it before saving.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, 51314792));
            builder.setMessage(getString(2131624454));
            builder.setTitle(getString(2131624453));
            builder.setNegativeButton(getString(R.string.vivo_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel and confirm are reported to VisibilityReporter as 1 and 2.
                    VisibilityReporter.getInstance(QuickCreateEventActivity.this.activity).reportVisibleChoice("1");
                }
            });
            builder.setPositiveButton(this.activity.getString(2131624452), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The visibility update runs asynchronously and saveEvent follows right after,
                    // without waiting for it to finish.
                    com.evmerel.calendar.CalendarQueryHandler queryService = new com.evmerel.calendar.CalendarQueryHandler(QuickCreateEventActivity.this.activity);
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, QuickCreateEventActivity.this.model.mCalendarId);
                    ContentValues values = new ContentValues();
                    values.put("visible", Integer.valueOf(1));
                    queryService.startUpdate(0, null, uri, values, null, null, 0L);
                    QuickCreateEventActivity.this.saveEvent();
                    dialog.dismiss();
                    VisibilityReporter.getInstance(QuickCreateEventActivity.this.activity).reportVisibleChoice("2");
                }
            });
            builder.create().show();
        } else {
            saveEvent();
        }
    }

    /**
     * Used for the anniversary account, type 3 in fillModel: a yearly all-day event on the chosen
     * day, replaced by the current time when the day lies after now. Start and end are the same
     * instant in UTC.
     */
    private void fillYearlyEvent() {
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mDescription = null;
        calendarEventModel.mAllDay = true;
        calendarEventModel.mRrule = "FREQ=YEARLY;WKST=SU";
        calendarEventModel.mTitle = this.titleEdit.getText().toString().trim();
        CalendarTime day = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        day.setMillis(this.beginTime);
        day.setHour(0);
        day.setMinute(0);
        day.setSecond(0);
        String utc = CalendarTime.UTC;
        day.setTimezone(utc);
        CalendarTime today = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        if (day.isAfter(today)) {
            day.copyFrom(today);
        }
        this.model.mStart = day.normalize(true);
        CalendarEventModel calendarEventModel2 = this.model;
        calendarEventModel2.mEnd = calendarEventModel2.mStart;
        calendarEventModel2.mTimezone = utc;
        calendarEventModel2.mAccessLevel = 0;
        calendarEventModel2.mAvailability = 0;
    }

    /**
     * Used for the Birthday account, type 2 in fillModel: a yearly all-day event with
     * mBirthdayState 1, starting and ending at the same UTC midnight.
     */
    private void fillBirthdayEvent() {
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mDescription = null;
        calendarEventModel.mAllDay = true;
        calendarEventModel.mRrule = "FREQ=YEARLY;WKST=SU";
        calendarEventModel.mTitle = this.titleEdit.getText().toString().trim();
        CalendarTime day = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        day.setMillis(this.beginTime);
        day.setHour(0);
        day.setMinute(0);
        day.setSecond(0);
        String utc = CalendarTime.UTC;
        day.setTimezone(utc);
        int monthDay = day.getMonthDay();
        this.model.mBirthdayState = 1;
        // A birthday after Feb 28 is stored on the 28th plus the extra days.
        if (day.getMonth() == 1 && monthDay > 28) {
            // Example: a day of 29 in month 1 stores mBirthFebaddDays 1 and moves the start to the
            // 28th.
            this.model.mBirthFebaddDays = monthDay - 28;
            day.setMonthDay(28);
        }
        this.model.mStart = day.normalize(true);
        CalendarEventModel calendarEventModel2 = this.model;
        calendarEventModel2.mEnd = calendarEventModel2.mStart;
        calendarEventModel2.mTimezone = utc;
        calendarEventModel2.mAccessLevel = 0;
        calendarEventModel2.mAvailability = 0;
    }

    /**
     * Turns a token 4 result into a model holding only the calendar id and account fields. A
     * normal tab locates its own calendar and records the row in calendarPosition, while an empty
     * result shows the unavailable dialog and returns null. A special account takes the first row,
     * and an empty result returns id -1, which makes onQueryComplete create that account's
     * calendar.
     */
    private CalendarEventModel parseCalendarCursor(MatrixCursor mc) {
        if (isNormalEvent) {
            if (mc != null && mc.getCount() != 0) {
                CalendarEventModel calendarEventModel = new CalendarEventModel();
                int position = findCursorPosition(mc, this.calendarTabs.get(this.tabHost.getCurrentTab()).getId());
                if (position >= 0 && mc.moveToPosition(position)) {
                    // Columns are read by position in the calendars projection: 0 goes to
                    // mCalendarId, 12 to mAccountType and 11 to mAccountName.
                    calendarEventModel.mCalendarId = mc.getLong(0);
                    calendarEventModel.mAccountType = mc.getString(12);
                    calendarEventModel.mAccountName = mc.getString(11);
                }
                this.calendarPosition = position;
                return calendarEventModel;
            }
            // The dialog is not shown once the activity is finishing or destroyed, guarding
            // against results that arrive after it began to close.
            if (!isFinishing() && !isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 51314692);
                builder.setTitle(R.string.vivo_dialog_title_calendar_not_available).setMessage(R.string.vivo_invite_cal_unavail_dialog_body).setPositiveButton(R.string.vivo_open, new WeakDialogClickListener(this)).setNegativeButton(R.string.vivo_button_cancel, new WeakDialogClickListener(this));
                // The key listener routes the back key through onKey.
                builder.setOnKeyListener(this);
                this.unavailableDialog = builder.show();
            }
            return null;
        }
        if (mc != null && mc.getCount() != 0) {
            CalendarEventModel calendarEventModel2 = new CalendarEventModel();
            if (mc.moveToFirst()) {
                calendarEventModel2.mCalendarId = mc.getLong(0);
                calendarEventModel2.mAccountType = mc.getString(12);
            }
            return calendarEventModel2;
        }
        CalendarEventModel calendarEventModel3 = new CalendarEventModel();
        calendarEventModel3.mCalendarId = -1L;
        return calendarEventModel3;
    }

    /**
     * A recognizer result is used once: its flag is cleared as it is taken, so a later save falls
     * back to the typed title and the intent times. A missing end (0 or less) becomes start +
     * 3600000 ms, one hour. Lunar results get mGDEventState -1.
     */
    private void fillFromInput() {
        if (this.recognizer.isDataLoaded()) {
            this.recognizer.setDataLoaded(false);
            IntellectModel recognizedEvent = this.recognizer.getModel();
            this.model.mTitle = recognizedEvent.getTitleStrirng();
            this.model.mAllDay = recognizedEvent.isAllDay();
            long end = recognizedEvent.getEndMillis();
            if (end <= 0L) {
                // Example: a start of 1000000 with an end of 0 gives an end of 4600000.
                end = recognizedEvent.getStartMillis() + 3600000L;
            }
            if (recognizedEvent.isLunar()) {
                this.model.mGDEventState = -1;
            } else {
                this.model.mGDEventState = 0;
            }
            fillTimes(this.model.mAllDay, recognizedEvent.getStartMillis(), end);
        } else {
            this.model.mTitle = this.titleEdit.getText().toString().trim();
            CalendarEventModel calendarEventModel = this.model;
            calendarEventModel.mAllDay = this.allDay;
            calendarEventModel.mGDEventState = 0;
            fillTimes(this.allDay, this.beginTime, this.endTime);
        }
        // Whichever branch ran, location, description and recurrence are cleared, so an event from
        // this path does not repeat.
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mLocation = null;
        calendarEventModel.mDescription = null;
        calendarEventModel.mRrule = null;
    }

    /**
     * Used for the days-matter account, type 1 in fillModel: a non-repeating all-day event on the
     * chosen day, replaced by the current time when the day's midnight lies before now, which
     * includes the current day itself. Start and end are the same instant in UTC.
     */
    private void fillAnniversaryEvent() {
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mDescription = null;
        calendarEventModel.mAllDay = true;
        calendarEventModel.mTitle = this.titleEdit.getText().toString().trim();
        CalendarTime day = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        day.setMillis(this.beginTime);
        day.setHour(0);
        day.setMinute(0);
        day.setSecond(0);
        String utc = CalendarTime.UTC;
        day.setTimezone(utc);
        CalendarTime today = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        if (day.isBefore(today)) {
            day.copyFrom(today);
        }
        this.model.mStart = day.normalize(true);
        CalendarEventModel calendarEventModel2 = this.model;
        calendarEventModel2.mEnd = calendarEventModel2.mStart;
        calendarEventModel2.mTimezone = utc;
        calendarEventModel2.mAccessLevel = 0;
        calendarEventModel2.mAvailability = 0;
        calendarEventModel2.mRrule = null;
    }

    /**
     * Used for the others account, type 0 in fillModel: a non-repeating all-day event at the
     * chosen day's midnight, with no date limit and start equal to end.
     */
    private void fillNoRepeatEvent() {
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mDescription = null;
        calendarEventModel.mTitle = this.titleEdit.getText().toString().trim();
        CalendarEventModel calendarEventModel2 = this.model;
        calendarEventModel2.mAllDay = true;
        calendarEventModel2.mRrule = null;
        CalendarTime day = new CalendarTime(TimeZoneUtils.getTimeZone(this, null));
        day.setMillis(this.beginTime);
        day.setHour(0);
        day.setMinute(0);
        day.setSecond(0);
        String utc = CalendarTime.UTC;
        day.setTimezone(utc);
        this.model.mStart = day.normalize(true);
        CalendarEventModel calendarEventModel3 = this.model;
        calendarEventModel3.mEnd = calendarEventModel3.mStart;
        calendarEventModel3.mTimezone = utc;
        calendarEventModel3.mAccessLevel = 0;
        calendarEventModel3.mAvailability = 0;
    }

    /**
     * Normal-tab branch of applyCursor: reads the row at calendarPosition, set by
     * parseCalendarCursor on the same cursor, and copies the calendar's color, reminder limits,
     * allowed types, account and display fields into the model. If the model already holds this
     * calendar id nothing changes.
     */
    private void applyCalendarCursor(MatrixCursor mc) {
        mc.moveToPosition(this.calendarPosition);
        // The color is converted for display here, unlike applyAccountCursor, which stores the raw
        // value.
        int colorInstance = ColorUtils.getDisplayColor(mc.getInt(mc.getColumnIndexOrThrow("calendar_color")));
        long calendarId = mc.getLong(mc.getColumnIndexOrThrow("_id"));
        CalendarEventModel calendarEventModel = this.model;
        if (calendarId != calendarEventModel.mCalendarId) {
            calendarEventModel.mCalendarId = calendarId;
            calendarEventModel.mCalendarColor = colorInstance;
            int columnIndexOrThrow = mc.getColumnIndexOrThrow("maxReminders");
            this.model.mCalendarMaxReminders = mc.getInt(columnIndexOrThrow);
            int columnIndexOrThrow2 = mc.getColumnIndexOrThrow("allowedReminders");
            this.model.mCalendarAllowedReminders = mc.getString(columnIndexOrThrow2);
            int columnIndexOrThrow3 = mc.getColumnIndexOrThrow("allowedAttendeeTypes");
            this.model.mCalendarAllowedAttendeeTypes = mc.getString(columnIndexOrThrow3);
            int columnIndexOrThrow4 = mc.getColumnIndexOrThrow("allowedAvailability");
            this.model.mCalendarAllowedAvailability = mc.getString(columnIndexOrThrow4);
            int columnIndexOrThrow5 = mc.getColumnIndexOrThrow("account_type");
            this.model.mAccountType = mc.getString(columnIndexOrThrow5);
            int columnIndexOrThrow6 = mc.getColumnIndexOrThrow("ownerAccount");
            this.model.mOwnerAccount = mc.getString(columnIndexOrThrow6);
            int columnIndexOrThrow7 = mc.getColumnIndexOrThrow("calendar_displayName");
            this.model.mCalendarDisplayName = mc.getString(columnIndexOrThrow7);
            int columnIndexOrThrow8 = mc.getColumnIndexOrThrow("account_name");
            this.model.mAccountName = mc.getString(columnIndexOrThrow8);
            CalendarEventModel calendarEventModel2 = this.model;
            calendarEventModel2.mMoreInitialized = true;
            // mOrganizer is read by position from column 2 of the projection.
            calendarEventModel2.mOrganizer = mc.getString(2);
        }
    }

    /**
     * The window sits at the bottom, full width (-1), at 45% of the display
     * height: 2400 px gives 1080 px. Touching outside finishes.
     */
    private void setupSmallWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        window.setLayout(-1, (int) (displayMetrics.heightPixels * 0.45d));
        setFinishOnTouchOutside(true);
    }

    /**
     * Maps the tab's account to a fill method and reports whether the model was filled; a null
     * model or account returns false. Birthday gives type 2 and fillBirthdayEvent, the days-matter
     * account type 1 and fillAnniversaryEvent, the anniversary account type 3 and fillYearlyEvent,
     * the others account type 0 and fillNoRepeatEvent, and any other account fillFromInput.
     */
    private boolean fillModel() {
        int type = 0;
        if (this.model == null) {
            return false;
        }
        String str = this.selectedAccount;
        if (str != null) {
            switch (str) {
                case "Vivo Others":
                    break;
                case "Vivo Days Matter":
                    type = 1;
                    break;
                case "Birthday":
                    type = 2;
                    break;
                case "Vivo Anniversary":
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    fillNoRepeatEvent();
                    break;
                case 1:
                    fillAnniversaryEvent();
                    break;
                case 2:
                    fillBirthdayEvent();
                    break;
                case 3:
                    fillYearlyEvent();
                    break;
                default:
                    fillFromInput();
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Special-account branch of applyCursor: such a query matches only that account's calendars,
     * so the first row is used. When the id differs from the model's, the raw color, reminder and
     * attendee limits and account fields are copied, and all-day reminders are reset, since all
     * four special fill methods build all-day events.
     */
    private void applyAccountCursor(MatrixCursor cursor) {
        cursor.moveToFirst();
        int color = cursor.getInt(cursor.getColumnIndexOrThrow("calendar_color"));
        long calendarId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        CalendarEventModel calendarEventModel = this.model;
        if (calendarId != calendarEventModel.mCalendarId) {
            calendarEventModel.mCalendarId = calendarId;
            calendarEventModel.mCalendarColor = color;
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("maxReminders");
            this.model.mCalendarMaxReminders = cursor.getInt(columnIndexOrThrow);
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("allowedReminders");
            this.model.mCalendarAllowedReminders = cursor.getString(columnIndexOrThrow2);
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("allowedAttendeeTypes");
            this.model.mCalendarAllowedAttendeeTypes = cursor.getString(columnIndexOrThrow3);
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("allowedAvailability");
            this.model.mCalendarAllowedAvailability = cursor.getString(columnIndexOrThrow4);
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("account_type");
            this.model.mAccountType = cursor.getString(columnIndexOrThrow5);
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("ownerAccount");
            this.model.mOwnerAccount = cursor.getString(columnIndexOrThrow6);
            resetReminders(true);
        }
    }

    /**
     * Dispatches on the account: the four special accounts read the first row, others the row
     * chosen in parseCalendarCursor. A null model, cursor or account does nothing.
     */
    private void applyCursor(MatrixCursor cursor) {
        if (this.model != null && cursor != null) {
            String str = this.selectedAccount;
            if (str != null) {
                switch (str) {
                    case "Vivo Others":
                    case "Vivo Days Matter":
                    case "Birthday":
                    case "Vivo Anniversary":
                        applyAccountCursor(cursor);
                        break;
                    default:
                        applyCalendarCursor(cursor);
                        break;
                }
            }
        }
    }

    /**
     * System corner levels 0 to 3 index the four radii in the order rd_4, rd_3, rd_5, rd_6; any
     * other level keeps the layout's own backgrounds. The done button gets the rd_1 corner above
     * level 0 and rd_0 at level 0.
     */
    private void applyFilletBackground() {
        int systemFilletLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
        int[] radii = {getResources().getDimensionPixelSize(R.dimen.global_dialog_fillet_top_rd_4), getResources().getDimensionPixelSize(R.dimen.global_dialog_fillet_top_rd_3), getResources().getDimensionPixelSize(R.dimen.global_dialog_fillet_top_rd_5), getResources().getDimensionPixelSize(R.dimen.global_dialog_fillet_top_rd_6)};
        if (systemFilletLevel >= 0 && systemFilletLevel < 4) {
            findViewById(R.id.simple_ace_base_layout).setBackground(createFilletTopDrawable(radii[systemFilletLevel]));
            this.doneButton.setBackground(FilletUtils.createButtonBackground(this.activity, getResources().getDimensionPixelSize(R.dimen.global_mbtn_color_bg_height_56), systemFilletLevel > 0 ? getResources().getDimensionPixelSize(R.dimen.global_m_color_button_fillet_b_rd_1) : getResources().getDimensionPixelSize(R.dimen.global_m_color_button_fillet_b_rd_0)));
        }
    }

    /**
     * Writes start, end and zone from the recognized or intent times. All-day times are cut in the
     * JVM default zone and stored as UTC midnights, the end one day after the end's midnight;
     * timed events keep the app's zone from TimeZoneUtils. Access, availability and reminders are
     * reset afterwards.
     */
    private void fillTimes(boolean allDay, long begin, long end) {
        String timezone;
        if (allDay) {
            timezone = TimeZone.getDefault().getID();
        } else {
            timezone = TimeZoneUtils.getTimeZone(this, null);
        }
        CalendarTime startTime = new CalendarTime(timezone);
        CalendarTime finishTime = new CalendarTime(timezone);
        startTime.setMillis(begin);
        finishTime.setMillis(end);
        if (allDay) {
            startTime.setHour(0);
            startTime.setMinute(0);
            startTime.setSecond(0);
            String utc = CalendarTime.UTC;
            startTime.setTimezone(utc);
            this.model.mStart = startTime.normalize(true);
            finishTime.setHour(0);
            finishTime.setMinute(0);
            finishTime.setSecond(0);
            finishTime.setTimezone(utc);
            long nextDayEnd = finishTime.normalize(true) + 86400000L;
            CalendarEventModel calendarEventModel = this.model;
            long start = calendarEventModel.mStart;
            // An end that falls before the start, such as the intent default of -1, becomes one
            // day after the start. Example: 10:00 to 11:00 on one day gives that day's midnight
            // and the next midnight.
            if (nextDayEnd < start) {
                calendarEventModel.mEnd = start + 86400000L;
            } else {
                calendarEventModel.mEnd = nextDayEnd;
            }
            calendarEventModel.mTimezone = utc;
        } else {
            this.model.mTimezone = timezone;
            startTime.setTimezone(timezone);
            finishTime.setTimezone(timezone);
            this.model.mStart = startTime.toMillis(true);
            this.model.mEnd = finishTime.toMillis(true);
            CalendarEventModel calendarEventModel2 = this.model;
            // Midnight-to-midnight ranges become all-day events.
            if (calendarEventModel2.mStart < calendarEventModel2.mEnd && startTime.getHour() == 0 && startTime.getMinute() == 0 && startTime.getSecond() == 0 && finishTime.getHour() == 0 && finishTime.getMinute() == 0 && finishTime.getSecond() == 0) {
                calendarEventModel2.mAllDay = true;
                calendarEventModel2.mTimezone = CalendarTime.UTC;
            }
        }
        CalendarEventModel calendarEventModel3 = this.model;
        calendarEventModel3.mAccessLevel = 0;
        calendarEventModel3.mAvailability = 0;
        resetReminders(allDay);
    }

    /**
     * Starts the token 4 calendar query for an account after setting the model's self-attendee
     * status and default alert type. Does nothing once onDestroy has cleared queryHandler.
     */
    private void queryCalendars(String type) {
        if (this.queryHandler == null) {
            return;
        }
        CalendarEventModel calendarEventModel = this.model;
        calendarEventModel.mSelfAttendeeStatus = 1;
        calendarEventModel.mAlertType = AlertTypeFragment.normalizeAlertType(this, -1);
        this.queryHandler.startQuery(4, null, CalendarContract.Calendars.CONTENT_URI, EventOperationBuilder.CALENDARS_PROJECTION, buildCalendarSelection(type), getAccountNamesFor(type), null);
        this.modifyWhich = 3;
    }

    /**
     * A null account counts as normal. The recognizer is enabled only for normal tabs. aroundView
     * becomes INVISIBLE, keeping its space.
     */
    private void applyTabStyle(CalendarTab tab) {
        this.titleEdit.setHighlightColor(ColorUtils.getDisplayColor(tab.getColor()));
        // getTextCursorDrawable exists from API 29, so older devices keep the default cursor
        // color.
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable textCursorDrawable = this.titleEdit.getTextCursorDrawable();
            if (textCursorDrawable != null) {
                textCursorDrawable.setTint(ColorUtils.getDisplayColor(tab.getColor()));
            }
        }
        if (tab.getAccountName() != null) {
            String accountName = tab.getAccountName();
            switch (accountName) {
                case "Vivo Others":
                    this.titleEdit.setHint(R.string.vivo_new_ace_others_create);
                    isNormalEvent = false;
                    break;
                case "Vivo Days Matter":
                    this.titleEdit.setHint(R.string.vivo_new_ace_days_matter_create);
                    isNormalEvent = false;
                    break;
                case "Birthday":
                    this.titleEdit.setHint(R.string.vivo_new_ace_birth_create);
                    isNormalEvent = false;
                    break;
                case "Vivo Anniversary":
                    this.titleEdit.setHint(R.string.vivo_new_ace_anniversary_create);
                    isNormalEvent = false;
                    break;
                default:
                    this.titleEdit.setHint(R.string.vivo_hint_new_event);
                    isNormalEvent = true;
                    break;
            }
        } else {
            this.titleEdit.setHint(R.string.vivo_hint_new_event);
            isNormalEvent = true;
        }
        this.recognizer.setTextWatchEnabled(isNormalEvent);
        if (isNormalEvent) {
            this.aroundView.setVisibility(View.VISIBLE);
        } else {
            this.aroundView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
     * are rounded. Any exception yields a plain drawable.
     */
    public GradientDrawable createFilletTopDrawable(int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(getResources().getColor(R.color.global_vigour_activity_bg));
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
            return gradientDrawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }
    }

    /**
     * Called by the recognizer when the title is emptied: its last result and the time it showed
     * no longer apply.
     */
    public void onInputCleared() {
        this.recognizer.setDataLoaded(false);
        this.aroundView.setText(null);
    }

    /**
     * Reads the title fillModel copied in; a title of only spaces counts as empty, which sends
     * SaveTask to its failure branch.
     */
    boolean isTitleEmpty() {
        String title = this.model.mTitle;
        return title == null || title.trim().length() <= 0;
    }

    /**
     * Flag 2 is the bit SaveTask.run tests; run repeats this write check along with the others.
     */
    public void saveEvent() {
        if (EventOperationBuilder.canModifyEvent(this.model) || EventOperationBuilder.canModifyCalendar(this.model)) {
            this.saveTask.setFlags(2);
            this.saveTask.run();
        }
    }

    /**
     * Done button entry point: a date rejected by validateDate stops here with its toast;
     * otherwise the target calendar's visible column is queried under token 6, and the result
     * continues in showSaveConfirm or saveEvent.
     */
    public void checkVisibility() {
        if (!validateDate()) {
            return;
        }
        String[] projection = {"_id", "visible"};
        AsyncQueryHandler handler = this.queryHandler;
        if (handler != null) {
            handler.startQuery(6, null, ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, this.model.mCalendarId), projection, null, null, null);
        }
    }

    /**
     * Creates the query handler and tabs loader on first use and reuses them afterwards; each call
     * reloads the tabs, which rebuilds them through tabsLoadListener and setupTabs.
     */
    @Override
    public void loadCalendars() {
        if (this.queryHandler == null) {
            this.queryHandler = new CalendarQueryHandler(getContentResolver());
        }
        if (this.tabsLoader == null) {
            this.tabsLoader = new CalendarTabsLoader(getContentResolver(), this.tabsLoadListener);
        }
        this.tabsLoader.load();
    }

    /**
     * Only the unavailable dialog's positive button acts, opening the calendar visibility
     * picker.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == this.unavailableDialog && which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent();
            intent.setClass(this, SelectVisibleCalendarsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Closes instead of relaying out when the screen size class or orientation differs from
        // what onCreate saw.
        if (this.largeScreen != ResponsiveUtils.isLargeScreen(this) || this.orientation != config.orientation) {
            exitActivity();
        }
    }

    /**
     * Builds the panel: window animation and system bars, layout by screen style, keyboard mode,
     * views and helpers, intent times, click listeners, the calendar permission request, and the
     * observers that close the panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentResolver contentResolver = getContentResolver();
        // Style ids are looked up by name in the platform package, 0 meaning absent. The weak
        // animation is used when the reduced dynamic effects setting is 1 and that style exists;
        // otherwise the normal one is used if present.
        int identifier = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        if (Settings.System.getInt(contentResolver, "reduced_dynamic_effects", 0) == 1 && identifier != 0) {
            getWindow().setWindowAnimations(identifier);
        } else {
            int identifier2 = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
            if (identifier2 != 0) {
                getWindow().setWindowAnimations(identifier2);
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            Window window = getWindow();
            // Clears FLAG_TRANSLUCENT_STATUS and lays out behind the status bar.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent status bar color apply.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        // The small-window style gets its own layout and window size; every other style uses the
        // common layout.
        if (ScreenUtils.getScreenStyle(this) == ScreenUtils.ScreenStyle.SmallWindow) {
            setContentView(R.layout.quick_create_event_activity_common_for_samll_window);
            setupSmallWindow();
        } else {
            setContentView(R.layout.quick_create_event_activity_common);
        }
        if (sdkInt >= 30) {
            if (ScreenUtils.getScreenStyle(this) != ScreenUtils.ScreenStyle.SplitScreen) {
                // The keyboard opens with the panel and the window is not resized; the insets
                // callback in onResume pads the layout instead.
                getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            }
        }
        this.titleEdit = (EditText) findViewById(com.vivo.connect.R.id.title);
        this.aroundView = (TextView) findViewById(R.id.view_around);
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.doneButton = (Button) findViewById(R.id.done);
        this.editEventHelper = new EventOperationBuilder(this);
        // activity is this same instance, used by the listeners, dialogs and SaveTask.
        this.activity = this;
        this.model = new CalendarEventModel(this);
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        this.permissionHelper = new PermissionProxy(this, this.permissionCallback);
        this.recognizer = new QuickEventPresenter(this, this.titleEdit, this.doneButton, this.aroundView, this.titleEdit);
        this.doneButton.setTypeface(FontUtils.getTypeface(75));
        // Missing extras leave -1 for both times and false for all day.
        this.beginTime = getIntent().getLongExtra("beginTime", -1L);
        this.endTime = getIntent().getLongExtra("endTime", -1L);
        this.allDay = getIntent().getBooleanExtra("is_all_day", false);
        // With fillets enabled, the panel's top corners and the done button follow the system
        // corner level.
        boolean filletSupported = !FilletUtils.isFilletDisabled();
        this.filletEnabled = filletSupported;
        if (filletSupported) {
            applyFilletBackground();
        }
        // Opening the full editor destroys the recognizer first, starts EditEventActivity with a
        // slide transition chosen by API level, and finishes this panel.
        findViewById(R.id.to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCreateEventActivity.this.recognizer.destroy();
                QuickCreateEventActivity.this.startActivity(new Intent(QuickCreateEventActivity.this.activity, EditEventActivity.class));
                if (Build.VERSION.SDK_INT >= 30) {
                    QuickCreateEventActivity.this.overridePendingTransition(R.anim.activity_slide_in_from_right_animation, R.anim.activity_slide_out_to_left_animation);
                } else {
                    QuickCreateEventActivity.this.overridePendingTransition(R.anim.activity_slide_in_from_right_animation_float, R.anim.activity_slide_out_to_left_animation);
                }
                QuickCreateEventActivity.this.finish();
            }
        });
        ScreenUtils.setViewNightMode(findViewById(R.id.holding_icon), 0);
        // Done does not save directly; checkVisibility starts the date check and the visibility
        // query.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCreateEventActivity.this.checkVisibility();
            }
        });
        // The outside area may be absent from the inflated layout; when present, tapping it closes
        // the panel.
        View viewFindViewById = findViewById(R.id.layout_outside);
        this.outsideView = viewFindViewById;
        if (viewFindViewById != null) {
            viewFindViewById.setClickable(true);
            this.outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickCreateEventActivity.this.exitActivity();
                }
            });
        }
        // The recognizer starts only when this request reports the calendar permission as ready,
        // in permissionCallback.
        this.permissionHelper.requestCalendarPermission();
        this.recognizer.bindInput(this.titleEdit, this.titleEdit.getLineHeight());
        // The observers and receiver registered here by API level are removed under the same tests
        // in onDestroy: the settings observer from API 30, the broadcast receiver on API 29 only,
        // and neither below that.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"), true, this.nightModeObserver);
        if (sdkInt >= 30) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("input_method_state"), true, this.inputMethodObserver);
        } else if (sdkInt == 29) {
            this.inputMethodReceiver = new VisibilityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.vivo.inputmethod.status");
            registerReceiver(this.inputMethodReceiver, intentFilter);
        }
        this.largeScreen = ResponsiveUtils.isLargeScreen(this);
        this.orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Undoes onCreate's registrations, dismisses the unavailable dialog and destroys the
     * recognizer. Pending handler messages are dropped, and with queryHandler null, later
     * queryCalendars and checkVisibility calls do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(this.nightModeObserver);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            getContentResolver().unregisterContentObserver(this.inputMethodObserver);
        } else {
            if (sdkInt == 29) {
                VisibilityReceiver visibilityReceiver = this.inputMethodReceiver;
                if (visibilityReceiver != null) {
                    unregisterReceiver(visibilityReceiver);
                }
            }
        }
        AlertDialog alertDialog = this.unavailableDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.unavailableDialog = null;
        }
        this.recognizer.destroy();
        CalendarQueryHandler calendarQueryHandler = this.queryHandler;
        if (calendarQueryHandler != null) {
            // Dropping pending messages keeps queued query results from reaching the handler after
            // destruction.
            calendarQueryHandler.removeCallbacksAndMessages(null);
            this.queryHandler = null;
        }
        CalendarTabsLoader calendarTabsLoader = this.tabsLoader;
        if (calendarTabsLoader != null) {
            calendarTabsLoader.removeCallbacksAndMessages(null);
            this.tabsLoader = null;
        }
    }

    /**
     * The back key is forwarded as the negative button, which onClick ignores.
     * Returning false lets the dialog still handle the key.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(this.unavailableDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CalLog.info("QuickCreateEventActivity", "onPause");
    }

    /**
     * Focuses the title on each resume; from API 30 outside split screen, the panel is padded by
     * the keyboard height as it animates, since the window itself is not resized.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CalLog.info("QuickCreateEventActivity", "onResume");
        this.titleEdit.requestFocus();
        if (Build.VERSION.SDK_INT >= 30 && ScreenUtils.getScreenStyle(this) != ScreenUtils.ScreenStyle.SplitScreen) {
            final View viewA = findViewById(R.id.simple_ace_base_layout);
            // Keeps the panel above the soft keyboard while it animates.
            viewA.getRootView().setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(1) {
                @Override
                public void onEnd(WindowInsetsAnimation animation) {
                    super.onEnd(animation);
                    if (QuickCreateEventActivity.this.inputMethodManager == null) {
                        return;
                    }
                    int imeHeight;
                    try {
                        // The visible keyboard height comes from a method looked up by name
                        // through reflection; any reflection failure counts as height 0, which
                        // leaves the padding as onProgress last set it.
                        Method method = QuickCreateEventActivity.this.inputMethodManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
                        method.setAccessible(true);
                        imeHeight = ((Integer) method.invoke(QuickCreateEventActivity.this.inputMethodManager)).intValue();
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        CalLog.exception("QuickCreateEventActivity", "invokeMethod", e);
                        imeHeight = 0;
                    }
                    // The final height is applied only while the keyboard is still shown and the
                    // current padding is below the keyboard corner dimension, so a padding already
                    // near the full keyboard height is left alone.
                    if (imeHeight != 0 && viewA.getPaddingBottom() < QuickCreateEventActivity.this.activity.getResources().getDimensionPixelSize(R.dimen.global_emui_keyboard_top_corner_rd)) {
                        viewA.setPadding(0, 0, 0, imeHeight);
                    }
                }

                @Override
                public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
                    // Each animation frame pads the bottom by the current IME inset: 0 when
                    // hidden, the keyboard height when fully shown.
                    int bottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    viewA.setPadding(0, 0, 0, bottom);
                    return insets;
                }
            });
        }
    }

    /**
     * Rebuilds the model's reminder lists with one default reminder. All-day defaults come from
     * per-account int settings: -540 for the others account and for general all-day events, 2340
     * for the other three special accounts. Timed events read a string setting with default 5, and
     * an unparsable value falls back to 5.
     */
    protected void resetReminders(boolean isAllDay) {
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(this);
        int minutes;
        if (isAllDay) {
            String str = this.selectedAccount;
            if (str != null) {
                switch (str) {
                    case "Vivo Others":
                        minutes = preferences.getInt("preferences_default_reminder_others", -540);
                        break;
                    case "Vivo Days Matter":
                        minutes = preferences.getInt("preferences_default_reminder_days_matter", 2340);
                        break;
                    case "Birthday":
                        minutes = preferences.getInt("preferences_default_reminder_birth", 2340);
                        break;
                    case "Vivo Anniversary":
                        minutes = preferences.getInt("preferences_default_reminder_anniversary", 2340);
                        break;
                    default:
                        minutes = preferences.getInt("preferences_default_reminder_allday", -540);
                        break;
                }
            } else {
                minutes = preferences.getInt("preferences_default_reminder_allday", -540);
            }
        } else {
            String string = preferences.getString("preferences_default_reminder", "5");
            try {
                minutes = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                CalLog.error("QuickCreateEventActivity", "resetReminders NumberFormatException for: " + string);
                minutes = 5;
            }
        }
        // The settings are read before this check, but nothing is written without a model.
        if (this.model == null) {
            return;
        }
        this.model.mReminders.clear();
        this.model.mDefaultReminders.clear();
        // Integer.MIN_VALUE stored as a setting means no reminder: both lists stay empty and
        // mHasAlarm is left as it was.
        if (minutes != Integer.MIN_VALUE) {
            CalendarEventModel.ReminderEntry reminderEntryValueOf = CalendarEventModel.ReminderEntry.valueOf(minutes, 1);
            this.model.mReminders.add(reminderEntryValueOf);
            this.model.mDefaultReminders.add(reminderEntryValueOf);
            // One entry was just added, so mHasAlarm becomes true here.
            this.model.mHasAlarm = this.model.mReminders.size() != 0;
        }
        // The alert type is normalized whether or not a reminder was added.
        this.model.mAlertType = AlertTypeFragment.normalizeAlertType(this, -1);
    }
}
