/*
 * Wraps one of several task-client adapters behind ITaskClient, chosen through a fluent Builder.
 * The Builder collects context, credentials, kit info, interceptors, moderation and timeouts, and
 * build() constructs TaskClient. Its init copies these into fields and the companion object, then
 * initBuilder builds the matching adapter. The send calls enrich the request with SDK parameters
 * and a default interceptor list before forwarding it, while sync calls, observer registration and
 * destroy go straight to the adapter. The companion values are shared process-wide, so the last
 * client built sets them for everyone.
 */
package com.vivo.ai.gptagent.taskmanager.client

import android.app.Activity
import android.app.Service
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemote
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteLLM
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteWebSocket
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteWebSocketOptic
import com.vivo.ai.gptagent.taskmanager.protocol.TaskEventUtil
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

class TaskClient private constructor(builder: Builder) : ITaskClient, ComponentCallbacks2 {
    private val TAG = "TaskClient"

    private var mContext: Context
    private var taskClient: ITaskClient
    private var type: Type
    private var kitName = "default"
    private var kitVersion = "v1.0"
    private var interceptorList: String = ""
    private var moderationType: String

    /**
     * Shared by every TaskClient, so building a second client overwrites these values for all of
     * them. The timeouts stay -1 unless the builder set them, and initBuilder treats -1 as unset.
     */
    companion object {
        var appID: String = ""
            private set
        var appKey: String = ""
            private set
        var packageName: String = ""
            private set
        var agentResultTimeOutValue: Int = -1
        var agentCallbackTimeoutValue: Int = -1
    }

    /**
     * initBuilder repeats most of these assignments from the same builder, then picks and builds
     * the delegate that every later call forwards to.
     */
    init {
        mContext = builder.context
        appID = builder.appID
        appKey = builder.appKey
        packageName = builder.context.packageName
        type = builder.type
        kitName = builder.kitName
        kitVersion = builder.kitVersion
        interceptorList = builder.interceptorList
        moderationType = builder.moderationType
        agentResultTimeOutValue = builder.agentResultTimeOutValue
        agentCallbackTimeoutValue = builder.agentCallbackTimeoutValue
        taskClient = initBuilder(builder)
    }

    enum class Type { Remote, RemoteWebsocket, LLM }

    class Builder {
        /**
         * A with() overload must be called before appId or appKey, which read context; otherwise
         * the lateinit access throws.
         */
        lateinit var context: Context
        var appID: String = ""
        var appKey: String = ""
        var packageName: String = ""
        var type: Type = Type.RemoteWebsocket
        var kitName = "gptkit"
        var kitVersion = "v1.0"
        var interceptorList: String = ""
        var moderationType: String = "NO_MODERATION"
        var agentResultTimeOutValue: Int = -1
        var agentCallbackTimeoutValue: Int = -1


        /**
         * Only this overload fills packageName. The Activity, FragmentActivity, Fragment and
         * Service overloads are chosen for those argument types and leave it empty, and appId and
         * appKey pass that empty value to the meta-data lookup.
         */
        fun with(context: Context): Builder {
            this.context = context
            packageName = context.packageName
            return this
        }

        fun with(activity: Activity): Builder {
            this.context = activity
            return this
        }

        fun with(fragmentActivity: FragmentActivity): Builder {
            this.context = fragmentActivity
            return this
        }

        fun with(fragment: Fragment): Builder {
            // Throws NullPointerException when the fragment is not attached to a context.
            this.context = fragment.context!!
            return this
        }

        fun with(service: Service): Builder {
            this.context = service
            return this
        }

        fun kitInfo(kitName: String, kitVersion: String): Builder {
            this.kitName = kitName
            this.kitVersion = kitVersion
            return this
        }

        /**
         * Each call with LLM appends the moderation interceptor again, so calling type(Type.LLM)
         * twice lists it twice.
         */
        fun type(type: Type): Builder {
            this.type = type
            if (type == Type.LLM) {
                addInterceptor("Moderation-Interceptor")
            }
            return this
        }

        /**
         * Builds a pipe-separated list: adding A to an empty list gives A, and then adding B gives
         * A|B.
         */
        fun addInterceptor(interceptor: String): Builder {
            interceptorList =
                if (TextUtils.isEmpty(interceptorList)) interceptor else interceptorList + "|" + interceptor
            return this
        }

        fun addModeration(moderationType: String): Builder {
            this.moderationType = moderationType
            return this
        }

        /**
         * A null or empty id falls back to Utils.getStringMetaData with an empty default, using
         * the builder's current context and packageName.
         */
        fun appId(_appId: String?): Builder {
            appID = if (_appId.isNullOrEmpty()) {
                Utils.getStringMetaData(context, packageName, "vivo-gptkit-appid", "")
            } else {
                _appId
            }
            return this
        }

        /**
         * Same fallback as appId, under the appkey meta-data key.
         */
        fun appKey(_appKey: String?): Builder {
            appKey = if (_appKey.isNullOrEmpty()) {
                Utils.getStringMetaData(context, packageName, "vivo-gptkit-appkey", "")
            } else {
                _appKey
            }
            return this
        }

