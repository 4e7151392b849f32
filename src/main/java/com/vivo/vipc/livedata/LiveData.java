/*
 * Abstract serializable live data record with an error code and message, a status, typed data
 * accessors and setters, and identifying metadata. Its static factories build SimpleLiveData
 * instances.
 */
package com.vivo.vipc.livedata;

import com.vivo.vipc.internal.livedata.SimpleLiveData;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class LiveData implements Serializable {

    public enum Status {
        NEW,
        UPDATED,
        DELETE,
        ERROR // reported whenever the error code is not 0
    }

    /**
     * getStatus returns this only while the error code is 0, and it stays null unless something
     * assigns it.
     */
    protected Status mStatus;

    /* --------- COPY ---------- */

    public static LiveData copy(LiveData source) {
        // source must be a SimpleLiveData, otherwise the cast throws ClassCastException.
        return new SimpleLiveData((SimpleLiveData) source);
    }

    /* --------- OBTAIN ---------- */

    public static LiveData obtain() {
        // Passes null as the first argument, with error code 0 and no message.
        return new SimpleLiveData(null, 0, null);
    }

    public static LiveData obtain(int errorCode, String errorMessage) {
        return new SimpleLiveData(null, errorCode, errorMessage);
    }

    public static LiveData obtain(int errorCode, String errorMessage, Exception e) {
        return new SimpleLiveData(null, errorCode, errorMessage, e);
    }

    /* --------- DATA ---------- */

    public abstract int getErrorCode();
    public abstract String getErrorMessage();
    /**
     * Success means exactly error code 0; any other value, negative ones included, counts as
     * failure.
     */
    public boolean isSuccess() {
        return getErrorCode() == 0;
    }
    public Status getStatus() {return isSuccess() ? mStatus : Status.ERROR; }

    public abstract JSONObject getDataAsJSONObject();
    public abstract NuwaJsonContent getDataAsNuwaJsonContent();
    public abstract String getDataAsString();
    public abstract byte[] getDataAsBlob();

    public abstract LiveData setData(String stringData);

    public abstract LiveData setData(byte[] blobData);

    public abstract LiveData setData(JSONObject jsonData);

    public abstract LiveData setData(NuwaJsonContent nuwaJsonContent);


    public abstract Long getId();
    public abstract String getSchema();
    public abstract int getVersion();
    public abstract int getCmd();
    public abstract String getNuwaLayoutPath();
    public abstract String getPackageName();
    public abstract long getUpdateTime();
}
