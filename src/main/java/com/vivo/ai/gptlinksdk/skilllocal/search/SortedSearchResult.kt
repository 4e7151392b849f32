/*
 * Parses a JSON string into a status code, message, best-check flag, raw result string and
 * per-category sort scores.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search

import org.json.JSONException
import org.json.JSONObject

/**
 * Throws JSONException only if the input is not a JSON object; any missing field falls back to its
 * default.
 */
class SortedSearchResult @Throws(JSONException::class) constructor(inputJson: String) {
    var bestCheck: Boolean
    val code: Int
    val message: String
    val sort: SortDTO

    val resultJson: String

    init {
        val jsonObj = JSONObject(inputJson)
        bestCheck = jsonObj.optBoolean("bestCheck", false)
        code = jsonObj.optInt("code", 0)
        message = jsonObj.optString("message", "")
        resultJson = jsonObj.optString("result", "")
        sort = SortDTO()
        val sortObj = jsonObj.optJSONObject("sort")
        // Without a sort object, the scores stay as SortDTO() leaves them.
        if (sortObj != null) {
            sort.setSchedule(sortObj.optDouble("schedule", 0.00))
            sort.setContacts(sortObj.optDouble("contacts", 0.00))
            sort.setNote(sortObj.optDouble("note", 0.00))
            sort.setFile(sortObj.optDouble("file", 0.00))
            sort.setSms(sortObj.optDouble("sms", 0.00))
        }
    }
}
