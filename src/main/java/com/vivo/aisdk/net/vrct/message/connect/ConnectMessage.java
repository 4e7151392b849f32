/*
 * A connect message built from a fixed header plus a connect-specific variable header and payload.
 * The two ByteBuf getters delegate to those parts, and the covariant getters cast the base-class
 * values back to the connect types.
 */
package com.vivo.aisdk.net.vrct.message.connect;

import com.vivo.aisdk.net.vrct.message.FixedHeader;
import com.vivo.aisdk.net.vrct.message.Message;

import io.netty.buffer.ByteBuf;

public class ConnectMessage extends Message {

    public ConnectMessage(FixedHeader fixedHeader,
                          ConnectVariableHeader variableHeader, ConnectPayload payload) {
        super(fixedHeader, variableHeader, payload);
    }

    @Override
    public ByteBuf getPayloadByteBuf() {
        return getPayload().getPayloadByteBuf();
    }

    @Override
    public ByteBuf getVariableByteBuf() {
        return getVariableHeader().getVariableByteBuf();
    }

    @Override
    public ConnectPayload getPayload() {
        // The cast matches the ConnectPayload type that the constructor accepts.
        return (ConnectPayload) super.getPayload();
    }

    @Override
    public ConnectVariableHeader getVariableHeader() {
        return (ConnectVariableHeader) super.getVariableHeader();
    }


}
