package app.network.result

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult as awaitServerResult

/**
 * The `app.*` layer's result of a request: Ok with
 * the value, Exception when no answer came, Error when the server answered with a failure.
 */
sealed class SimpleApiResult<out T> {
    class Ok<out T>(val value: T) : SimpleApiResult<T>() {
        override fun toString() = "SimpleApiResult.Ok{value=$value}"
    }

    class Exception(val exception: Throwable) : SimpleApiResult<Nothing>() {
        override fun toString() = "SimpleApiResult.Exception{$exception}"
    }

    class Error(val exception: Throwable) : SimpleApiResult<Nothing>() {
        override fun toString() = "SimpleApiResult.Error{$exception}"
    }
}

typealias ServerApiResult<T> = com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult<T>

suspend fun <T : APIResponse.BaseResponse> Deferred<Response<T>>.awaitResult(): ServerApiResult<T> = awaitServerResult()

@JvmName("awaitCall")
suspend fun <T : APIResponse.BaseResponse> awaitResult(call: Deferred<Response<T>>): ServerApiResult<T> = call.awaitServerResult()

/** Maps the value of an Ok through [map]; a throw from [map] becomes Exception. */
fun <T : Any, K> ServerApiResult<T>.mapResult(map: (T) -> K): SimpleApiResult<K> = when (this) {
    is com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult.Ok ->
        try { SimpleApiResult.Ok(map(value)) } catch (t: Throwable) { SimpleApiResult.Exception(t) }
    is com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult.Exception -> SimpleApiResult.Exception(exception)
    else -> SimpleApiResult.Error((this as com.garlano.mytunerlib.data.remote.wrappers.ErrorResult).exception)
}
