/*
 * Declares vector initialisation, querying with a callback, and release on top of the IKitInit
 * contract.
 */
package com.vivo.ai.gpt.kit.vector

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.vector.bean.VectorQuery
import com.vivo.ai.gpt.kit.vector.callback.IVectorCallback

interface IVector: IKitInit {

    fun initVector(callback: IVectorCallback)

    fun queryVector(request: VectorQuery, callback: IVectorCallback)

    fun releaseVector()
}
