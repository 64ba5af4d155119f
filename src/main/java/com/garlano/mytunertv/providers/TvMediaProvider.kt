/*
 * Serves search suggestions as a read-only content provider. query takes the first selection
 * argument as the search term and blocks on the repository search. It interleaves up to 25
 * podcasts and 25 radios, then writes them into a MatrixCursor with SearchManager suggestion
 * columns. It returns null when there is no term, the result is not Ok, or nothing matched.
 * Insert, delete and update throw.
 */
package com.garlano.mytunertv.providers

import android.app.Application
import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.util.Log
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.utility.Utils
import com.garlano.mytunertv.R
import com.garlano.mytunertv.managers.InjectionManager
import kotlinx.coroutines.runBlocking
import kotlin.math.max
import kotlin.math.min

class TvMediaProvider : ContentProvider() {

    /**
     * Resolved on first query, when the provider's context is available; the application context
     * must be an Application for the cast to pass.
     */
    private val injectionManager by lazy { InjectionManager.getInstance(context?.applicationContext as Application) }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        var cursor: Cursor? = null
        selectionArgs?.firstOrNull()?.let {
            Log.d(TAG, "Handling query for $uri ${selectionArgs.firstOrNull()}")
            // runBlocking holds the calling thread until the repository search returns.
            runBlocking {
                val result = injectionManager.mainRepository.requestSearch(it)
                if (result is GenericViewResult.Ok) {
                    val searchResult = result.value

                    // A missing key yields null; null and empty lists are both treated as having
                    // no items.
                    val podcasts: List<NavigationItem>? = searchResult["podcast"]
                    val radios: List<NavigationItem>? = searchResult["radio"]

                    val mergedNavigationItems: ArrayList<NavigationItem> = ArrayList()
                    if (!podcasts.isNullOrEmpty() || !radios.isNullOrEmpty()) {
                        val podcastsSize = podcasts?.size ?: 0
                        val radiosSize = radios?.size ?: 0
                        // Results interleave podcast then radio at each index. Example: 3 podcasts
                        // and 30 radios give min = 25 and indices 0..24. Past the end of the
                        // podcast list, only radios are added.
                        val min = min(MAX_SEARCH_RESULTS_PER_TYPE, max(podcastsSize, radiosSize))
                        (0 until min).forEach { index: Int ->
                            addNavigationItem(index, podcasts, mergedNavigationItems)
                            // At each index the podcast is added before the radio, keeping the
                            // podcast-then-radio order.
                            addNavigationItem(index, radios, mergedNavigationItems)
                        }
                    }

                    // An empty merge leaves cursor null rather than returning an empty cursor.
                    if (mergedNavigationItems.isNotEmpty()) {
                        // The column order must match the seven values built per row in
                        // convertDataToCursor.
                        cursor = MatrixCursor(arrayOf(SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
                            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                            SearchManager.SUGGEST_COLUMN_TEXT_1,
                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                            SearchManager.SUGGEST_COLUMN_DURATION))
                        // cursor is a captured var, so it needs an explicit cast to reach the
                        // MatrixCursor just created.
                        convertDataToCursor(mergedNavigationItems, cursor as MatrixCursor)
                    }
                }
            }
        }
        return cursor
    }

    private fun addNavigationItem(index: Int, items: List<NavigationItem>?, mergedNavigationItems: ArrayList<NavigationItem>) {
        // The bounds check lets the shorter list stop contributing while the longer one continues.
        items?.let { if (index < items.size) mergedNavigationItems.add(items[index]) }
    }

    private fun convertDataToCursor(data: List<NavigationItem?>?, matrixCursor: MatrixCursor) {
        data?.forEach {
            var intentAction: String? = null
            // The id goes into SUGGEST_COLUMN_INTENT_DATA. dataUrl holds the title and fills
            // SUGGEST_COLUMN_TEXT_1.
            val refId: Long? = it?.id
            var timeStamp: Long? = null
            val dataUrl = it?.title
            val text2 = it?.subtitle
            var coverUrl: String? = it?.imageUrl

            // Items that are neither Podcast nor Radio keep a null action and timestamp and their
            // raw imageUrl.
            when (it) {
                is Podcast -> {
                    intentAction = context?.resources?.getString(R.string.tv_podcast_search_intent_action)
                    timeStamp = it.timestamp
                    // Only podcast covers are rewritten to 600x600 through Utils; radios keep
                    // their original imageUrl.
                    coverUrl = Utils.convertImageToOtherDimension(it.imageUrl, SEARCH_RESULT_IMAGE_SIZE, SEARCH_RESULT_IMAGE_SIZE)
                }
                is Radio -> {
                    intentAction = context?.resources?.getString(R.string.tv_radio_search_intent_action)
                    timeStamp = it.timestamp
                }
            }

            // The timestamp fills SUGGEST_COLUMN_PRODUCTION_YEAR, and the trailing null fills
            // SUGGEST_COLUMN_DURATION. addRow needs exactly one value per column.
            val columnsList = arrayListOf (intentAction, refId, dataUrl, text2, coverUrl,
                timeStamp, null)
            matrixCursor.addRow(columnsList)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        throw UnsupportedOperationException("Requested operation not supported")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("Requested operation not supported")

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int =
        throw UnsupportedOperationException("Requested operation not supported")

    /**
     * No MIME type is reported for any uri.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * No setup is done here; the repository is reached lazily on the first query.
     */
    override fun onCreate(): Boolean = true

    companion object {
        private val TAG = TvMediaProvider::class.java.simpleName
        private const val MAX_SEARCH_RESULTS_PER_TYPE = 25
        private const val SEARCH_RESULT_IMAGE_SIZE = 600
    }
}
