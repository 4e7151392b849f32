// Stand-in for the cloud backup SDK's data version information.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    private int resolveVersion;
    private int minRsvVerWhenRestore;
    private long appVerCode;

    public static class Builder {
        private final DataCompatInfo info = new DataCompatInfo();

        public Builder setResolveVersion(int resolveVersion) {
            info.resolveVersion = resolveVersion;
            return this;
        }

        public Builder setMinRsvVerWhenRestore(int minRsvVerWhenRestore) {
            info.minRsvVerWhenRestore = minRsvVerWhenRestore;
            return this;
        }

        public Builder setAppVerCode(long appVerCode) {
            info.appVerCode = appVerCode;
            return this;
        }

        public DataCompatInfo build() {
            return info;
        }
    }
}
