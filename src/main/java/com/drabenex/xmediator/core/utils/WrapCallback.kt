package com.drabenex.xmediator.core.utils

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Resumes the wrapped continuation with the first result only; later results are ignored.
 */
class SafeContinuation<T>(private val continuation: Continuation<T>) {
    private val resumed = AtomicBoolean(false)

    fun resume(value: T) {
        if (resumed.compareAndSet(false, true)) continuation.resume(value)
    }
}

/**
 * Suspends until the callback-based call that [block] starts hands its result to the continuation.
 */
suspend fun <T> wrapCallback(block: (SafeContinuation<T>) -> Unit): T =
    suspendCoroutine { continuation -> block(SafeContinuation(continuation)) }
