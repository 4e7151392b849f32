/*
 * TYPE_TEXT payload carrying a piece of text with an isLast flag, a local flag and an integer
 * confidence. Only confidence can be changed after construction.
 */
package com.vivo.voiceassistant.broker.payload.impl;

import com.vivo.voiceassistant.broker.payload.VivoPayload;

public class TextPayload extends VivoPayload {

    private String text;
    private boolean isLast;
    private boolean local;
    /**
     * The initial 0 never survives construction: the three-argument constructor stores -1 and the
     * four-argument one stores c.
     */
    private int confidence = 0;//置信度

    public TextPayload(String text, boolean isLast, boolean local) {
        setPayloadType(TYPE_TEXT);
        this.text = text;
        this.isLast = isLast;
        this.local = local;
        // A payload built without a confidence reports -1 from getConfidence until setConfidence
        // is called.
        confidence = -1;
    }

    public TextPayload(String text, boolean isLast, boolean local, int c) {
        setPayloadType(TYPE_TEXT);
        this.text = text;
        this.isLast = isLast;
        this.local = local;
        this.confidence = c;
    }

    public int getConfidence() {
        return confidence;
    }

    public String getText() {
        return text;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isLocal() {
        return local;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    @Override
    public String toString() {
        return "TextPayload{" +
                "text='" + text + '\'' +
                ", isLast=" + isLast +
                ", local=" + local +
                ", confidence=" + confidence +
                '}';
    }
}
