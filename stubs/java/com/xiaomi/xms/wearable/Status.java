// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): the answer code of the wearable
 * service.
 */
public class Status {
    public static final int SUCCESS = 0;
    public static final int NODE_NOT_CONNECTED = 1;
    public static final int PERMISSION_DENIED = 2;

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
