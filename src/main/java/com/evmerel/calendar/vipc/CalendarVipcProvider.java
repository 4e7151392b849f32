/*
 * Guards each operation of the base content provider with a permission check and delegates only
 * when the check passes. query uses the read check, and insert, update and delete use the write
 * check. On refusal the call is logged and returns null for query and insert, or 0 for update and
 * delete.
 */
package com.evmerel.calendar.vipc;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.vivo.vipc.producer.provider.VipcProvider;

import app.util.AppUtils;
import app.util.CalLog;

public class CalendarVipcProvider extends VipcProvider {
    private boolean hasReadPermission(Context context, String callingPackage) {
        // A caller under this process's uid passes at once; outside an incoming Binder call,
        // getCallingUid returns the own uid, so in-process use also passes.
        if (android.os.Process.myUid() == Binder.getCallingUid()) {
            return true;
        }
        // Without a context no further check is possible, so access is refused.
        if (context == null) {
            CalLog.error("VipcProvider", "has permission,context null");
            return false;
        } else if (context.checkCallingOrSelfPermission("com.vivo.calendar.permission.READ_VIPC") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // A caller lacking the read permission may still pass if AppUtils reports its package
            // as a system app.
            return AppUtils.isSystemApp(context, callingPackage);
        }
    }

    private boolean hasWritePermission(Context context, String callingPackage) {
        // Same order as the read check: own uid, context present, write permission, then the
        // system-app fallback.
        if (android.os.Process.myUid() == Binder.getCallingUid()) {
            return true;
        }
        if (context == null) {
            CalLog.error("VipcProvider", "has permission,context null");
            return false;
        } else if (context.checkCallingOrSelfPermission("com.vivo.calendar.permission.WRITE_VIPC") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return AppUtils.isSystemApp(context, callingPackage);
        }
    }

    @Override // com.vivo.vipc.producer.provider.VipcProvider, android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!hasWritePermission(getContext(), getCallingPackage())) {
            CalLog.error("VipcProvider", "delete but no permission..");
            // Reports zero rows deleted, the same result as a delete that matched nothing.
            return 0;
        }
        return super.delete(uri, selection, selectionArgs);
    }

    @Override // com.vivo.vipc.producer.provider.VipcProvider, android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        if (!hasWritePermission(getContext(), getCallingPackage())) {
            CalLog.error("VipcProvider", "insert but no permission..");
            return null;
        }
        return super.insert(uri, values);
    }

    @Override // com.vivo.vipc.producer.provider.VipcProvider, android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!hasReadPermission(getContext(), getCallingPackage())) {
            CalLog.error("VipcProvider", "query but no permission..");
            return null;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override // com.vivo.vipc.producer.provider.VipcProvider, android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!hasWritePermission(getContext(), getCallingPackage())) {
            CalLog.error("VipcProvider", "update but no permission..");
            return 0;
        }
        return super.update(uri, values, selection, selectionArgs);
    }
}
