/*
 * TYPE_VERTICALS payload grouping a list of SceneItem entries with a message id, a session id and
 * a local flag. All fields are filled through setters after the no-argument constructor, so msgId
 * reads 0 and sessionId null until set.
 */
package com.vivo.voiceassistant.broker.payload.impl;

import com.vivo.voiceassistant.broker.payload.VivoPayload;

import java.util.ArrayList;
import java.util.List;

public class VerticalsPayload extends VivoPayload {

    private long msgId;
    private boolean local;
    /**
     * Starts as an empty ArrayList, so getSceneList is non-null until setSceneList replaces it
     * (possibly with null); the returned list is live, so callers can add items to it directly.
     */
    private List<SceneItem> sceneList = new ArrayList<>();
    private String sessionId;

    public VerticalsPayload() {
        setPayloadType(TYPE_VERTICALS);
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
