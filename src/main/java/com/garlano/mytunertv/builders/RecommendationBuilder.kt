/*
 * Builds an Android TV recommendation notification from values stored by chained setters, then
 * posts and returns it from build(). The setters only store fields and return the same builder, so
 * calls can be chained in any order, but setContext must come before build(), which dereferences
 * the context with !!. build() runs on the IO dispatcher, loads the large icon through Picasso,
 * assembles a NotificationCompat notification and posts it under the configured id. The
 * notification manager is looked up at the start of each build and cleared at its end, so no
 * system service is kept between builds.
 */
package com.garlano.mytunertv.builders

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.garlano.mytunertv.R
import com.squareup.picasso.Picasso
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecommendationBuilder {
    private var mContext: Context? = null
    private var mNotificationManager: NotificationManager? = null
    private var mId = 0
    private var mPriority = 0
    private var mSmallIcon = 0
    private var mTitle: String? = null
    private var mDescription: String? = null
    private var mImageUri: String? = null
    private var mBackgroundUri: String? = null
    private var mIntent: PendingIntent? = null
    private var mGroupKey: String? = null

    fun setContext(context: Context): RecommendationBuilder {
        mContext = context
        return this
    }

    fun setId(id: Int): RecommendationBuilder {
        mId = id
        return this
    }

    fun setPriority(priority: Int): RecommendationBuilder {
        mPriority = priority
        return this
    }

    fun setTitle(title: String): RecommendationBuilder {
        mTitle = title
        return this
    }

    fun setDescription(description: String?): RecommendationBuilder {
        // A null description is replaced by an empty string before it is stored.
        mDescription = description ?: ""
        return this
    }

    fun setImage(uri: String): RecommendationBuilder {
        mImageUri = uri
        return this
    }

    fun setBackground(uri: String): RecommendationBuilder {
        mBackgroundUri = uri
        return this
    }

    fun setIntent(intent: PendingIntent): RecommendationBuilder {
        mIntent = intent
        return this
    }

    fun setSmallIcon(resourceId: Int): RecommendationBuilder {
        mSmallIcon = resourceId
        return this
    }


    fun setGroupKey(groupKey: String): RecommendationBuilder {
        mGroupKey = groupKey
        return this
    }

    /**
     * Callers must be inside a coroutine; the work is moved to Dispatchers.IO because
     * prepareBitmap makes a blocking Picasso get() call.
     */
    suspend fun build(): Notification {
        return withContext(Dispatchers.IO) {

            Log.d(TAG, "Building notification - ${this@RecommendationBuilder}")
            if (mNotificationManager == null) {
                // Throws NullPointerException here if setContext was never called.
                mNotificationManager = mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            // A null or empty image URI, or a failed download, gives a null large icon, and the
            // notification is still built without one.
            val bitmap: Bitmap? = prepareBitmap(mImageUri)
            val builder = NotificationCompat.Builder(mContext!!)
                    .setContentTitle(mTitle)
                    .setContentText(mDescription)
                    .setPriority(mPriority)
                    .setGroup(mGroupKey).setOngoing(true).setLocalOnly(true)
                    .setCategory(Notification.CATEGORY_RECOMMENDATION)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(mSmallIcon)
                    .setContentIntent(mIntent)
            // Tints the notification with the app colour resource; mContext was already
            // dereferenced above, so this block always runs at this point.
            mContext?.let {
                builder.setColor(ContextCompat.getColor(it, R.color.mytuner_old_main_color))
            }

            // Building through the style object attaches BigPictureStyle to the builder's
            // notification.
            val notification = NotificationCompat.BigPictureStyle(builder)
                    .build()!!
            // Posting under mId means a later build with the same id replaces this notification
            // instead of adding another.
            mNotificationManager?.notify(mId, notification)
            // Cleared so the next build looks the manager up again from whatever context is then
            // set.
            mNotificationManager = null
            notification
        }
    }

    /**
     * Picasso's get() loads synchronously on the calling thread; only IOException is caught, so
     * any other exception propagates out of build().
     */
    private fun prepareBitmap(url: String?): Bitmap? {
        return if (url.isNullOrEmpty()) {
            null
        } else try {
            Picasso.get().load(url)
                    .get()
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Used by the debug log in build(); it omits the context, manager and group key.
     */
    override fun toString(): String {
        return "RecommendationBuilder{" +
                "mId=" + mId +
                ", mPriority=" + mPriority +
                ", mSmallIcon= " + mSmallIcon +
                ", mTitle=" + mTitle +
                ", mDescription=" + mDescription +
                ", mImageUri=" + mImageUri +
                ", mBackgroundUri=" + mBackgroundUri +
                ", mIntent=" + mIntent
    }


    companion object {
        private const val TAG = "RecommendationBuilder"
    }
}
