// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.Node;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served). Not part of the SDK: it plays
 * the vendor's companion app that hosts the wearable service on the phone, and the watches paired
 * with it. A test connects watches, answers permission prompts, reads what the app sent to a watch
 * and sends messages from a watch to the app.
 */
public final class WearHost {
    private static final WearHost INSTANCE = new WearHost();

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Map<String, Set<Permission>> granted = new HashMap<>();
    private final Map<String, List<byte[]>> inbox = new HashMap<>();
    private final Map<String, IMessageListener> listeners = new HashMap<>();
    private boolean userGrants = true;

    private WearHost() {
    }

    public static WearHost get() {
        return INSTANCE;
    }

    /** Forgets every watch, permission, message and listener. */
    public synchronized void reset() {
        nodes.clear();
        granted.clear();
        inbox.clear();
        listeners.clear();
        userGrants = true;
    }

    public synchronized Node connectWatch(String id, String name) {
        Node node = new Node(id, name);
        nodes.put(id, node);
        return node;
    }

    /** The watch goes out of reach; its message listener is dropped. */
    public synchronized void disconnectWatch(String id) {
        nodes.remove(id);
        listeners.remove(id);
    }

    public void getConnectedNodes(INodeCallback callback) {
        List<Node> connected;
        synchronized (this) {
            connected = new ArrayList<>(nodes.values());
        }
        callback.onNodesConnected(connected);
    }

    /** How the user answers the next permission prompts (default: grants). */
    public synchronized void setUserGrants(boolean grants) {
        userGrants = grants;
    }

    public synchronized boolean hasPermission(String nodeId, Permission permission) {
        Set<Permission> set = granted.get(nodeId);
        return set != null && set.contains(permission);
    }

    public void requestPermissions(String nodeId, Permission[] permissions, IPermissionCallback callback) {
        Permission[] answer;
        synchronized (this) {
            if (!nodes.containsKey(nodeId)) {
                answer = null;
            } else if (userGrants) {
                Set<Permission> set = granted.get(nodeId);
                if (set == null) {
                    set = EnumSet.noneOf(Permission.class);
                    granted.put(nodeId, set);
                }
                for (Permission p : permissions) {
                    set.add(p);
                }
                answer = permissions.clone();
            } else {
                answer = new Permission[0];
            }
        }
        if (answer == null) {
            callback.onFailure(new Status(Status.NODE_NOT_CONNECTED));
        } else {
            callback.onPermissionGranted(answer);
        }
    }

    public void checkPermission(String nodeId, Permission permission, IPermissionCheckCallback callback) {
        if (!isConnected(nodeId)) {
            callback.onFailure(new Status(Status.NODE_NOT_CONNECTED));
            return;
        }
        callback.onPermissionGranted(hasPermission(nodeId, permission));
    }

    public void checkPermissions(String nodeId, Permission[] permissions, IPermissionsCheckCallback callback) {
        if (!isConnected(nodeId)) {
            callback.onFailure(new Status(Status.NODE_NOT_CONNECTED));
            return;
        }
        boolean[] answer = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            answer[i] = hasPermission(nodeId, permissions[i]);
        }
        callback.onPermissionGranted(answer);
    }

    /** The app sends a message to a watch; it lands in the watch's inbox. */
    public synchronized Status sendToWatch(String nodeId, byte[] message) {
        if (!nodes.containsKey(nodeId)) {
            return new Status(Status.NODE_NOT_CONNECTED);
        }
        List<byte[]> list = inbox.get(nodeId);
        if (list == null) {
            list = new ArrayList<>();
            inbox.put(nodeId, list);
        }
        list.add(message.clone());
        return new Status(Status.SUCCESS);
    }

    /** The messages the app sent to a watch, oldest first, read as UTF-8 text. */
    public synchronized List<String> messagesTo(String nodeId) {
        List<String> texts = new ArrayList<>();
        List<byte[]> list = inbox.get(nodeId);
        if (list != null) {
            for (byte[] message : list) {
                texts.add(new String(message, StandardCharsets.UTF_8));
            }
        }
        return texts;
    }

    /** The app listens to the watch named by path. */
    public void registerMessageListener(String path, IMessageListener listener, IMessageCallback callback) {
        boolean connected;
        synchronized (this) {
            connected = nodes.containsKey(path);
            if (connected) {
                listeners.put(path, listener);
            }
        }
        callback.onMessageSent(new Status(connected ? Status.SUCCESS : Status.NODE_NOT_CONNECTED));
    }

    public void unregisterMessageListener(String path, IMessageCallback callback) {
        synchronized (this) {
            listeners.remove(path);
        }
        callback.onMessageSent(new Status(Status.SUCCESS));
    }

    /** A watch sends a text message to the app; false when the app does not listen to it. */
    public boolean sendFromWatch(String nodeId, String message) {
        IMessageListener listener;
        synchronized (this) {
            listener = nodes.containsKey(nodeId) ? listeners.get(nodeId) : null;
        }
        if (listener == null) {
            return false;
        }
        listener.onMessageReceived(nodeId, message.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private synchronized boolean isConnected(String nodeId) {
        return nodes.containsKey(nodeId);
    }
}
