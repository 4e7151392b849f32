/*
 * Turns raw link results into skill-level events. Each onResult builds a SkillRequest from the
 * link request and this callback's requestId, reports any progress found in the JSON output, and
 * maps retCode to a StatusCode. On the final result it then calls onCompleted. Subclasses
 * implement onStatusUpdate and onCompleted and may override onProgress. The link interface's
 * destroy forwards to onDestroy.
 */
package com.vivo.ai.skillkit.client

import android.os.Bundle
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.ai.gptlinksdk.LogUtils
import org.json.JSONObject

abstract class SkillCallback: IGptLinkCallback.Stub() {

    /**
     * SkillClientImpl.asyncCall sets this before sending the call, so every SkillRequest built in
     * onResult carries the id that asyncCall returned.
     */
    var requestId: String = ""

    /**
     *  Used to free single or global data, which may influence the address of data 如复杂的变量的引用
     */
    fun onDestroy() {

    }

    override fun destroy() {
        onDestroy()
    }

    abstract fun onStatusUpdate(request: SkillRequest, code: StatusCode, arg0: Bundle? = null)

    abstract fun onCompleted(request: SkillRequest, arg0: Bundle? = null)

    open fun onProgress(request: SkillRequest?, progress: Long, total: Long) {}

    override fun onResult(
        iGptLinkRequest: IGptLinkRequest?,
        isCompleted: Boolean,
        bundle: Bundle?
    ) {
        val skillRequest = SkillRequest(iGptLinkRequest, this.requestId)
        // A result without retCode is dropped entirely: no progress, status or completion callback
        // fires, even when isCompleted is true.
        if (bundle == null || !bundle.containsKey("retCode")) {
            return
        }
        // 提供统一的进度接口
        // Skill调用进度回调函数,当Skill内部需要返回进度条节点时,以下的进度条格式必须满足,Agent才可进行
        // 进度回调的处理
        // (key-value字符串)output: {"_progress": 当前进度,"_total": 总的进度长度}
        var rspData = ""
        val output = bundle.getString("output", "").trim()
        val rspForUpstream = bundle.getString("rspForUpstream", "").trim()
        // rspForUpstream wins over output when both look like JSON objects. Only text that starts
        // with { and ends with } after trimming is parsed, so plain text never reaches JSONObject.
        if (rspForUpstream.startsWith("{") && rspForUpstream.endsWith("}")) {
            rspData = rspForUpstream
        } else if (output.startsWith("{") && output.endsWith("}")) {
            rspData = output
        }
        if (rspData.isNotEmpty()) {
            try {
                val json = JSONObject(rspData)
                // Progress fires only when both keys exist; for example
                // {"_progress":3,"_total":10} calls onProgress with 3 and 10.
                if (json.has("_progress") && json.has("_total")) {
                    onProgress(skillRequest, json.getLong("_progress"), json.getLong("_total"))
                }
            } catch (e: Exception) {
                // On a parse failure the error message is put in front of the bundle's log and
                // FAILED is reported. The retCode switch below still runs, so one result can
                // produce two status updates.
                LogUtils.e(TAG, "failed to parse output or rspForUpstream", e)
                val log = bundle.getString("log")
                bundle.putString("log","failed to parse output: ${e.message} \n $log")
                onStatusUpdate(skillRequest,StatusCode.FAILED,bundle)
            }
        }

        // Mapping: -1 gives UNKNOWN, 0 SUCCESS, 2 CANCELLED and 3 RUNNING; 1 and every other value
        // give FAILED.
        when (bundle.getInt("retCode")) {
            -1 -> {
                onStatusUpdate(skillRequest, StatusCode.UNKNOWN, bundle)
            }
            0 -> {
                onStatusUpdate(skillRequest, StatusCode.SUCCESS, bundle)
            }
            2 -> {
                onStatusUpdate(skillRequest, StatusCode.CANCELLED, bundle)
            }
            3 -> {
                onStatusUpdate(skillRequest, StatusCode.RUNNING, bundle)
            }
            else -> {
                onStatusUpdate(skillRequest, StatusCode.FAILED, bundle)
            }
        }

        // Completion follows the status update with the same bundle, so a final result triggers
        // both callbacks in that order.
        if (isCompleted) {
            onCompleted(skillRequest,bundle)
        }
    }

    companion object {
        private const val TAG = "SkillCallback"
    }

}
