/*
 * Builds the ApiServices.MetadataApi service. Unlike the other providers, it assembles its own
 * OkHttpClient instead of calling CacheStore.createClient. Every network request is signed by
 * HmacSigningInterceptor, using a secret read from string resources. Responses go into a 10 MiB
 * OkHttp disk cache in "http-cache" under the app cache directory.
 */
package app.network;

import android.content.Context;

import app.api.ApiServices;
import app.cache.CacheStore;
import app.network.interceptor.HmacSigningInterceptor;

import com.garlano.itunerpro.R;

import gi.c_2;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import pq.a0;

import qq.a_2;

public final class MetadataApiProvider
implements ul.a_2 {
    public final CacheStore module;
    public final ul.a_2<Context> contextProvider;

    public MetadataApiProvider(CacheStore module, ul.a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        CacheStore module = this.module;
        Context context = this.contextProvider.get();
        String secret = context.getResources().getString(R.string.metadata_api_secret);
        // As a network interceptor, the signer runs only for requests that reach the network, not
        // for responses served from the cache.
        OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .addNetworkInterceptor(new HmacSigningInterceptor(secret))
                        .cache(new Cache(new File(context.getCacheDir(), "http-cache"), 10485760L))
                        .build();
        a0.b_2 builder = new a0.b_2();
        // Unlike the other providers, this base URL carries a path, so service paths resolve under
        // /api/.
        builder.a("https://metadata-api.radioapp.example/api/");
        builder.c(okHttpClient);
        c_2 factory = new c_2();
        builder.e.add(factory);
        a_2 cca = a_2.c();
        builder.d.add(cca);
        Object service = builder.b().b(ApiServices.MetadataApi.class);
        // Each call creates a new client, cache object and service.
        return (ApiServices.MetadataApi)service;
    }
}
