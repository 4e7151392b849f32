/*
 * Entry point for sending skill calls: one lazily created shared client and the asynchronous call
 * contract it fulfils.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.os.Bundle

interface SkillClient {
    companion object SkillClientFactory {

        /**
         * The first context wins; later calls return the same SkillClientImpl whatever context
         * they pass.
         */
        fun getInstance(appContext: Context): SkillClient {
            if (instance == null) {
                instance = SkillClientImpl(appContext)
            }
            return instance!!
        }

        private var instance: SkillClient? = null
    }

    fun asyncCall(json: String?, bundle: Bundle? = null,
                  callback: SkillCallback, flag: Boolean = false): SkillRequest

}
