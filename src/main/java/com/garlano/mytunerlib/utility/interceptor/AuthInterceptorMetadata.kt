package com.garlano.mytunerlib.utility.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs each metadata request: an HMAC-SHA256 of
 * the request's path and query with the metadata API secret, sent in the "X-Signature" header.
 */
class AuthInterceptorMetadata(private val secret: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val signed = url.encodedPath() + (url.encodedQuery()?.let { "?$it" } ?: "")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val signature = mac.doFinal(signed.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return chain.proceed(request.newBuilder().header("X-Signature", signature).build())
    }
}
