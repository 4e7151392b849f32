/*
 * Builds tracking parameters from the app's package name and request identifiers, then packs them
 * with timestamps into a bundle nested under the caller's passthrough bundle.
 */
package com.vivo.ai.gptlinksdk.tracker

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import java.util.UUID

object SkillTrackerParamsUtils {

    fun buildParams(
        appContext: Context,
        requestId: String,
        traceId: String,
        sessionId: String,
        proId: String? = "",
        businessName: String? = ""): SkillTrackerParams {
        // from is always the given context's package name.
        return SkillTrackerParams(
            appContext.packageName,
            requestId,
            traceId,
            sessionId,
            proId,
            businessName)
    }

    fun buildParamsToBundle(bundle: Bundle?, trackerParams: SkillTrackerParams): Bundle {
        val trackerBundle = Bundle()
        // Both wall-clock time and elapsed realtime since boot are recorded, so durations stay
        // valid if the clock changes.
        trackerBundle.putLong("timeStamp", System.currentTimeMillis())
        trackerBundle.putLong("elapsedTime", SystemClock.elapsedRealtime())
        trackerBundle.putString("from", trackerParams.from)
        // An empty traceId gets a fresh random UUID, so every bundle carries a non-empty trace_id.
        val traceId = if (trackerParams.traceId.isNotEmpty()) {
            trackerParams.traceId
        } else {
            UUID.randomUUID().toString()
        }
        trackerBundle.putString("trace_id", traceId)
        trackerBundle.putString("request_id", trackerParams.requestId)
        trackerBundle.putString("session_id", trackerParams.sessionId)
        trackerBundle.putString("pro_id", trackerParams.proId)
        trackerBundle.putString("business_name", trackerParams.businessName)
        // A null bundle yields a new one; a given bundle is changed in place and returned, keeping
        // other passthrough entries but replacing trackerBundle.
        val bundleResult = bundle ?: Bundle()
        val passthrough = bundleResult.getBundle("_passthrough") ?: Bundle()
        passthrough.putBundle("trackerBundle", trackerBundle)
        bundleResult.putBundle("_passthrough", passthrough)
        return bundleResult
    }
}
