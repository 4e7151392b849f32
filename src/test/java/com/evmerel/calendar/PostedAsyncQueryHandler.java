package com.evmerel.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * The query handler as a phone runs it: each query or write answers on a later message of the handler's
 * looper. Robolectric's shadow answers inside the start call, so a screen that starts a query while it
 * is created got the answer before it was resumed. Named in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class PostedAsyncQueryHandler extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler handler;

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        handler.post(() -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
    }

    @Implementation
    @Override
    protected void startInsert(int token, Object cookie, Uri uri, ContentValues values) {
        handler.post(() -> super.startInsert(token, cookie, uri, values));
    }

    @Implementation
    @Override
    protected void startUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        handler.post(() -> super.startUpdate(token, cookie, uri, values, selection, selectionArgs));
    }

    @Implementation
    @Override
    protected void startDelete(int token, Object cookie, Uri uri, String selection, String[] selectionArgs) {
        handler.post(() -> super.startDelete(token, cookie, uri, selection, selectionArgs));
    }
}
