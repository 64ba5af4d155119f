// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.message;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): the wearable service hands
 * a watch's message to it.
 */
public interface IMessageListener {
    void onMessageReceived(String fromNode, byte[] message);

    abstract class Stub implements IMessageListener {
    }
}
