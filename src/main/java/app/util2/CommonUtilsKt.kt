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
import androidx.fragment.app.FragmentActivity
import app.clicks.SelectionClickListener
import app.compat.ResourcesCompatHelper
import app.dispatch2.BillingBuyIntentRunnable
import app.dispatch2.BillingFlowParams
import app.dispatch2.BillingPurchaseRunnable
import app.dispatch2.BillingResponseCode
import app.dispatch2.BillingResult
import app.res.LayoutResourceIds
import app.schedule.RadioEvent
import app.schedule.Reminder
import app.schedule.ScheduledProgram
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.SkuDetails
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzu
import com.google.android.gms.internal.play_billing.zzz
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.snackbar.SnackbarManager
import com.google.android.material.snackbar.h_2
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
 * When true, the next concatWithSemicolon call omits the separator and resets the flag, so only
 * one call is affected.
 */
var firstCall = false

private const val BILLING_PRODUCT_ID = "pro_upgrade"

/**
 * Java can report the legacy ISO 639 codes "in", "iw" and "ji", which are mapped to "id", "he" and
 * "yi". Example: Indonesian in Indonesia gives "id_ID". An empty country leaves a trailing "_".
 */
fun getLocaleString(locale: Locale): String {

    var language = locale.language
    when (language) {
        "in" -> language = "id"
        "iw" -> language = "he"
        "ji" -> language = "yi"
    }
    val country = locale.country
    return language + "_" + country
}

/**
 * PNG is lossless, so the quality argument has no effect.
 */
