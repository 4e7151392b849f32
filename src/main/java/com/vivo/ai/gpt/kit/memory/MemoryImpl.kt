/*
 * Implements memory and media-index calls by sending requests through a task client. Both init
 * overloads store the client and set mIsInit; the second also reports success to the listener. The
 * suspend methods go through syncSendRequest, which turns the callback into a suspension and
 * resumes with the response on failure as well as success, so each caller checks code 200 itself.
 * postMemory yields a Boolean and the index methods a parsed MmIndex list, or an empty list on
 * other codes. sendMemoryRequest bypasses the suspension and hands the callback straight to the
 * client.
 */
package com.vivo.ai.gpt.kit.memory

import com.google.gson.reflect.TypeToken
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MediaGetParams
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Each call builds its own TaskRequest and sets op and body on it before
 * sending.
 */
class MemoryImpl : IMemory {

    /**
     * Null until init; syncSendRequest then fails at once with IllegalStateException, while
     * sendMemoryRequest sends nothing.
     */
    private var taskClient: ITaskClient? = null

    private var mIsInit = false

    override fun init(taskClient: ITaskClient) {
        KitLogUtils.d(TAG, "init")
        this.taskClient = taskClient
        mIsInit = true
    }

    override fun init(paramsMap: HashMap<String, String>, taskClient: ITaskClient, listener: InitListener?) {
        KitLogUtils.d(TAG, "init")
        this.taskClient = taskClient
        mIsInit = true
        listener?.onSuccess()
    }

    private suspend fun syncSendRequest(request: TaskRequest): TaskResponse {
        return suspendCoroutine { continuation ->
            if (taskClient == null) {
                continuation.resumeWithException(IllegalStateException("MemoryImpl is not initialized"))
                return@suspendCoroutine
            }
            // The send runs in a GlobalScope coroutine, outside the caller's scope.
            GlobalScope.launch {
                taskClient?.send(request, object : ITaskClientCallback {
                    // Failure resumes normally with the response instead of throwing, so callers
                    // see it only through response.code.
                    override fun onFail(errorMessage: String, taskResponse: TaskResponse) {
                        continuation.resume(taskResponse)
                    }

                    override fun onSuccess(taskResponse: TaskResponse) {
                        continuation.resume(taskResponse)
                    }
                })
            }
        }
    }

    // 持久化记忆
    override suspend fun postMemory(conversationHistoryList: List<ChatHistory>): Any {
        KitLogUtils.d(TAG, "postMemory $conversationHistoryList")
        val taskRequest = newTaskRequest()
        taskRequest.setOp("memory/post_memory")
        taskRequest.setBody(GsonUtils.toJson(conversationHistoryList))
        val response = syncSendRequest(taskRequest)
        KitLogUtils.d(TAG, "response $response")
        // Gives true for 200 and false otherwise; e.g. a 500 response yields false.
        if (response.code == CODE_SUCCESS) {
            return response.code == CODE_SUCCESS
        } else {
            return false
        }
    }

    // 创建索引
    override suspend fun createMmIndex(mmIndexList: List<MmIndex>): Any {
        KitLogUtils.d(TAG, "createMmIndex $mmIndexList")
        val taskRequest = newTaskRequest()
        taskRequest.setOp("media/create_index")
        taskRequest.setBody(GsonUtils.toJson(mmIndexList))
        KitLogUtils.d(TAG, "syncSendRequest")
        val response = syncSendRequest(taskRequest)
        KitLogUtils.d(TAG, "response $response")
        if (response.code == CODE_SUCCESS) {
            // The body is parsed as a JSON array of MmIndex; other codes return an empty list
            // typed as String?, so element type cannot be inferred from the Any result.
            val data: List<MmIndex> =
                GsonUtils.fromJson(response.body, object : TypeToken<List<MmIndex>>() {}.type)
            KitLogUtils.d(TAG, "createMmIndex res $data")
            return data
        } else {
            return listOf<String?>()
        }
    }

    // 获取多模态索引
    override suspend fun getMmIndex(refIds: List<String?>): Any {
        KitLogUtils.d(TAG, "getMmIndex  $refIds")
        val taskRequest = newTaskRequest()
        taskRequest.setOp("media/get_index")
        // The ids are wrapped in a MediaGetParams object rather than sent as a bare array.
        val params = MediaGetParams()
        params.setIds(refIds)
        taskRequest.setBody(GsonUtils.toJson(params))
        val response = syncSendRequest(taskRequest)
        if (response.code == CODE_SUCCESS) {
            val data: List<MmIndex> =
                GsonUtils.fromJson(response.body, object : TypeToken<List<MmIndex>>() {}.type)
            KitLogUtils.d(TAG, "getMmIndex res $data")
            return data
        } else {
            return listOf<String?>()
        }
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    private fun newTaskRequest(): TaskRequest {
        // Every request carries the kit protocol version read from the kit context as a header and
        // targets "Context".
        val request = TaskRequest.Builder()
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
            )
            .to("Context")
            .build()
        // The sender is the host app's package name.
        request.setFrom(KitContext.context.packageName)
        return request
    }

    // 发送 taskRequest
    override fun sendMemoryRequest(op: String, body: String?, callback: ITaskClientCallback) {
        KitLogUtils.d(TAG, "sendMemoryRequest  $op, $body")
        val taskRequest = newTaskRequest()
        taskRequest.setOp(op)
        taskRequest.setBody(body)
        // Does nothing before init, and the callback then never fires.
        taskClient?.send(taskRequest, callback)
    }

    companion object {
        private const val TAG = "MemoryKit"
        /**
         * The only code treated as success; any other value, including other 2xx codes, counts as
         * failure.
         */
        private const val CODE_SUCCESS = 200
    }
}
