package com.vivo.ai.gptlinksdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalFactory;
import com.vivo.ai.skillkit.client.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager of link system, call functions with this class.
 */
public class GPTLinkManager implements GptLinkLifecycleCallbacks {
    private static final String TAG = "GPTLinkManager";

    public static final String JOVI_FUNCTION = "joviNLU/sceneAction";

    public static final String SCHEDULE = "schedule";

    /**
     * Address of GptService, used directly for jovi, schedule and gpt agent functions
     */
    public static String ADDR_GPTSERVICE =
            "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptService";

    /**
     * Address of LinkManagerService
     */
    public static String ADDR_LINKMANAGER =
            "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptLinkManagerService";

    /**
     * default timeout for blocking call
     */
    static final long DEFAULT_BLOCK_MILLIS = 3000L;

    /**
     * The singleton keeps the Context from the first getInstance call for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile GPTLinkManager INSTANCE;

    final private Context mContext;

    final private GPTLinkTracker mGPTLinkTracker;

    private IConnectionCache mConnCache;

    private LocalHandler mLocalHandler;

    private SkillLocalFactory mLocalFactory = new SkillLocalFactory();

    private final List<GptLinkLifecycleCallbacks> mLifeCycleCallbacks = new ArrayList<>(4);

    /**
     * Thread safe singleton
     * @param context context
     * @return single instance of this class
     */
    public static GPTLinkManager getInstance(Context context) {
        // Double-checked locking; it relies on INSTANCE being volatile. Only the first caller's
        // context is kept, and later contexts are ignored.
        if (INSTANCE == null) {
            synchronized (GPTLinkManager.class) {
                if (INSTANCE == null) INSTANCE = new GPTLinkManager(context);
            }
        }
        return INSTANCE;
    }

    /**
     * Exact, case-sensitive match on four reserved ids. A null id returns false.
     */
    static boolean isMetaFunction(String funcId) {
        return "_preProcess".equals(funcId)
                || "_locate".equals(funcId)
                || "_report".equals(funcId)
                || "_list".equals(funcId);
    }

