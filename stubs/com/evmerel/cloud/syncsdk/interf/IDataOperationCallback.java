// Stand-in for the cloud sync SDK's callback through which a data handler answers.
package com.evmerel.cloud.syncsdk.interf;

import java.util.List;

public interface IDataOperationCallback {
    void onResult(List list);

    void onError(int code, String msg);
}
