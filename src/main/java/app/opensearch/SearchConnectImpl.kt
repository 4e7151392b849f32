/*
 * Connects a data-center request channel to the OpenSearchClient singleton and sends every reply
 * back through DataCenter.sendResponse. init registers this object with the client, which reports
 * connection changes through notifyConnected, and installs a DataCenterListener that turns
 * asynchronous search results into responses; release unregisters that same listener and closes
 * the client. DataCenterStub parses JSON request parameters, calls the matching client operation
 * and answers with code 1000 when the client reports true, otherwise 2000, tagging each reply with
 * an operation number per method. The shared state is the connection flag and the listener
 * instance, which init creates and release reads.
 */
package app.opensearch

import android.content.Context
import android.os.IBinder
import android.text.TextUtils
import app.callback.SessionRegistry
import app.connect.ConnectCallback
import app.connect.ConnectOper
import data.DataCenter
import app.dcs.DcsLog
import app.dcs.SdkUtils
import app.request.SearchData
import app.request.SearchDataJson
import app.request.SearchField
import app.request.SearchItem
import app.search.OpenSearchClient
import app.search.OpenSearchClient.SearchListener
import app.stub.DataCenterListenerStub
import app.stub.SystemDataCenterInter
import com.vivo.dcs.sdk.model.DataResponse.Builder
import org.json.JSONObject

class SearchConnectImpl: ConnectOper {

    /**
     * Changes only through notifyConnected, which the client invokes from the callback passed in
     * init, so it stays false until the client reports a connection.
     */
    private var connected = false
    private var listener: SearchListener? = null
    private var context: Context? = null
    private var connectCallback: ConnectCallback? = null
    /**
     * Always a single DataCenterStub, so getDataCenter returns the same instance on every call.
     */
    private var service: SystemDataCenterInter = DataCenterStub()
    private var dataCallback: SessionRegistry? = null

    /**
     * The flag is stored before the callback runs, so a callback that calls isConnected sees the
     * new state.
     */
    private fun notifyConnected(state: Boolean) {
        DcsLog.debug(TAG, "conntectd = $state")
        connected = state
        connectCallback?.onConnected(state)
    }

    override fun setDataRegistry(callback: SessionRegistry?) {
        dataCallback = callback
    }

    /**
     * Holds one callback only; a later call replaces the earlier one and null stops notifications.
     */
    override fun registerConnectListener(callback: ConnectCallback?) {
        connectCallback = callback
    }

    override fun getDataCenter(): SystemDataCenterInter {
        return service
    }

