/*
 * Holds one AT_LEAST_ONCE message and its delivery bookkeeping for QosTransition: a creation time
 * for expiry, first and last send times for latency sampling and resend spacing, a send count and
 * a one-shot reconnect flag. The constructor tags the payload parameters with the message ID.
 */
package com.vivo.voiceassistant.broker.vrct;

import com.vivo.voiceassistant.broker.vrct.message.IPayload;
import com.vivo.voiceassistant.broker.vrct.message.Message;

class Transition {

    /**
     * Zero until the first MSG_SEND pass handles the message; QosTransition uses it to choose
     * between first send and resend.
     */
    private int sendCount = 0;
    //是否已经触发过重连
    private boolean haveBeenReconnect = false;
    /**
     * Creation time from elapsedRealtime in milliseconds; expiry and the reconnect threshold count
     * from it.
     */
    private long timestamp;
    //第一次发送消息的时间
    private long firstSend;
    //最后一次发送消息的时间
    private long lastSend;
    private Message message;


    /**
     * m must not be null, since getPayload is called on it at once.
     */
    public Transition(Message m, long timestamp) {
        message = m;
        this.timestamp = timestamp;

        if (m.getPayload() != null && m.getPayload() instanceof IPayload) {
            IPayload payload = (IPayload) m.getPayload();
            //将消息ID放入请求参数中传给服务器
            if (payload != null && payload.getParams() != null) {
                // Tags the params with vrct_msg_id so the ID travels with the request; payloads
                // that are not IPayload or have no params go untagged.
                payload.getParams().put("vrct_msg_id", message.getMsgID());
            }
        }
    }

    public void addSendCount() {
        sendCount++;
    }

    public long getFirstSend() {
        return firstSend;
    }

    public long getLastSend() {
        return lastSend;
    }

    public Message getMessage() {
        return message;
    }


    public int getSendCount() {
        return sendCount;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public boolean isHaveBeenReconnect() {
        return haveBeenReconnect;
    }

    public void setFirstSend(long firstSend) {
        this.firstSend = firstSend;
    }

    public void setHaveBeenReconnect(boolean haveBeenReconnect) {
        this.haveBeenReconnect = haveBeenReconnect;
    }

    public void setLastSend(long lastSend) {
        this.lastSend = lastSend;
    }

    /**
     * Replacing the message does not tag the new payload; only the constructor writes vrct_msg_id.
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        return "[Transition] msg = " + message;
    }


}
