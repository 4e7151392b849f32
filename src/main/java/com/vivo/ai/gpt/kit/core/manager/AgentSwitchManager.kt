/*
 * Decides whether the agent switch is enabled, using two apps' boolean metadata and the secure
 * setting setupwizard_gptagent_status, and reports changes to one registered IAgentSwitchObserver.
 * observeAgentSwitch registers the shared ContentObserver proxy on that setting only when no
 * observer is held; later calls just replace the observer. On each change the proxy runs on the
 * main looper, recomputes the state from the cached context and passes it on. unobserveAgentSwitch
 * unregisters the proxy and drops the observer.
 */
package com.vivo.ai.gpt.kit.core.manager

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.IAgentSwitchObserver

import metadata.AppMetaDataUtils

internal object AgentSwitchManager {

    const val TAG = "AgentSwitchManager"

    /**
     * Set only on a first registration and not cleared by unobserveAgentSwitch.
     */
    private var cachedAppContext: Context? = null

    private var agentSwitchObserver: IAgentSwitchObserver? = null
    private val agentSwitchObserverProxy = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            if (cachedAppContext == null) {
                KitLogUtils.e(TAG, "agentSwitchEnable changed, however cachedAppContext is null")
                return
            }
            val agentSwitchEnable = isAgentSwitchEnable(cachedAppContext!!)
            KitLogUtils.i(TAG, "agentSwitchEnable changed, $agentSwitchEnable")
            agentSwitchObserver?.onChange(agentSwitchEnable)
        }
    }

    fun isAgentSwitchEnable(appContext: Context): Boolean {
        if (appContext.applicationContext == null) {
            return false
        }

        val gptAgentAvailable =
            AppMetaDataUtils.getBooleanMetaData(appContext.applicationContext, "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.support.privacy.notice")
        val aiEngineAvailable =
            AppMetaDataUtils.getBooleanMetaData(appContext.applicationContext, "com.vivo.aiengine", "com.vivo.aiengine.support.switch.gptagent")

        // The switch is disabled only when both metadata flags are true and the setting equals 0.
        // A missing setting defaults to 1, which means enabled, and either flag being false means
        // enabled whatever the setting holds.
        val agentSwitchEnable = !(gptAgentAvailable && aiEngineAvailable &&
                Settings.Secure.getInt(appContext.applicationContext.contentResolver,
                    "setupwizard_gptagent_status",
                    1) == 0)
        return agentSwitchEnable
    }

    fun observeAgentSwitch(appContext: Context, observer: IAgentSwitchObserver) {
        // Skipping this block when an observer is already held avoids registering the same proxy
        // twice.
        if (this.agentSwitchObserver == null) {
            cachedAppContext = appContext
            if (appContext.applicationContext != null) {
                // update only when first-time-register
                appContext.applicationContext.contentResolver
                    .registerContentObserver(Settings.Secure.getUriFor("setupwizard_gptagent_status"),
                        false,
                        agentSwitchObserverProxy)
            }
        }
        this.agentSwitchObserver = observer
    }

    fun unobserveAgentSwitch(appContext: Context) {
        // The proxy is unregistered only if an observer was held, matching the condition under
        // which it was registered.
        if (this.agentSwitchObserver != null) {
            if (appContext.applicationContext != null) {
                appContext.applicationContext.contentResolver
                    .unregisterContentObserver(agentSwitchObserverProxy)
            }
        }
        this.agentSwitchObserver = null
    }
}
