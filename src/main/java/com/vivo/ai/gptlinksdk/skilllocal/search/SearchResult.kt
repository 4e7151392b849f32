/*
 * Carries one search outcome's code, data, message and score.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search

data class SearchResult(
    var code: ResultCode,
    var data: String,
    var msg: String,
    var resultScore: String
) {
    // Not part of equals/hashCode/toString
    var failReasonCode = ""

    /**
     * The no-argument form starts as Success with every string empty.
     */
    constructor() : this(ResultCode.Success, "", "", "")
}