        /**
         * A null argument keeps the previous value, -1 by default; callbackTimeOutValue follows
         * the same rule.
         */
        fun resultTimeOutValue(_timeOutValue: Int?): Builder {
            _timeOutValue?.let {
                agentResultTimeOutValue = _timeOutValue
            }
            return this
        }

        fun callbackTimeOutValue(_timeOutValue: Int?): Builder {
            _timeOutValue?.let {
                agentCallbackTimeoutValue = _timeOutValue
            }
            return this
        }

        fun build(): ITaskClient {
            return TaskClient(this)
        }
    }

    /**
     * Returns the delegate rather than this wrapper, so calls on the returned object skip the SDK
     * parameters and interceptor defaulting that send adds here.
     */
    override fun build(context: Context): ITaskClient {
        taskClient.build(context)
        return taskClient
    }

    override fun build(
        context: Context,
        resultTimeOutValue: Int,
        callbackTimeOutValue: Int,
    ): ITaskClient {
        return this
    }

    override fun initBindService(callback: IBindCallback) {
        taskClient.initBindService(callback)
    }

    private fun initBuilder(builder: Builder): ITaskClient {
        mContext = builder.context
        appID = builder.appID
        appKey = builder.appKey
        packageName = builder.context.packageName
        type = builder.type
        moderationType = builder.moderationType
        agentResultTimeOutValue = builder.agentResultTimeOutValue
        agentCallbackTimeoutValue = builder.agentCallbackTimeoutValue

        when (type) {
            Type.Remote -> {
                taskClient = TaskClientRemote().build(mContext)
            }

            Type.RemoteWebsocket -> {
                // When Utils.isAgentProtocolVersionOver3 is true, the Optic adapter is used, and
                // one set timeout is enough to pick the timed build. For example, result 30 with
                // callback -1 builds Optic with (30, -1), while both at -1 uses the plain build.
                taskClient = if (Utils.isAgentProtocolVersionOver3(mContext)) {
                    if (agentResultTimeOutValue != -1 || agentCallbackTimeoutValue != -1) {
                        LogUtils.i(TAG, "build agentResultTimeOutValue =" +
                                "$agentResultTimeOutValue" + ",agentCallbackTimeoutValue=" +
                                "$agentCallbackTimeoutValue"
                        )
                        TaskClientRemoteWebSocketOptic().build(
                            mContext,
                            agentResultTimeOutValue,
                            agentCallbackTimeoutValue
                        )
                    } else {
                        TaskClientRemoteWebSocketOptic().build(mContext)
                    }
                } else {
                    TaskClientRemoteWebSocket().build(mContext)
                }
            }

            Type.LLM -> {
                taskClient = TaskClientRemoteLLM().build(mContext)
            }

            else -> {}
        }
        return taskClient
    }

    /**
     * Stamps kit name, version and moderation type onto the request through TaskEventUtil. It then
     * uses the client's interceptor list only when the request has none of its own, so a non-empty
     * request list is kept.
     */
    override fun send(taskRequest: TaskRequest) {
        TaskEventUtil.creatorSdkParams(
            mContext,
            taskRequest,
            kitName,
            kitVersion,
            moderationType,
        )
        taskRequest.interceptorList
            .takeIf { it.isEmpty() }?.let {
                taskRequest.setInterceptorList(interceptorList)
            }
        taskClient.send(taskRequest)
    }

    /**
     * Unlike send, both sync paths forward the request without SDK parameters or interceptor
     * defaulting.
     */
    override fun sendSync(taskRequest: TaskRequest): TaskResponse {
        return taskClient.sendSync(taskRequest, null)
    }

    override fun sendSync(taskRequest: TaskRequest, callback: ITaskClientCallback?): TaskResponse {
        val resp = TaskResponse.Builder().build()
        return taskClient.sendSync(taskRequest, callback)
    }

    override fun send(taskRequest: TaskRequest, callback: ITaskClientCallback) {
        TaskEventUtil.creatorSdkParams(
            mContext,
            taskRequest,
            kitName,
            kitVersion,
            moderationType
        )
        taskRequest.interceptorList
            .takeIf { it.isEmpty() }?.let {
                taskRequest.setInterceptorList(interceptorList)
            }
        taskClient.send(taskRequest, callback)
    }

    override fun registerClientObserver(
        taskRequest: TaskRequest,
        observer: ITaskClientObserver
    ) {
        taskClient.registerClientObserver(taskRequest, observer)
    }

    override fun unregisterClientObserver(taskRequest: TaskRequest) {
        taskClient.unregisterClientObserver(taskRequest)
    }

    override fun destroy() {
        return taskClient.destroy()
    }

    /**
     * These ComponentCallbacks2 hooks only log and do not reach the delegate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.d(TAG, "newConfig:$newConfig")
    }

    override fun onLowMemory() {
        LogUtils.d(TAG, "onLowMemory:onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        LogUtils.d(TAG, "onTrimMemory:onTrimMemory")
    }
}
