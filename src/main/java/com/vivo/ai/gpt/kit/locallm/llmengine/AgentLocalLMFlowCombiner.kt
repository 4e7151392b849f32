/*
 * Passes streamed local agent results to the chat listener and signals the end of a stream.
 * processInput forwards each chunk unchanged, then parseIsLast checks the chunk's is_last flag to
 * decide whether to call onEnd. stopInputProcessing clears the shared stringBuilder.
 * setChatListener must be called before input arrives, or chunks are dropped.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.flow.IChatFlowSplice
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 本地agentLm流拼接消息体处理类
 */
class AgentLocalLMFlowCombiner : IChatFlowSplice {

    /**
     * Collects every non-empty list passed to addFlowSubTypes; duplicates are kept.
     */
    private val subTypes = ArrayList<String>()

    private var chatListener: IChatListener? = null

    // 初始化StringBuilder
    private val stringBuilder = StringBuilder()

    /**
     * 拿到is_last
     */
    private fun parseIsLast(result: String): Boolean {
        try {
            // A missing key gives false; text that is not a JSON object throws, is logged and also
            // yields false.
            return JSONObject(result).optBoolean("is_last")
        } catch (e: JSONException) {
            KitLogUtils.e("AgentLocalLMFlowCombiner", "parseIsLast error is ", e)
        }
        return false
    }

    private fun processFlowData(result: String) {
        //拿到is_last
        val originData = JSONObject(result)
        val jIsLast = originData.optBoolean("is_last")
        val jData = originData.optJSONObject("data")
        val text = jData.optString("text")
        val code = jData.optInt("code")
        //拼接文本并塞入原始数据中
        val returnData = JSONObject(result)
        val finalData = returnData.optJSONObject("data")
        stringBuilder.append(text)
        finalData.put("text", stringBuilder.toString())
        returnData.put("data", finalData)
        returnData.put("code", code)
        val finalResult = returnData
        chatListener?.onChatResult(finalResult.toString())
        if (jIsLast) {
            stringBuilder.clear()
            chatListener?.onEnd()
        }
    }

    override fun addFlowSubTypes(subs_types: ArrayList<String>) {
        if (subs_types.isNotEmpty()) {
            subTypes.addAll(subs_types)
        }
    }

    override fun processInput(result: String) {
        // Forwarded before the is_last check so the final chunk reaches the listener before onEnd.
        chatListener?.onChatResult(result)
        if (parseIsLast(result)) {
            chatListener?.onEnd()
        }
    }

    fun setChatListener(listener: IChatListener) {
        chatListener = listener
    }

    override fun stopInputProcessing() {
        stringBuilder.clear()
    }

}
