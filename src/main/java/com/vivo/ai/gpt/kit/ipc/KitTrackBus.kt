/*
 * Forwards tracking messages over IPC, but only when the "sys.copilot_test" system property is
 * "open". Each public send method launches a coroutine on a shared IO scope and goes through
 * invokeIfOpen, which gets the IPC manager for the kit context and runs the send block. Each send
 * writes a prefixed string under a channel key, and failures are logged rather than thrown to
 * callers.
 */
package com.vivo.ai.gpt.kit.ipc

import android.util.Log
import app.sysprops.SystemPropertyReader
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object KitTrackBus {
    private const val TAG = "TrackBus"

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later sends still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Tracking is only active when the test system property is set to "open"
    private val isOpen = SystemPropertyReader.getProperty("sys.copilot_test") == "open"

    /**
     * The context is read before the open check, while getting the manager and running the block
     * both happen inside runCatching, so any error is logged here.
     */
    private fun invokeIfOpen(block: (IPCInvokerManager) -> Unit) {
        val context = KitContext.context
        if (isOpen) {
            runCatching {
                val ipcInvokerManager = IPCInvokerManager.Companion.getInstance(context)
                block(ipcInvokerManager)
            }.onFailure { cause ->
                Log.e(TAG, "Error invoking IPC method.", cause)
            }
        }
    }

    fun sendWsMessage(message: String) {
        scope.launch {
            invokeIfOpen { manager ->
                runCatching {
                    // The prefix tells message kinds apart on the shared "chat_send" key: KIT-C
                    // carries raw text, UCS and KIT-I carry JSON.
                    manager.addString("chat_send", "KIT-C:$message")
                }.onFailure { cause ->
                    Log.e(TAG, "Error sending chat message.", cause)
                }
            }
        }
    }

    fun sendUp(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen { manager ->
                runCatching {
                    manager.addString("chat_send", "UCS:${GsonUtils.toJson(upInfo)}")
                }.onFailure { cause ->
                    Log.e(TAG, "Error sending chat message.", cause)
                }
            }
        }
    }

    fun sendSse(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen { manager ->
                runCatching {
                    // Streamed events go to their own "sse_chat" key with an SSE prefix.
                    manager.addString("sse_chat", "SSE:${GsonUtils.toJson(upInfo)}")
                }.onFailure { cause ->
                    Log.e(TAG, "Error sending chat message.", cause)
                }
            }
        }
    }

    fun sendKitInit(message: Map<String, String>) {
        scope.launch {
            invokeIfOpen { manager ->
                runCatching {
                    manager.addString("chat_send", "KIT-I:${GsonUtils.toJson(message)}")
                }.onFailure { cause ->
                    Log.e(TAG, "Error sending chat message.", cause)
                }
            }
        }
    }
}
