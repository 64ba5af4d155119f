/*
 * Declares the Binder interface of the wearable service and a client-side Proxy that turns each
 * call into a Parcel transaction. Each Proxy method writes the interface token, then its arguments
 * in a fixed order, then any callback binders. It then sends a numbered transaction and waits for
 * it, rethrows any exception the service recorded, and recycles both parcels. Only getVersion
 * reads a value from the reply; the other results come back later through the callback objects.
 * The argument order and the transaction codes must match the receiving side exactly.
 */
package com.xiaomi.xms.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.IDataCallback;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

public interface WearableService extends IInterface {
    /**
     * The only call that returns its answer directly; every other method returns void and delivers
     * its outcome through a callback, if it passes one.
     */
    int getVersion() throws RemoteException;

    void checkPermission(String remoteId, Permission permission, IPermissionCheckCallback callback) throws RemoteException;

    void checkPermissions(String remoteId, Permission[] permissions, IPermissionsCheckCallback callback) throws RemoteException;

    /**
     * Check if the wearable-app is installed.
     */
    void checkWearAppInstalled(String nodeId, IWearAppInstalledCallback callback) throws RemoteException;

    /**
     * Retrieve local node information.
     */
    void getLocalNode(INodeCallback callback) throws RemoteException;

    /**
     * Launch wearable app in wearable device
     */
    void launchWearApp(String nodeId, String remoteId, IWearAppLaunchedCallback callback) throws RemoteException;

    void requestPermissions(String remoteId, Permission[] permissions, IPermissionCallback callback) throws RemoteException;

    /**
     * send message to the wearable device
     *
     * @param nodeId   the wearable device id
     * @param data     the data will be sent
     * @param callback the sent-result callback
     */
    void sendMessage(String nodeId, byte[] data, IMessageCallback callback) throws RemoteException;

    void postNotification(String remoteId, NotificationData notificationData, INotifyCallback callback) throws RemoteException;

    /**
     * QueryDataTask relies on the service answering through the callback's onResult or onFailure,
     * not through the reply parcel.
     */
    void queryDataItem(String nodeId, DataItem dataItem, IDataCallback callback) throws RemoteException;

    // Listeners
    void addMessageListener(String nodeId, IMessageListener listener, IMessageCallback callback) throws RemoteException;

    /**
     * RegisterDataListenerTask passes the client's dataListener field here, not the caller's
     * listener; the per-type listeners stay on the client side.
     */
    void registerDataListener(String remoteId, DataItem dataItem, IDataListener listener) throws RemoteException;

    void registerEventListener(NodeEventListener listener) throws RemoteException;

    void removeMessageListener(String nodeId, IMessageCallback callback) throws RemoteException;

    /**
     * Sends no listener binder; UnregisterDataListenerTask drops its local listener before calling
     * this.
     */
    void unregisterDataListener(String nodeId, DataItem dataItem) throws RemoteException;

    /**
     * Base class for the service side, extending Binder; here it carries only the flag constant
     * and the Proxy that callers use.
     */
    abstract class Stub extends Binder implements WearableService {
        /**
         * Passing 0 as the transact flags makes every call a blocking two-way transaction, without
         * FLAG_ONEWAY, so readException sees the service's reply before the method returns.
         */
        public static final int NO_FLAGS = 0;

