// Stand-in for the cloud sync SDK (com.evmerel.cloud.syncsdk). The cloud service cannot be reached
// and no account is signed in: no module supports sync, a started sync and the switch queries
// fail with "not signed in", and there is no sync cache to clear. The registered data handlers are
// kept and never called.
package com.evmerel.cloud.syncsdk;

import android.content.Context;

import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSdk;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;

import java.util.List;

public class SyncSdk implements ISyncSdk {
    public static final int NOT_SIGNED_IN = -1;
    private static final SyncSdk INSTANCE = new SyncSdk();
    private IDataHandler[] dataHandlers = new IDataHandler[0];

    public static SyncSdk getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, Configuration[] configurations) {
    }

    @Override
    public void registerDataHandler(IDataHandler... handlers) {
        this.dataHandlers = handlers;
    }

    @Override
    public boolean isSupportSync(int moduleId) {
        return false;
    }

    @Override
    public void beginSync(ISyncCallback callback, boolean force) {
        callback.onFail(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public void unRegisterSyncCallback(ISyncCallback callback) {
    }

    @Override
    public void getCloudSwitchStatus(int moduleId, IQueryInfoCallback callback) {
        callback.onError(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public void setCloudSwitchStatus(int moduleId, boolean open, ISyncSwitchCallback callback) {
        callback.onError(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public void clearCacheByAccountRemove() {
    }

    @Override
    public void deleteCacheWhenDeleteLocalData(int moduleId, List<String> localIds) {
    }
}
