/*
 * Provides helpers for locale codes, durations, dates and times, bitmaps, favorite API payloads,
 * billing, sharing and snackbars, plus the scheduling math that finds when a weekly program or
 * reminder next fires. Because of the JvmName annotation, Java callers reach these functions as
 * static methods of CommonUtilsKt. The only shared mutable state is firstCall, which
 * concatWithSemicolon reads and clears, so a caller must set it to true before the first call of a
 * chain. launchBillingFlow, getDrawableBitmap and shareItem go through the MyTunerApp singleton.
 * computeNextDailyTime and computeNextReminderTime use the same steps: move to tomorrow if today's
 * start has passed, reset to midnight, jump to the first selected weekday, then add the start
 * offset.
 */
@file:JvmName("CommonUtilsKt")

package app.util2

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.schedule.RadioEvent
import app.schedule.Reminder
import app.schedule.RadioProgram as ScheduledProgram
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.google.android.material.snackbar.Snackbar
import java.io.ByteArrayOutputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Objects
import java.util.StringTokenizer
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The caller sets this to true so that the next concatWithSemicolon call joins without a
 * separator; that call resets it to false.
 */
var firstCall = false

/**
 * Product id matched against the billing module's loaded SKU details to find the pro upgrade.
 */
private const val BILLING_PRODUCT_ID = "pro_upgrade"

fun getLocaleString(locale: Locale): String {

    // Locale.language can report the legacy codes in, iw and ji, which are mapped to id, he and
    // yi. Example: a Hebrew locale for Israel comes back as "he_IL".
    var language = locale.language
    when (language) {
        "in" -> language = "id"
        "iw" -> language = "he"
        "ji" -> language = "yi"
    }
    // An empty country still leaves the underscore, so a language-only locale gives a value such
    // as "he_".
    val country = locale.country
    return language + "_" + country
}

