// Stand-in for the cloud sync SDK's cached binding of a local record to its cloud id.
package com.evmerel.cloud.syncsdk.model;

public class CacheData {
    private String localId;
    private long guid;

    public String getLocalId() {
        return localId;
    }

    public long getGuid() {
        return guid;
    }
}
