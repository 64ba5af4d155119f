/*
 * Builds up to six TV home-screen recommendations from saved and popular radios and podcasts.
 * makeRecommendations starts a main-thread coroutine that reads favorite radios, recent radios,
 * top radios for the current country and top podcasts, in that order. It converts each entry to a
 * nav item and adds it to an insertion-ordered set until the cap is reached, then shuffles the set
 * and passes it to recommend. On API 26 and later, recommend finds or creates a preview channel by
 * display name and replaces its programs; on older devices it builds recommendations through
 * RecommendationBuilder.
 */
package com.garlano.mytunertv.managers

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.BaseColumns
import android.util.Log
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.garlano.mytunertv.R
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunertv.activities.TvActivity
import com.garlano.mytunertv.builders.RecommendationBuilder
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvMediaMetadata
import com.garlano.mytunertv.models.TvMenuItem
import com.garlano.mytunertv.utils.Conversion
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.content.ContentUris

class RecommendationManager {

    /**
     * Returns without doing anything when either argument is null, so a missing context or list
     * shows up as an unchanged home screen.
     */
    private suspend fun recommend(context: Context?, recommendations: List<TvBaseNavItem>?) {
        if (context == null || recommendations == null) return

        val tvName = context.resources.getString(R.string.tv_recommendations_channel_name)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Matching is by the localized display name, so a channel created under another locale
            // string is not found and a new one is inserted.
            var channelId = getChannelIdFromTvProvider(context, tvName)
            val tvIntent = Intent(context, TvActivity::class.java)

            if (channelId == -1L) {
                val channel = Channel.Builder()
                    .setDisplayName(tvName)
                    .setAppLinkColor(context.getColor(R.color.mytuner_old_main_color))
                    .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                    .setAppLinkIntent(tvIntent)

                // The channel logo is stored only when the insert returns a Uri, because the id
                // for the logo comes from that Uri.
                context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.build().toContentValues())?.let {
                    channelId = ContentUris.parseId(it)
                    val logo = BitmapFactory.decodeResource(context.resources, R.drawable.tv_channel_icon)
                    ChannelLogoUtils.storeChannelLogo(context, channelId, logo)
                }
            }

            TvContractCompat.requestChannelBrowsable(context, channelId)

            // Programs from the previous run are removed first, so each call replaces the shelf
            // rather than adding to it.
            deletePrograms(context)

            recommendations.forEachIndexed { i, item ->
                val program = PreviewProgram.Builder()
                    .setChannelId(channelId)
                    .setType(4)
                    .setTitle(item.title)
                    .setDescription(context.getString(R.string.recommended_description))
                    .setId(i.toLong())
                    .setPosterArtAspectRatio(3)
                    .setIntent(buildIntent(context, item))
                    .setPosterArtUri(item.contentUri)

                context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.build().toContentValues())

