/*
 * Serves the calendars table of CalendarDBOpenHelperEX through a content provider with a single
 * matched path, calendars (code 1). Query, insert, update and delete each match the Uri first and
 * throw IllegalArgumentException for any other Uri. The helper is only built in onCreate, so every
 * operation depends on onCreate having run. After a write, the provider notifies observers of the
 * Uri that was passed in.
 */
package com.evmerel.calendar.db.calendarproviderex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Extra data base for calendar
 */

public class CalendarProviderEX extends ContentProvider {
    /**
     * Maps the calendars path to code 1; any other Uri yields NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.vivo.calendar.ex", "calendars", 1);
    }

    private CalendarDBOpenHelperEX dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The database is opened before the Uri check, so an unknown Uri still opens it before the
        // exception is thrown.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            // A null selection deletes every row; the returned count is the number of rows
            // removed.
            int row = db.delete("calendars", selection, selectionArgs);
            Context context = getContext();
            if (null != context) {
                // Observers are notified even when zero rows were deleted.
                context.getContentResolver().notifyChange(uri, null);
            }
            return row;
        } else {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            // insert returns -1 when SQLite rejects the row, for example a duplicate calendar_id;
            // the returned Uri then ends in /-1.
            long rowId = db.insert("calendars", null, values);
            Uri newUri = ContentUris.withAppendedId(uri, rowId);
            Context context = getContext();
            if (null != context) {
                // The table Uri is notified, not newUri, so observers registered on the collection
                // see the insert.
                context.getContentResolver().notifyChange(uri, null);
            }
            return newUri;
        } else {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file itself is opened lazily by the first
        // get...Database call.
        dbHelper = new CalendarDBOpenHelperEX(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (uriMatcher.match(uri) == 1) {
            // Projection, selection, arguments and sort order go straight to SQLite; grouping and
            // having are always null.
            cursor = db.query("calendars", projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else {
            throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            // Returns the number of rows changed; the notification is sent even when that number
            // is 0.
            int row = db.update("calendars", values, selection,
                    selectionArgs);
            Context context = getContext();
            if (null != context) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return row;
        } else {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }
}
