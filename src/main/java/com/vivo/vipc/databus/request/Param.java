/*
 * Parcels a map of string headers and a byte payload as an int count, then that many key and value
 * string pairs, then the byte array; the constructor reads them back in that order.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Param implements Parcelable {

    private static final Object LOCK = new Object();

    /**
     * Transient and not parcelled, so an unparcelled Param has next set to null.
     */
    private transient Param next;

    private Map headers;

    private byte[] data;

    protected Param(Parcel in) {
        int s = in.readInt();
        // Sized from the count just read; the loop must consume exactly that many pairs so the
        // byte array that follows lines up.
        headers = new HashMap(s);
        for (int i = 0; i < s; i++) {
            headers.put(in.readString(), in.readString());
        }
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(headers.size());
        for (Object o : headers.entrySet()) {
            // Keys and values are cast to String, so a header of any other type throws
            // ClassCastException here.
            Map.Entry entry = (Map.Entry) o;
            dest.writeString((String) entry.getKey());
            dest.writeString((String) entry.getValue());
        }
        dest.writeByteArray(data);
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "next=" + next +
                ", headers=" + headers +
                ", data=" + data +
                '}';
    }
}
