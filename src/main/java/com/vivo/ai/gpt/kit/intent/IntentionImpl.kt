/*
 * Sends slot-extraction, skill-execution and recall requests to an agent through an injected task
 * client, and returns each outcome to a caller callback while reporting it through IntentReporter.
 * Every request first checks the ready flag that init sets from the agent's protocol version. When
 * the flag is off, the request answers at once with the agent error status. Otherwise it takes a
 * number from the shared counter and waits 10 ms if the same kind of request went out less than 10
 * ms earlier. It then fills the single companion request under that request's lock and sends it.
 * The skill path also passes the agent's success body to a skill client on the main dispatcher and
 * turns each status update into a SkillResult.
 */
package com.vivo.ai.gpt.kit.intent

import android.os.Bundle
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.intent.bean.IntentResult
import com.vivo.ai.gpt.kit.intent.bean.SkillResult
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.Utils
import com.vivo.ai.skillkit.client.SkillCallback
import com.vivo.ai.skillkit.client.SkillClient
import com.vivo.ai.skillkit.client.SkillRequest
import com.vivo.ai.skillkit.client.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import report.IntentReporter
import java.util.HashMap
import java.util.UUID

/**
 * The counters and timestamps below belong to each instance, but the request object they fill
 * lives in the companion, so every instance shares it.
 */
class IntentionImpl : IIntention{

    /**
     * Set to true only when the latest init finds an agent protocol meta version of at least 5,
     * and set back to false by unInit; each of the three request methods checks it first.
     */
    @Volatile private var mIsInit = false

    /**
     * Increased under the taskRequest lock by every request and added as the last part of its
     * unique ID; both init overloads reset it to 0, so the first request after init gets 1.
     */
    @Volatile var intentionOptIndex = 0

    /**
     * Time of the last intentionSkillOpt send, read only by that method's 10 ms spacing check.
     */
    @Volatile var lastRequestTime: Long = 0

    /**
     * Time of the last extractIntention send; extraction is spaced against this value alone.
     */
    @Volatile var extractLastRequestTime: Long = 0

    /**
     * Time of the last recallIntention send; recall is spaced against this value alone.
     */
    @Volatile var recallLastRequestTime: Long = 0

    companion object{

        /**
         * Target name passed to the builder's to(...) when the shared request is built.
         */
        const val to: String = "Intent"

        const val TAG: String = "IntentionImpl"

        /**
         * Built once, with the kit protocol version as a header, when the companion is first used.
         * Every send changes its ID, op, body and bundle, so those changes and the send itself
         * happen inside synchronized(taskRequest). That same lock also guards the counter.
         */
        private var taskRequest = TaskRequest.Builder().addHeadParams("kitProtocolVersion", Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString()).to(to).build()
    }

    /**
     * Stored by either init overload and read by every send; extract and skill sends assert that
     * it is non-null.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    /**
     * Stores the client, writes the package name as the sender, and sets readiness from the agent
     * version. The listener then gets onSuccess whether or not the agent qualified, so callers
     * must read isInit() to know if requests will go out.
     */
    override fun init(kitParams: HashMap<String, String>,  taskClient: ITaskClient, listener: InitListener?) {
        KitLogUtils.i(TAG, "init IntentionImpl")
        this.taskClient = taskClient
        // This sender is written on the companion request, so it applies to later sends from any
        // instance.
        taskRequest.setFrom(KitContext.getContext().packageName)
        if (isAgentEnable()) {
            mIsInit = true
        } else {
            mIsInit = false
        }
        if (listener != null) {
            listener.onSuccess()
        }
        // The counter is reset only after the listener has been called.
        intentionOptIndex = 0
    }

    /**
     * Same as the other overload, but with no listener to notify.
     */
    override fun init(taskClient: ITaskClient) {
        KitLogUtils.i(TAG, "init IntentionImpl")
        this.taskClient = taskClient
        taskRequest.setFrom(KitContext.getContext().packageName)
        if (isAgentEnable()) {
            mIsInit = true
        } else {
            mIsInit = false
        }
        intentionOptIndex = 0
    }

    /**
     * Compares the agent protocol meta version with 5: for example, version 4 logs an error and
     * returns false, and version 5 returns true.
     */
    private fun isAgentEnable():Boolean{
        val minAgentVersion = 5
        if(Utils.getAgentProtocolMetaVersion(KitContext.getContext())<minAgentVersion){
            KitLogUtils.e(TAG, "Intent Call Fail! GptAgent is low,curAgentVersion = "+Utils.getAgentProtocolMetaVersion(KitContext.getContext()) +" , minAgentVersion = "+minAgentVersion)
            return false
        }
        return true
    }

