/*
 * Singleton client that answers requests either locally or by waiting for a remote response.
 * callSync handles four device actions (advertise, scan, send hand-off and cancel hand-off)
 * directly through DeviceLinkManager. Every other action is wrapped in a WrapRequest and cached by
 * sequence id, and the caller blocks on a pool task that waits on that request's lock.
 * onReceiveData and cancelRequest look up the cached entry, set its response and call notifyAll,
 * which ends the wait. The constructor registers the instance with InnerTaskManager as the
 * response receiver, and callAsync and notify run their work on one shared cached thread pool.
 */
package com.vivo.vsync.sdk;

import app.util.CalLog;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.WrapRequest;
import com.vivo.vsync.sdk.channel.task.InnerTaskManager;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.AdvertiseConfig;
import com.vivo.vsync.sdk.util.MessageUtil;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClientImp implements IClient, IResponseReceiver {

    private static final String TAG = "ClientImp";

    /**
     * Pending remote requests keyed by WrapRequest.seqId. Entries are added by the waiting pool
     * task and looked up under the map's monitor by onReceiveData and cancelRequest.
     */
    private ConcurrentHashMap<String, WrapRequest> messageCache = new ConcurrentHashMap<>();

    /**
     * Unbounded cached pool. A blocked callSync holds one pool thread for as long as it waits, and
     * a callAsync that reaches the waiting path uses two threads.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ClientImp() {
        InnerTaskManager.getInstance().registerResponseReceiver(this);
    }

    /**
     * Holder idiom: the instance, and with it the registration done in the constructor, is created
     * only when getInstance is first called.
     */
    public static class SingletonInstance {
        private static ClientImp instance = new ClientImp();

        private SingletonInstance() {
        }
    }

    public static ClientImp getInstance() {
        return SingletonInstance.instance;
    }

    @Override
    public void callAsync(final Request request, final Callback callback) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CalLog.d(TAG, "callAsync call");
                Response response;
                try {
                    // Runs the whole synchronous path on a pool thread. Any exception, such as a
                    // JSON parse error in one of the handlers, becomes a PARAMS_ERROR response, so
                    // the callback still runs.
                    response = callSync(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = MessageUtil.responseData(request, ErrorCode.PARAMS_ERROR);
                }

                // A null callback is allowed. The request still runs and only the result is
                // dropped.
                if (null != callback) {
                    CalLog.d(TAG, "ClientImp callAsync onResponse:" + response);
                    callback.onResponse(response);
                }
            }
        });
    }

    private Response handleStartScanService(Request request) {
        String params = request.getDataParams();
        JsonParser parser = new JsonParser();
        // Throws if params is null or is not a JSON object, and the next line throws if SERVICE_ID
        // is absent. When called through callAsync, such an error becomes PARAMS_ERROR.
        JsonObject jsonParams = parser.parse(params).getAsJsonObject();
        String serviceId = jsonParams.get("SERVICE_ID").getAsString();
        ErrorCode response = DeviceLinkManager.getInstance().startScanService(serviceId);
        Response r = MessageUtil.responseData(request, response);
        CalLog.i(TAG, "handleStartScanService response:" + r);
        return r;
    }

    private Response handleStartAdvertise(Request request) {
        String params = request.getDataParams();
        JsonParser parser = new JsonParser();
        JsonObject jsonParams = parser.parse(params).getAsJsonObject();
        String serviceId = jsonParams.get("SERVICE_ID").getAsString();
        AdvertiseConfig config = new AdvertiseConfig();
        // Both keys are optional. If the timeout is still 0 after these checks, it is set to
        // 300000 below.
        if (jsonParams.has("KEY_TIME_OUT")) {
            config.timeout = jsonParams.get("KEY_TIME_OUT").getAsLong();
        }
        if (jsonParams.has("KEY_ADVERTISE_SCREEN_OFF")) {
            config.screenOffEnable = jsonParams.get("KEY_ADVERTISE_SCREEN_OFF").getAsBoolean();
        }
        if (config.timeout == 0L) {
            config.timeout = 300000L;
            CalLog.w(TAG, "handleStartAdvertise timeout set default:" + config.timeout);
        }
        config.serviceId = serviceId;
        ErrorCode response = DeviceLinkManager.getInstance().startAdvertise(config);
        Response r = MessageUtil.responseData(request, response);
        CalLog.i(TAG, "handleStartAdvertise response:" + r);
        return r;
    }

    private Response handleSendHandleOff(Request request) {
        String params = request.getDataParams();
        CalLog.i(TAG, "handleSendHandleOff:" + params);
        // A null or empty params string is rejected before parsing, which the other handlers do
        // not do.
        if (TextUtils.isEmpty(params)) {
            Response r = MessageUtil.responseData(request, ErrorCode.PARAMS_ERROR);
            CalLog.e(TAG, "handleSendHandleOff params is null!");
            return r;
        } else {
            JsonParser parser = new JsonParser();
            JsonObject jsonParams = parser.parse(params).getAsJsonObject();
            // The defaults are activity id 25, a null device id and launch type 0, and each key
            // overrides its default only when present. For example, {"KEY_ACTIVITY_ID":0} still
            // sends with 25.
            int activityId = 25;
            if (params != null && jsonParams.has("KEY_ACTIVITY_ID")) {
                activityId = jsonParams.get("KEY_ACTIVITY_ID").getAsInt();
            }
            if (activityId == 0) {
                // 0 不作为有效的 activityId，使用默认值
                activityId = 25;
                CalLog.w(TAG, "handleSendHandleOff activityId default:" + activityId);
            }
            String deviceId = null;
            if (params != null && jsonParams.has("DEVICE_ID")) {
                deviceId = jsonParams.get("DEVICE_ID").getAsString();
            }
            int launchType = 0;
            if (params != null && jsonParams.has("KEY_HANDLE_OFF_LAUNCH_TYPE")) {
                launchType = jsonParams.get("KEY_HANDLE_OFF_LAUNCH_TYPE").getAsInt();
            }
            // The raw params string is passed in full, alongside the fields taken from it.
            ErrorCode response = DeviceLinkManager.getInstance().sendDockMessage(deviceId, activityId,
                    request.getDataParams(), launchType);
            CalLog.i(TAG, "handleSendHandleOff response:" + response);
            Response r = MessageUtil.responseData(request, response);
            CalLog.i(TAG, "handleSendHandleOff response:" + r);
            return r;
        }
    }

    private Response handleCancelHandleOff(Request request) {
        ErrorCode response = DeviceLinkManager.getInstance().cancelDockMessage();
        Response r = MessageUtil.responseData(request, response);
        CalLog.i(TAG, "handleCancelHandleOff response:" + r);
        return r;
    }

    @Override
    public Response callSync(final Request request) {

        // These four actions return on the caller's thread without using messageCache or the
        // request timeout.
        if (request.getAction().equals("ACTION_DEVICE_START_ADVERTISE")) {
            return handleStartAdvertise(request);
        } else if (request.getAction().equals("ACTION_DEVICE_SCAN_SERVICE")) {
            return handleStartScanService(request);
        } else if (request.getAction().equals("ACTION_DEVICE_SEND_HANDLE_OFF")) {
            return handleSendHandleOff(request);
        } else if (request.getAction().equals("ACTION_DEVICE_CANCEL_HANDLE_OFF")) {
            return handleCancelHandleOff(request);
        }

        CalLog.i(TAG, "callSync:" + request);
        Future<Response> futureTask = mExecutor.submit(new Callable<Response>() {
            @Override
            public Response call() throws InterruptedException {
                CalLog.d(TAG, "callSync call");
                // The cache entry is keyed by the wrapper's seqId, and a response must carry that
                // id for onReceiveData to find it.
                final WrapRequest wrapRequest = new WrapRequest();
                wrapRequest.wrapRequest(request);
                messageCache.put(wrapRequest.seqId, wrapRequest);

                // Only ACTION_DEVICE_BUSINESS_DATA is handed to InnerTaskManager here. For any
                // other action the task goes straight to waiting.
                switch (request.getAction()) {
                    case "ACTION_DEVICE_BUSINESS_DATA":
                        InnerTaskManager.getInstance().executeMessage(request, wrapRequest.taskListener);
                        break;
                }

                synchronized (wrapRequest.getLock()) {
                    CalLog.d(TAG, "wait:" + wrapRequest.getLock());
                    // Returns on notifyAll from onReceiveData or cancelRequest, or when the
                    // timeout ends. With a timeout of 0, Object.wait blocks with no limit. If
                    // nothing arrives, response stays null. A response set before this point
                    // skips the wait.
                    if (null == wrapRequest.response) {
                        wrapRequest.getLock().wait(request.getTimeout());
                    }
                }
                return wrapRequest.response;
            }
        });

        Response response = null;
        synchronized (Thread.currentThread()) {
            try {
                // Blocks the caller until the pool task returns. An interrupt or an exception
                // thrown by the task becomes DEVICE_DATA_TIMEOUT.
                response = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                response = MessageUtil.responseError(request, ErrorCode.DEVICE_DATA_TIMEOUT);
            }
        }
        // A null result means the wait ended without a response, and it is reported as
        // REMOTE_NO_RESPONSE.
        if (null == response) {
            CalLog.e(TAG, "callSync response == null:" + request.getSeqId());
            response = MessageUtil.responseError(request, ErrorCode.REMOTE_NO_RESPONSE);
        }

        messageCache.remove(request.getSeqId());

        CalLog.i(TAG, "callSync response:" + response);
        return response;
    }

    public void cancelRequest(final String seqId) {
        CalLog.d(TAG, "cancelRequest");
        // Locking the map makes a cancel and an incoming response for the same id run one after
        // the other. The response is set before notifyAll, so the woken wait returns DATA_CANCEL.
        synchronized (messageCache) {
            CalLog.i(TAG, "cancelRequest seqId:" + seqId);
            final WrapRequest wrapRequest = messageCache.get(seqId);
            if (null != wrapRequest) {
                wrapRequest.response = MessageUtil.responseData(wrapRequest.request, ErrorCode.DATA_CANCEL);
                synchronized (wrapRequest.getLock()) {
                    CalLog.d(TAG, "cancel lock:" + wrapRequest.getLock());

                    wrapRequest.getLock().notifyAll();

                    messageCache.remove(seqId);
                }
                // Also asks InnerTaskManager to cancel its work for this id. An unknown id only
                // logs an error.
                InnerTaskManager.getInstance().cancelMessage(seqId);
            } else {
                CalLog.e(TAG, "cancelRequest wrapRequest = null");
            }
        }
    }

    /**
     * Exposes the shared pool so other code can queue work on the same threads.
     */
    public ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * 发送通知，通知无需对端响应
     */
    @Override
    public void notify(final Notification notification) {
        // The seqId is set on the caller's thread before the send is queued. Nothing is added to
        // messageCache, and a send failure is only printed.
        notification.setSeqId(SeqGeneratorUtils.getInstance().genSeqId());
        CalLog.i(TAG, "ClientImp notify:" + notification);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CalLog.i(TAG, "call");
                try {
                    ChannelCore.getInstance().sendMsgData(notification.getRemoteInfo(),
                            MessageUtil.transferToProcessData(notification));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReceiveData(Response response) {
        // Uses the same map lock as cancelRequest. A response whose seqId has no pending entry,
        // for example after a cancel, is dropped with a warning.
        synchronized (messageCache) {
            String seqId = response.getSeqId();
            CalLog.i(TAG, "onReceiveData seqId:" + seqId);
            final WrapRequest wrapRequest = messageCache.get(seqId);
            if (null != wrapRequest) {
                wrapRequest.response = response;
                synchronized (wrapRequest.getLock()) {
                    CalLog.d(TAG, "cancel lock:" + wrapRequest.getLock());
                    wrapRequest.getLock().notifyAll();
                }
            } else {
                CalLog.w(TAG, "onReceiveData wrapRequest = null");
            }
        }
    }

    /**
     * 远端返回的数据回调
     */
    public void onResponse(Response response) {

        // Business-data responses go back to InnerTaskManager with no listener and wake no waiter.
        // Every other action resolves a pending callSync.
        switch (response.getAction()) {
            case "ACTION_DEVICE_BUSINESS_DATA":
                InnerTaskManager.getInstance().executeMessage(response, null);
                break;
            default:
                onReceiveData(response);
                break;
        }
    }
}