fun bitmapToPngBytes(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

// Buys the pro upgrade when billing is available, otherwise opens the given url.
fun launchBillingFlow(activity: FragmentActivity, s: String) {
    val billingModule = MyTunerApp.getInstance().mBillingModule
    if (billingModule.isReady()) {
        val proDetails = billingModule.skuDetails.firstOrNull { it.a() == BILLING_PRODUCT_ID }
        if (proDetails != null) {
            // The list holds the single pro entry found above.
            val detailsList = ArrayList<SkuDetails?>()
            detailsList.add(proDetails)
            val hasDetails = !detailsList.isEmpty()
            if (!hasDetails) {
                throw IllegalArgumentException("Details of the products must be provided.")
            }
            if (detailsList.contains(null)) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
            // These checks only run with more than one entry. Entries of type "play_pass_subs" are
            // exempt from the same-type and same-package rules.
            if (detailsList.size > 1) {
                val firstDetails = detailsList[0]!!
                val firstType = firstDetails.b()
                for (i in 0 until detailsList.size) {
                    val otherDetails = detailsList[i]!!
                    if (firstType != "play_pass_subs" && otherDetails.b() != "play_pass_subs"
                        && firstType != otherDetails.b()
                    ) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val firstPackageName = firstDetails.c()
                for (i in 0 until detailsList.size) {
                    val otherDetails = detailsList[i]!!
                    if (firstType != "play_pass_subs" && otherDetails.b() != "play_pass_subs"
                        && firstPackageName != otherDetails.c()
                    ) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }

            val flowParams = BillingFlowParams()
            // A non-empty c() on the first entry makes emptyFlowParams false at the check below,
            // so such a purchase then needs extraParamsSupported.
            flowParams.skuPackageNamePresent = hasDetails && !detailsList[0]!!.c().isEmpty()
            flowParams.accountIdentifier = null
            flowParams.profileIdentifier = null
            val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
            val hasExternalTransactionId = !TextUtils.isEmpty(null)
            if (hasOldPurchase && hasExternalTransactionId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            }
            val updateParams = BillingFlowParams.SubscriptionUpdateParams()
            updateParams.oldPurchaseToken = null
            updateParams.prorationMode = 0
            flowParams.subscriptionUpdateParams = updateParams
            flowParams.skuDetailsList = ArrayList(detailsList)
            flowParams.offerPersonalized = false
            flowParams.productDetailsParamsList = zzu.zzl()

            Log.d("MYTUNER_BILLING_MANAGER", "Launching billing flow... for activity => " + activity.componentName)
            val billingClient = billingModule.billingClient
            // A disconnected client gets DISCONNECTED and nothing is launched.
            if (!billingClient.isConnected()) {
                billingClient.deliverResult(BillingResponseCode.DISCONNECTED)
                return
            }

            val skuList = ArrayList<SkuDetails>()
            skuList.addAll(flowParams.skuDetailsList)
            val productParamsList = flowParams.productDetailsParamsList
            val firstSku = zzz.zza(skuList, null) as SkuDetails?
            val firstProductParams = zzz.zza(productParamsList, null) as BillingFlowParams.ProductDetailsParams?
            if (firstSku == null) {
                Objects.requireNonNull(firstProductParams)
                throw NullPointerException()
            }
            val sku = firstSku.a()
            val skuType = firstSku.b()

            // The feature checks run in this order, and the first unsupported feature decides
            // which code is delivered.
            if (skuType == "subs" && !billingClient.subscriptionsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support subscriptions.")
                billingClient.deliverResult(BillingResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED)
                return
            }
            // Extra params are needed as soon as any field differs from its default, and a client
            // without extraParamsSupported is refused.
            val emptyFlowParams =
                flowParams.accountIdentifier == null && flowParams.profileIdentifier == null &&
                    flowParams.subscriptionUpdateParams.prorationMode == 0 &&
                    !flowParams.skuPackageNamePresent && !flowParams.offerPersonalized
            if (!emptyFlowParams && !billingClient.extraParamsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.")
                billingClient.deliverResult(BillingResponseCode.EXTRA_PARAMS_NOT_SUPPORTED)
                return
            }
            if (skuList.size > 1 && !billingClient.multiItemSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.")
                billingClient.deliverResult(BillingResponseCode.MULTI_ITEM_NOT_SUPPORTED)
                return
            }
            if (!productParamsList.isEmpty() && !billingClient.productDetailsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                billingClient.deliverResult(BillingResponseCode.PRODUCT_DETAILS_NOT_SUPPORTED)
                return
            }

            val future: Future<*>
            if (billingClient.extraParamsSupported) {
                val extraParams = zzb.zzf(
                    flowParams,
                    billingClient.subscriptionUpdateSupported,
                    billingClient.purchaseBundleFlag,
                    billingClient.purchaseBundleOption,
                    billingClient.purchaseBundleConfig
                )
                // The per-SKU offer lists stay index-aligned with skuList, since every SKU adds an
                // entry even when empty. Each list is attached only if at least one value is
                // non-empty or non-zero. skuDetailsTokens collects only non-empty tokens, so it
                // can be shorter than skuList.
                if (!skuList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokenList = ArrayList<String>()
                    val offerIdList = ArrayList<String>()
                    val offerTypeList = ArrayList<Int>()
                    val serializedDocidList = ArrayList<String>()
                    var anyHaveOfferIdTokens = false
                    var anyHaveOfferIds = false
                    var anyHaveOfferTypes = false
                    var anyHaveSerializedDocids = false
                    for (p in skuList) {
                        if (!p.b.optString("skuDetailsToken").isEmpty()) {
                            skuDetailsTokens.add(p.b.optString("skuDetailsToken"))
                        }
                        // "offerIdToken" is preferred, and "offer_id_token" is read only when it
                        // is empty.
                        var offerIdToken = p.b.optString("offerIdToken")
                        if (offerIdToken.isEmpty()) {
                            offerIdToken = p.b.optString("offer_id_token")
                        }
                        val offerId = p.b.optString("offer_id")
                        val offerType = p.b.optInt("offer_type")
                        val serializedDocid = p.b.optString("serializedDocid")
                        offerIdTokenList.add(offerIdToken)
                        anyHaveOfferIdTokens = anyHaveOfferIdTokens or !TextUtils.isEmpty(offerIdToken)
                        offerIdList.add(offerId)
                        anyHaveOfferIds = anyHaveOfferIds or !TextUtils.isEmpty(offerId)
                        offerTypeList.add(offerType)
                        anyHaveOfferTypes = anyHaveOfferTypes or (offerType != 0)
                        anyHaveSerializedDocids = anyHaveSerializedDocids or !TextUtils.isEmpty(
                            serializedDocid
                        )
                        serializedDocidList.add(serializedDocid)
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (anyHaveOfferIdTokens) {
                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList)
                    }
                    if (anyHaveOfferIds) {
                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList)
                    }
                    if (anyHaveOfferTypes) {
                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList)
                    }
                    if (anyHaveSerializedDocids) {
                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList)
                    }
                    // The first SKU travels as the main sku argument, and the rest go in
                    // "additionalSkus" with types in the same order. Example: 3 SKUs give 2
                    // additional entries.
                    if (skuList.size > 1) {
                        val additionalSkuList = ArrayList<String>(skuList.size - 1)
                        val additionalSkuTypeList = ArrayList<String>(skuList.size - 1)
                        for (i in 1 until skuList.size) {
                            additionalSkuList.add(skuList[i].a())
                            additionalSkuTypeList.add(skuList[i].b())
                        }
                        extraParams.putStringArrayList("additionalSkus", additionalSkuList)
                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypeList)
                    }
                } else {
                    val additionalSkuList = ArrayList<String>(productParamsList.size - 1)
                    val additionalSkuTypeList = ArrayList<String>(productParamsList.size - 1)
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokenList = ArrayList<String>()
                    if (productParamsList.size > 0) {
                        Objects.requireNonNull(productParamsList[0] as BillingFlowParams.ProductDetailsParams?)
                        throw NullPointerException()
                    }
                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList)
                    if (!skuDetailsTokens.isEmpty()) {
                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (!additionalSkuList.isEmpty()) {
                        extraParams.putStringArrayList("additionalSkus", additionalSkuList)
                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypeList)
                    }
                }
                // This check runs after the bundle is built because the presence of the key
                // decides it.
                if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.offerTokenSupported) {
                    billingClient.deliverResult(BillingResponseCode.OFFER_TOKEN_NOT_SUPPORTED)
                    return
                }
                // The value feeds the api choice: sending the package name allows 15.
                val sendSkuPackageName: Boolean
                if (!TextUtils.isEmpty(firstSku.c())) {
                    extraParams.putString("skuPackageName", firstSku.c())
                    sendSkuPackageName = true
                } else {
                    if (firstProductParams != null) {
                        throw NullPointerException()
                    }
                    sendSkuPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    extraParams.putString("accountName", null)
                }
                // The launching activity's "PROXY_PACKAGE" extra is forwarded with its version
                // name. A package that is not installed sends "package not found" instead of
                // failing.
                val intent = activity.intent
                if (intent == null) {
                    zzb.zzo("BillingClient", "Activity's intent is null.")
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    extraParams.putString("proxyPackage", proxyPackage)
                    try {
                        extraParams.putString(
                            "proxyPackageVersion",
                            billingClient.appContext.packageManager.getPackageInfo(proxyPackage, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        extraParams.putString("proxyPackageVersion", "package not found")
                    }
                }
                // Buy intent API version supported by the connected client
                val api = if (billingClient.productDetailsSupported && !productParamsList.isEmpty()) {
                    17
                } else if (billingClient.skuPackageNameSupported && sendSkuPackageName) {
                    15
                } else if (billingClient.subscriptionUpdateSupported) {
                    9
                } else {
                    6
                }
                // The highest applicable api wins: 17 with product details, 15 with the package
                // name sent, 9 with subscription update, otherwise 6. The 5000 ms task limit
                // matches the wait below.
                future = billingClient.submitTask(
                    BillingPurchaseRunnable(billingClient, api, sku, skuType, flowParams, extraParams),
                    5000L,
                    null,
                    billingClient.callbackHandler
                )
            } else {
                // Without extra params support, only sku and type are sent, and flowParams is not
                // used.
                future = billingClient.submitTask(
                    BillingBuyIntentRunnable(billingClient, sku, skuType, 0),
                    5000L,
                    null,
                    billingClient.callbackHandler
                )
            }
            // Timeout and cancellation are both reported as TIMEOUT, and any other exception as
            // DISCONNECTED. A zero code hands the BUY_INTENT to ProxyBillingActivity, which must
            // be declared in the manifest.
            try {
                val bundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode: Int = zzb.zzb(bundle, "BillingClient")
                val debugMessage: String = zzb.zzk(bundle, "BillingClient")
                if (responseCode != 0) {
                    zzb.zzo("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    val result = BillingResult()
                    result.responseCode = responseCode
                    result.debugMessage = debugMessage
                    billingClient.deliverResult(result)
                    return
                }
                val intent = Intent(activity, ProxyBillingActivity::class.java)
                // A null bundle with code 0 throws here and is caught below as DISCONNECTED.
                val pendingIntent: PendingIntent? = bundle!!.getParcelable("BUY_INTENT")
                intent.putExtra("BUY_INTENT", pendingIntent)
                activity.startActivity(intent)
            } catch (e: TimeoutException) {
                zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                billingClient.deliverResult(BillingResponseCode.TIMEOUT)
                return
            } catch (e: CancellationException) {
                zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                billingClient.deliverResult(BillingResponseCode.TIMEOUT)
                return
            } catch (e: Exception) {
                zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
                billingClient.deliverResult(BillingResponseCode.DISCONNECTED)
                return
            }
            return
        }
        // When billing is ready but no entry matches the pro id, nothing happens and the url is
        // not opened.
        return
    } else if (s.isNotEmpty()) {
        try {
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.data = Uri.parse(s)
            activity.startActivity(viewIntent)
        } catch (t: Throwable) {

        }
    }
}


