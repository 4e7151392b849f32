/*
 * Routes content-provider calls on fixed paths of the com.evmerel.calendar authority to SQLite
 * tables, views and one join held by a DBOpenHelper. onCreate lets the superclass set up first,
 * then initFields caches the helper and a ContentResolver; the write hooks and notifyChange rely
 * on both afterwards. Each write hook fetches the writable database into writeDb, matches the URI
 * and runs one insert, update or delete. Several update paths fall back to inserting when no row
 * matched. The views and the join are reachable only through query, and the numbered paths
 * channel_info/# and ad/# are matched but throw in every operation.
 */
package com.evmerel.calendar2.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evmerel.calendar.discover.db.DBOpenHelper;
import com.evmerel.calendar.util.LogUtil;

import java.util.HashMap;

import calendar.uri.BaseUris;

/**
 * Content provider that maps each path under the "com.evmerel.calendar" authority to one table or
 * view. Inserts, updates and deletes go through the SQLiteContentProvider transaction hooks, while
 * queries run directly on a readable database. An unmatched URI throws IllegalArgumentException in
 * every operation.
 */
public class SubscribeProvider extends SQLiteContentProvider {
    /**
     * Tag passed to LogUtil.log; only insertInTransaction logs with it.
     */
    private final String logTag = "SubscribeProvider";
    
    /**
     * Set in initFields and read only there, to obtain the ContentResolver.
     */
    private Context context;
    
    /**
     * Cached by initFields; notifyChange uses it, so onCreate must have run before any change is
     * announced.
     */
    private ContentResolver resolver;

    /**
     * Reassigned from dbHelper at the start of each insert, update and delete hook; query uses its
     * own readable handle instead.
     */
    protected SQLiteDatabase writeDb;
    
    /**
     * Taken from getDatabaseHelper in initFields and cast, which holds only while createOpenHelper
     * returns a DBOpenHelper.
     */
    private DBOpenHelper dbHelper;

    /**
     * Any path not registered below yields NO_MATCH (-1), which falls to each switch's default
     * branch and throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
	    UriMatcher.NO_MATCH);
    
    /**
     * Match codes only need to be distinct within this matcher; their numeric values carry no
     * meaning elsewhere in this class.
     */
    private static final int CHANNEL_LIST = 1;
    
    private static final int CHANNEL_INFO = 3;
    
    private static final int CHANNEL_INFO_SINGLE = 4;
    
    private static final int CHANNEL_EVENT = 5;
    
    private static final int CHANNEL_EVENT_INSTANCES = 6;
    
    private static final int CHANNEL_EVENT_INSTANCES_ALERT = 7;
    
    private static final int CHANNEL_EVENT_ALERT = 8;
    
    private static final int NET_METHOD_LIST = 9;
    
    private static final int CHANNEL_LIST_WITH_STATUS = 10;
    
    private static final int CHANNEL_DETAIL = 11;
    
    private static final int MMA_URLS = 12;
    
    private static final int MMA_TRACK = 13;
    
    private static final int AD = 14;
    
    private static final int AD_SINGLE = 15;
    
    private static final int AD_STATUS = 16;
    
    private static final int LEAGUE_INFO = 17;
    
    private static final int GROUP_INFO = 18;
    
    private static final int TEAM_INFO = 19;
    
    private static final int GAME_INFO = 20;
    
    private static final int ALMANAC_INFO = 21;
    
    private static final int TEXT_IMAGE_INFO = 22;

    private static final int ALMANAC_BRANCH_HOUR = 23;

