// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable;

import android.content.Context;

import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.NodeApi;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): the SDK's entry points.
 */
public final class Wearable {
    private Wearable() {
    }

    public static AuthApi getAuthApi(Context context) {
        return new AuthApi(context);
    }

    public static NodeApi getNodeApi(Context context) {
        return new NodeApi(context);
    }

    public static MessageApi getMessageApi(Context context) {
        return new MessageApi(context);
    }
}