/**
 * Example: with firstCall true, ("a","b") gives "ab", and later calls give "a;b".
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
 * still gets "300x300bb.jpg" appended, and originalPath comes back unchanged only when the path is
 * blank.
 */
fun toLargeArtworkUrl(originalPath: String): String {
    val pattern = "[0-9]*x[0-9]*bb\\.jpg$".toRegex()
    val possibleMatches = pattern.split(originalPath, 0)
        .filter { !it.isBlank() }

    return if (possibleMatches.isNotEmpty()) {
        possibleMatches[0] + "300x300bb.jpg"
    } else {
        originalPath
    }
}

/**
 * Always "00:00:30".
 */
val defaultDuration: String
    get() = String.format("%02d:%02d:%02d", 0, 0, 30)

/**
 * Inputs outside 1..359999 give "00:00". Example: 3725 gives hrs (3725 % 3600) / 60 = 2 and secs
 * 5, so "02:05".
 */
fun formatDuration(durationSeconds: Int): String {
    if (durationSeconds <= 0 || durationSeconds >= 100 * 3600) {
        return "00:00"
    }
    val hrs = (durationSeconds % 3600) / 60
    val secs = durationSeconds % 60
    return String.format("%02d:%02d", hrs, secs)
}

/**
 * Type 0, 1 or 2 chooses which of the three id slots is filled. Any other type sends all four
 * fields as null, including sortOrder.
 */