fun bitmapToPngBytes(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

// Buys the pro upgrade when billing is available, otherwise opens the given url.
fun launchBillingFlow(activity: FragmentActivity, s: String) {
    val billingModule = MyTunerApp.getInstance().mBillingModule
    // When billing is ready the url is ignored even if the pro SKU is missing from the loaded
    // details, and in that case nothing happens.
    if (billingModule.isReady()) {
        val proDetails = billingModule.skuDetails.firstOrNull { it.sku == BILLING_PRODUCT_ID }
        if (proDetails != null) {
            Log.d("MYTUNER_BILLING_MANAGER", "Launching billing flow... for activity => " + activity.componentName)
            billingModule.billingClient.launchBillingFlow(
                activity, BillingFlowParams.newBuilder().setSku(proDetails.sku).setType(proDetails.type).build()
            )
        }
        return
    } else if (s.isNotEmpty()) {
        // Any failure to start the viewer, such as no app handling the url, is swallowed and the
        // call returns quietly.
        try {
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.data = Uri.parse(s)
            activity.startActivity(viewIntent)
        } catch (t: Throwable) {

        }
    }
}


/**
 * Returns s1 and s2 joined by ";", or joined with nothing between them when firstCall was set.
 * Example: "a" and "b" give "a;b", or "ab" right after firstCall = true.
 */
fun concatWithSemicolon(s1: String, s2: String): String {
    var result = ""
    if (firstCall) {
        firstCall = false
        result += "$s1$s2"
    } else {
        result += "$s1;$s2"
    }
    return result
}

/**
 * Splitting on a trailing "<w>x<h>bb.jpg" keeps the part before it, and the 300x300 suffix is
 * appended. Example: ".../100x100bb.jpg" becomes ".../300x300bb.jpg". A path without the suffix
 * comes back unchanged.
 */
fun toLargeArtworkUrl(originalPath: String): String {
    val pattern = "[0-9]*x[0-9]*bb\\.jpg$".toRegex()
    // With limit 0, a matching path splits into the prefix and an empty tail that the filter
    // drops. A path without a match yields only itself, which the next check detects by comparing
    // it with originalPath.
    val possibleMatches = pattern.split(originalPath, 0)
        .filter { !it.isBlank() }

    return if (possibleMatches.isNotEmpty() && possibleMatches[0] != originalPath) {
        possibleMatches[0] + "300x300bb.jpg"
    } else {
        originalPath
    }
}

/**
 * Always "00:00:30", which is 30 seconds written as hours, minutes and seconds.
 */
val defaultDuration: String
    get() = String.format("%02d:%02d:%02d", 0, 0, 30)

/**
 * Inputs outside 1..359999 give "00:00". Example: 125 gives "02:05", and 3725 gives hrs 1, mins 2
 * and secs 5, so "01:02:05".
 */
fun formatDuration(durationSeconds: Int): String {
    // The upper bound keeps hours to two digits. The largest accepted value is 359999, which gives
    // "99:59:59".
    if (durationSeconds <= 0 || durationSeconds >= 100 * 3600) {
        return "00:00"
    }
    val hrs = durationSeconds / 3600
    val mins = (durationSeconds % 3600) / 60
    val secs = durationSeconds % 60
    return if (hrs > 0) String.format("%02d:%02d:%02d", hrs, mins, secs) else String.format("%02d:%02d", mins, secs)
}

/**
 * Builds one operation per entity, in input order, and every operation carries the same
 * operationType.
 */
fun toFavoriteOperations(userSelectedEntities: List<UserSelectedEntity>, operationType: String): List<APIBody.FavoriteOperation> {
    val favoriteOperations: MutableList<APIBody.FavoriteOperation> = ArrayList()

    for (entity in userSelectedEntities) {
        // The entity type decides which of the element's three id slots holds the id. An unknown
        // type gives an element with every field null, sortOrder included.
        val elementAction: APIBody.FavoriteActionElement = when (entity.type) {
            0 -> APIBody.FavoriteActionElement(entity.id, null, null, entity.sortOrder)

            1 -> APIBody.FavoriteActionElement(null, entity.id, null, entity.sortOrder)

            2 -> APIBody.FavoriteActionElement(null, null, entity.id, entity.sortOrder)

            else -> APIBody.FavoriteActionElement(null, null, null, null)
        }
        favoriteOperations.add(APIBody.FavoriteOperation(operationType, elementAction))
    }

    return favoriteOperations
}

fun UserSelectedEntity.toFavoriteOperation(operationType: String): APIBody.FavoriteOperation {
    // Maps types to slots the same way as toFavoriteOperations, except that an unknown type keeps
    // sortOrder while the three id slots stay null.
    return APIBody.FavoriteOperation(operationType, when (type) {
            0 -> APIBody.FavoriteActionElement(id, null, null, sortOrder)

            1 -> APIBody.FavoriteActionElement(null, id, null, sortOrder)

            2 -> APIBody.FavoriteActionElement(null, null, id, sortOrder)

            else -> APIBody.FavoriteActionElement(null, null, null, sortOrder)
        }
    )
}

fun dpToPx(context: Context, dpSize: Float): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics

    // applyDimension multiplies by the display density. Example: 16 dp at density 2.0 gives 32 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, metrics)
}

fun formatIso8601(c: Date?): String {
    // Formats in the JVM default time zone with a numeric offset such as +0100, written without a
    // colon. The fixed Locale.UK keeps the output the same whatever the device language is. A null
    // date gives an empty string.
    val sdf = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ", Locale.UK)
    var timeStr = ""
    if (c != null) {
        timeStr = sdf.format(c)
    }
    return timeStr
}

/**
 * Draws a drawable resource into an ARGB_8888 bitmap at its intrinsic size, and returns null when
 * the resource yields no drawable.
 */
fun getDrawableBitmap(resource: Int): Bitmap? {
    val drawable = ContextCompat.getDrawable(MyTunerApp.getInstance(), resource)
    if (drawable != null) {
        // Bitmap.createBitmap rejects a width or height of zero or less, so drawables that report
        // no intrinsic size cannot be converted here.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    return null
}

fun currentTimeSeconds(): Long {
    // Integer division drops the milliseconds. Example: 1999 ms gives 1 s.
    return System.currentTimeMillis() / 1000
}

fun parseRfc822Date(dateStr: String): Date? {
    // Expects abbreviated English day and month names followed by the time and a numeric offset
    // such as +0000. Text that does not match returns null.
    val sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
    var parsed: Date? = null

    try {
        parsed = sdf.parse(dateStr)
    }
    catch (ignored: ParseException) {}

    return parsed
}

fun getCountryCode(context: Context): String {
    var countryCode: String

    // From API 24, the first entry of the locale list is the primary locale; older versions only
    // expose the single deprecated locale field. The country can be an empty string when the
    // locale has none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        countryCode = context.resources.configuration.locales[0].country
    } else {
        countryCode = context.resources.configuration.locale.country
    }

    return countryCode
}

