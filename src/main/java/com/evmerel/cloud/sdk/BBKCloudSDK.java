/*
 * Base of the cloud backup SDK. It declares the task operations as abstract methods for an
 * implementation obtained through getInstance, and provides shared checks on the cloud app itself.
 * init must run first to store a context. isBBKCloudSupport then reads, and caches, whether the
 * installed cloud package declares SDK support.
 */
package com.evmerel.cloud.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evmerel.cloud.sdk.impl.CloudSdkImpl;
import com.evmerel.cloud.sdk.listener.OnGetBackUpRecordCallback;
import com.evmerel.cloud.sdk.listener.OnTaskListener;
import com.evmerel.cloud.sdk.listener.TaskEventListener;
import com.evmerel.cloud.sdk.util.SignatureVerifier;

import vivo.util.VLog;

public abstract class BBKCloudSDK implements TaskEventListener {
    protected static final String BBK_CLOUD_PACKAGE = "com.evmerel.cloud";
    //云服务应用的meta-data中标记是否支持sdk的key
    protected static final String IS_SUPPORT_KEY = "com.evmerel.cloud.IS_SUPPORT_SDK";
    protected static final String TAG = "BBKCloudSDK";
    protected Context mContext;
    /**
     * Tri-state cache: -1 means not yet checked, 1 supported, 0 not supported.
     */
    protected int mIsBBKCloudSupport = -1;

    public static BBKCloudSDK getInstance() {
        return CloudSdkImpl.getInstance();
    }

    public abstract void backUpData(OnTaskListener listener);

    /**
     * 恢复所有数据
     */
    public abstract void restoreData(OnTaskListener listener, int taskMask);

    /**
     * 恢复指定数据
     *
     * @param category 参考常量
     */
    public abstract void restoreData(OnTaskListener listener, String category);

    public abstract boolean isTaskRunning();

    protected boolean isIsSupport(Context context) {
        if (context == null) {
            return false;
        }
        boolean isSupport = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(
                            BBK_CLOUD_PACKAGE,
                            PackageManager.GET_META_DATA);
            // A missing key makes getInt return 0, so support needs a meta-data value of 1 or
            // more. An absent package or an absent meta-data bundle throws, and the catch below
            // turns that into false.
            int support = appInfo.metaData.getInt(IS_SUPPORT_KEY);
            if (support >= 1) {
                isSupport = true;
            }
        } catch (Exception e) {
            VLog.e(TAG, "get bbkcloud is support exception", e);
        }
        return isSupport;
    }

    /**
     * 合作伙伴的app必须调用一次 init传入application
     * 若显式调用init(context), 必须在所有方法之前调用(合作伙伴使用)
     */
    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Only the application context is kept, so the SDK does not hold on to a shorter-lived
        // component such as an Activity.
        mContext = context.getApplicationContext();
    }

    public abstract void getAllBackUpRecords(OnGetBackUpRecordCallback callback);

    /**
     * 判断云服务应用是否支持sdk(合作伙伴使用)
     *
     * @return 是否支持
     */
    public boolean isBBKCloudSupport() {
        // The check runs once. Its result is reused by every later call, including a false caused
        // by calling this before init, while mContext was still null.
        if (mIsBBKCloudSupport < 0) {
            mIsBBKCloudSupport = isIsSupport(mContext) ? 1 : 0;
        }
        return mIsBBKCloudSupport == 1;
    }

    /**
     * @return 传入的packagename是否是云服务的包名 (sdk内部使用)
     */
    public boolean isBBKCloudPkg(String packageName) {
        return BBK_CLOUD_PACKAGE.equals(packageName);
    }

    /**
     * @return 传入的packagename的签名是否是云服务的 (sdk内部使用)
     */
    public boolean isBBKCloudSignature(String packageName, Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        return SignatureVerifier.verifySignature(packageName, context);
    }
}
