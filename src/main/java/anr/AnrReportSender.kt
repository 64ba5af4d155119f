/*
 * Collects stored ANR report files, keeps the sendable ones sorted with ComparatorHolder.BY_DATE,
 * and sends up to five of them as an "anr_reports" event. The ReportSender callback gets the full
 * sorted list. Any throwable is passed to CrashReporter instead of propagating.
 */
package anr

import app.login.AnrFileFilter
import app.login.ConfigChecks
import app.onboarding.ComparatorHolder
import callbacks.ReportSender
import crash.CrashReporter
import diagnostics.DiagnosticsUtils
import org.json.JSONArray
import reports.AnrReport
import java.util.concurrent.atomic.AtomicBoolean

internal object AnrReportSender {

    private val sending: AtomicBoolean = AtomicBoolean(false)

    internal fun sendAnrReports() {
        if (CrashReporter.isDisabled(AnrReportSender::class.java)) { return }
        try {
            // When the directory is missing or holds no matching files, the list is empty and an
            // event with an empty array is still sent.
            if (ConfigChecks.isAnrReportingDisabled()) { return }
            (DiagnosticsUtils.getAnrDirectory()?.listFiles(AnrFileFilter.FILTER) ?: emptyArray()).map { AnrReport.AnrReportFactory.create(it) }
            .filter { it.isSendable() }
            .sortedWith(ComparatorHolder.BY_DATE)
            .run {
                // Only the first five reports go into the payload; the callback gets all of them
                val reportsArray = JSONArray()
                // For example, with 3 reports the loop puts 3 entries, and with 8 reports it puts
                // 5.
                for (i in 0 until Math.min(size, 5)) {
                    reportsArray.put(this[i])
                }
                DiagnosticsUtils.sendEvent(
                    "anr_reports", reportsArray,
                    ReportSender(this)
                )
            }
        } catch (throwable: Throwable) {
            CrashReporter.handleThrowable(throwable, AnrReportSender::class.java)
        }
    }
}
