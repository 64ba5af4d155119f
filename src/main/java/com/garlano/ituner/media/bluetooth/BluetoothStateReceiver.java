/*
 * Stops the media service when a Bluetooth headset reports that it is disconnecting or has
 * disconnected. The receiver reads the connection-state extra, and it acts only when the static
 * service instance exists.
 */
package com.garlano.ituner.media.bluetooth;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlano.ituner.media.service.MediaService;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        MediaService service = MediaService.sService;

        // If the action, the extras or a live service instance is missing, there is nothing to
        // read or stop, so the broadcast is ignored.
        if (action == null || bundle == null || service == null) {
            return;
        }

        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equalsIgnoreCase(action)) {
            // If the extra is absent, getInt yields 0, which equals STATE_DISCONNECTED, so a
            // broadcast without a state also stops the service.
            int connectionState = bundle.getInt(BluetoothHeadset.EXTRA_STATE);

            // Both the disconnecting and the disconnected states call stop, so stopping begins as
            // soon as teardown starts. The connected and connecting states do nothing.
            if (connectionState == BluetoothHeadset.STATE_DISCONNECTING
                    || connectionState == BluetoothHeadset.STATE_DISCONNECTED) {
                service.stop("BLUETOOTH");
            }
        }
    }
}
