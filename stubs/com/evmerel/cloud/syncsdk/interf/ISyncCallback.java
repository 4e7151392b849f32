// Stand-in for the cloud sync SDK's progress callback of one module's sync.
package com.evmerel.cloud.syncsdk.interf;

public interface ISyncCallback {
    int getModuleId();

    int getSyncType();

    void onWait();

    void onStart();

    void onProgress(int percent);

    void onAfterCount(int transCount);

    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
