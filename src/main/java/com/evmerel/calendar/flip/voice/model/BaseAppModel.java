package com.evmerel.calendar.flip.voice.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Events loaded for the cover screen: mEventInfos holds each instance once, mRowInfos every row,
 * and mBuckets the rows of each shown day, bucket 0 being the first day.
 */
public abstract class BaseAppModel {
    public final List<EventInfo> mEventInfos = new ArrayList<>();
    public final List<RowInfo> mRowInfos = new ArrayList<>();
    public final List<LinkedList<RowInfo>> mBuckets = new ArrayList<>();

    public abstract void buildFromCursor(Cursor cursor, String timeZone);

    /** Drops every event and row; the day buckets stay, empty. */
    public void clearEvent() {
        mEventInfos.clear();
        mRowInfos.clear();
        for (LinkedList<RowInfo> bucket : mBuckets) {
            bucket.clear();
        }
    }
}
