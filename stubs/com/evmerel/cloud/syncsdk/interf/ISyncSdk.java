// Stand-in for the cloud sync SDK's entry interface (com.evmerel.cloud.syncsdk).
package com.evmerel.cloud.syncsdk.interf;

import android.content.Context;

import com.evmerel.cloud.syncsdk.config.Configuration;

import java.util.List;

public interface ISyncSdk {
    void init(Context context, Configuration[] configurations);

    void registerDataHandler(IDataHandler... handlers);

    boolean isSupportSync(int moduleId);

    void beginSync(ISyncCallback callback, boolean force);

    void unRegisterSyncCallback(ISyncCallback callback);

    void getCloudSwitchStatus(int moduleId, IQueryInfoCallback callback);

    void setCloudSwitchStatus(int moduleId, boolean open, ISyncSwitchCallback callback);

    void clearCacheByAccountRemove();

    void deleteCacheWhenDeleteLocalData(int moduleId, List<String> localIds);
}
