/*
 * Read-only content provider that answers one URI, rest_day under its authority, with a cursor of
 * one row and one column, "restDay", holding whatever RestDayManager.loadConfig returns for this
 * context. Every write method ignores its input and reports that nothing changed.
 */
package com.evmerel.calendar.restday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import restday.RestDayManager;

public class RestDayProvider extends ContentProvider {
    /**
     * -1 is UriMatcher.NO_MATCH, so an unregistered URI matches as -1 and query rejects it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.vivo.calendar.RestDayProvider", "rest_day", 1);
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // Projection, selection, arguments and sort order are ignored, and loadConfig is called on
        // every query.
        if (uriMatcher.match(uri) == 1) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"restDay"});
            matrixCursor.addRow(new Object[]{RestDayManager.getInstance().loadConfig(getContext())});
            return matrixCursor;
        }
        // Any other URI throws IllegalArgumentException back to the caller.
        throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }
}