    /**
     * Blocking call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @return Result bundle
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public static Bundle blockingCall(GPTLinkManager linkManager, String functionFull, String msg,
                                      Bundle bundle) throws RemoteException, InterruptedException,
            JSONException {
        // Uses the default 3000 ms wait and throws on errors.
        return blockingCall(linkManager, functionFull, msg, bundle, DEFAULT_BLOCK_MILLIS, true);
    }

    /**
     * Asynchronous call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @param callback The callback to get result, not null is recommended. Note that if the result
     *                 callback does NOT contain {@link IGptLinkRequest}, it MUST be invoked by someone.
     *                 The easiest way is `do nothing but only return directly`:
     *                 `onResult(request, true, bundle)`.Since only the holder of IGptLinkRequest can
     *                 drop/destroy the request. The GptLinkManager class is reusable.
     * @return If the request is valid, it will return not null. You can use it to get info, drop
     *         request or bind references.
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public IGptLinkRequest call(String functionFull, String msg, Bundle bundle,
                                IGptLinkCallback callback) throws RemoteException, InterruptedException,
            JSONException {
        // Third-party entry point: the callback is always wrapped and errors throw.
        return call(functionFull, msg, bundle, callback, true, true);
    }

    /**
     * Blocking call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @param isThrowError If true, throw error or return result bundle with error code and log.
     * @return Result bundle
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public static Bundle blockingCall(GPTLinkManager linkManager, String functionFull, String msg,
                                      Bundle bundle, boolean isThrowError) throws RemoteException,
            InterruptedException, JSONException {
        return blockingCall(linkManager, functionFull, msg, bundle, DEFAULT_BLOCK_MILLIS, isThrowError);
    }

    /**
     * Asynchronous call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @param callback The callback to get result, not null is recommended. Note that if the result
     *                 callback does NOT contain {@link IGptLinkRequest}, it MUST be invoked by someone.
     *                 The easiest way is `do nothing but only return directly`:
     *                 `onResult(request, true, bundle)`.Since only the holder of IGptLinkRequest can
     *                 drop/destroy the request. The GptLinkManager class is reusable.
     * @param isThrowError If true, throw error or return result bundle with error code and log.
     * @return If the request is valid, it will return not null. You can use it to get info, drop
     *         request or bind references.
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public IGptLinkRequest call(String functionFull, String msg, Bundle bundle,
                                                   IGptLinkCallback callback, boolean isThrowError) throws RemoteException, InterruptedException, JSONException {
        return call(functionFull, msg, bundle, callback, true, isThrowError);
    }

    /**
     * Blocking call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @param timeoutMillis Timeout for waiting callback result.
     * @param isThrowError If true, throw error or return result bundle with error code and log.
     * @return Result bundle
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public static Bundle blockingCall(GPTLinkManager linkManager, String functionFull, String msg,
                                      Bundle bundle, long timeoutMillis, boolean isThrowError)
            throws RemoteException, InterruptedException, JSONException {
        try {
            return realBlockingCall(linkManager, functionFull, msg, bundle, timeoutMillis, isThrowError);
        } finally {
            // Notify the end of a request
            linkManager.onCallbackComplete(null);
        }
    }

    /**
     * Asynchronous call
     *
     * @param functionFull Consist of `serviceId` and `operationId`, format is `{serviceId}/{operationId}`
     *                     `serviceId` is the unique id of service, usually the service package name,
     *                     `operationId` is the function name in the service.
     * @param msg Json string of function parameters
     * @param bundle The params bundle, transfer some non-serializable params
     * @param callback The callback to get result, not null is recommended. Note that if the result
     *                 callback does NOT contain {@link IGptLinkRequest}, it MUST be invoked by someone.
     *                 The easiest way is `do nothing but only return directly`:
     *                 `onResult(request, true, bundle)`.Since only the holder of IGptLinkRequest can
     *                 drop/destroy the request. The GptLinkManager class is reusable.
     * @param wrapCallback It is only used for internal. Don't modify it unless you know what to do.
     *                     In general, it MUST be true for 3rd party invoking.
     * @param isThrowError If true, throw error or return result bundle with error code and log.
     * @return If the request is valid, it will return not null. You can use it to get info, drop
     *         request or bind references.
     * @throws RemoteException Remote service died
     * @throws JSONException Invalid msg
     */
    public IGptLinkRequest call(String functionFull, String msg, Bundle bundle,
                                IGptLinkCallback callback, boolean wrapCallback, boolean isThrowError)
            throws RemoteException, InterruptedException, JSONException {
        try {
            return realCall(functionFull, msg, bundle, callback, wrapCallback, isThrowError);
        } finally {
            // Notify the end of a request
            if (callback == null)
                onCallbackComplete(callback);
        }
    }

    synchronized void onCallbackComplete(IGptLinkCallback callback) {
    }

    private static Bundle realBlockingCall(GPTLinkManager linkManager, String functionFull, String msg,
                                           Bundle bundle, long timeoutMillis, boolean isThrowError) throws RemoteException, InterruptedException, JSONException {
        LogUtils.d(TAG, "blockingCall tid=", Thread.currentThread().getId() + ", msg=" + msg);

        // Avoid blocking call in main thread
        if (Looper.getMainLooper().isCurrentThread())
            throw new IllegalStateException("calling in main thread: msg=" + msg);

        // onResult may run on another thread than the waiting one, so the result is handed over
        // through an atomic reference.
        final AtomicReference<Bundle> ret = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);

