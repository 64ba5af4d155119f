/*
 * Each get() builds a new ApiServices.HuaweiCategoriesService for the Huawei OAuth host. It
 * obtains an OkHttpClient from CacheStore.createClient, passing 10485760 bytes (10 MiB) and that
 * host. It then sets the same base URL and client on the builder and appends a c_2 instance and
 * a_2.c() to two of its lists.
 */
package app.network;

import android.content.Context;

import app.api.ApiServices;
import app.cache.CacheStore;

import gi.c_2;

import okhttp3.OkHttpClient;

import pq.a0;

import qq.a_2;

public final class HuaweiCategoriesApiProvider implements ul.a_2 {
    public final CacheStore module;

    public final ul.a_2<Context> contextProvider;

    public HuaweiCategoriesApiProvider(CacheStore module, ul.a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        CacheStore module = this.module;
        Context context = this.contextProvider.get();
        OkHttpClient okHttpClient = CacheStore.createClient(module, context, 10485760L, "https://oauth-login.cloud.huawei.com");
        a0.b_2 builder = new a0.b_2();
        // This URL must match the one passed to createClient above.
        builder.a("https://oauth-login.cloud.huawei.com");
        builder.b = okHttpClient;
        c_2 factory = new c_2();
        builder.e.add(factory);
        a_2 cca = a_2.c();
        builder.d.add(cca);
        // Each call creates a fresh client and service; nothing is reused between calls.
        Object service = builder.b().b(ApiServices.HuaweiCategoriesService.class);
        return (ApiServices.HuaweiCategoriesService)service;
    }
}
