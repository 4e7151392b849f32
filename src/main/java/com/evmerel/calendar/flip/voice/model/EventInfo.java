/*
 * Carries one shown event instance between components through a Parcel: writeToParcel writes its
 * twelve fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.evmerel.calendar.flip.voice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event instance as the cover screen shows it: when is its time text, day its day text, and
 * visibTime is false for an all-day event.
 */
public class EventInfo implements Parcelable {
    public long id;
    public String title;
    public String when;
    public String day;
    public boolean visibTime;
    public boolean allDay;
    /**
     * Begin and end of the instance in milliseconds, as VoiceAgendaModel reads them from the
     * instances cursor.
     */
    public long start;
    public long end;
    public int color;
    public String ownerAccount;
    public int instanceStatus;
    public int meetingStatus;

    public EventInfo() {
    }

    protected EventInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        when = in.readString();
        day = in.readString();
        // Booleans travel as ints, so any nonzero value reads back as true.
        visibTime = in.readInt() != 0;
        allDay = in.readInt() != 0;
        start = in.readLong();
        end = in.readLong();
        color = in.readInt();
        ownerAccount = in.readString();
        instanceStatus = in.readInt();
        meetingStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; a field added to one
        // but not the other shifts every later read.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(when);
        dest.writeString(day);
        dest.writeInt(visibTime ? 1 : 0);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(color);
        dest.writeString(ownerAccount);
        dest.writeInt(instanceStatus);
        dest.writeInt(meetingStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
}
