/*
 * Checks that subscribing to a channel through SubjectsModel stores the new state, keeps the
 * channel's red dot and notifies observers. A channel row is inserted first, an observer is
 * registered on the base authority with descendants, and then the subscription is run and read
 * back through the status URI.
 */
package com.evmerel.calendar2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import almanac.SubjectsModel;
import calendar.uri.BaseUris;
import calendar.uri.CalendarUris;

@RunWith(RobolectricTestRunner.class)
public class SubscribeProviderTest {
    @Test
    public void subscribingAChannelStoresItsStateAndRedDotAndTellsObservers() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        ContentValues channel = new ContentValues();
        // Channel 7 starts with red dot 1; the query below expects that value back as redDot_old.
        channel.put("channelId", 7);
        channel.put("channelName", "Festivals");
        channel.put("redDot", 1);
        resolver.insert(CalendarUris.channelList, channel);
        boolean[] changed = {false};
        // notifyForDescendants is true, so a change to any URI under the authority counts.
        resolver.registerContentObserver(BaseUris.authority, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });

        // updateSubState returns an observable; blockingFirst waits for its first value, 1 here.
        assertEquals(Integer.valueOf(1), new SubjectsModel().updateSubState(context, 7, true).blockingFirst());

        assertTrue(changed[0]);
        try (Cursor cursor = resolver.query(CalendarUris.channelListWithStatus,
                new String[] {"channelName", "subState", "redDot_old"}, "channelId=?", new String[] {"7"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Festivals", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
            assertEquals(1, cursor.getInt(2));
        }
    }
}