fun formatDateLocalized(dateStr: String): String? {
    // Returns null when the RFC 822 text cannot be parsed; otherwise it returns the date in the
    // default locale's medium date style.
    val parsed = parseRfc822Date(dateStr)
    val df = DateFormat.getDateInstance()
    return parsed?.let { df.format(it) }
}

fun formatTime(date: Calendar, context: Context): String {
    val day = date[Calendar.DATE]
    val formattedTime: String
    // Follows the device's 12 or 24 hour setting. In 24 hour mode both fields are zero-padded, for
    // example "09:05".
    if (android.text.format.DateFormat.is24HourFormat(context)) {
        formattedTime = String.format("%1\$tH:%1\$tM", date)
    } else {
        val amPm = if (date[Calendar.AM_PM] == Calendar.AM) "AM" else "PM"
        // HOUR runs from 0 to 11, so midnight and noon read 0 and are shown as 12. The hour is not
        // padded: 13:07 gives "1:07 PM" and 00:05 gives "12:05 AM".
        val hours = date[Calendar.HOUR]
        val hourText = if (hours == 0) "12" else hours.toString()
        val minutes = date[Calendar.MINUTE]
        val minuteText = if (minutes < 10) "0$minutes" else minutes.toString()
        formattedTime = "$hourText:$minuteText $amPm"
    }
    return formattedTime
}

fun getCurrentLocale(context: Context): Locale {
    val locale: Locale
    // Uses the same version split as getCountryCode but returns the whole primary locale.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locale = context.resources.configuration.locales[0]
    } else {
        locale = context.resources.configuration.locale
    }
    return locale
}

fun RadioEvent.eventToCalendar(): Calendar {
    val date = GregorianCalendar(TimeZone.getTimeZone("GMT"))
    // startDate holds seconds since the epoch and is scaled to milliseconds here.
    date.timeInMillis = startDate.toLong() * 1000
    date.timeInMillis -= date.timeZone.getOffset(date.timeInMillis)
    return date
}

/**
 * startTime is in seconds since midnight in the program's own time zone. A start at or before the
 * current time of day counts as passed, so the search begins tomorrow. The calendar is then reset
 * to midnight, moved forward to the next selected weekday (0 days if none is selected), and
 * startTime is added. Example: on Monday at 10:00 with startTime 32400 and only wednesday set, the
 * search starts Tuesday, which adds 1 day, giving Wednesday 09:00.
 */
fun ScheduledProgram.computeNextDailyTime(): Calendar {
    val c = GregorianCalendar(TimeZone.getTimeZone(timeZone))
    val startSeconds = startTime
    // Current time of day in seconds since midnight, so it can be compared with startTime.
    // Example: 10:30:15 gives 37815.
    val currentTime = c[Calendar.HOUR_OF_DAY] * 60 * 60 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND].toLong()
    if (startSeconds <= currentTime) {
        c.add(Calendar.DAY_OF_MONTH, 1)
    }
    // The weekday is read after the possible move to tomorrow, so the search starts from that day.
    val day = c[Calendar.DAY_OF_WEEK]
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    // Forces the calendar to recompute its time after the fields were reset
    c.timeInMillis

    // Days until the next selected weekday
    val add = when (day) {
        // Each branch checks the weekdays in calendar order starting from day, so the nearest
        // selected one wins. If no day is selected the result is 0, which keeps the search day.
        Calendar.SUNDAY -> when {
            sunday -> 0
            monday -> 1
            tuesday -> 2
            wednesday -> 3
            thursday -> 4
            friday -> 5
            saturday -> 6
            else -> 0
        }
        Calendar.MONDAY -> {
            when {
                monday -> 0
                tuesday -> 1
                wednesday -> 2
                thursday -> 3
                friday -> 4
                saturday -> 5
                sunday -> 6
                else -> 0
            }
        }
        Calendar.TUESDAY -> {
            when {
                tuesday -> 0
                wednesday -> 1
                thursday -> 2
                friday -> 3
                saturday -> 4
                sunday -> 5
                monday -> 6
                else -> 0
            }
        }
        Calendar.WEDNESDAY -> {
            when {
                wednesday -> 0
                thursday -> 1
                friday -> 2
                saturday -> 3
                sunday -> 4
                monday -> 5
                tuesday -> 6
                else -> 0
            }
        }
        Calendar.THURSDAY -> {
            when {
                thursday -> 0
                friday -> 1
                saturday -> 2
                sunday -> 3
                monday -> 4
                tuesday -> 5
                wednesday -> 6
                else -> 0
            }
        }
        Calendar.FRIDAY -> {
            when {
                friday -> 0
                saturday -> 1
                sunday -> 2
                monday -> 3
                tuesday -> 4
                wednesday -> 5
                thursday -> 6
                else -> 0
            }
        }
        Calendar.SATURDAY -> {
            when {
                saturday -> 0
                sunday -> 1
                monday -> 2
                tuesday -> 3
                wednesday -> 4
                thursday -> 5
                friday -> 6
                else -> 0
            }
        }
        else -> 0
    }

    c.add(Calendar.DATE, add)
    // Adding startTime in milliseconds to midnight in the program's timeZone gives the start
    // moment on the chosen day.
    c.timeInMillis = startTime * 1000 + c.timeInMillis
    return c
}

