/*
 * Exposes two SQLite tables, "register" and "notification", through content URIs, and uses two
 * further update URIs to pass live-data fetches and events to LiveDataManager. onCreate has to run
 * before anything else: it sets the authority prefix, fills the shared static UriMatcher from that
 * authority and gets the database helper. Every other entry point depends on those three steps.
 * delete, insert and update each match the URI, run the SQL, and only when rows changed send a
 * change URI through BusConfig.notifyUriChanged. That URI carries query parameters copied from the
 * incoming URI, such as source type, package name, module path or live-data action, so observers
 * can filter. Inserts into the notification table also purge expired rows every 100th call, and
 * call() forwards to a BundleHandler chosen by its arg.
 */
package com.vivo.vipc.producer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.internal.livedata.LiveDataManager;
import com.vivo.vipc.internal.producer.job.AutoDeleteExpiredJobService;
import com.vivo.vipc.internal.livedata.LiveDataRequest;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.bus.BusConfig;
import vipc.VipcDbConstants;
import bus.util.BusUtil;
import handler.BundleHandler;
import app.util.CalLog;
import path.PathUtil;
import tables.NotificationTable;
import tables.RegisterTable;

/**
 * Subclasses inherit the protected matcher, database helper and helper methods, and may override
 * registerUris to change which URIs are routed here.
 */
public class VipcProvider extends ContentProvider {
    private static final String TAG = "VipcProvider";
    /**
     * Shared by all instances and created empty in the static block, so until registerUris adds
     * patterns every match returns NO_MATCH and no switch case is taken.
     */
    protected static final UriMatcher uriMatcher;
    /**
     * Assigned in onCreate. query, insert and update call it directly, so they need onCreate to
     * have completed first.
     */
    protected VipcDatabaseHelper databaseHelper = null;

    /**
     * Codes returned by uriMatcher.match and used as switch labels in delete, insert, query and
     * update. FETCH_LIVE_DATA below belongs to the same set.
     */
    private static final int URL_REGISTER = 1;
    private static final int URL_REGISTER_ID = 2;
    private static final int URL_NOTIFICATION = 3;
    private static final int URL_NOTIFICATION_ID = 4;
    private static final int URL_GET_NOTIFICATION_COUNT = 6;
    private static final int URL_VIPC_EVENT = 7;

    /**
     * Counts notification inserts modulo 100 and is read only by checkExpiredNotifications.
     */
    private int expireCheckCounter = 0;
    private static final int FETCH_LIVE_DATA = 5;
    /**
     * Gives each debug notify log line a running number starting at 0. It advances only while
     * debug logging is on.
     */
    private AtomicInteger notifyCounter = new AtomicInteger();

