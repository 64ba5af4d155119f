/*
 * Supplies Cast framework options, using the receiver application id from a string resource and
 * adding no extra session providers.
 */
package com.garlano.ituner.utils;

import android.content.Context;

import com.garlano.itunerlib.R;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    public static final String CUSTOM_NAMESPACE = "urn:x-cast:custom_namespace";

    @Override
    public CastOptions getCastOptions(Context context) {
        CastOptions.Builder builder = new CastOptions.Builder();
        builder.setReceiverApplicationId(context.getString(R.string.chromecast_app_id));
        return builder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null signals that there are no additional session providers.
        return null;
    }
}
