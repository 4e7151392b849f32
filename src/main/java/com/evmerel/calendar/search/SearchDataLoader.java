package com.evmerel.calendar.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarQueryHandler;

import java.util.ArrayList;

/**
 * Searches the calendar instances of a range of Julian days for a keyword, on the query handler's
 * worker, and hands each cursor back with its request and the days it covers.
 */
public class SearchDataLoader {
    /**
     * Column order read by SearchResultAdapter and SearchAgendaByDayAdapter.
     */
    static final String[] PROJECTION = {
            CalendarContract.Instances._ID,                   // 0
            CalendarContract.Instances.TITLE,                 // 1
            CalendarContract.Instances.EVENT_LOCATION,        // 2
            CalendarContract.Instances.ALL_DAY,               // 3
            CalendarContract.Instances.HAS_ALARM,             // 4
            CalendarContract.Instances.DISPLAY_COLOR,         // 5
            CalendarContract.Instances.EVENT_TIMEZONE,        // 6
            CalendarContract.Instances.BEGIN,                 // 7
            CalendarContract.Instances.END,                   // 8
            CalendarContract.Instances.EVENT_ID,              // 9
            CalendarContract.Instances.START_DAY,             // 10
            CalendarContract.Instances.END_DAY,               // 11
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,  // 12
            CalendarContract.Instances.EVENT_TIMEZONE,        // 13
            CalendarContract.Instances.OWNER_ACCOUNT,         // 14
            CalendarContract.Instances.CAN_ORGANIZER_RESPOND, // 15
            CalendarContract.Instances.EVENT_END_TIMEZONE,    // 16
            CalendarContract.Instances.DESCRIPTION,           // 17
            CalendarContract.Instances.DESCRIPTION,           // 18
            CalendarContract.Instances.OWNER_ACCOUNT + "=='Birthday' AS isBirthday", // 19
            CalendarContract.Instances.DTSTART,               // 20
            CalendarContract.Instances.END_MINUTE,            // 21
            "BirthdayState",                                  // 22
            CalendarContract.Instances.DURATION,              // 23
            "action_url",                                     // 24
            CalendarContract.Instances.HAS_ALARM,             // 25
            CalendarContract.Calendars.ACCOUNT_TYPE,          // 26
            "action_url",                                     // 27
            CalendarContract.Calendars.ACCOUNT_TYPE,          // 28
            CalendarContract.Calendars.ACCOUNT_NAME,          // 29
            CalendarContract.Instances.RRULE,                 // 30
            "BirthLunarLeapMonth",                            // 31
            "vivo_insert",                                    // 32
    };
    private static final String SORT_ORDER = "startDay ASC, allDay DESC, begin ASC, title ASC";

    public interface LoadListener {
        void onLoaded(SearchCursorHolder holder);
    }

    /**
     * One search: the keyword, the days asked for and the load type (0 and 3 load days before
     * the list, the others days after it).
     */
    public static class SearchRequest {
        public final String keyword;
        public final int startDay;
        public final int endDay;
        public final int loadType;

        SearchRequest(String keyword, int startDay, int endDay, int loadType) {
            this.keyword = keyword;
            this.startDay = startDay;
            this.endDay = endDay;
            this.loadType = loadType;
        }
    }

    /**
     * A loaded search. startDay and endDay begin as the request's and narrow when the day adapter
     * trims a day cut off at the edge of a full page.
     */
    public static class SearchCursorHolder {
        public final SearchRequest request;
        public final Cursor cursor;
        public int startDay;
        public int endDay;

        SearchCursorHolder(SearchRequest request, Cursor cursor) {
            this.request = request;
            this.cursor = cursor;
            this.startDay = request.startDay;
            this.endDay = request.endDay;
        }
    }

    private final CalendarQueryHandler queryHandler;
    private final ArrayList<Integer> tokens = new ArrayList<>();
    private LoadListener listener;
    private String fromTag;
    private String packageName;

    public SearchDataLoader(Context context, LoadListener listener) {
        this.listener = listener;
        this.queryHandler = new CalendarQueryHandler(context) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A search cancelled while it ran is dropped as well.
                if (!tokens.remove(Integer.valueOf(token)) || SearchDataLoader.this.listener == null
                        || cursor == null) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                SearchDataLoader.this.listener.onLoaded(new SearchCursorHolder((SearchRequest) cookie, cursor));
            }
        };
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Visible calendars only. An account screen ("non_tripartite") searches the calendars of its
     * account, an app screen ("tripartite") the events that the app inserted, as its
     * agenda lists them.
     */
    private String buildSelection(ArrayList<String> args) {
        StringBuilder selection = new StringBuilder(CalendarContract.Instances.VISIBLE + "=1");
        if (!TextUtils.isEmpty(packageName)) {
            if ("non_tripartite".equals(fromTag)) {
                selection.append(" AND (" + CalendarContract.Calendars.ACCOUNT_NAME + "=? OR "
                        + CalendarContract.Calendars.ACCOUNT_NAME + " LIKE ?)");
                args.add(packageName);
                args.add(packageName + ",%");
            } else if ("tripartite".equals(fromTag)) {
                selection.append(" AND " + CalendarContract.Instances.EVENT_ID
                        + " IN (SELECT _id FROM Events WHERE vivo_insert = ? or vivo_insert like ?)");
                args.add(packageName);
                args.add(packageName + ",%");
            }
        }
        return selection.toString();
    }

    public void load(String keyword, int startDay, int endDay, int loadType) {
        ArrayList<String> args = new ArrayList<>();
        String selection = buildSelection(args);
        Uri.Builder builder = CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI.buildUpon();
        builder.appendPath(String.valueOf(startDay));
        builder.appendPath(String.valueOf(endDay));
        builder.appendPath(keyword);
        int token = queryHandler.nextToken();
        tokens.add(token);
        queryHandler.startQuery(token, new SearchRequest(keyword, startDay, endDay, loadType), builder.build(),
                PROJECTION, selection, args.toArray(new String[0]), SORT_ORDER);
    }

    /**
     * Drops the searches not yet run; their results are not reported.
     */
    public void cancel() {
        for (Integer token : tokens) {
            queryHandler.cancelOperation(token);
        }
        tokens.clear();
    }

    public void release() {
        cancel();
        listener = null;
    }
}
