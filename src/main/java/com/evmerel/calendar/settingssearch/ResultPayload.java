/*
 * Carries a search result's target Intent and three extra maps across a Parcel, plus a title and
 * subtitle on API 30 and above. writeToParcel and the Parcel constructor must keep the same field
 * order and the same SDK check, or every later read is shifted. CREATOR sends unparcelling to that
 * constructor.
 */
package com.evmerel.calendar.settingssearch;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ResultPayload implements Parcelable {

    public static final Creator<ResultPayload> CREATOR = new Creator<ResultPayload>() {
        @Override
        public ResultPayload createFromParcel(Parcel parcel) {
            return new ResultPayload(parcel);
        }

        @Override
        public ResultPayload[] newArray(int size) {
            return new ResultPayload[size];
        }
    };

    public HashMap extras = new HashMap();

    public HashMap extendedExtras = new HashMap();

    public HashMap additionalExtras = new HashMap();
    public String resultSubtitle;
    public String resultTitle;
    protected final Intent intent;

    /**
     * Reads in write order: intent, extras, extendedExtras, additionalExtras, then title and
     * subtitle on API 30 or higher. Below 30 both strings stay null.
     */
    private ResultPayload(Parcel parcel) {
        this.intent = (Intent) parcel.readParcelable(ResultPayload.class.getClassLoader());
        this.extras = parcel.readHashMap(HashMap.class.getClassLoader());
        this.extendedExtras = parcel.readHashMap(HashMap.class.getClassLoader());
        this.additionalExtras = parcel.readHashMap(HashMap.class.getClassLoader());
        if (Build.VERSION.SDK_INT >= 30) {
            this.resultTitle = parcel.readString();
            this.resultSubtitle = parcel.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.intent, flags);
        parcel.writeMap(this.extras);
        parcel.writeMap(this.extendedExtras);
        parcel.writeMap(this.additionalExtras);
        if (Build.VERSION.SDK_INT >= 30) {
            parcel.writeString(this.resultTitle);
            parcel.writeString(this.resultSubtitle);
        }
    }

    /**
     * extendedExtras and additionalExtras keep their empty maps from the field initialisers, so
     * they parcel as empty maps rather than null.
     */
    public ResultPayload(Intent intent, HashMap extras) {
        this.intent = intent;
        this.extras = extras;
    }

    /**
     * Stores the given maps as passed, so a null argument leaves that field null.
     */
    public ResultPayload(Intent intent, HashMap extras, HashMap extendedExtras, HashMap additionalExtras) {
        new HashMap();
        this.intent = intent;
        this.extras = extras;
        this.extendedExtras = extendedExtras;
        this.additionalExtras = additionalExtras;
    }
}