fun toFavoriteOperations(userSelectedEntities: List<UserSelectedEntity>, operationType: String?): List<APIBody.FavoriteOperation> {
    val favoriteOperations: MutableList<APIBody.FavoriteOperation> = ArrayList()

    for (uSEntity in userSelectedEntities) {
        val elementAction: APIBody.FavoriteActionElement = when (uSEntity.type) {
            0 -> APIBody.FavoriteActionElement(uSEntity.id, null, null, uSEntity.sortOrder)

            1 -> APIBody.FavoriteActionElement(null, uSEntity.id, null, uSEntity.sortOrder)

            2 -> APIBody.FavoriteActionElement(null, null, uSEntity.id, uSEntity.sortOrder)

            else -> APIBody.FavoriteActionElement(null, null, null, null)
        }
        favoriteOperations.add(APIBody.FavoriteOperation(operationType, elementAction))
    }

    return favoriteOperations
}

/**
 * Unlike toFavoriteOperations, an unknown type here still keeps sortOrder.
 */
fun UserSelectedEntity.toFavoriteOperation(operationType: String?): APIBody.FavoriteOperation {
    return APIBody.FavoriteOperation(operationType, when (type) {
            0 -> APIBody.FavoriteActionElement(id, null, null, sortOrder)

            1 -> APIBody.FavoriteActionElement(null, id, null, sortOrder)

            2 -> APIBody.FavoriteActionElement(null, null, id, sortOrder)

            else -> APIBody.FavoriteActionElement(null, null, null, sortOrder)
        }
    )
}

/**
 * Example: 16 dp at density 2.0 gives 32 px.
 */
fun dpToPx(context: Context, dpSize: Float): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics

    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, metrics)
}

/**
 * The "Z" pattern writes a numeric offset such as +0000. Locale.UK keeps digits Latin whatever the
 * device language. A null date gives "".
 */
fun formatIso8601(c: Date?): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ", Locale.UK)
    var timeStr = ""
    if (c != null) {
        timeStr = sdf.format(c)
    }
    return timeStr
}

/**
 * The bitmap takes the drawable's intrinsic size, and a size of 0 or -1 makes createBitmap throw.
 * A missing drawable gives null.
 */
fun getDrawableBitmap(resource: Int): Bitmap? {
    val drawable = ResourcesCompatHelper.getDrawable(MyTunerApp.getInstance(), resource)
    if (drawable != null) {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    return null
}

fun currentTimeSeconds(): Long {
    return System.currentTimeMillis() / 1000
}

/**
 * Locale.UK lets English day and month names parse on any device language. Text that does not
 * parse gives null.
 */
fun parseRfc822Date(dateStr: String): Date? {
    val sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
    var parsed: Date? = null

    try {
        parsed = sdf.parse(dateStr)
    }
    catch (ignored: ParseException) {}

    return parsed
}

/**
 * From API 24 the first entry of the locale list is used, and older versions read the single
 * locale field.
 */
fun getCountryCode(context: Context): String {
    var countryCode: String

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        countryCode = context.resources.configuration.locales[0].country
    } else {
        countryCode = context.resources.configuration.locale.country
    }

    return countryCode
}

