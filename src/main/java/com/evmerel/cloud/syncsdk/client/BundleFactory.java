/*
 * Builds the Bundle arguments for each cloud sync call. Every static method starts a fresh
 * Builder, sets a "methodName" string naming the operation, adds what that call needs and returns
 * the finished Bundle. The extras can be a module id, a uuid, JSON payloads, a file or descriptor,
 * or a binder. JSON objects travel as strings, and file contents travel as a Parcelable or
 * ParcelFileDescriptor. Some calls also add a "timeout" int of 30 or 1800, and the key spellings
 * used here are the only contract each bundle carries.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleFactory {

    /**
     * queryInfo and queryBigData write the same keys and differ only in the methodName value; the
     * caller's method name goes under "queryMethodName" and params under "data", which is left out
     * when params is null.
     */
    public static Bundle queryInfo(int module, String method, JSONObject jsonObjParams) {
        return new Builder().putString("methodName", "queryInfo")
                .putString("queryMethodName", method)
                .putInt("module", module)
                .putJsonObject("data", jsonObjParams)
                .build();
    }

    public static Bundle queryBigData(int module, String method, JSONObject jsonObjParams) {
        return new Builder().putString("methodName", "queryBigData")
                .putString("queryMethodName", method)
                .putInt("module", module)
                .putJsonObject("data", jsonObjParams)
                .build();
    }

    /**
     * Passes the callback stub as a binder under "clientCallBack" together with the calling app's
     * package name, read from the context held by SyncSdk.
     */
    public static Bundle registerClientCallBack(CloudSyncSdk.Stub clientCallBack) {
        return new Builder().putString("methodName", "registerClientCallBack")
                .putBinder("clientCallBack", clientCallBack)
                .putString("packageName", SyncSdk.getInstance().getContext().getPackageName())
                .build();
    }

    /**
     * toJsonObj may throw JSONException, which propagates before any bundle is returned; the
     * module id is also copied out of the model so it can be read without parsing the JSON.
     */
    public static Bundle reportSyncProgress(ReportSyncProgressModel reportSyncProgressModel) throws JSONException {
        return new Builder().putString("methodName", "reportSyncProgress")
                .putInt("module", reportSyncProgressModel.getModuleId())
                .putJsonObject("reportSyncProgressModel", reportSyncProgressModel.toJsonObj())
                .putInt("timeout", 30)
                .build();
    }

    /**
     * The file itself goes under "file" as a Parcelable and its metadata as JSON under "data"; the
     * transfer calls use a timeout of 1800 where the control calls use 30.
     */
    public static Bundle pushFileToCloudBundle(Parcelable file, String uniqueId, int module, FileInfo fileInfo) throws JSONException {
        return new Builder().putString("methodName", "pushFileToCloud")
                .putString("uuid", uniqueId)
                .putParcelable("file", file)
                .putInt("module", module)
                .putJsonObject("data", fileInfo.toJsonObj())
                .putInt("timeout", 1800)
                .build();
    }

    /**
     * Carries no file handle, only the FileInfo JSON with module and uuid; a failure in toJsonObj
     * surfaces as JSONException.
     */
    public static Bundle getFileFromCloud(FileInfo fileInfo, int module, String uniqueId) throws JSONException {
        return new Builder().putString("methodName", "getFileFromCloud")
                .putInt("module", module)
                .putString("uuid", uniqueId)
                .putJsonObject("data", fileInfo.toJsonObj())
                .putInt("timeout", 1800)
                .build();
    }

    /**
     * verCode is sent under "syncSdkVersion", next to the module and uuid.
     */
    public static Bundle startSync(int module, int verCode, String uniqueId) {
        return new Builder().putString("methodName", "startSync")
                .putInt("syncSdkVersion", verCode)
                .putInt("module", module)
                .putString("uuid", uniqueId)
                .putInt("timeout", 30)
                .build();
    }

    /**
     * The methodName value is "getDataFromCloud", not the Java method name, and no timeout key is
     * set; fd travels under "fileDescriptor".
     */
    public static Bundle getCompleteDataFromCloud(int module, ParcelFileDescriptor fd, String uniqueId) {
        return new Builder().putString("methodName", "getDataFromCloud")
                .putParcelable("fileDescriptor", fd)
                .putString("uuid", uniqueId)
                .putInt("module", module)
                .build();
    }

    /**
     * The methodName value is "getCacheFromData"; version lands under "cloudMaxVersion" through
     * addPublicParameters.
     */
    public static Bundle getCacheFromCloudBuild(int module, long version, String uniqueId) {
        return new Builder().putString("methodName", "getCacheFromData")
                .addPublicParameters(module, version, uniqueId)
                .build();
    }

    public static Bundle requestUpdateCloud(int module, long version, String uniqueId, boolean isSupportLocalIdRepeat,
                    ParcelFileDescriptor fd) {
        // fd goes under "fileDescriptor" and the flag under "isSupportLocalIdRepeat"; module,
        // version and uniqueId come from addPublicParameters.
        return new Builder().putString("methodName", "requestUpdateCloud")
                .putBoolean("isSupportLocalIdRepeat", isSupportLocalIdRepeat)
                .putParcelable("fileDescriptor", fd)
                .addPublicParameters(module, version, uniqueId)
                .build();
    }

    /**
     * All guids to delete go as one string under "delGuids", and the methodName value is
     * "doServerDeduplicate".
     */
    public static Bundle setServerDeduplicateBundle(int module, String delItemsGuids) {
        return new Builder().putString("methodName", "doServerDeduplicate")
                .putInt("module", module)
                .putString("delGuids", delItemsGuids)
                .build();
    }

    /**
     * Because "methodName" is fixed to "doTraceReportData", the caller's methodName argument is
     * stored under "funMethodName" so the two do not collide.
     */
    public static Bundle setTraceReportDataBundle(int module, String methodName, String formSource, String traceMsg) {
        return new Builder().putString("methodName", "doTraceReportData")
                .putInt("module", module)
                .putString("funMethodName", methodName)
                .putString("formSource", formSource)
                .putString("msg", traceMsg)
                .build();
    }

    public static Bundle setModuleCloudNetType(int module, int netType) {
        return new Builder().putString("methodName", "setModuleNetType")
                .putInt("module", module)
                .putInt("nettype", netType)
                .putInt("timeout", 30)
                .build();
    }

    public static Bundle setModuleAutoSwitch(int module, boolean status) {
        return new Builder().putString("methodName", "setModuleAutoSwitch")
                .putInt("module", module)
                .putBoolean("status", status)
                .putInt("timeout", 30)
                .build();
    }

    public static Bundle getAccountUuid() {
        return new Builder().putString("methodName", "getAccountUuid")
                .putInt("timeout", 30)
                .build();
    }

    /**
     * Fluent wrapper around one Bundle; each put replaces any value already under the same key,
     * and build returns that same instance rather than a copy, so puts made after build still
     * change the returned bundle.
     */
    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder putString(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        /**
         * The JSON is stored as its string form; the key is skipped when the object is null or its
         * string form is null or empty, while an empty object still yields "{}".
         */
        public Builder putJsonObject(String key, JSONObject jsonObject) {
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                mBundle.putString(key, jsonObject.toString());
            }
            return this;
        }

        public Builder putInt(String key, int value) {
            mBundle.putInt(key, value);
            return this;
        }

        /**
         * putLong unboxes the value, so passing null throws NullPointerException.
         */
        public Builder putLong(String key, Long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder putBinder(String key, Binder value) {
            mBundle.putBinder(key, value);
            return this;
        }

        public Builder putParcelable(String key, Parcelable parcelable) {
            mBundle.putParcelable(key, parcelable);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            mBundle.putBoolean(key, value);
            return this;
        }

        /**
         * Writes the three keys shared by the cache and update requests: module, version as the
         * long "cloudMaxVersion", and uuid.
         */
        public Builder addPublicParameters(int module, long version, String uuid) {
            mBundle.putInt("module", module);
            mBundle.putLong("cloudMaxVersion", version);
            mBundle.putString("uuid", uuid);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }
}
