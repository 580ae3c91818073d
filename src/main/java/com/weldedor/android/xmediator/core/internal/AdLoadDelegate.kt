/*
 * Declares three suspending ad-load calls that return untyped results.
 */
package com.weldedor.android.xmediator.core.internal

interface AdLoadDelegate {
    suspend fun loadAd(): Any?

    suspend fun loadByName(name: String): Any?

    suspend fun loadWithDelay(delayMs: Long, timeoutMs: Long): Any?
}
