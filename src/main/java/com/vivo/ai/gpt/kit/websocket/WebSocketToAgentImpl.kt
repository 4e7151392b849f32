/*
 * Connects the chat kit to a separate agent service through an ITaskClient and relays chat traffic
 * over the agent's network channel. `init` builds the single `TaskRequest` that every later call
 * reuses, and binds the client. `registerListener` then attaches an observer whose responses pass
 * through `ChatFlowSplice` into the `IChatListener`. Every send overload serialises its payload to
 * JSON and funnels into `sendChat(String)`. That method also records the request, session and
 * trace ids so that the end, error and cancel reports can name the exchange that is in flight.
 */
package com.vivo.ai.gpt.kit.websocket

import android.text.TextUtils

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitBusinessManage
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.manager.AgentSwitchManager
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.core.version.BusinessCopilot
import com.vivo.ai.gpt.kit.core.version.BusinessNote
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.Utils

import report.ChatReporter

import appinfo.AppVersionUtils

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

internal class WebSocketToAgentImpl : IWebSocket, IAgentOther {
    /**
     * True only after the task client's bind callback reports success; the version-check failure,
     * a bind failure and `unInit` all reset it to false.
     */
    private val mIsInitAtomic = AtomicBoolean(false)

    /**
     * Both are null until `init` runs and again after `unInit`; every method that talks to the
     * agent checks `taskRequest` or uses safe calls, so before init those calls do nothing.
     */
    private var taskClient: ITaskClient? = null
    private var taskRequest: TaskRequest? = null
    private var chatListener: IChatListener? = null

    /**
     * Ids of the exchange in flight, taken from the last sent request JSON; they are cleared on
     * task end, on error, on cancel and on unregister.
     */
    private var mRequestId: String? = null
    private var mSid: String? = null
    private var mTraceId: String? = null
    private val ENGINE_TYPE = "agent"

    /**
     * Receives each assembled response from `processInput`. Every response is forwarded, even a
     * final one. The end report uses ids parsed from that response, not the stored fields, and
     * then clears the stored ids.
     */
    private val chatFlowSplice = ChatFlowSplice { response, time ->
        if (chatListener == null) {
            KitLogUtils.i(TAG, "chatFlowSplice onChatResult chatListener = null")
        }
        chatListener?.onChatResult(response)

        if (parseTaskEnd(response)) {
            chatListener?.onEnd()
            val requestId = parseRequestId(response)
            val sId = parseSId(response)
            val traceId = parseTraceId(response)
            ChatReporter.reportEnd(ENGINE_TYPE,sId,traceId,requestId,true)
            KitLogUtils.i(TAG, "chatFlowSplice onChatResult onEnd rquestId=$requestId")
            mRequestId = null
            mSid = null
            mTraceId = null
        }
    }

    /**
     * `optString` yields an empty string when the key is absent, and malformed JSON is logged and
     * also yields an empty string, so callers never get null.
     */
    private fun parseRequestId(json: String) : String {
        return try {
            JSONObject(json).optString(ChatFlowSplice.DATA_KEY_REQUEST_ID)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseRequestId error is ",e)
            ""
        }
    }

    /**
     * Same contract as parseRequestId: missing key or malformed JSON gives an empty string.
     */
    private fun parseSId(json: String) : String {
        return try {
            JSONObject(json).optString(ChatFlowSplice.DATA_KEY_S_ID)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSId error is ",e)
            ""
        }
    }

    private fun parseSubsType(json: String) : String {
        return try {
            JSONObject(json).optString(ChatFlowSplice.DATA_KEY_SUBS_TYPE)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSubsType error is ",e)
            ""
        }
    }

    /**
     * Same contract as parseRequestId: missing key or malformed JSON gives an empty string.
     */
    private fun parseTraceId(json: String): String {
        return try {
            JSONObject(json).optString(ChatFlowSplice.DATA_KEY_TRACE_ID)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseTraceId error is ",e)
            ""
        }
    }

    /**
     * A missing flag, a non-boolean value or malformed JSON all count as "not finished", so onEnd
     * fires only when the response explicitly carries true.
     */
    private fun parseTaskEnd(json: String) : Boolean {
        return try {
            JSONObject(json).optBoolean(ChatFlowSplice.MULTI_TASK_END, false)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSubsType error is ",e)
            false
        }
    }

