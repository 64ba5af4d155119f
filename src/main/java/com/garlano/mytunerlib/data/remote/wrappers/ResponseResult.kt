/*
 * Marks a result variant that keeps the raw OkHttp Response it came from.
 */
package com.garlano.mytunerlib.data.remote.wrappers

import okhttp3.Response

interface ResponseResult {
    val response : Response
}
