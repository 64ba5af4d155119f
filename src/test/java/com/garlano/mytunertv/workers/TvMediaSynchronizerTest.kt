package com.garlano.mytunertv.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.managers.InjectionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The app's start enqueues the favourites sync; run by WorkManager, it brings home a favourite
 * that the server holds for this device (added there, not on this TV).
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class TvMediaSynchronizerTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun syncBringsTheServersFavouritesHome() {
        val (activity, host) = TvScreens.launch()
        TvScreens.browse(host)
        val app = activity.application
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        val periodic = workManager.getWorkInfosForUniqueWork(TvMediaSynchronizer::class.java.simpleName).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.state)

        val injection = InjectionManager.getInstance(app)
        val radio = runBlocking { injection.radiosRepository.getRadioById(1003) }!!
        runBlocking { injection.mainRepository.addFavorite(radio) }
        // Robolectric leaves the app's process name unset, where a device names the main process after
        // the package: WorkManager took this for another process, where it runs no work. Named, the
        // app's enqueued sync is scheduled again, as at a process start
        app.applicationInfo.processName = app.packageName
        for (scheduler in workManager.schedulers.filterIsInstance<GreedyScheduler>())
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(scheduler, null)
        workManager.workTaskExecutor.executeOnBackgroundThread(workManager::rescheduleEligibleWork)
        TvScreens.waitFor { injection.userSelectedEntityManager.getRadioFavorites().isNotEmpty() }

        assertEquals(listOf("Big Apple Jazz"), injection.userSelectedEntityManager.getRadioFavorites().map { it.title })
        // the stub server serves the whole test run: take the favourite off it again
        runBlocking { injection.mainRepository.removeFavorite(radio) }
    }
}
