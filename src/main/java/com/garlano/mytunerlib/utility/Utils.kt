/*
 * Collects Android helpers for purchases, sharing, dates, screen units, toasts, snackbars and text
 * validation, plus the scheduling logic for reminders. Reminders are stored as semicolon-separated
 * strings. getWeekdayString and getWeekdaySportsString build strings that start with "WEEKLY;"
 * followed by day names, or with "ONETIME;" followed by epoch milliseconds, and
 * getNextReminderCalendar(Reminder) parses them back into the next firing time. The weekly builder
 * relies on the shared virgWeek flag. It sets the flag first and then calls concatPreVirg once per
 * selected day, so the flag's value between calls decides whether a separator is written.
 */
package com.garlano.mytunerlib.utility

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.garlano.mytunerlib.R
import app.schedule.RadioEvent
import app.schedule.RadioProgram
import app.schedule.Reminder
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.managers.BillingManager
import com.google.android.material.snackbar.Snackbar
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.StringTokenizer
import java.util.TimeZone

object Utils {

    /**
     * Shared mutable state for getWeekdayString and concatPreVirg. True means the string still
     * ends in "WEEKLY;", so the next day name is appended without a leading ";". It is reset after
     * the first day is appended.
     */
    var virgWeek = false
    /**
     * Minimum length in characters checked by isValidPassword. No other rule is applied.
     */
    const val PASSWORD_MIN_LENGTH = 5
    const val EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"


