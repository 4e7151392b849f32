/*
 * Receives decoded Message objects and routes them to the VRCTClient by message type.
 * Connect-acks, NLU and plain directives, pongs and request-acks each go to a matching client
 * method, and a type 0 message leads to a disconnect. It also tells the client when the channel
 * closes. On each writer-idle event from the pipeline's IdleStateHandler, it either sends a ping
 * or disconnects once the client's ping count reaches 3. An unknown type throws, and Netty routes
 * the exception to exceptionCaught.
 */
package com.vivo.aisdk.net.vrct.netty;

import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.vrct.VRCTClient;
import com.vivo.aisdk.net.vrct.message.FixedHeader;
import com.vivo.aisdk.net.vrct.message.Message;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckPayload;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.aisdk.net.vrct.message.directive.DirectPayload;
import com.vivo.aisdk.net.vrct.message.nlu.NLUDirectPayload;
import com.vivo.aisdk.net.vrct.message.requestack.RequestAckPayload;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

public class VRCTProcess extends ChannelInboundHandlerAdapter {

    private static final String TAG = "VRCTProcess";

    private VRCTClient client;

    public VRCTProcess(VRCTClient client) {
        this.client = client;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // super forwards the event to later handlers before the client is told.
        super.channelInactive(ctx);
        LogUtil.i(TAG, "服务器中断了连接 channel: " + ctx.channel());
        client.channelInactive(ctx.channel());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        LogUtil.d(TAG, "VRCTProcess channelRead start " + msg);
        // A null is logged and dropped, so it never reaches the type switch.
        if (msg == null) {
            LogUtil.e(TAG, "VRCTProcess channelRead msg is null!!!");
            return;
        }
        // The cast expects only decoder output here; any other object would throw
        // ClassCastException into exceptionCaught.
        Message message = (Message) msg;

        FixedHeader fixedHeader = message.getFixedHeader();
        Object variableHeader = message.getVariableHeader();
        Object payload = message.getPayload();

        switch (fixedHeader.getMessageType()) {
            case 2: // CONNACK
                if (LogUtil.isPrivateLog()) {
                    LogUtil.i(TAG, "ConnAckVariableHeader: " + variableHeader + " ConnAckPayload: " + payload);
                }
                // The casts match what VRCTDecoder produces for type 2: a ConnAckVariableHeader
                // and a ConnAckPayload.
                client.handleConnAck((ConnAckVariableHeader) variableHeader, (ConnAckPayload) payload, ctx.channel());
                break;
            case 7: // NLU指令
                LogUtil.i(TAG, "NLUDirectPayload: " + payload);
                // Only the two directive types call receivedMsg before dispatch; acks and pongs do
                // not.
                client.receivedMsg();
                client.dispatchProtocolPayload((NLUDirectPayload) payload);
                break;
            case 11: // 指令
                LogUtil.i(TAG, "DirectPayload: " + payload);
                client.receivedMsg();
                client.dispatchProtocolPayload((DirectPayload) payload);
                break;
            case 0: // 非法消息
                LogUtil.i(TAG, "解码异常出现BadMessage，需要断开连接");
                // After a decode failure, the decoder drops all further input on this channel, so
                // the connection is closed here.
                client.disConnect();
                break;
            case 4: // PINGRESP
                LogUtil.i(TAG, "received pong");
                client.receivedPong();
                break;
            case 12: // REQUESTACK
                LogUtil.i(TAG, "RequestAckPayload: " + payload);
                client.handleRequestACK((RequestAckPayload) payload);
                break;
            default:
                // Netty passes this exception to exceptionCaught.
                throw new Exception("未知的消息类型，解码异常");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // 出现异常会到这里
        super.exceptionCaught(ctx, cause);
        // super forwards the cause to the next handler before it is logged here.
        LogUtil.e(TAG, "exceptionCaught", cause);
    }

    /**
     * 空闲状态监听
     *
     * @param ctx 上下文
     * @param evt 事件状态对象
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            LogUtil.d(TAG, "state: " + e.state());
            switch (e.state()) {
                case WRITER_IDLE:
                    // The limit is checked before sending, so with a count of 3 or more no further
                    // ping goes out; this handler only reads the count and never changes it.
                    if (client.getPingCount() >= 3) {
                        LogUtil.d(TAG, "心跳最大次数已到，需要断开连接");
                        client.disConnect();
                        return;
                    }
                    // 提醒发送心跳消息
                    Message message = VRCTMessageFactory.newMessage(FixedHeader.getPingFixedHeader(), null, null, 1);
                    client.send(message);
                    break;
                default:
                    break;
            }
        }
    }
}
