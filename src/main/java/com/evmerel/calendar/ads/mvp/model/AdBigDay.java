/*
 * Holds one brand big-day ad as plain fields with getters and setters, and lets it pass between
 * Android components as a Parcelable. An instance is either built with the public no-argument
 * constructor and setters, or rebuilt from a parcel by CREATOR through the protected constructor.
 * That constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.evmerel.calendar.ads.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌大日描述
 */
public class AdBigDay implements Parcelable {
    private String title;

    private int color;

    private int startDay;

    private int startMonth;

    private long startTime;

    private int type;

    private String landingUrl;
    private String imageUrl;

    private String channel;
    private int showMonth;
    private int showDay;

    private String source;

    private long endTime;
    private int endMonth;
    private int endDay;

    private int showYear;

    private int priority;

    private long createTime;

    /**
     * Raw list; the parcel code writes and reads it as a list of strings, so only String elements
     * survive the round trip.
     */
    private List tags;

    public void setShowDay(int showDay) {
        this.showDay = showDay;
    }

    public void setShowMonth(int showMonth) {
        this.showMonth = showMonth;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPriority() {
        return priority;
    }

    public int getShowYear() {
        return showYear;
    }

    public int getShowDay() {
        return showDay;
    }

    public int getShowMonth() {
        return showMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public List getTags() {
        return tags;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Used when building an instance with setters; until each setter is called its field keeps the
     * Java default of null or 0.
     */
    public AdBigDay() {
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }


    /**
     * Raw Creator whose methods are overridden with AdBigDay return types. Android looks up this
     * public static CREATOR field by name when unparcelling, so renaming or removing it stops
     * instances from being restored.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AdBigDay createFromParcel(Parcel source) {
            return new AdBigDay(source);
        }

        @Override
        public AdBigDay[] newArray(int size) {
            return new AdBigDay[size];
        }
    };

    /**
     * Reads a flat sequence: title; start, end and create times as longs; then type, start month
     * and day, end month and day, show month, day and year, priority and color as ints; then the
     * landing and image URLs and the tag list. A parcel carries no field names, so any mismatch
     * with writeToParcel shifts every later value.
     */
    protected AdBigDay(Parcel in) {
        title = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        createTime = in.readLong();
        type = in.readInt();
        startMonth = in.readInt();
        startDay = in.readInt();
        endMonth = in.readInt();
        endDay = in.readInt();
        showMonth = in.readInt();
        showDay = in.readInt();
        showYear = in.readInt();
        priority = in.readInt();
        color = in.readInt();
        landingUrl = in.readString();
        imageUrl = in.readString();
        // readStringList fills a list it is given, so a fresh ArrayList is created first.
        tags = new ArrayList<>();
        in.readStringList(tags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeLong(getStartTime());
        dest.writeLong(getEndTime());
        dest.writeLong(getCreateTime());
        dest.writeInt(getType());
        dest.writeInt(getStartMonth());
        dest.writeInt(getStartDay());
        dest.writeInt(getEndMonth());
        dest.writeInt(getEndDay());
        dest.writeInt(getShowMonth());
        dest.writeInt(getShowDay());
        dest.writeInt(getShowYear());
        dest.writeInt(getPriority());
        dest.writeInt(getColor());
        dest.writeString(getLandingUrl());
        dest.writeString(getImageUrl());
        dest.writeStringList(getTags());
    }
}
