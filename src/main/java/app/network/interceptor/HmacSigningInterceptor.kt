package app.network.interceptor

/** The `app.*` layer's name of the metadata signing interceptor. */
typealias HmacSigningInterceptor = com.garlano.mytunerlib.utility.interceptor.AuthInterceptorMetadata
