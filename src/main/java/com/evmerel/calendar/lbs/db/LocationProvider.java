/*
 * Exposes the location table to other components through a content provider. A static matcher maps
 * the "location" path to code 1 and "location/search_by_text/<text>" to code 2. Insert, update and
 * delete accept only code 1. Query accepts both codes: code 1 passes the caller's selection
 * straight through, and code 2 builds its own substring filter. Any other Uri throws
 * IllegalArgumentException.
 */
package com.evmerel.calendar.lbs.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class LocationProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    private LocationDBOpenHelper dbOpenHelper;

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.evmerel.calendar.lbs" , "location", 1);
        uriMatcher.addURI("com.evmerel.calendar.lbs" , "location/search_by_text/*", 2);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase  db = dbOpenHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            case 1:
                return db.delete("location", selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Unkwon Uri:"+uri.toString());

        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            case 1:
                // SQLiteDatabase.insert returns -1 when the row is rejected, for example when it
                // has a duplicate coord, so the returned Uri then ends in "/-1". Observers of the
                // table Uri are notified whether or not the insert succeeded.
                Uri insertUri = ContentUris.withAppendedId(uri,db.insert("location" , null, values));
                getContext().getContentResolver().notifyChange(uri, null);
                return insertUri;

            default:
                throw new IllegalArgumentException("Unkwon Uri:"+uri.toString());

        }
    }

    @Override
    public boolean onCreate() {
        // The helper only records the context here; the database file is opened on the first
        // query, insert, update or delete.
        dbOpenHelper = new LocationDBOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable database is enough here because both query shapes only read.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)){
            case 1:
                Cursor cursor = db.query("location" , projection, selection, selectionArgs,
                        null, null, sortOrder);
                return cursor;

            case 2:
                // The text of the last path segment is matched as a substring of name or address.
                String text = "%" + uri.getLastPathSegment() + "%";
                // The same pattern is bound to both placeholders. With the Uri
                // ".../search_by_text/park" the pattern is "%park%", and rows with "park" anywhere
                // in name or address are returned. The caller's selection and selectionArgs are
                // ignored for this code.
                return db.query("location", projection, "name like ? or address like ?",
                        new String[]{text, text}, null, null, sortOrder);

            default:
                throw new IllegalArgumentException("Unknown Uri:"+uri.toString());
        }

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase  db = dbOpenHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            case 1:
                return db.update("location", values, selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Unkwon Uri:"+uri.toString());

        }
    }
}
