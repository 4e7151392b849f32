/*
 * Mirrors chat traffic to an IPC channel for testing. Each public call launches a coroutine on the
 * IO pool, which goes through invokeIfOpen and then writes a tagged string through
 * IPCInvokerManager. When the test property was not "open" at first use of the object, every call
 * still launches a coroutine but writes nothing.
 */
package com.vivo.ai.gpt.kit.websocket.track

import android.content.Context
import android.util.Log
import app.sysprops.SystemPropertyReader
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.ipc.IPCInvokerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TrackBus : ITrack {

    private const val TAG = "TrackBus"
    // Tracking is only active when the test system property is set to "open"
    private val isOpen = SystemPropertyReader.getProperty("sys.copilot_test") == "open"
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and separate launches give
     * no ordering between calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Errors from getInstance or the lambda are logged here, but KitContext.getContext() runs
     * before the isOpen check and outside the try.
     */
    private fun invokeIfOpen(function: (IPCInvokerManager) -> Unit) {
        val appContext = KitContext.getContext()

        if (isOpen) {
            try {
                function(IPCInvokerManager.getInstance(appContext))
            } catch (e: Throwable) {
                Log.e(TAG, "Error invoking IPC method.", e)
            }
        }
    }

    override fun returnResult(message: String) {
        scope.launch {
            invokeIfOpen { instance ->
                try {
                    // Results and outgoing messages share the chat_send key and are told apart
                    // only by the S: or C: prefix.
                    instance.addString("chat_send", "S:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat result.", e)
                }
            }
        }
    }

    override fun sendMessage(message: String) {
        scope.launch {
            invokeIfOpen { instance ->
                try {
                    instance.addString("chat_send", "C:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    override fun sendUrl(message: String) {
        scope.launch {
            invokeIfOpen { instance ->
                try {
                    instance.putString("chat_url", message)
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat URL.", e)
                }
            }
        }
    }
}
