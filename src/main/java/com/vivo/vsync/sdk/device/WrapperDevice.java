/*
 * Data holder that pairs an IDevice with an optional ErrorCode and VScanInfo and can be carried as
 * IParcelData. getObjectName returns the runtime class name, which MessageUtil stores as objType
 * and later loads with Class.forName to rebuild the object.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.handoff.appsdk.builder.StringBuilderFactory;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.data.IParcelData;

/**
 * 设备包装类
 */
public class WrapperDevice implements IParcelData {
    private IDevice device;
    private ErrorCode errorCode;
    private VScanInfo scanInfo;

    public WrapperDevice() {
    }

    public WrapperDevice(IDevice device) {
        this.device = device;
    }

    /**
     * No constructor sets scanInfo; only setScanInfo fills it.
     */
    public WrapperDevice(IDevice device, ErrorCode errorCode) {
        this.device = device;
        this.errorCode = errorCode;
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

    public VScanInfo getScanInfo() {
        return scanInfo;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setScanInfo(VScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    @Override
    public String toString() {
        // Renders as {device=…, errorCode=…, scanInfo=…}, with fields that were never set shown as
        // null.
        final StringBuilder sb = new StringBuilder(StringBuilderFactory.create("WrapperDevice{device="));
        sb.append(device).append(", errorCode=").append(errorCode).append(", scanInfo=").append(scanInfo).append('}');
        return sb.toString();
    }
}
