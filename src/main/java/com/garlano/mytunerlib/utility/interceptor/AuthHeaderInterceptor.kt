package com.garlano.mytunerlib.utility.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor of the general API clients:
 * names the app's product on every request, as the request bodies and queries do.
 */
class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Product", "mytuner_android_free").build())
}
