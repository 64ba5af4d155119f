package com.garlano.mytunerlib.utility

import android.content.Context
import com.garlano.itunerpro.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Supplies Cast options, named in the manifest's OPTIONS_PROVIDER_CLASS_NAME meta-data. The receiver
 * application id comes from a string resource.
 */
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.chromecast_app_id)).build()

    // No extra session providers are supplied.
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
