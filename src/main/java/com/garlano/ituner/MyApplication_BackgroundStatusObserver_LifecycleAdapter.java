/*
 * Turns lifecycle events into calls on MyApplication.BackgroundStatusObserver: ON_START calls
 * moveToForeground and ON_STOP calls moveToBackround. Any other event does nothing, and so does
 * the onAny pass.
 */
package com.garlano.ituner;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class MyApplication_BackgroundStatusObserver_LifecycleAdapter implements GeneratedAdapter{
    final MyApplication.BackgroundStatusObserver mReceiver;

    MyApplication_BackgroundStatusObserver_LifecycleAdapter(MyApplication.BackgroundStatusObserver  receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no any-event handlers, so the onAny pass has nothing to dispatch.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the call always runs. With a logger, the call runs only if the logger
            // approves that method name for this dispatch.
            if (!hasLogger || logger.approveCall("moveToForeground", 1)) {
                mReceiver.moveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("moveToBackround", 1)) {
                mReceiver.moveToBackround();
            }
            return;
        }
    }
}
