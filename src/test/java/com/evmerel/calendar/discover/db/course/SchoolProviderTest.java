/*
 * Exercises the school content provider through a ContentResolver. Inserting a province and then a
 * school under it must notify an observer on the contract's URI. Deleting the province must leave
 * the school table empty. An update on the net_method table whose selection matches no row must
 * still report one row and leave one row there.
 */
package com.evmerel.calendar.discover.db.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import contract.SchoolContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolProviderTest {
    private static final Uri PROVINCE = Uri.parse("content://com.evmerel.calendar.school/province");
    private static final Uri SCHOOL = Uri.parse("content://com.evmerel.calendar.school/school");
    private static final Uri NET_METHOD = Uri.parse("content://com.evmerel.calendar.school/net_method");

    @Test
    public void deletingAProvinceTakesItsSchoolsAndAnUnmatchedNetMethodUpdateInserts() {
        // Registers the provider under the contract's authority so the resolver can route the URIs
        // below to it.
        Robolectric.setupContentProvider(SchoolProvider.class, SchoolContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A one-element array lets the anonymous observer set a flag the test can read, since
        // captured locals must be effectively final.
        boolean[] told = new boolean[1];
        // The true flag also catches changes on URIs below the contract's content URI. A null
        // handler has onChange run on the notifying thread.
        resolver.registerContentObserver(SchoolContract.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });

        ContentValues province = new ContentValues();
        province.put("provinceName", "North");
        long provinceId = ContentUris.parseId(resolver.insert(PROVINCE, province));
        ContentValues school = new ContentValues();
        school.put("schoolName", "First School");
        school.put("provinceId", provinceId);
        resolver.insert(SCHOOL, school);
        assertTrue(told[0]);

        // The school query after this returning no rows shows the province's schools were removed
        // with it.
        assertEquals(1, resolver.delete(PROVINCE, "_id=?", new String[]{String.valueOf(provinceId)}));
        try (Cursor schools = resolver.query(SCHOOL, null, null, null, null)) {
            assertEquals(0, schools.getCount());
        }

        ContentValues method = new ContentValues();
        method.put("methodName", 2);
        // The table holds no methodName 2 row yet, so a count of 1 and the single row queried
        // below show the unmatched update inserted one.
        assertEquals(1, resolver.update(NET_METHOD, method, "methodName=?", new String[]{"2"}));
        try (Cursor methods = resolver.query(NET_METHOD, null, null, null, null)) {
            assertEquals(1, methods.getCount());
        }
    }
}
