/*
 * Remembers the last server message and its idx, and rebuilds commands from them: a session-cache
 * request from the next idx, and a stop request. Feed every incoming message to onMessageReceived
 * so these commands carry its latest fields. checkTaskRunning combines idx with the protocol
 * version, and a 30-second timer can be started and cancelled.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WebSocketInterceptorOpt {
    private var idx = 0

    /**
     * Starts as "{}" so the command builders can parse it before any message arrives.
     */
    private var lastOptMessage = "{}"

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Throws(JSONException::class)
    fun onMessageReceived(message: String){
        // Parsing happens before any field is assigned, so malformed input throws and leaves the
        // previous state as it was. A missing idx reads as 0.
        val jsonObject = JSONObject(message)
        lastOptMessage = message
        idx = jsonObject.optInt("idx")
        val multiTaskEnd = jsonObject.optBoolean("multi_task_end")
        if (multiTaskEnd) {
            idx = 0
        }
    }

    fun createReconnectMessage(): String {
        val newJsonObject = JSONObject(lastOptMessage)
        newJsonObject.remove("data")
        newJsonObject.remove("idx")

        val dataJsonObject = JSONObject()
        // Asks for the entry after the last one seen, so idx 3 gives data.idx 4. After clear it
        // asks for 1.
        dataJsonObject.put("idx", idx + 1)
        dataJsonObject.put("text", "")
        newJsonObject.put("data", dataJsonObject)
        newJsonObject.put("main_type", "cmd")
        newJsonObject.put("subs_type", "get_session_cache")
        newJsonObject.put("request_id", UUID.randomUUID().toString())
        return newJsonObject.toString()
    }

    @Throws(JSONException::class)
    fun createStopMessage(): String {
        val newJsonObject = JSONObject(lastOptMessage)
        newJsonObject.remove("data")
        newJsonObject.remove("idx")
        newJsonObject.put("main_type", "cmd")
        newJsonObject.put("subs_type", "stop")
        newJsonObject.put("request_id", UUID.randomUUID().toString())
        return newJsonObject.toString()
    }

    fun clear() {
        idx = 0
        lastOptMessage = "{}"
    }

    fun checkTaskRunning(): Boolean {
        val protocolVersion = KitConfig.initParams["protocolVersion"] as String?
        val protocolVersionInt = protocolVersion?.toIntOrNull()
        // Needs a whole-number version of at least 412: "412" passes, while "4.12" or a missing
        // value fails.
        val isOneToMany = protocolVersion != null && (protocolVersionInt != null && protocolVersionInt >= 412)
        val runningTask = idx >= 1 && isOneToMany
        KitLogUtils.d("OkWebSocket", "taskRunning:$runningTask")
        return runningTask
    }

    fun startCountDown(onCallBack: () -> Unit) {
        // Each call adds an independent timer, and its callback runs on an IO thread, not the
        // caller's.
        scope.launch {
            KitLogUtils.d("OkWebSocket", "startCountDown")
            delay(30 * 1000)
            onCallBack.invoke()
        }
    }
    fun stopCountDown() {
        KitLogUtils.d("OkWebSocket", "stopCountDown")
        // This cancels every pending timer, while the scope stays active so a later startCountDown
        // on this instance still runs.
        scope.coroutineContext.cancelChildren()
    }
}
