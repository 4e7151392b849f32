/*
 * Holds one subject card's data, filled through setters and carried between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same eighteen fields, from
 * subjectId to color, in the same order, so the two must be changed together. The fields declared
 * after color, and calendarInfo, are not parceled and come back as defaults or a new Festival. The
 * channel accessors read and write the subject's own fields, and isRemoved combines the removed
 * flag with the expiry time.
 */
package com.evmerel.calendar.discover.mvp.presenter.subjects.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;

import discover.DisLog;

public class Subject implements Parcelable {
    private int subjectId;
    private String name;
    /**
     * Also written by setSubscribed, so a channel's subscription state and the subject's enabled
     * flag are one value.
     */
    private boolean enabled;
    private boolean visible;
    private int sortOrder;
    private int progress;
    private String imageUrl;
    private String title;
    /**
     * Also written by setShowOrder; whichever of the two setters runs last decides the value.
     */
    private int lessonCount;
    private int score;
    private int level;
    private String description;
    private boolean removed;
    /**
     * Held as a decimal string of milliseconds, because isRemoved parses it with Long.parseLong
     * and compares it with System.currentTimeMillis().
     */
    private String expireTime;
    private boolean reminded;
    private boolean selected;
    private String subtitle;
    private int color;

    // The channel row this subject was read from (SubjectsModel); not written to the parcel.
    private int redDot;
    /**
     * Like redDot, this field and the ones down to removedShowNum are left out of the parcel, so a
     * Subject rebuilt from a Parcel has them at false, 0 or null.
     */
    private boolean redDotChanged;
    private String summary;
    private int follow;
    private String undercarriageTime;
    private String tipsContent;
    private boolean arriveTime;
    private boolean shownOnMonthView;
    private boolean shownOnSubjectsFragment;
    private String removedShowTimeStamp;
    private int removedShowNum;

    /**
     * Public and created per instance; it is not parceled, so a Subject rebuilt from a Parcel gets
     * a new Festival rather than the sender's.
     */
    public Festival calendarInfo = new Festival();

    public int getColor() {
        return this.color;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSubjectId() {
        return this.subjectId;
    }

    public String getName() {
        return this.name;
    }

    public int getLessonCount() {
        return this.lessonCount;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isRemoved() {
        // An explicit removed flag wins; otherwise the result depends on expireTime.
        if (this.removed) {
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if (!TextUtils.isEmpty(this.expireTime)) {
                // True when CalendarTime.daysBetween(now, expiry) is zero or more and false when
                // it is negative; a null or empty expireTime means not removed.
                return CalendarTime.daysBetween(now, Long.parseLong(this.expireTime)) < 0 ? false : true;
            }
            return false;
        } catch (NumberFormatException e) {
            // A non-numeric expireTime such as "soon" is logged and counts as not removed instead
            // of throwing.
            DisLog.logError("Subject", "isRemoved exception: " + e.getMessage());
            return false;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReminded(boolean reminded) {
        this.reminded = reminded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Subject() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subjectId);
        dest.writeString(this.name);
        // Booleans are stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.progress);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeInt(this.lessonCount);
        dest.writeInt(this.score);
        dest.writeInt(this.level);
        dest.writeString(this.description);
        dest.writeByte(this.removed ? (byte) 1 : (byte) 0);
        dest.writeString(this.expireTime);
        dest.writeByte(this.reminded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.subtitle);
        dest.writeInt(this.color);
    }

    protected Subject(Parcel in) {
        // Reads must mirror writeToParcel exactly. Swapping two writes of the same type would
        // silently exchange their values, and a type mismatch would misread every field after it.
        this.subjectId = in.readInt();
        this.name = in.readString();
        this.enabled = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.progress = in.readInt();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.lessonCount = in.readInt();
        this.score = in.readInt();
        this.level = in.readInt();
        this.description = in.readString();
        this.removed = in.readByte() != 0;
        this.expireTime = in.readString();
        this.reminded = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.subtitle = in.readString();
        this.color = in.readInt();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    // A channel row's id, name, subscription and show order are the subject's id, name, enabled
    // state and lesson count that the subjects page and its cards read.
    public int getChannelId() {
        return subjectId;
    }

    public void setChannelId(int channelId) {
        this.subjectId = channelId;
    }

    public String getChannelName() {
        return name;
    }

    public void setChannelName(String channelName) {
        this.name = channelName;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public void setSubscribed(boolean subscribed) {
        // Sets the same flag that setEnabled writes and isEnabled reports.
        this.enabled = subscribed;
    }

    public void setRedDotChanged(boolean redDotChanged) {
        this.redDotChanged = redDotChanged;
    }

    public void setShowOrder(int showOrder) {
        // Overwrites lessonCount, so getLessonCount returns the show order after this call.
        this.lessonCount = showOrder;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setUndercarriageTime(String undercarriageTime) {
        this.undercarriageTime = undercarriageTime;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setArriveTime(boolean arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setShownOnMonthView(boolean shownOnMonthView) {
        this.shownOnMonthView = shownOnMonthView;
    }

    public void setShownOnSubjectsFragment(boolean shownOnSubjectsFragment) {
        this.shownOnSubjectsFragment = shownOnSubjectsFragment;
    }

    public String getRemovedShowTimeStamp() {
        return removedShowTimeStamp;
    }

    public void setRemovedShowTimeStamp(String removedShowTimeStamp) {
        this.removedShowTimeStamp = removedShowTimeStamp;
    }

    public int getRemovedShowNum() {
        return removedShowNum;
    }

    public void setRemovedShowNum(int removedShowNum) {
        this.removedShowNum = removedShowNum;
    }
}