    // Removes expired notifications once every 100 inserts
    private void checkExpiredNotifications(SQLiteDatabase db) {
        // Pre-increment, then modulo. Calls 1 to 99 leave values 1 to 99 and return early. On the
        // 100th call ++ gives 100, 100 % 100 is 0, and the purge runs. The same happens on calls
        // 200, 300 and so on.
        expireCheckCounter = (++expireCheckCounter) % 100;
        if (expireCheckCounter != 0) {
            return;
        }
        expireCheckCounter = 0;
        long current = System.currentTimeMillis();
        // Deletes only rows whose type column is 2 and whose expired_time is earlier than the
        // current wall-clock millis taken just above.
        String expireConditions = "type=2 and expired_time < " + current;

        int count = 0;
        // Any failure of the purge is logged and swallowed, so the notification insert that
        // triggered it still goes ahead.
        try {
            count = db.delete("notification", expireConditions, null);
            CalLog.info(TAG, "checkExpireNotifications ,count = " + count + ", spend time = " + (System.currentTimeMillis() - current) );
        } catch (Exception e) {
            CalLog.error(TAG, e.getMessage());
        }
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Joins a caller's selection with an extra clause. For example, "pkg=?" and "_id=7" give
     * "pkg=? AND _id=7". An empty origin returns just the append, and an empty append returns the
     * origin unchanged.
     */
    protected static String appendSelection(String origin, String append) {
        if (TextUtils.isEmpty(origin)) {
            return append;
        }
        if (TextUtils.isEmpty(append)) {
            return origin;
        }

        return origin + " AND " + append;
    }

    private String getStoragePath() {
        // Called twice in onCreate, once to initialise logging and once as the authority prefix,
        // so both come from the same context-derived path.
        return PathUtil.getPath(getContext());
    }

    @Override
    public boolean onCreate() {
        // Logging is initialised first so the steps that follow can log.
        CalLog.init(getStoragePath());
        CalLog.debug(TAG, "onCreate");

        // The authority prefix has to be set before registerUris, which reads
        // VipcDbConstants.sAuthority and adds no patterns at all when it is empty.
        VipcDbConstants.setAuthorityPrefix(getStoragePath());
        registerUris();
        databaseHelper = VipcDatabaseHelper.getInstance(getContext());
        AutoDeleteExpiredJobService.scheduleJob(getContext());
        // Returning true reports to Android that the provider loaded.
        return true;
    }
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // arg chooses the handler and is not passed on. With no handler, the base
        // ContentProvider.call is used, which returns null. Otherwise the method name and extras
        // go to handler.call and its Bundle is returned as is.
        BundleHandler handler = BusConfig.getBus(arg);
        if(handler==null){
            CalLog.warn(TAG,"call--Storage==null--method="+method+" arg"+arg);
            return super.call(method, arg, extras);
        }else{
           return handler.call(method ,extras);
        }

    }

