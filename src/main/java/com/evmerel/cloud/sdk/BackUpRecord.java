/*
 * Carries one backup record's id, version, version name, time, model and storage id across
 * processes as a Parcelable, with plain getters and setters that check no values.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 备份记录类
 */
public class BackUpRecord implements Parcelable {
    private String mDataId;
    private int mVersion;
    private String mVersionName;
    private long mBackUpTime;
    private String mModel;
    private String mEmmcId;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or every later field is read from the wrong position.
     */
    protected BackUpRecord(Parcel in) {
        mDataId = in.readString();
        mVersion = in.readInt();
        mVersionName = in.readString();
        mBackUpTime = in.readLong();
        mModel = in.readString();
        mEmmcId = in.readString();
    }

    public BackUpRecord() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataId);
        dest.writeInt(mVersion);
        dest.writeString(mVersionName);
        dest.writeLong(mBackUpTime);
        dest.writeString(mModel);
        dest.writeString(mEmmcId);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild single records and arrays of them.
     */
    public static final Parcelable.Creator<BackUpRecord> CREATOR = new Creator<BackUpRecord>() {
        public BackUpRecord createFromParcel(Parcel source) {
            return new BackUpRecord(source);
        }

        public BackUpRecord[] newArray(int size) {
            return new BackUpRecord[size];
        }
    };

    public long getBackUpTime() {
        return mBackUpTime;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getEmmcId() {
        return mEmmcId;
    }

    public String getModel() {
        return mModel;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setBackUpTime(long backUpTime) {
        mBackUpTime = backUpTime;
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public void setEmmcId(String emmcId) {
        mEmmcId = emmcId;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }
}
