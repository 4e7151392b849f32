/*
 * Holds the tracking identifiers for one skill request; proId and businessName default to empty.
 */
package com.vivo.ai.gptlinksdk.tracker

data class SkillTrackerParams(
    var from: String,
    var requestId: String,
    var traceId: String,
    var sessionId: String,
    var proId: String? = "",
    var businessName: String? = ""
)
