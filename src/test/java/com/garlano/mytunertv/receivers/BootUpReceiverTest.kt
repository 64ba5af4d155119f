package com.garlano.mytunertv.receivers

import android.app.job.JobScheduler
import android.content.Intent
import com.garlano.mytunertv.TestMyTunerTvApp
import com.garlano.mytunertv.services.UpdateRecommendationsJobService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config

/** The boot broadcast, delivered through the manifest, schedules the recommendations job every 30 minutes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMyTunerTvApp::class, qualifiers = "television")
class BootUpReceiverTest {

    @Test
    fun bootSchedulesRecommendations() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs
            .single { it.service.className == UpdateRecommendationsJobService::class.java.name }
        assertEquals(30 * 60 * 1000L, job.intervalMillis)
    }
}
