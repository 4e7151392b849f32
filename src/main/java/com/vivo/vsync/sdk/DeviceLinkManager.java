package com.vivo.vsync.sdk;

import android.content.Context;

import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.AdvertiseConfig;
import com.vivo.vsync.sdk.device.IDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cross-device sync SDK's link manager, whose system link service no registry
 * serves: it keeps the configuration and the receivers it is given, but no device is ever found,
 * so nothing is linked, received or sent.
 */
public final class DeviceLinkManager {
    private static final String TAG = "DeviceLinkManager";
    private static final DeviceLinkManager INSTANCE = new DeviceLinkManager();

    private final List<IDataReceiver> receivers = new CopyOnWriteArrayList<>();
    private Context context;
    private Config config;

    private DeviceLinkManager() {
    }

    public static DeviceLinkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Config config) {
        this.context = context.getApplicationContext();
        this.config = config;
        LinkLogger.i(TAG, "init: no device link service, no device will be found");
    }

    public boolean isInit() {
        return context != null && Config.isValid(config);
    }

    public void registerDataReceiver(IDataReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** The linked device: none. */
    public IDevice getNowDevice() {
        return null;
    }

    public String getNowDeviceId() {
        return null;
    }

    /** This device as the origin of what it sends. */
    public RemoteInfo getOriginRemoteInfo() {
        return RemoteInfo.createRemoteInfo("");
    }

    /** A response to a request of a linked device: with no device it has nowhere to go. */
    public void onResponse(Response response) {
        LinkLogger.w(TAG, "onResponse dropped, no device: " + response);
    }

    /** Scanning for a service starts, but no device answers it. */
    public ErrorCode startScanService(String serviceId) {
        LinkLogger.i(TAG, "startScanService " + serviceId + ": no device will be found");
        return isInit() ? ErrorCode.SUCCESS : ErrorCode.DEVICE_NOT_INIT;
    }

    /** Handing an activity off to another device: there is none to answer. */
    public ErrorCode sendDockMessage(String deviceId, int activityId, String params, int launchType) {
        return isInit() ? ErrorCode.REMOTE_NO_RESPONSE : ErrorCode.DEVICE_NOT_INIT;
    }

    public ErrorCode cancelDockMessage() {
        return ErrorCode.SUCCESS;
    }

    public void disconnectDevice(IDevice device) {
        LinkLogger.i(TAG, "disconnectDevice: " + device);
    }

    /** Makes this device findable for a service: the link service is not there to do it. */
    public ErrorCode startAdvertise(AdvertiseConfig config) {
        LinkLogger.w(TAG, "startAdvertise: no device link service, " + config);
        return ErrorCode.DEVICE_NOT_INIT;
    }
}
