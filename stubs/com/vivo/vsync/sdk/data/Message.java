// Stand-in for the cross-device sync SDK's message (com.vivo.vsync.sdk.data): what travels between two
// devices, with the device it goes to and the one it came from.
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.channel.RemoteInfo;

public class Message {
    private String action;
    private int type;
    private int code;
    private IParcelData subData;
    private RemoteInfo remoteInfo;
    private RemoteInfo originInfo;
    private int modelVersion;
    private String seqId;
    private String dataParams;
    private long timeout = 10000L;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public IParcelData getSubData() {
        return subData;
    }

    public void setSubData(IParcelData subData) {
        this.subData = subData;
    }

    public RemoteInfo getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    public RemoteInfo getOriginInfo() {
        return originInfo;
    }

    public void setOriginInfo(RemoteInfo originInfo) {
        this.originInfo = originInfo;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(int modelVersion) {
        this.modelVersion = modelVersion;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getDataParams() {
        return dataParams;
    }

    public void setDataParams(String dataParams) {
        this.dataParams = dataParams;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + ", code=" + code + ", seqId=" + seqId + "}";
    }

    /** Fills any kind of message; each message class hands out its own builder. */
    public abstract static class Builder<M extends Message, B extends Builder<M, B>> {
        protected final M message;

        protected Builder(M message) {
            this.message = message;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B action(String action) {
            message.setAction(action);
            return self();
        }

        public B code(int code) {
            message.setCode(code);
            return self();
        }

        public B subData(IParcelData subData) {
            message.setSubData(subData);
            return self();
        }

        public B remoteInfo(RemoteInfo remoteInfo) {
            message.setRemoteInfo(remoteInfo);
            return self();
        }

        public B originRemoteInfo(RemoteInfo originInfo) {
            message.setOriginInfo(originInfo);
            return self();
        }

        public B modelVersion(int modelVersion) {
            message.setModelVersion(modelVersion);
            return self();
        }

        public B seqId(String seqId) {
            message.setSeqId(seqId);
            return self();
        }

        public B dataParams(String dataParams) {
            message.setDataParams(dataParams);
            return self();
        }

        public M build() {
            return message;
        }
    }
}
