/*
 * Keeps BroadcastHolder.isStarted in step with a lifecycle: it is set true on ON_START and false
 * on ON_STOP.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import qp.r_2;

public final class StartStopObserver implements LifecycleEventObserver {
    public final BroadcastHolder owner;

    public StartStopObserver(BroadcastHolder broadcastHolder) {
        this.owner = broadcastHolder;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        BroadcastHolder broadcastHolder = this.owner;
        r_2.i(broadcastHolder, "this$0");
        if (event == Lifecycle.Event.ON_START) {
            broadcastHolder.isStarted = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            broadcastHolder.isStarted = false;
        }
    }
}
