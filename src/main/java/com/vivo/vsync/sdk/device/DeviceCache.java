/*
 * Process-wide registry of IDevice objects, reached through a lazily created holder-class
 * singleton. Devices are kept in a CopyOnWriteArrayList, so lookups iterate a snapshot without
 * locking. Membership checks use equals, which for ConnBaseDevice compares deviceId.
 */
package com.vivo.vsync.sdk.device;

import android.text.TextUtils;

import app.util.CalLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备管理器
 */
public class DeviceCache {
    private static final String TAG = "DeviceCache";

    private CopyOnWriteArrayList<IDevice> mDevices = new CopyOnWriteArrayList<>();

    public static class SingletonInstance {
        private static DeviceCache instance = new DeviceCache();

        private SingletonInstance() {
        }
    }

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * Synchronized so the contains check and the add cannot interleave with another addDevice or
     * getOrCreateDevice and insert a duplicate.
     */
    public synchronized void addDevice(IDevice device) {
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
    }

    /**
     * 根据deviceId获取设备
     * @return The Device found by deviceId
     */
    public IDevice getDeviceById(String deviceId) {
        // Returns the first entry whose id equals the argument. Null entries and entries with an
        // empty id are skipped, a null deviceId never matches, and any exception yields null.
        try {
            for (IDevice device : mDevices) {
                if (device == null) {
                    continue;
                }
                if (TextUtils.isEmpty(device.getDeviceId())) {
                    CalLog.w(TAG, "getDeviceById device.getDeviceId() = null");
                    continue;
                }
                if (device.getDeviceId().equals(deviceId)) {
                    return device;
                }
            }
        } catch (Exception e) {
            CalLog.w(TAG, "getDeviceById exception:" + e);
        }
        return null;
    }

    /**
     * 获取/设置 基础连接状态设备
     * @return The Device  found by deviceId
     */
    public synchronized IDevice getOrCreateDevice(String deviceId, IDataHandler dataHandler) {
        IDevice device = getDeviceById(deviceId);
        // A new device takes its baseServiceId from dataHandler, so dataHandler must be non-null
        // here; if the device already exists, the given handler is ignored.
        if (device == null) {
            device = new ConnBaseDevice(deviceId, dataHandler.getBaseServiceId());
            device.setDataHandler(dataHandler);
            mDevices.add(device);
            CalLog.i(TAG, "getOrCreateDevice create device:" + device);
        }
        return device;
    }

    public void removeDevice(IDevice device) {
        if (mDevices.contains(device)) {
            mDevices.remove(device);
        }
    }
}
