// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.message;

import com.xiaomi.xms.wearable.Status;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): callback of the wearable
 * service with the outcome of a message call.
 */
public interface IMessageCallback {
    void onMessageSent(Status status);

    abstract class Stub implements IMessageCallback {
    }
}
