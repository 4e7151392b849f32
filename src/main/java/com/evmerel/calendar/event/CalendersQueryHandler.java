/*
 * Loads the user's calendars in a saved display order, in two chained asynchronous queries. The
 * first query reads saved rows (calendar id and position) from the app's own calendars table into
 * calendarList. Its completion starts a second query over the system Calendars table, and the two
 * are matched by calendar id. Saved rows with no matching calendar are deleted. If nothing
 * matches, calendars from a fixed account list become the defaults, and they are written back on a
 * full query. The sorted list then goes to QueryResultCallback, and the cookie from queryCalendars
 * travels through both stages.
 */
package com.evmerel.calendar.event;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import app.util.CalLog;
import calendar.provider.CalendarUris;

import java.util.ArrayList;
import java.util.Collections;

public class CalendersQueryHandler extends AsyncQueryHandler {
    private static final String TAG = "TabCalendersQueryHandler";
    /**
     * Column order is fixed because the TOKEN_NAMES branch reads by index: 0 id, 1 account name, 2
     * display name, 3 color.
     */
    private static final String[] CALENDAR_PROJECTION = {CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR};
    /**
     * Tokens route each completion in onQueryComplete; TOKEN_DELETES has no case there, so delete
     * completions fall through the switch with no action.
     */
    private static final int TOKEN_CALENDAR_ITEMS = 1;
    private static final int TOKEN_NAMES = 2;
    private static final int TOKEN_STATUS = 3;
    private static final int TOKEN_DELETES = 4;


    private QueryResultCallback callback;
    /**
     * Holds the saved rows as SortCalendarModel between the two query stages; the first completion
     * fills it, the second consumes matched entries and sets it back to null.
     */
    private ArrayList calendarList;

    public CalendersQueryHandler(ContentResolver cr, QueryResultCallback callback) {
        super(cr);
        this.callback = callback;
    }

    public void startQueryAll() {
        // -1 is not greater than 0, so the full query on status=1 with a null cookie is used.
        queryCalendars(-1);
    }

