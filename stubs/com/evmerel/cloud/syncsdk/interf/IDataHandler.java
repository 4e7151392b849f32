// Stand-in for the cloud sync SDK's interface of a module's local data, which the SDK drives
// during a sync.
package com.evmerel.cloud.syncsdk.interf;

import java.util.List;
import java.util.Map;

public interface IDataHandler {
    int getModuleId();

    int getSyncType();

    int getLocalCount();

    String checkPrecondition();

    void getLocalCompareInfoList(IDataOperationCallback callback, boolean firstSync);

    void add(List list, IDataOperationCallback callback);

    void delete(List list, List list2, IDataOperationCallback callback);

    void update(List list, IDataOperationCallback callback);

    void notifyUpdateCloudData(List addList, List updateList, List deleteList);

    void getDataContent(List list, IDataOperationCallback callback, boolean firstSync);

    void doServerDeduplicateCallback(int source, boolean success, int code, String msg);

    void deduplicate(Map map);

    void clearGuidFromLocal(List list);

    void updateLocalCache(List addList, List updateList, List deleteList);
}
