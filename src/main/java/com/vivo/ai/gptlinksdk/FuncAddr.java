/*
 * Builds and splits function ids of the form service/operation or service/operation/version. The
 * static helpers do this from raw strings or JSON. A FuncAddr instance pairs such an id and a
 * service name with a RemoteInfo and forwards call to it. setRemoteInfo must come before call;
 * otherwise call returns null.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncAddr {
    private RemoteInfo mRemoteInfo;
    private String mName;
    private String mId;

    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_OPERATION_ID = "operationId";
    public static final String KEY_SERVICE_ID = "serviceId";
    private final static String SEP = "/";


    /**
     * new JSONObject throws JSONException on malformed text, and that exception reaches the
     * caller.
     */
    public static String getFunctionId(String jsonInfo) throws JSONException {
        return getFunctionId(new JSONObject(jsonInfo));
    }

    public static String toFunctionId(String serviceId, String operationId) {
        return serviceId + SEP + operationId;
    }

    /**
     * For example, ("svc", "op", 2) gives "svc/op/2".
     */
    public static String toFunctionId(String serviceId, String operationId, int version) {
        return serviceId + SEP + operationId + SEP + version;
    }

    /**
     * serviceId wins, and pkgName is used only when it is absent. optString gives "" for missing
     * keys. {serviceId:"a", operationId:"b"} gives "a/b", only operationId "b" gives "b", and
     * neither gives "".
     */
    public static String getFunctionId(JSONObject jsonInfo) {
        String funcId = "";
        String pkgName = jsonInfo.optString(FuncAddr.KEY_SERVICE_ID);
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = jsonInfo.optString(FuncAddr.KEY_PKG_NAME);
        }
        String operationId = jsonInfo.optString(FuncAddr.KEY_OPERATION_ID);
        if (TextUtils.isEmpty(pkgName)) {
            funcId = operationId;
        } else if (TextUtils.isEmpty(operationId)) {
            funcId = pkgName;
        } else {
            funcId = pkgName + SEP + operationId;
        }

        return funcId;
    }

    /**
     * Splits on "/". "op" becomes ["", "op"] and "a/b/3" keeps three parts. String.split drops
     * trailing empty parts, and a null id throws NullPointerException.
     */
    public static String[] fromFunctionId(String id) {
        String[] param = id.split(SEP);
        if (param.length == 1) {
            String[] result = new String[2];
            result[0] = "";
            result[1] = param[0];
            return result;
        }
        return param;
    }

    /**
     * Returns null when no RemoteInfo is set. mName is passed as the service name.
     */
    public IGptLinkRequest call(String code, Bundle param, IGptLinkCallback callback, boolean primary)
            throws RemoteException, InterruptedException {
        if (mRemoteInfo == null) {
            return null;
        }
        String servicename = mName;
        return mRemoteInfo.call(servicename, code, param, callback, primary);
    }

    //getter
    public String getId() {
        return mId;
    }

    public RemoteInfo getRemoteInfo() {
        return mRemoteInfo;
    }

    public String getName() {
        return mName;
    }

    //setter
    public void setId(String id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        this.mRemoteInfo = remoteInfo;
    }
}
