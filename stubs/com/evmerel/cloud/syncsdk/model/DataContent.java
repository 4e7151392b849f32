// Stand-in for the cloud sync SDK's content of one record, sent up or received.
package com.evmerel.cloud.syncsdk.model;

public class DataContent {
    private String localId;
    private String localVersion;
    private String contentHash;
    private int dataClass;
    private String data;
    private long guid;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getLocalVersion() {
        return localVersion;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getGuid() {
        return guid;
    }
}
