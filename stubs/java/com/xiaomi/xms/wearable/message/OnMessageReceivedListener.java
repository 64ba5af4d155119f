// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.message;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): hears the messages a watch sends.
 */
public interface OnMessageReceivedListener {
    void onMessageReceived(String nodeId, byte[] message);
}
