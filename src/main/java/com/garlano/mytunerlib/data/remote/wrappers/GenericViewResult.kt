/*
 * Holds either a converted value or the Throwable that stopped it; ServerApiResult values reach
 * this type through convertToGenericViewResult.
 */
package com.garlano.mytunerlib.data.remote.wrappers

sealed class GenericViewResult<out T> {
    /**
     * The T : Any bound keeps the wrapped value non-null.
     */
    class Ok<T : Any>(val value: T) : GenericViewResult<T>() {
        override fun toString() = "ServerApiResult.Ok{value=$value}"
    }

    /**
     * Its callers name the result type, as in Error<Boolean>(t).
     */
    class Error<out T>(override val exception: Throwable) :
        GenericViewResult<T>(), ErrorResult {
        override fun toString() = "ServerApiResult.Exception{$exception}"
    }
}
