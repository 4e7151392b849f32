/*
 * Answers one read-only query with the device's first day of the week, taken from
 * Utils.getFirstDayOfWeek(), as a one-row cursor with a single column named "firstDayOfWeek".
 * Insert, update and delete change nothing and return null or 0, and getType returns null.
 */
package com.evmerel.calendar.firstdayofweek;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evmerel.calendar.Utils;

public class FirstDayOfWeekProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.vivo.calendar.FirstDayOfWeekProvider", "first_day_of_week",
                1);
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
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Only the path first_day_of_week under the registered authority maps to code 1. Any other
        // URI throws IllegalArgumentException rather than returning an empty cursor.
        if (uriMatcher.match(uri) == 1) {
            // Read fresh on every query, so callers see a changed setting without the provider
            // being recreated.
            int firstDayOfWeek = Utils.getFirstDayOfWeek();
            MatrixCursor cursor = new MatrixCursor(new String[] {"firstDayOfWeek"});
            cursor.addRow(new Object[] {firstDayOfWeek});
            return cursor;
        }
        throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
