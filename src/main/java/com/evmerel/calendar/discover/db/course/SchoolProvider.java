/*
 * Serves the school database through content Uris under the "com.evmerel.calendar.school"
 * authority. A static UriMatcher maps each path to a code, and query, insert, update and delete
 * switch on that code to pick the province, school or netmethod table. Each of them throws
 * IllegalArgumentException when the code matches none of its cases. Writes use the shared helper's
 * writable database and send one change notification on SchoolContract.CONTENT_URI. onCreate sets
 * the helper and resolver that the other methods read, so it must have run first.
 */
package com.evmerel.calendar.discover.db.course;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evmerel.calendar.discover.db.SQLiteContentProvider;

import app.util.CalLog;

import contract.SchoolContract;

public class SchoolProvider extends SQLiteContentProvider {
    private static final UriMatcher uriMatcher;
    private SchoolDBOpenHelper dbHelper;
    private ContentResolver contentResolver;
    private Context context;

    // Match codes: 1 province, 2 school, 3 netmethod, 4 school search
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.evmerel.calendar.school", "province", 1);
        uriMatcher.addURI("com.evmerel.calendar.school", "school", 2);
        // The Uri path "net_method" maps to the table named netmethod.
        uriMatcher.addURI("com.evmerel.calendar.school", "net_method", 3);
        uriMatcher.addURI("com.evmerel.calendar.school", "school/search/*", 4);
    }

    @Override
    protected int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        // The writable database is stored in the inherited db field rather than a local. Deleting
        // from province also removes that province's schools through the trigger the helper
        // creates.
        db = dbHelper.getWritableDatabase();
        int ret = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                ret = db.delete("province", selection, selectionArgs);
                break;

            case 2:
                ret = db.delete("school", selection, selectionArgs);
                break;

            case 3:
                ret = db.delete("netmethod", selection, selectionArgs);

                break;

            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return ret;
    }

    @Override
    protected SQLiteOpenHelper createDbHelper(Context context) {
        // Returns the shared singleton, so every call in the process hands back the same helper
        // and the same database file.
        return SchoolDBOpenHelper.getInstance(context);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    protected Uri insert(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        CalLog.verbose("SchoolProvider", "insertInTransaction: " + uri);

        db = dbHelper.getWritableDatabase();

        long id = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                id = db.insert("province", null, values);
                break;

            case 2:
                id = db.insert("school", null, values);
                break;

            case 3:
                id = db.insert("netmethod", null, values);
                break;

            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields null instead of a
        // Uri. Otherwise the new row id is appended: inserting a province that gets id 7 through
        // .../province returns .../province/7.
        if (id < 0) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    protected void notifyChange(boolean callerIsSyncAdapter) {
        // A change to any of the three tables notifies the single SchoolContract.CONTENT_URI, and
        // callerIsSyncAdapter is passed as the syncToNetwork flag.
        contentResolver.notifyChange(SchoolContract.CONTENT_URI, null, callerIsSyncAdapter);
    }

    @Override
    protected boolean isReadOnly(Uri uri) {
        // Every Uri is treated as writable.
        return false;
    }

    @Override
    protected int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        db = dbHelper.getWritableDatabase();
        int ret = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                ret = db.update("province", values, selection, selectionArgs);
                break;

            case 2:
                ret = db.update("school", values, selection, selectionArgs);
                break;

            case 3:
                ret = db.update("netmethod", values, selection, selectionArgs);
                // No existing row was updated, so insert one instead
                if (ret <= 0) {
                    // A successful insert here counts as one changed row.
                    if (db.insert("netmethod", null, values) >= 0) {
                        // If the fallback insert also fails, ret keeps the update count of 0 or
                        // below and that value is returned.
                        ret = 1;
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return ret;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        context = getContext();
        contentResolver = context.getContentResolver();
        // The cast matches the type that createDbHelper returns.
        dbHelper = (SchoolDBOpenHelper) getDbHelper();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads open the readable database and pass projection, selection and sort order straight
        // through, with no grouping or having clause.
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                return sqLiteDatabase.query("province", projection, selection, selectionArgs, null, null, sortOrder);

            case 2:
                return sqLiteDatabase.query("school", projection, selection, selectionArgs, null, null, sortOrder);

            case 3:
                return sqLiteDatabase.query("netmethod", projection, selection, selectionArgs, null, null, sortOrder);

            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }
    }
}
