/*
 * Forwards vector init, query and release calls to a task client, all using one shared
 * TaskRequest. init stores the ITaskClient, fills in the request's sender and version headers plus
 * the kit params, and marks the object as initialised. Each later call sets the op (and, for
 * queries, the body) while holding a lock on that request, then sends it. Results come back
 * asynchronously through IVectorCallback, and outcomes are also recorded with VectorTracker.
 * Without a client, the calls only log, except queryVector, which reports -1 to its callback.
 */
package com.vivo.ai.gpt.kit.vector

import appinfo.AppInfoUtils
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.vector.bean.VectorQuery
import com.vivo.ai.gpt.kit.vector.bean.VectorResult
import com.vivo.ai.gpt.kit.vector.callback.IVectorCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils
import org.json.JSONException
import org.json.JSONObject
import reporting.VectorTracker

internal class VectorImpl : IVector {

    companion object{
        const val TAG = "VectorImpl"
        const val TASK_TARGET = "Vector"

        /**
         * The request lives in the companion, so every instance shares it. The protocol version
         * header is read from KitContext.context once, when the companion is first initialised.
         */
        private var taskRequest: TaskRequest =
            TaskRequest.Builder()
                .addHeadParams(
                    "kitProtocolVersion",
                    Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
                )
                .to(TASK_TARGET)
                .build()
    }

    /**
     * Volatile so that isInit on another thread sees the value written by init.
     */
    @Volatile
    private var mIsInit = false

    /**
     * Null until init runs. The methods copy it into a local before the null check, so a
     * concurrent write cannot change it between the check and the send.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        this.taskClient = taskClient
        // Locks the shared request because its header map is changed here. kitParams are added
        // last, so they overwrite versionCode or versionName if they use the same keys.
        synchronized(taskRequest) {
        taskRequest.from = KitContext.context.packageName
        taskRequest.extendHeadParams["versionCode"] = AppInfoUtils.getVersionCode(KitContext.context).toString()
        taskRequest.extendHeadParams["versionName"] = AppInfoUtils.getVersionName(KitContext.context).toString()
        taskRequest.extendHeadParams.putAll(kitParams)
        }
        // Set only after the headers are written. The listener is then called on this same thread.
        mIsInit = true
        listener?.onSuccess()
    }

    override fun initVector(callback: IVectorCallback) {
        val taskClient = this.taskClient
        // The op is set and send is called under the same lock, so another method cannot change
        // the op between those two steps.
        synchronized(taskRequest) {
        taskRequest.op = "vector/init"
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl initVector send")
            taskClient.send(
                taskRequest,
                object : ITaskClientCallback {
                    override fun onFail(error: String, taskResponse: TaskResponse) {
                        callback.onResult(-1, taskResponse.body.toString())
                    }

                    override fun onSuccess(taskResponse: TaskResponse) {
                        callback.onResult(0, taskResponse.body.toString())
                    }
                })
            // Recorded as a success as soon as the request is sent, before any response arrives.
            VectorTracker.trackResult("init", true, "")
        }else{
            LogUtils.e(TAG, "VectorImpl initVector taskClient==null")
        }
        }
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    override fun queryVector(request: VectorQuery, callback: IVectorCallback) {
        synchronized(taskRequest) {
        taskRequest.op = "vector/query"
        // The query object is serialised to JSON with GsonUtils and becomes the request body.
        taskRequest.body = GsonUtils.toJson(request)
        val taskClient = this.taskClient
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl queryVector send")
            taskClient.send(
                taskRequest,
                object : ITaskClientCallback {
                    override fun onFail(error: String, taskResponse: TaskResponse) {
                        val body = taskResponse.body
                        // Starts from the transport code. If the body parses as JSON, its "code"
                        // field replaces it, and optInt gives 0 when that field is missing.
                        // Example: a body of {"code":5} gives 5, while a body that is not JSON
                        // keeps taskResponse.code.
                        var code = taskResponse.code
                        try {
                            val jsonObject = JSONObject(body)
                            code = jsonObject.optInt("code")
                        } catch (e: JSONException) {
                            KitLogUtils.e(TAG, "queryVector error is ", e)
                        }
                        LogUtils.e(TAG, "queryVector onFail code=$code")
                        // On failure, the callback receives a serialised VectorResult that holds
                        // the chosen code and the raw body as its message, not the raw body
                        // itself.
                        val result = VectorResult()
                        result.code = code
                        result.message = body
                        val json = GsonUtils.toJson(result)
                        callback.onResult(code, json)
                        VectorTracker.trackResult("query", false, code.toString())
                    }

                    override fun onSuccess(taskResponse: TaskResponse) {
                        val body = taskResponse.body
                        // Defaults to 0. A JSON body's "code" field (0 if it is absent) is passed
                        // on, and the raw body is delivered unchanged.
                        var code = 0
                        try {
                            val jsonObject = JSONObject(body)
                            code = jsonObject.optInt("code")
                        } catch (e: JSONException) {
                            KitLogUtils.e(TAG, "queryVector error is ", e)
                        }
                        LogUtils.i(TAG, "queryVector onSuccess")
                        callback.onResult(code, body)
                        VectorTracker.trackResult("query", true, "")
                    }
                })
        } else {
            // No client means init has not supplied one, so the caller is told right away with -1.
            callback.onResult(-1, "GptKit SDK Init ERROR!")
            LogUtils.e(TAG, "VectorImpl queryVector taskClient==null")
        }
        }
    }

    override fun releaseVector() {
        val taskClient = this.taskClient
        synchronized(taskRequest) {
        taskRequest.op = "vector/release"
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl releaseVector send")
            // Responses to the release request are ignored. The tracker records success once the
            // request has been sent.
            taskClient.send(
                taskRequest,
                object : ITaskClientCallback {
                    override fun onFail(error: String, taskResponse: TaskResponse) {
                    }

                    override fun onSuccess(taskResponse: TaskResponse) {
                    }
                })
            VectorTracker.trackResult("release", true, "")
        }else{
            LogUtils.e(TAG, "VectorImpl releaseVector taskClient==null")
        }
        }
    }
}
