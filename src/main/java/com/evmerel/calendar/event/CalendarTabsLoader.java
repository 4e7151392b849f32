/*
 * Asynchronously queries the calendars with access level 500 or more (contributor and above),
 * ordered by id. onQueryComplete sorts each row into the ordinary tab list or one of four slots
 * kept for the local accounts, and skips the Assistant account. The local slots are appended after
 * the ordinary tabs in their fixed order, with a placeholder for any account that had no calendar.
 * The finished list then goes to the listener.
 */
package com.evmerel.calendar.event;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the quick-create panel's tabs: the calendars the user may write to, then the four
 * local accounts, each with its calendar when it exists.
 */
public class CalendarTabsLoader extends AsyncQueryHandler {
    private static final String[] PROJECTION = {"_id", "account_name", "calendar_displayName", "calendar_color"};
    private static final List<String> LOCAL_ACCOUNTS = Arrays.asList("Birthday", "Vivo Anniversary", "Vivo Days Matter", "Vivo Others");
    /**
     * The colour a local account's calendar is created with (vivo_calendar_default_color).
     */
    private static final int LOCAL_DEFAULT_COLOR = 0xFF40346B;

    private final Listener listener;

    public CalendarTabsLoader(ContentResolver resolver, Listener listener) {
        super(resolver);
        this.listener = listener;
    }

    public void load() {
        startQuery(0, null, CalendarContract.Calendars.CONTENT_URI, PROJECTION,
                "calendar_access_level>=500", null, "_id");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ArrayList<CalendarTab> tabs = new ArrayList<>();
        CalendarTab[] local = new CalendarTab[LOCAL_ACCOUNTS.size()];
        // A null cursor still yields the four local placeholder tabs.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String account = cursor.getString(1);
                    CalendarTab tab = new CalendarTab(cursor.getLong(0), cursor.getInt(3), account, cursor.getString(2));
                    int index = LOCAL_ACCOUNTS.indexOf(account);
                    if (index >= 0) {
                        // Rows arrive ordered by _id, so when one local account has several
                        // calendars, the lowest id wins and the rest are dropped.
                        if (local[index] == null) {
                            local[index] = tab;
                        }
                    } else if (!"Assistant".equals(account)) {
                        tabs.add(tab);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        for (int i = 0; i < local.length; i++) {
            String account = LOCAL_ACCOUNTS.get(i);
            // A placeholder has id -1 and uses the account name as its calendar name, so a missing
            // "Birthday" calendar still gives a tab named "Birthday".
            tabs.add(local[i] != null ? local[i] : new CalendarTab(-1L, LOCAL_DEFAULT_COLOR, account, account));
        }
        listener.onLoaded(tabs);
    }

    public interface Listener {
        void onLoaded(ArrayList<CalendarTab> list);
    }
}
