/*
 * Netty inbound handler that turns decoded protocol messages into calls on the VRCTClient it was
 * built with. channelRead switches on the fixed header's message type and casts the variable
 * header and payload to the types that case expects, so the decoder earlier in the pipeline must
 * emit Message objects whose payload matches the type number. Idle events drive the heartbeat:
 * each writer-idle event sends a ping until the client's ping count reaches 3, and then the
 * handler disconnects instead. A lost connection is passed on through the pipeline first and then
 * reported to the client with its channel.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.VRCTClient;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckPayload;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http2.Http2Exception;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 在此类处理协议内容
 */
public class VRCTProcess extends ChannelInboundHandlerAdapter {
    private static final String TAG = "VRCTProcess";
    /**
     * Receives every callback from this handler. It is set once in the constructor and never
     * checked for null, so it must not be null.
     */
    private VRCTClient client;

    public VRCTProcess(VRCTClient client){
        this.client = client;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Passes the event on to later handlers before telling the client which channel went down.
        super.channelInactive(ctx);
        LogUtil.i(TAG, "服务器中断了连接 channel: " + ctx.channel());
        this.client.channelInactive(ctx.channel());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        LogUtil.d(TAG, "VRCTProcess channelRead start " + msg);
        if (msg == null) {
            LogUtil.e(TAG, "VRCTProcess channelRead msg is null!!!");
            return;
        }

        // The cast assumes the decoder emits only Message objects. Any other object throws
        // ClassCastException here, and a message without a fixed header throws
        // NullPointerException on the next lines.
        Message message = (Message) msg;
        FixedHeader fixedHeader = message.getFixedHeader();
        Object variableHeader = message.getVariableHeader();
        Object payload = message.getPayload();

        int messageType = fixedHeader.getMessageType();
        switch (messageType) {
            case 2:
                if (LogUtil.isPrivateLog()) {
                    LogUtil.i(TAG, "ConnAckVariableHeader: " + variableHeader + " ConnAckPayload: " + payload);
                }
                // Type 2 is the only case that also hands the channel to the client, along with
                // the ConnAck header and payload.
                this.client.handleConnAck((ConnAckVariableHeader)variableHeader, (ConnAckPayload)payload, ctx.channel());
                break;
            case 4:
                LogUtil.i(TAG, "received pong");
                this.client.receivedPong();
                break;
            case 12:
                LogUtil.i(TAG, "RequestAckPayload: " + payload);
                this.client.handleRequestACK((RequestAckPayload) payload);
                break;
            case 11:
                LogUtil.i(TAG, "DirectPayload: " + payload);
                // Both directive types, 11 and 7, call receivedMsg before dispatch, so the receipt
                // is recorded even if dispatch then throws.
                this.client.receivedMsg();
                this.client.dispatchProtocolPayload((DirectPayload)payload);
                break;
            case 7:
                LogUtil.i(TAG, "NLUDirectPayload: " + payload);
                this.client.receivedMsg();
                this.client.dispatchProtocolPayload((NLUDirectPayload)payload);
                break;
            case 0:
                LogUtil.i(TAG, "解码异常出现BadMessage，需要断开连接");
                // Type 0 marks a message the decoder could not parse, and the connection is
                // dropped instead of reading on.
                this.client.disConnect();
                break;
            default:
                // Netty catches this exception and delivers it to exceptionCaught.
                throw new Exception("未知的消息类型，解码异常");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        // Forwards the exception down the pipeline and then logs it. The channel is not closed
        // here.
        super.exceptionCaught(ctx, e);
        LogUtil.e(TAG, "exceptionCaught", e);
    }

    /**
     * 自定义心跳处理
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            LogUtil.d(TAG, "state: " + e.state());
            switch (e.state()) {
                case WRITER_IDLE:
                    // When getPingCount returns 3 or more, the handler disconnects instead of
                    // sending another ping.
                    if (this.client.getPingCount() >= 3) {
                        LogUtil.d(TAG, "心跳最大次数已到，需要断开连接");
                        this.client.disConnect();
                        break;
                    }
                    // Builds a ping with no variable header and no payload. Reader-idle and
                    // all-idle events fall through to the default case and do nothing.
                    this.client.send(VRCTMessageFactory.newMessage(FixedHeader.getPingFixedHeader(), null ,null, 1));
                    break;
                default:
                    break;
            }
        }
    }
}