/**
 * Formatted in the default locale's date style, or null when the text does not parse.
 */
fun formatDateLocalized(dateStr: String): String? {
    val parsed = parseRfc822Date(dateStr)
    val df = DateFormat.getDateInstance()
    return parsed?.let { df.format(it) }
}

/**
 * Example 12-hour output: hour 0 is shown as 12 and minutes are padded, so 0:07 gives "12:07 AM".
 */
fun formatTime(date: Calendar, context: Context): String {
    val day = date[Calendar.DATE]
    val formattedTime: String
    if (android.text.format.DateFormat.is24HourFormat(context)) {
        formattedTime = String.format("%1\$tH:%1\$tM", date)
    } else {
        val M = if (date[Calendar.AM_PM] == Calendar.AM) "AM" else "PM"
        val hours = date[Calendar.HOUR]
        val h = if (hours == 0) "12" else hours.toString()
        val minutes = date[Calendar.MINUTE]
        val m = if (minutes < 10) "0$minutes" else minutes.toString()
        formattedTime = "$h:$m $M"
    }
    return formattedTime
}

fun getCurrentLocale(context: Context): Locale {
    val locale: Locale
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locale = context.resources.configuration.locales[0]
    } else {
        locale = context.resources.configuration.locale
    }
    return locale
}

/**
 * startDate is in seconds, and the calendar is in GMT.
 */
fun RadioEvent.eventToCalendar(): Calendar {
    val date = GregorianCalendar(TimeZone.getTimeZone("GMT"))
    date.timeInMillis = startDate.toLong() * 1000
    date.timeInMillis -= date.timeZone.getOffset(date.timeInMillis)
    return date
}

/**
 * startTime is in seconds since midnight in the program's own time zone. A start at or before the
 * current time of day counts as passed, so the search begins tomorrow. The calendar is then reset
 * to midnight, moved forward to the next selected weekday (0 days if none is selected), and
 * startTime is added. Example: on Monday at 10:00 with startTime 32400 and only wednesday set, the
 * search starts Tuesday, which adds 1 day, giving Wednesday 09:00 before the offset step.
 */
fun ScheduledProgram.computeNextDailyTime(): Calendar {
    val c = GregorianCalendar(TimeZone.getTimeZone(timeZone))
    val startSeconds = startTime
    // Seconds since local midnight, for example 10:30:15 gives 37815.
    val currentTime = c[Calendar.HOUR_OF_DAY] * 60 * 60 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND].toLong()
    if (startSeconds <= currentTime) {
        c.add(Calendar.DAY_OF_MONTH, 1)
    }
    val day = c[Calendar.DAY_OF_WEEK]
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    // Forces the calendar to recompute its time after the fields were reset
    c.timeInMillis

    // Days until the next selected weekday
    val add = when (day) {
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
    c.timeInMillis = startTime * 1000 + c.timeInMillis
    c.timeInMillis -= c.timeZone.getOffset(c.timeInMillis)
    return c
}

/**
 * weekday holds ";"-separated tokens. "ONETIME;<epoch millis>" gives that instant, and
 * "WEEKLY;..." lists day names and uses the same next-weekday search as computeNextDailyTime. Any
 * other first token returns null. An empty string makes nextToken throw NoSuchElementException.
 */
fun Reminder.computeNextReminderTime(): Calendar? {
    var result: Calendar? = null

    val st = StringTokenizer(weekday, ";")
    val recurringFlag = st.nextToken()
    if (recurringFlag == "ONETIME") {
        val alarmTime = st.nextToken().toLong()
        result = GregorianCalendar(TimeZone.getTimeZone(timezone))
        result.timeInMillis = alarmTime
    } else if (recurringFlag == "WEEKLY") {
        val c = GregorianCalendar(TimeZone.getTimeZone(timezone))

        val startSeconds = startTime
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
        c.timeInMillis -= c.timeZone.getOffset(c.timeInMillis)
        result = c
    }

    return result
}