    /**
     * The pre-recommend object is serialised to a JSON string and nested as extra data of a
     * recommend request, so it travels as a string inside the outer JSON rather than as an object.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        val request = BaseRecommendRequest()
        request.setFirstIntention("rec_system")
        val recJson = GsonUtils.toJson(recRequest)
        request.setExtraData(recJson)
        val params = BaseGptParams()
        params.setMainType("cmd")
        params.setSubsType("intention")
        params.setData(request)
        val json = GsonUtils.toJson(params)
        sendChat(json)
    }

    /**
     * Every other send path ends here. The shared request is retargeted to "Net" each time,
     * because sendEvent may have left it pointing at "Auth". onStart fires right after the
     * hand-off to the client, without waiting for a reply. The ids are parsed from the outgoing
     * JSON; if a key is absent it is stored as an empty string, and cancelChat then skips its
     * report.
     */
    override fun sendChat(requestJson: String) {
        if (taskRequest == null) return
        taskRequest?.setTo("Net")
        taskRequest?.setOp("websocket-send")
        taskRequest?.setBody(requestJson)
        KitLogUtils.i(TAG, "sendChat")
        taskClient?.send(taskRequest)
        chatListener?.onStart()
        KitTrackBus.sendWsMessage(requestJson)
        val requestId = parseRequestId(requestJson)
        mRequestId = requestId
        val sId = parseSId(requestJson)
        mSid = sId
        val traceId = parseTraceId(requestJson)
        mTraceId = traceId

        ChatReporter.reportSend(ENGINE_TYPE,sId,traceId,requestId)
    }

