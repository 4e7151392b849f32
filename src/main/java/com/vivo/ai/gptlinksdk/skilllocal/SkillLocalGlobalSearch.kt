/*
 * Runs a local global search as a skill and returns the outcome through the callback as a Bundle.
 * onExecute takes the shared GlobalSearchImpl from the companion, then continues on an IO
 * coroutine that reads the query, timeout and sort flag from params. A nonzero "retCode" in params
 * skips the search and produces a no-permission result. Otherwise the search result is mapped into
 * the reply along with the request's serviceId, operationId and pass-through values. The companion
 * keeps one lazily created GlobalSearchImpl, which release tears down so the next request builds a
 * new one.
 */
package com.vivo.ai.gptlinksdk.skilllocal

import android.content.Context
import android.os.Bundle
import com.vivo.ai.gptlinksdk.Const
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.ai.gptlinksdk.skilllocal.search.GlobalSearchImpl
import com.vivo.ai.gptlinksdk.skilllocal.search.ResultCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class SkillLocalGlobalSearch : SkillLocalExecute {

    override fun execute(context: Context?, params: Bundle, callback: IGptLinkCallback?) {
        onExecute(context, params, callback)
    }

    protected fun onExecute(
        context: Context?,
        params: Bundle,
        callback: IGptLinkCallback?
    ) {
        // context must be non-null; the search instance is fetched on the calling thread before
        // the coroutine starts, so a null context throws here.
        val searchImpl = getSearchIml(context!!)
        GlobalScope.launch(Dispatchers.IO) {
            val queryCriteria = params.getString("query_criteria", "")
            val queryTimeout =
                params.getLong("query_timeout", Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong())
            val sortRequired = params.getBoolean("sort_required", true)
            // A nonzero value is echoed back as the reply's retCode, with a JSON body carrying the
            // same code, and no search is made.
            val callingUID = params.getInt("retCode", 0)
            LogUtils.d(
                GlobalSearchImpl.TAG,
                "execute SkillLocalSearch: queryTimeout=$queryTimeout, sortRequired=$sortRequired, query=${queryCriteria}"
            )
            val resutlCode: Int
            val data: String?
            val msg: String?
            val reason: String?
            if (callingUID != 0) {
                resutlCode = callingUID
                reason = "common_fail"
                msg = "未获得授权，查询失败！"
                data = """
                    {"message":"no permission", "code":"${callingUID}"}
                """.trimIndent()
            } else {
                val returnData = searchImpl.requestLocalSearch(
                    queryCriteria,
                    queryTimeout,
                    sortRequired
                )
                // Success and NoResult both give retCode 0, so an empty search is not an error;
                // any other code, such as Fail, gives 1.
                resutlCode =
                    if (returnData.code != ResultCode.Success && returnData.code != ResultCode.NoResult) 1 else 0
                data = returnData.data
                msg = returnData.msg
                reason = returnData.failReasonCode
            }
            val result = Bundle().apply {
                putString("resultType", "localSearch")
                putString("serviceId", params.getString("serviceId"))
                putString("operationId", params.getString("operationId"))
                putInt("retCode", resutlCode)
                putString("output", data)
                putString("reason", reason)
                putString("rspForHuman", msg)
                putString("query_criteria", queryCriteria)
                putString("log", "code=${resutlCode}, " + "msg = ${msg}")
            }
            SkillLocalExecute.putPassThroughIfExist(result, params)
            // The callback runs on the IO coroutine's thread, not the caller's.
            callback?.onResult(null, true, result)
        }
    }


    companion object {
        const val FUNCID = "_SkillLocalGlobalSearch"

        @Volatile
        private var SEARCH_IMPL: GlobalSearchImpl? = null
        /**
         * Synchronized so concurrent first calls create one instance; an existing instance that is
         * not connected is reset with uninitialize then initialize before it is returned.
         */
        @Synchronized
        fun getSearchIml(context: Context): GlobalSearchImpl {
            if (SEARCH_IMPL == null) {
                SEARCH_IMPL = GlobalSearchImpl(context)
            } else if (!SEARCH_IMPL!!.isInited) {
                SEARCH_IMPL?.uninitialize()
                SEARCH_IMPL?.initialize()
            }
            return SEARCH_IMPL!!
        }

        fun release() {
            LogUtils.d(GlobalSearchImpl.TAG, "release..")
            SEARCH_IMPL?.uninitialize()
            SEARCH_IMPL = null
        }
    }
}