    /**
     * The result columns are read by position in onQueryComplete (index 0 calendar id, index 1
     * position). A positive id filters by calendar_id only, with no status filter, and becomes a
     * Long cookie. The cookie later decides whether defaults are inserted or the result is
     * narrowed to that id.
     */
    public void queryCalendars(long calendarId) {
        CalLog.debug(TAG, "startQuery calendarId : " + calendarId);
        String[] projection = new String[]{CalendarContract.EventsEntity.CALENDAR_ID, "position"};
        String selection = "status=?";
        String[] selectionArgs = new String[]{String.valueOf(1)};
        Long cookie = null;
        if (calendarId > 0) {
            selectionArgs = new String[]{String.valueOf(calendarId)};
            selection = "calendar_id=?";
            cookie = calendarId;
        }
        startQuery(TOKEN_CALENDAR_ITEMS, cookie, CalendarUris.calendarsUri, projection, selection, selectionArgs, "position ASC");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case TOKEN_CALENDAR_ITEMS:
                try {
                    // On a null or empty cursor calendarList is not assigned and stays null, so
                    // the second stage sees no saved rows.
                    if (cursor != null && cursor.moveToFirst()) {
                        calendarList = new ArrayList<>();
                        do {
                            SortCalendarModel item = new SortCalendarModel();
                            item.setCalendarId(cursor.getLong(0));
                            item.setOrderPosition(cursor.getInt(1));
                            item.setStatus(1);
                            calendarList.add(item);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    CalLog.error(TAG, "TOKEN_CALENDARS_ADDED Exception=" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The second query starts even when the first failed or returned nothing. It keeps
                // calendars with access level at least contributor, excluding level 501 and three
                // account names, and it forwards the same cookie.
                String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "!="
                        + 501
                        + " AND " + CalendarContract.Calendars.ACCOUNT_NAME + " NOT IN(?,?,?)";
                String[] selectArgs = new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR),
                        "Assistant","bbknotes","Course account"};
                startQuery(TOKEN_NAMES, cookie, CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection, selectArgs, null);
                break;
            case TOKEN_NAMES:
                ArrayList<SortCalendarModel> result = null;
                try {
                    result = new ArrayList<>();
                    // An account's index in this list becomes its default rank; for example the
                    // third entry gets rank 2. Calendars whose account is not listed never become
                    // defaults.
                    ArrayList<String> accountOrder = new ArrayList<>();
                    accountOrder.add("Local account");
                    accountOrder.add("vivo Default");
                    accountOrder.add("Birthday");
                    accountOrder.add("Vivo Days Matter");
                    accountOrder.add("Vivo Anniversary");

                    ArrayList<SortCalendarModel> list = new ArrayList<>();
                    if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SortCalendarModel item = new SortCalendarModel();
                        item.setCalendarId(cursor.getLong(0));
                        item.setAccountName(cursor.getString(1));
                        item.setDisplayName(cursor.getString(2));
                        item.setColor(cursor.getInt(3));

                        // The same item object can enter both list and result. If it also matches
                        // a saved row, the saved rank overwrites this index, and list sees that
                        // change too.
                        int index = accountOrder.indexOf(item.getAccountName());
                        if (index >= 0) {
                            item.setStatus(1);
                            item.setOrderPosition(index);
                            list.add(item);
                        }

                        if (calendarList != null) {
                            // Each saved row matches at most one calendar and is removed once
                            // matched. What remains afterwards are saved ids with no visible
                            // calendar, which the delete below removes.
                            for (int i = 0; i < calendarList.size(); i++) {
                                SortCalendarModel model = (SortCalendarModel) calendarList.get(i);
                                if (model.getCalendarId() == item.getCalendarId()) {
                                    item.setStatus(1);
                                    item.setOrderPosition(model.getSortRank());
                                    result.add(item);
                                    calendarList.remove(model);
                                    break;
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    }
                    //数据为空，重新添加默认表显示数据
                    if (result.isEmpty()) {
                        // On a full query each default is inserted with status 1 and its rank, so the next query
                        // finds saved rows. The inserts are not awaited, and TOKEN_STATUS
                        // completion does nothing.
                        result.addAll(list);
                        for (int i = 0; i < result.size(); i++) {
                            SortCalendarModel item = result.get(i);
                            ContentValues values = new ContentValues();
                            values.put("calendar_id", item.getCalendarId());
                            values.put("status", 1);
                            values.put("position", item.getSortRank());
                            if (!(cookie instanceof Long)) {
                                startInsert(TOKEN_STATUS, null, CalendarUris.calendarsUri, values);
                            }
                        }

                        // With a cookie no inserts happen. The defaults are narrowed to the
                        // requested id when it is among them; otherwise every default is returned.
                        if (cookie instanceof Long) {
                            long calendarId = (Long) cookie;
                            SortCalendarModel myItem = null;
                            for (int i = 0; i < result.size(); i++) {
                                SortCalendarModel item = result.get(i);
                                if (item.getCalendarId() == calendarId) {
                                    myItem = item;
                                    break;
                                }
                            }

                            if (myItem != null) {
                                result.clear();
                                result.add(myItem);
                            }
                        }
                    }

                    // 删除未匹配到日历的记录
                    int oldSize = 0;
                    if (calendarList != null) {
                        oldSize = calendarList.size();
                    }
                    if (oldSize > 0) {
                        // Builds one placeholder per leftover id and turns the trailing comma into
                        // a bracket. For three ids this gives "calendar_id IN (?,?," then "?,",
                        // and the last character is replaced to yield "calendar_id IN (?,?,?)".
                        StringBuilder selectionStr = new StringBuilder("calendar_id").append(" IN (");
                        String[] argsArray = new String[calendarList.size()];
                        for (int i = 0; i < oldSize; i++) {
                            argsArray[i] = String.valueOf(((SortCalendarModel) calendarList.get(i)).getCalendarId());
                            selectionStr.append("?,");
                        }
                        selectionStr.setCharAt(selectionStr.length() - 1, ')');
                        startDelete(TOKEN_DELETES, null, CalendarUris.calendarsUri, selectionStr.toString(), argsArray);
                    }
                } catch (Exception e) {
                    CalLog.error(TAG, "onQueryComplete catch exception: " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Cleared even on an exception, so a later query never sees rows from an
                    // earlier one.
                    if (calendarList != null) {
                        calendarList.clear();
                        calendarList = null;
                    }
                }

                // An empty result ends here without calling the callback, so callers get no notice
                // of an empty outcome.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // The sort relies on SortCalendarModel's natural ordering.
                Collections.sort(result);
                if (callback != null) {
                    callback.onResult(result);
                }
                break;
            case TOKEN_STATUS:
                break;
        }
    }

    /**
     * Receives the sorted list only when it holds at least one calendar.
     */
    public interface QueryResultCallback {
        void onResult(ArrayList<SortCalendarModel> calendarList);
    }
}
