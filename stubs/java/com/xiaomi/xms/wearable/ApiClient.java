// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable;

import android.content.Context;

import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): the app's binding to the
 * wearable service, which here is the WearHost stand-in in the same process.
 */
public class ApiClient {
    public static ApiClient instance;

    public final Context context;
    public WearHost wearableService;
    public WearHost bondService;
    /** The app's message listener while one is registered. */
    public OnMessageReceivedListener messageListener;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wearableService = WearHost.get();
        this.bondService = WearHost.get();
    }
}
