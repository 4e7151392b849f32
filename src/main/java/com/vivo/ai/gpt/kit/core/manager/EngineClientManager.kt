/*
 * Caches one ITaskClient per GPTEngineType and selects one for callers. getEngineClient prefers
 * ENGINE_AGENT, then ENGINE_LOCAL. Otherwise it builds a RemoteWebsocket TaskClient and caches it
 * as ENGINE_AGENT, so later calls reuse it until it is unregistered or cleared.
 */
package com.vivo.ai.gpt.kit.core.manager

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient

import java.util.HashMap

/**
 * EngineClient管理器
 */
internal object EngineClientManager {
    /**
     * Registering a type that is already present replaces its client.
     */
    private var taskClientCacheMap = HashMap<GPTEngineType, ITaskClient>()
    fun registerEngineClient(engineType: GPTEngineType, taskClient: ITaskClient) {
        taskClientCacheMap[engineType] = taskClient
    }

    fun unregisterEngineClient(engineType: GPTEngineType) {
        taskClientCacheMap.remove(engineType)
    }

    fun clearEngineClient() {
        taskClientCacheMap.clear()
    }

    fun getEngineClient(): ITaskClient? {
        if (taskClientCacheMap.containsKey(GPTEngineType.ENGINE_AGENT)) {
            return taskClientCacheMap[GPTEngineType.ENGINE_AGENT]
        } else if (taskClientCacheMap.isNotEmpty() && taskClientCacheMap.containsKey(GPTEngineType.ENGINE_LOCAL)) {
            return taskClientCacheMap[GPTEngineType.ENGINE_LOCAL]
        } else {
            val type = GPTEngineType.ENGINE_AGENT
            // KitConfig.initParams must hold String values under appId and appKey; otherwise the
            // cast throws and nothing is cached.
            val taskClient = TaskClient.Builder().with(KitContext.context)
                .appId(KitConfig.initParams["appId"] as String)
                .appKey(KitConfig.initParams["appKey"] as String).type(TaskClient.Type.RemoteWebsocket).build()
            taskClientCacheMap[type] = taskClient
            return taskClient
        }
    }
}
