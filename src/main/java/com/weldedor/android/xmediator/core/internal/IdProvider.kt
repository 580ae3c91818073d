package com.weldedor.android.xmediator.core.internal

/**
 * Gives this installation's id, created on first use.
 */
internal interface IdProvider {
    suspend fun getOrCreateId(): String

    suspend fun clear()
}
