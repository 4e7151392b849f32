/*
 * Carries one piece of text input with two flags: whether it is the final piece and whether it is
 * local. It also holds an integer confidence. Both constructors set the inherited payload type to
 * 2.
 */
package com.vivo.aisdk.net.payload.impl;

import com.vivo.aisdk.net.payload.VivoPayload;

/**
 * <p>
 * 文案输入
 * </p>
 */
public class TextPayload extends VivoPayload {

    private String text;
    private boolean isLast;
    private boolean local;
    /**
     * The initializer never survives construction: the three-argument constructor stores -1 and
     * the four-argument one stores the caller's value.
     */
    private int confidence = 0;

    /**
     * Use this form when no score is available; getConfidence then returns -1.
     */
    public TextPayload(String text, boolean isLast, boolean local) {
        this.setPayloadType(2);
        this.text = text;
        this.isLast = isLast;
        this.local = local;
        this.confidence = -1;
    }

    public TextPayload(String text, boolean isLast, boolean local, int confidence) {
        this.setPayloadType(2);
        this.text = text;
        this.isLast = isLast;
        this.local = local;
        this.confidence = confidence;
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
        return "TextPayload{"
                + "text='" + text + '\''
                + ", isLast=" + isLast
                + ", local=" + local
                + ", confidence=" + confidence + '}';
    }
}
