/*
 * Starts the stub server inside the test and fetches the episode audio directly to learn its size.
 * DownloadManager then downloads the same URL for an episode with podcast id 12 and episode id
 * 345. The main looper is idled in a loop until the manager knows a download id and the file in
 * the Podcasts folder reaches that size, or ten seconds pass. The file is then marked downloaded,
 * looked up by path, deleted, and looked up again.
 */
package com.garlano.mytunerlib.managers

import android.os.Looper
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.utility.di.modules.APIModule
import dagger.android.support.DaggerApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A podcast episode is downloaded through Fetch into "<podcastId>-<episodeId>.<ext>", then found and deleted by id. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    @Test
    fun anEpisodeIsDownloadedFoundAndDeleted() {
        // Started before the URL is built, because the URL reads the server's base URL property;
        // stopped in finally.
        StubServer.start(0) // the podcast's details and the episode's audio come from the stub server
        val url = System.getProperty(StubServer.BASE_URL_PROPERTY) + "/media/ep.wav"
        val audio = java.net.URL(url).readBytes()
        try {
            val app = RuntimeEnvironment.getApplication() as DaggerApplication
            // Downloading over data is allowed before the manager is built.
            val prefs = PreferencesHelper(app).apply { setCanUseDataToDownload(true) }
            val local = LocalRepository(app, DatabaseManager)
            val podcasts = PodcastsRepository(app, APIModule().providesGeneralRemoteService(app), prefs, local)
            val manager = DownloadManager(app, prefs, podcasts)
            val episode = PodcastEpisode(345, "Episode", url, "", 0, null, podcastId = 12)

            manager.startDownload(episode)
            val folder = File(android.os.Environment.getExternalStorageDirectory(), "Podcasts")
            // Matches any extension after "12-345."; with no such file yet it returns a File that
            // does not exist, whose length is 0, so the loop keeps waiting.
            fun file() = folder.listFiles()?.firstOrNull { it.name.startsWith("12-345.") } ?: File(folder, "none")
            val deadline = System.currentTimeMillis() + 10000
            // Both conditions are needed: a known id means the manager recorded the download, and
            // a full length means all the audio was written.
            while ((manager.getDownloadId(345) == null || file().length() < audio.size) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(manager.isBeingDownloaded(345))
            val file = file()
            assertEquals(audio.size.toLong(), file.length())

            // The id is marked downloaded before the path lookup is checked.
            manager.addDownloadedEpisodeId(345)
            assertEquals(file.absolutePath, manager.getDownloadedEpisodeUrl(345))
            assertTrue(manager.deleteDownload(345))
            assertFalse(file.exists())
            // After deletion the same lookup returns null.
            assertEquals(null, manager.getDownloadedEpisodeUrl(345))
        } finally {
            StubServer.stop()
        }
    }
}
