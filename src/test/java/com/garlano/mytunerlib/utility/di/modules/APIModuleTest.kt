/*
 * Builds API clients from APIModule on the test's application context and checks what they decode
 * from the stub server, which is started once before the class's tests and stopped after them. The
 * first test goes through the general client's calls, then the search and metadata clients. The
 * second checks that an error answer comes back as a result value. Each call is awaited inside
 * runBlocking and unwrapped with getOrThrow.
 */
package com.garlano.mytunerlib.utility.di.modules

import app.schedule.Stream
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.getOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The API clients that APIModule builds, pointed at the stub server by the base-URL setting. */
// a plain Application: MyTunerApp sets Picasso's process-wide singleton, which a second test's onCreate can't set again
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class APIModuleTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun clientsFetchCountriesStationsPodcastsAndSongs() = runBlocking {
        val module = APIModule()
        val api = module.providesGeneralRemoteService(context)
        val deltas = api.getDatabaseDeltas(0, "mytuner_android_free", "1", "pt_PT", 1).awaitResult().getOrThrow()
        assertEquals(listOf("PT", "US", "GB"), deltas.mCountries.map { it.mCountryCode })
        // stream URLs come encoded, as the API carries them; the app's decoder gives the stub server's media URL back
        val radio = deltas.mRadios.first()
        // The Stream gets the stream's id, the radio's id and the still-encoded URL, so decodeUrl
        // works on what the API carried.
        val stream = radio.mStreams.first().let { Stream(it.mId!!, radio.mId, 0, it.mStreamUrl!!, 0) }
        // The expected URL is built from the base-URL property, so the check holds whatever
        // address the stub server is on.
        assertEquals(System.getProperty(APIModule.BASE_URL_PROPERTY) + "/media/radio-1001.wav", stream.decodeUrl())

        val podcasts = api.getPodcastTop("PT", "mytuner_android_free", 1).awaitResult().getOrThrow()
        assertEquals(listOf("Tech Talk", "Code Hour"), podcasts.mTop.map { it.mName })
        val episodes = api.getPodcastEpisodes(2001, "mytuner_android_free").awaitResult().getOrThrow()
        assertEquals(2, episodes.mEpisodes!!.size)

        val songs = api.getLocalArtistsTop("PT").awaitResult().getOrThrow()
        assertEquals(listOf("Summer Lights", "Fado do Mar"), songs.mTop!!.map { it.mName })

        val found = module.providesSearchRemoteService(context)
            .getSearchResults(APIBody.SearchBody("mytuner_android_free", "jazz", "US", "en_US")).awaitResult().getOrThrow()
        assertEquals(listOf(1003L), found.mRadios.map { it.mId })

        val playing = module.providesMyTunerMetadataRemoteService(context)
            .getRadioMetadata("mytuner_android_free", "1003", 0, "token").awaitResult().getOrThrow()
        // single() also requires that exactly one radio's metadata came back for 1003.
        assertTrue(playing.radiosMetadata.single().isValid())
    }

    @Test
    fun anAnswerWithAnErrorCodeIsAServerError() = runBlocking {
        // Podcast 9999 is answered with an error code, and the result is checked without
        // getOrThrow so its type can be asserted.
        val result = APIModule().providesGeneralRemoteService(context)
            .getPodcastDetails(9999, "mytuner_android_free").awaitResult()
        assertTrue(result is ServerApiResult.JSServerError)
    }
}
