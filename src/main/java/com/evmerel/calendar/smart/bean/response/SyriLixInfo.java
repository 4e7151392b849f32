/*
 * Carries the schedule details of one scene as strings plus an all-day int, and can be passed
 * between Android components as a Parcel. The Parcel constructor and writeToParcel must handle the
 * nine fields in exactly the same order and with the same types, with the single int in fourth
 * place. Adding, removing or reordering a field on one side only shifts every later read. CREATOR
 * is the entry point Android uses to rebuild single instances and arrays.
 */
package com.evmerel.calendar.smart.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SyriLixInfo implements Parcelable {
    private String content; // 日程内容
    private String date; // 日程时间
    private String end_date; // 日程结束时间
    /**
     * Kept as an int, not a boolean, so it travels with writeInt and readInt; changing its type
     * means changing both Parcel methods together.
     */
    private int is_all_day_schedule; // 是否全天
    private String repeat; // 重复方式
    private String location; // 地点
    private String repeat_kind; // 重复类型
    private String start_date_timestamp; // 日程开始时间戳
    private String end_date_timestamp;  // 日程结束时间戳



    /**
     * Leaves every String null and the all-day value 0 until the setters fill them.
     */
    public SyriLixInfo() {}

    /**
     * Reads the fields in the order writeToParcel wrote them; a String written as null comes back
     * as null.
     */
    protected SyriLixInfo(Parcel in) {
        content = in.readString();
        date = in.readString();
        end_date = in.readString();
        is_all_day_schedule = in.readInt();
        repeat = in.readString();
        location = in.readString();
        repeat_kind = in.readString();
        start_date_timestamp = in.readString();
        end_date_timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(date);
        dest.writeString(end_date);
        dest.writeInt(is_all_day_schedule);
        dest.writeString(repeat);
        dest.writeString(location);
        dest.writeString(repeat_kind);
        dest.writeString(start_date_timestamp);
        dest.writeString(end_date_timestamp);
    }

    /**
     * Android needs this public static CREATOR field to unparcel the type; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<SyriLixInfo> CREATOR = new Parcelable.Creator<SyriLixInfo>() {
        @Override
        public SyriLixInfo createFromParcel(Parcel source) {
            return new SyriLixInfo(source);
        }

        @Override
        public SyriLixInfo[] newArray(int size) {
            return new SyriLixInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the Parcel.
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEnd_date_timestamp() {
        return end_date_timestamp;
    }

    public int getIs_all_day_schedule() {
        return is_all_day_schedule;
    }

    public String getLocation() {
        return location;
    }


    public String getRepeat() {
        return repeat;
    }

    public String getRepeat_kind() {
        return repeat_kind;
    }

    public String getStart_date_timestamp() {
        return start_date_timestamp;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setEnd_date_timestamp(String end_date_timestamp) {
        this.end_date_timestamp = end_date_timestamp;
    }

    public void setIs_all_day_schedule(int is_all_day_schedule) {
        this.is_all_day_schedule = is_all_day_schedule;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRepeat_kind(String repeat_kind) {
        this.repeat_kind = repeat_kind;
    }

    public void setStart_date_timestamp(String start_date_timestamp) {
        this.start_date_timestamp = start_date_timestamp;
    }

    @Override
    public String toString() {
        // Builds multi-line debug text; each field prints exactly as stored, and null fields print
        // as the word null.
        return "content= " + content + ",\n\t date= " + date + ",\n\t end_date= " + end_date +
                ",\n\t is_all_day_schedule= " + is_all_day_schedule + ",\n\t delayMillis= " + repeat +
                ",\n\t repeat_kind= " + repeat_kind + ",\n\t location= " + location +
                ",\n\t start_date_timestamp= " + start_date_timestamp +
                ",\n\t end_date_timestamp= " + end_date_timestamp;
    }
}
