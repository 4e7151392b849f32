/*
 * Bundles the rows of a day with the events they index into one Parcelable. writeToParcel writes
 * the rows, then the events, and the Parcel constructor reads them back in that order into its
 * empty lists. Because RowInfo.mIndex is a position in the event list, both lists should come from
 * the same model.
 */
package com.evmerel.calendar.flip.voice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the shown day and the events they point to, handed to the view flipper in a Bundle.
 */
public class VoiceEventModel implements Parcelable {
    private List<RowInfo> rowInfos = new ArrayList<>();
    private List<EventInfo> eventInfos = new ArrayList<>();

    public VoiceEventModel() {
    }

    protected VoiceEventModel(Parcel in) {
        in.readTypedList(rowInfos, RowInfo.CREATOR);
        in.readTypedList(eventInfos, EventInfo.CREATOR);
    }

    /**
     * Keeps the given list itself, so changes made to it before writing show up in the parcel.
     */
    public void setRowInfos(List<RowInfo> rowInfos) {
        this.rowInfos = rowInfos;
    }

    public void setEventInfos(List<EventInfo> eventInfos) {
        this.eventInfos = eventInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rowInfos);
        dest.writeTypedList(eventInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceEventModel> CREATOR = new Creator<VoiceEventModel>() {
        @Override
        public VoiceEventModel createFromParcel(Parcel in) {
            return new VoiceEventModel(in);
        }

        @Override
        public VoiceEventModel[] newArray(int size) {
            return new VoiceEventModel[size];
        }
    };
}
