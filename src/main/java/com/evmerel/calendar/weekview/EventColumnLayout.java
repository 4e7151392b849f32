/*
 * Assigns each item, in list order, the lowest row not held by earlier items still in an active
 * list, tracking held rows as bits of a long. Earlier items leave that list once their
 * getDayDistance to the current item is positive.
 */
package com.evmerel.calendar.weekview;

import com.evmerel.calendar.Event;

import java.util.ArrayList;
import java.util.Iterator;

abstract class EventColumnLayout {

    private static long removeOverlaps(EventLayoutItem eventLayoutItem, Iterator<EventLayoutItem> iterator, long j) {
        while (iterator.hasNext()) {
            EventLayoutItem eventLayoutItem2 = iterator.next();
            if (eventLayoutItem2.getDayDistance(eventLayoutItem) > 0) {
                // Clearing the row bit frees that row for the current item.
                j &= ~(1L << eventLayoutItem2.getRow());
                iterator.remove();
            }
        }
        return j;
    }

    public static void assignColumns(ArrayList<EventLayoutItem> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            ArrayList arrayList2 = new ArrayList();
            int i = 0;
            long j = 0;
            while (i < arrayList.size()) {
                EventLayoutItem eventLayoutItem = arrayList.get(i);
                j = removeOverlaps(eventLayoutItem, arrayList2.iterator(), j);
                if (arrayList2.isEmpty()) {
                    // With no earlier item active, every row is free.
                    j = 0;
                }
                // first row not taken by an overlapping event, capped at the last bit
                int row = Event.firstFreeBit(j);
                // A long has 64 bits and Java masks the shift count, so 1L << 64 would set bit 0;
                // any further items share row 63.
                if (row == 64) {
                    row = 63;
                }
                j |= 1L << row;
                eventLayoutItem.setRow(row);
                arrayList2.add(eventLayoutItem);
                i++;
            }
        }
    }
}
