package com.vivo.voiceassistant.broker.vrct.message.connect;

import com.vivo.voiceassistant.broker.utils.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 *  Variable length header to the {@link ConnectMessage}.
 */
public class ConnectVariableHeader {
    private static final String TAG = "ConnectVariableHeader";
    /**
     * Written as flag 0x02 in the connection flags byte when set.
     */
    private boolean cleanSession;
    /**
     * Keep-alive time sent to the server.
     */
    private int keepAliveTime;

    public ConnectVariableHeader(boolean cleanSession, int keepAliveTime) {
        this.cleanSession = cleanSession;
        this.keepAliveTime = keepAliveTime;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public ByteBuf getVariableByteBuf() {
        // Exactly 10 bytes: 2-byte name length, the 4-byte name, the level byte, the flags byte
        // and a 2-byte keep-alive.
        ByteBuf variableHeaderByteBuf = Unpooled.buffer(10);
        // protocol name length   +
        // Mqtt -> 4D 51 54 54  V -> 56 R -> 52 C -> 43 T -> 54
        variableHeaderByteBuf.writeByte(0x00);
        // Must equal the number of name bytes written next.
        variableHeaderByteBuf.writeByte(0x04);
        variableHeaderByteBuf.writeByte('V');
        variableHeaderByteBuf.writeByte('R');
        variableHeaderByteBuf.writeByte('C');
        variableHeaderByteBuf.writeByte('T');
        // protocol level(version)
        variableHeaderByteBuf.writeByte(0x01);
        // Only bit 0x02 is ever set; all other flag bits stay zero.
        byte flag = this.cleanSession ? (byte) 0x02 : (byte) 0x00;
        // connection flags(clean session)
        variableHeaderByteBuf.writeByte(flag);
        // 写入保持连接的时间
        if(LogUtil.isPrivateLog()) {
            LogUtil.d(TAG,"保持连接的时间: " + keepAliveTime);
        }
        // Big-endian, low 16 bits only: 60 becomes 0x00 0x3C, and 65536 would become 0x00 0x00.
        variableHeaderByteBuf.writeShort(keepAliveTime);
        return variableHeaderByteBuf;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }
}
