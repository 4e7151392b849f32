package com.vivo.voiceassistant.broker.vrct;

import com.vivo.voiceassistant.broker.vrct.message.IProtocol;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;

/**
 * VRCT 接口
 */
public interface IVRCT {
    /**
     * 重新请求server 建立连接
     */
    void forceReConnect();

    /**
     * 是否正处于连接中
     */
    boolean isConnecting();

    /**
     * 分发指令
     */
    void dispatchDirective(DirectPayload data);

    /**
     * 分发NLU结果
     */
    void dispatchNLU(NLUDirectPayload data);

    /**
     * 发送消息给server
     */
    void sendTo(Message msg);

    /**
     * payload的回调
     */
    void dispatchProtocolPayload(IProtocol data);

}
