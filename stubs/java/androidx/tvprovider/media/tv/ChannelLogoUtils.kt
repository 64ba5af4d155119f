// Stand-in for androidx.tvprovider's ChannelLogoUtils (not served here): writes a channel's logo
// to the platform TV provider's logo URI.
package androidx.tvprovider.media.tv

import android.content.Context
import android.graphics.Bitmap
import android.media.tv.TvContract

object ChannelLogoUtils {
    @JvmStatic
    fun storeChannelLogo(context: Context, channelId: Long, logo: Bitmap?): Boolean = try {
        context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))!!.use {
            logo!!.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    } catch (e: Exception) {
        false
    }
}
