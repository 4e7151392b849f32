/*
 * Declares a reporter for skill step start and end plus free-form report parameters. It is held as
 * one process-wide instance that getInst returns only after setInst stores it, and null before
 * that.
 */
package com.vivo.ai.gptlinksdk

import android.os.Bundle

interface ISkillStepReport {
    //skillFunc 流程开始
    fun stepStart(stepName: String, bundle: Bundle)

    //skillFunc 流程结束
    fun stepEnd(stepName: String, bundle: Bundle)

    fun report(params: Map<String, String>, ubi: String, bundle: Bundle)

    companion object {
        const val NAME = "ISkillReport"
        const val STATUS_START = 1
        const val STATUS_END = 2
        private var sInstance: ISkillStepReport? = null

        fun getInst(): ISkillStepReport? = sInstance

        fun setInst(skillStepReport: ISkillStepReport) {
            sInstance = skillStepReport
        }
    }
}
