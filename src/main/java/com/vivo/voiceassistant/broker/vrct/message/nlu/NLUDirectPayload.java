/*
 * NLU directive payload: a list of SceneItem entries with a session id and a message id. A
 * separate protocol message id is set only through setProtocolMsgID and read back through
 * getProtocolMessageID.
 */
package com.vivo.voiceassistant.broker.vrct.message.nlu;

import com.vivo.voiceassistant.broker.vrct.message.IProtocol;

import java.util.ArrayList;
import java.util.List;

public class NLUDirectPayload implements IProtocol {
    /**
     * The only constructor overwrites this empty list with whatever it is passed, null included.
     */
    private List<SceneItem> sceneList = new ArrayList<>();
    private String sessionId;
    private String msgId;
    // 标识协议
    private String protocolMsgID;

    public NLUDirectPayload(List<SceneItem> sceneList, String sessionId, String msgId) {
        this.sceneList = sceneList;
        this.sessionId = sessionId;
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getProtocolMessageID() {
        // Stays null until setProtocolMsgID is called, because the constructor leaves it unset.
        return protocolMsgID;
    }

    public List<SceneItem> getSceneList() {
        return sceneList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setProtocolMsgID(String protocolMsgID) {
        this.protocolMsgID = protocolMsgID;
    }

    public void setSceneList(List<SceneItem> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The protocol message id is left out of this text.
     */
    @Override
    public String toString() {
        return "NLUDirectPayload{" +
                "sceneList=" + sceneList +
                ", sessionId='" + sessionId + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