        /**
         * Wraps the remote binder and implements each interface method by parceling its arguments
         * and calling transact; it keeps no other state.
         */
        public final static class Proxy implements WearableService {
            /**
             * Every transaction goes through this binder, and asBinder returns it as is.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int getVersion() throws RemoteException {
                // Parcels come from a shared pool and must be recycled exactly once; the finally
                // block does this even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first and must equal the descriptor the receiving
                    // side enforces, or the service rejects the transaction.
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    IBinder binder = this.remote;
                    if (!binder.transact(1, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    // Rethrows an exception the service wrote into the reply; only when none was
                    // written does the following int hold the version.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void checkPermission(String remoteId, Permission permission, IPermissionCheckCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(remoteId);
                    // A leading int (1 present, 0 null) tells the receiver whether a Permission
                    // follows, so a null permission travels as a lone 0.
                    if (permission != null) {
                        data.writeInt(1);
                        permission.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // asBinder is called directly, so callback must be non-null; the service keeps
                    // this binder to report the check result later.
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(2, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void checkPermissions(String remoteId, Permission[] permissions, IPermissionsCheckCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(remoteId);
                    // writeTypedArray writes the length and then each element through its own
                    // writeToParcel; a null array is written as length -1.
                    data.writeTypedArray(permissions, 0);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    // Codes do not follow declaration order: checkPermissions is 3,
                    // requestPermissions 4, getLocalNode 5 and checkWearAppInstalled 6, each
                    // matched to the service's dispatch.
                    if (!binder.transact(3, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void checkWearAppInstalled(String nodeId, IWearAppInstalledCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    // Only the node id and the callback binder are sent; the installed state comes
                    // back through the callback.
                    data.writeString(nodeId);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(6, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void getLocalNode(INodeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    // Sends nothing but the callback binder; the local node's information arrives
                    // through it.
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(5, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void launchWearApp(String nodeId, String remoteId, IWearAppLaunchedCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    // The receiver reads nodeId and then remoteId by position, so swapping the two
                    // arguments would misroute the launch without any error.
                    data.writeString(nodeId);
                    data.writeString(remoteId);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(7, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void requestPermissions(String remoteId, Permission[] permissions, IPermissionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(remoteId);
                    // Same array encoding as checkPermissions, but this is transaction 4 and the
                    // callback type differs.
                    data.writeTypedArray(permissions, 0);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(4, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendMessage(String nodeId, byte[] payload, IMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(nodeId);
                    // writeByteArray writes the length and then the bytes; a null payload is
                    // written as length -1.
                    data.writeByteArray(payload);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    // A normal return here means the service accepted the call. Delivery success
                    // or failure arrives later through onMessageSent, which SendMessageTask turns
                    // into the task result.
                    if (!binder.transact(11, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void postNotification(String remoteId, NotificationData notificationData, INotifyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(remoteId);
                    // Unlike the other parcelable arguments, this presence flag is always 1 and
                    // writeToParcel is called unconditionally, so notificationData must be
                    // non-null.
                    data.writeInt(1);
                    notificationData.writeToParcel(data, 0);
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(15, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void queryDataItem(String nodeId, DataItem dataItem, IDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(nodeId);
                    // Uses the same presence flag as checkPermission; a null item sends just 0 and
                    // no item fields.
                    if (dataItem != null) {
                        data.writeInt(1);
                        dataItem.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(8, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void addMessageListener(String nodeId, IMessageListener listener, IMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(nodeId);
                    // The listener binder is written before the callback binder, and both must be
                    // non-null because asBinder is called on each.
                    data.writeStrongBinder(listener.asBinder());
                    data.writeStrongBinder(callback.asBinder());
                    IBinder binder = this.remote;
                    if (!binder.transact(12, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final void registerDataListener(String remoteId, DataItem dataItem, IDataListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(remoteId);
                    if (dataItem != null) {
                        data.writeInt(1);
                        // The writeToParcel flags value is 0 here, the same value queryDataItem
                        // passes as a literal.
                        dataItem.writeToParcel(data, NO_FLAGS);
                    } else {
                        data.writeInt(NO_FLAGS);
                    }
                    // A null listener is written as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(9, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerEventListener(NodeEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    // The listener is cast to NodeEventListener.Stub and written as the binder
                    // itself, so a listener that is not a Stub fails with ClassCastException
                    // before anything is sent.
                    data.writeStrongBinder((NodeEventListener.Stub) listener);
                    if (!this.remote.transact(14, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void removeMessageListener(String nodeId, IMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(nodeId);
                    // The registration is identified by nodeId and the callback binder only; no
                    // listener binder is sent.
                    data.writeStrongBinder(callback.asBinder());
                    if (!this.remote.transact(13, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregisterDataListener(String nodeId, DataItem dataItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
                    data.writeString(nodeId);
                    if (dataItem != null) {
                        data.writeInt(1);
                        dataItem.writeToParcel(data, NO_FLAGS);
                    } else {
                        data.writeInt(NO_FLAGS);
                    }
                    // Carries no callback, so completion is known only from transact returning and
                    // readException not throwing.
                    if (!this.remote.transact(10, data, reply, NO_FLAGS)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
