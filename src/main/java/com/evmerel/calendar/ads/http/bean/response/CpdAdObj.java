/*
 * Carries one ad's identifiers, style, material, app, links, dislike reasons and monitoring
 * addresses, filled from the server response and passed between components as a Parcelable.
 * Strings and ints are written to the parcel directly. The nested objects and lists go through
 * Java serialization, which is why their classes implement Serializable.
 */
package com.evmerel.calendar.ads.http.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One CPD (app download) advertisement as the server sends it; handed to its page as a parcel.
 */
public class CpdAdObj implements Parcelable {
    private String adUuid;
    private String positionId;
    private String token;
    private int subcode;
    private int adStyle;
    private CpdMaterialInfo materials;
    private CpdAppInfo appInfo;
    private String linkUrl;
    private CpdDeepLinkInfo deepLink;
    private ArrayList<CpdDislikeInfo> dislikes;
    private String dislikeUrl;
    private int duration;
    private ArrayList<CpdMonitorUrlInfo> monitorUrls;

    public CpdAdObj() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    protected CpdAdObj(Parcel in) {
        adUuid = in.readString();
        positionId = in.readString();
        token = in.readString();
        subcode = in.readInt();
        adStyle = in.readInt();
        // Nested objects come back as new deserialized copies, and a null written by
        // writeSerializable reads back as null.
        materials = (CpdMaterialInfo) in.readSerializable();
        appInfo = (CpdAppInfo) in.readSerializable();
        linkUrl = in.readString();
        deepLink = (CpdDeepLinkInfo) in.readSerializable();
        // The cast to a typed list cannot be checked at run time, hence the suppressed warning;
        // the element types are not verified here.
        dislikes = (ArrayList<CpdDislikeInfo>) in.readSerializable();
        dislikeUrl = in.readString();
        duration = in.readInt();
        monitorUrls = (ArrayList<CpdMonitorUrlInfo>) in.readSerializable();
    }

    /**
     * Parcelable requires this static CREATOR field, which Android uses to rebuild an object from
     * a parcel and to make arrays of it.
     */
    public static final Creator<CpdAdObj> CREATOR = new Creator<CpdAdObj>() {
        @Override
        public CpdAdObj createFromParcel(Parcel in) {
            return new CpdAdObj(in);
        }

        @Override
        public CpdAdObj[] newArray(int size) {
            return new CpdAdObj[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same order the Parcel constructor reads them. Adding a field
        // means adding it at the same place in both, or every later field is read from the wrong
        // bytes.
        dest.writeString(adUuid);
        dest.writeString(positionId);
        dest.writeString(token);
        dest.writeInt(subcode);
        dest.writeInt(adStyle);
        dest.writeSerializable(materials);
        dest.writeSerializable(appInfo);
        dest.writeString(linkUrl);
        dest.writeSerializable(deepLink);
        dest.writeSerializable(dislikes);
        dest.writeString(dislikeUrl);
        dest.writeInt(duration);
        dest.writeSerializable(monitorUrls);
    }

    public String getAdUuid() {
        return adUuid;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    public int getSubcode() {
        return subcode;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public CpdMaterialInfo getMaterials() {
        return materials;
    }

    public CpdAppInfo getAppInfo() {
        return appInfo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public CpdDeepLinkInfo getDeepLink() {
        return deepLink;
    }

    public ArrayList<CpdDislikeInfo> getDislikes() {
        return dislikes;
    }

    public String getDislikeUrl() {
        return dislikeUrl;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<CpdMonitorUrlInfo> getMonitorUrls() {
        return monitorUrls;
    }
}
