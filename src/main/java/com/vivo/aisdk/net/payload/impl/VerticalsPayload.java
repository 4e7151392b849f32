/*
 * Holds a payload of type 3 that carries a message id, a local flag, a list of SceneItem entries
 * and a session id. Values are written through plain setters and read back through getters.
 */
package com.vivo.aisdk.net.payload.impl;

import com.vivo.aisdk.net.payload.VivoPayload;

import java.util.ArrayList;
import java.util.List;

public class VerticalsPayload extends VivoPayload {
    private long msgId;
    private boolean local;
    /**
     * Starts as an empty list, so getSceneList is not null unless setSceneList is given null. The
     * setter keeps the caller's list object rather than copying it.
     */
    private List<SceneItem> sceneList = new ArrayList<>();
    private String sessionId;

    public VerticalsPayload() {
        setPayloadType(3);
    }

    public long getMsgId() {
        return msgId;
    }

    public List<SceneItem> getSceneList() {
        return sceneList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setSceneList(List<SceneItem> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "VerticalsPayload{" +
                "msgId=" + msgId +
                ", local=" + local +
                ", sceneList=" + sceneList +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
