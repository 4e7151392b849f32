/*
 * Declares a WebSocket client whose optional open, message and failure callbacks each receive a
 * String.
 */
package com.vivo.ai.gpt.kit.websocket

interface WebSocketHandler {
    fun connect(params: String = "")

    fun setWebSocketListener(
        onOpen: ((String) -> Unit)? = null,
        onMessage: ((String) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null,
    )

    fun sendMessage(message: String)

    fun disconnect()

    fun isAvailable(): Boolean

    fun cancel()

    fun resetConnect()
}