    static {
        // Paths match exactly as written; the "#" in channel_info/# and ad/# matches one numeric
        // segment, so channel_info/7 gives CHANNEL_INFO_SINGLE while channel_info/abc gives
        // NO_MATCH.
        uriMatcher.addURI("com.evmerel.calendar", "channel_list", CHANNEL_LIST);

        uriMatcher.addURI("com.evmerel.calendar", "channel_info", CHANNEL_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "channel_detail", CHANNEL_DETAIL);

        uriMatcher.addURI("com.evmerel.calendar", "channel_list_with_status", CHANNEL_LIST_WITH_STATUS);

        uriMatcher.addURI("com.evmerel.calendar", "channel_info/#", CHANNEL_INFO_SINGLE);

        uriMatcher.addURI("com.evmerel.calendar", "channel_event", CHANNEL_EVENT);

        uriMatcher.addURI("com.evmerel.calendar", "channel_event_instances", CHANNEL_EVENT_INSTANCES);

        uriMatcher.addURI("com.evmerel.calendar", "channel_event_instances_alert", CHANNEL_EVENT_INSTANCES_ALERT);

        uriMatcher.addURI("com.evmerel.calendar", "channel_event_alert", CHANNEL_EVENT_ALERT);

        uriMatcher.addURI("com.evmerel.calendar", "net_method_list", NET_METHOD_LIST);

        uriMatcher.addURI("com.evmerel.calendar", "mma_track", MMA_TRACK);

        uriMatcher.addURI("com.evmerel.calendar", "ad", AD);

        uriMatcher.addURI("com.evmerel.calendar", "ad/#", AD_SINGLE);

        uriMatcher.addURI("com.evmerel.calendar", "mma_urls", MMA_URLS);

        uriMatcher.addURI("com.evmerel.calendar", "ad_status", AD_STATUS);

        uriMatcher.addURI("com.evmerel.calendar", "leagues", LEAGUE_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "groups", GROUP_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "teams", TEAM_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "games", GAME_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "almanac", ALMANAC_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "text_image", TEXT_IMAGE_INFO);

        uriMatcher.addURI("com.evmerel.calendar", "almanac_branch_hour", ALMANAC_BRANCH_HOUR);
    }

    private static final HashMap<String, String> countProjectionMap;
    static {
        countProjectionMap = new HashMap<String, String>();
        countProjectionMap.put("_count",
                "COUNT(*) AS _count");
    }

    private static final HashMap<String, String> alertProjectionMap;
    static {
        // Columns qualified with the "alert" table name
        alertProjectionMap = new HashMap<String, String>();
        alertProjectionMap.put("_id", "alert._id");
        alertProjectionMap.put("channelId", "alert._id");
        alertProjectionMap.put("channelEventId", "alert.channelEventId");
        alertProjectionMap.put("calendarProviderEventId",
                "alert.calendarProviderEventId");
        alertProjectionMap.put("beginTime", "alert.beginTime");
        alertProjectionMap.put("endTime", "alert.endTime");
    }

    @Override
    public boolean onCreate() {
        // The superclass runs first, and initFields reads the helper it exposes through
        // getDatabaseHelper.
        super.onCreate();

        return initFields();
    }

    private boolean initFields() {
        // Always returns true, so provider creation never reports failure from here.
        context = getContext();
        
        dbHelper = (DBOpenHelper) getDatabaseHelper();
        
        resolver = context.getContentResolver();

        return true;
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        // The helper comes from DBOpenHelper.getInstance, and initFields depends on this exact
        // type when it casts the result.
        return DBOpenHelper.getInstance(context);
    }
    
