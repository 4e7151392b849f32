/*
 * Holds one calendar alert's data as a Parcelable, with helpers that turn instances into byte
 * arrays and back. writeToParcel and the Parcel constructor must keep the same field order,
 * because fields are read by position. createDisplayText turns the stored type, times and subtype
 * into the title and body shown to the user. Times are measured in whole days from today in the
 * device's time zone.
 */
package com.evmerel.calendar.alerts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.TimeZoneUtils;

import java.util.ArrayList;

public class NotificationInfo implements Parcelable {
    /**
     * Delegates to the Parcel constructor, and unmarshall uses it to rebuild instances.
     */
    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable$Creator
        public NotificationInfo createFromParcel(Parcel parcel) {
            return new NotificationInfo(parcel);
        }

        @Override // android.os.Parcelable$Creator
        public NotificationInfo[] newArray(int i) {
            return new NotificationInfo[i];
        }
    };
    boolean allDay;
    long alarmTime;
    long changeTime;
    String displayText;
    String extra;
    String extra2;
    int flags;
    long gmtOffset;
    String location;
    long lastUpdate;
    long originDate;
    boolean repeating;
    long rawTime;
    int notifyId;
    int subtype;
    int version;
    String title;
    String subtitle;
    String tag;
    String source;
    String type;
    long timeMillis;

    /**
     * Leaves tag, changeTime and version at their defaults (null, 0, 0), though the parcel methods
     * still write and read them. Note that z is stored as allDay and z2 as repeating.
     */
    NotificationInfo(String str, String str2, String str3, String str4, long j, long j2, long j3, long j4, long j5, boolean z, boolean z2, long j6, int i, String str5, int i2, String str6, int i3, String str7) {
        this.title = str;
        this.subtitle = str2;
        this.location = str3;
        this.type = str4;
        this.timeMillis = j;
        this.rawTime = j2;
        this.originDate = j3;
        this.lastUpdate = j4;
        this.alarmTime = j5;
        this.repeating = z2;
        this.allDay = z;
        this.gmtOffset = j6;
        this.subtype = i;
        this.extra = str5;
        // Built from alarmTime, timeMillis, rawTime and lastUpdate, in that order: values 5, 100,
        // 200 and 300 give "5/100/200/300".
        this.displayText = CrossDayDragEvent.makeDisplayText(j5, j, j2, j4);
        this.flags = i2;
        this.source = str6;
        this.notifyId = i3;
        this.extra2 = str7;
    }

    /**
     * Every field keeps its Java default.
     */
    NotificationInfo() {
    }

    /**
     * The text that tells one alert of an occurrence apart from the others: its event, begin, end
     * and the time it rang.
     */
    static class CrossDayDragEvent {
        static String makeDisplayText(long eventId, long begin, long end, long alarmTime) {
            return eventId + "/" + begin + "/" + end + "/" + alarmTime;
        }
    }

    public static class NotificationText {
        String title;
        String body;

        public String getTitle() {
            return this.title;
        }

        public String getBody() {
            return this.body;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back from single
     * bytes, where any nonzero value means true.
     */
    protected NotificationInfo(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.location = parcel.readString();
        this.type = parcel.readString();
        this.timeMillis = parcel.readLong();
        this.rawTime = parcel.readLong();
        this.originDate = parcel.readLong();
        this.lastUpdate = parcel.readLong();
        this.alarmTime = parcel.readLong();
        this.allDay = parcel.readByte() != 0;
        this.repeating = parcel.readByte() != 0;
        this.gmtOffset = parcel.readLong();
        this.subtype = parcel.readInt();
        this.extra = parcel.readString();
        this.displayText = parcel.readString();
        this.flags = parcel.readInt();
        this.source = parcel.readString();
        this.notifyId = parcel.readInt();
        this.extra2 = parcel.readString();
        this.tag = parcel.readString();
        this.changeTime = parcel.readLong();
        this.version = parcel.readInt();
    }

    /**
     * Each element must be Parcelable, or the cast throws ClassCastException. Returns a new list
     * of byte arrays in the same order, empty for an empty input.
     */
    public static ArrayList marshallList(ArrayList list) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(marshall((Parcelable) list.get(i)));
        }
        return arrayList;
    }

    /**
     * Writes the object into a pooled Parcel, takes its raw bytes and recycles the Parcel. Only a
     * reader with the same field layout can make sense of those bytes.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcelObtain = Parcel.obtain();
        parcelable.writeToParcel(parcelObtain, 0);
        parcelObtain.setDataPosition(0);
        byte[] bArrMarshall = parcelObtain.marshall();
        parcelObtain.recycle();
        return bArrMarshall;
    }

    /**
     * The reverse of marshall, for NotificationInfo only. It loads the bytes, rewinds to position
     * 0 so createFromParcel reads from the start, and recycles the Parcel afterwards.
     */
    public static NotificationInfo unmarshall(byte[] bArr) {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.unmarshall(bArr, 0, bArr.length);
        parcelObtain.setDataPosition(0);
        NotificationInfo notificationInfoCreateFromParcel = CREATOR.createFromParcel(parcelObtain);
        parcelObtain.recycle();
        return notificationInfoCreateFromParcel;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public int getSubtype() {
        return this.subtype;
    }

    public String getTag() {
        return this.tag;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public long getOriginDate() {
        return this.originDate;
    }

    public long getRawTime() {
        return this.rawTime;
    }

    public long getAlarmTime() {
        return this.alarmTime;
    }

    public String getTitle() {
        return this.title;
    }

    public int getNotifyId() {
        return this.notifyId;
    }

    public String getSource() {
        return this.source;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The day offset is the event's Julian day minus today's, both in the device's zone. The
     * event's own time uses a zero offset when it is all-day. A timed event tomorrow gives 1 and
     * one today gives 0. A null or empty title falls back to event_info.
     */
    public NotificationText createDisplayText(Context context) {
        NotificationText notificationText = new NotificationText();
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.event_info);
        }
        String str = title;
        long currentTimeMillis = System.currentTimeMillis();
        CalendarTime calendarTime = new CalendarTime(TimeZoneUtils.getTimeZone(context, null));
        int iJulianDayOffset = CalendarTime.julianDayOffset(currentTimeMillis, calendarTime.getGmtOffset());
        int iJulianDayOffset2 = CalendarTime.julianDayOffset(getTimeMillis(), isAllDay() ? 0L : calendarTime.getGmtOffset()) - iJulianDayOffset;
        // A null type becomes "", which takes the default branch.
        String type = getType() == null ? "" : getType();
        switch (type) {
            case "Vivo Days Matter":
            case "Vivo Others":
                notificationText.title = str;
                notificationText.body = Utils.getRelativeDayLabel(context, iJulianDayOffset2);
                break;
            case "Birthday":
                // Offset 0 is the birthday itself. Subtype 2 gets the lunar-birthday string as its
                // title, and any other subtype gets a congratulation formatted with the name.
                if (iJulianDayOffset2 == 0) {
                    if (getSubtype() == 2) {
                        notificationText.title = context.getString(R.string.ringtone_lunar_birthday);
                    } else {
                        notificationText.title = String.format(context.getString(R.string.birthday_notification_congratulation), str);
                    }
                    notificationText.body = String.format(context.getString(R.string.birthday_notification_today_content), str);
                } else {
                    if (getSubtype() == 2) {
                        notificationText.title = context.getString(R.string.ringtone_lunar_birthday);
                    } else {
                        notificationText.title = String.format(context.getString(R.string.birthday_will_come), str);
                    }
                    notificationText.body = Utils.getRelativeDayLabel(context, iJulianDayOffset2);
                }
                break;
            case "Vivo Anniversary":
                notificationText.title = str;
                calendarTime.setMillis(getTimeMillis());
                int year = calendarTime.getYear();
                calendarTime.setMillis(getOriginDate());
                // Whole years between the origin and this occurrence, never negative: an origin
                // five years before the event gives 5. A value of 0 on the day itself shows
                // today_event instead of the plural.
                int iMax = Math.max(year - calendarTime.getYear(), 0);
                if (iJulianDayOffset2 == 0) {
                    if (iMax == 0) {
                        notificationText.body = context.getString(R.string.today_event);
                    } else {
                        notificationText.body = context.getResources().getQuantityString(R.plurals.anniversary_future_template, iMax, Integer.valueOf(iMax));
                    }
                } else {
                    notificationText.body = Utils.getRelativeDayLabel(context, iJulianDayOffset2);
                }
                break;
            default:
                notificationText.title = str;
                // Timed events get a summary formatted relative to now. All-day events get only
                // the relative day label.
                if (!isAllDay()) {
                    notificationText.body = Utils.formatEventSummary(context, getTimeMillis(), currentTimeMillis, TimeZoneUtils.getTimeZone(context, null));
                    break;
                } else {
                    notificationText.body = Utils.getRelativeDayLabel(context, iJulianDayOffset2);
                    break;
                }
        }
        return notificationText;
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.location);
        parcel.writeString(this.type);
        parcel.writeLong(this.timeMillis);
        parcel.writeLong(this.rawTime);
        parcel.writeLong(this.originDate);
        parcel.writeLong(this.lastUpdate);
        parcel.writeLong(this.alarmTime);
        parcel.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.repeating ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.gmtOffset);
        parcel.writeInt(this.subtype);
        parcel.writeString(this.extra);
        parcel.writeString(this.displayText);
        parcel.writeInt(this.flags);
        parcel.writeString(this.source);
        parcel.writeInt(this.notifyId);
        parcel.writeString(this.extra2);
        parcel.writeString(this.tag);
        parcel.writeLong(this.changeTime);
        parcel.writeInt(this.version);
    }
}
