/*
 * Routes local chat requests to the on-device text summary service of the AI SDK and relays its
 * callbacks to the registered chat listener. init stores the shared kit params and builds the SDK
 * manager only when getInstance yields none. handleSendChat accepts only "@local/cmd" requests
 * with subtype "intention" whose data names "text_summary" as first intention. The running client
 * is held in lastClient so handleCancelChat can cancel it, and every callback clears it again.
 * registerListener must be called before sending, or results are dropped.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.aisdk.AISdkManager
import com.vivo.aisdk.aigc.local.AigcLocalFrame
import com.vivo.aisdk.aigc.local.TextSummaryClient
import com.vivo.aisdk.aigc.local.api.LocalAigcCallback
import com.vivo.aisdk.aigc.local.internal.ResponseResult

class AISEngine : ILMEngine {
    companion object {
        const val TAG = "AISEngine"
    }

    private var chatListener: IChatListener? = null
    /**
     * Client of the summary in flight; null when none runs, so a cancel then does nothing.
     */
    private var lastClient: TextSummaryClient? = null

    /**
     * Replaced wholesale by init; only the "openId" entry is read.
     */
    private var sharedKitParams: HashMap<String, String> = hashMapOf()

    override fun handleActiveStateOperation(local: BaseIntentionRequestLocal?, flag: Boolean): Boolean {
        return false
    }

    override fun handleCancelChat(requestId: String) {
        lastClient?.cancel()
    }

    override fun handleSendChat(gptParams: GptParams): Boolean {
        // Any other type or subtype returns false, telling the caller this engine did not take the
        // request.
        if (gptParams.main_type == "@local/cmd" && gptParams.subs_type == "intention") {
            return trySendWithIntention(gptParams)
        }
        return false
    }

    override fun init(sharedKitParams: HashMap<String, String>, listener: InitListener?): ILMEngine {
        this.sharedKitParams = sharedKitParams
        var manager: AISdkManager? = null
        // getInstance may throw before the SDK is built; the exception is swallowed and treated
        // the same as a null manager.
        try {
            manager = AISdkManager.getInstance()
        } catch (e: Exception) {

        }

        if (manager == null) {
            AISdkManager
                .Builder()
                .context(KitContext.context)
                .init()
        }
        return this
    }

    /**
     * Reports true even before init has run.
     */
    override fun isInit(): Boolean {
        return true
    }

    override fun registerListener(chatListener: IChatListener) {
        this.chatListener = chatListener
    }

    override fun release() {
    }

    override fun unregisterListener() {
        this.chatListener = null

    }

    private fun trySendWithIntention(gptParams: GptParams): Boolean {
        // Data that is not a Map becomes null here, so the when below falls through to false.
        val mMap = gptParams.data as? Map<String, Any?>
        return when (mMap?.get("first_intention")) {
            "text_summary" -> {
                val client = AigcLocalFrame.getInstance().createTextSummaryClient(object :
                    LocalAigcCallback {
                    override fun onResult(result: ResponseResult?) {
                        LogUtils.i(TAG, "onResult result: $result")
                        lastClient = null
                        // A null result or null data is sent as an empty string.
                        chatListener?.onChatResult(result?.data ?: "")
                    }

                    override fun onError(code: Int, msg: String?, result: ResponseResult?) {
                        LogUtils.i(TAG, "onError code: $code, msg: $msg, result: $result")
                        lastClient = null
                        // Error and end both unbind the service, while a plain result leaves it
                        // bound.
                        AigcLocalFrame.getInstance().unbindService()
                        chatListener?.onChatError(code, gptParams.request_id, msg ?: "")
                    }

                    override fun onEnd(result: ResponseResult?) {
                        LogUtils.i(TAG, "onEnd result: $result")
                        lastClient = null
                        AigcLocalFrame.getInstance().unbindService()
                    }
                })
                // Stored right after creation so handleCancelChat can reach it until a callback
                // clears it.
                lastClient = client
                val openId = sharedKitParams["openId"] ?: ""
                // The openId is wrapped in a small JSON object, e.g. openId "u1" gives
                // {"openId":"u1"}; a missing key gives an empty value.
                client?.textSummary(mMap?.get("text") as String, "{\"openId\":\"$openId\"}", 3*60*1000)
                true
            }
            else -> false
        }
    }
}
