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

    /**
     * The form fields; a parameter that was never set is left out.
     */
    public Map<String, String> getParamsMapV2() {
        Map<String, String> params = new HashMap<>();
        put(params, "mediaId", mediaId);
        put(params, "positionId", positionId);
        put(params, "an", an);
        put(params, "androidId", androidId);
        put(params, "clientPackage", clientPackage);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
