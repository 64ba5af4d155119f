/*
 * Builds the Retrofit services the app talks to, each a singleton backed by its own OkHttp client.
 * Four of them go through getClient, which adds AuthHeaderInterceptor, header logging, a
 * certificate pin for the service host and a per-URL disk cache. The metadata service builds a
 * bare client with AuthInterceptorMetadata and a cache in the fixed http-cache directory. Every
 * base URL passes through baseUrl, so one system property can redirect them all.
 */
package com.garlano.mytunerlib.utility.di.modules

import android.content.Context

import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.remote.services.API
import com.garlano.mytunerlib.utility.interceptor.AuthHeaderInterceptor
import com.garlano.mytunerlib.utility.interceptor.AuthInterceptorMetadata
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class APIModule {
    companion object {
        /** The one setting that points every API at another server (the stub server): each lives there under its path. */
        const val BASE_URL_PROPERTY = "mytuner.api.base"

        /**
         * Returns url untouched when the property is unset. Otherwise trailing slashes are
         * stripped from the property and path is appended, so a property of "X/" with path "api/"
         * yields "X/api/". Each path ends in a slash, as Retrofit requires of base URLs.
         */
        fun baseUrl(url: String, path: String): String =
            System.getProperty(BASE_URL_PROPERTY)?.let { it.trimEnd('/') + "/" + path } ?: url
    }

    @Provides
    @Singleton
    fun providesGeneralRemoteService(context: Context): API.APIGeneralRemoteService {
        // The same baseUrl result feeds both the client and Retrofit, so the pinned host and the
        // cache directory match the server actually contacted. With the property set, all four
        // getClient services pin one host but still derive their cache directory names from
        // different URLs.
        val okHttpClient = getClient(context, cacheSize = 10L * 1024 * 1024, url = baseUrl("https://api.audio-host.example", "api/"))

        return Retrofit.Builder()
            .baseUrl(baseUrl("https://api.audio-host.example", "api/"))
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API.APIGeneralRemoteService::class.java)
    }

    @Provides
    @Singleton
    fun providesStatsRemoteService(context: Context): API.APIStatsRemoteService {
        val okHttpClient = getClient(context, cacheSize = 5L * 1024 * 1024, url = baseUrl("https://stats.audio-host.example", "stats/"))

        return Retrofit.Builder()
            .baseUrl(baseUrl("https://stats.audio-host.example", "stats/"))
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API.APIStatsRemoteService::class.java)
    }

    @Provides
    @Singleton
    fun providesSearchRemoteService(context: Context): API.APISearchRemoteService {
        val okHttpClient = getClient(context, cacheSize = 5L * 1024 * 1024, url = baseUrl("https://search.audio-host.example", "search/"))

        return Retrofit.Builder()
            .baseUrl(baseUrl("https://search.audio-host.example", "search/"))
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API.APISearchRemoteService::class.java)
    }

    @Provides
    @Singleton
    fun providesAppleItunesRemoteService(context: Context): API.APIAppleService {
        // This host also goes through getClient, so it gets the same auth interceptor, certificate
        // pinning and kind of response cache.
        val okHttpClient = getClient(context, cacheSize = 10L * 1024 * 1024, url = baseUrl("https://itunes.apple.com", "itunes/"))

        return Retrofit.Builder()
            .baseUrl(baseUrl("https://itunes.apple.com", "itunes/"))
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API.APIAppleService::class.java)
    }

    /**
     * Unlike the other providers, this one skips getClient. Its client has no certificate pin and
     * no logging interceptor, and it caches in the fixed http-cache directory rather than a
     * per-URL one.
     */
    @Provides
    @Singleton
    fun providesMyTunerMetadataRemoteService(context: Context): API.APIMyTunerMetadataService {
        // fetch metadata_api secret from strings first!!
        val authSecretParam = context.resources.getString(R.string.metadata_api_secret)

        // metadata requests are authenticated by AuthInterceptorMetadata instead of AuthHeaderInterceptor
        val okHttpClient =
            OkHttpClient.Builder()
                .addNetworkInterceptor(AuthInterceptorMetadata(authSecretParam))
                .cache(Cache(File(context.cacheDir, "http-cache"), 10L * 1024 * 1024))
                .build()

        // The default URL here already carries its api/ path; under the property it maps to
        // metadata/api/ on the redirected server.
        return Retrofit.Builder()
            .baseUrl(baseUrl("https://metadata.audio-host.example/api/", "metadata/api/"))
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API.APIMyTunerMetadataService::class.java)
    }

    /**
     * Builds a client that runs AuthHeaderInterceptor, logs headers, pins one hash for url and
     * caches up to cacheSize bytes in a cacheDir directory of its own for url.
     */
    fun getClient(
        context: Context,
        cacheSize: Long,
        url: String
    ): OkHttpClient {

        // ssl pinning
        val certPinner =
            CertificatePinner.Builder()
                .add(java.net.URI(url).host, "sha256/7BIYHRLml+l9mEwhYcWUGrvl7nZ5OS1JKmuKkPqg3Ho=")
                .build()

        // HEADERS logs the request and response lines and headers, but not bodies.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.HEADERS

        // As a network interceptor it runs only when a request really goes to the network, not for
        // responses served from the cache.
        val authInterceptor = AuthHeaderInterceptor()
        // Logging is added with addInterceptor, so it runs as an application interceptor ahead of
        // the network interceptors. It therefore shows the request as the caller built it, without
        // changes AuthHeaderInterceptor makes.
        return OkHttpClient.Builder()
            .addNetworkInterceptor(authInterceptor)
            .addInterceptor(logging)
            .certificatePinner(certPinner)
            .cache(Cache(File(context.cacheDir, "http-cache-" + Integer.toHexString(url.hashCode())), cacheSize))
            .build()
    }
}