    /**
     * Reads the arg_module_path query parameter and lets NotificationTable build a notify URI from
     * it. Callers treat a null builder as "no module path" and fall back to the plain notification
     * table URI.
     */
    protected Uri.Builder getModuleNotifyUriBuilder(Uri uri){
        String modulePath = uri.getQueryParameter("arg_module_path");
        CalLog.debug(TAG, "getNotificationTableModuleNotifyUriBuilder: modulePath=" + modulePath);
        return NotificationTable.buildNotifyUriWithModulePathSegments(modulePath);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        CalLog.debug(TAG, "delete: uri=" + uri
                + " selection=" + selection
                + " selectionArgs=" + Arrays.toString(selectionArgs));

        SQLiteDatabase db = null;
        // A failure to open the database for writing is only logged, and the null check below then
        // returns 0 without deleting anything.
        try {
            db = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            CalLog.warn(TAG, "delete--getWritableDatabase--SQLiteException:"+e.getMessage());
        }
        if (db == null) {
            return 0;
        }
        int count = 0;
        // A URI that matches no case falls out of the switch with count 0 and sends no
        // notification.
        switch (uriMatcher.match(uri)) {
            case URL_REGISTER:
                try {
                    // DiskIOException extends SqliteException
                    count = db.delete("register", selection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_REGISTER inserting" + count,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                }  catch (SQLiteException e) {
                     CalLog.warn(TAG, "delete--SQLiteException:"+e.getMessage());
                }

                CalLog.debug(TAG, " delete: URL_REGISTER count=" + count);
                // Observers are told only when at least one row was deleted. With both
                // arg_source_type and arg_pkg_name present, they and dbver=3 are copied onto the
                // register table URI so listeners can filter by them. Otherwise the bare table URI
                // is sent.
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    CalLog.debug(TAG, "delete: type=" + type + ", pkgName=" + pkgName);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        CalLog.debug(TAG, "delete: notify with type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri().buildUpon()
                                .appendQueryParameter("dbver", "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .build());
                    } else {
                        CalLog.debug(TAG, "delete: notify without type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri());
                    }
                }
                break;
            case URL_REGISTER_ID:
                // The "#" pattern makes the last path segment digits only. For example, register/7
                // with selection "pkg=?" deletes with "pkg=? AND _id=7", still bound to the
                // caller's selectionArgs.
                String registerSelection = appendSelection(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.delete("register", registerSelection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_REGISTER_ID inserting" + count,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                    CalLog.warn(TAG, "delete--SQLiteException:"+e.getMessage());
                }

                CalLog.debug(TAG, " delete: URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    CalLog.debug(TAG, "delete: type=" + type + ", pkgName=" + pkgName);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        CalLog.debug(TAG, "delete: notify with type and pkg name");
                        // Same as the plain register branch, except the deleted row's id is
                        // appended as a path segment so observers can tell which row went away.
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .appendQueryParameter("dbver", "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).build());
                    } else {
                        CalLog.debug(TAG, "delete: notify without type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri()
                                .buildUpon().appendPath(uri.getLastPathSegment()).build());
                    }
                }
                break;
            case URL_NOTIFICATION:
                try {
                    count = db.delete("notification", selection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_NOTIFICATION inserting" + count,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                    CalLog.warn(TAG, "delete--SQLiteException:"+e.getMessage());
                }

                CalLog.debug(TAG, " delete: URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    // The notify URI is the module-path URI when arg_module_path produced one,
                    // otherwise the notification table URI. Either way it is tagged with
                    // arg_trigger_action=delete and dbver=3.
                    Uri.Builder newModulePathUriBuilder = getModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        Uri newModulePathUri = newModulePathUriBuilder.appendQueryParameter(
                                "arg_trigger_action", "delete")
                                .appendQueryParameter("dbver", "3").build();
                        CalLog.debug(TAG, "delete: notify newModulePathUri=" + newModulePathUri);
                        BusConfig.notifyUriChanged(getContext(), newModulePathUri);
                    } else {
                        CalLog.debug(TAG, "delete: notify table uri");
                        BusConfig.notifyUriChanged(getContext(), NotificationTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter("dbver", "3").build());
                    }
                }
                break;
            case URL_NOTIFICATION_ID:
                String notificationSelection = appendSelection(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.delete("notification", notificationSelection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_NOTIFICATION_ID inserting" + count,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                    CalLog.warn(TAG, "delete--SQLiteException:"+e.getMessage());
                }

                CalLog.debug(TAG, " delete: URL_NOTIFICATION_ID count=" + count + " , " + notificationSelection);
                if (count > 0) {
                    // Long.parseLong cannot fail here because the "#" pattern already guaranteed a
                    // numeric segment. The id goes onto either the module-path URI or the table
                    // URI, tagged with the delete trigger action.
                    Uri.Builder newModulePathUriBuilder = getModuleNotifyUriBuilder(uri);
                    String fetchId = uri.getQueryParameter("arg_livedata_action");
                    Uri notificationUri = null;
                    if (newModulePathUriBuilder != null) {
                        notificationUri = ContentUris.appendId(newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment())).appendQueryParameter("arg_trigger_action", "delete").build();
                    } else {
                        notificationUri = NotificationTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .appendQueryParameter("arg_trigger_action", "delete").build();
                        CalLog.debug(TAG, "update: notify table uri with id");
                    }
                    // When arg_livedata_action is present, a schema parameter is also needed.
                    // Without one the method returns the deleted count and sends no notification
                    // for those rows. With a schema, both schema and cmd are copied onto the
                    // notify URI.
                    if (!TextUtils.isEmpty(fetchId)) {
                        notificationUri = notificationUri.buildUpon()
                                .appendQueryParameter("arg_livedata_action", fetchId).build();
                        String schema = uri.getQueryParameter("schema");
                        if (TextUtils.isEmpty(schema)) {
                            return count;
                        }
                        notificationUri = notificationUri.buildUpon().appendQueryParameter("schema", schema).build();
                        String cmd = uri.getQueryParameter("cmd");
                        notificationUri = notificationUri.buildUpon().appendQueryParameter("cmd", cmd).build();
                    }
                    // dbver=3 is appended last on every path that reaches the notify call, whether
                    // or not the live-data parameters were added.
                    notificationUri = notificationUri.buildUpon().appendQueryParameter("dbver", "3").build();
                    BusConfig.notifyUriChanged(getContext(), notificationUri);
                    logNotificationNotify("delete", notificationUri);
                }
                break;
        }
        return count;
    }

    protected void registerUris() {
        // With an empty authority nothing is registered, so every later match fails.
        // "notification/count" does not clash with "notification/#" because "#" matches digits
        // only.
        if (!TextUtils.isEmpty(VipcDbConstants.sAuthority)) {
            uriMatcher.addURI(VipcDbConstants.sAuthority, "register", URL_REGISTER);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "register/#", URL_REGISTER_ID);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "notification", URL_NOTIFICATION);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "notification/#", URL_NOTIFICATION_ID);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "notification/count", URL_GET_NOTIFICATION_COUNT);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "fetchlive_data", FETCH_LIVE_DATA);
            uriMatcher.addURI(VipcDbConstants.sAuthority, "send_vipc_event", URL_VIPC_EVENT);
        }
    }

    protected void logNotificationNotify(String action, Uri uri) {
        if (!CalLog.isDebug()) {
            return;
        }
        StringBuilder wrapper = new StringBuilder();
        wrapper.append("onNotificationNotify ")
                .append(" action :").append(action)
                .append(", uri : ").append(uri)
                .append(", notifyCount=").append(notifyCounter.getAndIncrement());
        CalLog.error(TAG, wrapper.toString());
    }

    @Override
    public String getType(Uri uri) {
        CalLog.debug(TAG, "getType: uri=" + uri);
        // Returns null for every URI, so no MIME type is reported for any table or command path.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        CalLog.debug(TAG, "insert: uri=" + uri);
        CalLog.debug(TAG, CalLog.isDebug() ? ("insert: uri=" + uri + "values={" + values + "}") : ("insert: uri=" + uri));
        // rowID starts at -1, and insertOrThrow raises instead of returning -1. After a caught
        // failure the value stays -1, no notification is sent and the method ends by returning
        // null.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowID = -1;
        switch (uriMatcher.match(uri)) {
            case URL_REGISTER:
            // Both the table URI and an id URI insert into the same table. The id in the URI is
            // ignored and SQLite assigns the row id.
            case URL_REGISTER_ID: {
                try {
                    rowID = db.insertOrThrow("register", null, values);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_REGISTER inserting" + rowID,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLException e) {
                    CalLog.exception(TAG, "SQLException URL_REGISTER inserting" + rowID,e);
                }

                CalLog.debug(TAG, "insert: URL_REGISTER row=" + rowID);
                if (rowID > 0) {
                    // The returned URI is the register table URI plus the new id, for example
                    // .../register/42. Observers get that URI, with source type, package name and
                    // dbver added only when both the type and package parameters are non-empty.
                    Uri _uri = ContentUris.withAppendedId(RegisterTable.getTableUri(), rowID);
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    CalLog.debug(TAG, "insert: type=" + type + ", pkgName=" + pkgName);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        CalLog.debug(TAG, "insert: notify with type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), _uri.buildUpon()
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .appendQueryParameter("dbver", "3")
                                .build());
                    } else {
                        CalLog.debug(TAG, "insert: notify without type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), _uri);
                    }
                    return _uri;
                }
                break;
            }
            case URL_NOTIFICATION:
            case URL_NOTIFICATION_ID: {
                // The purge check runs before the insert on every notification insert call,
                // including calls whose insert later fails.
                checkExpiredNotifications(db);

                try {
                    rowID = db.insertOrThrow("notification", null, values);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_NOTIFICATION inserting" + rowID,e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLException e) {
                    CalLog.exception(TAG, "SQLException URL_NOTIFICATION inserting" + rowID,e);
                }

                CalLog.debug(TAG, "insert: URL_NOTIFICATION row=" + rowID);
                if (rowID > 0) {
                    Uri _uri = null;
                    String fetchId = uri.getQueryParameter("arg_livedata_action");
                    // The URI returned to the caller is the table URI plus the new row id, with
                    // arg_livedata_action copied on when the caller supplied one. It never carries
                    // the trigger action or dbver.
                    if (!TextUtils.isEmpty(fetchId)) {
                        _uri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowID)).appendQueryParameter("arg_livedata_action", fetchId).build();
                    } else {
                        _uri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowID)).build();
                    }

                    CalLog.debug(TAG, "insert: returnUri=" + _uri);
                    // The notify URI is built separately from the returned one. It uses the
                    // module-path URI plus the row id when arg_module_path is set, otherwise the
                    // returned URI. Either way it adds dbver=3 and arg_trigger_action=insert.
                    Uri.Builder newModulePathUriBuilder = getModuleNotifyUriBuilder(uri);
                    Uri notificationUri = null;
                    if (newModulePathUriBuilder != null) {
                        notificationUri = ContentUris.appendId(newModulePathUriBuilder, rowID).appendQueryParameter("dbver", "3")
                                .appendQueryParameter("arg_trigger_action", "insert")
                                .build();
                    } else {
                        notificationUri = _uri.buildUpon().appendQueryParameter("arg_trigger_action", "insert")
                                .appendQueryParameter("dbver", "3")
                                .build();
                    }

                    // A separate fetchId query parameter is copied onto the notify URI only, not
                    // onto the URI returned to the caller.
                    String fetchIdNew = uri.getQueryParameter("fetchId");
                    if (!TextUtils.isEmpty(fetchIdNew)) {
                        notificationUri = notificationUri.buildUpon().appendQueryParameter("fetchId", fetchIdNew).build();
                    }

                    BusConfig.notifyUriChanged(getContext(), notificationUri);
                    logNotificationNotify("insert", notificationUri);

                    return _uri;
                }
                break;
            }
        }

        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        CalLog.debug(TAG, "query: uri=" + uri
                + " projection=" + Arrays.toString(projection)
                + " selection=" + selection
                + " selectionArgs=" + Arrays.toString(selectionArgs)
                + " sortOrder = " + sortOrder);

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder sqliteQueryBuilder = new SQLiteQueryBuilder();
        // Strict mode applies only to queries run through this builder. The count branch below
        // returns a rawQuery cursor before the builder is used.
        sqliteQueryBuilder.setStrict(true);

        switch (uriMatcher.match(uri)) {
            case URL_REGISTER:
                sqliteQueryBuilder.setTables("register");
                break;
            case URL_REGISTER_ID:
                sqliteQueryBuilder.setTables("register");
                // Add the ID to the original query
                sqliteQueryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case URL_NOTIFICATION:
                sqliteQueryBuilder.setTables("notification");
                break;
            case URL_NOTIFICATION_ID:
                sqliteQueryBuilder.setTables("notification");
                // Add the ID to the original query
                sqliteQueryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case URL_GET_NOTIFICATION_COUNT:
                // Returns a one-row, one-column cursor holding the row count. The caller's
                // selection becomes the WHERE clause with selectionArgs bound, and projection and
                // sortOrder are not used.
                String sql = "select count(_id) from notification";
                if (!TextUtils.isEmpty(selection)) {
                    sql += " where " + selection;
                }
                return db.rawQuery(sql, selectionArgs);
            // Unmatched URIs, and the fetchlive_data and send_vipc_event paths, reach the builder
            // query below with no table set.
            default:
                break;
        }

        // The query_limit parameter is passed as the LIMIT string. When it is absent the value is
        // null and no limit is applied.
        String query_limit = uri.getQueryParameter("query_limit");
        return sqliteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder, query_limit);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        CalLog.debug(TAG, "update: uri=" + uri
                + " selection=" + selection
                + " selectionArgs=" + Arrays.toString(selectionArgs));
        CalLog.verbose(TAG, "update: values={" + values + "}");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        // The four table cases mirror delete: the same id handling through appendSelection, the
        // same exception handling, and a notification only when count is positive, tagged here
        // with the update trigger action.
        switch (uriMatcher.match(uri)) {
            case URL_REGISTER:
                try {
                    count = db.update("register", values, selection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_REGISTER " + count, e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                         CalLog.warn(TAG, "SQLiteException-update: URL_REGISTER:" + e.getMessage());
                    }
                CalLog.debug(TAG, " update: URL_REGISTER count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    CalLog.debug(TAG, "update: type=" + type + ", pkgName=" + pkgName);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        CalLog.debug(TAG, "update: notify with type and pkg name");
                        // For a table-wide update the notify URI carries no row id, only the
                        // filter parameters and dbver=3, or it is the bare register table URI.
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .appendQueryParameter("dbver", "3")
                                .build());
                    } else {
                        CalLog.debug(TAG, "update: notify without type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri());
                    }
                }
                break;
            case URL_REGISTER_ID:
                String registerSelection = appendSelection(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.update("register", values, registerSelection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_REGISTER_ID " + count, e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                         CalLog.warn(TAG, "SQLiteException-update: URL_REGISTER_ID:" + e.getMessage());
                }

                CalLog.debug(TAG, " update: URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    CalLog.debug(TAG, "update: type=" + type + ", pkgName=" + pkgName);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        CalLog.debug(TAG, "update: notify with producer pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .appendQueryParameter("dbver", "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .build());
                    } else {
                        CalLog.debug(TAG, "update: notify without type and pkg name");
                        BusConfig.notifyUriChanged(getContext(), RegisterTable.getTableUri()
                                .buildUpon().appendPath(uri.getLastPathSegment()).build());
                    }
                }
                break;
            case URL_NOTIFICATION:
                try {
                    count = db.update("notification", values, selection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_NOTIFICATION " + count, e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                         CalLog.warn(TAG, "SQLiteException-update: URL_NOTIFICATION:" + e.getMessage());
                    }

                CalLog.debug(TAG, " update: URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    Uri.Builder newModulePathUriBuilder = getModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        Uri newModulePathUri = newModulePathUriBuilder.appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter("dbver", "3").build();
                        CalLog.debug(TAG, "update: notify newModulePathUri=" + newModulePathUri);
                        BusConfig.notifyUriChanged(getContext(), newModulePathUri);
                    } else {
                        CalLog.debug(TAG, "update: notify table uri");
                        BusConfig.notifyUriChanged(getContext(), NotificationTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter("dbver", "3").build());
                    }
                }
                break;
            case URL_NOTIFICATION_ID:
                String notificationUriSelection = appendSelection(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.update("notification", values, notificationUriSelection, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    CalLog.exception(TAG, "SQLiteDiskIOException URL_NOTIFICATION_ID " + count, e);
                    // 创建异常记录表
                    BusUtil.createIoErrorRecord(getContext());
                } catch (SQLiteException e) {
                         CalLog.warn(TAG, "SQLiteException-update: URL_NOTIFICATION_ID:" + e.getMessage());
                    }
                CalLog.debug(TAG, " update: URL_NOTIFICATION_ID count=" + count);
                if (count > 0) {
                    Uri.Builder newModulePathUriBuilder = getModuleNotifyUriBuilder(uri);
                    // The notify URI is built up in one builder: the row id on the module-path URI
                    // or the table URI, then the update trigger action, an optional
                    // arg_livedata_action, and finally dbver=3.
                    Uri.Builder updateBuidler = null;
                    if (newModulePathUriBuilder != null) {
                        CalLog.debug(TAG, "update: notify table uri without Id");
                        updateBuidler = ContentUris.appendId(newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()));
                    } else {
                        CalLog.debug(TAG, "update: notify table uri with id");
                        updateBuidler = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                    }
                    updateBuidler.appendQueryParameter("arg_trigger_action", "update");

                    String fetchId = uri.getQueryParameter("arg_livedata_action");
                    if (!TextUtils.isEmpty(fetchId)) {
                        updateBuidler.appendQueryParameter("arg_livedata_action", fetchId);
                    }
                    updateBuidler.appendQueryParameter("dbver", "3");
                    Uri notifyUri = updateBuidler.build();
                    BusConfig.notifyUriChanged(getContext(), notifyUri);
                    logNotificationNotify("update", notifyUri);
                }
                break;
            // This is a command, not a table write. The bizId parameter becomes the request
            // schema, and cmd, fromPkgName and fetchId come from the URI, while values travels as
            // the request payload. Any missing or unparsable parameter returns count, which is
            // still 0.
            case FETCH_LIVE_DATA: {
                String schema = uri.getQueryParameter("bizId");
                String cmdStr = uri.getQueryParameter("cmd");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                String fetchIdStr = uri.getQueryParameter("fetchId");

                CalLog.debug(TAG, "URL_FETCG_LIVE_DATA : schema:" + schema + ",cmd:" + cmdStr + ",fromPkgName:" + fromPkgName + ",fetchId:" + fetchIdStr);
                int cmd = 0;
                long fetchId = 0;
                try {
                    // Integer.parseInt throws on a null or non-numeric value, so a missing cmd
                    // parameter is also rejected here. For example, cmd=3 parses to 3.
                    cmd = Integer.parseInt(cmdStr);
                } catch (Exception e) {
                    CalLog.error(TAG, "error cmd : " + cmdStr + ",fetchId:" + fetchIdStr);
                    return count;
                }

                try {
                    fetchId = Long.parseLong(fetchIdStr);
                } catch (Exception e) {
                    CalLog.error(TAG, "error fetchId : " + fetchIdStr + ",fetchId:" + fetchIdStr);
                    return count;
                }

                if (TextUtils.isEmpty(schema)) {
                    CalLog.error(TAG, "error scheam  ,fetchId:" + fetchIdStr);
                    return count;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    CalLog.error(TAG, "error fromPkgNmae  ,fetchId:" + fetchIdStr);
                    return count;
                }

                // prepare() runs before the request is handed to LiveDataManager. Only when
                // fetchLiveData reports failure is release() called here; on success this method
                // returns 1 without releasing it.
                LiveDataRequest request = LiveDataRequest.create(fetchId, schema, cmd, fromPkgName, values);
                request.prepare();
                boolean ret = LiveDataManager.getInstance().fetchLiveData(getContext(), request);
                if (ret) {
                    return 1;
                } else {
                    request.release();
                    CalLog.error(TAG, "URL_FETCG_LIVE_DATA  error ,fetchId:" + fetchIdStr);
                }
                // After a failed fetch, control leaves the switch and the method returns count,
                // which is 0.
                break;
            }
            // This command uses the same bizId, cmd and fromPkgName parameters as the fetch path
            // plus an event string, and has no fetch id. Success from dispatchEvent returns 1, and
            // any failed check or failed dispatch returns 0.
            case URL_VIPC_EVENT: {
                String schema = uri.getQueryParameter("bizId");
                String cmdStr = uri.getQueryParameter("cmd");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                String event = uri.getQueryParameter("event");

                CalLog.debug(TAG, "URL_VIPC_EVENT : schema:" + schema + ",cmd:" + cmdStr + ",fromPkgName:" + fromPkgName + ",event:" + event);
                int cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdStr);
                } catch (Exception e) {
                    CalLog.error(TAG, "error cmd : " + cmdStr);
                    return count;
                }

                if (TextUtils.isEmpty(schema)) {
                    CalLog.error(TAG, "error scheam");
                    return count;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    CalLog.error(TAG, "error fromPkgNmae");
                    return count;
                }
                if (TextUtils.isEmpty(schema)) {
                    CalLog.error(TAG, "error scheam");
                    return count;
                }
                if (TextUtils.isEmpty(event)) {
                    CalLog.error(TAG, "error viewId");
                    return count;
                }

                boolean ret = LiveDataManager.getInstance().dispatchEvent(getContext(), fromPkgName, schema, cmd, event, values);
                if (ret) {
                    return 1;
                }
                break;
            }
        }
        // For table URIs this is the number of rows updated. For the command paths that fall
        // through, and for unmatched URIs, it is 0.
        return count;
    }
}
