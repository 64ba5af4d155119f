/*
 * Holds the process-wide ApiClient. The first constructor creates it under the ApiClient class
 * lock, so concurrent callers share one instance and later contexts go unused.
 */
package com.xiaomi.xms.wearable;

import android.content.Context;

public class WearableApi {

    public final ApiClient apiClient;

    public WearableApi(Context context) {
        // The client is shared and created on first use.
        ApiClient client;
        synchronized (ApiClient.class) {
            if (ApiClient.instance == null) {
                ApiClient.instance = new ApiClient(context);
            }
            client = ApiClient.instance;
        }
        this.apiClient = client;
    }

}