    /**
     * Client init runs before the listener is installed, and the listener kept in the field is the
     * same instance that release later passes to clearListener.
     */
    override fun init(context: Context?) {
        this.context = context
        OpenSearchClient.getInstance().init(this.context, SdkUtils.getPackageName()) { state -> notifyConnected(state) }
        listener = DataCenterListener()
        OpenSearchClient.getInstance().setSearchListener(listener)
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Clears the listener before closing the search client, so no DataCenterListener callback is
     * registered once the search is closed.
     */
    override fun release() {
        OpenSearchClient.getInstance().clearListener(listener)
        OpenSearchClient.getInstance().closeSearch()
    }

    /**
     * Handles record requests by parsing requestParams as JSON; removeRecord, updateRecord and
     * clearRecords each send exactly one response, while addRecord replies only for some request
     * codes, and the remaining interface methods just log and return an empty string.
     */
    internal class DataCenterStub : SystemDataCenterInter {
        override fun queryData(id: Long, triggerPkgName: String?, time: Long): String {
            DcsLog.debug(TAG, "init triggerPkgName:$triggerPkgName")
            return ""
        }

        override fun registerCallback(packageName: String?, listener: DataCenterListenerStub?) {
            DcsLog.debug(TAG, "unRegisterSystemDataCenterListener $packageName")
        }

        /**
         * Builds a SearchData from the "data" array and passes it to updateSearchData, replying
         * with operation 4. Example: {"type":2,"data":[{"_id":"a","title":"t"}]} yields
         * SearchData(triggerPkgName, 2) with one item "a" holding fields _id="a" and title="t".
         * Null params skip parsing and reply 2000.
         */
        override fun removeRecord(
            routeCode: Int,
            triggerPkgName: String?,
            requestId: String?,
            requestParams: String?,
        ) {
            var code = 2000
            if (requestParams != null) {
                try {
                    val json = JSONObject(requestParams)
                    val dataArray = json.optJSONArray("data")
                    val type = json.optInt("type", -1)
                    val searchData: SearchData
                    // A missing "type" falls back to -1 and selects the constructor without a
                    // type; an explicit -1 is treated the same way.
                    if (type == -1) {
                        searchData = SearchData(triggerPkgName)
                    } else {
                        searchData = SearchData(triggerPkgName, type)
                    }
                    // Without a "data" array, an empty SearchData is still passed to
                    // updateSearchData.
                    if (dataArray != null) {
                        for (index in 0 until dataArray.length()) {
                            val item = dataArray.getJSONObject(index)
                            val id = item.optString("_id")
                            val searchItem = SearchItem(id)
                            // keys() also yields "_id", so the id is stored both as the item id
                            // and as a field.
                            val dataIter = item.keys();
                            while (dataIter.hasNext()) {
                                val dataKey = dataIter.next()
                                searchItem.addElement(
                                    SearchField(
                                        dataKey,
                                        item.optString(dataKey),
                                        1
                                    )
                                )
                            }
                            searchData.addItem(searchItem)
                        }
                    }
                    if (OpenSearchClient.getInstance().updateSearchData(searchData)) {
                        code = 1000
                    }
                } catch (e: Exception) {
                    // A parse or client exception leaves code at 2000, and the response below is
                    // still sent.
                    DcsLog.errorWithException(TAG, "deleteData error", e)
                }
            }
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(routeCode).setOper(4)
                    .setRequestId(requestId).setCode(code).build()
            )
        }

        override fun asBinder(): IBinder? {
            return null
        }

        override fun getConfig(key: String?): String {
            DcsLog.debug(TAG, "getSupportInfo $key")
            return ""
        }

        /**
         * Deletes search data and replies with operation 3: a present "idList" deletes those ids,
         * filtered by type when one is given; otherwise "isDeleteAll" removes all data, again
         * optionally by type. If neither applies, ret stays false and the reply is 2000.
         */
        override fun updateRecord(
            routeCode: Int,
            triggerPkgName: String?,
            requestId: String?,
            requestParams: String?,
        ) {
            var code = 2000
            if (requestParams != null) {
                try {
                    val json = JSONObject(requestParams)
                    val idArray = json.optJSONArray("idList")
                    val type = json.optInt("type", -1)
                    val isDeleteAll = json.optBoolean("isDeleteAll", false)
                    var ret = false
                    // An empty JSONArray prints as "[]", so an empty idList still takes this
                    // branch and deletes with an empty list, and isDeleteAll is then ignored.
                    if (idArray != null && !TextUtils.isEmpty(idArray.toString())) {
                        val list = ArrayList<String>()
                        for (index in 0 until idArray.length()) {
                            list.add(idArray.optString(index))
                        }
                        ret = if (type != -1) {
                            OpenSearchClient.getInstance().deleteSearchDataByType(type, list)
                        } else {
                            OpenSearchClient.getInstance().deleteSearchData(list)
                        }

                    } else if (isDeleteAll) {
                        ret =
                            if (type != -1) {
                                OpenSearchClient.getInstance().deleteAllSearchDataByType(type)
                            } else {
                                OpenSearchClient.getInstance().deleteAllSearchData()
                            }
                    }
                    if (ret) {
                        code = 1000
                    }
                } catch (e: Exception) {
                    DcsLog.errorWithException(TAG, "deleteData error", e)
                }
            }
            // Sent whether or not parsing succeeded, with 2000 as the default code.
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(routeCode).setOper(3)
                    .setRequestId(requestId).setCode(code).build()
            )
        }

        override fun unregisterCallback(packageName: String?, listener: DataCenterListenerStub?) {
            DcsLog.debug(TAG, "registerSystemDataCenterListener $packageName")
        }

