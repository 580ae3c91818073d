package com.drabenex.xmediator.core.domain.core

/**
 * The result of an operation that fails with an [E] or succeeds with a [V].
 */
sealed class Either<out E, out V> {
    data class Error<out E>(val error: E) : Either<E, Nothing>()

    data class Success<out V>(val value: V) : Either<Nothing, V>()
}

fun <E> error(error: E): Either<E, Nothing> = Either.Error(error)

fun <V> success(value: V): Either<Nothing, V> = Either.Success(value)

@JvmName("errorOf")
fun <E> E.error(): Either<E, Nothing> = Either.Error(this)

@JvmName("successOf")
fun <V> V.success(): Either<Nothing, V> = Either.Success(this)
