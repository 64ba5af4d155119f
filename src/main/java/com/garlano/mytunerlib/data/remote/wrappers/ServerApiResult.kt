/*
 * Models each outcome of a server call as one of six variants. Ok and the four HTTP-level errors
 * keep the raw OkHttp Response through ResponseResult, and all five error variants expose their
 * cause through ErrorResult. The error variants extend ServerApiResult<Nothing>, so the out type
 * parameter lets them stand for any ServerApiResult<T>.
 */
package com.garlano.mytunerlib.data.remote.wrappers

import okhttp3.Response

sealed class ServerApiResult<out T> {
    class Ok<T : Any>(val value: T, override val response : Response) : ServerApiResult<T>(), ResponseResult {
        override fun toString() = "ServerApiResult.Ok{value=$value, response=$response}"
    }

    class JSServerError(override val exception: Throwable, override val response : Response) : ServerApiResult<Nothing>(), ErrorResult, ResponseResult {
        override fun toString() = "ServerApiResult.JSServerException{$exception}"
    }

    class EmptyBodyError(override val exception: Throwable, override val response : Response) : ServerApiResult<Nothing>(), ErrorResult, ResponseResult {
        override fun toString() = "ServerApiResult.EmptyBodyException{$exception}"
    }

    class Server2xxCodeError(override val exception: Throwable, override val response : Response) : ServerApiResult<Nothing>(), ErrorResult, ResponseResult {
        override fun toString() = "ServerApiResult.Server2XXCodeException{$exception}"
    }

    class ServerNon2xxCodeError(override val exception: Throwable, override val response : Response) : ServerApiResult<Nothing>(), ErrorResult, ResponseResult {
        override fun toString() = "ServerApiResult.Server2XXCodeException{$exception}"
    }

    /**
     * Carries no Response, as for timeouts and other throwables caught in awaitResult.
     */
    class Exception(override val exception: Throwable) : ServerApiResult<Nothing>(), ErrorResult {
        override fun toString() = "ServerApiResult.Exception{$exception}"
    }
}
