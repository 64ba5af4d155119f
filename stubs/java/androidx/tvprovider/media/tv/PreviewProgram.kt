// Stand-in for androidx.tvprovider's PreviewProgram (not served here): a program of a preview
// channel in the platform TV provider.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.media.tv.TvContract

class PreviewProgram private constructor(values: ContentValues) : BasePreviewProgram(values) {

    class Builder : BasePreviewProgram.Builder<Builder>() {
        fun setChannelId(channelId: Long) = apply { values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }
        fun build() = PreviewProgram(ContentValues(values))
    }
}
