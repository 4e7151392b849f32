// Stand-in for the hand-off service's message (com.vivo.handoff.service.aidl): a type and a text.
package com.vivo.handoff.service.aidl;

public class HandoffMsg {
    public int type;
    public String msgStr;

    @Override
    public String toString() {
        return "HandoffMsg{type=" + type + ", msgStr=" + msgStr + "}";
    }
}