    @Override    
    protected Uri insertInTransaction(final Uri uri,
            final ContentValues initialValues, final boolean callerIsSyncAdapter) {
        // Only inserts are logged; updates and deletes leave no trace in the log.
        LogUtil.log(logTag, "insertInTransaction: " + uri);
        long id;

        // Fetched again on every call rather than cached from onCreate.
        writeDb = dbHelper.getWritableDatabase();

        // Views, the almanac join, channel_info/# and ad/# have no case here, so inserting into
        // them throws.
        switch (uriMatcher.match(uri)) {
        case CHANNEL_LIST:
            id = writeDb.insert("ChannelList", null, initialValues);
            break;
        case CHANNEL_INFO:
            id = writeDb.insert("ChannelInfo", null, initialValues);
            break;
        case CHANNEL_EVENT:
            id = writeDb.insert("ChannelEvent", null, initialValues);
            break;
        case CHANNEL_EVENT_ALERT:
            id = writeDb.insert("ChannelEventAlert", null,
                    initialValues);
            break;
        case CHANNEL_EVENT_INSTANCES:
            id = writeDb.insert("ChannelEventInstances", null,
                    initialValues);
            break;
        case NET_METHOD_LIST:
            id = writeDb.insert("NetMethodList", null,
                    initialValues);
            break;
        case MMA_TRACK:
            id = writeDb.insert("MMATrack", null, initialValues);
            break;
        case MMA_URLS:
            id = writeDb.insert("MMATrackUrls", null, initialValues);
            break;
        case AD:
            id = writeDb.insert("Ad", null, initialValues);
            break;
        case AD_STATUS:
            id = writeDb.insert("AdStatus", null, initialValues);
            break;
        case LEAGUE_INFO:
            id = writeDb.insert("LeagueInfo", null, initialValues);
            break;
        case GROUP_INFO:
            id = writeDb.insert("GroupInfo", null, initialValues);
            break;
        case TEAM_INFO:
            id = writeDb.insert("TeamInfo", null, initialValues);
            break;
        case GAME_INFO:
            id = writeDb.insert("GameInfo", null, initialValues);
            break;
        case ALMANAC_INFO:
            id = writeDb.insert("AlmanacInfo", null, initialValues);
            break;
        case ALMANAC_BRANCH_HOUR:
            id = writeDb.insert("AlmanacBranchHour", null, initialValues);
            break;
        case TEXT_IMAGE_INFO:
            id = writeDb.insert("TextImageInfo", null, initialValues);
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        // SQLiteDatabase.insert returns -1 when the row can't be written, for example on a
        // constraint conflict, and the caller then gets null instead of a URI.
        if (id < 0) {
            return null;
        }
        // The new id is appended to the collection URI; inserting into .../teams with row id 42
        // returns .../teams/42.
        return ContentUris.withAppendedId(uri, id);
    }    
        
    @Override    
    protected int updateInTransaction(final Uri uri,
            final ContentValues values, final String selection,
            final String[] selectionArgs, final boolean callerIsSyncAdapter) {
        // Starts at 0 and is left there by the ChannelInfo branch, so that path always returns 0.
        int modifs = 0;
        writeDb = dbHelper.getWritableDatabase();

        // mma_track has no case in this switch and throws, although insert, delete and query
        // accept it.
        switch (uriMatcher.match(uri)) {
        case CHANNEL_LIST:
            modifs = writeDb.update("ChannelList", values, selection,
                    selectionArgs);
            break;
        case CHANNEL_INFO:
            // Inserts when nothing was updated; reports 0 either way
            if (writeDb.update("ChannelInfo", values, selection,
                    selectionArgs) <= 0) {
                writeDb.insert("ChannelInfo", null, values);
            }
            
            break;
        case CHANNEL_EVENT:
            modifs = writeDb.update("ChannelEvent", values,
                    selection, selectionArgs);
            // When the selection matched no row, the same values are inserted as a new row. For a
            // later update with the same selection to hit that row, values must carry the
            // selection's key columns. modifs stays 0 in that case, even though a row was added.
            if (modifs <= 0) {
                writeDb.insert("ChannelEvent", null, values);
            }
            break;
        case CHANNEL_EVENT_ALERT:
            // No insert fallback here: an update that matches nothing leaves the table unchanged
            // and returns 0.
            modifs = writeDb.update("ChannelEventAlert", values,
                    selection, selectionArgs);
            break;
        case CHANNEL_EVENT_INSTANCES:
            modifs = writeDb.update("ChannelEventInstances", values,
                    selection, selectionArgs);
            break;
        case NET_METHOD_LIST:
            modifs = writeDb.update("NetMethodList", values,
                    selection, selectionArgs);
            // Same update-else-insert pattern as ChannelEvent; the insert's return value is
            // discarded, so a failed insert also reports 0.
            if (modifs <= 0) {
                writeDb.insert("NetMethodList", null, values);
            }
            break;
        case MMA_URLS:
            modifs = writeDb.update("MMATrackUrls", values, selection,
                    selectionArgs);
            break;
        case AD:
            modifs = writeDb.update("Ad", values, selection,
                    selectionArgs);
            break;
        case AD_STATUS:
            modifs = writeDb.update("AdStatus", values, selection,
                    selectionArgs);
            break;
        case LEAGUE_INFO:
            modifs = writeDb.update("LeagueInfo", values, selection,
                    selectionArgs);
            // The league, group, team, game, almanac, text-image and branch-hour paths all follow
            // this update-else-insert pattern.
            if (modifs <= 0) {
                writeDb.insert("LeagueInfo", null, values);
            }
            break;
        case GROUP_INFO:
            modifs = writeDb.update("GroupInfo", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("GroupInfo", null, values);
            }
            break;
        case TEAM_INFO:
            modifs = writeDb.update("TeamInfo", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("TeamInfo", null, values);
            }
            break;
        case GAME_INFO:
            modifs = writeDb.update("GameInfo", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("GameInfo", null, values);
            }
            break;
        case ALMANAC_INFO:
            modifs = writeDb.update("AlmanacInfo", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("AlmanacInfo", null, values);
            }
            break;
        case TEXT_IMAGE_INFO:
            modifs = writeDb.update("TextImageInfo", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("TextImageInfo", null, values);
            }
            break;
        case ALMANAC_BRANCH_HOUR:
            modifs = writeDb.update("AlmanacBranchHour", values, selection,
                    selectionArgs);
            if (modifs <= 0) {
                writeDb.insert("AlmanacBranchHour", null, values);
            }
            break;
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        // Counts only rows changed by update; rows added by a fallback insert are never counted.
        return modifs;
    }
    
    @Override
    protected int deleteInTransaction(final Uri uri, final String selection,
            final String[] selectionArgs, final boolean callerIsSyncAdapter) {
        // Returned unchanged only if a case fails to assign it; every matched case assigns the
        // delete count.
        int modifs = 0;

        writeDb = dbHelper.getWritableDatabase();

        // channel_info has no case here, so deleting from it throws even though insert, update and
        // query accept that path.
        switch (uriMatcher.match(uri)) {
        case CHANNEL_LIST:
            // Per SQLiteDatabase.delete, a null selection removes every row of the table, and the
            // count returned is the number of rows removed.
            modifs = writeDb.delete("ChannelList", selection,
                    selectionArgs);
            break;
        case CHANNEL_EVENT:
            modifs = writeDb.delete("ChannelEvent", selection,
                    selectionArgs);
            break;
        case CHANNEL_EVENT_ALERT:
            modifs = writeDb.delete("ChannelEventAlert", selection,
                    selectionArgs);
            break;
        case CHANNEL_EVENT_INSTANCES:
            modifs = writeDb.delete("ChannelEventInstances",
                    selection, selectionArgs);
            break;
        case NET_METHOD_LIST:
            modifs = writeDb.delete("NetMethodList", selection,
                    selectionArgs);
            break;
        case MMA_TRACK:
            modifs = writeDb.delete("MMATrack", selection,
                    selectionArgs);
            break;
        case MMA_URLS:
            modifs = writeDb.delete("MMATrackUrls", selection,
                    selectionArgs);
            break;
        case AD:
            modifs = writeDb.delete("Ad", selection, selectionArgs);
            break;
        case AD_STATUS:
            modifs = writeDb.delete("AdStatus", selection,
                    selectionArgs);
            break;
        case LEAGUE_INFO:
            modifs = writeDb.delete("LeagueInfo", selection,
                    selectionArgs);
            break;
        case GROUP_INFO:
            modifs = writeDb.delete("GroupInfo", selection,
                    selectionArgs);
            break;
        case TEAM_INFO:
            modifs = writeDb.delete("TeamInfo", selection,
                    selectionArgs);
            break;
        case GAME_INFO:
            modifs = writeDb.delete("GameInfo", selection,
                    selectionArgs);
            break;
        case ALMANAC_INFO:
            modifs = writeDb.delete("AlmanacInfo", selection,
                    selectionArgs);
            break;
        case ALMANAC_BRANCH_HOUR:
            modifs = writeDb.delete("AlmanacBranchHour", selection,
                    selectionArgs);
            break;
        case TEXT_IMAGE_INFO:
            modifs = writeDb.delete("TextImageInfo", selection,
                    selectionArgs);
            break;    
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return modifs;
    }
    
    /**
     * Every change, whatever table it touched, is announced on the single
     * BaseUris.authority. Observers must register on that URI rather than on the
     * table paths. callerIsSyncAdapter is passed through as syncToNetwork.
     */
    @Override
    protected void notifyChange(final boolean callerIsSyncAdapter) {
        resolver.notifyChange(BaseUris.authority, null, callerIsSyncAdapter);
    }
    
    @Override
    public Cursor query(final Uri uri, String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // Runs outside the transaction hooks, and the cursor gets no notification URI, so it
        // doesn't refresh by itself when notifyChange fires.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table;

        switch (uriMatcher.match(uri)) {
        case CHANNEL_LIST_WITH_STATUS:
            // This view name and the other non-table sources here (subject_detail, instances_alert
            // and the almanac join) appear only in this switch, so writes to their paths throw.
            table = "subject_with_status";
            break;
        case CHANNEL_DETAIL:
            table = "subject_detail";
            break;
        case CHANNEL_LIST:
            table = "ChannelList";
            break;
        case CHANNEL_INFO:
            table = "ChannelInfo";
            break;
        case CHANNEL_EVENT:
            table = "ChannelEvent";
            break;
        case CHANNEL_EVENT_ALERT:
            table = "ChannelEventAlert";
            break;
        case CHANNEL_EVENT_INSTANCES:
            table = "ChannelEventInstances";
            break;
        case CHANNEL_EVENT_INSTANCES_ALERT:
            table = "instances_alert";
            break;
        case NET_METHOD_LIST:
            table = "NetMethodList";
            break;
        case MMA_URLS:
            table = "MMATrackUrls";
            break;
        case MMA_TRACK:
            table = "MMATrack";
            break;
        case AD:
            table = "Ad";
            break;
        case AD_STATUS:
            table = "AdStatus";
            break;
        case LEAGUE_INFO:
            table = "LeagueInfo";
            break;
        case GROUP_INFO:
            table = "GroupInfo";
            break;
        case TEAM_INFO:
            table = "TeamInfo";
            break;
        case GAME_INFO:
            table = "GameInfo";
            break;
        case ALMANAC_INFO:
            // A day's row with the god directions of the branch hour it is read for.
            table = "AlmanacInfo LEFT OUTER JOIN AlmanacBranchHour ON data_key=almanac_data_key";
            break;
        case ALMANAC_BRANCH_HOUR:
            table = "AlmanacBranchHour";
            break;
        case TEXT_IMAGE_INFO:
            table = "TextImageInfo";
            break;    
        default:
            // Among registered paths, only channel_info/# and ad/# reach this branch.
            throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }
        
        // No grouping or having clause is applied. A null projection returns all columns of the
        // table, view or join, and sortOrder is passed through unchanged.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        // Returns null for every URI, so callers get no MIME type from this provider.
        return null;
    }
    
    @Override
    protected boolean isReadOnlyUri(Uri uri) {
        // Reports every URI as writable, so no path is treated as read-only.
        return false;
    }
}
