/*
 * Runs the user-selected entity sync as a WorkManager job. The job reports success when the sync
 * returns and failure when it throws an Exception. The companion's synchronize can also be called
 * directly, and it locks on the companion, so concurrent calls run one at a time.
 */
package com.garlano.mytunertv.workers

import android.app.Application
import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.garlano.mytunertv.managers.InjectionManager

class TvMediaSynchronizer(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        return try {
            // If the context is not an Application, the safe cast yields null and no sync runs,
            // yet the job still reports success.
            synchronize(context as? Application)
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            ListenableWorker.Result.failure()
        }
    }

    companion object {
        private val TAG = TvMediaSynchronizer::class.java.simpleName

        /**
         * Runs the user-selected entity sync for the given application, if any.
         */
        @Synchronized
        fun synchronize(application: Application?) {
            if (application != null) {
                InjectionManager.getInstance(application).userSelectedEntityManager.SyncOnLogin()
            }
        }
    }
}
