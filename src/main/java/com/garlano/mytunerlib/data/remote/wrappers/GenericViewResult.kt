package com.garlano.mytunerlib.data.remote.wrappers

/**
 * Either a converted value or the throwable that prevented it.
 */
sealed class GenericViewResult<out T> {
    class Ok<T : Any>(val value: T) : GenericViewResult<T>() {
        override fun toString() = "ServerApiResult.Ok{value=$value}"
    }

    /**
     * Typed as Nothing, so one Error fits any GenericViewResult<T>.
     */
    class Error(override val exception: Throwable) :
        GenericViewResult<Nothing>(), ErrorResult {
        override fun toString() = "ServerApiResult.Exception{$exception}"
    }
}
