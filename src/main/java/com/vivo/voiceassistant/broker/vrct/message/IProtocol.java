package com.vivo.voiceassistant.broker.vrct.message;

/**
 * A protocol interface that defines some common behavior among the vrct message.
 */
public interface IProtocol {
    /**
     * Abstract method for get protocol message indicating unique message id.
     *
     * @return Unique message id of current {@link IProtocol}
     */
    String getProtocolMessageID();
}
