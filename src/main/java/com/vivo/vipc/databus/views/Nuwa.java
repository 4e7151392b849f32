/*
 * Carries a path and a content string across process boundaries as a Parcelable. The Parcel
 * constructor reads the two strings in the same order that writeToParcel writes them, and CREATOR
 * lets the framework rebuild single instances and arrays.
 */
package com.vivo.vipc.databus.views;

import android.os.Parcel;
import android.os.Parcelable;

public class Nuwa implements Parcelable {
    String path;
    String content;

    /**
     * Reordering either these reads or the writes in writeToParcel swaps path and content on the
     * receiving side.
     */
    protected Nuwa(Parcel in) {
        path = in.readString();
        content = in.readString();
    }

    public static final Creator<Nuwa> CREATOR = new Creator<Nuwa>() {
        @Override
        public Nuwa createFromParcel(Parcel in) {
            return new Nuwa(in);
        }

        @Override
        public Nuwa[] newArray(int size) {
            return new Nuwa[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "Nuwa{" +
                "path='" + path + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
