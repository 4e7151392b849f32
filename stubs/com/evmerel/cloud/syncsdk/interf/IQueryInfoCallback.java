// Stand-in for the cloud sync SDK's callback of a switch status query.
package com.evmerel.cloud.syncsdk.interf;

import org.json.JSONObject;

public interface IQueryInfoCallback {
    void onError(int errCode, String errMsg);

    void onResult(JSONObject result);
}
