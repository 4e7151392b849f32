package com.evmerel.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A test provider that answers only what its subclass gives: no rows inserted, changed or deleted, and no types. */
public abstract class TestProvider extends ContentProvider {

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
