package com.garlano.mytunertv.receivers

import android.app.job.JobScheduler
import android.content.Intent
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.services.UpdateRecommendationsJobService
import androidx.work.impl.background.systemjob.SystemJobService
import com.garlano.mytunertv.TvScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config

/**
 * After the boot broadcast, delivered through the manifest, and the app's start, both the
 * recommendations job (every 30 minutes) and WorkManager's favourites sync are scheduled.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class BootUpReceiverTest {

    @Test
    fun bootSchedulesRecommendationsBesideTheSync() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        val jobs = { app.getSystemService(JobScheduler::class.java).allPendingJobs }
        // MyTunerTvApp's start enqueues the sync; WorkManager schedules it from a background thread
        TvScreens.waitFor { jobs().any { it.service.className == SystemJobService::class.java.name } }
        val job = jobs().singleOrNull { it.service.className == UpdateRecommendationsJobService::class.java.name }
        assertEquals(jobs().toString(), 30 * 60 * 1000L, job?.intervalMillis)
        assertTrue(jobs().toString(), jobs().any { it.service.className == SystemJobService::class.java.name })
    }
}
