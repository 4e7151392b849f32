/*
 * Contract of the memory kit: suspend calls persist chat history and create or fetch multimodal
 * indexes, and sendMemoryRequest sends any op with a callback. Results are typed Any, so callers
 * must know each implementation's return shape. init(client) supplies the task client for every
 * request.
 */
package com.vivo.ai.gpt.kit.memory

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

interface IMemory : IKitInit {
    /**
     * 持久化记忆，post_memory
     */
    suspend fun postMemory(historyList: List<ChatHistory>): Any

    /**
     * 创建索引 create_index
     */
    suspend fun createMmIndex(mmIndexList: List<MmIndex>): Any

    /**
     * 批量获取多模态信息 get_index
     */
    suspend fun getMmIndex(ids: List<String?>): Any

    /**
     * api 基础方法 可以直接调用 op 为 api , body 为参数
     */
    fun sendMemoryRequest(op: String, body: String?, callback: ITaskClientCallback)

    /**
     * 初始化方法
     */
    fun init(client: ITaskClient)
}
