/*
 * Parcelable record of a connection-state change: the device, the ErrorCode and the ConnAction,
 * the same three values that ConnBaseDevice.updateConnState hands to DeviceLinkManager. Like
 * WrapperDevice, its getObjectName gives the class name that MessageUtil uses as objType.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.handoff.appsdk.builder.StringBuilderFactory;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.data.IParcelData;

/**
 * 变更的设备连接状态
 */
public class WrapperStateChange implements IParcelData {
    private IDevice device;
    private ErrorCode errorCode;
    private ConnAction connAction;

    public WrapperStateChange() {
    }

    public WrapperStateChange(IDevice device) {
        this.device = device;
    }

    /**
     * No constructor takes connAction; it stays null until setConnAction is called.
     */
    public WrapperStateChange(IDevice device, ErrorCode errorCode) {
        this.device = device;
        this.errorCode = errorCode;
    }

    public ConnAction getConnAction() {
        return connAction;
    }

    public IDevice getDevice() {
        return device;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getObjectName() {
        return this.getClass().getName();
    }

    public void setConnAction(ConnAction connAction) {
        this.connAction = connAction;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Lists device, errorCode and connAction inside braces; any field not yet set prints as
        // null.
        final StringBuilder sb = new StringBuilder(StringBuilderFactory.create("WrapperDevice{device =")).append(device).append(", errorCode =")
                .append(errorCode).append(", connAction =").append(connAction).append('}');
        return sb.toString();
    }
}
