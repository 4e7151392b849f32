/*
 * Settings holder that can be filled through the nested Builder or through setters. The Builder
 * collects values with chainable methods, and build copies them into a new Config. Defaults differ
 * between the two routes: a built Config starts with the account check on and acceptTimeout 10000,
 * while the no-argument constructor gives false and 0. isValid accepts a config only when it is
 * non-null and has a non-empty serviceId, so serviceId is the one field a caller must set.
 */
package com.vivo.vsync.sdk;

import android.text.TextUtils;

import com.vivo.vsync.sdk.track.ITrackTool;

/**
 * 客户端配置项
 */
public class Config {

    public static class Builder {
        private String serviceId;

        private boolean permanentScan;

        private boolean autoConnect;

        private boolean needHandleOff;

        private boolean isEnsureConnect;

        /**
         * Defaults to true in the builder, while a Config from the no-argument constructor starts
         * false.
         */
        private boolean isCheckVivoAccount = true;

        /**
         * Defaults to 10000 here, while the no-argument Config starts at 0.
         */
        private long acceptTimeout = 10000L;

        /**
         * Stored as given, and null is allowed. Nothing here checks the path.
         */
        private String fileCachePatch;

        private int handleOffChannelType;

        /**
         * Starts at 1 in both the builder and Config, and setLogLevel accepts any int.
         */
        private int logLevel = 1;

        private ITrackTool trackTool;

        public Builder autoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /**
         * Each call makes a new Config from the builder's current values, so one builder can
         * produce several configs.
         */
        public Config build() {
            return new Config(this);
        }

        public Builder handleOffChannelType(int handleOffChannelType) {
            this.handleOffChannelType = handleOffChannelType;
            return this;
        }

        public Builder isCheckVivoAccount(boolean isCheckVivoAccount) {
            this.isCheckVivoAccount = isCheckVivoAccount;
            return this;
        }

        public Builder needEnsureConnectByUser(boolean isEnsureConnect) {
            this.isEnsureConnect = isEnsureConnect;
            return this;
        }

        public Builder needHandleOff(boolean needHandleOff) {
            this.needHandleOff = needHandleOff;
            return this;
        }

        public Builder permanentScan(boolean permanentScan) {
            this.permanentScan = permanentScan;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setAcceptTimeout(long timeout) {
            // A value of 0 counts as not set and restores 10000, while negative values are kept.
            // For example, setAcceptTimeout(0) gives 10000 and setAcceptTimeout(-1) gives -1.
            this.acceptTimeout = timeout != 0 ? timeout : 10000L;
            return this;
        }

        public Builder setFileCachePatch(String fileCachePatch) {
            this.fileCachePatch = fileCachePatch;
            return this;
        }

        public Builder setLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder trackUtil(ITrackTool trackTool) {
            this.trackTool = trackTool;
            return this;
        }

    }

    private String serviceId;

    private boolean permanentScan;

    private boolean autoConnect;

    private boolean needHandleOff;

    private boolean isEnsureConnect;

    private boolean isCheckVivoAccount;

    private long acceptTimeout;

    private String fileCachePatch;

    private int handleOffChannelType = 0;

    private int logLevel = 1;

    private ITrackTool trackTool;

    /**
     * Leaves every field at its declared or Java default. serviceId is null, so isValid fails
     * until setServiceId is called.
     */
    public Config() {

    }

    /**
     * Copies the builder field by field. The trackTool reference is shared with the builder, not
     * duplicated.
     */
    public Config(Builder builder) {
        this.serviceId = builder.serviceId;
        this.permanentScan = builder.permanentScan;
        this.autoConnect = builder.autoConnect;
        this.fileCachePatch = builder.fileCachePatch;
        this.needHandleOff = builder.needHandleOff;
        this.isEnsureConnect = builder.isEnsureConnect;
        this.isCheckVivoAccount = builder.isCheckVivoAccount;
        this.acceptTimeout = builder.acceptTimeout;
        this.logLevel = builder.logLevel;
        this.handleOffChannelType = builder.handleOffChannelType;
        this.trackTool = builder.trackTool;
    }

    /**
     * Static, so a null config can be checked. Any non-empty serviceId passes; for example, " " is
     * accepted because TextUtils.isEmpty tests only for null or zero length.
     */
    public static boolean isValid(Config config) {
        if (null == config) {
            return false;
        }

        if (TextUtils.isEmpty(config.serviceId)) {
            return false;
        }
        return true;
    }

    public long getAcceptTimeout() {
        return acceptTimeout;
    }

    public String getFileCachePatch() {
        return fileCachePatch;
    }

    public int getHandleOffChannelType() {
        return handleOffChannelType;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ITrackTool getTrackTool() {
        return trackTool;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isCheckVivoAccount() {
        return isCheckVivoAccount;
    }

    public boolean isEnsureConnect() {
        return isEnsureConnect;
    }

    public boolean isNeedHandleOff() {
        return needHandleOff;
    }

    public boolean isPermanentScan() {
        return permanentScan;
    }

    /**
     * Unlike the builder method, this setter stores 0 as it is.
     */
    public void setAcceptTimeout(long acceptTimeout) {
        this.acceptTimeout = acceptTimeout;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setEnsureConnect(boolean ensureConnect) {
        isEnsureConnect = ensureConnect;
    }

    public void setFileCachePatch(String fileCachePatch) {
        this.fileCachePatch = fileCachePatch;
    }

    public void setHandleOffChannelType(int handleOffChannelType) {
        this.handleOffChannelType = handleOffChannelType;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setNeedHandleOff(boolean needHandleOff) {
        this.needHandleOff = needHandleOff;
    }

    public void setPermanentScan(boolean permanentScan) {
        this.permanentScan = permanentScan;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTrackTool(ITrackTool trackTool) {
        this.trackTool = trackTool;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Config{");
        sb.append("serviceId='").append(serviceId).append('\'');
        sb.append(", permanentScan=").append(permanentScan);
        sb.append(", autoConnect=").append(autoConnect);
        sb.append(", fileCachePatch=").append(fileCachePatch);
        sb.append(", needHandleOff=").append(needHandleOff);
        sb.append(", isEnsureConnect=").append(isEnsureConnect);
        sb.append(", isCheckVivoAccount=").append(isCheckVivoAccount);
        sb.append(", acceptTimeout=").append(acceptTimeout);
        sb.append(", handleOffChannelType=").append(handleOffChannelType);
        sb.append(", logLevel=").append(logLevel);
        sb.append(", trackTool=").append(trackTool);
        sb.append('}');
        return sb.toString();
    }
}
