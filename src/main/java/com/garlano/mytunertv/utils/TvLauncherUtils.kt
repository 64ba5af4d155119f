/*
 * Builds android.resource URIs that point at packaged resources by ID; the class cannot be
 * instantiated and only exposes its companion function.
 */
package com.garlano.mytunertv.utils

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri

class TvLauncherUtils private constructor() {

    companion object {
        private val TAG = TvLauncherUtils::class.java.simpleName

        fun resourceUri(resources: Resources, id: Int): Uri {
            return Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(resources.getResourcePackageName(id))
                    .appendPath(resources.getResourceTypeName(id))
                    .appendPath(resources.getResourceEntryName(id))
                    .build()
        }
    }
}
