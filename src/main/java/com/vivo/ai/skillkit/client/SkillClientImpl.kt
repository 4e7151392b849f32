/*
 * Sends skill calls through the link manager and receives skill change notifications as a
 * ContentObserver whose callbacks run on the given looper, which is the main looper by default.
 * asyncCall first fixes a request id and reads the function id from the request JSON. It then adds
 * the caller's package name and version code to the JSON params and tracker params to the bundle,
 * and hands everything to the link manager together with the callback. Failures are reported to
 * the callback as FAILED rather than thrown.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.ArraySet
import com.vivo.ai.gptlinksdk.FuncAddr
import com.vivo.ai.gptlinksdk.GPTLinkManager
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.ai.gptlinksdk.tracker.SkillTrackerParamsUtils
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class SkillClientImpl (
    private val appContext: Context,
    private val looper: Looper = Looper.getMainLooper()
): ContentObserver(Handler(looper)), SkillClient {

    private val observers = ArraySet<SkillClientObserver>()
    private val started = AtomicBoolean(false)

    /**
     * Adds __callingPkgName and __callingPkgVersionCode inside the params object. If params is
     * absent the JSON comes back without them, and null or empty input yields null.
     */
    private fun buildCallingParams(json: String?): String? {
        if (json.isNullOrEmpty()) return null
        val rootJson = JSONObject(json)
        val params = rootJson.optJSONObject("params")
        params?.put("__callingPkgName", appContext.packageName)
        params?.put("__callingPkgVersionCode",
            SdkUtils.getCurrentVersionCode(appContext))
        return rootJson.toString()
    }

    private fun buildParamsBundle(bundle: Bundle?, requestId: String): Bundle? {
        // A caller running as one fixed package passes its bundle through unchanged; every other
        // caller gets tracker params for this request id merged in.
        val finalBundle = if ("com.vivo.ai.copilot" == appContext.packageName) {
            bundle
        } else {
            SkillTrackerParamsUtils.buildParamsToBundle(bundle, SkillTrackerParamsUtils.buildParams(appContext, requestId, "", ""))
        }
        LogUtils.d(TAG, "buildParamsBundle finalBundle=$finalBundle")
        return finalBundle
    }

    /**
     * A non-empty request_id in the bundle is reused as it is; otherwise a new id is made from
     * skl- followed by a random UUID.
     */
    private fun ensureRequestId(bundle: Bundle?): String {
        val prefix = "skl-"
        val requestId = bundle?.getString("request_id", "")
        return if (requestId.isNullOrEmpty()) {
            val uuid = UUID.randomUUID().toString()
            "$prefix${uuid}"
        } else {
            requestId
        }
    }

    override fun asyncCall(
        json: String?,
        bundle: Bundle?,
        callback: SkillCallback,
        flag: Boolean
    ): SkillRequest {
        var skillStubRequest: IGptLinkRequest? = null
        try {
            // The id is stored on the callback first, so link results, the catch branch and the
            // returned SkillRequest all share it.
            callback.requestId = ensureRequestId(bundle)
            val rootJson = JSONObject(json)
            val functionId = FuncAddr.getFunctionId(rootJson)
            skillStubRequest = GPTLinkManager.getInstance(appContext).call(
                functionId,
                buildCallingParams(json),
                buildParamsBundle(bundle, callback.requestId),
                callback,
                flag
            )
            return SkillRequest(skillStubRequest, callback.requestId)
        } catch (e: Exception) {
            LogUtils.e(TAG, "failed to call", e)
            val failedBundle = Bundle()
            failedBundle.putString("log", e.message)
            failedBundle.putInt("retCode", 1)
            callback.onStatusUpdate(SkillRequest(skillStubRequest,callback.requestId),
                StatusCode.FAILED, failedBundle)
            return SkillRequest(skillStubRequest, callback.requestId)
        }
    }

    /**
     * The uri's query parameters say which skills changed. A null uri gives null for both
     * parameters, so it also counts as all skills.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        val changeIds = uri?.getQueryParameter("changedIds")
        val isNotifyAll = uri?.getQueryParameter("synForAll")
        // A missing or empty changedIds, or a synForAll of true (any case), means all skills.
        // Otherwise the ids are split on commas, so changedIds=a,b gives [a, b].
        val skillIds = if (changeIds.isNullOrEmpty() || (!isNotifyAll.isNullOrEmpty() && isNotifyAll.toBoolean())) {
            null // null表示所有Skill
        } else {
            changeIds.split(",")
        }
        // thread block is used for controlling make sure all observers are notified
        runBlocking {
            withContext(Dispatchers.IO) {
                observers.forEach {
                    when(it) {
                    }
                }
            }
        }
        LogUtils.d(TAG, "onSkillChanged: " +
                "selfChange = $selfChange, changedIds=${changeIds}, synForAll=${isNotifyAll}")
    }

    companion object {
        private const val TAG: String = "SkillCallClient"
    }
}