    /**
     * Prefers an in-app purchase when the billing manager allows it, and otherwise opens proUrl in
     * a viewer. Does nothing if getInstance yields null, or if in-app billing is off and proUrl is
     * empty.
     */
    fun buyPro(activity: Activity, proUrl: String, sku: String) {
        val billingManager = BillingManager.getInstance(activity.applicationContext)
        billingManager?.run {
            if (shouldUseInApp()) {
                purchaseInapp(activity, sku)
                // run is inline, so this return leaves buyPro itself and the URL is not also
                // opened after an in-app purchase starts.
                return
            }
            if (proUrl.isNotEmpty()) {
                // Any failure to start the viewer, such as no app able to handle the URI, is
                // swallowed silently.
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(proUrl))
                    activity.startActivity(browserIntent)
                } catch (e: Throwable) {

                }
            }
        }
    }

    /**
     * Reads the app URL from the manifest meta-data under a key whose name comes from a string
     * resource. It then sends a plain-text share containing the item title and that URL. If the
     * meta-data entry is absent, nothing is started.
     */
    fun share(context: Context, navigationItem: NavigationItem) {
        val pm = context.packageManager
        val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val bundle = ai.metaData
        val dynamicUrl =  bundle.getString(context.getString(R.string.manifest_key_app_def_app_url))
        dynamicUrl?.run {
            val shareText = context.getString(R.string.TRANS_SHARE_TEXT_SOURCE, navigationItem.title, dynamicUrl)
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, "myTuner Android")
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
            }
            context.startActivity(shareIntent)
        }
    }

    fun getCurrentTimeInSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    /**
     * Returns the current instant. The UK locale only affects the calendar's field rules, not the
     * time returned.
     */
    fun getCurrentDate(): Date {
        val curTime = Date()

        val calendar = GregorianCalendar(Locale.UK)
        calendar.setTime(curTime)

        return calendar.time
    }

    /**
     * Returns null when the text does not match the pattern, instead of throwing.
     */
    fun getDate(dateStr: String): Date? {
        //dateStr : Mon, 09 Apr 2018 00:00:00 +0200
        val df = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
        var date: Date? = null
        try {
            date = df.parse(dateStr)
        } catch (e: ParseException) {
        }

        return date
    }

    /**
     * Re-formats the parsed date in the default locale's default date style. Returns null whenever
     * getDate cannot parse the input.
     */
    fun getDisplayDate(dateStr: String): String? {
        val date = Utils.getDate(dateStr)
        val df = DateFormat.getDateInstance()
        return if (date != null) df.format(date) else null
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value (1 = Sunday through 7 = Saturday). It is applied to the
     * current week and formatted as the full day name in the default locale.
     */
    fun getWeekDayFromInt(day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_WEEK, day)
        val dateFormat = SimpleDateFormat("EEEE")

        return dateFormat.format(calendar.time)
    }

    /**
     * Non-positive values and values of 100 hours or more return zeros, which keeps hours at two
     * digits. Example: 3725 gives 01:02:05.
     */
    fun convertSecToHourMinSec(totalSec: Int): String {
        if (totalSec <= 0 || totalSec >= 3600 * 100)
            return "00:00:00"

        val seconds = totalSec % 60
        val minutes = totalSec % 3600 / 60
        val hours = totalSec / 3600
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Same range rule as convertSecToHourMinSec, but leftover seconds are truncated, so 3725 gives
     * 01:02.
     */
    fun convertSecToHourMin(totalSec: Int): String {
        if (totalSec <= 0 || totalSec >= 3600 * 100)
            return "00:00"

        val minutes = totalSec % 3600 / 60
        val hours = totalSec / 3600
        return String.format("%02d:%02d", hours, minutes)
    }

    /**
     * Returns "" when the package manager cannot find this app's own package.
     */
    fun getVersionName(context: Context): String {
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Fills a Point with the default display's width and height in pixels.
     */
    fun getDisplaySize(context: Context): Point {
        val manager = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val size = android.graphics.Point()
        val display = manager.defaultDisplay
        display.getSize(size)
        return size
    }

    /**
     * Multiplies dp by the display density, so 30dp becomes 60px at density 2.0.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }

    /**
     * Inverse of dpToPx: divides by density, so 60px becomes 30dp at density 2.0.
     */
    fun pxToDp(context: Context, px: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / metrics.density
    }

    /**
     * Takes the text after the last dot and drops any query part. For example, "x.mp3?t=1" gives
     * "mp3?t=1", which becomes "mp3".
     */
    fun getExtensionFromUrl(url: String): String? {
        var extension: String? = null
        val s = url.substringAfterLast(".")
        // If the extension contains a "?" symbol, drop everything after
        if (s.contains("?"))
            extension = s.split("?")[0]
        else if (s != url)
            extension = s

        return extension
    }

    /**
     * From Android N the configuration holds a locale list, and the first entry is the primary
     * locale. Older versions expose a single locale.
     */
    fun getLocale(context: Context): Locale {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    fun isValidEmail(email: String): Boolean {
        // The pattern is compiled again on every call.
        return EMAIL_REGEX.toRegex().matches(email)
    }

    fun isValidPassword(pass: String): Boolean {
        return pass.length >= PASSWORD_MIN_LENGTH
    }

    /**
     * A null path gives false. Otherwise it is true when the path contains the external storage
     * root followed by "/Podcasts".
     */
    @JvmStatic
    fun isFilePath(path: String?): Boolean {
        return path?.contains("${Environment.getExternalStorageDirectory().absolutePath}/Podcasts") ?: false
    }

    /**
     * Used by showSnackbar. A dismissal caused by pressing the action button is reported only
     * through onActionClicked, never through onDismissed.
     */
    interface SnackbarCallback {
        fun onActionClicked(snackbar: Snackbar)
        fun onDismissed(snackbar: Snackbar)
    }

    /**
     * Shows a long snackbar anchored to the activity's content view. It can add a start icon and
     * an action button.
     */
    fun showSnackbar(activity: Activity, message: String, action: String?, iconRes: Int?, callback: SnackbarCallback?) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)

        // A non-null iconRes that is zero or negative loads no drawable, so the text is left
        // unchanged.
        iconRes?.run {
            val iconSize = dpToPx(activity, 30f)
            val margin = dpToPx(activity, 5f)

            var iconDrawable: Drawable? = null
            if (this > 0) {
                iconDrawable = ActivityCompat.getDrawable(activity, this)
            }

            val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            if (textView != null && iconDrawable != null) {
                // The icon is drawn as a 30dp square with 5dp padding before the text, vertically
                // centred.
                iconDrawable.setBounds(0, 0, iconSize.toInt(), iconSize.toInt())
                textView.setCompoundDrawables(iconDrawable, null, null, null)
                textView.compoundDrawablePadding = margin.toInt()
                textView.gravity = Gravity.CENTER_VERTICAL
            }
        }

        // The action button is only added when both a label and a callback are given. A label
        // alone shows no button.
        if (action != null && callback != null) {
            snackbar.setAction(action, object: View.OnClickListener {
                override fun onClick(view: View?) {
                    callback.onActionClicked(snackbar)
                }
            })

            snackbar.addCallback(object: Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    // Pressing the action also dismisses the snackbar with DISMISS_EVENT_ACTION.
                    // That case is excluded here so the callback hears about each outcome once.
                    if (event != DISMISS_EVENT_ACTION) {
                        callback.onDismissed(snackbar)
                    }
                }
            })
        }
        snackbar.show()
    }

    /**
     * Posting to the main looper lets this be called from any thread. Errors raised while building
     * or showing the toast are only printed.
     */
    fun showToast(text: String, context: Context, toastLength: Int) {

        Handler(Looper.getMainLooper()).post {
            try {
                val toast = Toast.makeText(context, text, toastLength)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the view's window token, so the view must be attached to the window holding the
     * keyboard.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Finds the next start of a program in its own time zone. startTime is treated as seconds
     * after midnight. If today's start has passed, the search begins tomorrow. From that day it
     * moves forward to the first selected weekday and then adds startTime.
     */
    fun getNextReminderCalendar(p: RadioProgram): Calendar {
        val cal = GregorianCalendar(TimeZone.getTimeZone(p.timeZone))
        val startTime = p.startTime
        // Seconds elapsed since midnight in the program's zone, for example 36000 at 10:00:00.
        val nowSec = (cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 60 * 60).toLong()
        // A start exactly at the current second counts as passed. Example: it is Wednesday 10:00
        // and the start is 09:00 (32400 ≤ 36000), so the search begins Thursday.
        if (startTime <= nowSec) {
            cal.add(Calendar.DATE, 1)
        }

        val weekday = cal.get(Calendar.DAY_OF_WEEK)


        // Clears the time of day so that the offset and startTime can be added to midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        val time = cal.timeInMillis
        var offset = 0

        // offset is the number of days from the candidate day to the first selected day, wrapping
        // round the week. In the Wednesday example, with Monday and Friday selected, Thursday
        // gives offset 1, so the result is Friday 09:00. If no day is selected, offset stays 0.
        when (weekday) {
            Calendar.SUNDAY -> if (p.sunday) offset = 0 else if (p.monday) offset = 1 else if (p.tuesday) offset = 2 else if (p.wednesday) offset = 3 else if (p.thursday) offset = 4 else if (p.friday) offset = 5 else if (p.saturday) offset = 6
            Calendar.MONDAY -> if (p.monday) offset = 0 else if (p.tuesday) offset = 1 else if (p.wednesday) offset = 2 else if (p.thursday) offset = 3 else if (p.friday) offset = 4 else if (p.saturday) offset = 5 else if (p.sunday) offset = 6
            Calendar.TUESDAY -> if (p.tuesday) offset = 0 else if (p.wednesday) offset = 1 else if (p.thursday) offset = 2 else if (p.friday) offset = 3 else if (p.saturday) offset = 4 else if (p.sunday) offset = 5 else if (p.monday) offset = 6
            Calendar.WEDNESDAY -> if (p.wednesday) offset = 0 else if (p.thursday) offset = 1 else if (p.friday) offset = 2 else if (p.saturday) offset = 3 else if (p.sunday) offset = 4 else if (p.monday) offset = 5 else if (p.tuesday) offset = 6
            Calendar.THURSDAY -> if (p.thursday) offset = 0 else if (p.friday) offset = 1 else if (p.saturday) offset = 2 else if (p.sunday) offset = 3 else if (p.monday) offset = 4 else if (p.tuesday) offset = 5 else if (p.wednesday) offset = 6
            Calendar.FRIDAY -> if (p.friday) offset = 0 else if (p.saturday) offset = 1 else if (p.sunday) offset = 2 else if (p.monday) offset = 3 else if (p.tuesday) offset = 4 else if (p.wednesday) offset = 5 else if (p.thursday) offset = 6
            Calendar.SATURDAY -> if (p.saturday) offset = 0 else if (p.sunday) offset = 1 else if (p.monday) offset = 2 else if (p.tuesday) offset = 3 else if (p.wednesday) offset = 4 else if (p.thursday) offset = 5 else if (p.friday) offset = 6
            else -> offset = 0
        }

        cal.add(Calendar.DATE, offset)
        cal.timeInMillis = cal.timeInMillis + p.startTime * 1000
        return cal
    }

    /**
     * Parses a string from getWeekdayString or getWeekdaySportsString. Any type other than ONETIME
     * or WEEKLY gives null. An empty weekday string makes the first nextToken throw.
     */
    fun getNextReminderCalendar(rem: Reminder): Calendar? {
        val st = StringTokenizer(rem.weekday, ";")
        val type = st.nextToken()
        if ("ONETIME" == type) {
            // The second token is epoch milliseconds, and any later tokens such as
            // ";EVENT;SPORTS;id" are ignored.
            val time = java.lang.Long.parseLong(st.nextToken())
            val cal = GregorianCalendar(TimeZone.getTimeZone(rem.timezone))
            cal.timeInMillis = time
            return cal
        } else if ("WEEKLY" == type) {
            val cal = GregorianCalendar(TimeZone.getTimeZone(rem.timezone))
            val nowSec = (cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 60 * 60).toLong()
            if (rem.startTime <= nowSec) {
                cal.add(Calendar.DATE, 1)
            }
            val weekday = cal.get(Calendar.DAY_OF_WEEK)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)

            var offset = 0
            val w = rem.weekday

            when (weekday) {
                Calendar.SUNDAY -> if (isSet(w, "Sun")) offset = 0 else if (isSet(w, "Mon")) offset = 1 else if (isSet(w, "Tue")) offset = 2 else if (isSet(w, "Wed")) offset = 3 else if (isSet(w, "Thu")) offset = 4 else if (isSet(w, "Fri")) offset = 5 else if (isSet(w, "Sat")) offset = 6
                Calendar.MONDAY -> if (isSet(w, "Mon")) offset = 0 else if (isSet(w, "Tue")) offset = 1 else if (isSet(w, "Wed")) offset = 2 else if (isSet(w, "Thu")) offset = 3 else if (isSet(w, "Fri")) offset = 4 else if (isSet(w, "Sat")) offset = 5 else if (isSet(w, "Sun")) offset = 6
                Calendar.TUESDAY -> if (isSet(w, "Tue")) offset = 0 else if (isSet(w, "Wed")) offset = 1 else if (isSet(w, "Thu")) offset = 2 else if (isSet(w, "Fri")) offset = 3 else if (isSet(w, "Sat")) offset = 4 else if (isSet(w, "Sun")) offset = 5 else if (isSet(w, "Mon")) offset = 6
                Calendar.WEDNESDAY -> if (isSet(w, "Wed")) offset = 0 else if (isSet(w, "Thu")) offset = 1 else if (isSet(w, "Fri")) offset = 2 else if (isSet(w, "Sat")) offset = 3 else if (isSet(w, "Sun")) offset = 4 else if (isSet(w, "Mon")) offset = 5 else if (isSet(w, "Tue")) offset = 6
                Calendar.THURSDAY -> if (isSet(w, "Thu")) offset = 0 else if (isSet(w, "Fri")) offset = 1 else if (isSet(w, "Sat")) offset = 2 else if (isSet(w, "Sun")) offset = 3 else if (isSet(w, "Mon")) offset = 4 else if (isSet(w, "Tue")) offset = 5 else if (isSet(w, "Wed")) offset = 6
                Calendar.FRIDAY -> if (isSet(w, "Fri")) offset = 0 else if (isSet(w, "Sat")) offset = 1 else if (isSet(w, "Sun")) offset = 2 else if (isSet(w, "Mon")) offset = 3 else if (isSet(w, "Tue")) offset = 4 else if (isSet(w, "Wed")) offset = 5 else if (isSet(w, "Thu")) offset = 6
                Calendar.SATURDAY -> if (isSet(w, "Sat")) offset = 0 else if (isSet(w, "Sun")) offset = 1 else if (isSet(w, "Mon")) offset = 2 else if (isSet(w, "Tue")) offset = 3 else if (isSet(w, "Wed")) offset = 4 else if (isSet(w, "Thu")) offset = 5 else if (isSet(w, "Fri")) offset = 6
                else -> offset = 0
            }

            cal.add(Calendar.DATE, offset)
            cal.timeInMillis = cal.timeInMillis + rem.startTime * 1000
            return cal
        }
        return null
    }

    /**
     * With repeat, it encodes the selected days as "WEEKLY;" plus day names in Sunday-to-Saturday
     * order, ending in ";PROGRAM". For example, Monday and Friday give "WEEKLY;Mon;Fri;PROGRAM".
     * Without repeat, it encodes the single next occurrence as "ONETIME;<millis>;PROGRAM".
     */
    fun getWeekdayString(p: RadioProgram, repeat: Boolean): String {
        if (repeat) {
            var ret = "WEEKLY;"
            virgWeek = true
            // Sunday is written directly after "WEEKLY;", so it clears the flag that would
            // otherwise suppress the separator. With Sunday and Monday the result is
            // "WEEKLY;Sun;Mon;PROGRAM".
            if (p.sunday) {
                ret = "WEEKLY;" + "Sun"
                virgWeek = false
            }
            if (p.monday)
                ret = concatPreVirg(ret, "Mon")
            if (p.tuesday)
                ret = concatPreVirg(ret, "Tue")
            if (p.wednesday)
                ret = concatPreVirg(ret, "Wed")
            if (p.thursday)
                ret = concatPreVirg(ret, "Thu")
            if (p.friday)
                ret = concatPreVirg(ret, "Fri")
            if (p.saturday)
                ret = concatPreVirg(ret, "Sat")
            // If no day is selected the result is "WEEKLY;;PROGRAM", which matches no day name
            // when parsed.
            ret += ";PROGRAM"
            return ret
        } else {
            // Repeats the day search of getNextReminderCalendar(RadioProgram) and stores the
            // resulting instant as milliseconds.
            val cal = GregorianCalendar(TimeZone.getTimeZone(p.timeZone))
            val startTime = p.startTime
            val nowSec = (cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 60 * 60).toLong()
            if (startTime <= nowSec) {
                cal.add(Calendar.DATE, 1)
            }

            val weekday = cal.get(Calendar.DAY_OF_WEEK)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            var offset = 0


            when (weekday) {
                Calendar.SUNDAY -> if (p.sunday) offset = 0 else if (p.monday) offset = 1 else if (p.tuesday) offset = 2 else if (p.wednesday) offset = 3 else if (p.thursday) offset = 4 else if (p.friday) offset = 5 else if (p.saturday) offset = 6
                Calendar.MONDAY -> if (p.monday) offset = 0 else if (p.tuesday) offset = 1 else if (p.wednesday) offset = 2 else if (p.thursday) offset = 3 else if (p.friday) offset = 4 else if (p.saturday) offset = 5 else if (p.sunday) offset = 6
                Calendar.TUESDAY -> if (p.tuesday) offset = 0 else if (p.wednesday) offset = 1 else if (p.thursday) offset = 2 else if (p.friday) offset = 3 else if (p.saturday) offset = 4 else if (p.sunday) offset = 5 else if (p.monday) offset = 6
                Calendar.WEDNESDAY -> if (p.wednesday) offset = 0 else if (p.thursday) offset = 1 else if (p.friday) offset = 2 else if (p.saturday) offset = 3 else if (p.sunday) offset = 4 else if (p.monday) offset = 5 else if (p.tuesday) offset = 6
                Calendar.THURSDAY -> if (p.thursday) offset = 0 else if (p.friday) offset = 1 else if (p.saturday) offset = 2 else if (p.sunday) offset = 3 else if (p.monday) offset = 4 else if (p.tuesday) offset = 5 else if (p.wednesday) offset = 6
                Calendar.FRIDAY -> if (p.friday) offset = 0 else if (p.saturday) offset = 1 else if (p.sunday) offset = 2 else if (p.monday) offset = 3 else if (p.tuesday) offset = 4 else if (p.wednesday) offset = 5 else if (p.thursday) offset = 6
                Calendar.SATURDAY -> if (p.saturday) offset = 0 else if (p.sunday) offset = 1 else if (p.monday) offset = 2 else if (p.tuesday) offset = 3 else if (p.wednesday) offset = 4 else if (p.thursday) offset = 5 else if (p.friday) offset = 6
                else -> offset = 0
            }


            cal.add(Calendar.DATE, offset)
            cal.timeInMillis = cal.timeInMillis + p.startTime * 1000

            var ret = "ONETIME;" + cal.timeInMillis
            ret += ";PROGRAM"
            return ret
        }
    }

    /**
     * startDate is in seconds. It is stored as "ONETIME;<startDate × 1000>;EVENT", which the
     * ONETIME branch of getNextReminderCalendar(Reminder) reads back.
     */
    fun getWeekdayString(ev: RadioEvent): String {
        val cal = GregorianCalendar(TimeZone.getTimeZone("GMT"))
        cal.timeInMillis = ev.startDate.toLong() * 1000

        var ret = "ONETIME;" + cal.timeInMillis
        ret += ";EVENT"
        return ret
    }

    /**
     * getNextReminderCalendar(Reminder) reads only the first two tokens, so the sports suffix does
     * not change the firing time.
     */
    fun getWeekdaySportsString(event: RadioEvent, sportsId: Long): String {
        // Format: ONETIME;<millis>;EVENT;SPORTS;<sportsId>
        val cal = GregorianCalendar(TimeZone.getTimeZone("GMT"))
        cal.timeInMillis = event.startDate.toLong() * 1000

        var ret = "ONETIME;" + cal.timeInMillis
        ret += ";EVENT;SPORTS;"
        ret += sportsId
        return ret
    }

    /**
     * Returns a GMT calendar holding the event start, which is startDate in seconds times 1000.
     */
    fun getNextReminderCalendar(event: RadioEvent): Calendar {
        val cal = GregorianCalendar(TimeZone.getTimeZone("GMT"))
        cal.timeInMillis = event.startDate.toLong() * 1000

        cal.timeInMillis -= cal.timeZone.getOffset(cal.timeInMillis)
        return cal
    }

    /**
     * Appends one day name to the weekly string, prefixed by ";" unless virgWeek says the string
     * still ends in "WEEKLY;". The flag is cleared after the first append, so getWeekdayString
     * must set it before its calls.
     */
    private fun concatPreVirg(week: String, mon: String): String {
        var ret = week
        if (virgWeek) {
            ret += mon
            virgWeek = false
        } else {
            ret += ";"
            ret += mon
        }
        return ret
    }

    /**
     * Requires an index above 0. The day names always follow the "WEEKLY;" prefix, so in
     * "WEEKLY;Mon;Fri" the name "Mon" is found at index 7.
     */
    private fun isSet(token: String, sun: String): Boolean {
        return token.indexOf(sun) > 0
    }

    /**
     * Returns false when the UI mode service is unavailable.
     */
    fun isTv(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    /**
     * Replaces a trailing "<w>x<h>bb.jpg" size suffix with the given dimensions.
     */
    fun convertImageToOtherDimension(originalPath: String, width: Int, height: Int = width): String {
        // Splitting on the size suffix leaves the path prefix plus a blank tail, and the blank
        // chunk is dropped. Example: ".../abc/100x100bb.jpg" with width 600 gives
        // ".../abc/600x600bb.jpg".
        val chunks = mutableListOf<String>()
        "[0-9]*x[0-9]*bb\\.jpg$"
                .toRegex()
                .split(originalPath)
                .forEach { chunk -> if (chunk.isNotBlank()) chunks.add(chunk) }
        // With no match the only chunk is the whole path, and a blank path leaves no chunks. In
        // both cases the input is returned unchanged.
        if (!chunks.isNullOrEmpty() && chunks[0] != originalPath){
            return "${chunks[0]}${width}x${height}bb.jpg"
        }
        return originalPath
    }


    /**
     * Returns "" for null and the string itself otherwise.
     */
    fun getStringOrBlankIfNull(s: String?) = s ?: ""
}