    /**
     * Wraps the request in a fresh envelope whose main type is "cmd" and sub type is "intention".
     */
    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        val params = BaseGptParams()
        params.setMainType("cmd")
        params.setSubsType("intention")
        params.setData(intentionRequest)
        val json = GsonUtils.toJson(params)
        sendChat(json)
    }

    /**
     * Recommend requests use the same "cmd"/"intention" envelope as intentions.
     */
    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        val params = BaseGptParams()
        params.setMainType("cmd")
        params.setSubsType("intention")
        params.setData(recommendRequest)
        val json = GsonUtils.toJson(params)
        sendChat(json)
    }

    /**
     * Overwrites type, sub type and data on the caller's params object, so any other fields the
     * caller set on it are kept in the JSON.
     */
    override fun sendIntention(
        intentionRequest: BaseIntentionRequest,
        gptParams: BaseGptParams
    ) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(intentionRequest)
        val json = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Mutates the caller's params like the intention overload above.
     */
    override fun sendRecommend(
        recommendRequest: BaseRecommendRequest,
        gptParams: BaseGptParams
    ) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(recommendRequest)
        val json = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Combines the nesting of requestPreRecommend with the caller-supplied envelope, whose fields
     * are overwritten in place.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams) {
        val request = BaseRecommendRequest()
        request.setFirstIntention("rec_system")
        val recJson = GsonUtils.toJson(recRequest)
        request.setExtraData(recJson)
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(request)
        val json = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Chat messages use the plain request envelope with no main or sub type set here.
     */
    override fun sendChat(messageExtents: BaseMessageExtents) {
        val params = BaseRequestParams()
        params.setData(messageExtents)
        val json = GsonUtils.toJson(params)
        sendChat(json)
    }

    override fun sendChat(gptParams: BaseRequestParams) {
        val json = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Builds a new observer on each call; registerListener passes it to the client.
     */
    private fun taskResponseObserver() : ITaskClientObserver {
        return object : ITaskClientObserver {
            override fun onReceive(taskResponse: TaskResponse) {
                KitLogUtils.d(TAG, "onReceive taskResponse$taskResponse")
                // Of the Auth responses, only the app-permission notice is handled; it is
                // forwarded as an event with its raw parameter string, and every other Auth op is
                // ignored.
                if (taskResponse.from == "Auth") {
                    if (taskResponse.op == "auth_notify-app-permission") {
                        val permissionParams = taskResponse.extendDataParams["auth_permission_params"] as String?
                        chatListener?.onReceiveEvent(EventConstant.ServerToClient.NOTIFY_APP_AUTH_Permission,permissionParams)
                    }
                } else {
                    KitLogUtils.d(TAG, "onReceive" + taskResponse.code)
                    // Parsed before the status check because both the shortcut error and the
                    // failure branch report it.
                    val requestId = parseRequestId(taskResponse.body)
                    if (taskResponse.code == TaskConstant.StatusCode.Success.status) {
                        // A body that is not valid JSON is logged and dropped here, so the
                        // listener gets neither a result nor an error for it.
                        val subStype = try {
                            JSONObject(taskResponse.body).optString("subs_type")
                        } catch (e: JSONException) {
                            KitLogUtils.e(TAG, "onReceive subs_type error is ",e)
                            return
                        }
                        // Shortcut results need an agent that supports them
                        if (subStype == "shortcut"){
                            // When the agent check fails, the shortcut response is turned into an
                            // error and never reaches the splice.
                            if (!Utils.isAgentSupport(KitContext.context, 4)){
                                chatListener?.onChatError(TaskConstant.StatusCode.Error.status,requestId,
                                    "agent版本过低,请升级agent")
                                return
                            }
                        }
                        // The splice calls back into chatFlowSplice above, which forwards each
                        // result and handles the end of the task.
                        chatFlowSplice.processInput(taskResponse.body)
                    } else {
                        // Any non-success status is a terminal failure: the raw body goes to
                        // onChatError, a failed end is reported with the code, and the pending ids
                        // are cleared.
                        val sid = parseSId(taskResponse.body)
                        val traceId = parseTraceId(taskResponse.body)
                        chatListener?.onChatError(taskResponse.code,requestId,taskResponse.body)
                        ChatReporter.reportEnd(ENGINE_TYPE,sid,traceId,requestId,false,taskResponse.code.toString())
                        mRequestId = null
                        mSid = null
                        mTraceId = null
                    }
                }
            }
        }
    }

    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        chatFlowSplice.addFlowSubTypes(subTypes)
    }

    /**
     * The splice is stopped before the taskRequest check, so buffered output halts even before
     * init. The cancel report is sent only while a request id is pending, which avoids a second
     * report once an end or error has already cleared it.
     */
    override fun cancelChat() {
        KitLogUtils.i(TAG, "cancelChat")
        chatFlowSplice.stopInputProcessing()
        if (taskRequest == null) return
        taskRequest?.setTo("Net")
        taskRequest?.setOp("websocket-cancel")
        taskClient?.send(taskRequest)
        if (!TextUtils.isEmpty(mRequestId)) {
            ChatReporter.reportCancel(ENGINE_TYPE,mSid,mTraceId,mRequestId)
            mRequestId = null
            mSid = null
            mTraceId = null
        }
    }

    /**
     * Synchronized so that concurrent init calls build and assign taskRequest and taskClient one
     * at a time; the outcome still arrives later, through the bind callbacks.
     */
    @Synchronized
    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        initListener: InitListener?
    ) {
        KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl begin")
        val versionCode = AppVersionUtils.getVersionCode(KitContext.context).toString()
        val versionName = AppVersionUtils.getVersionName(KitContext.context).toString()
        val pageName = KitContext.context.packageName
        // When the agent protocol is too old, init stops before taskRequest is built, so every
        // later send, cancel or register call does nothing.
        if (Utils.isLowMinGptAgentProtocolVersion(KitContext.context)) {
            mIsInitAtomic.set(false)
            KitLogUtils.e(TAG, "GptAgent is low," +
                    "curAgentVersion = ${Utils.getAgentProtocolMetaVersion(KitContext.context)}" +
                    " , minAgentVersion = ${Utils.getMinGptAgentProtocolVersion(KitContext.context)}")

            initListener?.onError(INIT_FAIL,"Init Failed! GptAgent need update")
            ChatReporter.reportInit(ENGINE_TYPE,kitParams,mIsInitAtomic.get())
            return
        }

        // The protocol version is whatever KitBusinessManage reports once the note and copilot
        // businesses are added.
        val protocolVersion = KitBusinessManage.initBusiness(kitParams)
            .addBusiness(BusinessNote())
            .addBusiness(BusinessCopilot())
            .protocolVersion

        KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl versionCode = $versionCode, versionName = $versionName, pageName = $pageName, protocolVersion = $protocolVersion")
        // The caller's kit params go into the request headers first, and then the app version,
        // business protocol version and kit protocol version are added.
        val builder = TaskRequest.Builder()
                .addHeadParams(kitParams)
                .addHeadParams("versionCode",versionCode)
                .addHeadParams("versionName",versionName)
                .addHeadParams("protocolVersion",protocolVersion)
                .addHeadParams("kitProtocolVersion",
                    Utils.getCurGptKitProtocolVersion(KitContext.context).toString())

        // Only the exact string "true" skips the global switch interceptor; a missing key or any
        // other value keeps it. The two interceptors after it are always added.
        if (kitParams["disable_switch_check"] != "true") {
            builder.addInterceptor("GlobalSwitch-Interceptor")
        }
        builder.addInterceptor("Skill-Interceptor")
        builder.addInterceptor("VivoAccount-Interceptor")

        taskRequest = builder.from(pageName).to("Net").build()

        taskRequest?.extendHeadParams?.let{ alllKitParams ->
            KitTrackBus.sendKitInit(alllKitParams)
        }

        // The client is stored before binding, so sends made before onSuccess still reach it,
        // while isInit still returns false.
        this.taskClient = taskClient
        taskClient.initBindService(object : IBindCallback{
            override fun onFail(errorMsg: String) {
                mIsInitAtomic.set(false)
                ChatReporter.reportInit(ENGINE_TYPE,kitParams,mIsInitAtomic.get())
                KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl end fail error = $errorMsg")
                initListener?.onError(-2001,errorMsg)
            }

            override fun onSuccess() {
                mIsInitAtomic.set(true)
                ChatReporter.reportInit(ENGINE_TYPE,kitParams,mIsInitAtomic.get())
                KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl end success")
                initListener?.onSuccess()
            }
        })
    }

    override fun isAgentSwitchEnable(): Boolean {
        return AgentSwitchManager.isAgentSwitchEnable(KitContext.context)
    }

    /**
     * The flag is atomic; the lock also makes this call wait while an init is running on another
     * thread.
     */
    @Synchronized
    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    override fun observeAgentSwitch(observer: IAgentSwitchObserver) {
        AgentSwitchManager.observeAgentSwitch(KitContext.context,observer)
    }

    /**
     * The listener is stored even when taskRequest is null, but the observer is registered with
     * the client only after init. A listener set before init therefore receives nothing until
     * registerListener is called again.
     */
    override fun registerListener(chatListener: IChatListener) {
        KitLogUtils.i(TAG, "registerListener")
        this.chatListener = chatListener
        if (taskRequest == null) return
        taskRequest?.setTo("Net")
        taskRequest?.setOp("websocket-register")
        taskClient?.registerClientObserver(taskRequest, taskResponseObserver())
    }

    override fun resetChat() {
        KitLogUtils.i(TAG, "resetChat")
        KitContext.updateSessionId()
    }

    /**
     * Entries are merged into the live request headers, and a duplicate key replaces its old
     * value. Before init only KitConfig is updated, and the tracker receives nothing.
     */
    override fun resetConfig(map: HashMap<String, String>) {
        KitLogUtils.i(TAG, "resetConfig")
        KitConfig.updateInitParams(map)
        for ((key, value) in map) {
            taskRequest?.extendHeadParams?.put(key,value)
        }
        taskRequest?.extendHeadParams?.let{ alllKitParams ->
            KitTrackBus.sendKitInit(alllKitParams)
        }
    }

    override fun resetConnect() {
        KitLogUtils.i(TAG, "resetConnect")
        if (taskRequest == null) return
        taskRequest?.setTo("Net")
        taskRequest?.setOp("websocket-reset")
        taskClient?.send(taskRequest)
    }

    /**
     * Only the permission second-check event is sent; every other event is ignored. The shared
     * request is pointed at "Auth" here and stays so until a later call resets it to "Net".
     */
    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        when(event) {
            EventConstant.ClientToServer.NOTIFY_AGENT_AUTH_CHECK_PERMISSION -> {
                taskRequest?.setTo("Auth")
                taskRequest?.setOp("auth_second-check-permission")
                taskRequest?.extendDataParams?.put("auth_permission_params",jsonStr)
                taskRequest?.let { taskClient?.send(it) }
            }
            else -> {}
        }
    }

    /**
     * After this, taskClient and taskRequest are null, so calls other than init do nothing; the
     * registered chat listener is kept.
     */
    override fun unInit() {
        super<IWebSocket>.unInit()
        taskClient?.destroy()
        taskClient = null
        taskRequest = null
        mIsInitAtomic.set(false)
    }

    override fun unobserveAgentSwitch() {
        AgentSwitchManager.unobserveAgentSwitch(KitContext.context)
    }

    /**
     * Starts a new session id and stops the splice before detaching the observer. All pending ids
     * are cleared, so a later cancelChat sends no cancel report.
     */
    override fun unregisterListener() {
        KitLogUtils.i(TAG, "unregisterListener")
        KitContext.updateSessionId()
        chatFlowSplice.stopInputProcessing()
        taskRequest?.setTo("Net")
        taskRequest?.setOp("websocket-unregister")
        taskRequest?.let { taskClient?.unregisterClientObserver(it) }
        chatListener = null
        mRequestId = null
        mSid = null
        mTraceId = null
    }

    /**
     * `INIT_FAIL` is the code passed to onError when the agent protocol check fails; a bind
     * failure uses -2001 instead.
     */
    companion object {
        const val TAG = "WebSocketToAgentImpl"
        const val INIT_FAIL = -1000
    }

}
