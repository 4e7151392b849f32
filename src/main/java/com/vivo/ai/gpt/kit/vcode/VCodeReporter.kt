/*
 * Sends tracking events to the vcode Tracker through one lazily created instance. reportEvent
 * checks an on/off switch in KitConfig.vCodeParams and, when reporting is allowed, passes the
 * event to postEvent. postEvent queues the Tracker call on a shared thread pool, so the calling
 * thread does not make that call itself.
 */
package com.vivo.ai.gpt.kit.vcode

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import threadpool.ThreadPoolManager

class VCodeReporter private constructor() {
    companion object {
        const val TAG: String = "VCodeReporter"

        private const val DEFAULT_MODEL_ID: String = "S816"
        /**
         * Each event constant starts with the same value as DEFAULT_MODEL_ID, followed by a pipe.
         */
        val EVENT_10001: String = "S816|10001"
        val EVENT_10002: String = "S816|10002"
        val EVENT_10003: String = "S816|10003"
        val EVENT_10004: String = "S816|10004"
        val EVENT_10006: String = "S816|10006"
        val EVENT_10009: String = "S816|10009"
        val EVENT_10010: String = "S816|10010"

        /**
         * The instance is built on first access, and SYNCHRONIZED mode gives concurrent first
         * callers the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VCodeReporter()
        }
    }

    /**
     * The timestamp is read when the pool runs the task, not when postEvent is called.
     */
    fun postEvent(modelId: String, eventId: String, args: Map<String, Any>) {
        ThreadPoolManager.getInstance()
            .execute(
                {
                    Tracker.onSingleEvent(
                        SingleEvent(modelId, eventId, System.currentTimeMillis(), 0, args)
                    )
                },
                "vcode"
            )
    }

    /**
     * Example: with the switch absent, or set to "true", the event is posted; "false" or "TRUE"
     * returns early, because the string comparison is case-sensitive.
     */
    fun reportEvent(
        eventId: String,
        args: Map<String, Any> = emptyMap(),
        modelId: String = DEFAULT_MODEL_ID
    ) {
        val kitVCodeReportStr = "isOpenKitVCode"
        // Reporting stays on unless the kit config explicitly sets the switch to something other than "true"
        if (KitConfig.vCodeParams.containsKey(kitVCodeReportStr) && "true" != KitConfig.vCodeParams[kitVCodeReportStr]) {
            return
        }
        postEvent(modelId, eventId, args)
    }
}
