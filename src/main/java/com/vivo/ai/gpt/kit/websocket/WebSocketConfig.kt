/*
 * Builds the address and signed headers used to open the sync WebSocket. createWebSocketUrl joins
 * the HttpApi base address, a fixed path and a query of client and device fields. heads signs the
 * same fields, held in a map, with the app id and key, and turns the helper's output into OkHttp
 * headers. Call both with the same systemTime so the signed values equal those in the query.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import com.vivo.ai.gpt.kit.sse.auth.AuthSigHelper
import okhttp3.Headers
import sysprops.CrossDayDragEvent
import app.sysprops.SystemPropertyReader

internal object WebSocketConfig {
    private const val HTTP_METHOD_POST_NAME = "POST"
    private const val HTTP_METHOD_GET_NAME = "GET"

    // Applies the block to this url and returns the same instance.
    private fun WebSocketUrl.build(block: WebSocketUrl.() -> Unit): WebSocketUrl {
        block()
        return this
    }

    /**
     * Missing appId, openId, businessName or protocolVersion entries become empty strings. The
     * keys and values mirror wsMap one for one, so a field added to only one of them makes the
     * query and the signed set differ.
     */
    private fun wsParams(systemTime: String): String =
        WebSocketUrl().build {
            setQueryParam("appid", (KitConfig.initParams["appId"] as String?) ?: "")
            setQueryParam("openid", (KitConfig.initParams["openId"] as String?) ?: "")
            setQueryParam("system_version", HttpConfig.systemVersion)
            setQueryParam("business_name", (KitConfig.initParams["businessName"] as String?) ?: "")
            setQueryParam("system_time", systemTime)
            setQueryParam("model", HttpConfig.model)
            setQueryParam("product", HttpConfig.product)
            setQueryParam("client_version", HttpConfig.businessVersion)
            setQueryParam("agent_version", HttpConfig.gptAgentVersion)
            setQueryParam("net_type", HttpConfig.netType)
            setQueryParam("vaid", CrossDayDragEvent.getVaid())
            setQueryParam("rom_ver", HttpConfig.romVersion)
            setQueryParam(
                "protocol_version",
                (KitConfig.initParams["protocolVersion"] as String?) ?: ""
            )
        }.params

    private fun wsMethod() = "/smartjovi/ws/sync"

    /**
     * Holds the same fields as wsParams, but as key-value pairs, because the signature helper
     * takes a map rather than a query string.
     */
    private fun wsMap(systemTime: String): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("appid", (KitConfig.initParams["appId"] as String?) ?: "")
            put("openid", (KitConfig.initParams["openId"] as String?) ?: "")
            put("system_version", HttpConfig.systemVersion)
            put("business_name", (KitConfig.initParams["businessName"] as String?) ?: "")
            put("system_time", systemTime)
            put("model", HttpConfig.model)
            put("product", HttpConfig.product)
            put("client_version", HttpConfig.businessVersion)
            put("agent_version", HttpConfig.gptAgentVersion)
            put("net_type", HttpConfig.netType)
            put("vaid", CrossDayDragEvent.getVaid())
            put("rom_ver", HttpConfig.romVersion)
            put(
                "protocol_version",
                (KitConfig.initParams["protocolVersion"] as String?) ?: ""
            )
        }
    }

    /**
     * Read once, when the object is first used, so a later change to the property is not seen by
     * this process.
     */
    val testParams = SystemPropertyReader.getPropertyOrDefault(
        "sys.copilot_params",
        ""
    )

    /**
     * A non-empty testParams is appended raw after an ampersand, so "a=1" makes the URL end in
     * "&a=1". These extra pairs are not in the signed map.
     */
    fun createWebSocketUrl(systemTime: String): String =
        if (testParams.isNotEmpty()) {
            "${HttpApi.wsUrl()}${wsMethod()}${wsParams(systemTime)}&$testParams"
        } else {
            "${HttpApi.wsUrl()}${wsMethod()}${wsParams(systemTime)}"
        }

    fun heads(systemTime: String): Headers {
        val builder = Headers.Builder()
        val heads = HashMap<String, String>()
        // Signs a GET over the path and wsMap, and the helper writes its result into heads.
        try {
            AuthSigHelper.getSignature(
                (KitConfig.initParams["appId"] as String?) ?: "",
                (KitConfig.initParams["appKey"] as String?) ?: "",
                HTTP_METHOD_GET_NAME,
                wsMethod(),
                wsMap(systemTime),
                heads
            )
        } catch (e: AuthSigException) {
            // A signing failure is only logged. The headers are then built from whatever heads
            // holds, possibly nothing.
            KitLogUtils.e("WebSocketConfig", "heads AuthSigHelper getSignature error e=$e")
        }
        for ((key, value) in heads) {
            KitLogUtils.d("AuthSigHelper", "key:$key")
            builder.add(key, value)
        }
        return builder.build()
    }
}
