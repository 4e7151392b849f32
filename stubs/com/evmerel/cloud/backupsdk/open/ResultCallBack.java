// Stand-in for the cloud backup SDK's result callback (1 done, 0 failed).
package com.evmerel.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int result);
}
