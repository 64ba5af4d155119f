/*
 * Maps a ServerApiResult onto a GenericViewResult, applying dataConvertion only to an Ok value and
 * passing on the exception of every error variant.
 */
package com.garlano.mytunerlib.data.remote.wrappers

fun <T: Any, K: Any> ServerApiResult<T>.convertToGenericViewResult(dataConvertion : (T) -> K) : GenericViewResult<K>{
    return when(this) {
        is ServerApiResult.Ok -> {
            // A Throwable thrown by dataConvertion becomes an Error instead of escaping, so
            // callers get a result either way.
            try {
                GenericViewResult.Ok(dataConvertion(this.value))
            } catch (e : Throwable) {
                GenericViewResult.Error(e)
            }
        }
        is ServerApiResult.Exception -> GenericViewResult.Error(this.exception)
        is ServerApiResult.JSServerError -> GenericViewResult.Error(this.exception)
        is ServerApiResult.EmptyBodyError -> GenericViewResult.Error(this.exception)
        is ServerApiResult.Server2xxCodeError -> GenericViewResult.Error(this.exception)
        is ServerApiResult.ServerNon2xxCodeError -> GenericViewResult.Error(this.exception)
    }
}
