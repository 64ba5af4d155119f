/*
 * Looks through the ActivityManager's processes in an error state for a not-responding entry with
 * this app's uid. For each such entry it captures the main thread's current stack as a JSON array
 * of frame strings and sends it as an AnrReport with the process's short message. The last sent
 * stack string is kept in lastReport, so an identical dump is not sent again on a later call.
 * Throwables go to CrashReporter.
 */
package anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import app.identity.ConfigValue
import crash.CrashReporter
import diagnostics.DiagnosticsUtils
import org.json.JSONArray
import reports.AnrReport
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object AnrReporter {

    private val config: ConfigValue = ConfigValue.ANR_REPORTING
    private val uid: Int = Process.myUid()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var lastReport = ""

    internal fun reportAnr(activityManager: ActivityManager) {
        if (CrashReporter.isDisabled(AnrReporter::class.java)) { return }
        try {
            activityManager.processesInErrorState?.let {
                for (anrProcess in it) {
                    if (anrProcess.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                        && anrProcess.uid == uid) {
                        val mainThread = Looper.getMainLooper().thread
                        val stackTrace = mainThread.stackTrace

                        val jsonBuilder = JSONArray()
                        stackTrace.forEach { jsonBuilder.put(it.toString()) }

                        val report: String = jsonBuilder.toString()

                        // The check compares the whole serialized stack, so a stack that differs
                        // by one frame counts as new. lastReport changes only when a report is
                        // actually sent.
                        if (report != lastReport && DiagnosticsUtils.shouldReportThread(mainThread)) {
                            lastReport = report
                            AnrReport(anrProcess.shortMsg, report).send()
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            CrashReporter.handleThrowable(throwable, AnrReporter::class.java)
        }
    }
}
