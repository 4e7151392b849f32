/*
 * Holds the two variable-header fields of a connection acknowledgement: whether a session is
 * present, and an integer status code. Both fields can be changed through setters, and toString
 * prints both of them.
 */
package com.vivo.voiceassistant.broker.vrct.message.connectack;

/**
 * Description: 连接回复报文的可变报文头
 */
public class ConnAckVariableHeader {
    // 是否保留会话
    private boolean sessionPresent;
    // 当前连接保存状态
    private int status;


    /**
     * No check is made on status, so any int is stored exactly as given.
     */
    public ConnAckVariableHeader(boolean sessionPresent, int status) {
        this.sessionPresent = sessionPresent;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSessionPresent() {
        return sessionPresent;
    }

    public void setSessionPresent(boolean sessionPresent) {
        this.sessionPresent = sessionPresent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ConnAckVariableHeader{" +
                "sessionPresent=" + sessionPresent +
                ", status=" + status +
                '}';
    }
}
