/*
 * Pairs a link request, possibly null, with the skill request id.
 */
package com.vivo.ai.skillkit.client

import com.vivo.ai.gptlinksdk.IGptLinkRequest

class SkillRequest constructor(
    private val request: IGptLinkRequest?,
    val requestId: String
)
