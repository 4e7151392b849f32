/*
 * Contract for a local language model engine driven by the kit. Callers init it with shared
 * params, register a listener that receives results, then hand chats to handleSendChat, which
 * returns whether this engine took them. handleCancelChat and release end work.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams

interface ILMEngine {
    /**
     * 处理主动态数据推送
     */
    fun handleActiveStateOperation(local: BaseIntentionRequestLocal?, isHit: Boolean): Boolean
    /**
     * 取消本地化对话
     * requestId = params.request_id
     */
    fun handleCancelChat(requestId: String)

    /**
     * 发送对话，返回是否已处理
     */
    fun handleSendChat(params: GptParams): Boolean
    /**
     * 初始化方法
     */
    fun init(sharedKitParams: HashMap<String, String>, listener: InitListener?): ILMEngine

    /**
     * 初始化状态
     */
    fun isInit(): Boolean
    /**
     * 观察者，负责回调给kit最终的结果
     */

    fun registerListener(chatListener: IChatListener)
    /**
     * 释放当前资源
     */
    fun release()

    /**
     * The default body is empty, so engines that need no reconfiguration need not override it.
     */
    fun resetConfig(map: HashMap<String, String>) {

    }

    fun unregisterListener()
}
