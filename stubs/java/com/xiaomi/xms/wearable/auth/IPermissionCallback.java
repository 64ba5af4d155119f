// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.auth;

import com.xiaomi.xms.wearable.Status;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): callback of the wearable
 * service with the permissions the user granted (none when refused).
 */
public interface IPermissionCallback {
    void onFailure(Status status);

    void onPermissionGranted(Permission[] permissions);

    abstract class Stub implements IPermissionCallback {
    }
}
