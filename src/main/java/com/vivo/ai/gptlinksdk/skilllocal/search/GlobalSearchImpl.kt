/*
 * Wraps a platform search client: it connects to the search service, issues a query and waits on
 * latches for callbacks, then can rank the raw result with ResultSort. The constructor installs
 * the search listener and calls initialize, whose connection listener sets isInited and releases
 * mInitLock, retrying on disconnect. requestLocalSearch waits for that connection, checks that
 * ResultSort supports the query, then blocks on mLock until a callback stores mOpenSearchResult or
 * the timeout passes. The outcome returns as a SearchResult holding a ResultCode, message, fail
 * reason and data.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search

import android.content.Context
import android.text.TextUtils
import app.request.SearchData
import app.search.OpenSearchClient
import com.vivo.ai.gptlinksdk.Const
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.copilot.searchAlgorithm.impl.ResultSort
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

class GlobalSearchImpl(appContext: Context) {
    val appContext: Context = appContext
    var isNeedWaitForUpdateIndex = false

    var isInited = false

    private var mResultSort: ResultSort? = null

    var mInitLock: CountDownLatch? = null

    var mLock: CountDownLatch? = null

    var mOpenSearchResult: String? = ""
    var mKeyWord: String? = ""

    companion object {
        const val MAX_RETRY_COUNT = 3
        /**
         * Shared by all instances and increased by each initialize call; nothing shown here resets
         * it, so the retry budget is spent across the whole process.
         */
        var retriedCounter = 0
        const val MAX_RESULT_COUNT = 50
        const val TAG = "GlobalSearchImpl"
    }


    private var mSearchListener: OpenSearchClient.SearchListener


    /**
     * Construction counts 1; a first and a second disconnect each retry (counter 2, then 3); a
     * third finds 3 not below MAX_RETRY_COUNT and releases mInitLock without a connection, so the
     * waiting search stops blocking.
     */
    private var mStateListener = OpenSearchClient.ConnectionListener { aidlConnected ->
        isInited = aidlConnected
        LogUtils.d(TAG, "VivoSearch.StateChanged isConnected：$aidlConnected")
        if (aidlConnected) {
            mInitLock?.countDown()
        } else {
            if (retriedCounter < MAX_RETRY_COUNT) {
                LogUtils.d(TAG, "Retry to initialize.")
                initialize()
            } else {
                LogUtils.d(TAG, "初始化searchSDK 失败")
                mInitLock?.countDown()
            }
        }
    }


    init {
        mSearchListener = object : OpenSearchClient.SearchListener {
            override fun onError(keyword: String?, errorCode: Int, message: String?, timeout: Int) {

                LogUtils.e(
                    TAG,
                    "searchSDK onError：keyword=" + keyword + ", errorCode=" + errorCode + ", " + message
                            + ", " + timeout
                )
                mOpenSearchResult = ""
                mLock?.countDown()
            }

            // This overload only logs and never counts down mLock, so it does not end a waiting
            // search.
            override fun onSuccess(keyword: String?, code: Int, message: String?, data: SearchData?) {
                LogUtils.d(TAG, " onSuccess：" + keyword)

            }

            override fun onSuccess(keyword: String?, extra: String?, result: String?) {
                LogUtils.d(TAG, "searchSDK onSuccess：" + keyword)
                mKeyWord = keyword
                mOpenSearchResult = result
                mLock?.countDown()
            }

            override fun onServerError(keyword: String?, extra: String?, code: Int) {
                LogUtils.e(TAG, "searchSDK onServerError：" + keyword)
                mOpenSearchResult = ""
                mLock?.countDown()
            }

            override fun onServerSuccess(keyword: String?, extra: String?, result: String?) {
                LogUtils.d(TAG, "searchSDK onServerSuccess：" + keyword)
                mLock?.countDown()
            }

        }
        initialize()
    }

    suspend fun requestLocalSearch(
        query: String,
        queryTimeout: Long = Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong(),
        sortRequired: Boolean = true
    ): SearchResult {
        //返回的搜索结果
        val result = SearchResult()
        // An unsupported client and a connection that does not come up within
        // Const.GLOBAL_SEARCH_WAIT_TIME_OUT are both reported as app_no_support.
        if (!OpenSearchClient.getInstance().isOpenSearchSupported || !waitForSearchSdkInit()) {
            result.setCode(ResultCode.Fail)
            result.failReasonCode = "app_no_support"
            result.msg = "初始化搜索超时, 请检查全搜App的版本."
            return result
        }
        //是否支持信息查询类型
        var isSupportedCheck: Boolean? = false
        // An exception from the support check leaves the flag false, so the query is reported as
        // agent_no_support instead of being thrown.
        try {
            isSupportedCheck = mResultSort?.isSupportedCheck(query)
        } catch (e: Exception) {
            LogUtils.d(TAG, "e: $e")
            e.printStackTrace()
        }
        if (!isSupportedCheck!!) {
            result.setCode(ResultCode.Fail)
            result.failReasonCode = "agent_no_support"
            result.msg = "暂不支持该功能"
            return result
        }
        // A fresh single-count latch for each request; any search listener callback except the
        // SearchData overload counts it down.
        mLock = CountDownLatch(1)

        //避免索引未完成,延迟查询
        if (isNeedWaitForUpdateIndex) {
            LogUtils.d(TAG, "Wait 1 seconds for index updating.")
            isNeedWaitForUpdateIndex = false
            delay(1000)
        }

        LogUtils.d(
            TAG,
            "传给全搜参数：$query, queryTimeout=${queryTimeout}, sortRequired=${sortRequired}"
        )

        OpenSearchClient.getInstance()
            .reportEvent(901, appContext.packageName, query)
        // 通过vivo search sdk 请求服务端获取结果
        LogUtils.d(TAG, "================")

        // 等待回调，超时结束等待
        if (queryTimeout > 0) {
            if (!mLock!!.await(queryTimeout, TimeUnit.MILLISECONDS)) {
                result.setCode(ResultCode.Fail)
                result.msg = "搜索查询超时,请稍后再试!"
                result.failReasonCode = "execute_time_out"
                return result
            }
        }

        if (TextUtils.isEmpty(mOpenSearchResult)) {
            result.msg = "没有搜索到相关数据"
            result.setCode(ResultCode.NoResult)
            return result
        }

        if (sortRequired) {
            // 调用排序sdk，同步获取排序后结果
            val sortResultData = requestSortSDK(mOpenSearchResult!!, mKeyWord!!, query)
            LogUtils.d(TAG, "排序结果：$sortResultData")

            // bestCheck sets resultScore to "good" or "bad"; data keeps the sorted string even
            // when the code below becomes NoResult.
            val sortedResult = SortedSearchResult(sortResultData)
            result.resultScore = if (sortedResult.bestCheck) "good" else "bad"
            result.data = sortResultData
            result.msg = sortedResult.message
            //不应该传输空结果出去
            if (TextUtils.isEmpty(sortedResult.resultJson)) {
                result.setCode(ResultCode.NoResult)
                return result
            }
        } else {
            result.data = mOpenSearchResult!!
            result.msg = "Raw result data from VivoSearch SDK, without sorting."
            LogUtils.d(TAG, "Skip sorting. ")
        }

        LogUtils.d(
            TAG,
            "requestLocalSearch, sortRequired=${sortRequired}, result=${result.data}"
        )
        return result
    }

    /**
     * Callers pass the raw search result as query and the user's query as quResult; resultSort
     * receives keyword, quResult, an empty list, query, null and the cap MAX_RESULT_COUNT of 50.
     */
    private fun requestSortSDK(
        query: String,
        keyword: String,
        quResult: String
    ): String {
        LogUtils.d(TAG, "requestSortSDK，入参：$query,keyword:${keyword}，quResult：$quResult")
        return mResultSort!!.resultSort(keyword, quResult, ArrayList(), query, null, MAX_RESULT_COUNT)
    }

    /**
     * Returns true at once when connected; otherwise it waits up to
     * Const.GLOBAL_SEARCH_WAIT_TIME_OUT ms for mStateListener to count down mInitLock and returns
     * false only if that time passes.
     */
    private fun waitForSearchSdkInit(): Boolean {
        var success = true
        if (!isInited) {
            //需要等待
            mInitLock = CountDownLatch(1)
            LogUtils.d(TAG, "waiting for VivoSearchSDK to initialized.")
            success = mInitLock!!.await(
                Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong(),
                TimeUnit.MILLISECONDS
            )
        }
        return success
    }


    /**
     * Replaces mResultSort, registers both listeners with the client and counts toward
     * retriedCounter; the connection state arrives later through mStateListener.
     */
    fun initialize() {
        mResultSort = ResultSort()
        LogUtils.d(TAG, "init..")
        OpenSearchClient.getInstance().init(appContext, appContext.packageName, mStateListener)
        OpenSearchClient.getInstance().setSearchListener(mSearchListener)
        retriedCounter++
    }

    /**
     * Removes the search listener and closes the client; isInited becomes false, so getSearchIml
     * and waitForSearchSdkInit treat the instance as disconnected.
     */
    fun uninitialize() {
        LogUtils.d(TAG, "uninitialize..")
        OpenSearchClient.getInstance().clearListener(mSearchListener)
        OpenSearchClient.getInstance().closeSearch()
        isInited = false
    }

}
