// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.exception;

import com.xiaomi.xms.wearable.Status;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): turns a failed status into the
 * exception a task fails with; null for a success.
 */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static Exception convertStatusToException(Status status) {
        if (status == null || status.isSuccess()) {
            return null;
        }
        switch (status.getCode()) {
            case Status.NODE_NOT_CONNECTED:
                return new IllegalStateException("node not connected");
            case Status.PERMISSION_DENIED:
                return new SecurityException("permission denied");
            default:
                return new Exception("wearable service error " + status.getCode());
        }
    }
}
