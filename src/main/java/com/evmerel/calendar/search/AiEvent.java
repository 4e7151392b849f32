/*
 * Carries one event returned by an AI search and passes it between components as a Parcelable. The
 * Parcel constructor and writeToParcel read and write the same fifteen fields in the same order,
 * and CREATOR links them for the platform. EVENT_COMPARATOR orders events by day, all-day flag,
 * begin, end and creation time.
 */
package com.evmerel.calendar.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class AiEvent implements Parcelable {
    /**
     * Reads must match writeToParcel field for field and type for type. Adding or moving a field
     * in only one of the two shifts every later read and corrupts the rest of the object.
     */
    protected AiEvent(Parcel in) {
        this.id = in.readInt();
        this.eventId = in.readInt();
        this.title = in.readString();
        this.isAllDay = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.startDay = in.readInt();
        this.endDay = in.readInt();
        this.timezone = in.readString();
        this.location = in.readString();
        this.createTime = in.readLong();
        this.calendarDisplayName = in.readString();
        this.time_sort = in.readLong();
        this.time_flag = in.readString();
        this.calendarColor = in.readInt();
    }

    private int id;
    private int eventId;
    private String title;
    /**
     * Stored as an int; the comparator puts larger values first, so 1 sorts before 0.
     */
    private int isAllDay;
    private long beginTime;
    private long endTime;
    /**
     * startDay is the first sort key; endDay is carried along but never compared.
     */
    private int startDay;
    private int endDay;
    private String timezone;
    private String location;
    private long createTime;
    private String calendarDisplayName;
    /**
     * time_sort and time_flag travel through the parcel but play no part in EVENT_COMPARATOR.
     */
    private long time_sort;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return this.eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAllDay() {
        return this.isAllDay;
    }

    public void setIsAllDay(int isAllDay) {
        this.isAllDay = isAllDay;
    }

    public long getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStartDay() {
        return this.startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return this.endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCalendarDisplayName() {
        return this.calendarDisplayName;
    }

    public void setCalendarDisplayName(String calendarDisplayName) {
        this.calendarDisplayName = calendarDisplayName;
    }

    public long getTime_sort() {
        return this.time_sort;
    }

    public void setTime_sort(long time_sort) {
        this.time_sort = time_sort;
    }

    public String getTime_flag() {
        return this.time_flag;
    }

    public void setTime_flag(String time_flag) {
        this.time_flag = time_flag;
    }

    public int getCalendarColor() {
        return this.calendarColor;
    }

    public void setCalendarColor(int calendarColor) {
        this.calendarColor = calendarColor;
    }

    /**
     * Declared after the accessors but still written and read, as the last two parcel fields.
     */
    private String time_flag;
    private int calendarColor;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.eventId);
        dest.writeString(this.title);
        dest.writeInt(this.isAllDay);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.startDay);
        dest.writeInt(this.endDay);
        dest.writeString(this.timezone);
        dest.writeString(this.location);
        dest.writeLong(this.createTime);
        dest.writeString(this.calendarDisplayName);
        dest.writeLong(this.time_sort);
        dest.writeString(this.time_flag);
        dest.writeInt(this.calendarColor);
    }

    public static final Parcelable.Creator<AiEvent> CREATOR = new Parcelable.Creator<AiEvent>() {
        @Override
        public AiEvent createFromParcel(Parcel in) {
            return new AiEvent(in);
        }

        @Override
        public AiEvent[] newArray(int aiEventListBean) {
            return new AiEvent[aiEventListBean];
        }
    };

    public static final Comparator<AiEvent> EVENT_COMPARATOR = new Comparator<AiEvent>() {
        @Override
        public int compare(AiEvent a, AiEvent b) {
            // Keys in order: startDay ascending, isAllDay descending, then beginTime, endTime and
            // createTime ascending. Example: two events with startDay 5, one all-day (1) and one
            // not (0), get -Integer.compare(1, 0) = -1 below, so the all-day one sorts first
            // whatever their begin times.
            int cmp = Integer.compare(a.getStartDay(), b.getStartDay());
            if (cmp != 0) {
                return cmp;
            }
            // all-day events come first
            cmp = -Integer.compare(a.getIsAllDay(), b.getIsAllDay());
            if (cmp != 0) {
                return cmp;
            }
            // With the same day and the same flag, the earlier begin comes first; with equal
            // begins, the one that ends earlier comes first.
            cmp = Long.compare(a.getBeginTime(), b.getBeginTime());
            if (cmp != 0) {
                return cmp;
            }
            cmp = Long.compare(a.getEndTime(), b.getEndTime());
            if (cmp != 0) {
                return cmp;
            }
            // If all five keys match this returns 0, so a stable sort such as Collections.sort
            // keeps those events in their input order.
            return Long.compare(a.getCreateTime(), b.getCreateTime());
        }
    };
}
