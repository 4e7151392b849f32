/*
 * Base payload that only carries an integer kind tag; each shown subclass sets its own TYPE_
 * constant in its constructors so holders of a VivoPayload can tell the kinds apart.
 */
package com.vivo.voiceassistant.broker.payload;

public class VivoPayload {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SPEAK = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_VERTICALS = 3;
    public static final int TYPE_WAKE_UP = 4;
    public static final int TYPE_POINT = 5;

    /**
     * Stays TYPE_DEFAULT (0) unless set; setPayloadType accepts any int, not only the constants
     * above.
     */
    private int mPayloadType = TYPE_DEFAULT;

    public int getPayloadType() {
        return mPayloadType;
    }

    public void setPayloadType(int payloadType) {
        this.mPayloadType = payloadType;
    }

    @Override
    public String toString() {
        return "VivoPayload{" +
                "mPayloadType=" + mPayloadType +
                '}';
    }
}