        /**
         * Dispatches on "requestCode". Only an empty package name and codes 906, 909 and 911 reply
         * here; 905, 907 and the default branch send no response from this method, and any
         * exception, including one from parsing requestParams, is only logged.
         */
        override fun addRecord(
            routeCode: Int,
            triggerPkgName: String?,
            requestId: String?,
            requestParams: String?,
        ) {
            try {
                DcsLog.debug(
                    TAG, "queryData routeCode:" + routeCode + " & triggerPkgName:" +
                            triggerPkgName + " & requestid:" + requestId + " & requestParams:" + requestParams
                )
                val json = JSONObject(requestParams)
                val requestCode = json.optInt("requestCode")
                val packageName = json.optString("packageName")
                val keyword = json.optString("keyword")
                val type = json.optInt("type")
                // An empty "packageName" rejects the request before the code is looked at,
                // replying 2000 with an error message.
                if (TextUtils.isEmpty(packageName)) {
                    DataCenter.getInstance().sendResponse(
                        Builder().setRouteCode(routeCode).setOper(2)
                            .setRequestId(requestId).setCode(2000)
                            .setErrorMsg("packName is null").build()
                    )
                } else {
                    when (requestCode) {
                        // Missing "searchFields" or "resultFields" arrays are passed as null. A
                        // non-empty "targetPackage" runs a targeted search that does not use
                        // "type".
                        905 -> {
                            val searchKeys = json.optJSONArray("searchFields")
                            val data = json.optJSONArray("resultFields")
                            val searchFields = searchKeys?.let {
                                Array(it.length()) { index -> it.optString(index) }
                            }
                            val resultFields = data?.let {
                                Array(it.length()) { index -> it.optString(index) }
                            }
                            val targetPackageName = json.optString("targetPackage", "")
                            if (TextUtils.isEmpty(targetPackageName)) {
                                OpenSearchClient.getInstance().startSearch(type, keyword, searchFields, resultFields)
                            } else {
                                OpenSearchClient.getInstance()
                                    .startTargetSearch(
                                        targetPackageName,
                                        keyword,
                                        searchFields,
                                        resultFields
                                    )
                            }
                        }
                        906 -> {
                            // Passes the whole raw request string to the client and returns its
                            // result as the response data.
                            val config = OpenSearchClient.getInstance().getConfig(requestParams)
                            DataCenter.getInstance().sendResponse(
                                Builder().setRouteCode(routeCode).setOper(2)
                                    .setRequestId(requestId).setCode(1000)
                                    .setData(config).build()
                            )
                        }
                        907 -> {
                            val resType = json.optString("resType", "")
                            // Starts a server search; no response is sent from here.
                            OpenSearchClient.getInstance().startServerSearch(keyword, resType)
                        }
                        909 -> {
                            // Reads the key from "data" and the type with -1 as default, and
                            // returns the client's value as data.
                            val value = OpenSearchClient.getInstance().getConfigValue(json.optString("data"), json.optInt("type", -1))
                            DataCenter.getInstance().sendResponse(
                                Builder().setRouteCode(routeCode).setOper(2)
                                    .setRequestId(requestId).setCode(1000)
                                    .setData(value).build()
                            )
                        }
                        911 -> {
                            // Echoes the request JSON with "indexExist" added, e.g.
                            // {"requestCode":911,"packageName":"p","type":3} comes back with
                            // "indexExist":true or false added.
                            json.put("indexExist", OpenSearchClient.getInstance().isIndexExisted(json.optInt("type", -1)))
                            DataCenter.getInstance().sendResponse(
                                Builder().setRouteCode(routeCode).setOper(2)
                                    .setRequestId(requestId).setCode(1000).setData(
                                        json.toString()
                                    ).build()
                            )
                        }
                        else -> {
                            // Any other code is forwarded as an event together with the raw
                            // params, with no reply.
                            OpenSearchClient.getInstance().reportEvent(requestCode, packageName, requestParams)
                        }
                    }
                }
            } catch (e: Exception) {
                DcsLog.errorWithException(TAG, "queryData error", e)
            }
        }

