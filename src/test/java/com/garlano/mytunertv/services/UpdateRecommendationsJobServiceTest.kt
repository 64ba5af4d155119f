package com.garlano.mytunertv.services

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The recommendations job publishes the home-screen channel and its programs to the system's TV
 * provider, once the app has started: the stations and podcasts on top in the current country.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class UpdateRecommendationsJobServiceTest {

    /** Test helper: the system's TV provider, which records what the app writes. */
    class TvProvider : ContentProvider() {
        val inserted = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(TvContract.Channels._ID, TvContract.Channels.COLUMN_DISPLAY_NAME))
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            synchronized(inserted) { inserted.add(uri to values!!) }
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }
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
        val tv = Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)

        Robolectric.buildService(UpdateRecommendationsJobService::class.java).create().get().onStartJob(null)
        val titles = { synchronized(tv.inserted) { tv.inserted.filter { it.first == TvContract.PreviewPrograms.CONTENT_URI }
            .map { it.second.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE) } } }
        TvScreens.waitFor { titles().containsAll(listOf("Big Apple Jazz", "Tech Talk")) }

        val channel = tv.inserted.first { it.first == TvContract.Channels.CONTENT_URI }.second
        assertEquals(app.getString(R.string.tv_recommendations_channel_name), channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME))
        println("recommended: ${titles()}")
        assertTrue(titles().toString(), titles().containsAll(listOf("Big Apple Jazz", "LA Pop Hits", "Tech Talk")))
    }
}