/**
 * weekday holds ";"-separated tokens, and the first token is the recurrence flag. ONETIME is
 * followed by an absolute time in epoch milliseconds. WEEKLY is followed by day names, which are
 * matched anywhere in the string. Any other flag returns null.
 */
fun Reminder.computeNextReminderTime(): Calendar? {
    var result: Calendar? = null

    // An empty weekday, or ONETIME without a second token, makes nextToken throw
    // NoSuchElementException. A non-numeric time throws NumberFormatException.
    val st = StringTokenizer(weekday, ";")
    val recurringFlag = st.nextToken()
    if (recurringFlag == "ONETIME") {
        val alarmTime = st.nextToken().toLong()
        result = GregorianCalendar(TimeZone.getTimeZone(timezone))
        result.timeInMillis = alarmTime
    } else if (recurringFlag == "WEEKLY") {
        val c = GregorianCalendar(TimeZone.getTimeZone(timezone))

        val startSeconds = startTime
        // Seconds since midnight in the reminder's zone, compared with startTime as in
        // computeNextDailyTime.
        val currentSeconds = c[Calendar.HOUR_OF_DAY] * 60 * 60 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND].toLong()
        if (startSeconds <= currentSeconds) {
            c.add(Calendar.DAY_OF_MONTH, 1)
        }
        val day = c[Calendar.DAY_OF_WEEK]
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0

        // Days until the next weekday listed in the reminder
        val add = when (day) {
            // The WEEKLY flag starts the string, so day names always sit past index 0, which
            // containsSubstring requires. Example: for "WEEKLY;Mon;Fri" on Wednesday after the
            // start time, the search starts Thursday, Fri is 1 day away, and the reminder lands on
            // Friday.
            Calendar.SUNDAY -> when {
                weekday.containsSubstring("Sun") -> 0
                weekday.containsSubstring("Mon") -> 1
                weekday.containsSubstring("Tue") -> 2
                weekday.containsSubstring("Wed") -> 3
                weekday.containsSubstring("Thu") -> 4
                weekday.containsSubstring("Fri") -> 5
                weekday.containsSubstring("Sat") -> 6
                else -> 0
            }

            Calendar.MONDAY -> when {
                weekday.containsSubstring("Mon") -> 0
                weekday.containsSubstring("Tue") -> 1
                weekday.containsSubstring("Wed") -> 2
                weekday.containsSubstring("Thu") -> 3
                weekday.containsSubstring("Fri") -> 4
                weekday.containsSubstring("Sat") -> 5
                weekday.containsSubstring("Sun") -> 6
                else -> 0
            }

            Calendar.TUESDAY -> when {
                weekday.containsSubstring("Tue") -> 0
                weekday.containsSubstring("Wed") -> 1
                weekday.containsSubstring("Thu") -> 2
                weekday.containsSubstring("Fri") -> 3
                weekday.containsSubstring("Sat") -> 4
                weekday.containsSubstring("Sun") -> 5
                weekday.containsSubstring("Mon") -> 6
                else -> 0
            }

            Calendar.WEDNESDAY -> when {
                weekday.containsSubstring("Wed") -> 0
                weekday.containsSubstring("Thu") -> 1
                weekday.containsSubstring("Fri") -> 2
                weekday.containsSubstring("Sat") -> 3
                weekday.containsSubstring("Sun") -> 4
                weekday.containsSubstring("Mon") -> 5
                weekday.containsSubstring("Tue") -> 6
                else -> 0
            }

            Calendar.THURSDAY -> when {
                weekday.containsSubstring("Thu") -> 0
                weekday.containsSubstring("Fri") -> 1
                weekday.containsSubstring("Sat") -> 2
                weekday.containsSubstring("Sun") -> 3
                weekday.containsSubstring("Mon") -> 4
                weekday.containsSubstring("Tue") -> 5
                weekday.containsSubstring("Wed") -> 6
                else -> 0
            }

            Calendar.FRIDAY -> when {
                weekday.containsSubstring("Fri") -> 0
                weekday.containsSubstring("Sat") -> 1
                weekday.containsSubstring("Sun") -> 2
                weekday.containsSubstring("Mon") -> 3
                weekday.containsSubstring("Tue") -> 4
                weekday.containsSubstring("Wed") -> 5
                weekday.containsSubstring("Thu") -> 6
                else -> 0
            }

            Calendar.SATURDAY -> when {
                weekday.containsSubstring("Sat") -> 0
                weekday.containsSubstring("Sun") -> 1
                weekday.containsSubstring("Mon") -> 2
                weekday.containsSubstring("Tue") -> 3
                weekday.containsSubstring("Wed") -> 4
                weekday.containsSubstring("Thu") -> 5
                weekday.containsSubstring("Fri") -> 6
                else -> 0
            }
            else -> 0
        }

        c.add(Calendar.DATE, add)
        c.timeInMillis = startTime * 1000 + c.timeInMillis
        result = c
    }

    return result
}

