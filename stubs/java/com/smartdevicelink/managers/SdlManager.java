// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers;

import android.content.Context;

import com.smartdevicelink.managers.file.filetypes.SdlArtwork;
import com.smartdevicelink.managers.screen.ScreenManager;
import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.enums.AppHMIType;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener;
import com.smartdevicelink.transport.MultiplexTransportConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the app's connection
 * to a head unit. start() registers the app with the HeadUnit stand-in, which then drives it.
 */
public class SdlManager {
    private final Context context;
    private final String appId;
    private final String appName;
    private final String shortAppName;
    private final List<AppHMIType> appTypes;
    private final SdlArtwork appIcon;
    /**
     * This stub only stores the transport config and hands it back from getTransport; start()
     * never connects over it and registers with HeadUnit instead, unlike SmartDeviceLink, whose
     * manager opens its connection to the head unit through this config.
     */
    private final MultiplexTransportConfig transport;
    private final Map<FunctionID, OnRPCNotificationListener> notificationListeners;
    private final SdlManagerListener managerListener;
    private final ScreenManager screenManager = new ScreenManager();
    private SystemCapabilityManager systemCapabilityManager;
    private volatile OnHMIStatus currentHMIStatus;
    private volatile boolean started;

    private SdlManager(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        appName = builder.appName;
        shortAppName = builder.shortAppName;
        appTypes = builder.appTypes == null ? Collections.<AppHMIType>emptyList() : builder.appTypes;
        appIcon = builder.appIcon;
        transport = builder.transport;
        notificationListeners = builder.notificationListeners == null
                ? new HashMap<FunctionID, OnRPCNotificationListener>() : builder.notificationListeners;
        managerListener = builder.managerListener;
    }

    /** Connects to the head unit; the listener hears onStart once the app is registered. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        HeadUnit.get().register(this);
    }

    /** Ends the connection; the listener hears onDestroy. */
    public void dispose() {
        if (!started) {
            return;
        }
        started = false;
        HeadUnit.get().unregister(this);
        managerListener.onDestroy();
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public OnHMIStatus getCurrentHMIStatus() {
        return currentHMIStatus;
    }

    public SystemCapabilityManager getSystemCapabilityManager() {
        return systemCapabilityManager;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getShortAppName() {
        return shortAppName;
    }

    public List<AppHMIType> getAppTypes() {
        return appTypes;
    }

    public SdlArtwork getAppIcon() {
        return appIcon;
    }

    public MultiplexTransportConfig getTransport() {
        return transport;
    }

    public boolean isStarted() {
        return started;
    }

    SdlManagerListener getManagerListener() {
        return managerListener;
    }

    void setSystemCapabilityManager(SystemCapabilityManager manager) {
        systemCapabilityManager = manager;
    }

    /** A notification from the head unit, handed to the listener registered for its kind. */
    void onNotification(RPCNotification notification) {
        if (notification instanceof OnHMIStatus) {
            currentHMIStatus = (OnHMIStatus) notification;
        }
        OnRPCNotificationListener listener = notificationListeners.get(notification.getFunctionID());
        if (listener != null) {
            listener.onNotified(notification);
        }
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private final String appName;
        private final SdlManagerListener managerListener;
        private String shortAppName;
        private Vector<AppHMIType> appTypes;
        private SdlArtwork appIcon;
        private MultiplexTransportConfig transport;
        private Map<FunctionID, OnRPCNotificationListener> notificationListeners;

        public Builder(Context context, String appId, String appName, SdlManagerListener listener) {
            this.context = context;
            this.appId = appId;
            this.appName = appName;
            this.managerListener = listener;
        }

        public Builder setAppTypes(Vector<AppHMIType> appTypes) {
            this.appTypes = appTypes;
            return this;
        }

        public Builder setAppIcon(SdlArtwork appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setTransportType(MultiplexTransportConfig transport) {
            this.transport = transport;
            return this;
        }

        public Builder setRPCNotificationListeners(Map<FunctionID, OnRPCNotificationListener> listeners) {
            this.notificationListeners = listeners;
            return this;
        }

        public Builder setShortAppName(String shortAppName) {
            this.shortAppName = shortAppName;
            return this;
        }

        public SdlManager build() {
            if (context == null || appId == null || appName == null || managerListener == null) {
                throw new IllegalArgumentException("context, app id, app name and listener are required");
            }
            return new SdlManager(this);
        }
    }
}
