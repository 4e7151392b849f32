/*
 * Content provider that exposes the islamic_calendar table to other apps through the
 * islamic_calendar path of its own authority. Every operation gets its database from the
 * IslamicCalendarDBOpenHelper singleton and throws IllegalArgumentException for any other URI.
 * Queries go through hasPermission first, which accepts the same UID, the READ_ISLAMIC_CALENDAR
 * permission or a system-app caller, and return null when refused. Inserts notify observers of the
 * URI, while updates and deletes return only the affected row count.
 */
package com.evmerel.calendar.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import app.util.AppUtils;
import app.util.CalLog;

public class IslamicCalendarProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    private IslamicCalendarDBOpenHelper dbHelper;

    static {
        uriMatcher.addURI("com.vivo.calendar.IslamicCalendarProvider", "islamic_calendar", 1);
    }

    private boolean hasPermission(Context context, String packageName) {
        // A call whose Binder calling UID equals this process's UID, including calls made inside
        // the app, passes without further checks.
        if (Process.myUid() == Binder.getCallingUid()) {
            return true;
        }
        if (context == null) {
            CalLog.error("IslamicCalendarProvider", "has permission,context null");
            return false;
        } else if (context.checkCallingOrSelfPermission("com.vivo.calendar.permission.READ_ISLAMIC_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // A caller without the permission still passes when AppUtils reports its package as a
            // system app.
            return AppUtils.isSystemApp(context, packageName);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The database is opened before the URI check, so an unknown URI can still cause the
        // helper to create the database on first use.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            return writableDatabase.delete("islamic_calendar", selection, selectionArgs);
        }
        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        // SQLiteDatabase.insert returns -1 on failure, and that value becomes the appended id;
        // observers are notified in both cases.
        Uri withAppendedId = ContentUris.withAppendedId(uri, writableDatabase.insert("islamic_calendar", null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return withAppendedId;
    }

    @Override
    public boolean onCreate() {
        // Shares the singleton helper, which holds the application context; the database opens
        // lazily on the first operation.
        this.dbHelper = IslamicCalendarDBOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!hasPermission(getContext(), getCallingPackage())) {
            CalLog.error("IslamicCalendarProvider", "query but no permission..");
            // A refused caller gets a null cursor rather than an exception.
            return null;
        }
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        if (uriMatcher.match(uri) == 1) {
            return readableDatabase.query("islamic_calendar", projection, selection, selectionArgs, null, null, sortOrder);
        }
        throw new IllegalArgumentException("Unknown Uri:" + uri.toString());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Opens the writable database and passes the caller's selection straight to SQLite,
        // returning the number of rows changed.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            return writableDatabase.update("islamic_calendar", values, selection, selectionArgs);
        }
        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
    }
}
