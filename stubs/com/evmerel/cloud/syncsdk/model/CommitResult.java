// Stand-in for the cloud sync SDK's result of writing one record locally (0 done, 1 failed).
package com.evmerel.cloud.syncsdk.model;

public class CommitResult {
    private String localId;
    private long guid;
    private int result;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public long getGuid() {
        return guid;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
