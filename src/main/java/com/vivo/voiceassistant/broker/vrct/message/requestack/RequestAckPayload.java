package com.vivo.voiceassistant.broker.vrct.message.requestack;

/**
 * Payload of a request acknowledgement: the id of the message the server received.
 */
public class RequestAckPayload {
    private String messageID;

    public RequestAckPayload(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    public String toString() {
        return "RequestAckPayload{" +
                "messageID='" + messageID + '\'' +
                '}';
    }
}
