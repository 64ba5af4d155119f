// Stand-in for androidx.tvprovider (TvContractCompat), which no registry here serves: the members
// the TV app calls, handed on to the platform's android.media.tv.TvContract (API 26+).
package androidx.tvprovider.media.tv

import android.content.Context
import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object Channels {
        @JvmField val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
        const val COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME
    }

    object PreviewPrograms {
        @JvmField val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
    }

    @JvmStatic
    fun buildPreviewProgramUri(previewProgramId: Long): Uri = TvContract.buildPreviewProgramUri(previewProgramId)

    @JvmStatic
    fun requestChannelBrowsable(context: Context, channelId: Long) = TvContract.requestChannelBrowsable(context, channelId)
}