    /**
     * Reads the "rid" field; optString gives an empty rid when the key is absent, and malformed
     * JSON is logged and also gives an empty rid.
     */
    private fun parseRId(requestJson:String):String{
        return try {
            JSONObject(requestJson).optString("rid")
        } catch (e: JSONException) {
            KitLogUtils.e("WebSocketToAgentImpl", "parseRId error is ", e)
            ""
        }
    }

    /**
     * Only passes the parameters on to the interface's default implementation.
     */
    override fun resetConfig(kitParams: java.util.HashMap<String, String>) {
        super.resetConfig(kitParams)
    }

    /**
     * The flag is cleared before the interface's default runs; the stored task client is kept.
     */
    override fun unInit() {
        mIsInit = false
        super.unInit()
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    /**
     * When not ready, the result is serialized to JSON with Gson so the callback gets the same
     * string form as a raw agent body. The failure is reported under "extract".
     */
    override fun extractIntention(requestJson : String, bundle: Bundle?,callback: IIntentCallback) {
        if(!mIsInit){
            val rId = parseRId(requestJson)
            val intentResult = IntentResult()
            intentResult.setCode(TaskConstant.StatusCode.GptKit_Agent_Error.status)
            intentResult.setRid(rId)
            intentResult.setMessage("GptAgent isLow! GptAgent need update")
            val bean = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, bean)
            IntentReporter.report(rId, "extract", false, intentResult.code.toString())
            KitLogUtils.e("IntentionImpl", "extractIntention Call Fail! GptAgent is low")
            return
        }
        // The index is taken under the lock that guards the request, so concurrent calls each get
        // a distinct number.
        val optIndex = synchronized(taskRequest) { ++intentionOptIndex }
        // If the previous extraction was 3 ms ago, the difference is 3 and the calling thread
        // sleeps 10 ms. A negative difference, from the clock moving back, skips the sleep. The
        // check and the update below are not under the lock.
        val timeSinceLastRequest = System.currentTimeMillis() - extractLastRequestTime
        if(timeSinceLastRequest >= 0 && timeSinceLastRequest < 10){
            KitLogUtils.i(TAG, "extractIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        extractLastRequestTime = System.currentTimeMillis()
        // Read after any sleep and used in the ID, which has the form "<uuid>/<millis>/3" for the
        // third operation.
        val millis: Long = System.currentTimeMillis()
        // The lock stays held through the setters and the send, so another call cannot replace the
        // op, body or bundle before this send uses them.
        synchronized(taskRequest) {
        taskRequest.setUniqueID(UUID.randomUUID().toString().plus("/").plus(millis).plus("/").plus(optIndex))
        taskRequest.setOp("extractSlots")
        taskRequest.setBody(requestJson)
        taskRequest.setExtendBundleParams(bundle)
        taskClient!!.send(taskRequest, object : ITaskClientCallback {
            // The code starts as the transport code and is replaced by the body's "code" if the
            // body is JSON. A JSON body without "code" gives 0 through optInt. The rid comes from
            // the request, and the raw body becomes the message.
            override fun onFail(type: String, response: TaskResponse) {
                KitLogUtils.d(TAG, "recallIntention onFail res=" + response.body)
                val resData = response.body
                var code = response.code
                val rId = parseRId(requestJson)
                try {
                    code = JSONObject(resData).optInt("code")
                }catch (e: JSONException){
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                KitLogUtils.e(TAG, "recallIntention onFail code=$code")
                val intentResult = IntentResult()
                intentResult.setCode(code)
                intentResult.setRid(rId)
                intentResult.setMessage(resData)
                val bean = GsonUtils.toJson(intentResult)
                callback.onResult(code,bean)
                IntentReporter.report(rId, "extract", false, code.toString())
            }

            // The rid is read from the response body. The code stays 200 only when that body is
            // not JSON, and a JSON body without "code" gives 0. The body goes to the caller
            // unchanged, not wrapped in an IntentResult.
            override fun onSuccess(response: TaskResponse) {
                val resData = response.body
                val rId = parseRId(resData)
                KitLogUtils.i(TAG, "extractIntention onSuccess rid=$rId")
                KitLogUtils.d(TAG, "recallIntention onSuccess res=" + response.body)
                var code = 200
                try {
                    code = JSONObject(response.body).optInt("code")
                }catch (e: JSONException){
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                callback.onResult(code,response.body)
                IntentReporter.report(rId, "extract", true, "")
            }

        })
        }
    }

    /**
     * Follows the same gating and spacing as extraction, but hands a SkillResult object to the
     * callback instead of a JSON string.
     */
    override fun intentionSkillOpt(requestJson: String, extra: Bundle?, callback: ISkillCallback) {
        if(!mIsInit){
            val rId = parseRId(requestJson)
            val skillResult = SkillResult()
            skillResult.setCode(TaskConstant.StatusCode.GptKit_Agent_Error.status)
            skillResult.setRid(rId)
            skillResult.setMessage("GptAgent isLow! GptAgent need update")
            callback.onResult(skillResult.code, skillResult)
            IntentReporter.report(rId, "intentionSkill", false, skillResult.code.toString())
            KitLogUtils.e("IntentionImpl", "intentionSkillOpt Call Fail! GptAgent is low")
            return
        }
        val optIndex = synchronized(taskRequest) { ++intentionOptIndex }
        val timeSinceLastRequest = System.currentTimeMillis() - lastRequestTime
        if(timeSinceLastRequest >= 0 && timeSinceLastRequest < 10){
            KitLogUtils.i(TAG, "intentionSkillOpt timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }

        lastRequestTime = System.currentTimeMillis()
        val millis: Long = System.currentTimeMillis()
        synchronized(taskRequest) {
        taskRequest.setUniqueID(UUID.randomUUID().toString().plus("/").plus(millis).plus("/").plus(optIndex))
        // Obtained before the send so that the success callback can capture it.
        val skillClient = SkillClient.getInstance(KitContext.getContext().applicationContext)
        KitLogUtils.i(TAG, "intentionSkillOpt begin")
        // Uses the same op as extraction; the agent's success body then serves as the skill
        // command.
        taskRequest.setOp("extractSlots")
        taskRequest.setBody(requestJson)
        // Unlike the other two operations, this one sends no extend bundle params, so any left on
        // the shared request are cleared.
        taskRequest.setExtendBundleParams(null)
        taskClient!!.send(taskRequest, object : ITaskClientCallback {
            override fun onFail(type: String, response: TaskResponse) {
                val rId = parseRId(requestJson)
                val resData = response.body
                KitLogUtils.i(TAG, "intentionSkillOpt onFail rid=$rId")
                KitLogUtils.d(TAG, "intentionSkillOpt onFail res=" + response.body)
                var code = response.code
                try {
                    code = JSONObject(resData).optInt("code")
                }catch (e: JSONException){
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                KitLogUtils.e(TAG, "recallIntention onFail code=$code")
                val skillResult = SkillResult()
                skillResult.setCode(code)
                skillResult.setRid(rId)
                skillResult.setMessage(resData)
                callback.onResult(code,skillResult)
                IntentReporter.report(rId, "intentionSkill", false, code.toString())
            }

            override fun onSuccess(response: TaskResponse) {
                val resData = response.body
                val rId = parseRId(resData)
                KitLogUtils.i(TAG, "intentionSkillOpt onSuccess rid=$rId")
                KitLogUtils.d(TAG, "intentionSkillOpt onSuccess res=" + response.body)
                // Puts the agent's rid into the caller's extra bundle so the skill call carries
                // it; a null extra is skipped.
                extra?.putString("request_id", rId)
                KitLogUtils.d(TAG, "intentionSkillOpt skillClient asyncCall cmdJson=" + resData)
                // Runs asyncCall on the main thread through GlobalScope, so the call is not tied
                // to any caller lifecycle.
                GlobalScope.launch(Dispatchers.Main) {
                    skillClient.asyncCall(resData, extra, object : SkillCallback() {

                        // May run several times for one request. Only SUCCESS, FAILED and UNKNOWN
                        // are reported; any other status goes to the callback with its own value
                        // as the code.
                        override fun onStatusUpdate(
                            request: SkillRequest?,
                            status: StatusCode,
                            bundle: Bundle?
                        ) {
                            KitLogUtils.i("SkillCallback", "intentionSkillOpt onStatusUpdate code=code")
                            when (status) {
                                StatusCode.SUCCESS -> {
                                    val requestId = request?.getRequestId()
                                    KitLogUtils.i("SkillCallback", "intentionSkillOpt skillClient SUCCESS")
                                    val skillResult = SkillResult()
                                    skillResult.setCode(200)
                                    // Prefers the skill request's own ID and falls back to the rid
                                    // parsed from the agent response.
                                    skillResult.setRid(requestId?:rId)
                                    skillResult.setMessage("")
                                    val resultBundle = bundle?:Bundle()
                                    skillResult.setResultBundle(resultBundle)
                                    KitLogUtils.d("SkillCallback", "intentionSkillOpt skillClient SUCCESS skillResult=$skillResult")
                                    callback.onResult(200,skillResult)
                                    IntentReporter.report(rId, "intentionSkill", true, "")
                                }
                                StatusCode.FAILED, StatusCode.UNKNOWN->{
                                    val log = bundle?.getString("log")
                                    val requestId = request?.getRequestId()
                                    // Falls back to 10003 only when the bundle is null; a bundle
                                    // without "retCode" gives 0 through Bundle.getInt.
                                    val resCode = bundle?.getInt("retCode")?:10003
                                    KitLogUtils.i("SkillCallback", "intentionSkillOpt skillClient FAIL")
                                    KitLogUtils.e("SkillCallback", "recallIntention onFail resCode=$resCode")
                                    val skillResult = SkillResult()
                                    skillResult.setCode(resCode)
                                    skillResult.setRid(requestId?:rId)
                                    // Uses the skill's "log" text when present, otherwise "SKILL
                                    // FAIL".
                                    skillResult.setMessage(log?:"SKILL FAIL")
                                    val resultBundle = bundle?:Bundle()
                                    skillResult.setResultBundle(resultBundle)
                                    KitLogUtils.d("SkillCallback", "intentionSkillOpt skillClient FAIL skillResult=$skillResult")
                                    callback.onResult(resCode,skillResult)
                                    IntentReporter.report(rId, "intentionSkill", false, skillResult.code.toString())
                                }
                                else -> {
                                    val requestId = request?.getRequestId()
                                    KitLogUtils.i("SkillCallback", "intentionSkillOpt skillClient " + status.getValue())
                                    KitLogUtils.d("SkillCallback", "intentionSkillOpt skillClient " + bundle)
                                    val skillResult = SkillResult()
                                    skillResult.setCode(status.getValue())
                                    skillResult.setRid(requestId?:rId)
                                    skillResult.setMessage("")
                                    val resultBundle = bundle?:Bundle()
                                    skillResult.setResultBundle(resultBundle)
                                    callback.onResult(status.getValue(), skillResult)
                                }
                            }
                        }

                        // Only logs; the callback receives results solely through onStatusUpdate.
                        override fun onCompleted(request: SkillRequest?, res: Bundle?) {
                            KitLogUtils.i("SkillCallback", "intentionSkillOpt skillClient onCompleted")
                            KitLogUtils.d("SkillCallback", "intentionSkillOpt skillClient $res")
                        }
                    })
                }

            }

        })
        }
    }

    /**
     * Mirrors extractIntention with op "recall", its own spacing timestamp and the "recall" report
     * name.
     */
    override fun recallIntention(recallJson: String, bundle: Bundle?, callback : IIntentCallback) {
        if(!mIsInit){
            val rId = parseRId(recallJson)
            val intentResult = IntentResult()
            intentResult.setCode(TaskConstant.StatusCode.GptKit_Agent_Error.status)
            intentResult.setRid(rId)
            intentResult.setMessage("GptAgent isLow! GptAgent need update")
            val bean = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, bean)
            IntentReporter.report(rId, "recall", false, intentResult.code.toString())
            KitLogUtils.e("IntentionImpl", "recallIntention Call Fail! GptAgent is low")
            return
        }
        val optIndex = synchronized(taskRequest) { ++intentionOptIndex }
        val timeSinceLastRequest = System.currentTimeMillis() - recallLastRequestTime
        if(timeSinceLastRequest >= 0 && timeSinceLastRequest < 10){
            KitLogUtils.i(TAG, "recallIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        recallLastRequestTime = System.currentTimeMillis()
        val millis: Long = System.currentTimeMillis()
        synchronized(taskRequest) {
        taskRequest.setUniqueID(UUID.randomUUID().toString().plus("/").plus(millis).plus("/").plus(optIndex))
        taskRequest.setOp("recall")
        taskRequest.setBody(recallJson)
        taskRequest.setExtendBundleParams(bundle)
        // Uses a safe call, unlike the other two sends: if no client was stored, nothing is sent
        // and the callback is never invoked.
        taskClient?.send(taskRequest, object : ITaskClientCallback {
            // Builds the code, rid and message the same way as the extraction failure path, using
            // the rid from the recall JSON.
            override fun onFail(type: String, response: TaskResponse) {
                KitLogUtils.d(TAG, "recallIntention onFail res=" + response.body)
                val resData = response.body
                var code = response.code
                val rId = parseRId(recallJson)
                try {
                    code = JSONObject(resData).optInt("code")
                }catch (e: JSONException){
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                KitLogUtils.e(TAG, "recallIntention onFail code=$code")
                val intentResult = IntentResult()
                intentResult.setCode(code)
                intentResult.setRid(rId)
                intentResult.setMessage(resData)
                val bean = GsonUtils.toJson(intentResult)
                callback.onResult(code, bean)
                IntentReporter.report(rId, "recall", false, code.toString())

            }

            // The code stays 200 only when the body is not JSON, and the body is passed on
            // unchanged.
            override fun onSuccess(response: TaskResponse) {
                val resData = response.body
                val rId = parseRId(resData)
                KitLogUtils.i(TAG, "recallIntention onSuccess rid=$rId")
                KitLogUtils.d(TAG, "recallIntention onSuccess res=" + response.body)
                var code = 200
                try {
                    code = JSONObject(response.body).optInt("code")
                }catch (e: JSONException){
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                callback.onResult(code, response.body)
                IntentReporter.report(rId, "recall", true, "")
            }

        })
        }

    }

}
