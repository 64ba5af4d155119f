/*
 * Replaces the system TV provider with TvProvider registered under TvContract.AUTHORITY, starts
 * the recommendations job service directly, and polls the values the job inserts. Program titles
 * are read from inserts into PreviewPrograms and the channel name from the Channels insert. Each
 * program's stored intent URI is then parsed back into an Intent and launched through
 * TvScreens.launch, to check what the home screen would open: playback and a recents row for a
 * station, the episodes grid for a podcast.
 */
package com.garlano.mytunertv.services

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvCatalogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The recommendations job publishes the home-screen channel and its programs to the system's TV
 * provider, once the app has started: the stations and podcasts on top in the current country.
 * A station's program plays it, a podcast's opens its episodes.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class UpdateRecommendationsJobServiceTest {

    /** Test helper: the system's TV provider, which records what the app writes. */
    class TvProvider : ContentProvider() {
        /**
         * Every insert in URI-and-values order, across all URIs. Inserts and the tests' polls
         * synchronize on this list.
         */
        val inserted = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        /**
         * Always an empty cursor with only the id and display-name columns, so any lookup for an
         * existing channel finds none.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(TvContract.Channels._ID, TvContract.Channels.COLUMN_DISPLAY_NAME))
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            synchronized(inserted) { inserted.add(uri to values!!) }
            // The returned id is the list size after the add, counted across all URIs: the first
            // insert gets id 1, the second id 2.
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }
        /**
         * Delete and update change nothing and report zero rows.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun publishesTheChannelAndTopStationsAndPodcasts() {
        val (activity, host) = TvScreens.launch()
        TvScreens.browse(host)
        val app = activity.application
        // Registers the recording provider under the TV provider's authority, so the job's writes
        // reach it.
        val tv = Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)

        // The job is started with null parameters straight on the created service.
        Robolectric.buildService(UpdateRecommendationsJobService::class.java).create().get().onStartJob(null)
        // Keeps only the titles of inserts into PreviewPrograms, leaving out the channel insert.
        val titles = { synchronized(tv.inserted) { tv.inserted.filter { it.first == TvContract.PreviewPrograms.CONTENT_URI }
            .map { it.second.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE) } } }
        // Waits for one station and one podcast to appear, so the job has published both kinds of
        // program.
        TvScreens.waitFor { titles().containsAll(listOf("Big Apple Jazz", "Tech Talk")) }

        // Values of the first insert into Channels.
        val channel = tv.inserted.first { it.first == TvContract.Channels.CONTENT_URI }.second
        assertEquals(app.getString(R.string.tv_recommendations_channel_name), channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME))
        println("recommended: ${titles()}")
        assertTrue(titles().toString(), titles().containsAll(listOf("Big Apple Jazz", "LA Pop Hits", "Tech Talk")))

        // the home screen starts the intent stored in a program: a station's plays it, a top podcast's opens its episodes
        val program = { title: String -> Intent.parseUri(tv.inserted.first { it.second.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE) == title }
            .second.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME) }
        val (station, stationHost) = TvScreens.launch(program("LA Pop Hits"))
        TvScreens.waitFor { station.mediaBrowserConnection.mediaController != null }
        TvScreens.passCommandsToThePlayerService(station.mediaBrowserConnection.mediaController!!)
        val service = MediaControllerCompat(app, TvScreens.playerService.sessionToken!!)
        val recents = { TvScreens.rows(TvScreens.browse(stationHost).adapter)[app.getString(R.string.recents_title)]?.map { it.title } }
        // Waits for two things together: playback reported by the service's own session, and a
        // recents row on the browse screen of that launch.
        TvScreens.waitFor { service.playbackState?.state == PlaybackStateCompat.STATE_PLAYING && recents() != null }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.playbackState?.state)
        assertEquals(listOf("LA Pop Hits"), recents())

        val podcast = TvScreens.launch(program("Tech Talk")).first
        // the screens it starts, the location permission request first
        val started = generateSequence { TvScreens.waitFor { shadowOf(podcast).peekNextStartedActivity() != null }; shadowOf(podcast).nextStartedActivity }
        val episodes = TvScreens.openCatalog(started.first { it.component?.className == TvCatalogActivity::class.java.name }).first
        assertEquals(listOf("Phones of the year", "Home networks"), episodes.map { it.title })
    }

    @Test
    fun finishesTheJobOnceTheRecommendationsArePublished() {
        TvScreens.browse(TvScreens.launch().second)
        val tv = Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)

        val service = Robolectric.buildService(UpdateRecommendationsJobService::class.java).create().get()
        // Returning true means the job is still running after onStartJob returns.
        assertTrue(service.onStartJob(null)) // still running
        // isJobFinished turns true only once the service has reported the job finished. waitFor's
        // result is asserted.
        assertTrue(TvScreens.waitFor { shadowOf(service).isJobFinished })
        assertTrue(synchronized(tv.inserted) { tv.inserted.any { it.first == TvContract.PreviewPrograms.CONTENT_URI } })
    }
}
