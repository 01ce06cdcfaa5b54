/*
 * Holds either a failure (Left) or a success (Right), which either folds and mapTo transforms on
 * success only.
 */
package com.callaria.networking.core

sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    val isRight: Boolean get() = this is Right<R>
    val isLeft: Boolean get() = this is Left<L>

    /**
     * Throws ClassCastException on a Left, so check isRight first.
     */
    val body: R get() = (this as Right<R>).b

    val errorBody: L? get() = (this as? Left<L>)?.a

    fun <T> either(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }

    fun <T> mapTo(f: (R) -> T): Either<L, T> {
        return when (this) {
            is Left<L> -> this
            is Right<R> -> Right(f(b))
        }
    }
}
