// Stand-in for the cloud sync SDK's version summary of one local record.
package com.evmerel.cloud.syncsdk.model;

public class LocalCompareInfo {
    private String localId;
    private String localVersion;
    private String contentHash;
    private int dataClass;
    private long guidFromLocal;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public void setDataClass(int dataClass) {
        this.dataClass = dataClass;
    }

    public void setGuidFromLocal(long guidFromLocal) {
        this.guidFromLocal = guidFromLocal;
    }
}
