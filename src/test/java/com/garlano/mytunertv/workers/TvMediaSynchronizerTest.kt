package com.garlano.mytunertv.workers

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garlano.mytunertv.TestMyTunerTvApp
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.managers.InjectionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The app's start enqueues the favourites sync; run by WorkManager, it brings home a favourite
 * that the server holds for this device (added there, not on this TV).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMyTunerTvApp::class, qualifiers = "television")
class TvMediaSynchronizerTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun syncBringsTheServersFavouritesHome() {
        val (activity, host) = TvScreens.launch()
        TvScreens.browse(host)
        val app = activity.application
        val workManager = WorkManager.getInstance(app)
        val periodic = workManager.getWorkInfosForUniqueWork(TvMediaSynchronizer::class.java.simpleName).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.state)

        val injection = InjectionManager.getInstance(app)
        val radio = runBlocking { injection.radiosRepository.getRadioById(1003) }!!
        runBlocking { injection.mainRepository.addFavorite(radio) }
        val sync = OneTimeWorkRequest.from(TvMediaSynchronizer::class.java)
        workManager.enqueue(sync)
        TvScreens.waitFor { injection.userSelectedEntityManager.getRadioFavorites().isNotEmpty() }

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(sync.id).get().state)
        assertEquals(listOf("Big Apple Jazz"), injection.userSelectedEntityManager.getRadioFavorites().map { it.title })
        // the stub server serves the whole test run: take the favourite off it again
        runBlocking { injection.mainRepository.removeFavorite(radio) }
    }
}
