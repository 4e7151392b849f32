/*
 * Checks that a RangeListAdapter, read through a CacheList, lists a stepped integer range as
 * formatted text, and that an end below the start gives no items.
 */
package com.evmerel.calendar.dialog;

import static org.junit.Assert.assertEquals;

import com.evmerel.calendar.util.CacheList;

import org.junit.Test;

public class RangeListAdapterTest {

    @Test
    public void aWheelListsEachStepOfItsRangeAsPaddedText() {
        CacheList<String> minutes = new CacheList<>(new RangeListAdapter(0, 59, "%02d", 5));
        // Steps 0, 5, ..., 55 give twelve entries, so index 11 holds 55.
        assertEquals(12, minutes.size());
        assertEquals("05", minutes.get(1));
        assertEquals("55", minutes.get(11));

        // An end below the start gives an empty wheel.
        assertEquals(0, new CacheList<String>(new RangeListAdapter(9, 3, null)).size());
    }
}
