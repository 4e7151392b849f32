/*
 * Robolectric tests for the content provider that holds notification rows, and for the job that
 * removes expired ones. Each test creates the provider and clears the table first, because the
 * table's file may remain from an earlier run. Rows are then inserted, queried, updated and
 * deleted through the content resolver. Each row comes from the row helper, which gives every row
 * the same producer, module and type.
 */
package com.evmerel.calendar.vipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.internal.producer.job.AutoDeleteExpiredJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarVipcProviderTest {
    /**
     * Table URI; appending a row id gives that single row's URI.
     */
    private static final Uri NOTIFICATION = Uri.parse("content://com.evmerel.calendar.vipc/notification");

    @Test
    public void rowsGoInAndOutAndTheJobDeletesOnlyTheExpiredOnes() {
        // Creating the provider runs its start code, which schedules the job checked below.
        Robolectric.buildContentProvider(CalendarVipcProvider.class).create();
        // The provider's start schedules the clean-up job.
        assertEquals(AutoDeleteExpiredJobService.class.getName(), RuntimeEnvironment.getApplication()
                .getSystemService(JobScheduler.class).getPendingJob(1001).getService().getClassName());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The table's file may outlive a run (the wrapper keeps it in /data/bbkcore where it can).
        resolver.delete(NOTIFICATION, null, null);
        // One row expired a second ago; the other two expire an hour (3,600,000 ms) from now.
        long now = System.currentTimeMillis();
        assertNotNull(resolver.insert(NOTIFICATION, row("expired", now - 1000)));
        assertNotNull(resolver.insert(NOTIFICATION, row("current", now + 3_600_000)));
        assertNotNull(resolver.insert(NOTIFICATION, row("gone", now + 3_600_000)));
        // Deleting by selection returns the number of rows removed, so exactly one row matched
        // "gone".
        assertEquals(1, resolver.delete(NOTIFICATION, "notification_id=?", new String[]{"gone"}));

        // Runs the job body directly on a newly created service; the parameters are null.
        Robolectric.buildService(AutoDeleteExpiredJobService.class).create().get().onStartJob(null);

        try (Cursor rows = resolver.query(NOTIFICATION, new String[]{"notification_id"}, null, null, null)) {
            // Only "current" remains: "gone" was deleted and "expired" was removed by the job.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("current", rows.getString(0));
        }
    }

    @Test
    public void aRowsOwnUriKeepsTheCallersSelection() {
        Robolectric.buildContentProvider(CalendarVipcProvider.class).create();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(NOTIFICATION, null, null);
        Uri card = resolver.insert(NOTIFICATION, row("card", System.currentTimeMillis() + 3_600_000));
        // The single-row URI is built from the last path segment of the URI that insert returned.
        Uri row = NOTIFICATION.buildUpon().appendPath(card.getLastPathSegment()).build();

        // With the row's own URI, the caller's type filter still applies: the row has type 2, so
        // this matches it.
        try (Cursor rows = resolver.query(row, new String[]{"notification_id"}, "type=?", new String[]{"2"}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("card", rows.getString(0));
        }
        // The same row filtered on type 3 must give no rows, so the URI's id is combined with the
        // selection and does not replace it.
        try (Cursor rows = resolver.query(row, new String[]{"notification_id"}, "type=?", new String[]{"3"}, null)) {
            assertEquals(0, rows.getCount());
        }
        ContentValues done = new ContentValues();
        done.put("deep_link", "calendar://done");
        // Updates follow the same rule: 0 rows changed for a type that does not match, 1 for the
        // row's type.
        assertEquals(0, resolver.update(row, done, "type=?", new String[]{"3"}));
        assertEquals(1, resolver.update(row, done, "type=?", new String[]{"2"}));
    }

    /**
     * Builds one notification row with a fixed producer, module path and type 2, and the given id
     * and expiry time in ms.
     */
    private static ContentValues row(String id, long expiredTime) {
        ContentValues values = new ContentValues();
        values.put("producer_pkg_name", "com.evmerel.calendar");
        values.put("module_path", "calendar/card");
        values.put("notification_id", id);
        values.put("type", 2);
        values.put("expired_time", expiredTime);
        return values;
    }
}
