package com.evmerel.calendar.flip.voice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a day's list: mIndex points into the model's event list; mCornerType is 1 for a lone
 * row, 2 for the first, 3 for the last and 0 for a middle one.
 */
public class RowInfo implements Parcelable {
    public int mIndex;
    public int mCornerType;

    public RowInfo(int index) {
        mIndex = index;
    }

    @Override
    public String toString() {
        return "RowInfo{index=" + mIndex + ", cornerType=" + mCornerType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        dest.writeInt(mCornerType);
    }

    public static final Creator<RowInfo> CREATOR = new Creator<RowInfo>() {
        @Override
        public RowInfo createFromParcel(Parcel in) {
            RowInfo row = new RowInfo(in.readInt());
            row.mCornerType = in.readInt();
            return row;
        }

        @Override
        public RowInfo[] newArray(int size) {
            return new RowInfo[size];
        }
    };
}
