/*
 * Turns a Playable into a metadata Bundle through mMapCommon, which must be assigned before
 * toBundle is called.
 */
package media.session

import android.os.Bundle
import com.garlano.mytunerlib.data.objects.interfaces.Playable

class MediaBundleFactory {

    lateinit var mMapCommon: MediaMetadataMapper

    fun toBundle(playable: Playable, isTvDevice: Boolean?): Bundle =
        mMapCommon.toMetadata(playable, -1L, null, isTvDevice)
            .bundle.apply {
                putString("EXTRA_ANALYTICS_FROM", "")
            }

}
