/*
 * Reformats streamed model messages, given as JSON strings, and paces their delivery to the
 * outPutFlow callback. processInput reads stream_interval. When it is zero or absent, the message
 * is forwarded at once. Otherwise the message is queued in bufferPool, and if its subs_type is in
 * subTypes its data.text is first split into one queued message per character. A single coroutine
 * on the IO dispatcher drains the queue in order, forwarding one entry and then waiting interTime
 * milliseconds, and ends itself when the queue is empty. stopInputProcessing cancels that
 * coroutine and drops everything still queued.
 */
package com.vivo.ai.gpt.kit.core.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONObject

/**
 * 大模型流式消息输出重组处理类
 *
 * 对数据进行重新组装并通过Flow发送数据
 *
 */
internal class ChatFlowSplice(
    private val outPutFlow: (String, Boolean) -> Unit
) : IChatFlowSplice {


    /**
     * True while a drain coroutine is active; processInput checks it, and the drain loop clears
     * it, under the bufferPool lock.
     */
    private var isRunning = false

    /**
     * Milliseconds waited after each forwarded entry; every message with a positive
     * stream_interval overwrites it, so the latest value applies to later waits.
     */
    private var interTime: Long = 30

    /**
     * Written into gpt_generate of every queued split or final record; it becomes 1 once a
     * non-last message reports gpt_generate 1.
     */
    private var generated = 0

    private var coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Default subs_type values whose text is split per character; addFlowSubTypes appends to it
     * without removing duplicates.
     */
    private val subTypes = arrayListOf("writing", "talk", "web_search", "doc_summary")

    private val bufferPool = ArrayDeque<String>()

    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        if (subTypes.isEmpty()) {
            return
        }
        this.subTypes.addAll(subTypes)
    }

    override fun processInput(result: String) {
        val resJson = JSONObject(result)

        val subsType = resJson.optString("subs_type")
        // 是否需要进行重排
        val interTime = resJson.optLong("stream_interval")

        // optLong gives 0 when stream_interval is missing, so such messages bypass the queue and
        // the pacing.
        if (interTime > 0) {
            this.interTime = interTime
            if (this.subTypes.contains(subsType)) {
                processFlowData(result)
            } else {
                synchronized(bufferPool) {
                    bufferPool.add(result)
                }
            }

            // The drain loop clears isRunning under this same lock. So either the running drain
            // still sees the entry just added, or this check sees false and launches a new drain.
            synchronized(bufferPool) {
                if (!isRunning) {
                    runInputProcessing()
                }
            }
        } else {
            convertStringToGptParams(result)
        }
    }

    private fun convertStringToGptParams(msg: String) {
        val isLast = JSONObject(msg).optBoolean("is_last")
        outPutFlow.invoke(msg, isLast)
    }

    // 非最后一条消息按字符拆分，逐条放入缓冲池
    private fun processFlowData(msg: String) {
        val rootJSONObject = JSONObject(msg)
        val isLast = rootJSONObject.optBoolean("is_last")
        val dataJSONObject = rootJSONObject.optJSONObject("data")
        val newText = dataJSONObject.optString("text")
        val finished = dataJSONObject.optInt("gpt_generate")

        // A second parse gives a separate object to mutate into records, while rootJSONObject
        // keeps the original values read above.
        val jsonObj = JSONObject(msg)
        val tempDataJSONObject = jsonObj.optJSONObject("data")

        // A last message is queued whole, with its text unsplit and gpt_generate replaced by
        // generated.
        if (isLast) {
            synchronized(bufferPool) {
                tempDataJSONObject.put(
                    "gpt_generate",
                    generated
                )
                jsonObj.put("data", tempDataJSONObject)
                val record = jsonObj.toString()
                bufferPool.add(record)
            }
        } else {
            // 逐个字符拆分
            for (ch in newText) {
                tempDataJSONObject.put("text", ch)
                tempDataJSONObject.put(
                    "gpt_generate",
                    generated
                )

                synchronized(bufferPool) {
                    val record = jsonObj.toString()
                    bufferPool.add(record)
                }
            }
            // Updated only after this message's own records were built, so they still carry the
            // previous value.
            if (finished == 1) {
                generated = finished
            }
        }
    }

    /**
     * Must be called with the bufferPool lock held, as processInput does.
     */
    private fun runInputProcessing() {
        isRunning = true
        coroutineScope.launch {
            while (isRunning) {
                val item = synchronized(bufferPool) {
                    if (bufferPool.isEmpty()) {
                        isRunning = false
                        null
                    } else {
                        bufferPool.removeAt(0)
                    }
                } ?: break
                convertStringToGptParams(item)
                delay(interTime)
            }
        }
    }

    /**
     * cancelChildren stops the drain at its delay but keeps the scope usable, so a later
     * processInput can launch a new drain.
     */
    override fun stopInputProcessing() {
        isRunning = false
        coroutineScope.coroutineContext.cancelChildren()
        synchronized(bufferPool) {
            bufferPool.clear()
        }
    }

    companion object {
        const val TAG = "ChatFlowSplice"
        val SUBS_TYPE_RECOMMEND = "recommend"
        val DATA_KEY_SUBS_TYPE = "subs_type"
        val DATA_KEY_REQUEST_ID = "request_id"
        val MULTI_TASK_END = "multi_task_end"
        // 请求唯一标识
        val DATA_KEY_S_ID = "sid"
        // 会话唯一标识
        val DATA_KEY_TRACE_ID = "trace_id"
    }
}