        linkManager.call(functionFull, msg, bundle, new IGptLinkCallback.Stub() {
            @Override
            public void destroy() {
                // nothing
            }

            @Override
            public void onResult(IGptLinkRequest request, boolean complete, Bundle bundle) {
                // Any onResult, complete or not, releases the wait. A later result can still
                // replace the stored bundle before ret.get() reads it, so the caller receives
                // whichever bundle was set last at that moment.
                ret.set(bundle);
                latch.countDown();
            }
        }, isThrowError);
        try {
            // A timeout always throws, even when isThrowError is false. That flag only affects
            // errors raised inside call().
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS))
                throw new IllegalStateException("blockingCall timeout");
        } catch (InterruptedException e) {
            // Interruption is rethrown as the declared InterruptedException.
            throw e;
        }
        return ret.get();
    }

    private IGptLinkRequest realCall(String functionFull, String msg, Bundle bundle,
                                     IGptLinkCallback callback, boolean wrapCallback, boolean isThrowError)
            throws RemoteException, InterruptedException, JSONException {
        LogUtils.d(TAG, "call msg=" + msg + " isThrowError=" + isThrowError);
        // An empty id never reaches the tracker or any service. It either throws or yields retCode
        // 1, and null is returned in both cases.
        if (TextUtils.isEmpty(functionFull)) {
            if (isThrowError) {
                throw new IllegalArgumentException("serviceId or operationId is null");
            }

            if (callback != null) {
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("retCode", 1);
                resultBundle.putString("log", "serviceId or operationId is null");
                callback.onResult(null, true, resultBundle);
            }
            return null;
        }

        // msg must parse as a JSON object. A JSONException is thrown here before any callback is
        // invoked, whatever isThrowError says.
        final JSONObject jsonObject = new JSONObject(msg);
        String finalFunctionFull = functionFull;
        String finalMsg = msg;
        Bundle resultBundle = bundle;

        // Wrap the callback for tracking
        final IGptLinkCallback cb = mGPTLinkTracker.proxy(finalFunctionFull, finalMsg, bundle, callback);

        // Without a bundle or a "_callsite" entry, the call site is reported as "skill".
        String callsite = null != bundle ? bundle.getString("_callsite", "skill") : "skill";
        // Internal calls bypass local handlers and locate. They connect to a SkillProviderService
        // whose host and class prefix are both the serviceId from msg. For serviceId "a.b" that
        // gives host "a.b" and class "a.b.SkillProviderService".
        if (null != bundle && bundle.getBoolean("__isInternal", false)) {
            LogUtils.d(TAG, "call isInternal");
            String serviceId = jsonObject.optString("serviceId");
            // 获取serviceId失败
            if (TextUtils.isEmpty(serviceId) && null != callback) {
                Bundle retBundle = new Bundle();
                retBundle.putInt("retCode", 1);
                retBundle.putString("log", "serviceId or operationId is null");
                callback.onResult(null, true, retBundle);
                return null;
            }
            String internalServiceAddress = "vivoIGptLinkService://" + serviceId + "/" + serviceId + ".SkillProviderService";
            RemoteInfo remoteInfo = new RemoteInfo(mContext, internalServiceAddress);
            // This RemoteInfo is never cached, so the temporary-connection flag is passed as true.
            return remoteInfo.call(functionFull, msg, bundle, wrapCallback ? new GptLinkCallback(this,
                            functionFull, cb, remoteInfo, true, callsite) : cb,
                    isThrowError);
        }

        final LocalHandler handler;
        // Reads the handler and its willHandle decision under the lock. onLocalCall itself runs
        // outside the lock.
        synchronized (this) {
            handler = mLocalHandler != null && mLocalHandler.willHandle(functionFull) ? mLocalHandler : null;
        }
        if (handler != null) return handler.onLocalCall(functionFull, msg, bundle, cb);

        // A new, uncached LinkManagerService connection is created for each call that reaches this
        // point.
        RemoteInfo remoteLinkManagerService = new RemoteInfo(mContext, ADDR_LINKMANAGER);

        // get skill info list
        if ("_list".equals(functionFull)) {
            // The "_list" result arrives later, so unbinding is deferred to the proxy instead of
            // the finally block below.
            IGptLinkCallback callbackProxy = new LinkManagerServiceUnbindProxy(cb, remoteLinkManagerService);
            return remoteLinkManagerService.call("_list", msg, bundle,
                    callbackProxy, isThrowError);
        }

        Bundle resultBundleStr;
        try {
            // "_report" is dropped with a null return and no callback. The finally block still
            // unbinds.
            if ("_report".equals(functionFull)) {
                return null;
            }

            LogUtils.d("GPTLinkManager", "call funcId=" + functionFull);

            // check input parameter
            if (TextUtils.isEmpty(functionFull)) {
                if (isThrowError) {
                    throw new IllegalStateException("serviceId or operationId is null");
                }

                // return error result bundle to callback.
                if (callback != null) {
                    Bundle retBundle = new Bundle();
                    retBundle.putInt("retCode", 1);
                    retBundle.putString("log", "serviceId or operationId is null");
                    callback.onResult(null, true, retBundle);
                }
                return null;
            }

            Bundle bundleStr = new Bundle();
            String serviceId = jsonObject.optString("serviceId");
            String pkgName = jsonObject.optString("pkgName");
            String operationId = jsonObject.optString("operationId");
            // 不需要转换的情况：1.正常的Skill协议，有serviceId和operationId, 无论本地还是远端
            //　需要转换的情况：2.skillKit协议，有pkgName和operationId
            boolean isNeedConvert;
            // Two message forms are accepted. With serviceId present the message is used as is.
            // With only pkgName, pkgName becomes the serviceId and isNeedConvert is set. For
            // example {"pkgName":"p","operationId":"o"} is sent on with "serviceId":"p" added.
            // This path never throws, even when isThrowError is true.
            if (TextUtils.isEmpty(serviceId)) {
                if (TextUtils.isEmpty(pkgName)) {
                    if (callback != null) {
                        Bundle retBundle = new Bundle();
                        retBundle.putInt("retCode", 1);
                        retBundle.putString("log", "pkgName is null or empty");
                        callback.onResult(null, true, retBundle);
                    }
                    return null;
                }

                bundleStr.putString("serviceId", pkgName);
                serviceId = pkgName;
                isNeedConvert = true;
            } else {
                isNeedConvert = false;
                bundleStr.putString("serviceId", serviceId);
            }
            // serviceId cannot be empty at this point, so in practice this rejects a missing
            // operationId.
            if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(operationId)) {
                if (callback != null) {
                    Bundle retBundle = new Bundle();
                    retBundle.putInt("retCode", 1);
                    retBundle.putString("log", "serviceId or operationId is isNullOrEmpty");
                    callback.onResult(null, true, retBundle);
                }
                return null;
            }

            bundleStr.putBoolean("isNeedConvert", isNeedConvert);
            bundleStr.putString("operationId", operationId);
            if (isNeedConvert) {
                final JSONObject objTemp = new JSONObject(msg);
                objTemp.put("serviceId", pkgName);
                finalMsg = objTemp.toString();
            }
            bundleStr.putString("msgJsonStr", finalMsg);


            // Jovi functions, schedule and gpt agent skills are forwarded directly to GptService.
            if (JOVI_FUNCTION.equals(functionFull) || SCHEDULE.equals(serviceId) || ("com.vivo.ai.gptagent".equals(serviceId) && SdkUtils.INSTANCE.isSkillIpcOptimize(mContext))) {
                boolean isTempConnect = true;
                RemoteInfo remoteInfo = null;
                // The address is registered with the cache first so the following lookup can
                // return it. A cached connection is not temporary, so isTempConnect becomes false.
                if (mConnCache != null) {
                    mConnCache.cacheRemote(ADDR_GPTSERVICE);
                    remoteInfo = mConnCache.getCachedRemote(ADDR_GPTSERVICE);
                    isTempConnect = false;
                } else {
                    remoteInfo = new RemoteInfo(mContext, ADDR_GPTSERVICE);
                }
                IGptLinkCallback calllbackProxy = wrapCallback ? new GptLinkCallback(this,
                        functionFull, cb, remoteInfo, isTempConnect, callsite) : cb;
                if (bundle == null) bundle = new Bundle();
                bundle.putBundle("locateBundle", bundleStr);
                return remoteInfo.call(functionFull, finalMsg, bundle, calllbackProxy, isThrowError);
            }

            // Added only after the direct-forward branch, so only located and cached calls carry
            // the caller's bundle inside bundleStr.
            bundleStr.putBundle("inputBundle", bundle);

            if (mConnCache != null) {
                // 优先从缓存接口中获取FuncAddr，如果缓存不存在或为null，就再走RPC定位逻辑链路
                FuncAddr funcAddr = mConnCache.getCachedFunction(functionFull);
                if (null != funcAddr) {
                    return funcAddr.call(finalMsg, bundle, cb, isThrowError);
                }
            }

            try {
                // Asks LinkManagerService where the function lives. A failure either propagates or
                // is reported as retCode 15, which keeps it apart from the retCode 1 input errors.
                resultBundleStr = remoteLinkManagerService.blockingCall("_locate", functionFull, bundleStr);
            } catch (Exception e) {
                if (isThrowError) {
                    throw e;
                }

                Bundle errResultBundle = new Bundle();
                errResultBundle.putInt("retCode", 15);
                errResultBundle.putString("log", "blockingCall error=" + e);
                if (callback != null) {
                    callback.onResult(null, true, errResultBundle);
                }
                return null;
            }
        } finally {
            // Runs on every exit from the try block, including the early returns, the cache-hit
            // return and rethrown exceptions, so this per-call LinkManagerService connection is
            // always unbound. The "_list" path returns before this block and releases its
            // connection through LinkManagerServiceUnbindProxy instead.
            remoteLinkManagerService.unbindService();
        }

        // When the caller passed a bundle, resultBundle is that same object. The "_internalParams"
        // and "paramNameTypes" entries written below therefore land in the caller's bundle.
        if (bundle == null) {
            resultBundle = new Bundle();
        }

        if (resultBundleStr.getBundle("_internalParams") != null) {
            resultBundle.putBundle("_internalParams", resultBundleStr.getBundle("_internalParams"));
        }
        int locateRetCode = resultBundleStr.getInt("retCode", -1);
        LogUtils.d("GPTLinkManager", "locateRetCode = " + locateRetCode);
        // A successful locate may return a replacement message. In that case the function id is
        // taken from the new message, and both replace the caller's id and msg for the final
        // remote call.
        if (locateRetCode == 0 && !TextUtils.isEmpty(resultBundleStr.getString("msgJsonStr"))) {
            String atomicMsg = resultBundleStr.getString("msgJsonStr");
            JSONObject atomicMsgObj = new JSONObject(atomicMsg);

            finalFunctionFull = FuncAddr.getFunctionId(atomicMsgObj);
            finalMsg = atomicMsg;

            LogUtils.d("GPTLinkManager", "atomic finalMsg=" + finalMsg);
            LogUtils.d("GPTLinkManager", "atomic finalFunc=" + finalFunctionFull);
        }

        String remoteId = resultBundleStr.getString("remoteId");
        int retCode = resultBundleStr.getInt("retCode");

        // Only retCode 0 (located) and 12 (NEED_SKILL) with a non-empty remoteId go on. Any other
        // code, or a missing remoteId, ends here, and the callback receives the raw locate bundle
        // rather than a newly built error bundle.
        if ((retCode != 0 && retCode != 12) ||
                TextUtils.isEmpty(remoteId)) {
            String log = "";
            if (!TextUtils.isEmpty(resultBundleStr.getString("log"))) {
                log = resultBundleStr.getString("log");
            }

            // Locate failed, throw error/callback if needed.
            if (isThrowError)
                throw new IllegalStateException("LinkManagerService cannot locate remote for func="
                        + finalFunctionFull + ": " + log);

            if (callback != null) callback.onResult(null, true, resultBundleStr);
            return null;
        }

        // Parameter name/type pairs parsed from the located protocol are passed to the callee in
        // the call bundle.
        String rawProtocol = resultBundleStr.getString("raw_protocol", "");
        if (!TextUtils.isEmpty(rawProtocol)) {
            String[] paramNameTypes = FunctionUtils.getNameTypes(rawProtocol);
            if (paramNameTypes != null) {
                LogUtils.d(TAG, "put paramNameTypes to result bundle:" + Arrays.toString(paramNameTypes));
                resultBundle.putStringArray("paramNameTypes", paramNameTypes);
            }
        }
        RemoteInfo remoteInfo = null;

        // locate success, call function of real service
        boolean isTempConnect = true;
        if (mConnCache != null) {
            mConnCache.cacheRemote(remoteId);
            remoteInfo = mConnCache.getCachedRemote(remoteId);
            isTempConnect = false;
        } else {
            remoteInfo = new RemoteInfo(mContext, remoteId);
        }
        // Covers a cache that returns no connection for remoteId. This throws even when
        // isThrowError is false.
        if (remoteInfo == null) {
            throw new IllegalStateException("LinkManagerService cannot locate remote: " + remoteId);
        }

        final IGptLinkCallback callbackProxy = wrapCallback ? new GptLinkCallback(this,
                finalFunctionFull, cb, remoteInfo, isTempConnect, callsite) : cb;
        // NEED_SKILL goes to the wrapped callbackProxy, not the raw callback. No remote call is
        // made, but the connection chosen above has already been cached or created.
        if (retCode == 12) {
            // NEED_SKILL: hand the locate result to the callback without calling the remote
            if (null != callbackProxy) {
                callbackProxy.onResult(null, true, resultBundleStr);
            }
            return null;
        }
        // Calls the located service with the possibly rewritten function id and message. The
        // bundle passed is the caller's bundle, or a new one when the caller passed none.
        return remoteInfo.call(finalFunctionFull, finalMsg, resultBundle, callbackProxy, isThrowError);
    }

    /**
     * Set global connection cache.
     */
    public synchronized void setConnectionCache(IConnectionCache cache) {
        mConnCache = cache;
    }

    /**
     * Get current connection cache.
     */
    public synchronized IConnectionCache getConnectionCache() {
        return mConnCache;
    }

    private GPTLinkManager(Context context) {
        this.mContext = context;
        this.mGPTLinkTracker = new GPTLinkTracker(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Set global local handler
     */
    public synchronized void setLocalHandler(LocalHandler handler) {
        mLocalHandler = handler;
    }

    /**
     * Get local handler
     */
    public synchronized LocalHandler getLocalHandler() {
        return mLocalHandler;
    }

    /**
     * Set for local factory
     */
    public synchronized void setSkillLocalFactory(SkillLocalFactory factory) {
        mLocalFactory = factory;
    }

    /**
     * Get local factory
     */
    public synchronized SkillLocalFactory getSkillLocalFactory() {
        return mLocalFactory;
    }

    /**
     * Each lifecycle event is forwarded to the registered callbacks in registration order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onStart();
    }

    @Override
    public void onResume() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onResume();
    }

    @Override
    public void onPause() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onPause();
    }

    @Override
    public void onStop() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onStop();
    }

    @Override
    public void onDestroy() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        List<GptLinkLifecycleCallbacks> callbacksList;
        synchronized (this) {
            callbacksList = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks callbacks : callbacksList)
            callbacks.onConfigurationChanged(newConfig);
    }

    /**
     * Register GptLink lifecycle callbacks.
     *
     * @param callbacks GPTLink lifeCycle callback to register
     * @return true if the callback is register or duplicated.
     */
    public boolean registerLifecycleCallbacks(GptLinkLifecycleCallbacks callbacks) {
        synchronized (this) {
            // Duplicates are not added again but still report success, so each callback receives
            // every event once.
            if (mLifeCycleCallbacks.contains(callbacks)) return true;
            return mLifeCycleCallbacks.add(callbacks);
        }
    }

    public boolean unregisterLifecycleCallbacks(GptLinkLifecycleCallbacks callbacks) {
        synchronized (this) {
            // Returns false when the callback was never registered.
            return mLifeCycleCallbacks.remove(callbacks);
        }
    }

    /**
     * Forwards results to the wrapped callback and releases the LinkManagerService connection once
     * the request finishes or is destroyed.
     */
    private static class LinkManagerServiceUnbindProxy extends IGptLinkCallback.Stub {

        private final IGptLinkCallback callback;
        private final RemoteInfo remoteLinkManagerService;

        LinkManagerServiceUnbindProxy(IGptLinkCallback callback, RemoteInfo remoteInfo) {
            this.callback = callback;
            this.remoteLinkManagerService = remoteInfo;
        }

        @Override
        public void onResult(IGptLinkRequest request, boolean done, Bundle result) {
            if (null != callback) callback.onResult(request, done, result);
            // Partial results keep the connection open; only a done result releases it. destroy()
            // below always releases it.
            if (done && null != remoteLinkManagerService) remoteLinkManagerService.unbindService();
        }

        @Override
        public void destroy() throws RemoteException {
            if (null != callback) callback.destroy();
            if (null != remoteLinkManagerService) remoteLinkManagerService.unbindService();
        }
    }
}
