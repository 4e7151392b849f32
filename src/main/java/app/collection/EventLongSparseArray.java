package app.collection;

import android.util.LongSparseArray;

/**
 * Objects of the agenda keyed by a long id (an event or a calendar id).
 */
public class EventLongSparseArray extends LongSparseArray<Object> {
}