/**
 * Returns the versionName from the package manager. If the package is not found, it logs the stack
 * trace and returns an empty string.
 */
fun getAppVersionName(context: Context): String {
    return try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

fun String?.isPodcastPath(): Boolean {
    // A null path gives false. Otherwise the check is a plain string prefix test against the
    // external storage path followed by /Podcasts.
    return this?.startsWith(Environment.getExternalStorageDirectory().absolutePath + "/Podcasts") ?: false
}

fun shareItem(context: Context, navigationItem: NavigationItem) {

    // Reads the Play Store url from the app's manifest meta-data, under the key named by a string
    // resource. If there is no such entry, nothing is shared and no event is tracked.
    val appInfo = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA)

    val playStoreUrl = appInfo.metaData.getString(context.getString(R.string.manifest_key_app_def_pro_url))

    if (playStoreUrl != null) {
        val textSource = context.getString(R.string.TRANS_SHARE_TEXT_SOURCE,
            navigationItem.title,
            playStoreUrl)

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "myTuner Android")

        shareIntent.putExtra(Intent.EXTRA_TEXT, textSource)
        shareIntent.type = "text/plain"

        // The SHARE analytics event is recorded before the plain ACTION_SEND intent is started.
        MyTunerApp.getInstance().analyticsManager.trackEvent("SHARE", null)

        context.startActivity(shareIntent)
    }
}

fun Activity.showSnackbarWithAction(
    message: String,
    listener: SnackbarListener
) {
    val duration = Snackbar.LENGTH_LONG
    // android.R.id.content is the activity's content root. If it is missing, an
    // IllegalArgumentException is thrown and nothing is shown.
    val parent: View = findViewById<View>(android.R.id.content) ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

    val snackbar = Snackbar.make(parent, message, duration)
    // The action click dismisses the snackbar, which reaches listener through onDismissed.
    snackbar.setAction("Allow") { }
    // Forwards the shown and dismissed events to listener. The dismissal event code is dropped, so
    // listener cannot tell an action click from a timeout or a swipe.
    snackbar.addCallback(object : Snackbar.Callback() {
        override fun onShown(sb: Snackbar) = listener.onShown(sb)
        override fun onDismissed(sb: Snackbar, event: Int) = listener.onDismissed(sb)
    })
    snackbar.show()
}

/**
 * Returns true only when substring occurs at an index above 0, so a match at the very start of the
 * string gives false. An empty substring also gives false, since it is found at index 0.
 */
fun String.containsSubstring(substring: String): Boolean {
    return if (this.indexOf(substring) > 0) true else false
}
