/*
 * Represents one remote device for the connection layer: it holds identity fields and a connection
 * state that starts DISCONNECTED. Connecting and disconnecting are handed to an attached
 * IDataHandler, so setDataHandler must be called before connSync or disconnect do anything. State
 * changes that come back through updateConnState go on to the DeviceLinkManager singleton, but
 * only when the state actually differs. Equality and hashing use deviceId alone, which is how
 * DeviceCache finds devices and avoids adding duplicates.
 */
package com.vivo.vsync.sdk.device;

import android.content.Context;

import com.vivo.handoff.appsdk.buffer.StringBufferAppender;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import app.util.CalLog;

import java.util.Objects;

/**
 * 连接服务基类设备
 */
public class ConnBaseDevice implements IDevice {
    private static final String TAG = "ConnBaseDevice";

    private String baseServiceId;
    private String deviceId;
    private IDataHandler dataHandler;
    private String name;
    /**
     * Every new instance, from either constructor, starts DISCONNECTED; only connSync and
     * updateConnState change it.
     */
    private ConnState connState = ConnState.DISCONNECTED;
    private DeviceType deviceType;
    private VConnectionInfo connectInfo;

    private int functionCode;

    /**
     * <构造器>
     */
    public ConnBaseDevice(String deviceId, String baseServiceId) {
        this.name = name;
        this.deviceId = deviceId;
        this.baseServiceId = baseServiceId;
    }

    /**
     * Leaves every identity field null and functionCode 0; callers fill them through the setters.
     */
    public ConnBaseDevice() {

    }

    public Context getContext() {
        return DeviceLinkManager.getInstance().getContext();
    }

    /**
     * Log prefix made of the hash code and the id; with a null deviceId it reads "31,null:",
     * because hashCode hashes only deviceId.
     */
    private String getDeviceDesc() {
        return hashCode() + "," + getDeviceId() + ":";
    }

    /**
     * 同步连接设备
     * @param connParams 连接参数
     */
    @Override
    public ErrorCode connSync(String connParams) {
        // Locking on this means a second concurrent connSync waits, then sees CONNECTING or the
        // resulting state, instead of starting a second connection.
        synchronized (this) {
            if (dataHandler == null) {
                CalLog.e(TAG, "connAsync dataHandler == null");
                return ErrorCode.DEVICE_NOT_INIT;
            }
            // A connection that is already up or already in progress counts as success, so
            // repeated calls do nothing.
            if (this.connState == ConnState.CONNECTED) {
                CalLog.e(TAG, "connAsync connState is CONNECTED ");
                return ErrorCode.SUCCESS;
            } else if (this.connState == ConnState.CONNECTING) {
                CalLog.e(TAG, "connAsync connState is CONNECTING");
                return ErrorCode.SUCCESS;
            }
            // CONNECTING is set before the blocking call so getConnState reports it while
            // connectSync runs, and the handler's returned state then replaces it. SUCCESS only
            // means an attempt was made; callers read getConnState for the outcome.
            this.connState = ConnState.CONNECTING;
            this.connState = dataHandler.connectSync(this, connParams);
            return ErrorCode.SUCCESS;
        }
    }

    @Override
    public void disconnect() {
        // Only asks the handler; connState is not changed here.
        if (dataHandler != null) {
            this.dataHandler.disconnectDevice(this);
        } else {
            CalLog.e(TAG, "disconnect dataHandler = null");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConnBaseDevice that = (ConnBaseDevice) o;
        // Identity is deviceId alone, matching hashCode. Two null deviceIds compare equal.
        return Objects.equals(this.deviceId, that.deviceId);
    }

    @Override
    public FrameType getFrameType() {
        return FrameType.CONN_BASE;
    }

    @Override
    public String getBaseServiceId() {
        return this.baseServiceId;
    }

    @Override
    public ConnState getConnState() {
        return this.connState;
    }

    @Override
    public VConnectionInfo getConnectInfo() {
        return this.connectInfo;
    }

    @Override
    public IDataHandler getDataHandler() {
        return this.dataHandler;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getDeviceName() {
        return this.name;
    }

    @Override
    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    @Override
    public int getFunctionCode() {
        return this.functionCode;
    }

    @Override
    public int hashCode() {
        // Hashes deviceId only, to stay consistent with equals; changing it through setDeviceId
        // changes both, so lookups then match the new id.
        return Objects.hash(deviceId);
    }

    public void setBaseServiceId(String baseServiceId) {
        this.baseServiceId = baseServiceId;
    }

    @Override
    public void setConnectInfo(VConnectionInfo connectInfo) {
        this.connectInfo = connectInfo;
    }

    @Override
    public void setDataHandler(IDataHandler dataHandler) {
        CalLog.i(TAG, "setDataHandler:" + dataHandler);
        this.dataHandler = dataHandler;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void setFunctionCode(int functionCode) {
        CalLog.i(TAG, "setFunctionCode:" + functionCode);
        this.functionCode = functionCode;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Builds "ConnBaseDevice:name:…" followed by '||'-separated key:value pairs for deviceId,
        // baseServiceId, connState and deviceType.
        StringBuffer result = new StringBuffer("ConnBaseDevice:");
        result.append("name");
        result.append(":");
        StringBufferAppender.appendAll(result, name, "||", "deviceId", ":");
        StringBufferAppender.appendAll(result, deviceId, "||", "baseServiceId", ":");
        StringBufferAppender.appendAll(result, baseServiceId, "||", "connState", ":");
        return result.append(connState).append("||").append("deviceType").append(":").append(deviceType).append("||")
                .toString();
    }
    @Override
    public void updateConnState(ConnState connState, ErrorCode errCode, ConnAction connAction) {
        CalLog.i(TAG, getDeviceDesc() + connState);
        // Only a real transition notifies DeviceLinkManager. For example, CONNECTED reported while
        // already CONNECTED is logged but produces no callback, and its errCode and connAction are
        // dropped.
        if (this.connState != connState) {
            this.connState = connState;
            DeviceLinkManager.getInstance().onDeviceStateChange(this, errCode, connAction);
        }
    }
}