/**
 * Returns "" when the package cannot be found.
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

/**
 * This is a prefix test, so null gives false and any path beginning with ".../Podcasts" matches.
 */
fun String?.isPodcastPath(): Boolean {
    return this?.startsWith(Environment.getExternalStorageDirectory().absolutePath + "/Podcasts") ?: false
}

/**
 * The meta-data key name comes from a string resource. Without a url under that key, nothing is
 * tracked or shared.
 */
fun shareItem(context: Context, navigationItem: NavigationItem) {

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

        MyTunerApp.getInstance().analyticsManager.trackEvent("SHARE", null)

        context.startActivity(shareIntent)
    }
}

/**
 * Starting at the content view, the loop ends on its first pass whenever that view is a
 * CoordinatorLayout or a FrameLayout. With no suitable parent it throws IllegalArgumentException.
 */
fun Activity.showSnackbarWithAction(
    message: String,
    h: SnackbarListener
) {
    var currentView: View? = this.findViewById(android.R.id.content)
    val duration = Snackbar.LENGTH_LONG

    var parent: ViewGroup? = null

    do {
        if (currentView is CoordinatorLayout) {
            // We've found a CoordinatorLayout, use it
            parent = currentView
            break
        } else if (currentView is FrameLayout) {
            if (currentView.id == android.R.id.content) {
                // If we've hit the decor content view, then we didn't find a CoL in the
                // hierarchy, so use it.
                parent = currentView
                break
            } else {
                // It's not the content view but we'll use it as our fallback
                parent = currentView
            }
        }

        if (currentView != null) {
            // Else, we will loop and crawl up the view hierarchy and try to find a parent
            val parentVal = currentView.parent
            currentView = if (parentVal is View) parentVal else null
        }
    } while (currentView != null)

    if (parent == null) {
        throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
    }

    val context = parent.context

    var inflater = LayoutInflater.from(context)
    // The material layout is used only when the theme defines both snackbar button styles
    val attributes = context.obtainStyledAttributes(Snackbar.t)
    val buttonStyle = attributes.getResourceId(0, -1)
    val textViewStyle = attributes.getResourceId(1, -1)
    attributes.recycle()
    val content: SnackbarContentLayout = inflater.inflate(
        if (buttonStyle != -1 && textViewStyle != -1) LayoutResourceIds.mtrl_layout_snackbar_include else LayoutResourceIds.design_layout_snackbar_include,
        parent,
        false
    ) as SnackbarContentLayout

    val snackbar = Snackbar(context, parent, content, content)

    (snackbar.c.getChildAt(0) as SnackbarContentLayout).messageView.text = message
    // The duration is always LENGTH_LONG.
    snackbar.e = duration

    val listener = SelectionClickListener(h, snackbar, 11)

    val actionView: Button = (snackbar.c.getChildAt(0) as SnackbarContentLayout).actionView
    val actionTextString = "Allow"
    if (!actionTextString.isNullOrEmpty()) {
        snackbar.s = true
        actionView.visibility = View.VISIBLE
        actionView.text = actionTextString
        actionView.setOnClickListener(h_2(snackbar, listener))
    } else {
        actionView.visibility = View.GONE
        actionView.setOnClickListener(null)
        snackbar.s = false
    }

    val callback = SnackbarListenerCallback(h)
    if (snackbar.l == null) {
        snackbar.l = ArrayList()
    }
    snackbar.l.add(callback)

    val manager = SnackbarManager.b()
    val delayTime = snackbar.j()
    val callbackBase = snackbar.n
    // Manager records are read and changed only while holding manager.a.
    synchronized(manager.a) {
        if (manager.c(callbackBase)) {
            val record = manager.c
            record.b = delayTime
            manager.b.removeCallbacksAndMessages(record)
            manager.g(manager.c)
            return
        } else {
            if (manager.d(callbackBase)) {
                manager.d.b = delayTime
            } else {
                manager.d = SnackbarManager.SnackbarRecord(
                    delayTime,
                    callbackBase
                )
            }
            val currentSnackbar = manager.c
            if (currentSnackbar == null || !manager.a(currentSnackbar, 4)) {
                manager.c = null
                manager.h()
                return
            }
        }
    }
}

/**
 * True only when the substring is found at an index above 0, so a match at the very start returns
 * false. Example: "WEEKLY;Mon" with "Mon" is true (index 7), but "Mon" with "Mon" is false.
 */
fun String.containsSubstring(substring: String): Boolean {
    return if (this.indexOf(substring) > 0) true else false
}
