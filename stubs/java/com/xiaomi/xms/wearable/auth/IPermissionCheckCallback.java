// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.auth;

import com.xiaomi.xms.wearable.Status;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): callback of the wearable
 * service with whether the permission is granted.
 */
public interface IPermissionCheckCallback {
    void onFailure(Status status);

    void onPermissionGranted(boolean granted);

    abstract class Stub implements IPermissionCheckCallback {
    }
}
