/*
 * Refreshes the alarm screen from the media controller's current metadata. It turns the metadata
 * into a Playable through the activity's mapper, then either shows the welcome state or fills in
 * the cover, the blurred background, the title and the subtitle. The lookups run on the caller's
 * dispatcher, and only the view changes are switched to the main dispatcher.
 */
package app.alarm2

import android.support.v4.media.session.MediaControllerCompat
import com.garlano.mytunertv.utils.picasso_transformations.BlurTransformation
import app.schedule.NowPlaying
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.ui.activities.AlarmActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlarmViewsUpdateCoroutine(private val activity: AlarmActivity, private val controller: MediaControllerCompat) {

    suspend fun updateViews() {
        val mapToService = activity.mapServiceToActivity
        // Null metadata, or a mapper that returns no Playable, sends the screen to its welcome
        // state.
        val media: Playable? = controller.metadata?.let {
            mapToService.mapper.loadPlayable(it.bundle, false)
        }

        if (media == null) {
            withContext(Dispatchers.Main) {
                activity.showWelcomeState()
            }
        } else {
            // Metadata is read a second time here; if it is null by now, the cover and subtitle
            // fall back to the Playable's own values.
            val nowPlaying: NowPlaying? = controller.metadata?.run {
                NowPlaying(
                    getString("EXTRA_MUSIC_ARTIST"),
                    getString("EXTRA_MUSIC_SONG"),
                    getString("EXTRA_MUSIC_ALBUM_COVER") ?: "",
                    getString("EXTRA_MUSIC_RAW_METADATA") ?: ""
                )
            }
            // Empty strings count as missing. An album cover of "" with an image URL set uses the
            // image URL, and when both are empty, cover is null and the placeholder is shown.
            val cover = nowPlaying?.albumCoverUrl.takeUnless { it.isNullOrEmpty() }
                ?: media.imageUrl.takeUnless { it.isNullOrEmpty() }
            val title = media.title
            val subt = nowPlaying?.formatTitle().takeUnless { it.isNullOrEmpty() } ?: media.subtitle
            withContext(Dispatchers.Main) {
                if (cover.isNullOrEmpty()) {
                    activity.mIconIv.setImageDrawable(activity.resources.getDrawable(R.drawable.mytuner_vec_placeholder_stations_compat))
                } else {
                    // Cover
                    Picasso.get().load(cover).apply {
                        fit().centerInside()
                        into(activity.mIconIv)
                    }

                    // Blurred background
                    Picasso.get().load(cover).apply {
                        // The blur size is the background view's width and height at the moment
                        // this block runs.
                        transform(BlurTransformation(activity.blurredBackgroundIv.width, activity.blurredBackgroundIv.height, 10))
                        into(activity.blurredBackgroundIv)
                    }
                }
                activity.mTitleTv.text = title
                activity.mSubtitleTv.text = subt.orEmpty()
            }
        }

    }
}
