/*
 * Read-only content provider that exposes one setting, the calendar type, to other apps. A query
 * on the single registered path builds an in-memory cursor with one row and one column from
 * SettingsUtils on every call, so no database is involved. insert, update, delete and getType do
 * nothing and return 0 or null.
 */
package com.evmerel.calendar.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.util.SettingsUtils;

public class CalendarTypeProvider extends ContentProvider {
    /**
     * The root code is -1, UriMatcher.NO_MATCH, so only the calendar_type path yields code 1.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.vivo.calendar.CalendarTypeProvider", "calendar_type", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            Object[] row = new Object[1];
            // The value is read fresh for every query, so callers always see the current setting.
            row[0] = SettingsUtils.getCalendarType(getContext());
            String[] columns = new String[1];
            columns[0] = "calendarType";
            MatrixCursor matrixCursor = new MatrixCursor(columns);
            matrixCursor.addRow(row);
            return matrixCursor;
        }
        // Any other URI, including the bare authority, is rejected with an exception rather than
        // given an empty cursor.
        throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
