// Stand-in for the cloud sync SDK's callback of a switch change.
package com.evmerel.cloud.syncsdk.interf;

public interface ISyncSwitchCallback {
    void onError(int errCode, String errMsg);

    void onSuc();
}