                // This return leaves recommend itself, not just the loop. With MAX_RECOMMENDATIONS
                // of 6 the test is i > 4, so the program at index 5 is inserted and then the
                // method stops, giving at most six programs.
                if (i > RecommendationManager.MAX_RECOMMENDATIONS - 2) return
            }
        } else {
            // For TVs with sdk < 26
            try {
                // One builder is reused; every field is set again on each pass before build(), so
                // values from the previous item do not carry over.
                val builder = RecommendationBuilder()
                    .setContext(context)
                    .setSmallIcon(R.drawable.ic_status)

                recommendations.forEachIndexed { i, item ->
                    Log.d(RecommendationManager.TAG, "Recommendation - " + item.title)
                    // Priority falls with position: with a cap of 6, index 0 gets 6 and index 5
                    // gets 1. The group key is the item's concrete class name, so items of the
                    // same class share a group.
                    builder.setBackground(item.contentUri.toString())
                        .setId(i)
                        .setPriority(RecommendationManager.MAX_RECOMMENDATIONS - i)
                        .setGroupKey(item.javaClass.name)
                        .setTitle(item.title)
                        .setDescription(context.getString(R.string.recommended_description))
                        .setImage(item.contentUri.toString())
                        .setIntent(buildPendingIntent(context, item))
                        .build()

                    // Same cap as the channel branch: after index 5 is built, the method returns.
                    if (i > MAX_RECOMMENDATIONS - 2) return
                }
            } catch (e: IOException) {
                // Only IOException is caught here; any other exception from the builder propagates
                // to the coroutine.
                Log.e(RecommendationManager.TAG, "Unable to update recommendation", e)
            }
        }
    }

    /**
     * Returns the id of the first channel whose display name equals channelDisplayName, or -1 when
     * nothing matches, the cursor is empty, or there is no context or resolver.
     */
    private fun getChannelIdFromTvProvider(context: Context?, channelDisplayName: String?): Long {
        val cursor = if (context == null || context.contentResolver == null) {
            null
        } else {
            context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                arrayOf(BaseColumns._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME),
                null, null, null)
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val nextChannel = Channel.fromCursor(cursor)

                    if (channelDisplayName == nextChannel.displayName) {
                        return nextChannel.id
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            // Runs on the early return from inside the loop as well, so the cursor is closed on
            // every path.
            cursor?.close()
        }
        return -1
    }

    private fun deletePrograms(context: Context?) {
        // The range 0..6 is inclusive, so seven program ids are targeted. Each delete has its own
        // try, so a failure for one id does not stop the others.
        for (i in 0..6) {
            try {
                context?.contentResolver?.delete(TvContractCompat.buildPreviewProgramUri(i.toLong()), null, null)
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Gets the collection from a TvMediaMetadata item or else from a TvMenuItem. A Radio in its
     * metadata selects the radio search action and the radio id. Anything else, including no
     * metadata at all, selects the podcast action, and the id is set only when the metadata is a
     * Podcast; otherwise the extra is null.
     */
    private fun buildIntent(context: Context?, item: TvBaseNavItem): Intent {
        val intent = Intent(context, TvActivity::class.java)

        val tvMetadata: TvMediaMetadata? = item as? TvMediaMetadata
        val tvCollection = tvMetadata?.tvCollection ?: (item as? TvMenuItem)?.tvCollection
        val itemMetadata = tvCollection?.metadata

        val action = if (itemMetadata is Radio)
            context?.resources?.getString(R.string.tv_radio_search_intent_action)
        else
            context?.resources?.getString(R.string.tv_podcast_search_intent_action)

        val metaId = if (itemMetadata is Radio)
            itemMetadata.id
        else
            (itemMetadata as? Podcast)?.id

        intent.action = action
        intent.putExtra(context?.resources?.getString(R.string.tv_item_id_extra), metaId)
        return intent
    }

    private fun buildPendingIntent(context: Context?, item: TvBaseNavItem): PendingIntent {
        return if (context != null) {
            PendingIntent.getActivity(context, 0, buildIntent(context, item), PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, Intent(context, TvActivity::class.java), 0)
        }
    }

    /**
     * Only Ok results contribute; null or empty lists and null entries are skipped. The size check
     * runs before each add, so the set never exceeds MAX_RECOMMENDATIONS. An item equal to one
     * already present is not added again. Once the cap is reached, the remaining entries are still
     * visited but ignored.
     */
    private fun unwrapResponseAndAddRecommendation(
        context: Context?,
        response: GenericViewResult<out List<Any?>?>,
        recommendationsSet: LinkedHashSet<TvBaseNavItem>
    ) {
        if (response is GenericViewResult.Ok) {
            response.value.let { list ->
                if (!list.isNullOrEmpty()) {
                    list.filterNotNull().forEach {
                        if (recommendationsSet.size < MAX_RECOMMENDATIONS) {
                            // Anything that is not a Radio is placed in the podcast collection.
                            val collection = if (it is Radio)
                                TvCollection(RECOMMENDED_RADIOS, TvCollection.CREATOR.Type.RADIO)
                            else
                                TvCollection(RECOMMENDED_PODCASTS, TvCollection.CREATOR.Type.SHOW_PODCAST)

                            Conversion.toTvPresenterDataType(context, it, collection)?.let { data ->
                                recommendationsSet.add(data)
                            }
                        }
                    }
                }
            }
        }
    }

    fun makeRecommendations(application: Application): Job {
        // Each call creates a new scope with its own Job on the main dispatcher. The returned Job
        // lets the caller cancel the work.
        val scope = CoroutineScope(Job() + Dispatchers.Main)

        return scope.launch {
            val injectionManager = InjectionManager.getInstance(application)
            val mainRepository = injectionManager.mainRepository
            val myTunerLocalRepository = injectionManager.localRepository
            val radiosRepository = injectionManager.radiosRepository
            val preferences = injectionManager.preferences

            // Insertion order decides which items survive the cap. For example, four favorites and
            // three recents fill the set with the four favorites and two recents, and no top
            // radios or podcasts are added.
            val recommendationsSet = linkedSetOf<TvBaseNavItem>()

            val savedFavoriteRadios = myTunerLocalRepository.getFavoriteRadios()
            val savedRecentRadios = myTunerLocalRepository.getAllRecentRadios()
            unwrapResponseAndAddRecommendation(application.applicationContext, savedFavoriteRadios, recommendationsSet)
            unwrapResponseAndAddRecommendation(application.applicationContext, savedRecentRadios, recommendationsSet)

            val countryId = preferences.getCurrentCountryId()
            val countryCode = preferences.getCurrentCountryCode()

            // Asks for TOP_RADIO_LIMIT (3) popular radios in the stored country.
            val topRadios = radiosRepository.requestPopularRadiosWithResponseWrapper(TOP_RADIO_LIMIT, countryId)
            unwrapResponseAndAddRecommendation(application.applicationContext, topRadios, recommendationsSet)

            val topPodcasts = mainRepository.requestPodcastTop(countryCode, null)
            unwrapResponseAndAddRecommendation(application.applicationContext, topPodcasts, recommendationsSet)

            val recommendationsList = recommendationsSet.toMutableList()
            // The shuffle happens after the cap has been applied, so it changes only the display
            // order, not which items are chosen.
            recommendationsList.shuffle()

            recommend(application.applicationContext, recommendationsList)
        }
    }

    companion object {
        private const val RECOMMENDED_RADIOS = "Recommended Radios"
        private const val RECOMMENDED_PODCASTS = "Recommended Podcasts"

        /**
         * Sets how many popular radios are requested per run.
         */
        private const val TOP_RADIO_LIMIT = 3

        /**
         * Constant to limit the number of recommendations that are added to the list.
         */
        private const val MAX_RECOMMENDATIONS = 6

        private val TAG = RecommendationManager.javaClass.simpleName
        /**
         * Volatile ensures that a write by one thread is seen by unsynchronized readers in
         * getInstance.
         */
        @Volatile
        var instance: RecommendationManager? = null

        @JvmStatic
        fun getInstance(application: Application): RecommendationManager {
            // Double-checked locking: the field is read first without the lock and checked again
            // inside it, so two threads racing here still create only one instance.
            return instance ?: synchronized(RecommendationManager::class.java) {
                instance ?: RecommendationManager().also {
                    instance = it
                }
            }
        }
    }

}
