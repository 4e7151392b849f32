/*
 * Holds the ad request's parameters, set one at a time through setters, and turns them into a
 * string map for a form-encoded request.
 */
package com.evmerel.calendar.ads.http.bean.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the CPD advertisement request, sent as form fields.
 */
public class CpdAdRequest {
    private String mediaId;
    private String positionId;
    private String an;
    private String androidId;
    private String clientPackage;
    private int appstoreVersion;
    private int clientVersion;
    private int netType;
    private String screensize;
    private String oaid;
    private String vaid;
    private int oStatus;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setClientPackage(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public void setAppstoreVersion(int appstoreVersion) {
        this.appstoreVersion = appstoreVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setScreensize(String screensize) {
        this.screensize = screensize;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    /**
     * Spelled setoStatus with a lowercase o, so callers must use that exact name.
     */
    public void setoStatus(int oStatus) {
        this.oStatus = oStatus;
    }

    /**
     * The form fields; a parameter that was never set is left out.
     */
    public Map<String, String> getParamsMapV2() {
        // A new map is built on each call, with each key spelled as its field.
        Map<String, String> params = new HashMap<>();
        // String fields left null are skipped by put, so the map holds only the strings that were
        // set.
        put(params, "mediaId", mediaId);
        put(params, "positionId", positionId);
        put(params, "an", an);
        put(params, "androidId", androidId);
        put(params, "clientPackage", clientPackage);
        // Int fields are always sent, because String.valueOf of an int is never null; a field that
        // was never set goes out as "0".
        put(params, "appstoreVersion", String.valueOf(appstoreVersion));
        put(params, "clientVersion", String.valueOf(clientVersion));
        put(params, "netType", String.valueOf(netType));
        put(params, "screensize", screensize);
        put(params, "oaid", oaid);
        put(params, "vaid", vaid);
        put(params, "oStatus", String.valueOf(oStatus));
        return params;
    }

    /**
     * Drops null values, so each key is either present with a value or absent altogether; an empty
     * string is still sent.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