        /**
         * Replies with operation 1. Code 908 passes the "data" object to deletePackageData and
         * leaves the reply at 2000 whatever the outcome; any other code parses "data" through
         * SearchDataJson and replies 1000 only if addSearchData returns true.
         */
        override fun clearRecords(
            routeCode: Int, triggerPkgName: String?, requestId: String?,
            requestParams: String?,
        ) {
            var code = 2000
            if (requestParams != null) {
                try {
                    val json = JSONObject(requestParams)
                    // optJSONObject returns null when "data" is missing, and Kotlin's toString on
                    // null then yields the text "null".
                    val dataJson = json.optJSONObject("data")
                    val requestCode = json.optInt("requestCode", -1)
                    if (requestCode == 908) {
                        OpenSearchClient.getInstance().deletePackageData(dataJson.toString())
                    } else {
                        val searchData = SearchDataJson.fromJson(dataJson.toString())
                        if (OpenSearchClient.getInstance().addSearchData(searchData)) {
                            code = 1000
                        }
                    }
                } catch (e: Exception) {
                    DcsLog.errorWithException(TAG, "deleteData error", e)
                }
            }
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(routeCode).setOper(1)
                    .setRequestId(requestId).setCode(code).build()
            )
        }

        override fun getStatus(packageName: String?): String {
            // Only logs and returns an empty string; no status is computed.
            DcsLog.debug(TAG, "release $packageName")
            return ""
        }

        override fun queryDetails(
            routeCode: Int,
            detailType: Int,
            requestParams: String?,
        ): String {
            // Only logs the route code and returns an empty string.
            DcsLog.debug(TAG, "getRouteUri routeCode:$routeCode")
            return ""
        }
    }

    /**
     * Turns search callbacks into responses on route 1001002 with operation 2; every callback uses
     * the fixed request id "999999999", except the string-data onSuccess, which takes its id from
     * the payload.
     */
    internal class DataCenterListener : SearchListener {
        override fun onSuccess(keyword: String?, code: Int, targetPackage: String?, data: SearchData?) {
            // The SearchData result is serialized by SdkUtils.buildResultJson before being sent as
            // response data.
            val jsonData = SdkUtils.buildResultJson(data)
            DcsLog.debug(TAG, "onSuccess :$jsonData")
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(1001002)
                    .setOper(2).setRequestId("999999999").setCode(1000)
                    .setData(jsonData).build()
            )
        }

        override fun onSuccess(keyword: String?, targetPackage: String?, data: String?) {
            DcsLog.debug(TAG, "onSuccess keyword:$keyword &  jsonData:$data")
            // The reply's request id is read from the payload's "requestId", so a payload without
            // it sends an empty id.
            val json = JSONObject(data)
            val key = json.optString("requestId")
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(1001002)
                    .setOper(2).setRequestId(key).setCode(1000)
                    .setData(data).build()
            )
        }

        override fun onError(keyword: String?, code: Int, targetPackage: String?, errorCode: Int) {
            // The keyword, error code and target package go into the error message; the response
            // code itself is always 2000.
            val error =
                "onError keyword:$keyword &  errorCode:$errorCode & targetPackage:$targetPackage"
            DcsLog.debug(TAG, error)
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(1001002)
                    .setOper(2).setRequestId("999999999").setCode(2000)
                    .setErrorMsg(error).build()
            )
        }

        override fun onServerError(keyword: String?, resType: String?, code: Int) {
            // Server errors are reported like search errors, with the server code placed only in
            // the message text.
            val error =
                "onServerError keyword:$keyword &  errorCode:$code & resType:$resType"
            DcsLog.debug(TAG, error)
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(1001002)
                    .setOper(2).setRequestId("999999999").setCode(2000)
                    .setErrorMsg(error).build()
            )
        }

        override fun onServerSuccess(keyword: String?, resType: String?, jsonData: String?) {
            // The server JSON is forwarded unchanged as the response data.
            DcsLog.debug(TAG, "onServerSuccess :$jsonData")
            DataCenter.getInstance().sendResponse(
                Builder().setRouteCode(1001002)
                    .setOper(2).setRequestId("999999999").setCode(1000)
                    .setData(jsonData).build()
            )
        }
    }

    companion object {
        /**
         * Log tag shared by the outer class and both nested classes.
         */
        private const val TAG = "OpenSearchConnectImpl"
    }
}
