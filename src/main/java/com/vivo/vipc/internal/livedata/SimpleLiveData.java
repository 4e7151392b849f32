/*
 * Holds one payload value of any kind in a single Object field and converts it on read. Each
 * getDataAs method returns the value unchanged when it already has the asked type; otherwise it
 * goes through getDataAsString, which decodes byte arrays as UTF-8 and calls toString on anything
 * else. The setData overloads replace the value and return this, so calls can chain. The copy
 * constructor carries over every field, including status and timestamps, but shares the value
 * object itself rather than duplicating it.
 */
package com.vivo.vipc.internal.livedata;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaJsonContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain LiveData: one data value (text, bytes, JSON or Nuwa JSON content) with the row fields
 * that LiveDataUtil writes to the notification table.
 */
public class SimpleLiveData extends LiveData {
    /**
     * Returned boxed by getId, so it reads as 0 rather than null until an id is assigned.
     */
    public long _id;
    public int cmd;
    public String schema;
    public int version;
    /**
     * The setters store a String, byte[], JSONObject or NuwaJsonContent, but the constructors
     * accept any Object, which getDataAsString then renders through toString.
     */
    public Object data;
    public int errorCode;
    public String errorMsg;
    public Exception exception;
    public String nuwaLayoutPath;
    public String packageName;
    public long fetchId;
    public String fetchFromPkgName;
    /**
     * Milliseconds since the epoch, stamped at construction and kept from the source when copying.
     */
    public long updateTime;
    /**
     * Stays 0 unless setExpiredTime is called or it is copied from another instance.
     */
    public long expiredTime;

    public SimpleLiveData(Object data, int errorCode, String errorMsg) {
        this(data, errorCode, errorMsg, null);
    }

    public SimpleLiveData(Object data, int errorCode, String errorMsg, Exception exception) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.exception = exception;
        // Freshly built data always starts as NEW; only the copy constructor carries another
        // status over.
        this.mStatus = Status.NEW;
        this.updateTime = System.currentTimeMillis();
    }

    public SimpleLiveData(SimpleLiveData source) {
        // The chained constructor resets status to NEW and the time to now, so the assignments
        // below must follow it to restore the source's state.
        this(source.data, source.errorCode, source.errorMsg, source.exception);
        this.mStatus = source.mStatus;
        this._id = source._id;
        this.cmd = source.cmd;
        this.schema = source.schema;
        this.version = source.version;
        this.nuwaLayoutPath = source.nuwaLayoutPath;
        this.packageName = source.packageName;
        this.fetchId = source.fetchId;
        this.fetchFromPkgName = source.fetchFromPkgName;
        this.updateTime = source.updateTime;
        this.expiredTime = source.expiredTime;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    @Override
    public JSONObject getDataAsJSONObject() {
        // Null passes through as null, and an existing JSONObject is the same instance, so edits
        // to the result change this data.
        if (data == null || data instanceof JSONObject) {
            return (JSONObject) data;
        }
        try {
            return new JSONObject(getDataAsString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public NuwaJsonContent getDataAsNuwaJsonContent() {
        if (data == null || data instanceof NuwaJsonContent) {
            return (NuwaJsonContent) data;
        }
        // Wraps the text without parsing it, so non-JSON content is accepted here.
        return new NuwaJsonContent(getDataAsString());
    }

    @Override
    public String getDataAsString() {
        if (data instanceof byte[]) {
            // Invalid UTF-8 sequences become replacement characters rather than failing.
            return new String((byte[]) data, StandardCharsets.UTF_8);
        }
        return data == null ? null : data.toString();
    }

    @Override
    public byte[] getDataAsBlob() {
        if (data == null || data instanceof byte[]) {
            return (byte[]) data;
        }
        // Any other value is encoded from its string form, so the String "é" becomes two bytes.
        return getDataAsString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public LiveData setData(String stringData) {
        this.data = stringData;
        return this;
    }

    @Override
    public LiveData setData(byte[] blobData) {
        this.data = blobData;
        return this;
    }

    @Override
    public LiveData setData(JSONObject jsonData) {
        this.data = jsonData;
        return this;
    }

    @Override
    public LiveData setData(NuwaJsonContent nuwaJsonContent) {
        this.data = nuwaJsonContent;
        return this;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public Long getId() {
        return _id;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public String getNuwaLayoutPath() {
        return nuwaLayoutPath;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Leaves out the data and the error message, so logging an instance never prints the
        // payload.
        return "SimpleLiveData{id=" + _id + ", cmd=" + cmd + ", schema=" + schema + ", errorCode=" + errorCode + "}";
    }
}
