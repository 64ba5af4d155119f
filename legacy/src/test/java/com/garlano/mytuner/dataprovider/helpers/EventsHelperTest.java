/*
 * Registers a receiver for the logged-in event, then sends one logged-in and one logged-out event.
 * Only the first may arrive, with its "radio" extra. After the receiver is unregistered, a further
 * logged-in event must not reach it. Delivery is awaited by sleeping and idling the main looper
 * between checks.
 */
package com.garlano.mytuner.dataprovider.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsHelperTest {

    @Test
    public void anEventSentInTheAppReachesItsReceiversWithItsExtra() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent.getAction() + "=" + intent.getStringExtra("radio"));
            }
        };
        EventsHelper.registerReceiver(context, receiver, EventsHelper.EVENT_LOGIN_LOGGEDIN);
        EventsHelper.sendEvent(context, EventsHelper.EVENT_LOGIN_LOGGEDIN, "radio", "42");
        EventsHelper.sendEvent(context, EventsHelper.EVENT_LOGIN_LOGGEDOUT, "radio", "7");
        // Up to 50 polls 20 ms apart, idling the main looper each time, until the first event
        // lands.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait after the first event gives a second delivery time to arrive, so the
        // count check can catch it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(EventsHelper.EVENT_LOGIN_LOGGEDIN + "=42", got.get(0));

        EventsHelper.unregisterReceiver(context, receiver);
        EventsHelper.sendEvent(context, EventsHelper.EVENT_LOGIN_LOGGEDIN, "radio", "1");
        // Waiting and idling again means an event that did reach the removed receiver would be
        // counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
